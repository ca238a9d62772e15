/*
 * Robolectric tests that build HomeActivity while ShopServerRule supplies the server's data. The
 * first test waits until all eight product rows have adapters. It then checks the slide count,
 * checks that each row shows the first six titles of its category in the server's order, and
 * checks that a row holder rebound to another product drops the added label. The second test stops
 * the shared Volley queue so that requests stay pending, recreates the activity, and checks that
 * the old loading dialog closed and that the new screen still finishes loading and shows the
 * network toast.
 */
package com.telvator.annexworldwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.telvator.annexworldwide.activity.HomeActivity;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * HomeActivity against the server's stand-in: the slides and each of the eight rows, whose reused
 * rows show the cart state afresh, and a rotation while it loads. Also the start that prints the
 * first screen (README).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    @Test
    public void eachRowShowsItsCategorysProducts() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Row ids and category ids are parallel arrays: rowIds[r] must show the products whose
        // category equals categories[r], for example the korean row and category 10.
        final int[] rowIds = {R.id.recycler_view, R.id.korean_recycler_view, R.id.cosmatics_recycler_view,
                R.id.cloths_recycler_view, R.id.tour_recycler_view, R.id.shefa_recycler_view,
                R.id.aci_recycler_view, R.id.other_recycler_view};
        String[] categories = {"5", "10", "1", "4", "11", "12", "13", "9"};
        // The condition holds only once all eight rows have adapters, so any single row still
        // without one keeps the test waiting.
        Ui.waitUntil(() -> {
            for (int id : rowIds)
                if (((RecyclerView) home.findViewById(id)).getAdapter() == null) return false;
            return true;
        });
        Ui.settle();

        ViewPagerEx pager = (ViewPagerEx) home.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        InfinitePagerAdapter slides = (InfinitePagerAdapter) pager.getAdapter();
        System.out.print("Slides:");
        // getRealCount is the slide count without the infinite adapter's wrapping, so it can be
        // compared with the length of the sliders array.
        for (int i = 0; i < slides.getRealCount(); i++)
            System.out.print(" " + slides.getRealAdapter().getSliderView(i).getDescription());
        System.out.println();
        assertEquals(ShopServerRule.server().data().getJSONArray("sliders").length(), slides.getRealCount());

        JSONArray products = ShopServerRule.server().data().getJSONArray("products");
        for (int r = 0; r < rowIds.length; r++) {
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < products.length(); i++) {
                JSONObject p = products.getJSONObject(i);
                // Only the first six matches in array order are expected, so a category with eight
                // products expects six titles.
                if (p.getString("category").equals(categories[r]) && expected.size() < 6) expected.add(p.getString("title"));
            }
            List<String> shown = Ui.rows((RecyclerView) home.findViewById(rowIds[r]), R.id.product_name);
            System.out.println("Category " + categories[r] + ": " + shown);
            assertEquals(expected, shown);
        }

        for (int id : rowIds) {
            RecyclerView row = (RecyclerView) home.findViewById(id);
            // Position 0 must have a bound holder; clicking its buy text must mark that product as
            // added.
            RecyclerView.ViewHolder holder = row.findViewHolderForAdapterPosition(0);
            TextView buy = (TextView) holder.itemView.findViewById(R.id.buy);
            buy.performClick();
            assertEquals("Already Added", buy.getText().toString());
            // Rebinding the same holder to position 1 acts like recycling. The label must follow
            // the new product's cart state rather than keep the previous one.
            row.getAdapter().bindViewHolder(holder, 1);
            assertEquals("a row reused for a product not in the cart", "Add to cart", buy.getText().toString());
        }
    }

    @Test
    public void rotatingWhileHomeLoadsDropsTheOldScreensRequestsAndClosesItsDialog() throws Exception {
        // The slider URL is swapped for ShopServerRule.missing() before the activity starts, and
        // the screen is later expected to show the network toast.
        AppConfig.URL_GET_SLIDEERS = ShopServerRule.missing();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Stopping the queue keeps every request unsent, so the first activity is still loading
        // when it is recreated.
        queue.stop();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Recreating destroys the first activity before any reply has come; its loading dialog
        // must already be closed by then.
        controller.recreate();
        assertFalse(loading.isShowing());
        // Restarting the queue lets pending requests run. The new screen's korean row getting an
        // adapter shows that its own requests completed.
        queue.start();
        final RecyclerView korean = (RecyclerView) controller.get().findViewById(R.id.korean_recycler_view);
        Ui.waitUntil(() -> korean.getAdapter() != null);
        Ui.settle();
        assertEquals("network issue: please enable wifi/mobile data", ShadowToast.getTextOfLatestToast());
    }
}
