/*
 * Robolectric tests check the rules beneath the member screens without going through the drawer.
 * One test adds an order to the fake server's data and opens SingleOrder on it, to show that
 * product_details is read whether it holds a JSON object or an array and that points are totalled
 * per row and overall. The other tests work directly on SQLiteHandler. They show the keys under
 * which the stored user is returned, that lookup lists keep insertion order with ids and names
 * side by side, and that delete empties a table.
 */
package com.telvator.annexworldwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telvator.annexworldwide.activity.SingleOrder;
import com.telvator.annexworldwide.helper.SQLiteHandler;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The rules behind the member screens: SingleOrder's two product_details forms and its points
 * total, the user store's keys, and the lookup lists' id and name order.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRulesTest {

    @Rule
    public ShopServerRule server = new ShopServerRule();

    /**
     * A new handler is made for each test instance. It uses the Robolectric application, so each
     * test starts with its own database.
     */
    private final SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());

    @Test
    public void singleOrderReadsProductDetailsAsObjectOrArrayAndTotalsThePoints() throws Exception {
        // Parsing the seed order's string form gives an independent copy, so changing its sale_id
        // leaves order 0 in the data as it was.
        JSONObject order = new JSONObject(ShopServerRule.server().data().getJSONArray("orders").getJSONObject(0).toString());
        // product_details is a string holding an object. It has two item entries under arbitrary
        // keys and two keys that are not items, total_items and cart_total, which are expected not
        // to show as rows.
        order.put("sale_id", "9").put("product_details", "{\"a1\":{\"id\":\"1003\",\"qty\":\"2\",\"price\":\"11\",\"name\":\"BB Cushion\","
                + "\"product_point\":\"4\",\"subtotal\":\"22\"},\"b2\":{\"id\":\"1302\",\"qty\":\"3\",\"price\":\"0.5\","
                + "\"name\":\"ACI Pure Salt\",\"product_point\":\"1\",\"subtotal\":\"1.5\"},\"total_items\":5,\"cart_total\":\"23.5\"}");
        ShopServerRule.server().data().getJSONArray("orders").put(order);

        SingleOrder fromObject = open("9");
        // The points total is qty times product_point summed over items: 2*4 + 3*1 = 11, shown
        // with an AP suffix in this object form.
        assertEquals("11.0 AP", text(fromObject, R.id.grand_total_point));
        assertEquals(Arrays.asList("Item: BB Cushion", "Item: ACI Pure Salt"), rows(fromObject, R.id.name));
        // The expected unit costs and totals are eight times the stored price and subtotal: 11
        // becomes 88.0, 0.5 becomes 4.0, 22 becomes 176.0 and 1.5 becomes 12.0.
        assertEquals(Arrays.asList("Unit Cost: 88.0 Tk.", "Unit Cost: 4.0 Tk."), rows(fromObject, R.id.unit_cost));
        assertEquals(Arrays.asList("Total: 176.0 Tk.", "Total: 12.0 Tk."), rows(fromObject, R.id.subtotal));
        assertEquals(Arrays.asList("Total Point: 8.0", "Total Point: 3.0"), rows(fromObject, R.id.total_point));

        // Seed order 4 stores product_details as an array. Its rows give 3 + 4 = 7 points, and
        // this form is expected to show no AP suffix.
        SingleOrder fromArray = open("4");
        assertEquals("7.0", text(fromArray, R.id.grand_total_point));
        assertEquals(Arrays.asList("Item: Shefa Black Seed Oil", "Item: Shefa Honey"), rows(fromArray, R.id.name));
        assertEquals(Arrays.asList("Total Point: 3.0", "Total Point: 4.0"), rows(fromArray, R.id.total_point));
    }

    @Test
    public void userStoreGivesBackEveryFieldUnderItsReadersKeys() {
        // The fourteen values follow addUser's parameter order, which MemberNetworkTest's open()
        // also relies on.
        db.addUser("7", "AW1007", "Nasima Khan", "n@mail.example", "3 Hill Road", "01711000007", "1999", "Gold", "12.5",
                "4", "MTJ", "1207", "Rafiq Khan", "Laila Khan");
        HashMap<String, String> expected = new HashMap<>();
        // Father and mother come back under father_name and mother_name, not the user_father and
        // user_mother keys used in the server's member data.
        String[] pairs = {"user_id", "7", "login_name", "AW1007", "user_name", "Nasima Khan", "user_email", "n@mail.example",
                "user_address", "3 Hill Road", "user_cell_no", "01711000007", "nid", "1999", "user_level", "Gold",
                "balance", "12.5", "income_balance", "4", "branch_code", "MTJ", "zip_code", "1207",
                "father_name", "Rafiq Khan", "mother_name", "Laila Khan"};
        for (int i = 0; i < pairs.length; i += 2)
            expected.put(pairs[i], pairs[i + 1]);
        assertEquals(expected, db.getUserDetails());

        db.deleteUser();
        // After deleteUser the details map is empty rather than null.
        assertTrue(db.getUserDetails().isEmpty());
    }

    @Test
    public void lookupListsKeepIdsAndNamesInStep() {
        // Ids are added out of order on purpose. Both lists keep insertion order, not id order, so
        // index i of the names matches index i of the ids.
        db.addState("3", "Sylhet Division");
        db.addState("1", "Dhaka Division");
        db.addState("2", "Chattogram Division");
        assertEquals(Arrays.asList("Sylhet Division", "Dhaka Division", "Chattogram Division"), db.getAllStates());
        assertEquals(Arrays.asList("3", "1", "2"), db.getAllStateIds());
        assertEquals("Dhaka Division", db.getStateById("1"));
        // An unknown id gives an empty string, not null.
        assertEquals("", db.getStateById("9"));

        // Branches keep three parallel lists, names, codes and ids, all in insertion order.
        db.addBranch("2", "Agrabad", "AGB");
        db.addBranch("1", "Motijheel", "MTJ");
        assertEquals(Arrays.asList("Agrabad", "Motijheel"), db.getAllBranchs());
        assertEquals(Arrays.asList("AGB", "MTJ"), db.getAllBranchCodes());
        assertEquals(Arrays.asList("2", "1"), db.getAllBranchIds());
        assertEquals("Motijheel", db.getBranchById("1"));

        // deleteState clears every state, so only the one added afterwards remains.
        db.deleteState();
        db.addState("5", "Khulna Division");
        assertEquals(Arrays.asList("Khulna Division"), db.getAllStates());
    }

    private static SingleOrder open(String saleId) throws Exception {
        // The orderId extra carries the order's sale_id, which is how SingleOrder is pointed at
        // the order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleOrder.class).putExtra("orderId", saleId);
        final SingleOrder order = Robolectric.buildActivity(SingleOrder.class, intent).setup().get();
        // The grand total point text is used as the sign that the order response has been shown.
        Ui.waitUntil(() -> text(order, R.id.grand_total_point).length() > 0);
        return order;
    }

    private static String text(SingleOrder order, int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    private static List<String> rows(SingleOrder order, int id) {
        return Ui.rows((RecyclerView) order.findViewById(R.id.single_order_recycler_view), id);
    }
}
