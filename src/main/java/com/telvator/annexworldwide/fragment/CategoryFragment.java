/*
 * Shows the server's categories as a plain text list and opens a product screen for the row the
 * user taps. onCreateView inflates the layout, wires the tap handler, shows a progress dialog and
 * queues a GET request. The response callback fills two lists in step: ids in the field and names
 * locally. Only after that does it attach the adapter. The tap handler looks up ids by row
 * position, so it relies on the rows and ids sharing one order.
 */
package com.telvator.annexworldwide.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.CatrgoryWiseProducts;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every category name from the server; a tap opens that category's products.
 */
public class CategoryFragment extends Fragment {
    /**
     * Holds the category ids in response order. Index i matches row i of the list, because each
     * loop step adds one id and one name together.
     */
    private List<String> ids = new ArrayList<>();
    private ListView listView;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_category, container, false);
        listView = (ListView) v.findViewById(R.id.list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), CatrgoryWiseProducts.class);
                // The id goes to the product screen under the key "categoryId".
                intent.putExtra("categoryId", ids.get(position));
                startActivity(intent);
            }
        });
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Getting data ...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_ALL_CATEGORIES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so it closes even when the body is not a
                // valid JSON array.
                pDialog.dismiss();
                List<String> names = new ArrayList<>();
                try {
                    // Expects a top-level array of objects, each with string "id" and "name". A
                    // missing key or a non-array body throws; the error is only logged and no
                    // adapter is set.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        ids.add(o.getString("id"));
                        names.add(o.getString("name"));
                    }
                    listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the list stays empty and the error is only printed.
                pDialog.dismiss();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_all_categories");
        // The request runs asynchronously, so the view returns at once and the list fills in when
        // a callback fires.
        return v;
    }
}
