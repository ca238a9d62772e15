/*
 * Drives the shop's browsing screens under Robolectric with native graphics and compares what they
 * list against the seed JSON in ShopServerRule, read back through titles() and column().
 * Robolectric only records the intents an activity starts, so follow() takes the next recorded
 * intent, asserts its class and builds that activity from it. Lists fill after the server answers,
 * so tests idle the main looper or poll with Ui.waitUntil before reading rows. The cart lives in
 * SQLiteHandler, and assertBadge checks the toolbar's cart icon bitmap against that stored count.
 */
package com.telvator.annexworldwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvator.annexworldwide.activity.AllProducts;
import com.telvator.annexworldwide.activity.CartActivity;
import com.telvator.annexworldwide.activity.CatrgoryWiseProducts;
import com.telvator.annexworldwide.activity.DashboardActivity;
import com.telvator.annexworldwide.activity.HomeActivity;
import com.telvator.annexworldwide.activity.SingleProduct;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The shop's browsing screens against the server's stand-in: no connection on Home, a row's
 * "see more" with its search and reused rows, brands, categories, all products, the product page
 * and a row's buy button with the cart badge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopBrowseTest {

    /**
     * Its data() is the seed that the expected lists are built from.
     */
    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void withNoConnectionHomeShowsRetryWhichStartsItAgain() {
        // A disconnected WiFi network info is set instead of none, so the screen must check the
        // connection state, not just whether a network exists.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the connection check posted during startup run before the view's visibility is
        // read.
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_connection_view).getVisibility());

        home.findViewById(R.id.btn_retry).performClick();
        // Retry finishes Home and starts it again with its own intent, which restarts loading.
        assertTrue(home.isFinishing());
        assertEquals(home.getIntent(), shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void seeMoreShowsTheCategoryAndItsSearchNarrowsByName() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        // The Korean "see more" leads to category 10, as the expected titles show.
        home.findViewById(R.id.see_more_korean).performClick();
        CatrgoryWiseProducts products = follow(home, CatrgoryWiseProducts.class);
        List<String> korean = titles("category", "10");
        assertEquals(korean, shown(products));

        EditText search = (EditText) products.findViewById(R.id.search);
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.recycler_view);
        search.setText("mask");
        // Typing "mask" leaves one product; the wait covers the filter being applied
        // asynchronously.
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("Green Tea Sheet Mask"), Ui.rows(list, R.id.product_name));
        search.setText("");
        // Clearing the search brings back the whole category in the original order.
        Ui.waitUntil(() -> list.getAdapter().getItemCount() == korean.size());
        assertEquals(korean, Ui.rows(list, R.id.product_name));

        RecyclerView.ViewHolder first = row(list, 0);
        TextView buy = (TextView) first.itemView.findViewById(R.id.buy);
        buy.performClick();
        assertEquals("Already Added", buy.getText().toString());
        // Rebinding the same holder to position 1 checks that the label comes from each binding
        // and is not left over from the previous product.
        list.getAdapter().bindViewHolder(first, 1);
        assertEquals("a row reused for a product not in the cart", "Add to cart", buy.getText().toString());
    }

    @Test
    public void aBrandFromTheDrawerShowsThatBrandsProducts() throws Exception {
        DashboardActivity dashboard = dashboard(R.id.nav_brands);
        // The fragment's root view is itself the RecyclerView.
        final RecyclerView list = (RecyclerView) dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame).getView();
        Ui.waitUntil(() -> list.getAdapter() != null);
        assertEquals(column("brands", "name"), Ui.rows(list, R.id.brand_name));

        row(list, 1).itemView.performClick();
        // The second brand's id selects products by their brand key.
        assertEquals(titles("brand", column("brands", "id").get(1)), shown(follow(dashboard, CatrgoryWiseProducts.class)));
    }

    @Test
    public void aCategoryFromTheDrawerShowsItsProducts() throws Exception {
        DashboardActivity dashboard = dashboard(R.id.nav_categories);
        // The root view here is a ListView whose items are the category names as strings.
        final ListView list = (ListView) dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_frame).getView();
        Ui.waitUntil(() -> list.getAdapter() != null);
        ListAdapter names = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < names.getCount(); i++) shown.add((String) names.getItem(i));
        assertEquals(column("categories", "name"), shown);

        int shefa = shown.indexOf("Shefa");
        // performItemClick needs a row view, so one is made with getView; "Shefa" maps to category
        // 12.
        list.performItemClick(names.getView(shefa, null, list), shefa, shefa);
        assertEquals(titles("category", "12"), shown(follow(dashboard, CatrgoryWiseProducts.class)));
    }

    @Test
    public void allProductsFromTheDrawerShowsEveryProduct() throws Exception {
        DashboardActivity dashboard = dashboard(R.id.nav_all_products);
        // Every seed product, in the seed's order.
        assertEquals(column("products", "title"), shown(follow(dashboard, AllProducts.class)));
    }

    @Test
    public void theProductPageShowsTheProductAndAddsItToTheCartOnce() throws Exception {
        HomeActivity home = home();
        // The first Korean row opens its product page.
        row((RecyclerView) home.findViewById(R.id.korean_recycler_view), 0).itemView.performClick();
        SingleProduct page = follow(home, SingleProduct.class);
        final RecyclerView related = (RecyclerView) page.findViewById(R.id.single_page_recycler_view);
        Ui.waitUntil(() -> related.getAdapter() != null);
        assertEquals("Snail Essence", text(page, R.id.product_name));
        assertEquals("AW1001", text(page, R.id.product_code));
        // The price shows as a double, so "112.0".
        assertEquals("112.0", text(page, R.id.product_price));
        assertEquals("15 item(s)", text(page, R.id.product_stock));
        assertEquals("Korean snail mucin essence, 100 ml.", text(page, R.id.product_description).trim());
        assertEquals(titles("category", "10"), Ui.rows(related, R.id.product_name));

        assertBadge(page, 0);
        page.findViewById(R.id.fab).performClick();
        assertEquals("Added to Cart", snack(page));
        // The cart row is keyed by "1001".
        assertEquals(1, db().getCartCount("1001"));
        assertBadge(page, 1);
        // A second tap keeps one cart row and reports that it is already added.
        page.findViewById(R.id.fab).performClick();
        assertEquals("Already Added", snack(page));
        assertEquals(1, db().getAllCartCount());

        // The third cosmetics row is a product with zero stock.
        row((RecyclerView) home.findViewById(R.id.cosmatics_recycler_view), 2).itemView.performClick();
        final SingleProduct none = follow(home, SingleProduct.class);
        // Waits on the stock text because the page loads the product asynchronously.
        Ui.waitUntil(() -> text(none, R.id.product_stock).equals("0 item(s)"));
        none.findViewById(R.id.fab).performClick();
        assertEquals("Outof stock!", snack(none));
        assertEquals(1, db().getAllCartCount());

        // The home arrow only finishes the page; no new activity is started.
        shadowOf(none).clickMenuItem(android.R.id.home);
        assertTrue("the arrow goes back to home", none.isFinishing());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void aRowsBuyButtonAddsTheProductAndTheBadgeOpensTheCart() throws Exception {
        HomeActivity home = home();
        assertBadge(home, 0);
        TextView buy = (TextView) row((RecyclerView) home.findViewById(R.id.korean_recycler_view), 0).itemView.findViewById(R.id.buy);
        buy.performClick();
        assertEquals("Already Added", buy.getText().toString());
        assertEquals(1, db().getCartCount("1001"));
        assertBadge(home, 1);

        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_cart, 0);
        // The cart toolbar action starts CartActivity.
        assertEquals(CartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static SQLiteHandler db() {
        // Each call opens a handler on the same application database, so all calls see the same
        // rows.
        return new SQLiteHandler(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static HomeActivity home() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Both Home lists must have adapters before rows can be picked from either.
        Ui.waitUntil(() -> ((RecyclerView) home.findViewById(R.id.korean_recycler_view)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.cosmatics_recycler_view)).getAdapter() != null);
        return home;
    }

    /** Signs a user in (stored as LoginActivity stores one) and picks a drawer item. */
    private static DashboardActivity dashboard(int navItem) throws Exception {
        // Stored in the field order addUser takes, then the session is marked logged in.
        db().addUser("1", "AW1001", "Rahim Uddin", "rahim@mail.example", "12 Lake Road, Dhaka", "01711000001",
                "1990123456789", "Diamond", "500", "320", "MTJ", "1000", "Karim Uddin", "Amena Begum");
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Lets the dashboard's startup work run before the drawer item is fired.
        idle();
        ((NavigationView) dashboard.findViewById(R.id.dashboard_nav_view)).getMenu().performIdentifierAction(navItem, 0);
        Ui.settle();
        return dashboard;
    }

    /** The activity that "from" started last, asserted to be a cls, built from its intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Reading the next started intent removes it from the shadow's queue, which is why a later
        // check for a further intent can return null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the recorded intent passes its extras, such as the category or product to
        // show.
        T started = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return started;
    }

    /** The product names a CatrgoryWiseProducts screen lists once the server has answered. */
    private static List<String> shown(Activity products) throws Exception {
        final RecyclerView list = (RecyclerView) products.findViewById(R.id.recycler_view);
        // Zero rows means the server has not answered yet.
        Ui.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return Ui.rows(list, R.id.product_name);
    }

    /** The list's row at position as laid out on screen. */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Idling lets layout run; findViewHolderForAdapterPosition returns null for a row not laid
        // out.
        idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the Snackbar shown last. */
    private static String snack(Activity activity) {
        // A full second lets the Snackbar finish showing before the view tree is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        // The last TextView found is taken as the latest Snackbar; an empty list throws.
        return found.get(found.size() - 1).getText().toString();
    }

    private static void collect(View view, List<TextView> found) {
        // Walks the whole decor view tree depth first, collecting every Snackbar text view.
        if (view.getId() == android.support.design.R.id.snackbar_text) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
    }

    /** The toolbar's cart icon is the badge drawn for count, and the cart holds count rows. */
    private static void assertBadge(Activity activity, int count) {
        idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        BitmapDrawable icon = (BitmapDrawable) menu.findItem(R.id.action_cart).getIcon();
        // The icon must match the badge drawn for count and differ from the one drawn for count +
        // 1, which proves the icon shows the number.
        BitmapDrawable expected = (BitmapDrawable) Converter.convertLayoutToImage(activity, count, R.drawable.ic_shopping_cart_white_24dp);
        BitmapDrawable other = (BitmapDrawable) Converter.convertLayoutToImage(activity, count + 1, R.drawable.ic_shopping_cart_white_24dp);
        assertTrue(icon.getBitmap().sameAs(expected.getBitmap()));
        assertFalse(icon.getBitmap().sameAs(other.getBitmap()));
        // The badge must agree with the rows stored in the cart.
        assertEquals(count, db().getAllCartCount());
    }

    /** Titles of the seed's products whose key is value, in the server's order. */
    private static List<String> titles(String key, String value) throws Exception {
        JSONArray products = ShopServerRule.server().data().getJSONArray("products");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            // Compares as strings, so value must match the seed's text exactly.
            if (p.getString(key).equals(value)) titles.add(p.getString("title"));
        }
        return titles;
    }

    private static List<String> column(String table, String key) throws Exception {
        JSONArray rows = ShopServerRule.server().data().getJSONArray(table);
        List<String> values = new ArrayList<>();
        // Reads one field from every row of a seed table, in order.
        for (int i = 0; i < rows.length(); i++) values.add(rows.getJSONObject(i).getString(key));
        return values;
    }
}
