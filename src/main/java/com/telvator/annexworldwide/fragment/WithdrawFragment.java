/*
 * Shows a withdrawal form whose submit button posts the typed amount with the stored user id,
 * keeping a progress dialog open until the server answers. The user id is read from the local
 * SQLite user details once, when the view is built, and the click handler captures it; the amount
 * is read again on each click. A reply is parsed as JSON and its message is shown as a toast. A
 * network error only closes the dialog and prints the trace.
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
 * Form that asks the server to withdraw an amount from the signed-in user's income balance.
 */
public class WithdrawFragment extends Fragment {

    private EditText amountInput;
    /**
     * Held in a field so that both Volley listeners, which run later, can close the dialog the
     * click opened.
     */
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);
        amountInput = (EditText) view.findViewById(R.id.amount);
        // Read once per view creation, so every submit from this view sends this same value.
        final String userId = new SQLiteHandler(getActivity()).getUserDetails().get("user_id");

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String amount = amountInput.getText().toString().trim();
                // Only an empty or all-blank amount is refused. Any other text, numeric or not, is
                // sent trimmed, for example " 500 " is sent as "500".
                if (amount.isEmpty()) {
                    Toast.makeText(getActivity(), "Amount Is Required!", Toast.LENGTH_SHORT).show();
                    return;
                }
                pDialog = ProgressDialog.show(getActivity(), "", "Withdrawing...");
                StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.POST_WITHDRAW,
                        new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // The reply must be a JSON object with a string message. Otherwise the
                            // JSONException is caught and only printed, and the user sees no toast
                            // although the dialog has already closed.
                            Toast.makeText(getActivity(), new JSONObject(response).getString("message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request closes the dialog but shows the user no message.
                        pDialog.dismiss();
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls getParams when it builds the form-encoded body, so these
                        // become the POST fields user_id and amount.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", userId);
                        params.put("amount", amount);
                        return params;
                    }
                };
                AppController.getInstance().addToRequestQueue(strReq, "req_withdraw");
            }
        });
        return view;
    }
}
