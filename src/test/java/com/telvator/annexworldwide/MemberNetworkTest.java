/*
 * Robolectric tests drive DashboardActivity through its navigation drawer against the fake shop
 * server from ShopServerRule. Each test first calls open(), which copies seed member AW1001 and
 * six lookup lists from the server's data into SQLiteHandler, sets the login flag, builds the
 * activity and picks a drawer item. Screens are read from the fragment in dashboard_frame or one
 * of its child tabs. Ui.waitUntil polls until an asynchronous response has filled a view. Failed
 * requests are forced by pointing AppConfig.POST_NEW_APPLICANT at ShopServerRule.missing() and
 * then restoring it, and tests also add members to the server's data directly.
 */
package com.telvator.annexworldwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvator.annexworldwide.activity.AllProducts;
import com.telvator.annexworldwide.activity.DashboardActivity;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.fragment.AboutUsFragment;
import com.telvator.annexworldwide.fragment.AwardPointFragment;
import com.telvator.annexworldwide.fragment.BrandFragment;
import com.telvator.annexworldwide.fragment.CategoryFragment;
import com.telvator.annexworldwide.fragment.ContactFragment;
import com.telvator.annexworldwide.fragment.CreateOwnBidFragment;
import com.telvator.annexworldwide.fragment.DashboardFragment;
import com.telvator.annexworldwide.fragment.GlobalBusinessLeaderFragment;
import com.telvator.annexworldwide.fragment.HomeFragment;
import com.telvator.annexworldwide.fragment.IboInfoFragment;
import com.telvator.annexworldwide.fragment.IboReferers;
import com.telvator.annexworldwide.fragment.MyOrderFragment;
import com.telvator.annexworldwide.fragment.NewApplicantFragment;
import com.telvator.annexworldwide.fragment.NoticeFragment;
import com.telvator.annexworldwide.fragment.ServiceFragment;
import com.telvator.annexworldwide.fragment.TransactionFragment;
import com.telvator.annexworldwide.fragment.TransferFragment;
import com.telvator.annexworldwide.fragment.WithdrawFragment;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;
import com.telvator.annexworldwide.tabs.ApcViewPagerFragment;
import com.telvator.annexworldwide.tabs.ReportViewPagerFragment;
import com.telvator.annexworldwide.tabs.RoyaltyViewPagerFragment;
import com.telvator.annexworldwide.tabs.ViewPagerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The member network screens from the drawer, signed in as AW1001: IBO add (both tabs), IBO info,
 * IBO referers, global business leaders, award points, and the drawer itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberNetworkTest {

    /**
     * Gives each test its server, but the helpers reach that server through the static
     * ShopServerRule.server() and not through this field.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void newApplicantRegistersAMemberWhoJoinsTheSponsorsReferersAndKeepsTheFormWhenTheRequestFails() throws Exception {
        // The IBO add screen holds two tabs; this test works on the NewApplicantFragment tab.
        DashboardActivity dash = open(R.id.nav_ibo_add);
        View form = tab(dash, NewApplicantFragment.class);
        assertSpinnersHoldTheLookups(form);
        // The branch code must be filled in before anything is typed; the same MTJ is expected on
        // the registered member below.
        assertEquals("MTJ", text(form, R.id.branch_code));

        // An untouched form is rejected with a toast and no snackbar, so the empty check runs
        // before any request.
        form.findViewById(R.id.submit).performClick();
        assertEquals("All Fields Are Required!", ShadowToast.getTextOfLatestToast());

        // The values follow fill()'s field order: name, user name, password, email, mobile, NID,
        // PIN, referer and placement. AW1002 is a seed member who is already listed among AW1001's
        // referers, so the server refuses the name.
        fill(form, "Nadia Islam", "AW1002", "nadia1004", "nadia@mail.example", "01711000004", "1996123456789",
                "4321", "AW1001", "AW1001");
        ((Spinner) form.findViewById(R.id.spinnerPackage)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinnerPosition)).setSelection(1);
        form.findViewById(R.id.submit).performClick();
        // A server refusal shows the server's own message in the snackbar and leaves the form
        // filled, as the next line checks.
        Ui.waitUntil(() -> "Registration failed! The user name AW1002 is already taken".equals(snack(form)));
        assertEquals("AW1002", text(form, R.id.username));

        ((EditText) form.findViewById(R.id.username)).setText("AW1004");
        // The real URL is saved so it can be restored below. Without the restore, the successful
        // submit in this test would also fail.
        String url = AppConfig.POST_NEW_APPLICANT;
        // A missing endpoint makes the request itself fail, which gives the generic retry message
        // instead of a server message.
        AppConfig.POST_NEW_APPLICANT = ShopServerRule.missing();
        form.findViewById(R.id.submit).performClick();
        Ui.waitUntil(() -> "Registration failed! Please try again.".equals(snack(form)));
        assertEquals("AW1004", text(form, R.id.username));

        // With the URL restored, the same form is sent again unchanged. This shows that the failed
        // request kept every field.
        AppConfig.POST_NEW_APPLICANT = url;
        form.findViewById(R.id.submit).performClick();
        Ui.waitUntil(() -> "Registered successfully...".equals(snack(form)));
        // After a successful registration the user name field is cleared.
        assertEquals("", text(form, R.id.username));
        // The member is read back from the fake server's data, so this checks what was sent rather
        // than what the screen shows.
        JSONObject added = member("AW1004");
        assertEquals(Arrays.asList("Nadia Islam", "AW1001", "AW1001", "R", "Gold", "MTJ"), Arrays.asList(added.getString("user_name"),
                added.getString("user_sponsor"), added.getString("user_placement"), added.getString("user_position"),
                added.getString("user_level"), added.getString("branch_code")));

        // Because the new member's sponsor is AW1001, the signed-in member's referer list grows
        // from two rows to three, with the new member last.
        RecyclerView list = list(dash, R.id.nav_ibo_referers);
        assertEquals(Arrays.asList("BID: AW1002", "BID: AW1003", "BID: AW1004"), Ui.rows(list, R.id.login_name));
    }

    @Test
    public void ownBidStartsFromTheUserAndSendsTheStoredDetailsAndKeepsTheFormWhenTheRequestFails() throws Exception {
        // This test uses the other IBO add tab, which registers a further ID for the signed-in
        // member.
        DashboardActivity dash = open(R.id.nav_ibo_add);
        View form = tab(dash, CreateOwnBidFragment.class);
        assertSpinnersHoldTheLookups(form);
        // The name, mobile and NID fields start from the stored user written by open().
        assertEquals(Arrays.asList("Rahim Uddin", "01711000001", "1990123456789"),
                Arrays.asList(text(form, R.id.fullname), text(form, R.id.mobile), text(form, R.id.nid)));

        // The member count is taken before any submit so the test can show that the failed request
        // adds nobody and the good one adds exactly one.
        int members = ShopServerRule.server().data().getJSONArray("members").length();
        form.findViewById(R.id.submit).performClick();
        assertEquals("All Fields Are Required!", ShadowToast.getTextOfLatestToast());

        // The nulls leave the prefilled name, mobile and NID as they are. The placement is AW1002
        // here rather than the sponsor.
        fill(form, null, "AW1001B", "rahim1001b", "rahim@mail.example", null, null, "4321", "AW1001", "AW1002");
        String url = AppConfig.POST_NEW_APPLICANT;
        AppConfig.POST_NEW_APPLICANT = ShopServerRule.missing();
        form.findViewById(R.id.submit).performClick();
        Ui.waitUntil(() -> "Registration failed! Please try again.".equals(snack(form)));
        assertEquals(Arrays.asList(members, "AW1001B"), Arrays.asList(ShopServerRule.server().data().getJSONArray("members").length(),
                text(form, R.id.username)));

        AppConfig.POST_NEW_APPLICANT = url;
        form.findViewById(R.id.submit).performClick();
        Ui.waitUntil(() -> "Registered successfully...".equals(snack(form)));
        assertEquals(members + 1, ShopServerRule.server().data().getJSONArray("members").length());
        JSONObject added = member("AW1001B");
        // Address, zip code and parents' names are not filled in on this form, yet they reach the
        // server. They match the stored user details of AW1001.
        assertEquals(Arrays.asList("Rahim Uddin", "AW1002", "12 Lake Road, Dhaka", "1000", "Karim Uddin", "Amena Begum"),
                Arrays.asList(added.getString("user_name"), added.getString("user_placement"), added.getString("user_address"),
                        added.getString("zip_code"), added.getString("user_father"), added.getString("user_mother")));
        // After success the prefilled name stays while the new user name is cleared for the next
        // bid.
        assertEquals(Arrays.asList("Rahim Uddin", ""), Arrays.asList(text(form, R.id.fullname), text(form, R.id.username)));
    }

    @Test
    public void iboInfoShowsProfileAndPointsAndOfflineTheSnackbar() throws Exception {
        DashboardActivity dash = open(R.id.nav_ibo_info);
        final View info = shown(dash).getView();
        // The right current point field is used as the sign that the profile response has been
        // shown.
        Ui.waitUntil(() -> text(info, R.id.curry_right_point).length() > 0);
        // The field ids and the expected texts below are kept in the same order.
        int[] ids = {R.id.user_name, R.id.login_name, R.id.level_code, R.id.user_created_unix, R.id.total_left_point,
                R.id.total_right_point, R.id.left_income_point_total, R.id.right_income_point_total,
                R.id.curry_left_point, R.id.curry_right_point};
        List<String> texts = new ArrayList<>();
        for (int id : ids)
            texts.add(text(info, id));
        assertEquals(Arrays.asList("Rahim Uddin", "AW1001", "Diamond", "1672876800", "A: 340 AP", "B: 290 AP",
                "A: 300 AP", "B: 250 AP", "A: 40 AP", "B: 40 AP"), texts);

        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline for the rest of this test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Leaving for home and coming back creates the info screen again, so the connectivity
        // check runs again.
        nav(dash).performIdentifierAction(R.id.nav_home, 0);
        nav(dash).performIdentifierAction(R.id.nav_ibo_info, 0);
        Ui.settle();
        View offline = shown(dash).getView();
        // When offline, the screen shows the no-internet snackbar and leaves the profile fields
        // empty.
        assertEquals(app.getString(R.string.no_internet_connected), snack(offline));
        assertEquals("", text(offline, R.id.user_name));
    }

    @Test
    public void aRefererOpensTheirOwnReferersAndBackReturns() throws Exception {
        // Adds a member sponsored by AW1002. AW1002's own referer list then has exactly one row,
        // which the drill-down below expects.
        ShopServerRule.server().data().getJSONArray("members").put(new JSONObject().put("user_id", "4")
                .put("login_name", "AW1004").put("user_name", "Nadia Islam").put("user_cell_no", "01711000004")
                .put("user_created", "2024-12-01").put("user_sponsor", "AW1002"));
        DashboardActivity dash = open(R.id.nav_home);
        RecyclerView list = list(dash, R.id.nav_ibo_referers);
        assertEquals(Arrays.asList("BID: AW1002", "BID: AW1003"), Ui.rows(list, R.id.login_name));
        assertEquals(Arrays.asList("IBO Name: Karima Akter", "IBO Name: Jamal Hossain"), Ui.rows(list, R.id.user_name));

        // Tapping the first row's name (AW1002) opens that member's referers as a fragment tagged
        // iboReferers.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_name).performClick();
        Ui.settle();
        final Fragment theirs = dash.getSupportFragmentManager().findFragmentByTag("iboReferers");
        // The new fragment loads its list on its own, so the test waits for its adapter before
        // reading rows.
        Ui.waitUntil(() -> ((RecyclerView) theirs.getView().findViewById(R.id.recycler_view)).getAdapter() != null);
        assertEquals(Arrays.asList("BID: AW1004"), Ui.rows((RecyclerView) theirs.getView().findViewById(R.id.recycler_view),
                R.id.login_name));

        // Back should remove the tagged fragment and leave the signed-in member's list with its
        // title.
        dash.onBackPressed();
        Ui.settle();
        assertNull(dash.getSupportFragmentManager().findFragmentByTag("iboReferers"));
        assertTrue(shown(dash) instanceof IboReferers);
        assertEquals("IBO Referers", dash.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void globalLeadersAndAwardPointsComeFromTheServer() throws Exception {
        DashboardActivity dash = open(R.id.nav_home);
        RecyclerView list = list(dash, R.id.nav_global_business_leader);
        // The leaders are expected in this server order, with the rank text taken from each
        // member's level.
        assertEquals(Arrays.asList("BID: AW1001", "BID: AW1002", "BID: AW1003"), Ui.rows(list, R.id.l_name));
        assertEquals(Arrays.asList("Rank: Diamond", "Rank: Gold", "Rank: Silver"), Ui.rows(list, R.id.u_level));

        nav(dash).performIdentifierAction(R.id.nav_award_point, 0);
        Ui.settle();
        final View award = shown(dash).getView();
        // The award point text is empty until the response arrives, so its length is polled.
        Ui.waitUntil(() -> text(award, R.id.award_point).length() > 0);
        assertEquals("Award Point: 120", text(award, R.id.award_point));
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndBackGoesHomeThenLeaves() throws Exception {
        // Entry i is the fragment expected for drawer item i. Entry 1 is null and skipped because
        // that item opens no fragment. Entry 0 is the home screen that open() already shows.
        Class<?>[] screens = {HomeFragment.class, null, BrandFragment.class, CategoryFragment.class, ServiceFragment.class,
                AboutUsFragment.class, ContactFragment.class, NoticeFragment.class, DashboardFragment.class,
                ViewPagerFragment.class, MyOrderFragment.class, TransferFragment.class, WithdrawFragment.class,
                RoyaltyViewPagerFragment.class, TransactionFragment.class, ApcViewPagerFragment.class,
                AwardPointFragment.class, IboInfoFragment.class, IboReferers.class, GlobalBusinessLeaderFragment.class,
                ReportViewPagerFragment.class};
        DashboardActivity dash = open(R.id.nav_home);
        // Titles are indexed like the menu, so titles[i] is the action bar title expected for item
        // i.
        String[] titles = dash.getResources().getStringArray(R.array.dashboard_nav_item_activity_titles);
        Menu menu = nav(dash);
        // Starts at 2 to skip home and the item without a fragment. Each pass checks the title,
        // the checked item and the fragment class.
        for (int i = 2; i < screens.length; i++) {
            menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
            Ui.settle();
            assertEquals(titles[i], dash.getSupportActionBar().getTitle().toString());
            assertTrue(menu.getItem(i).isChecked());
            assertEquals(screens[i], shown(dash).getClass());
        }

        // This item starts the AllProducts activity instead of swapping a fragment.
        menu.performIdentifierAction(R.id.nav_all_products, 0);
        assertEquals(AllProducts.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // The check mark stays on item 20, the last one the loop opened.
        assertTrue(menu.getItem(20).isChecked());

        // Back from any other screen returns to home, and the title and checked item are reset
        // with it.
        dash.onBackPressed();
        Ui.settle();
        assertEquals(titles[0], dash.getSupportActionBar().getTitle().toString());
        assertTrue(menu.getItem(0).isChecked());
        assertEquals(screens[0], shown(dash).getClass());
        // Back on the home screen finishes the activity.
        dash.onBackPressed();
        assertTrue(dash.isFinishing());
    }

    /** Signs in as seed member AW1001 (the user and the six lookup lists stored), then opens a drawer item. */
    private static DashboardActivity open(int navId) throws Exception {
        // The seed member's JSON supplies every user field, so the stored user matches what the
        // server holds for AW1001.
        JSONObject data = ShopServerRule.server().data(), m = member("AW1001");
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        // The fourteen arguments must keep addUser's parameter order. MemberRulesTest checks the
        // keys these values are read back under.
        db.addUser(m.getString("user_id"), m.getString("login_name"), m.getString("user_name"), m.getString("user_email"),
                m.getString("user_address"), m.getString("user_cell_no"), m.getString("nid"), m.getString("user_level"),
                m.getString("balance"), m.getString("income_balance"), m.getString("branch_code"), m.getString("zip_code"),
                m.getString("user_father"), m.getString("user_mother"));
        // Each lookup list is stored in the server's order, which assertSpinnersHoldTheLookups
        // later expects the spinners to keep.
        for (JSONObject o : items(data.getJSONArray("states"))) db.addState(o.getString("state_id"), o.getString("state_name"));
        for (JSONObject o : items(data.getJSONArray("countries"))) db.addCountry(o.getString("country_id"), o.getString("country_name"));
        for (JSONObject o : items(data.getJSONArray("districts"))) db.addDistrict(o.getString("district_id"), o.getString("district_name"));
        for (JSONObject o : items(data.getJSONArray("packages"))) db.addPackage(o.getString("package_id"), o.getString("package_name"));
        for (JSONObject o : items(data.getJSONArray("branchs")))
            db.addBranch(o.getString("branch_id"), o.getString("branch_name"), o.getString("branch_code"));
        for (JSONObject o : items(data.getJSONArray("delivery_points")))
            db.addDelivery(o.getString("delivery_point_id"), o.getString("delivery_point_name"));
        // The login flag is set before the activity is built, together with the stored user.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        // setup() runs the activity through create, start and resume, so the drawer and its first
        // screen exist before an item is picked.
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        nav(dash).performIdentifierAction(navId, 0);
        Ui.settle();
        return dash;
    }

    private static Menu nav(DashboardActivity dash) {
        return ((NavigationView) dash.findViewById(R.id.dashboard_nav_view)).getMenu();
    }

    private static Fragment shown(DashboardActivity dash) {
        // Whatever fragment currently fills the dashboard frame; the tests read every screen
        // through this.
        return dash.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame);
    }

    /** Opens a list screen from the drawer and waits for its rows. */
    private static RecyclerView list(DashboardActivity dash, int navId) throws Exception {
        nav(dash).performIdentifierAction(navId, 0);
        Ui.settle();
        // Every list screen used here is expected to lay out a recycler_view.
        final RecyclerView list = (RecyclerView) shown(dash).getView().findViewById(R.id.recycler_view);
        // The tests take a non-null adapter as the sign that the server's rows have arrived.
        Ui.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static View tab(DashboardActivity dash, Class<?> cls) {
        // Searches the child fragments of the shown screen, meaning the view pager's tabs, and
        // returns the first tab of the given class.
        for (Fragment f : shown(dash).getChildFragmentManager().getFragments())
            if (cls.isInstance(f))
                return f.getView();
        // A missing tab fails the test with its class name rather than with a null pointer later
        // on.
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /** The spinners show the stored lookup names, in the server's order; Team A and B for the position. */
    private static void assertSpinnersHoldTheLookups(View form) throws Exception {
        JSONObject data = ShopServerRule.server().data();
        assertEquals(names(data, "countries", "country_name"), entries(form, R.id.spinnerCountry));
        assertEquals(names(data, "states", "state_name"), entries(form, R.id.spinnerState));
        assertEquals(names(data, "districts", "district_name"), entries(form, R.id.spinnerDistrict));
        assertEquals(names(data, "branchs", "branch_name"), entries(form, R.id.spinnerBranch));
        assertEquals(names(data, "packages", "package_name"), entries(form, R.id.spinnerPackage));
        // The position spinner is fixed to these two labels, while the other spinners come from
        // the server data.
        assertEquals(Arrays.asList("Team A", "Team B"), entries(form, R.id.spinnerPosition));
    }

    /** Types into the form's fields; null leaves a field as it is. */
    private static void fill(View form, String... values) {
        // values must hold at least nine entries, one per id, in this order. With fewer entries
        // the loop throws an index error.
        int[] ids = {R.id.fullname, R.id.username, R.id.password, R.id.email, R.id.mobile, R.id.nid, R.id.jpin,
                R.id.refid, R.id.place};
        for (int i = 0; i < ids.length; i++)
            if (values[i] != null)
                ((EditText) form.findViewById(ids[i])).setText(values[i]);
    }

    private static List<String> entries(View form, int spinnerId) {
        // Each entry is read through toString(), so the spinner items are compared as their
        // displayed names.
        Adapter adapter = ((Spinner) form.findViewById(spinnerId)).getAdapter();
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            entries.add(adapter.getItem(i).toString());
        return entries;
    }

    private static List<String> names(JSONObject data, String list, String key) throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject o : items(data.getJSONArray(list)))
            names.add(o.getString(key));
        return names;
    }

    /**
     * Turns a JSONArray into a list of objects. An entry that is not an object makes getJSONObject
     * throw.
     */
    private static List<JSONObject> items(JSONArray array) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            items.add(array.getJSONObject(i));
        return items;
    }

    private static JSONObject member(String login) throws Exception {
        // A linear search that returns the first member with this login name.
        for (JSONObject m : items(ShopServerRule.server().data().getJSONArray("members")))
            if (m.getString("login_name").equals(login))
                return m;
        // An unknown login fails the test with the name that was asked for.
        throw new AssertionError("no member " + login);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar shown in this view, or null. */
    private static String snack(View root) {
        // The snackbar is attached above the fragment's own view, so the search starts at the root
        // of the window's hierarchy. The result is null when no snackbar is shown.
        TextView text = (TextView) root.getRootView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
