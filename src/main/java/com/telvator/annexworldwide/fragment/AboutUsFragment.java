/*
 * Builds the about screen and, in the same onCreateView, sends one request whose reply fills the
 * text view. A progress dialog covers the wait and is dismissed in both the success listener and
 * the error listener.
 */
package com.telvator.annexworldwide.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the about text from the server, read as HTML like a product's description.
 */
public class AboutUsFragment extends Fragment {
    private TextView aboutView;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_us, container, false);
        aboutView = (TextView) v.findViewById(R.id.about);
        // Shown before the request is queued, so it is already up when any reply arrives.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Getting data ...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_ABOUT_US, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    // Html.fromHtml turns the "about" markup into styled text, so tags are
                    // rendered rather than shown as text.
                    aboutView.setText(Html.fromHtml(new JSONObject(response).getString("about")));
                } catch (JSONException e) {
                    // A reply without "about" leaves the view unchanged; the dialog is already
                    // gone.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_about_us");
        // Returned at once; the text is filled in when the reply arrives.
        return v;
    }
}
