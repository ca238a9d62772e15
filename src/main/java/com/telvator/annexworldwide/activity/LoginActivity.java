/*
 * Runs sign-in as a chain of Volley requests. The button checks the two fields and calls
 * checkLogin, which posts them. When the JSON status is "success", it replaces the stored user,
 * marks the session, and clears and refills the six lookup tables through fillTable. The six fill
 * requests run in the background, so the dashboard opens before they finish and their rows are
 * written later.
 */
package com.telvator.annexworldwide.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with user name and password. On success it stores the user, refills the six lookup
 * tables from the server and goes on to DashboardActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText userNameInput, passwordInput;
    private ProgressDialog pDialog;
    private SessionManager session;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        userNameInput = (EditText) findViewById(R.id.user_name);
        passwordInput = (EditText) findViewById(R.id.password);

        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        session = new SessionManager(getApplicationContext());
        db = new SQLiteHandler(getApplicationContext());

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but the password is sent as typed, so a password of only
                // spaces passes the empty check.
                String username = userNameInput.getText().toString().trim();
                String password = passwordInput.getText().toString();

                if (!username.isEmpty() && !password.isEmpty()) {
                    checkLogin(username, password);
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter user name and password!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void checkLogin(final String username, final String password) {
        pDialog.setMessage("Logging in ...");
        pDialog.show();

        // getParams below supplies the POST body, so the credentials go as the form fields
        // "username" and "password".
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_LOGIN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // Shown before the status check, so a failed sign-in also gets the server's
                    // message.
                    Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_LONG).show();

                    // Any status other than "success" leaves the user on this screen with only the
                    // toast.
                    if (jObj.getString("status").equals("success")) {
                        JSONObject user = jObj.getJSONObject("user");
                        // Called before addUser, so the earlier stored user is removed first.
                        db.deleteUser();
                        // Fourteen fields are copied from "user"; a missing key throws and skips
                        // everything after it, including the session flag and the table refill.
                        db.addUser(user.getString("user_id"), user.getString("login_name"), user.getString("user_name"),
                                user.getString("user_email"), user.getString("user_address"), user.getString("user_cell_no"),
                                user.getString("nid"), user.getString("user_level"), user.getString("balance"),
                                user.getString("income_balance"), user.getString("branch_code"), user.getString("zip_code"),
                                user.getString("user_father"), user.getString("user_mother"));
                        session.setLogin(true);

                        // All six tables are cleared before any fill request is sent, so the new
                        // rows are not added beside ones from an earlier sign-in.
                        db.deleteState();
                        db.deleteCountry();
                        db.deleteDistrict();
                        db.deletePackage();
                        db.deleteBranch();
                        db.deleteDelivery();
                        // Each call only queues a request; the rows are written when its response
                        // arrives.
                        fillTable(AppConfig.GET_ALL_STATES, "state");
                        fillTable(AppConfig.GET_ALL_COUNTRIES, "country");
                        fillTable(AppConfig.GET_ALL_DISTRICTS, "district");
                        fillTable(AppConfig.GET_ALL_PACKAGES, "package");
                        fillTable(AppConfig.GET_ALL_BRANCHS, "branch");
                        fillTable(AppConfig.GET_ALL_DELIVERY_POINTS, "delivery_point");

                        // A cleared task leaves no signed-out screen under the dashboard.
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed on a network error, so the fields can be tried again.
                pDialog.dismiss();
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley reads this map when it builds the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    /**
     * Adds every row of one lookup list; its JSON keys are key + "_id" and key + "_name".
     */
    private void fillTable(String url, final String key) {
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // For key "state" these read "state_id" and "state_name".
                        String id = o.getString(key + "_id");
                        String name = o.getString(key + "_name");

                        // The key chooses the table. Branches also store "branch_code". Any key
                        // other than the first five goes to addDelivery, which is how
                        // "delivery_point" lands there.
                        if (key.equals("state")) db.addState(id, name);
                        else if (key.equals("country")) db.addCountry(id, name);
                        else if (key.equals("district")) db.addDistrict(id, name);
                        else if (key.equals("package")) db.addPackage(id, name);
                        else if (key.equals("branch")) db.addBranch(id, name, o.getString("branch_code"));
                        else db.addDelivery(id, name);
                    }
                } catch (JSONException e) {
                    // A bad row stops the loop, and rows before it stay added.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        // The tag follows the key, for example "req_get_branch".
        AppController.getInstance().addToRequestQueue(strReq, "req_get_" + key);
    }
}
