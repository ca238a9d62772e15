/*
 * Shows the IBOs referred by one user in a vertical RecyclerView. onCreateView takes the user id
 * from the "user_id" fragment argument whenever an arguments bundle exists, and otherwise from the
 * signed-in user's stored details. It appends that id to the referral URL and queues a GET
 * request. The response callback maps each JSON object to a Referer with five string fields, then
 * sets a new RefererAdapter once the whole array is read.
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
import com.telvator.annexworldwide.adapters.RefererAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.Referer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the IBOs referred by the "user_id" argument, or by the signed-in user when there is none.
 */
public class IboReferers extends Fragment {

    private RecyclerView mRecyclerView;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ibo_referers, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Any non-null arguments bundle is used, even one that lacks "user_id". The stored user is
        // read only when no arguments were set.
        String userId = getArguments() != null ? getArguments().getString("user_id")
                : new SQLiteHandler(getActivity()).getUserDetails().get("user_id");
        pDialog = ProgressDialog.show(getActivity(), "", "Loading...");
        // The id is appended with no separator, so user "42" gives GET_IBO_REFERRAL followed
        // directly by "42".
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_IBO_REFERRAL + userId,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                // A new list is built for each reply, so earlier results never mix in.
                List<Referer> refererList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Referer referer = new Referer();
                        // getString throws if any of the five keys is missing. The catch then logs
                        // the error and no adapter is set.
                        referer.user_id = obj.getString("user_id");
                        referer.user_name = obj.getString("user_name");
                        referer.login_name = obj.getString("login_name");
                        referer.user_cell_no = obj.getString("user_cell_no");
                        referer.user_created = obj.getString("user_created");
                        refererList.add(referer);
                    }
                    // The adapter is set after the loop, so the list appears whole or not at all.
                    mRecyclerView.setAdapter(new RefererAdapter(getActivity(), refererList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed on failure too, so it never stays up; the list stays
                // blank.
                pDialog.dismiss();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_referers");
        return view;
    }
}
