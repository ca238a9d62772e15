/*
 * Loads the signed-in user's orders and shows them in a vertical RecyclerView. The user id comes
 * from the stored user details and is appended to the orders URL. The GET response is read as a
 * JSON array, and each element becomes an Order with six string fields. The finished list is
 * handed to a new OrderAdapter, and both callbacks close the progress dialog.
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
import com.telvator.annexworldwide.adapters.OrderAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.Order;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in user's orders from the server; each row opens its order.
 */
public class MyOrderFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_order, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The stored details are read once per view creation. The id is appended with no
        // separator, so "7" gives GET_ALL_ORDERS followed directly by "7".
        String userId = new SQLiteHandler(getActivity()).getUserDetails().get("user_id");
        pDialog = ProgressDialog.show(getActivity(), "", "Loading...");
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_ALL_ORDERS + userId,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a bad body still closes it.
                pDialog.dismiss();
                List<Order> orderList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Order order = new Order();
                        // All six keys are required. One missing key throws, the catch logs it,
                        // and no list is shown.
                        order.sale_id = obj.getString("sale_id");
                        order.sale_code = obj.getString("sale_code");
                        order.delivery_position = obj.getString("delivery_position");
                        order.date = obj.getString("date");
                        // Totals and dates stay as the strings the server sent; nothing here
                        // parses them as numbers or dates.
                        order.grand_total = obj.getString("grand_total");
                        order.customer = obj.getString("customer");
                        orderList.add(order);
                    }
                    // The adapter is set only after every element has parsed. An empty array gives
                    // an empty list.
                    mRecyclerView.setAdapter(new OrderAdapter(getActivity(), orderList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure produces only the printed trace, and the list stays blank.
                pDialog.dismiss();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_orders");
        return view;
    }
}
