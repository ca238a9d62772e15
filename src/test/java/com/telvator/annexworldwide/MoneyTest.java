/*
 * Drives the dashboard's money and coupon screens under Robolectric and checks the toast each
 * action shows, the rows each list shows and the JSON data held by ShopServerRule. Each test first
 * writes a seed member into SQLiteHandler and SessionManager with signIn, then builds
 * DashboardActivity, which must come after, and opens a screen by firing its drawer item. Answers
 * arrive asynchronously, so the helpers poll with Ui.waitUntil until a fragment, an adapter or a
 * new toast appears. Some tests edit the rule's data while a screen is open to change what the
 * next load returns.
 */
package com.telvator.annexworldwide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.telvator.annexworldwide.activity.DashboardActivity;
import com.telvator.annexworldwide.fragment.IncomeReportFragment;
import com.telvator.annexworldwide.fragment.TransactionFragment;
import com.telvator.annexworldwide.fragment.TransferFragment;
import com.telvator.annexworldwide.fragment.WithdrawFragment;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;
import com.telvator.annexworldwide.tabs.ApcViewPagerFragment;
import com.telvator.annexworldwide.tabs.ReportViewPagerFragment;
import com.telvator.annexworldwide.tabs.RoyaltyViewPagerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The money and coupon screens from the drawer against the server's stand-in: transfer, withdraw,
 * transactions, the income report, APCs and royalty coupons; the fee figure and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyTest {

    /**
     * The rule's data() JSON is both what the asserts compare against and what tests edit to steer
     * the server's answers.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /**
     * AW1001 starts with balance 500, so a 120 transfer leaves 380, and AW1002's 320 means it held
     * 200 before.
     */
    @Test
    public void transferMovesTheAmountAndBothMembersSeeItInTransactions() throws Exception {
        signIn("AW1001");
        DashboardActivity act = dashboard();
        View form = open(act, R.id.nav_transfer, TransferFragment.class);
        type(form, R.id.receiver, "AW1002");
        type(form, R.id.amount, "120");
        assertEquals("Transferred 120 to AW1002", click(form, R.id.submit));
        // member() returns the live object from the server data, so these reads see what the
        // transfer request wrote.
        assertEquals("380", member("AW1001").getString("balance"));
        assertEquals("320", member("AW1002").getString("balance"));

        // Two seeded rows come first and the new transfer is appended last, so last() reads the
        // row this test created.
        RecyclerView mine = list(open(act, R.id.nav_transaction, TransactionFragment.class));
        assertEquals(Arrays.asList("Desc: Transfer to AW1002", "Desc: Withdrawal", "Desc: Transfer to AW1002"),
                Ui.rows(mine, R.id.desc));
        assertEquals("Debit: 120", last(Ui.rows(mine, R.id.debit)));

        // signIn deletes the stored user first, and a fresh dashboard is built so the transaction
        // screen reads AW1002 instead of the activity already open.
        signIn("AW1002");
        RecyclerView theirs = list(open(dashboard(), R.id.nav_transaction, TransactionFragment.class));
        assertEquals(Arrays.asList("Desc: Transfer from AW1001", "Desc: Top up", "Desc: Transfer from AW1001"),
                Ui.rows(theirs, R.id.desc));
        assertEquals("Credit: 120", last(Ui.rows(theirs, R.id.credit)));
    }

    @Test
    public void withdrawLowersTheIncomeBalanceAndShowsInTransactions() throws Exception {
        signIn("AW1001");
        DashboardActivity act = dashboard();
        View form = open(act, R.id.nav_withdraw, WithdrawFragment.class);
        type(form, R.id.amount, "100");
        // Income balance 320 minus 100 gives 220.
        assertEquals("Withdrew 100; income balance now 220", click(form, R.id.submit));
        // 221 is one above the new balance, and the refusal quotes 220, so the check uses the
        // balance after the first withdrawal.
        type(form, R.id.amount, "221");
        assertEquals("Enter an amount more than 0 and at most your income balance 220", click(form, R.id.submit));
        // The refused 221 request must leave the stored income balance at 220.
        assertEquals("220", member("AW1001").getString("income_balance"));

        RecyclerView rows = list(open(act, R.id.nav_transaction, TransactionFragment.class));
        assertEquals("Desc: Withdrawal", last(Ui.rows(rows, R.id.desc)));
        assertEquals("Debit: 100", last(Ui.rows(rows, R.id.debit)));
        // Two seeded rows plus the one withdrawal give three rows.
        assertEquals(3, rows.getAdapter().getItemCount());
    }

    @Test
    public void reportShowsIncomesTimesEightWithTheFeeAndPullingReloadsItOrStopsOnABadAmountOrOffline() throws Exception {
        signIn("AW1001");
        View report = open(dashboard(), R.id.nav_reports, ReportViewPagerFragment.class);
        RecyclerView rows = list(report);
        // Shown amounts are the seed's earn_amount times 8; with the formula below, row one's seed
        // amount 40 and fees summing to 8 give 8 / 100 * 40 * 8 = 25.6.
        assertEquals(Arrays.asList("Amount: 320.0", "Amount: 240.0", "Amount: 240.0", "Amount: 800.0", "Amount: 160.0",
                "Amount: 2400.0"), Ui.rows(rows, R.id.earn_amount));
        // fee = (tax + service charge + other charges) / 100 * amount * 8
        assertArrayEquals(new double[]{25.6, 16.8, 16.8, 0, 9.6, 192}, fees(rows), 1e-4);
        assertEquals("Balance: 2560.0", Ui.rows(rows, R.id.earn_balance).get(0));

        // The adapter is kept so the wait can tell when a refresh has installed a new one; the
        // same adapter means nothing was reloaded.
        final RecyclerView.Adapter before = rows.getAdapter();
        // Setting amount 50 makes the next load show 50 * 8 = 400 and a fee of 8 / 100 * 50 * 8 =
        // 32.
        ShopServerRule.server().data().getJSONArray("incomes").getJSONObject(0).put("earn_amount", "50");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) report.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection to
        // trigger a pull without a touch gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        // Both conditions are needed: a new adapter shows the reload happened, and the spinner
        // stopping shows the screen finished handling it.
        Ui.waitUntil(() -> rows.getAdapter() != before && !swipe.isRefreshing());
        assertEquals("Amount: 400.0", Ui.rows(rows, R.id.earn_amount).get(0));
        assertEquals(32, fees(rows)[0], 1e-4);

        final RecyclerView.Adapter shown = rows.getAdapter();
        // An empty string does not parse as a number, which is the bad-amount case.
        ShopServerRule.server().data().getJSONArray("incomes").getJSONObject(1).put("earn_amount", "");
        // The spinner is set on by hand, as a real pull would, so the later check that it stops
        // means something.
        swipe.setRefreshing(true);
        pull.onRefresh();
        Ui.waitUntil(() -> !swipe.isRefreshing());
        // Settling lets any late post run, so the adapter comparison cannot pass before the screen
        // could still replace it.
        Ui.settle();
        assertEquals("an amount that is not a number keeps the rows shown", shown, rows.getAdapter());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the device read as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        pull.onRefresh();
        // Checked straight after onRefresh with no wait, so the listener must stop the spinner
        // right away when offline.
        assertFalse("offline, a pull does not spin on", swipe.isRefreshing());
    }

    @Test
    public void feeFigureIsZeroWhenAnyFeeDoesNotParse() throws Exception {
        // Each of the first three rows gets exactly one unparseable fee, one per fee field, so
        // each field's failure is tested separately.
        JSONArray incomes = ShopServerRule.server().data().getJSONArray("incomes");
        incomes.getJSONObject(0).put("earn_tax", "n/a");
        incomes.getJSONObject(1).put("earn_service_charge", "");
        incomes.getJSONObject(2).put("earn_other_charges", "-");
        signIn("AW1001");
        RecyclerView rows = list(open(dashboard(), R.id.nav_reports, ReportViewPagerFragment.class));
        // Any fee that does not parse drops all three fees of that row, not just itself.
        assertArrayEquals(new double[]{0, 0, 0, 0, 9.6, 192}, fees(rows), 1e-4);
        // A failed fee zeroes only the fee figure; the amounts of those rows still display as
        // before.
        assertEquals(Arrays.asList("Amount: 320.0", "Amount: 240.0", "Amount: 240.0"),
                Ui.rows(rows, R.id.earn_amount).subList(0, 3));
    }

    @Test
    public void apcPostedJoinsTheList() throws Exception {
        signIn("AW1001");
        View apc = open(dashboard(), R.id.nav_apc, ApcViewPagerFragment.class);
        RecyclerView rows = list(apc);
        // The two seeded APCs in the server's order.
        assertEquals(Arrays.asList("APC for the Dhaka launch event", "APC for the new members' training"),
                Ui.rows(rows, R.id.details));
        type(apc, R.id.details_input, "APC for the Khulna fair");
        type(apc, R.id.coupon_code_input, "APC-1001-C");
        assertEquals("APC saved", click(apc, R.id.submit));
        // The toast can come before the list reloads, so the test waits for the third row instead
        // of reading at once.
        Ui.waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("APC for the Khulna fair", last(Ui.rows(rows, R.id.details)));
        assertEquals("APC-1001-C", last(Ui.rows(rows, R.id.coupon_code)));
        // A newly posted APC starts out pending.
        assertEquals("pending", last(Ui.rows(rows, R.id.status)));
    }

    @Test
    public void couponCreatedJoinsTheListAndCanBeSubmittedOnce() throws Exception {
        signIn("AW1001");
        View royalty = open(dashboard(), R.id.nav_claim_royalty, RoyaltyViewPagerFragment.class);
        RecyclerView rows = list(royalty);
        assertEquals(Arrays.asList("Coupon code: CPN-1-0001", "Coupon code: CPN-1-0002"), Ui.rows(rows, R.id.coupon));
        ((Spinner) royalty.findViewById(R.id.spinnerPackage)).setSelection(1);
        // The coupon code comes from the server, which numbers it 0007 here.
        assertEquals("Coupon CPN-1-0007 created", click(royalty, R.id.create));
        Ui.waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("Coupon code: CPN-1-0007", last(Ui.rows(rows, R.id.coupon)));
        assertEquals("Pack: Gold", last(Ui.rows(rows, R.id.pack)));
        assertEquals("Status: unused", last(Ui.rows(rows, R.id.status)));

        // Kept so the wait below can detect the reload that follows the submit.
        final RecyclerView.Adapter before = rows.getAdapter();
        type(royalty, R.id.coupon_input, "CPN-1-0007");
        assertEquals("Coupon CPN-1-0007 submitted", click(royalty, R.id.submit));
        Ui.waitUntil(() -> rows.getAdapter() != before);
        assertEquals("Status: used", last(Ui.rows(rows, R.id.status)));
        assertEquals("Used by: AW1001", last(Ui.rows(rows, R.id.used_by)));
        // Submitting the same code again is refused because its status is now used.
        assertEquals("Coupon CPN-1-0007 was already used", click(royalty, R.id.submit));
    }

    @Test
    public void refusalsShowTheServersMessageAndChangeNothing() throws Exception {
        JSONObject data = ShopServerRule.server().data();
        // The three arrays are joined into one string and compared at the end, so any write by a
        // refused request shows as a difference.
        String seeded = data.getJSONArray("members") + "" + data.getJSONArray("transactions") + data.getJSONArray("coupons");
        signIn("AW1001");
        DashboardActivity act = dashboard();
        View transfer = open(act, R.id.nav_transfer, TransferFragment.class);
        type(transfer, R.id.receiver, "AW9999");
        type(transfer, R.id.amount, "10");
        assertEquals("No member has the BID AW9999", click(transfer, R.id.submit));
        type(transfer, R.id.receiver, "AW1002");
        // 500.01 is just above the balance of 500 and 0 is the lower bound; both get the same
        // range message.
        for (String amount : new String[]{"500.01", "0"})
            assertEquals("Enter an amount more than 0 and at most your balance 500",
                    click(transfer, R.id.submit, amount));
        type(transfer, R.id.receiver, "");
        type(transfer, R.id.amount, "10");
        // The toast count is taken so the settle below can prove the empty receiver produced
        // exactly one toast and no second one from a server reply.
        int shown = ShadowToast.shownToastCount();
        assertEquals("All Fields Are Required!", click(transfer, R.id.submit));
        Ui.settle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());

        View withdraw = open(act, R.id.nav_withdraw, WithdrawFragment.class);
        // For withdrawals the bound quoted is the income balance, 320, not the balance.
        assertEquals("Enter an amount more than 0 and at most your income balance 320",
                click(withdraw, R.id.submit, "0"));
        // An empty amount gets its own required message instead of the range message.
        assertEquals("Amount Is Required!", click(withdraw, R.id.submit, ""));

        View royalty = open(act, R.id.nav_claim_royalty, RoyaltyViewPagerFragment.class);
        type(royalty, R.id.coupon_input, "CPN-9-0001");
        assertEquals("No such coupon CPN-9-0001", click(royalty, R.id.submit));

        assertEquals(seeded, data.getJSONArray("members") + "" + data.getJSONArray("transactions") + data.getJSONArray("coupons"));
    }

    /** Stores the seed member as the signed-in user, with the packages lookup, as sign-in does. */
    private static void signIn(String login) throws Exception {
        // Existing user and package rows are deleted first so exactly one user and one package set
        // are stored.
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        db.deleteUser();
        db.deletePackage();
        JSONObject m = member(login);
        // The member's fields are passed in the order addUser takes them.
        db.addUser(m.getString("user_id"), login, m.getString("user_name"), m.getString("user_email"),
                m.getString("user_address"), m.getString("user_cell_no"), m.getString("nid"), m.getString("user_level"),
                m.getString("balance"), m.getString("income_balance"), m.getString("branch_code"),
                m.getString("zip_code"), m.getString("user_father"), m.getString("user_mother"));
        // Copies every seed package into the local lookup, which the royalty screen's spinner
        // draws from.
        JSONArray packages = ShopServerRule.server().data().getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++)
            db.addPackage(packages.getJSONObject(i).getString("package_id"), packages.getJSONObject(i).getString("package_name"));
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
    }

    /**
     * Linear search on login_name; it returns the object held in the server data, not a copy, so
     * edits by requests are visible.
     */
    private static JSONObject member(String login) throws Exception {
        JSONArray members = ShopServerRule.server().data().getJSONArray("members");
        for (int i = 0; i < members.length(); i++)
            if (members.getJSONObject(i).getString("login_name").equals(login))
                return members.getJSONObject(i);
        // Fails the test if the seed has no member with that login.
        throw new AssertionError("no member " + login);
    }

    private static DashboardActivity dashboard() {
        // setup() takes the activity through create, start and resume, so the drawer is ready to
        // use.
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /** Picks the drawer item and returns the view of the screen it shows. */
    private static View open(final DashboardActivity act, int navId, final Class<? extends Fragment> screen) throws Exception {
        ((NavigationView) act.findViewById(R.id.dashboard_nav_view)).getMenu().performIdentifierAction(navId, 0);
        // The fragment swap may be posted, so the test waits until the frame holds a fragment of
        // the requested class.
        Ui.waitUntil(() -> screen.isInstance(act.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame)));
        return act.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame).getView();
    }

    /** The screen's list, once the server's answer has filled it. */
    private static RecyclerView list(View screen) throws Exception {
        // The view is checked first since it may not be inflated yet, and then for an adapter.
        Ui.waitUntil(() -> screen.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter() != null);
        return (RecyclerView) screen.findViewById(R.id.recycler_view);
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the amount, clicks and returns the toast that follows. */
    private static String click(View screen, int id, String amount) throws Exception {
        type(screen, R.id.amount, amount);
        return click(screen, id);
    }

    /** Clicks the view and returns the text of the toast that follows. */
    private static String click(View screen, int id) throws Exception {
        // The count is taken before the click so a toast shown earlier is not taken as this
        // click's answer.
        final int before = ShadowToast.shownToastCount();
        screen.findViewById(id).performClick();
        // Waits for any toast newer than the click, then reads the latest one.
        Ui.waitUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The fee figure of each report row ("VAT: x"). */
    private static double[] fees(RecyclerView rows) {
        List<String> shown = Ui.rows(rows, R.id.final_vat);
        double[] fees = new double[shown.size()];
        for (int i = 0; i < fees.length; i++)
            fees[i] = Double.parseDouble(shown.get(i).replace("VAT: ", ""));
        return fees;
    }

    private static String last(List<String> rows) {
        // The last row; an empty list throws IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }
}
