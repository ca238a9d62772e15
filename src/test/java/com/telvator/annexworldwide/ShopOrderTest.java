/*
 * Drives the cart, checkout, barcode, services, notices, about-us and contact screens under
 * Robolectric the way a user taps them. Each test checks what the screens show, what lands in the
 * local cart database and what the server data held by ShopServerRule now contains. The signIn,
 * fillCart, open and checkOut helpers put the app into the state a test needs. Server answers
 * arrive on Volley's threads, so a step that sends a request is followed by Ui.waitUntil or
 * Ui.settle. Both keep idling the main looper until the answer has been delivered.
 */
package com.telvator.annexworldwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvator.annexworldwide.activity.BarcodeActivity;
import com.telvator.annexworldwide.activity.CartActivity;
import com.telvator.annexworldwide.activity.Checkout;
import com.telvator.annexworldwide.activity.DashboardActivity;
import com.telvator.annexworldwide.activity.HomeActivity;
import com.telvator.annexworldwide.activity.LoginActivity;
import com.telvator.annexworldwide.activity.SingleOrder;
import com.telvator.annexworldwide.activity.SingleProduct;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.Cart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The cart, checkout, barcode, services, notices, about us and contact screens, run as a user runs
 * them against the server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

    /**
     * Reloads the server's seed and re-points AppConfig's URLs before every test. Orders, contacts
     * and stock that one test changes, and a URL a test overwrote, therefore do not carry into the
     * next test.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule();

    /**
     * Opened on the test's application, as the activities' database is. The asserts below show
     * that rows the helpers insert appear on the cart screen, so tests can seed and inspect the
     * cart directly.
     */
    private final SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());

    /** Two products in the cart, stored as the product adapters store them. */
    private void fillCart() {
        // Arguments are id, quantity, price, name, point, then fields these tests leave blank,
        // with the picture in the eighth slot as ShopRulesTest reads it back, then subtotal. At
        // quantity 1 the subtotal equals the price.
        db.insertCart("101", "1", "3.5", "Aloe Face Wash", "2", "", "", "", "", "3.5");
        db.insertCart("501", "1", "10", "Spirulina Tablets", "4", "", "", "", "", "10");
    }

    /** Signs in as AW1001 through LoginActivity and opens the dashboard it starts. */
    private DashboardActivity signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText("AW1001");
        ((EditText) login.findViewById(R.id.password)).setText("rahim1001");
        login.findViewById(R.id.btn_login).performClick();
        // The product of the four sizes is positive only when every list is non-empty; for example
        // 3×2×0×5 is 0. So this waits until sign-in has stored all four lists, not just the first
        // to arrive.
        Ui.waitUntil(() -> db.getAllStates().size() * db.getAllCountries().size() * db.getAllDistricts().size()
                * db.getAllDeliveryPoints().size() > 0);
        // Login only records the dashboard's intent and Robolectric does not launch it, so the
        // dashboard is built from that intent here.
        return Robolectric.buildActivity(DashboardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Picks a drawer item as a tap would and lets the requests it sends be answered. It returns
     * the view with id recycler_view, the id these tests read on the services, notices and My
     * orders screens alike.
     */
    private static RecyclerView open(DashboardActivity dashboard, int item) throws Exception {
        ((NavigationView) dashboard.findViewById(R.id.dashboard_nav_view)).getMenu().performIdentifierAction(item, 0);
        Ui.settle();
        return (RecyclerView) dashboard.findViewById(R.id.recycler_view);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar shown last in the activity's window. */
    private static String snack(Activity activity) {
        // Advances the main looper's clock by half a second so a snackbar posted by the click is
        // on screen before it is looked for. Inside waitUntil this also lets virtual time pass on
        // every poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Searching the whole decor view and keeping the last match picks the newest snackbar when
        // older ones are still attached. Null means no snackbar is shown.
        View bar = findLast(activity.getWindow().getDecorView(), R.id.snackbar_text);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    /**
     * Walks the tree parent first, then children in order, and a later match overwrites an earlier
     * one, so the result is the last match in that order. The instanceof check in the loop
     * condition ends the walk at leaves.
     */
    private static View findLast(View view, int id) {
        View found = view.getId() == id ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inChild = findLast(((ViewGroup) view).getChildAt(i), id);
            if (inChild != null) found = inChild;
        }
        return found;
    }

    @Test
    public void cartChangesQuantitiesDeletesRowsAndGoesOnToCheckout() throws Exception {
        fillCart();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.cart_recycler_view);
        View screen = cart.findViewById(android.R.id.content), aloe = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Arrays.asList("Aloe Face Wash", "Spirulina Tablets"), Ui.rows(list, R.id.name));
        // A stored price of 3.5 is shown as 28.0, eight times as much. At quantity 1 the point is
        // 2.0 and the subtotal equals the shown price.
        assertEquals(Arrays.asList("28.0", "1", "2.0", "28.0"), Arrays.asList(text(aloe, R.id.price),
                text(aloe, R.id.quantity), text(aloe, R.id.point), text(aloe, R.id.subtotal)));
        // 28.0 for the face wash plus 10 × 8 = 80.0 for the tablets gives 108.0.
        assertEquals("Total: 108.0 Tk. ", text(screen, R.id.cart_total));

        // Two plus taps take the quantity from 1 to 3, which shows points 2 × 3 = 6.0 and subtotal
        // 28 × 3 = 84.0.
        aloe.findViewById(R.id.plus).performClick();
        aloe.findViewById(R.id.plus).performClick();
        Ui.settle();
        assertEquals(Arrays.asList("3", "6.0", "84.0"), Arrays.asList(text(aloe, R.id.quantity), text(aloe, R.id.point),
                text(aloe, R.id.subtotal)));
        // The store keeps unscaled values: quantity 3 and subtotal 3.5 × 3 = 10.5. The shown total
        // becomes 84 + 80 = 164.
        Cart stored = db.getAllCarts().get(0);
        assertEquals(Arrays.asList("3", "10.5"), Arrays.asList(stored.quantity, stored.subtotal));
        assertEquals("Total: 164.0 Tk. ", text(screen, R.id.cart_total));
        // Three minus taps from 3 stop at 1. The third tap leaves the quantity, the stored
        // subtotal 3.5 and the 108.0 total unchanged.
        for (int i = 0; i < 3; i++)
            aloe.findViewById(R.id.minus).performClick();
        Ui.settle();
        stored = db.getAllCarts().get(0);
        assertEquals(Arrays.asList("1", "1", "3.5"), Arrays.asList(text(aloe, R.id.quantity), stored.quantity, stored.subtotal));
        assertEquals("Total: 108.0 Tk. ", text(screen, R.id.cart_total));

        // The delete button asks first, and the neutral button is the one that confirms. Only then
        // does the row leave the list and the store, and the total drops to 28.0.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Ui.settle();
        assertEquals("Item deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Aloe Face Wash"), Ui.rows(list, R.id.name));
        assertEquals(0, db.getCartCount("501"));
        assertEquals("Total: 28.0 Tk. ", text(screen, R.id.cart_total));

        // Checkout replaces the cart screen: Checkout is started and the cart activity finishes.
        cart.findViewById(R.id.btn_checkout).performClick();
        assertEquals(Checkout.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void deletingRowsFarDownALongCartRemovesThoseRows() throws Exception {
        for (int i = 1; i <= 30; i++)
            db.insertCart("" + i, "1", "1", "Item " + i, "1", "", "", "", "", "1");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.cart_recycler_view);
        list.scrollToPosition(29);
        Ui.settle();
        // Fewer than 29 attached children proves the rows are recycled, so a row's child index no
        // longer equals its adapter position. A delete that uses the wrong index would remove the
        // wrong item.
        assertTrue(list.getChildCount() < 29);

        // Deletes the last row, Item 30, through its button. Item 28 stays at position 27
        // afterwards because only later rows shift.
        list.findViewHolderForAdapterPosition(29).itemView.findViewById(R.id.remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Ui.settle();
        // A long-click on a row opens the same confirmation as the delete button.
        list.findViewHolderForAdapterPosition(27).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Ui.settle();
        List<String> names = Ui.rows(list, R.id.name);
        // 28 rows remain. Position 26 is still Item 27, and Item 29 has moved up to 27 in place of
        // the deleted Item 28.
        assertEquals(Arrays.asList(28, "Item 27", "Item 29"), Arrays.asList(names.size(), names.get(26), names.get(27)));
        assertEquals(Arrays.asList(0, 0, 28), Arrays.asList(db.getCartCount("30"), db.getCartCount("28"), db.getAllCartCount()));
        // Every attached row must show the name at its own adapter position, so recycled views are
        // bound to the right data after the removals.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(text(row, R.id.name), names.get(list.getChildAdapterPosition(row)));
        }
    }

    @Test
    public void checkoutRefusesUntickedTermsAnEmptyFieldAndAnEmailWithoutAtAndReportsAFailedRequest() throws Exception {
        // Checkout sends a user who is not signed in to LoginActivity (see
        // checkoutWithoutSignInOpensLogin), so this test signs in first.
        signIn();
        fillCart();
        // A text copy of the server's orders, used below to prove that the failed attempt added
        // none.
        String ordersBefore = ShopServerRule.server().data().getJSONArray("orders").toString();
        Checkout checkout = Robolectric.buildActivity(Checkout.class).setup().get();
        EditText email = (EditText) checkout.findViewById(R.id.email);
        View button = checkout.findViewById(R.id.checkout_now);

        // With the terms box unticked, the click is refused with the terms message.
        button.performClick();
        assertEquals("You must agree to our terms", snack(checkout));
        checkout.findViewById(R.id.agree).performClick();
        ((EditText) checkout.findViewById(R.id.zip)).setText("  ");
        button.performClick();
        assertEquals("All fields are required!", snack(checkout));
        ((EditText) checkout.findViewById(R.id.zip)).setText("1000");
        // An address without @ is refused even when every other field is filled.
        email.setText("rahim.mail.example");
        button.performClick();
        assertEquals("You must insert a valid email address", snack(checkout));

        // Points the checkout request at a path the server answers with 404. ShopServerRule sets
        // the URL back before the next test.
        AppConfig.POST_CHECKOUT = ShopServerRule.missing();
        email.setText("rahim@mail.example");
        button.performClick();
        // snack idles half a second on every poll, so the failure message is seen once Volley has
        // delivered the error.
        Ui.waitUntil(() -> "Checkout failed! Please try again.".equals(snack(checkout)));
        // After a failure the form keeps what the user typed.
        assertEquals("rahim@mail.example", email.getText().toString());

        // Lets any late request finish, so a stray order, cart deletion or started screen would
        // show up in the checks below.
        Ui.settle();
        assertEquals(ordersBefore, ShopServerRule.server().data().getJSONArray("orders").toString());
        assertEquals(2, db.getAllCartCount());
        assertNull(shadowOf(checkout).getNextStartedActivity());

        // The action bar's up arrow goes back to the cart screen and closes Checkout.
        shadowOf(checkout).clickMenuItem(android.R.id.home);
        assertEquals("the arrow opens the cart, as Back does", CartActivity.class.getName(),
                shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void checkoutMakesAnOrderThatMyOrdersShowsAndEmptiesTheCart() throws Exception {
        DashboardActivity dashboard = signIn();
        fillCart();
        // This is the live array inside the server's data, so orders posted later appear in it
        // without reading it again. The new order sits at index before.
        final JSONArray orders = ShopServerRule.server().data().getJSONArray("orders");
        final int before = orders.length();
        Checkout checkout = checkOut();
        // The screen shows 108.0, the scaled cart total. The order sent below carries 13.5, the
        // sum of the stored subtotals 3.5 + 10.
        assertEquals("Total: 108.0 Tk. ", text(checkout.getWindow().getDecorView(), R.id.checkout_total));

        JSONObject order = orders.getJSONObject(before);
        assertEquals(before + 1, orders.length());
        // User 1 and the customer name come from the signed-in member. The other values are what
        // Checkout fills in for that user, with the district taken from the spinner position
        // checkOut chooses.
        assertEquals(Arrays.asList("1", "Rahim Uddin", "13.5", "1", "2", "1", "12 Lake Road, Dhaka"),
                Arrays.asList(order.getString("user_id"), order.getString("customer"), order.getString("grand_total"),
                        order.getString("country_id"), order.getString("district_id"), order.getString("shipping_method"),
                        order.getString("address")));
        // A placed order empties the local cart and goes back to HomeActivity.
        assertEquals(0, db.getAllCartCount());
        assertEquals(HomeActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());

        assertEquals(Arrays.asList("Item: Aloe Face Wash", "Item: Spirulina Tablets"), newestOrderItems(dashboard));
        // My orders lists the user's two seeded orders, then the new one under the code the server
        // gave it.
        assertEquals(Arrays.asList("SC0001", "SC0002", order.getString("sale_code")),
                Ui.rows((RecyclerView) dashboard.findViewById(R.id.recycler_view), R.id.order_id));
    }

    /** Fills Checkout in as the signed-in user, orders the cart and waits till Checkout finishes. */
    private static Checkout checkOut() throws Exception {
        Checkout checkout = Robolectric.buildActivity(Checkout.class).setup().get();
        ((Spinner) checkout.findViewById(R.id.spinnerDistrict)).setSelection(1);
        checkout.findViewById(R.id.agree).performClick();
        checkout.findViewById(R.id.checkout_now).performClick();
        // Checkout finishes only after an order succeeds in these tests. A refused order would
        // instead make waitUntil fail after 20 seconds.
        Ui.waitUntil(() -> checkout.isFinishing());
        return checkout;
    }

    /** Opens the last order that My orders lists and returns its item rows. */
    private static List<String> newestOrderItems(DashboardActivity dashboard) throws Exception {
        RecyclerView myOrders = open(dashboard, R.id.nav_my_order);
        Ui.waitUntil(() -> myOrders.getAdapter() != null);
        // Binds a fresh holder to the last position instead of finding an on-screen row, because
        // the newest order may lie below the visible part of the list.
        RecyclerView.ViewHolder row = myOrders.getAdapter().createViewHolder(myOrders, 0);
        myOrders.getAdapter().bindViewHolder(row, myOrders.getAdapter().getItemCount() - 1);
        row.itemView.findViewById(R.id.see_all).performClick();
        // See all only records an intent for SingleOrder, so the activity is built from that
        // intent.
        SingleOrder single = Robolectric.buildActivity(SingleOrder.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        RecyclerView products = (RecyclerView) single.findViewById(R.id.single_order_recycler_view);
        Ui.waitUntil(() -> products.getAdapter() != null);
        return Ui.rows(products, R.id.name);
    }

    @Test
    public void checkoutWithoutSignInOpensLogin() {
        fillCart();
        Checkout checkout = Robolectric.buildActivity(Checkout.class).setup().get();
        // Without a signed-in session, Checkout opens LoginActivity and finishes itself during
        // setup, with no wait needed.
        assertEquals(LoginActivity.class.getName(), shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void aScannedCodeOpensThatProductsPage() throws Exception {
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        // On start BarcodeActivity launches the scanner. Its intent is read back so the scan
        // result can be delivered to it.
        Intent scan = shadowOf(scanner).getNextStartedActivity();
        // The scanned code AW502 leads to the product page with the plain id 502.
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AW502"));
        // The lookup goes to the server, so the test waits for the activity to finish before
        // reading what it started.
        Ui.waitUntil(() -> scanner.isFinishing());
        Intent page = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SingleProduct.class.getName(), page.getComponent().getClassName());
        assertEquals("502", page.getStringExtra("productId"));
    }

    @Test
    public void anUnknownOrCancelledScanOpensNothing() throws Exception {
        BarcodeActivity scanner = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        // A code that no product has: the activity still finishes but starts nothing.
        shadowOf(scanner).receiveResult(shadowOf(scanner).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "NO-SUCH-CODE"));
        Ui.waitUntil(() -> scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());

        BarcodeActivity cancelled = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        // A cancelled scan finishes the activity at once, so this case is checked without waiting.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());
    }

    @Test
    public void servicesListNarrowsBySearchAndAServiceOpensItsPageAndIsOrderedBesideAProduct() throws Exception {
        DashboardActivity dashboard = signIn();
        RecyclerView list = open(dashboard, R.id.nav_services);
        // The list fills asynchronously; three rows is the whole seeded services list.
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        List<String> all = Arrays.asList("Home Health Check", "Skin Care Session", "Diet Consultation");
        assertEquals(all, Ui.rows(list, R.id.product_name));

        EditText search = (EditText) dashboard.findViewById(R.id.search);
        // The filter ignores case, so SKIN still matches Skin Care Session.
        search.setText("SKIN");
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Skin Care Session"), Ui.rows(list, R.id.product_name));
        // Clearing the search brings back all three services in their original order.
        search.setText("");
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(all, Ui.rows(list, R.id.product_name));

        RecyclerView.ViewHolder skinCare = list.findViewHolderForAdapterPosition(1);
        TextView buy = (TextView) skinCare.itemView.findViewById(R.id.buy);
        // Tapping buy adds the service to the cart and relabels the button.
        buy.performClick();
        assertEquals("Already Added", buy.getText().toString());
        // Rebinding the same holder to a service not in the cart must reset the label, and
        // rebinding it to the added service must set it again. This shows the label is decided on
        // every bind, not left over from a reused view.
        list.getAdapter().bindViewHolder(skinCare, 0);
        assertEquals("a row reused for a service not in the cart", "Add to cart", buy.getText().toString());
        list.getAdapter().bindViewHolder(skinCare, 1);
        assertEquals("Already Added", buy.getText().toString());
        // The service is stored as an ordinary cart row under id 2002, with quantity 1 and
        // subtotal 15.
        Cart stored = db.getAllCarts().get(0);
        assertEquals(Arrays.asList("2002", "Skin Care Session", "1", "15"), Arrays.asList(stored.id, stored.name, stored.quantity,
                stored.subtotal));

        // Tapping a row opens that service's page, which loads from the server, so the test waits
        // for the name to appear.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SingleProduct page = Robolectric.buildActivity(SingleProduct.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        Ui.waitUntil(() -> text(page.getWindow().getDecorView(), R.id.product_name).equals("Home Health Check"));
        assertEquals("160.0", text(page.getWindow().getDecorView(), R.id.product_price));

        db.insertCart("101", "1", "3.5", "Aloe Face Wash", "2", "", "", "", "", "3.5");
        // The service and a product go in one order. The server lowers the service's stock, to 5
        // here, as it does for products.
        checkOut();
        assertEquals(0, db.getAllCartCount());
        assertEquals("5", ShopServerRule.server().data().getJSONArray("services").getJSONObject(1).getString("current_stock"));
        // Items are listed in the order they were added to the cart.
        assertEquals(Arrays.asList("Item: Skin Care Session", "Item: Aloe Face Wash"), newestOrderItems(dashboard));
    }

    @Test
    public void noticesAndAboutUsShowTheServersText() throws Exception {
        DashboardActivity dashboard = signIn();
        RecyclerView notices = open(dashboard, R.id.nav_notices);
        Ui.waitUntil(() -> notices.getAdapter() != null);
        // The three seeded notices, in the server's order.
        assertEquals(Arrays.asList("The office is closed on 16 December.", "New Korean products are in stock.",
                "Withdrawals are paid every Sunday."), Ui.rows(notices, R.id.notice));

        open(dashboard, R.id.nav_about_us);
        // The screen shows the rendered text, not the markup, so the expected value is passed
        // through Html.fromHtml.
        String about = Html.fromHtml(ShopServerRule.server().data().getString("about")).toString();
        Ui.waitUntil(() -> text(dashboard.getWindow().getDecorView(), R.id.about).equals(about));
    }

    @Test
    public void contactSendsTheMessageAndRefusesAnEmptyField() throws Exception {
        DashboardActivity dashboard = signIn();
        open(dashboard, R.id.nav_contact);
        // The live contacts array, so a sent message shows up here without re-reading the data.
        JSONArray contacts = ShopServerRule.server().data().getJSONArray("contacts");
        EditText message = (EditText) dashboard.findViewById(R.id.message);
        ((EditText) dashboard.findViewById(R.id.name)).setText("Rahim Uddin");
        ((EditText) dashboard.findViewById(R.id.email)).setText("rahim@mail.example");

        // Name and email are set but the message is empty. The send is refused with a toast and
        // nothing reaches the server.
        dashboard.findViewById(R.id.send).performClick();
        Ui.settle();
        assertEquals("All Fields Are Required!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, contacts.length());

        message.setText("When is my order delivered?");
        dashboard.findViewById(R.id.send).performClick();
        // Waits until the server has stored the message, then checks that its fields match what
        // was typed.
        Ui.waitUntil(() -> contacts.length() == 1);
        JSONObject sent = contacts.getJSONObject(0);
        assertEquals(Arrays.asList("Rahim Uddin", "rahim@mail.example", "When is my order delivered?"),
                Arrays.asList(sent.getString("name"), sent.getString("email"), sent.getString("message")));
        // After success the message box is cleared, and the toast carries the same text as the
        // server's reply.
        Ui.waitUntil(() -> message.getText().length() == 0);
        assertEquals("Thank you, your message was sent", ShadowToast.getTextOfLatestToast());
    }
}
