/*
 * Runs the checkout screen, which shows the cart total, fills the delivery form from the locally
 * stored user record and posts the order to the server. onCreate binds the views, reads the user
 * details and the four id lists from SQLiteHandler, and fills the country, state, district and
 * delivery point spinners. onItemSelected turns each spinner position into an id in the selected*
 * fields, and the checkout button's handler reads those fields. The handler checks the agreement
 * box, the required fields and the email, then calls checkoutFromApp, which sends a Volley POST
 * and shows a progress dialog until a reply or an error arrives. A reply with status "success"
 * clears the local cart and opens HomeActivity, while Back and Up both return to CartActivity.
 */
package com.telvator.annexworldwide.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Checkout extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    String totalPrice;
    EditText firstNameField, phoneField, emailField, zipField, addressField;
    String firstNameValue, phoneValue, emailValue, zipValue, addressValue;
    Button checkoutButton;
    CheckBox homeDeliveryBox, agreeBox;
    JSONArray cartResults;
    LinearLayout rootLayout;
    String userId, userName, loginName, userEmail, userCellNo, nid, userAddress, userLevel, balance, incomeBalance;
    String zipCode, homeDeliveryFlag, agreeFlag;
    /**
     * These start as empty strings, so if no onItemSelected call has set them, the POST carries
     * empty values for country, state, district and shipping_method.
     */
    String selectedCountryId = "", selectedStateId = "", selectedDistrictId = "", selectedDeliveryPointId = "";
    SQLiteHandler dbHelper;
    private SQLiteHandler database;
    private SessionManager session;
    private ProgressDialog progressDialog;
    /**
     * Name lists and id lists are paired by position: the name at index i in a spinner belongs to
     * the id at index i in the matching *Ids list.
     */
    List<String> states, countries, districts, deliveryPoints, stateIds, countryIds, districtIds, deliveryPointIds;
    NiceSpinner stateSpinner, countrySpinner, districtSpinner, deliveryPointSpinner;
    TextView totalView;

    /**
     * Both Volley listeners call this, and the guard makes it harmless to call when the dialog is
     * already gone.
     */
    private void hideDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The only check is for an '@' anywhere in the text, so "a@" passes and "ab" fails.
     */
    private boolean isEmailValid(String value)
    {
        if (value.contains("@"))
        {
            return true;
        }
        else
        {
            return false;

        }

    }

    /**
     * Opens its own SQLiteHandler and fills only the name lists and their adapters. The id lists
     * are read separately in onCreate, so both reads must return rows in the same order for
     * position lookups to line up.
     */
    private void loadSpinnerData() {
        // database handler
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());

        // Spinner Drop down elements
        states = db.getAllStates();
        Log.i("states","load spinner data "+states.toString());

        // Creating adapter for spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, states);
        // Drop down layout style - list view with radio button
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        stateSpinner.setAdapter(spinnerAdapter);

        // Countries spinner:
        countries = db.getAllCountries();
        Log.i("countries","load spinner data "+countries.toString());

        // Creating adapter for spinner
        ArrayAdapter<String> countriesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countries);
        // Drop down layout style - list view with radio button
        countriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        countrySpinner.setAdapter(countriesAdapter);

        // Districts spinner:
        districts = db.getAllDistricts();
        Log.i("disctricts","load spinner data "+districts.toString());

        ArrayAdapter<String> districtsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, districts);

        districtsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        districtSpinner.setAdapter(districtsAdapter);

        // Delivery points spinner:
        deliveryPoints = db.getAllDeliveryPoints();
        Log.i("delivery","load spinner data "+deliveryPoints.toString());

        ArrayAdapter<String> deliveryPointsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deliveryPoints);

        deliveryPointsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        deliveryPointSpinner.setAdapter(deliveryPointsAdapter);
    }

    /**
     * Clears the stored login flag, opens LoginActivity and finishes this screen. finish() only
     * schedules the close, so the caller's code after this call still runs.
     */
    private void logoutUser() {
        session.setLogin(false);

        // Launching the login activity
        Intent intent = new Intent(Checkout.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The guard stops show() from running a second time on a dialog that is already visible.
     */
    private void showDialog() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The parameters are final because the anonymous getParams override captures them. The request
     * runs asynchronously: this method returns at once, and the result arrives later in onResponse
     * or onErrorResponse. progressDialog must already exist, so this may only be called after
     * onCreate has created it.
     */
    public void checkoutFromApp(final String userId, final String username, final String cart_data,
                                final String total_price, final String firstname, final String email, final String phone,
                                final String zip, final String country, final String state, final String district,
                                final String shipping_method, final String agree, final String home_delivery,
                                final String address) {

        progressDialog.setMessage("Checking out ...");

        showDialog();

        // A Volley POST StringRequest sends the map from getParams as a form-encoded body to
        // AppConfig.POST_CHECKOUT.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.POST_CHECKOUT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    // The reply must be a JSON object with both "status" and "message", even on
                    // success. If either key is missing, a JSONException jumps to the catch, and
                    // the form and cart are left unchanged with no message shown.
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");

                    // Status is compared as text. Only "success" and "400" produce feedback; any
                    // other value leaves the screen as it is.
                    if (status.equals("success"))
                    {
                        Snackbar.make(rootLayout,"Checked out successfully...", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        firstNameField.setText("");
                        phoneField.setText("");
                        emailField.setText("");
                        zipField.setText("");
                        addressField.setText("");

                        // The local cart is deleted only after the server reports success.
                        // finish() removes this screen, so Back from HomeActivity does not return
                        // to a stale checkout.
                        database.deleteCart();
                        Intent intent = new Intent( Checkout.this,HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    else if (status.equals("400"))
                    {
                        // Error occurred. Get the error message
                        Snackbar.make(rootLayout, "Checkout failed! " + message,
                                Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }

                }

                catch (JSONException e)
                {
                    // Parse failures are only printed to the log; the user sees nothing beyond the
                    // dialog closing.
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed first so the Snackbar is not hidden behind it.
                hideDialog();

                // No order was placed: the form and the cart stay as they are.
                Snackbar.make(rootLayout, "Checkout failed! Please try again.", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

        }) {


            @Override
            protected Map<String, String> getParams() {

                // These keys are the form fields the server reads. Traced from the click handler,
                // shipping_method carries selectedDeliveryPointId and cart_data carries the cart
                // as JSON text.
                Map<String, String> params = new HashMap<String, String>();

                params.put("user_id", userId);
                params.put("username", username);
                params.put("cart_data", cart_data);
                params.put("total_price", total_price);
                params.put("firstname", firstname);
                params.put("email", email);
                params.put("phone", phone);
                params.put("zip", zip);
                params.put("country", country);
                params.put("state", state);
                params.put("district", district);
                params.put("shipping_method", shipping_method);
                params.put("agree", agree);
                params.put("home_delivery", home_delivery);
                params.put("address", address);

                return params;

            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_checkout");

    }

    @Override
    public void onBackPressed() {
        // Instead of popping the back stack, this explicitly opens CartActivity and closes
        // checkout, so the cart screen is always rebuilt.
        startActivity(new Intent(this, CartActivity.class));
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's arrow does what Back does.
        onBackPressed();
        // Returning true marks the Up press as handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        // Shows the toolbar arrow, whose press reaches onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

        getSupportActionBar().getThemedContext();

        // Window.setStatusBarColor exists only from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primary_dark));
        }
        // Session manager
        session = new SessionManager(getApplicationContext());

        if (!session.isLoggedIn())
            logoutUser();

        totalView = (TextView) findViewById(R.id.checkout_total);

        firstNameField = (EditText) findViewById(R.id.first_name);
        phoneField = (EditText) findViewById(R.id.phone);
        emailField = (EditText) findViewById(R.id.email);
        zipField = (EditText) findViewById(R.id.zip);
        addressField = (EditText) findViewById(R.id.detailed_address);

        checkoutButton = (Button) findViewById(R.id.checkout_now);

        homeDeliveryBox = (CheckBox) findViewById(R.id.home_delivery);
        agreeBox = (CheckBox) findViewById(R.id.agree);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);

        database = new SQLiteHandler(getApplicationContext());

        dbHelper = new SQLiteHandler(getApplicationContext());

        double total = (database.getTotalPrice() * 8);
        totalView.setText("Total: " + total + " Tk. ");

        // The form is prefilled from the stored profile so the user only edits what differs; each
        // field stays editable before sending.
        HashMap<String, String> details = database.getUserDetails();

        userId = details.get("user_id");

        userName = details.get("user_name");
        loginName = details.get("login_name");
        userEmail = details.get("user_email");
        userCellNo = details.get("user_cell_no");
        nid = details.get("nid");
        userAddress = details.get("user_address");
        userLevel = details.get("user_level");
        balance = details.get("balance");
        incomeBalance = details.get("income_balance");
        zipCode = details.get("zip_code");

        firstNameField.setText(userName);
        phoneField.setText(userCellNo);
        emailField.setText(userEmail);
        addressField.setText(userAddress);
        zipField.setText(zipCode);

        countrySpinner = (NiceSpinner) findViewById(R.id.spinnerCountry);
        deliveryPointSpinner = (NiceSpinner) findViewById(R.id.spinnerDeliveryPoint);
        districtSpinner = (NiceSpinner) findViewById(R.id.spinnerDistrict);
        stateSpinner = (NiceSpinner) findViewById(R.id.spinnerState);

        // The id lists are read before the name lists, which loadSpinnerData reads; onItemSelected
        // indexes these lists by the spinner position.
        stateIds = database.getAllStateIds();
        countryIds = database.getAllCountryIds();
        deliveryPointIds = database.getAllDeliveryIds();
        districtIds = database.getAllDistrictIds();

        // If logoutUser ran above, this check is still evaluated during the remaining onCreate
        // steps, and the spinners are left without adapters.
        if (session.isLoggedIn())
            loadSpinnerData();

        // The dialog cannot be cancelled, so it blocks the screen until a Volley listener calls
        // hideDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // All four spinners share this activity as listener; onItemSelected tells them apart by
        // view id.
        deliveryPointSpinner.setOnItemSelectedListener(this);
        districtSpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(this);
        stateSpinner.setOnItemSelectedListener(this);

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg;

                // Both flags are sent as the strings "1" or "0", not as booleans.
                if (homeDeliveryBox.isChecked())
                    homeDeliveryFlag = "1";

                else
                    homeDeliveryFlag = "0";

                // The agreement box is checked first. When it is ticked, a fresh SQLiteHandler is
                // created and the cart and total are read at click time, so cart changes made
                // since onCreate are included.
                if (agreeBox.isChecked())
                {
                    database = new SQLiteHandler(getApplicationContext());

                    agreeFlag = "1";

                    cartResults = database.getResults();

                    // The total is sent in its string form from getTotalPrice. For example, a
                    // total of 125.5 becomes "125.5".
                    totalPrice = "" + database.getTotalPrice();

                    firstNameValue = firstNameField.getText().toString().trim();
                    phoneValue = phoneField.getText().toString().trim();
                    emailValue = emailField.getText().toString().trim();
                    zipValue = zipField.getText().toString().trim();
                    addressValue = addressField.getText().toString().trim();

                    // Values are trimmed first, so a field holding only spaces counts as empty.
                    // For example, "  " becomes "", and the user sees "All fields are required!".
                    if (!TextUtils.isEmpty(firstNameValue) && !TextUtils.isEmpty(phoneValue) &&
                            !TextUtils.isEmpty(emailValue) && !TextUtils.isEmpty(zipValue) &&
                            !TextUtils.isEmpty(addressValue))
                    {
                        if (isEmailValid(emailValue))
                        {

                            // cartResults.toString() turns the cart JSONArray into JSON text for
                            // the cart_data field.
                            checkoutFromApp(userId, userName, cartResults.toString(), totalPrice,
                                    firstNameValue, emailValue, phoneValue, zipValue, selectedCountryId,
                                    selectedStateId,
                                    selectedDistrictId, selectedDeliveryPointId, agreeFlag, homeDeliveryFlag, addressValue);
                            // The return skips the Snackbar below; every other path sets msg
                            // before reaching it.
                            return;

                        }

                        else
                            msg = "You must insert a valid email address";

                    }

                    else
                        msg = "All fields are required!";

                }

                else
                {
                    agreeFlag = "0";
                    msg = "You must agree to our terms";
                }
                // The Snackbar is anchored on the clicked button rather than on rootLayout.
                Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        });
        }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Each id is picked by the same position as the name shown in that spinner, so
        // getAllStates and getAllStateIds (and the country, district and delivery point pairs)
        // must return rows in the same order and of the same length. A shorter id list throws
        // IndexOutOfBoundsException here.
        switch (adapterView.getId()) {
            case R.id.spinnerCountry:
                // A country choice changes only the country id; the other selections keep their
                // last values.
                selectedCountryId = countryIds.get(position);
                break;

            default:
                selectedCountryId = countryIds.get(position);
                selectedStateId = stateIds.get(position);
                selectedDistrictId = districtIds.get(position);

            case R.id.spinnerDeliveryPoint:
                // The delivery point id becomes the shipping_method value in checkoutFromApp.
                selectedDeliveryPointId = deliveryPointIds.get(position);
                break;

            case R.id.spinnerDistrict:
                selectedDistrictId = districtIds.get(position);
                break;

            case R.id.spinnerState:
                selectedStateId = stateIds.get(position);

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
