/*
 * Works in two steps. onCreate starts the scanner through IntentIntegrator, and the result comes
 * back to onActivityResult. That method asks the server for the product with the scanned code and
 * passes the returned id on as the "productId" extra.
 */
package com.telvator.annexworldwide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Scans a product code and opens SingleProduct for the product with that code. It shows nothing
 * itself and finishes once the scan is handled.
 */
public class BarcodeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for a request code that is not the scanner's, and null
        // contents mean the scan was cancelled; in either case nothing is looked up.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null || result.getContents() == null) {
            finish();
            return;
        }

        // The scanned text ends the lookup URL, so contents "12345" are added directly after
        // GET_SINGLE_PRODUCT_BY_CODE.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.GET_SINGLE_PRODUCT_BY_CODE + result.getContents(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Only the first element of the returned array is read; any further matches are
                // ignored.
                try {
                    // An empty array throws here, so nothing opens.
                    String productId = new JSONArray(response).getJSONObject(0).getString("product_id");
                    Intent intent = new Intent(BarcodeActivity.this, SingleProduct.class);
                    intent.putExtra("productId", productId);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a success or a parse failure, so the activity closes in both
                // cases, while SingleProduct stays open if it was started.
                finish();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // A network or server error also closes the activity without opening anything.
                finish();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_product_by_code");
    }
}
