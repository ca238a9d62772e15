/*
 * Builds a page with a package spinner, a coupon field and a coupon list. The spinner shows
 * package names from local SQLite, and a parallel list of package ids is kept, so the chosen
 * position picks the id that create sends. Both buttons build a parameter map with the user id and
 * pass it to post, which sends it, toasts the reply and refreshes the list through getCoupons on
 * success. The list is also loaded once when the view is made.
 */
package com.telvator.annexworldwide.tabs;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.adapters.CouponAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.CouponList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claim royalty: forms to create a coupon for a package and to submit a coupon, above the
 * signed-in user's coupons from the server.
 */
public class RoyaltyViewPagerFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private Spinner packageSpinner;
    private EditText couponInput;
    private ProgressDialog pDialog;
    /**
     * Must be in the same order as the names given to the spinner, because position i in one is
     * taken as position i in the other when a coupon is created.
     */
    private List<String> packageIds;
    /**
     * Read from the stored user details in onCreateView; every request from this page uses it.
     */
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_royalty_view_pager, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        packageSpinner = (Spinner) view.findViewById(R.id.spinnerPackage);
        couponInput = (EditText) view.findViewById(R.id.coupon_input);

        SQLiteHandler db = new SQLiteHandler(getActivity());
        userId = db.getUserDetails().get("user_id");
        // Ids and names come from two separate queries of the same store, and their pairing relies
        // on both returning packages in the same order.
        packageIds = db.getAllPackageIds();
        ArrayAdapter<String> packageAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, db.getAllPackages());
        packageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        packageSpinner.setAdapter(packageAdapter);

        view.findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                // The spinner position indexes the id list; choosing the second name sends
                // packageIds.get(1).
                params.put("package_id", packageIds.get(packageSpinner.getSelectedItemPosition()));
                post(AppConfig.POST_CREATE_COUPON, params);
            }
        });
        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                // The coupon text is trimmed but not checked, so an empty field is posted as an
                // empty string.
                params.put("coupon", couponInput.getText().toString().trim());
                post(AppConfig.POST_SUBMIT_COUPON, params);
            }
        });
        // Loads the list on every view creation, before any button is pressed.
        getCoupons();
        return view;
    }

    /**
     * Posts the form fields, shows the server's message, and reloads the coupons on success.
     */
    private void post(String url, final Map<String, String> params) {
        // Each call opens a new dialog and stores it in the shared field, and both listeners below
        // close whatever that field holds.
        pDialog = ProgressDialog.show(getActivity(), "", "Submitting...");
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    Toast.makeText(getActivity(), jObj.getString("message"), Toast.LENGTH_LONG).show();
                    // The comparison is exact and case-sensitive; any other status leaves the list
                    // untouched.
                    if (jObj.getString("status").equals("success")) {
                        getCoupons();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks message or status, is only printed;
                    // the dialog has already closed.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the dialog and shows nothing.
                pDialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the caller's map itself, not a copy, so the map must not be changed
                // after post is called.
                return params;
            }
        };
        // Both forms queue under this one tag.
        AppController.getInstance().addToRequestQueue(strReq, "req_coupon");
    }

    /**
     * GET with the user id appended straight to the base URL, without encoding.
     */
    public void getCoupons() {
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_COUPONS + userId,
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A new list and a new adapter are made for each reply, so the view shows exactly
                // the latest array; an empty array clears the list.
                List<CouponList> couponList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        CouponList coupon = new CouponList();
                        // All seven keys must be present on every element. One missing key aborts
                        // the parse before setAdapter, which leaves the previous list on screen.
                        coupon.pack = obj.getString("pack");
                        coupon.coupon = obj.getString("coupon");
                        coupon.make_by = obj.getString("make_by");
                        coupon.entry_date = obj.getString("entry_date");
                        coupon.used_by = obj.getString("used_by");
                        coupon.used_date = obj.getString("used_date");
                        coupon.status = obj.getString("status");
                        couponList.add(coupon);
                    }
                    mRecyclerView.setAdapter(new CouponAdapter(getActivity(), couponList));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load is only logged; the current list stays as it is.
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_get_coupons");
    }
}
