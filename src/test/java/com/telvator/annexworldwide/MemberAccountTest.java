/*
 * Robolectric tests of the member flows: sign in, refused sign in, log out, maintenance, the
 * dashboard incomes and the order details, all while ShopServerRule supplies the server's data.
 * Each test drives activities and follows each intent they start through next, which consumes it
 * and asserts its target class. signedIn seeds the local user from the first member in the server
 * data and sets the session flag, so a test can start at the dashboard without the login screen.
 * The names and incomes helpers read expected values from that same server data, so the
 * expectations follow whatever the data holds.
 */
package com.telvator.annexworldwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvator.annexworldwide.activity.DashboardActivity;
import com.telvator.annexworldwide.activity.HomeActivity;
import com.telvator.annexworldwide.activity.LoginActivity;
import com.telvator.annexworldwide.activity.MaintainanceActivity;
import com.telvator.annexworldwide.activity.ShowAllIncome;
import com.telvator.annexworldwide.activity.SingleOrder;
import com.telvator.annexworldwide.fragment.DashboardFragment;
import com.telvator.annexworldwide.fragment.MyOrderFragment;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The member's own account screens against the server's stand-in: sign in, log out, maintenance,
 * the dashboard with its incomes, and the orders with one order's details.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberAccountTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    /**
     * One handle on the app's SQLite store, used to seed the tables the screens read and to check
     * the tables they write.
     */
    private final SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());

    @Test
    public void signInStoresTheUserAndTheLookupsAndOpensTheDashboard() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.sign_in).performClick();
        // The login screen is built from the intent that HomeActivity started, so it receives
        // whatever extras that intent carries.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(home, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText("AW1001");
        ((EditText) login.findViewById(R.id.password)).setText("rahim1001");
        login.findViewById(R.id.btn_login).performClick();

        // Sign-in counts as finished only when the next activity has been started and all six
        // lookup tables hold three rows each.
        Ui.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null && db.getAllDeliveryPoints().size() == 3
                && db.getAllStates().size() == 3 && db.getAllCountries().size() == 3 && db.getAllDistricts().size() == 3
                && db.getAllPackages().size() == 3 && db.getAllBranchs().size() == 3);
        assertTrue(login.isFinishing());
        assertTrue(new SessionManager(login).isLoggedIn());
        assertEquals("1", db.getUserDetails().get("user_id"));
        // Each table must hold the names from its server list in server order. names builds the
        // key from the singular form, for example state_name for states.
        assertEquals(Arrays.asList(names("states", "state"), names("countries", "country"), names("districts", "district"),
                        names("packages", "package"), names("branchs", "branch"), names("delivery_points", "delivery_point")),
                Arrays.asList(db.getAllStates(), db.getAllCountries(), db.getAllDistricts(), db.getAllPackages(),
                        db.getAllBranchs(), db.getAllDeliveryPoints()));

        Intent started = next(login, DashboardActivity.class);
        // Both flags must be set. Masking with their union before comparing ignores any other
        // flags on the intent.
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals("no signed-out home is left under the dashboard", cleared, started.getFlags() & cleared);
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class, started).setup().get();
        assertEquals("Rahim Uddin", ((TextView) dash.findViewById(R.id.name)).getText().toString());
        assertEquals("AW1001", ((TextView) dash.findViewById(R.id.website)).getText().toString());
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServersRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = (EditText) login.findViewById(R.id.user_name), password = (EditText) login.findViewById(R.id.password);
        // An empty form, a blank-only name and an empty password must each be refused locally with
        // the same toast.
        for (String[] typed : new String[][]{{"", ""}, {"  ", "rahim1001"}, {"AW1001", ""}}) {
            name.setText(typed[0]);
            password.setText(typed[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals("Please enter user name and password!", ShadowToast.getTextOfLatestToast());
        }
        // No dialog was ever shown, which the test takes to mean that no request went out.
        assertNull("nothing was sent", ShadowDialog.getLatestDialog());

        name.setText("AW1001");
        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password waits for the server's refusal text. After it, no activity has started,
        // the session is off and no user is stored.
        Ui.waitUntil(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        Ui.settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
        assertTrue(db.getUserDetails().isEmpty());
    }

    @Test
    public void logOutClearsTheSessionAndTablesAndOpensHome() throws Exception {
        DashboardActivity dash = signedIn();
        // Seeds one row in each lookup table so that log out can be seen emptying all of them.
        db.addState("1", "Dhaka Division");
        db.addCountry("1", "Bangladesh");
        db.addDistrict("1", "Dhaka");
        db.addPackage("1", "Silver");
        db.addBranch("1", "Motijheel", "MTJ");
        db.addDelivery("1", "Motijheel Office");

        drawer(dash, R.id.nav_log_out);
        assertTrue(dash.isFinishing());
        assertFalse(new SessionManager(dash).isLoggedIn());
        assertTrue(db.getUserDetails().isEmpty());
        // All six lookup tables must be empty after log out, not only the user row.
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), Arrays.asList(db.getAllStates().size(), db.getAllCountries().size(),
                db.getAllDistricts().size(), db.getAllPackages().size(), db.getAllBranchs().size(), db.getAllDeliveryPoints().size()));

        // Home is built from the intent that log out started and must show the sign in button.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next(dash, HomeActivity.class)).setup().get();
        assertFalse(home.isFinishing());
        assertTrue(home.findViewById(R.id.sign_in).isShown());
    }

    @Test
    public void maintenanceHoldsTheDashboardUntilTheFlagIsOff() throws Exception {
        // The flag is set before the dashboard starts, and the dashboard is then expected to start
        // another activity and finish.
        ShopServerRule.server().data().put("maintenance", "true");
        final DashboardActivity dash = signedIn();
        Ui.waitUntil(() -> shadowOf(dash).peekNextStartedActivity() != null);
        assertTrue(dash.isFinishing());

        final MaintainanceActivity maint = Robolectric.buildActivity(MaintainanceActivity.class, next(dash, MaintainanceActivity.class)).setup().get();
        maint.findViewById(R.id.btn_try_again).performClick();
        // With the flag still on, try again must only show a snackbar; the test waits for the
        // snackbar's text view in the window's decor.
        Ui.waitUntil(() -> maint.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text) != null);
        assertNull(shadowOf(maint).getNextStartedActivity());
        assertFalse(maint.isFinishing());

        // Once the flag is off, the next try must open Home and finish the maintenance screen.
        ShopServerRule.server().data().put("maintenance", "false");
        maint.findViewById(R.id.btn_try_again).performClick();
        Ui.waitUntil(() -> shadowOf(maint).peekNextStartedActivity() != null);
        next(maint, HomeActivity.class);
        assertTrue(maint.isFinishing());
    }

    @Test
    public void dashboardShowsTheUserAndTheLatestIncomesAndSeeAllShowsThemAllAndSignedOutOpensHome() throws Exception {
        final DashboardActivity dash = signedIn();
        drawer(dash, R.id.nav_dashboard);
        View v = shown(dash, DashboardFragment.class);
        final RecyclerView list = (RecyclerView) v.findViewById(R.id.recycler_view);
        Ui.waitUntil(() -> list.getAdapter() != null);
        // The expected values are seed member 1's, with the balances shown as decimals such as
        // 4000.0.
        assertEquals(Arrays.asList("Rahim Uddin", "AW1001", "Diamond", "4000.0", "2560.0"), Arrays.asList(text(v, R.id.user_name),
                text(v, R.id.login_name), text(v, R.id.user_level), text(v, R.id.balance), text(v, R.id.income_balance)));
        List<String> incomes = incomes("1");
        // The dashboard shows only the first five incomes. The member has six, so see all must
        // list one more.
        assertEquals(incomes.subList(0, 5), Ui.rows(list, R.id.description));

        v.findViewById(R.id.see_all).performClick();
        ShowAllIncome all = Robolectric.buildActivity(ShowAllIncome.class, next(dash, ShowAllIncome.class)).setup().get();
        final RecyclerView allList = (RecyclerView) all.findViewById(R.id.recycler_view);
        Ui.waitUntil(() -> allList.getAdapter() != null);
        assertEquals(6, incomes.size());
        assertEquals(incomes, Ui.rows(allList, R.id.description));

        // With the login flag cleared, opening the dashboard from the drawer must start Home and
        // must also leave no stored user.
        new SessionManager(dash).setLogin(false);
        drawer(dash, R.id.nav_home);
        drawer(dash, R.id.nav_dashboard);
        next(dash, HomeActivity.class);
        assertTrue("signed out, the dashboard opens Home", db.getUserDetails().isEmpty());
    }

    @Test
    public void myOrdersListsTheUsersOrdersAndOneOpensWithItsDetails() throws Exception {
        final DashboardActivity dash = signedIn();
        // States and districts are inserted with id 2 first. A lookup by row position instead of
        // by id would therefore show the Chattogram names where Dhaka is expected.
        db.addCountry("1", "Bangladesh");
        db.addCountry("2", "India");
        db.addState("2", "Chattogram Division");
        db.addState("1", "Dhaka Division");
        db.addDistrict("2", "Chattogram");
        db.addDistrict("1", "Dhaka");
        drawer(dash, R.id.nav_my_order);
        final RecyclerView list = (RecyclerView) shown(dash, MyOrderFragment.class).findViewById(R.id.recycler_view);
        Ui.waitUntil(() -> list.getAdapter() != null);
        // Member 1's two orders, listed by sale code in server order.
        assertEquals(Arrays.asList("SC0001", "SC0002"), Ui.rows(list, R.id.order_id));

        // A holder is created and bound to position 0 directly, so the test can reach that row's
        // see all button.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.see_all).performClick();
        final SingleOrder order = Robolectric.buildActivity(SingleOrder.class, next(dash, SingleOrder.class)).setup().get();
        // Waits until the point total has text, which the test takes as the order's details having
        // arrived.
        Ui.waitUntil(() -> text(order, R.id.grand_total_point).length() > 0);
        // Totals are shown as decimals: 19.5 for the total and 9.0 for the points.
        assertEquals(Arrays.asList("Bangladesh", "Dhaka Division", "Dhaka", "19.5", "9.0"), Arrays.asList(text(order, R.id.country),
                text(order, R.id.state), text(order, R.id.city), text(order, R.id.grand_total), text(order, R.id.grand_total_point)));
        assertEquals(Arrays.asList("Item: Aloe Face Wash", "Item: Omega-3 Capsules"),
                Ui.rows((RecyclerView) order.findViewById(R.id.single_order_recycler_view), R.id.name));

        // The up arrow must only finish the screen and start nothing, so the user returns to My
        // orders.
        shadowOf(order).clickMenuItem(android.R.id.home);
        assertTrue("the arrow goes back to My orders", order.isFinishing());
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    /** The dashboard of seed member 1, stored as sign-in stores it. */
    static DashboardActivity signedIn() throws Exception {
        // Seed member 1 is the first element of members. Its fourteen values go to addUser in that
        // method's argument order.
        JSONObject m = ShopServerRule.server().data().getJSONArray("members").getJSONObject(0);
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser(m.getString("user_id"), m.getString("login_name"),
                m.getString("user_name"), m.getString("user_email"), m.getString("user_address"), m.getString("user_cell_no"),
                m.getString("nid"), m.getString("user_level"), m.getString("balance"), m.getString("income_balance"),
                m.getString("branch_code"), m.getString("zip_code"), m.getString("user_father"), m.getString("user_mother"));
        // Without this flag the dashboard opens Home instead, as the dashboard test shows once the
        // flag is cleared.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Triggers a drawer item through the navigation menu as a tap would, then calls Ui.settle
     * before returning.
     */
    private static void drawer(DashboardActivity dash, int item) throws Exception {
        ((NavigationView) dash.findViewById(R.id.dashboard_nav_view)).getMenu().performIdentifierAction(item, 0);
        Ui.settle();
    }

    /**
     * Fails unless the dashboard frame holds a fragment of exactly this class, then returns that
     * fragment's view.
     */
    private static View shown(DashboardActivity dash, Class<? extends Fragment> cls) {
        Fragment f = dash.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame);
        assertEquals(cls, f.getClass());
        return f.getView();
    }

    /**
     * Takes the next started intent and consumes it, unlike peekNextStartedActivity. It fails
     * unless the intent targets cls, and callers build the next activity from the returned intent.
     */
    private static Intent next(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Reads a TextView's text through either an Activity or a View. Any other argument throws
     * ClassCastException.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * Collects the key_name values of a server list; names("states", "state") reads each
     * state_name in order.
     */
    private static List<String> names(String list, String key) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray rows = ShopServerRule.server().data().getJSONArray(list);
        for (int i = 0; i < rows.length(); i++)
            names.add(rows.getJSONObject(i).getString(key + "_name"));
        return names;
    }

    /**
     * Builds the rows the income lists should show for one member, in server order, each as
     * Description: followed by its earn_by value.
     */
    private static List<String> incomes(String userId) throws Exception {
        List<String> shown = new ArrayList<>();
        JSONArray rows = ShopServerRule.server().data().getJSONArray("incomes");
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString("user_id").equals(userId))
                shown.add("Description: " + rows.getJSONObject(i).getString("earn_by"));
        return shown;
    }
}
