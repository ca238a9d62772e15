/*
 * Collects a name, email and message and posts them to the server as form fields. The click
 * handler trims the three inputs and calls sendContact only when none of them is blank.
 * sendContact shows the shared progress dialog and queues a POST whose getParams supplies the
 * values from that click. On reply it shows the server's "message" text and clears the inputs when
 * "status" is "success". The dialog is created once in onCreateView and reused for every send.
 */
package com.telvator.annexworldwide.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message form posted to the server. Nothing is sent while a field is empty; the fields are
 * cleared once the server accepts the message.
 */
public class ContactFragment extends Fragment {
    private EditText nameInput, emailInput, messageInput;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact, container, false);
        nameInput = (EditText) v.findViewById(R.id.name);
        emailInput = (EditText) v.findViewById(R.id.email);
        messageInput = (EditText) v.findViewById(R.id.message);
        // The dialog is built once here; sendContact only shows it, so each send reuses this same
        // dialog.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Sending ...");

        Button sendButton = (Button) v.findViewById(R.id.send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input of only spaces count as empty, so a name of "  " blocks the
                // send.
                String name = nameInput.getText().toString().trim();
                String email = emailInput.getText().toString().trim();
                String message = messageInput.getText().toString().trim();
                if (name.isEmpty() || email.isEmpty() || message.isEmpty()) {
                    Toast.makeText(getActivity(), "All Fields Are Required!", Toast.LENGTH_SHORT).show();
                } else {
                    sendContact(name, email, message);
                }
            }
        });
        return v;
    }

    /**
     * The parameters are final so the anonymous request can read them later in getParams, when
     * Volley builds the POST body.
     */
    private void sendContact(final String name, final String email, final String message) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_SEND_CONTACT, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    // The reply should be a JSON object with string "message" and "status". If
                    // either key is missing, a JSONException is logged and the fields keep their
                    // text.
                    JSONObject jObj = new JSONObject(response);
                    // The message is shown before the status is checked, so the server's failure
                    // text also reaches the user.
                    Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                    // Only the exact string "success" clears the form; any other status keeps the
                    // typed values for another try.
                    if (jObj.getString("status").equals("success")) {
                        nameInput.setText("");
                        emailInput.setText("");
                        messageInput.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the form keeps its text and the user is shown nothing.
                pDialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as a form-encoded POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("email", email);
                params.put("message", message);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_send_contact");
    }
}
