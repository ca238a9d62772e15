/*
 * Shows one product fetched by the id from the launching intent, then a horizontal strip of
 * products from the same category. A floating button lets the user put the product into the local
 * SQLite cart. getProductDetails loads the product, fills the views and fields such as itemId,
 * salePrice, point and currentStock, and starts the image load. Only then does it call
 * getCategoryProductsDetails, which needs the category just stored. The button reads those fields
 * and the cart table, and onAddProduct and onRemoveProduct invalidate the menu so
 * onCreateOptionsMenu redraws the cart badge from the database count.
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
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvator.annexworldwide.Converter;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.adapters.ProductWiseCategoryProductsAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.interfaces.AddorRemoveCallbacks;
import com.telvator.annexworldwide.models.ProductWiseCategoryProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleProduct extends AppCompatActivity implements AddorRemoveCallbacks {

    /**
     * Shown only for the main product request. onCreate makes it non-cancelable, so it stays until
     * that request succeeds or fails.
     */
    private ProgressDialog pDialog;

    private SQLiteHandler db;

    ImageView productImage;
    /**
     * Looked up in onCreate before getProductDetails is called, so its response handler can write
     * to them.
     */
    TextView productNameView, stockView, codeView, pointView, priceView, descriptionView;

    private ProductWiseCategoryProductsAdapter productWiseCategoryProductsAdapter;

    private Toolbar toolbar;

    private RecyclerView singleProductRecyclerView;

    private RecyclerView.LayoutManager singleProductLayoutManager;

    private List<ProductWiseCategoryProduct> productWiseCategoryProductsList;

    /**
     * Copied from the product response. The cart button reads itemId, title, point and salePrice,
     * so they are null until getProductDetails succeeds.
     */
    String itemId, title, description, point, price, salePrice, imageUrl, category, code, stockLabel;

    String productId;

    /**
     * Stays 0 until the response is parsed, so tapping the button before then reports the product
     * as out of stock.
     */
    int currentStock;

    private static int cart_count;

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Re-reads the full cart count from the database and invalidates the menu, which makes
     * onCreateOptionsMenu rebuild the badge.
     */
    @Override
    public void onAddProduct() {
        // cart_count is only updated here and in onRemoveProduct; the badge itself is drawn from db
        // in onCreateOptionsMenu.
        cart_count = db.getAllCartCount();

        invalidateOptionsMenu();
    }

    /**
     * Same refresh as onAddProduct. The button calls it in the out-of-stock case, where nothing is
     * inserted.
     */
    @Override
    public void onRemoveProduct() {
        cart_count = db.getAllCartCount();

        invalidateOptionsMenu();
    }

    /**
     * Binds a horizontal list and fills it with products from the category that getProductDetails
     * stored. It must run after category is set, because the URL is built from it.
     */
    public void getCategoryProductsDetails() {
        //Initialize RecyclerView
        //Set a LayoutManager to RecyclerView
        singleProductRecyclerView = (RecyclerView)findViewById(R.id.single_page_recycler_view);

        if(singleProductRecyclerView != null)
            singleProductRecyclerView.setHasFixedSize(true);

        // Horizontal, non-reversed layout, set again on every call.
        singleProductLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL, false);
        singleProductRecyclerView.setLayoutManager(singleProductLayoutManager);

        // The URL is the AppConfig base, the category string and a trailing "/6" segment. A null
        // category becomes "null" in the path.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + category + "/6", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The list is rebuilt on each response, so repeated calls replace rather than
                // append rows.
                productWiseCategoryProductsList = new ArrayList<>();

                try {
                    JSONArray array = new JSONArray(response);

                    for (int i = 0; i<array.length(); i++) {

                        JSONObject o = array.getJSONObject(i);

                        String product_id = o.getString("product_id");
                        String product_name = o.getString("title");
                        String product_point = o.getString("point");
                        String product_price = o.getString("sale_price");
                        // The thumbnail address is built from product_id with the "_1_thumb.png"
                        // suffix, while the main picture uses "_1.png".
                        String product_imageUrl = "https://store.example/uploads/product_image/product_" + o.getString("product_id") + "_1_thumb.png";
                        String current_stock = o.getString("current_stock");

                        ProductWiseCategoryProduct productWiseCategoryProduct = new ProductWiseCategoryProduct(product_id, current_stock, product_name, product_point, product_price, product_imageUrl);
                        productWiseCategoryProductsList.add(productWiseCategoryProduct);
                    }

                    // The adapter is built after the loop, so a JSONException part-way leaves the
                    // strip without this response's rows.
                    productWiseCategoryProductsAdapter = new ProductWiseCategoryProductsAdapter(getApplicationContext(), productWiseCategoryProductsList);
                    singleProductRecyclerView.setAdapter(productWiseCategoryProductsAdapter);
                    productWiseCategoryProductsAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            // No dialog is tied to this request, so errors only print a trace.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_category_packages");
    }

    /**
     * Loads the product and shows the progress dialog until the reply. It then fills views and
     * fields and chains the category request.
     */
    public void getProductDetails() {
        pDialog.setMessage("Getting data ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.GET_SINGLE_PRODUCT + productId, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    JSONArray array = new JSONArray(response);

                    // Each element rewrites the same views and fields and starts another category
                    // request, so only the last element's values remain.
                    for (int i = 0; i<array.length(); i++) {

                        JSONObject o = array.getJSONObject(i);

                        category = o.getString("category");
                        itemId = o.getString("product_id");
                        title = o.getString("title");
                        productNameView.setText(title);
                        code = o.getString("code");
                        codeView.setText(code);
                        point = o.getString("point");
                        pointView.setText(point);
                        salePrice = o.getString("sale_price");
                        // The displayed price is sale_price times 8: "12.5" shows "100.0".
                        // salePrice keeps the raw value, and that raw value is what the button
                        // puts into the cart.
                        double productPriceValue = Double.parseDouble(salePrice) * 8;
                        price = productPriceValue + "";
                        priceView.setText(price);

                        // current_stock must be an integer string. A value like "3.0" throws
                        // NumberFormatException, which the JSONException handler does not catch.
                        currentStock = Integer.parseInt(o.getString("current_stock"));
                        stockLabel = currentStock + " item(s)";

                        stockView.setText(stockLabel);

                        // FROM_HTML_MODE_LEGACY needs API 24, so older devices use the
                        // one-argument fromHtml. Appending "" turns the Spanned into a plain
                        // String, which drops any styling.
                        String html = o.getString("description");
                        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
                            description = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)+"";
                        }else {
                            description = Html.fromHtml(html)+"";
                        }
                        descriptionView.setText(description);

                        // Glide then shows the placeholder and a 10%-size thumbnail first, fades
                        // the full image in untransformed, and caches all forms on disk.
                        imageUrl = "https://store.example/uploads/product_image/product_" + o.getString("product_id") + "_1.png";

                        //Fade in animation on image show
                        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);

                        //Glide image loader
                        Glide
                                .with(getApplicationContext())
                                .load(imageUrl)
                                .animate(anim)
                                .placeholder(R.drawable.image_loading)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontTransform()
                                .thumbnail(0.1f)
                                .into(productImage);

                        // Clears the view's background once the load has been queued.
                        productImage.setBackgroundColor(Color.TRANSPARENT);

                        // Called here, after category is assigned, because the related-products
                        // URL depends on it.
                        getCategoryProductsDetails();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the dialog is closed. The views keep their defaults and the category
                // request is never made.
                hideDialog();
                error.printStackTrace();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_get_all_services");
    }

    @Override
    public void supportInvalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public boolean supportRequestWindowFeature(int featureId) {
        return getDelegate().requestWindowFeature(featureId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_product);

        // With the window background removed, only the layout draws behind the content.
        getWindow().setBackgroundDrawable(null);

        //Toolbar + Status bar customization
        //Toolbar Home button
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));
        getSupportActionBar().getThemedContext();
        toolbar.setTitleTextColor(Color.WHITE);
        Drawable backArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        backArrow.setColorFilter(getResources().getColor(R.color.album_title_light), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);

        //ToolBar status bar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }

        //Progress dialog
        pDialog = new ProgressDialog(this);
        // Non-cancelable, so the back key cannot dismiss it while the product loads.
        pDialog.setCancelable(false);

        //SQLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // Read before getProductDetails builds its URL from it.
        productId = getIntent().getStringExtra("productId");

        productImage =(ImageView)findViewById(R.id.product_image);
        productNameView =(TextView)findViewById(R.id.product_name);
        stockView =(TextView)findViewById(R.id.product_stock);
        codeView =(TextView)findViewById(R.id.product_code);
        pointView =(TextView)findViewById(R.id.product_point);
        priceView =(TextView)findViewById(R.id.product_price);
        descriptionView =(TextView)findViewById(R.id.product_description);

        // The listener below is attached right away, but the fields it reads are only filled when
        // this request's response arrives.
        getProductDetails();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check if user already added the product into cart
                boolean already_added = false;

                String addedMessage = "";

                // The cart count stored for this itemId decides the path: zero means not yet in
                // the cart.
                int quantity = db.getCartCount(itemId);

                if (quantity == 0) {
                    already_added = false;
                } else {
                    already_added = true;
                }

                if(!already_added){
                    // Check whether if product is out of stock.
                    if(currentStock >= 1){
                        // Only a stock of one or more leads to an insert. onAddProduct refreshes
                        // the count and menu, then the row is written.
                        onAddProduct();
                        addedMessage = "Added to Cart";
                        // Inserts the literal "1", salePrice in two positions, title, point and
                        // four empty strings. The unmultiplied sale price is stored, not the
                        // displayed one.
                        db.insertCart(itemId, "1", salePrice, title, point, "", "", "", "", salePrice);

                    } else {
                        // Out of stock: nothing is written, and onRemoveProduct only refreshes the
                        // badge.
                        onRemoveProduct();
                        addedMessage = "Outof stock!";
                    }

                }else{
                    // A product already in the cart is never inserted twice. The button only
                    // reports it.
                    addedMessage = "Already Added";
                }

                // One Snackbar per tap, showing whichever of the three messages the branches
                // chose.
                Snackbar.make(view, addedMessage, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        MenuItem menuItem = menu.findItem(R.id.action_cart);

        // The badge count comes from the database each time the menu is built.
        int items = db.getAllCartCount();

        // Converter draws the count onto the cart icon, and the result becomes the menu item's
        // icon.
        menuItem.setIcon(Converter.convertLayoutToImage(SingleProduct.this, items, R.drawable.ic_shopping_cart_white_24dp));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch(item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the system back button.
                onBackPressed();
                return true;
            case R.id.action_cart:
                startActivity(new Intent(SingleProduct.this, CartActivity.class));
                // finish removes this screen, so backing out of the cart does not return to this
                // product.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
