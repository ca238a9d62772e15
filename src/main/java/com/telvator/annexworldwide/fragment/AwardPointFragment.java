/*
 * Reads the user id from the local database, requests that user's award points and writes them
 * into one text view. A loading dialog covers the wait. The request is sent from onCreateView, and
 * its listeners fill the view later.
 */
package com.telvator.annexworldwide.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the signed-in user's award points from the server.
 */
public class AwardPointFragment extends Fragment {

    private TextView awardPointText;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_award_point, container, false);
        awardPointText = (TextView) view.findViewById(R.id.award_point);

        // The id stored at sign-in; it ends the request URL.
        String userId = new SQLiteHandler(getActivity()).getUserDetails().get("user_id");
        // Creates and shows the dialog in one call, with an empty title.
        pDialog = ProgressDialog.show(getActivity(), "", "Loading...");
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_AWARD_POINT + userId,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    // A reply of {"award_point":"120"} shows "Award Point: 120".
                    awardPointText.setText("Award Point: " + new JSONObject(response).getString("award_point"));
                } catch (JSONException e) {
                    // A reply without "award_point" leaves the text unchanged; the dialog is
                    // already dismissed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed on error too, so the screen is not left covered.
                pDialog.dismiss();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_award_point");
        return view;
    }
}
