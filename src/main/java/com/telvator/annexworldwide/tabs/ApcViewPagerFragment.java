/*
 * Builds a page with a details field, a coupon code field and a list. It loads the signed-in
 * user's APC entries into the list as soon as the view is made, and it posts both fields with the
 * user id when submit is pressed. The user id is read from the local SQLite user details in
 * onCreateView and kept in a field, so getAllApc depends on that read having happened first. A
 * submit reply with status success calls getAllApc again, which replaces the list's adapter with
 * one built from the server's JSON array.
 */
package com.telvator.annexworldwide.tabs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.telvator.annexworldwide.adapters.APCAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.APC;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APC: a form that posts a new APC, above the signed-in user's APCs from the server.
 */
public class ApcViewPagerFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private EditText detailsInput, couponCodeInput;
    /**
     * Only submits show this dialog; loading the list shows no progress.
     */
    private ProgressDialog pDialog;
    /**
     * Set in onCreateView; every submit sends it, and every list request appends it to the URL.
     */
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apc_view_pager, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        detailsInput = (EditText) view.findViewById(R.id.details_input);
        couponCodeInput = (EditText) view.findViewById(R.id.coupon_code_input);
        userId = new SQLiteHandler(getActivity()).getUserDetails().get("user_id");

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No field is checked before sending; empty details or an empty coupon code are
                // posted as empty strings.
                pDialog = ProgressDialog.show(getActivity(), "", "Submitting...");
                StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.POST_NEW_APC,
                        new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            // The message is toasted whatever the status. Only the exact,
                            // case-sensitive text success reloads the list, so a refused submit
                            // leaves the list as it was.
                            JSONObject jObj = new JSONObject(response);
                            Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                            if (jObj.getString("status").equals("success")) {
                                getAllApc();
                            }
                        } catch (JSONException e) {
                            // A reply that is not a JSON object, or that lacks message or status,
                            // is only printed. The dialog has already closed, and the user sees no
                            // toast.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure closes the dialog but tells the user nothing.
                        pDialog.dismiss();
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls this when it builds the body, so the text is read then
                        // rather than at the moment the button was pressed.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("user_id", userId);
                        params.put("details", detailsInput.getText().toString().trim());
                        params.put("coupon_code", couponCodeInput.getText().toString().trim());
                        return params;
                    }
                };
                AppController.getInstance().addToRequestQueue(strReq, "req_new_apc");
            }
        });
        // Runs on every view creation, so each recreated view fetches the list again.
        getAllApc();
        return view;
    }

    /**
     * Fetches by GET with the user id appended directly to the base URL; no query encoding is
     * applied.
     */
    public void getAllApc() {
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_ALL_APC + userId,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A fresh list is built for each reply and the adapter is replaced, not appended
                // to, so the view shows exactly the latest array. An empty array gives an empty
                // list.
                List<APC> apcList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        APC apc = new APC();
                        // Every element must carry all four keys. One missing key throws before
                        // setAdapter, which aborts the whole reply and leaves the previous list on
                        // screen.
                        apc.details = obj.getString("details");
                        apc.coupon_code = obj.getString("coupon_code");
                        apc.entry_date = obj.getString("entry_date");
                        apc.status = obj.getString("status");
                        apcList.add(apc);
                    }
                    mRecyclerView.setAdapter(new APCAdapter(getActivity(), apcList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load is only logged; whatever list is showing stays, and the user sees
                // no message.
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_apc");
    }
}
