/*
 * Shows one past order. It fetches the order by the id passed in the launching intent and fills
 * the address and contact fields, turning country, state and district ids into names through the
 * local SQLite handler. It then lists the order's product lines vertically. getOrderDetails sends
 * the Volley GET, and its response handler passes the product_details string to
 * prepareRecyclerView. That method parses a JSON object or array into OrderProductDetails rows and
 * scales the prices. It also sums points into grand_total_point and leaves a label in
 * string_grand_total_point, which the handler then displays. The action bar holds a cart badge
 * drawn from the database count.
 */
package com.telvator.annexworldwide.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.Converter;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.adapters.OrderProductDetailsAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.OrderProductDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleOrder extends AppCompatActivity {

    /**
     * Shared by showDialog and hideDialog. onCreate makes it non-cancelable, so it stays up until
     * the order request returns a response or an error.
     */
    private ProgressDialog pDialog;

    private SQLiteHandler db;

    /**
     * Filled from the top-level fields of the order response. All are looked up in onCreate before
     * getOrderDetails runs, so the response handler can write to them.
     */
    TextView countryView, zipView, stateView, cityView, phoneView, emailView, grandTotalView, grandTotalPointView;

    private OrderProductDetailsAdapter orderProductDetailsAdapter;

    private Toolbar toolbar;

    private RecyclerView singleOrderRecyclerView;

    private RecyclerView.LayoutManager singleOrderLayoutManager;

    private List<OrderProductDetails> orderProductDetailsList;

    String orderId;

    /**
     * Label that prepareRecyclerView produces for the points total: either the summed value or
     * "Point not available". The response handler reads it right after each prepareRecyclerView
     * call.
     */
    public String string_grand_total_point = "";

    private static int cart_count;

    /**
     * Running sum of quantity times product_point over every product line parsed so far.
     * prepareRecyclerView adds to it and never resets it, so each call builds on what earlier
     * calls left.
     */
    public float grand_total_point = 0;

    /**
     * Checks isShowing first so repeated calls don't stack a second show.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so both the success and error listeners can call it
     * unconditionally.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Requests the order whose id onCreate read from the intent and shows the progress dialog
     * until the reply arrives. Both the success and error listeners close the dialog first.
     */
    public void getOrderDetails() {
        pDialog.setMessage("Getting data ...");
        showDialog();

        // The order id is appended directly to the AppConfig base URL. A null orderId becomes the
        // text "null" through string concatenation.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.GET_SINGLE_ORDER + orderId, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    // The body must be a JSON array of order objects. Any other body throws
                    // JSONException, which is only printed, and the views stay as laid out.
                    JSONArray array = new JSONArray(response);

                    // Every element overwrites the same views, so with several elements the last
                    // one's values remain. Its product rows replace the list each time, while
                    // grand_total_point keeps adding up.
                    for (int i = 0; i<array.length(); i++) {

                        JSONObject o = array.getJSONObject(i);

                        // Country, district and state arrive as ids and are resolved to names by
                        // lookups in the local database.
                        countryView.setText(db.getCountryById(o.getString("country_id")));
                        cityView.setText(db.getDistrictById(o.getString("district_id")));
                        zipView.setText(o.getString("zip_code"));
                        stateView.setText(db.getStateById(o.getString("state_id")));
                        emailView.setText(o.getString("user_email"));
                        phoneView.setText(o.getString("user_cell_no"));
                        grandTotalView.setText(o.getString("grand_total"));
                        // product_details is a string holding nested JSON, either an object of
                        // product objects or an array of them. prepareRecyclerView tells the two
                        // apart by the first character.
                        String products = o.getString("product_details");

                        prepareRecyclerView(products);

                        // Must follow prepareRecyclerView, because that call sets
                        // string_grand_total_point for this order's products.
                        grandTotalPointView.setText(string_grand_total_point);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the dialog is closed and the trace printed. The
                // views keep their layout defaults.
                hideDialog();
                error.printStackTrace();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_get_all_order_details");
    }

    /**
     * Both invalidate overrides route to the AppCompat delegate. It rebuilds the menu and so
     * re-runs onCreateOptionsMenu, which redraws the cart badge from the database.
     */
    @Override
    public void supportInvalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Window feature requests likewise go through the AppCompat delegate.
     */
    @Override
    public boolean supportRequestWindowFeature(int featureId) {
        return getDelegate().requestWindowFeature(featureId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_order);

        //Toolbar + Status bar customization
        //Toolbar Home button
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));
        getSupportActionBar().getThemedContext();
        toolbar.setTitleTextColor(Color.WHITE);
        // The stock AppCompat back arrow is tinted with SRC_ATOP, so its shape keeps its alpha
        // while taking the album_title_light color.
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources().getColor(R.color.album_title_light), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);

        //ToolBar status bar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor exists only from API 21, hence the version check. The color only
            // shows once the window is flagged to draw system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        //Progress dialog
        pDialog = new ProgressDialog(this);
        // Non-cancelable, so the back key cannot close the dialog while the order loads.
        pDialog.setCancelable(false);

        //SQLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // Read before getOrderDetails runs at the end of onCreate, which builds its URL from this
        // value.
        orderId = getIntent().getStringExtra("orderId");

        countryView =(TextView)findViewById(R.id.country);
        cityView =(TextView)findViewById(R.id.city);
        emailView =(TextView)findViewById(R.id.email);
        grandTotalView =(TextView)findViewById(R.id.grand_total);
        grandTotalPointView =(TextView)findViewById(R.id.grand_total_point);
        phoneView =(TextView)findViewById(R.id.phone);
        zipView =(TextView)findViewById(R.id.zip);
        stateView =(TextView)findViewById(R.id.state);

        // Called last so every TextView, the database handler and the dialog already exist when
        // the response arrives.
        getOrderDetails();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        MenuItem menuItem = menu.findItem(R.id.action_cart);

        // The badge count is read from the database each time the menu is built, not from a cached
        // field.
        int items = db.getAllCartCount();

        // Converter renders the count onto the cart icon, and the returned drawable becomes the
        // menu item's icon.
        menuItem.setIcon(Converter.convertLayoutToImage(SingleOrder.this, items, R.drawable.ic_shopping_cart_white_24dp));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId()) {
            // The toolbar up arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_cart:
                startActivity(new Intent(SingleOrder.this, CartActivity.class));
                // finish removes this screen, so backing out of the cart does not return to this
                // order.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses the product_details string into OrderProductDetails rows and binds them to a new
     * adapter on the list. As a side effect it updates grand_total_point and
     * string_grand_total_point. The order response handler calls it once per order element.
     */
    public void prepareRecyclerView(String json) {
        //Initialize RecyclerView
        //Set a LayoutManager to RecyclerView
        singleOrderRecyclerView = (RecyclerView)findViewById(R.id.single_order_recycler_view);

        if(singleOrderRecyclerView != null)
            singleOrderRecyclerView.setHasFixedSize(true);

        // Vertical, non-reversed list. A fresh layout manager is set on every call.
        singleOrderLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false);
        singleOrderRecyclerView.setLayoutManager(singleOrderLayoutManager);

        // A new list per call means rows from an earlier call are dropped once the new adapter is
        // set.
        orderProductDetailsList = new ArrayList<>();

        // Only the first character picks the format: '{' for an object, '[' for an array. Anything
        // else adds no rows and sets no adapter. An empty string throws
        // StringIndexOutOfBoundsException here.
        char ch = json.charAt(0);

        String qty;
        float price;
        String name;
        float subtotal;

        String perProductPoint_string;
        String totalPoint_string;
        String grandTotalPoint_string;

        if (ch == '{'){
            try {
                JSONObject jo = new JSONObject(json);
                JSONObject element;
                // Keys are visited in the iterator's order, and that order becomes the row order.
                Iterator iterator = jo.keys();
                String currentKey;
                while (iterator.hasNext()) {
                    currentKey = (String)iterator.next();
                    // Values that are not JSONObjects are skipped, so scalar entries beside the
                    // product objects add no row.
                    if (jo.get(currentKey) instanceof JSONObject) {
                        element = jo.getJSONObject(currentKey);

                        qty = element.getString("qty");
                        // Price and subtotal are parsed as floats and multiplied by 8 before
                        // display. For example, "12.5" becomes 100.0 and is shown as "100.0 Tk.".
                        // A non-numeric value throws NumberFormatException, which the
                        // JSONException handler does not catch.
                        price = Float.parseFloat(element.getString("price")) * 8;
                        name = element.getString("name");
                        subtotal = Float.parseFloat(element.getString("subtotal")) * 8;

                        // Points are optional per product. When product_point is present, the line
                        // total is qty times points: qty "2" and point "15" give "30.0", and 30.0
                        // is added to grand_total_point.
                        if (element.has("product_point")) {
                            perProductPoint_string = element.getString("product_point");
                            float totalPoint_float = Float.parseFloat(qty) * Float.parseFloat(perProductPoint_string);
                            totalPoint_string = totalPoint_float+"";
                            grand_total_point = grand_total_point + totalPoint_float;
                            // In this branch the running total is labelled with " AP", for example
                            // "30.0 AP".
                            grandTotalPoint_string = grand_total_point + " AP";
                        } else {
                            // A product without points sets all three labels to the fallback text.
                            // So a missing point on the last product replaces any total label
                            // built from earlier products.
                            perProductPoint_string = "Point not available";
                            totalPoint_string = "Point not available";
                            grandTotalPoint_string = "Point not available";
                        }

                        // Written on each pass, so the label that survives is the one from the
                        // last object processed.
                        string_grand_total_point = grandTotalPoint_string;

                        // Price and subtotal get the " Tk." suffix here. qty and the point strings
                        // are passed as given.
                        OrderProductDetails orderProductDetails = new OrderProductDetails(name, qty, price + " Tk.", subtotal + " Tk.", perProductPoint_string, totalPoint_string);

                        orderProductDetailsList.add(orderProductDetails);
                    }
                }

                // The adapter is created only after the whole loop, so a JSONException part-way
                // leaves this call's rows unbound.
                orderProductDetailsAdapter = new OrderProductDetailsAdapter(getApplicationContext(), orderProductDetailsList);
                singleOrderRecyclerView.setAdapter(orderProductDetailsAdapter);
                orderProductDetailsAdapter.notifyDataSetChanged();
            }
            catch (JSONException e) { e.printStackTrace(); }

        } else if (ch == '['){
            try {
                // Same per-product steps as the object branch, taken in array order.
                JSONArray array = new JSONArray(json);
                for (int i=0; i<array.length(); i++) {
                    JSONObject element = array.getJSONObject(i);

                    qty = element.getString("qty");
                    price = Float.parseFloat(element.getString("price")) * 8;
                    name = element.getString("name");
                    subtotal = Float.parseFloat(element.getString("subtotal")) * 8;

                    if (element.has("product_point")) {
                        perProductPoint_string = element.getString("product_point");
                        float totalPoint_float = Float.parseFloat(qty) * Float.parseFloat(perProductPoint_string);
                        totalPoint_string = totalPoint_float+"";
                        grand_total_point = grand_total_point + totalPoint_float;
                        // Here the running total is stored without a suffix, for example "30.0",
                        // unlike the " AP" label in the object branch.
                        grandTotalPoint_string = grand_total_point + "";
                    } else {
                        perProductPoint_string = "Point not available";
                        totalPoint_string = "Point not available";
                        grandTotalPoint_string = "Point not available";
                    }

                    string_grand_total_point = grandTotalPoint_string;

                    OrderProductDetails orderProductDetails = new OrderProductDetails(name, qty, price + " Tk.", subtotal + " Tk.", perProductPoint_string, totalPoint_string);

                    orderProductDetailsList.add(orderProductDetails);
                }

                orderProductDetailsAdapter = new OrderProductDetailsAdapter(getApplicationContext(), orderProductDetailsList);
                singleOrderRecyclerView.setAdapter(orderProductDetailsAdapter);
                orderProductDetailsAdapter.notifyDataSetChanged();
            }
            catch (JSONException e) { e.printStackTrace(); }
        }
    }
}
