/*
 * Fetches the global business leader list and shows it in a vertical RecyclerView. onCreateView
 * sets the layout manager, opens a progress dialog and queues a GET request. The response callback
 * turns each JSON object into a BusinessLeader with five string fields. It then hands the finished
 * list to a new BusinessLeaderAdapter. Nothing is cached, so the list is fetched again each time
 * the view is created.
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
import com.telvator.annexworldwide.adapters.BusinessLeaderAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.models.BusinessLeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the global business leaders from the server.
 */
public class GlobalBusinessLeaderFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_global_business_leader, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // RecyclerView needs a layout manager before it can lay out any rows; this one stacks them
        // vertically.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // ProgressDialog.show creates and shows the dialog in one call. The dialog stays up until
        // one of the two callbacks dismisses it.
        pDialog = ProgressDialog.show(getActivity(), "", "Loading...");
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_GLOBAL_BUSINESS_LEADER,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                // A fresh list is made for each response, so the adapter gets only this reply's
                // entries.
                List<BusinessLeader> businessLeaderList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        BusinessLeader businessLeader = new BusinessLeader();
                        // Every key must be present. getString throws on a missing key, and the
                        // whole list is then dropped rather than shown in part.
                        businessLeader.user_is_active = obj.getString("user_is_active");
                        businessLeader.user_name = obj.getString("user_name");
                        businessLeader.login_name = obj.getString("login_name");
                        businessLeader.user_level = obj.getString("user_level");
                        businessLeader.create_date = obj.getString("create_date");
                        businessLeaderList.add(businessLeader);
                    }
                    // The adapter is attached only after the loop finishes. An empty array shows
                    // an empty list, and a parse error shows nothing.
                    mRecyclerView.setAdapter(new BusinessLeaderAdapter(getActivity(), businessLeaderList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // On a network failure the dialog closes and the screen stays blank.
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_business_leaders");
        return view;
    }
}
