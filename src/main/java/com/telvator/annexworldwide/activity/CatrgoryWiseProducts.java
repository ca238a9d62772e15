/*
 * Loads a product list into a two-column grid and keeps the toolbar's cart badge current. onCreate
 * builds the dialog, the database and the adapter, then calls getProducts. The Volley response
 * fills productList, which is the same list the adapter holds, and then notifies the adapter.
 * Subclasses change only getProductsUrl, as AllProducts does. Each add or remove callback rebuilds
 * the menu, so the badge is redrawn from the stored cart count.
 */
package com.telvator.annexworldwide.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.Converter;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.adapters.CategoryWiseProductAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.interfaces.AddorRemoveCallbacks;
import com.telvator.annexworldwide.models.CategoryWiseProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of the "categoryId" extra, or else of the "brandId" extra, with a search field on
 * the adapter's filter and the cart badge.
 */
public class CatrgoryWiseProducts extends AppCompatActivity implements AddorRemoveCallbacks {

    /**
     * Created in onCreate before getProducts runs; getProducts shows it and both listeners dismiss
     * it.
     */
    private ProgressDialog pDialog;
    /**
     * Used only to read the cart count when the menu is built.
     */
    private SQLiteHandler db;
    private CategoryWiseProductAdapter adapter;
    /**
     * Shared with the adapter; each call of getProducts appends to it.
     */
    private List<CategoryWiseProduct> productList = new ArrayList<>();

    /**
     * A "categoryId" extra wins when both extras are set; the brand URL is used only when it is
     * absent.
     */
    protected String getProductsUrl() {
        String categoryId = getIntent().getStringExtra("categoryId");
        if (categoryId != null)
            return AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + categoryId;
        return AppConfig.GET_PRODUCT_BY_BRAND_LIMIT + getIntent().getStringExtra("brandId");
    }

    /**
     * Must run after onCreate has set pDialog and adapter, because both are used here and in the
     * callbacks.
     */
    public void getProducts() {
        pDialog.setMessage("Getting data ...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, getProductsUrl(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure still leaves the screen usable.
                pDialog.dismiss();

                try {
                    JSONArray array = new JSONArray(response);
                    // A missing key throws partway through the loop; rows added before it stay in
                    // productList, but the notify below is not reached.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CategoryWiseProduct product = new CategoryWiseProduct();
                        product.id = object.getString("product_id");
                        product.name = object.getString("title");
                        product.point = object.getString("point");
                        product.price = object.getString("sale_price");
                        product.stock = object.getString("current_stock");
                        // The thumbnail path is built from the id, so product "42" gets the image
                        // file product_42_1_thumb.png.
                        product.pic = "https://store.example/uploads/product_image/product_" + product.id + "_1_thumb.png";
                        productList.add(product);
                    }
                    // One notify after the whole array, not one per row.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed on failure too, because the dialog is not cancelable and would
                // otherwise keep covering the screen.
                pDialog.dismiss();
                error.printStackTrace();
            }
        });

        // The tag lets the queue's cancelAll find this request.
        AppController.getInstance().addToRequestQueue(strReq, "req_category_wise_products");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catrgory_wise_products);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        pDialog = new ProgressDialog(this);
        // Not cancelable, so Back cannot dismiss it while the request runs.
        pDialog.setCancelable(false);

        db = new SQLiteHandler(getApplicationContext());

        // The adapter shares productList, so rows added by the response show after a notify.
        adapter = new CategoryWiseProductAdapter(this, productList);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two products per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);

        EditText searchInput = (EditText) findViewById(R.id.search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the whole current text to the filter, not just the characters
                // typed.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Called last, once the adapter and the dialog exist.
        getProducts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        MenuItem itemCart = menu.findItem(R.id.action_cart);
        // Read again each time the menu is built, so the badge follows the stored cart.
        int count = db.getAllCartCount();
        itemCart.setIcon(Converter.convertLayoutToImage(CatrgoryWiseProducts.this, count,
                R.drawable.ic_shopping_cart_white_24dp));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(CatrgoryWiseProducts.this, CartActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAddProduct() {
        // Makes the system call onCreateOptionsMenu again, which redraws the badge with the new
        // count.
        invalidateOptionsMenu();
    }

    @Override
    public void onRemoveProduct() {
        // Works as for an added product: the badge is redrawn from the database count.
        invalidateOptionsMenu();
    }
}
