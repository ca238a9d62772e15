/*
 * Loads the signed-in user's transaction report and shows it in a vertical RecyclerView. The
 * stored user id is appended to the transactions URL and fetched with GET. The callback maps each
 * JSON object to a TransferReport with seven string fields. It sets a new TransferReportAdapter
 * once every element has been read. Both callbacks dismiss the progress dialog opened before the
 * request.
 */
package com.telvator.annexworldwide.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.adapters.TransferReportAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.TransferReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's transactions from the server.
 */
public class TransactionFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The id is read from local storage each time the view is created. It is appended with no
        // separator, so "15" gives GET_ALL_TRANSACTIONS followed directly by "15".
        String userId = new SQLiteHandler(getActivity()).getUserDetails().get("user_id");
        // The dialog stays up until one of the callbacks dismisses it.
        pDialog = ProgressDialog.show(getActivity(), "", "Loading...");
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_ALL_TRANSACTIONS + userId,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissing is the callback's first step, so the dialog closes whatever the body
                // holds.
                pDialog.dismiss();
                List<TransferReport> transferReportList = new ArrayList<>();
                try {
                    // The reply must be a top-level JSON array; anything else throws and is only
                    // logged.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        TransferReport transferReport = new TransferReport();
                        // All seven keys must be present. Debit and credit stay as the server's
                        // strings, so no sums or formatting happen here.
                        transferReport.idate = obj.getString("idate");
                        transferReport.desc = obj.getString("desc");
                        transferReport.sender = obj.getString("sender");
                        transferReport.debit = obj.getString("debit");
                        transferReport.credit = obj.getString("credit");
                        transferReport.account = obj.getString("account");
                        transferReport.remark = obj.getString("remark");
                        transferReportList.add(transferReport);
                    }
                    // The adapter is attached only after the loop completes. An empty array gives
                    // an empty list, and any missing key drops the whole list.
                    mRecyclerView.setAdapter(new TransferReportAdapter(getActivity(), transferReportList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves the screen blank apart from the printed trace.
                pDialog.dismiss();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_transactions");
        return view;
    }
}
