/*
 * Shows a waiting screen while the server reports maintenance and lets the user ask again. Each
 * tap on the try-again button queues one GET to the same endpoint the dashboard checks. A reply of
 * true under maintanance shows a long Snackbar on the root layout, and false opens HomeActivity
 * and finishes this screen. Any other value, a non-JSON body or a network error is only logged. No
 * check runs until the first tap.
 */
package com.telvator.annexworldwide.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintainanceActivity extends Activity {
    Button tryAgainButton;
    RelativeLayout mainLayout;

    /**
     * Only the exact strings true and false lead to an action, and the comparison is case
     * sensitive.
     */
    public void checkForMaintainance() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.URL_CHECK_MAINTAINANCE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing key throws JSONException here, and a non-JSON body throws it one
                    // line up; both are caught below.
                    String maintanance = jObj.getString("maintanance");
                    if (maintanance.equals("true")) {
                        Snackbar.make(mainLayout, "We are doing some work. Site is still in Maintainance Mode!", Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.RED)
                                .show();
                    } else if (maintanance.equals("false")) {
                        Intent intent = new Intent(MaintainanceActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_get_maintain");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintainance);
        // Root layout used as the Snackbar anchor, found before any request can reply.
        mainLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        tryAgainButton = (Button) findViewById(R.id.btn_try_again);

        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForMaintainance();
            }
        });
    }
}
