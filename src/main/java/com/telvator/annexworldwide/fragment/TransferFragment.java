/*
 * Sends an amount from the signed-in user to the receiver typed in the form. The user id is read
 * once, when the view is created. Each submit trims both inputs and stops with a toast if either
 * is blank. Otherwise it opens a progress dialog and queues a POST whose getParams carries
 * user_id, receiver and amount. The reply's "message" is shown, and the inputs are cleared only
 * when "status" is "success".
 */
package com.telvator.annexworldwide.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form that sends an amount of the signed-in user's balance to another member's BID.
 */
public class TransferFragment extends Fragment {

    /**
     * These are fields so the response callback can clear them after a successful transfer.
     */
    private EditText receiverInput, amountInput;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer, container, false);
        receiverInput = (EditText) view.findViewById(R.id.receiver);
        amountInput = (EditText) view.findViewById(R.id.amount);
        // The id is read once here and reused by every submit from this view. It is final so the
        // anonymous request can read it.
        final String userId = new SQLiteHandler(getActivity()).getUserDetails().get("user_id");

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are final so getParams, which runs later when Volley builds the body, sees
                // this click's values.
                final String receiver = receiverInput.getText().toString().trim();
                final String amount = amountInput.getText().toString().trim();
                // Only blank input is rejected. Any other text passes, so " 50 " is sent as "50".
                if (receiver.isEmpty() || amount.isEmpty()) {
                    Toast.makeText(getActivity(), "All Fields Are Required!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new dialog is made for each submit and replaces the one the field held before.
                pDialog = ProgressDialog.show(getActivity(), "", "Transferring...");
                StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.POST_TRANSFER,
                        new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // The reply should be a JSON object with string "message" and
                            // "status". A missing key throws and is only logged.
                            JSONObject jObj = new JSONObject(response);
                            Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                            // Only the exact string "success" clears the form; any other status
                            // keeps the input so the user can correct it.
                            if (jObj.getString("status").equals("success")) {
                                receiverInput.setText("");
                                amountInput.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure both fields keep what was typed.
                        pDialog.dismiss();
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley sends these as form-encoded POST fields.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", userId);
                        params.put("receiver", receiver);
                        params.put("amount", amount);
                        return params;
                    }
                };
                AppController.getInstance().addToRequestQueue(strReq, "req_transfer");
            }
        });
        return view;
    }
}
