/*
 * Lists every service and narrows the rows by whatever the user types in the search box. One
 * ServiceAdapter is built up front around the serviceList field. The GET response appends parsed
 * Service objects to that list and then calls notifyDataSetChanged. Each text change passes the
 * current search text to the adapter's filter. Search input and server data therefore both act
 * through the one adapter set in onCreateView.
 */
package com.telvator.annexworldwide.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.adapters.ServiceAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.models.Service;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every service from the server, narrowed by name as the user types in the search field.
 * The adapter is set up front so the search works before the list arrives.
 */
public class ServiceFragment extends Fragment {
    /**
     * This list is passed to the adapter when the adapter is created. The response appends to this
     * same list and then notifies the adapter.
     */
    private List<Service> serviceList = new ArrayList<>();
    private ServiceAdapter serviceAdapter;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service, container, false);
        RecyclerView mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created before the request, so the search listener always has an adapter
        // to filter, even while the list is still empty.
        serviceAdapter = new ServiceAdapter(getActivity(), serviceList);
        mRecyclerView.setAdapter(serviceAdapter);

        EditText searchInput = (EditText) v.findViewById(R.id.search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke with the whole current text, not just the change. How
                // rows are matched is decided by the adapter's filter.
                serviceAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Getting data ...");
        pDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_ALL_SERVICES, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONArray array = new JSONArray(response);
                    // Entries are appended, not replaced. Each service needs "id", "name",
                    // "price", "point", "pic" and "stock" as strings; otherwise getString throws
                    // and the catch only logs it.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        Service service = new Service();
                        service.id = o.getString("id");
                        service.name = o.getString("name");
                        service.price = o.getString("price");
                        service.point = o.getString("point");
                        service.pic = o.getString("pic");
                        service.stock = o.getString("stock");
                        serviceList.add(service);
                    }
                    // This call is needed because the list changed in place; without it the
                    // adapter would not redraw the new rows.
                    serviceAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and the list stays as it was.
                pDialog.dismiss();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_all_services");
        return v;
    }
}
