/*
 * Exercises SQLiteHandler's cart table directly, with no screen involved. It covers counting rows
 * per product id and in all, summing subtotals, updating one row's quantity and subtotal, and
 * deleting rows.
 */
package com.telvator.annexworldwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.Cart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The rules the shop's screens rest on: the cart store. */
@RunWith(RobolectricTestRunner.class)
public class ShopRulesTest {

    @Test
    public void theCartStoreCountsTotalsUpdatesAndDeletesByProduct() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteHandler db = new SQLiteHandler(app);
        // Arguments are id, quantity, price, name, point, two blanks, picture, a blank, then
        // subtotal, as the read-back below confirms.
        db.insertCart("101", "1", "3.5", "Aloe Face Wash", "2", "", "", "product_101.png", "", "3.5");
        db.insertCart("502", "1", "12.5", "Omega-3 Capsules", "5", "", "", "product_502.png", "", "12.5");
        assertEquals(1, db.getCartCount("101"));
        assertEquals(0, db.getCartCount("999"));
        assertEquals(2, db.getAllCartCount());
        // The total adds the subtotals: 3.5 + 12.5 = 16.0.
        assertEquals(16.0, db.getTotalPrice(), 1e-9);

        // Only the quantity and subtotal change, and the total becomes 10.5 + 12.5 = 23.0.
        db.updateCart("101", "3", "10.5");
        Cart aloe = db.getAllCarts().get(0);
        assertEquals(Arrays.asList("101", "3", "3.5", "Aloe Face Wash", "2", "product_101.png", "10.5"),
                Arrays.asList(aloe.id, aloe.quantity, aloe.price, aloe.name, aloe.point, aloe.pic, aloe.subtotal));
        assertEquals(23.0, db.getTotalPrice(), 1e-9);

        db.deleteSingleCart("101");
        List<Cart> left = db.getAllCarts();
        assertEquals(1, left.size());
        assertEquals("502", left.get(0).id);
        // Removes the row as deleteSingleCart does, and also shows the deletion toast.
        db.deleteItemRecord("502", app);
        assertEquals("Item deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getAllCartCount());
        // An empty table totals 0.0.
        assertEquals(0.0, db.getTotalPrice(), 0);
        assertTrue(db.getAllCarts().isEmpty());
    }
}
