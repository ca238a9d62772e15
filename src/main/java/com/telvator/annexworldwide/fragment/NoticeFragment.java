/*
 * Fetches every notice and lists them in a vertical RecyclerView. onCreateView shows a progress
 * dialog and queues a GET request. The response callback reads a JSON array and builds a Notice
 * from each object's "createdBy", "notice" and "date" strings. It sets a new NoticeAdapter once
 * the loop ends. Whichever callback runs closes the dialog.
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
import com.telvator.annexworldwide.adapters.NoticeAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.models.Notice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every notice from the server.
 */
public class NoticeFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notice, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Getting data ...");
        // The dialog is shown before the request is queued. Only the response or error callback
        // dismisses it.
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_ALL_NOTICES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                // A new list is made for each reply, and the adapter receives it whole.
                List<Notice> noticeList = new ArrayList<>();
                try {
                    // The body must be a top-level JSON array. An object or an empty body throws,
                    // and only the trace is printed.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        Notice notice = new Notice();
                        // getString throws on a missing key, so one incomplete notice ends the
                        // loop and no adapter is set.
                        notice.createdBy = o.getString("createdBy");
                        notice.notice = o.getString("notice");
                        notice.date = o.getString("date");
                        noticeList.add(notice);
                    }
                    // The adapter is set after the loop, so a partly parsed list is never shown.
                    mRecyclerView.setAdapter(new NoticeAdapter(getActivity(), noticeList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and the list stays empty.
                pDialog.dismiss();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_all_notices");
        return v;
    }
}
