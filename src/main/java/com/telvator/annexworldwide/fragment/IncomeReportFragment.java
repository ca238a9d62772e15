/*
 * Shows the signed-in user's income entries in a pull-to-refresh list filled from the server.
 * onCreateView wires the views and checks the session. It then reads the user id from the local
 * SQLite user record and calls getData, and each swipe calls getData again through onRefresh.
 * getData either starts the Volley GET in getIncomeReports or shows an offline snackbar. The
 * response listener turns the JSON array into IncomeReport rows, scales every money value by
 * amountMultiplier, and gives the RecyclerView a new adapter. Each outcome of the request,
 * success, parse failure or network error, ends by stopping the refresh spinner.
 */
package com.telvator.annexworldwide.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.ConnectivityReceiver;
import com.telvator.annexworldwide.activity.HomeActivity;
import com.telvator.annexworldwide.adapters.IncomeReportAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;
import com.telvator.annexworldwide.models.IncomeReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeReportFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ConnectivityReceiver.ConnectivityReceiverListener {

    public CoordinatorLayout coordinatorLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public boolean isConnected;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Factor applied to every money value read from the server, fees included: a server amount of
     * "12.5" is shown as "100.0".
     */
    float amountMultiplier = 8;
    /**
     * Filled from the local user record in onCreateView; userId becomes the last part of the
     * report URL.
     */
    String userId;
    String userName;
    String loginName;
    String userEmail;
    String userCellNo;
    String userAddress;
    String nid;
    String userLevel;
    String balance;
    String incomeBalance;
    private OnFragmentInteractionListener mListener;
    private SQLiteHandler db;
    private SessionManager session;

    private String mParam1;
    private String mParam2;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private IncomeReportAdapter incomeReportAdapter;
    private List<IncomeReport> incomeReportList;

    public IncomeReportFragment() {
        // Required empty public constructor
    }

    /**
     * Clears the login flag and starts HomeActivity. It does not finish this fragment, so the
     * caller returns right after it.
     */
    private void logoutUser() {
        session.setLogin(false);
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        startActivity(intent);
    }

    /**
     * The two strings go into the argument bundle so they survive the fragment being recreated;
     * onCreate reads them back into mParam1 and mParam2.
     */
    public static IncomeReportFragment newInstance(String param1, String param2) {
        IncomeReportFragment fragment = new IncomeReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean checkConnectivity() {
        return ConnectivityReceiver.isConnected();
    }

    public void getIncomeReports() {

        // The id is joined to the configured prefix with no separator, so any separator must
        // already end AppConfig.GET_INCOME_REPORTS.
        String url = AppConfig.GET_INCOME_REPORTS + userId;

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Each response builds a fresh list, so a refresh replaces the rows rather than
                // appending to them.
                incomeReportList = new ArrayList<>();

                try {
                    JSONArray jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        IncomeReport incomeReport = new IncomeReport();
                        // getString throws JSONException for a missing key, which ends the whole
                        // response, so every object must carry all nine fields.
                        String earn_date_unix = obj.getString("earn_date_unix");
                        String earn_by = obj.getString("earn_by");
                        String earn_amount = obj.getString("earn_amount");
                        String earn_balance = obj.getString("earn_balance");
                        String earn_credit = obj.getString("earn_credit");
                        String earn_debit  = obj.getString("earn_debit");
                        String earn_tax = obj.getString("earn_tax");
                        String earn_sc = obj.getString("earn_service_charge");
                        String earn_oc = obj.getString("earn_other_charges");

                        float tax = 0, serviceCharge = 0, otherCharges = 0;

                        // Any fee that fails to parse makes all three fees count as 0.
                        // otherCharges is assigned last, so whenever the catch runs it still holds
                        // its initial 0.
                        try {
                            tax = Float.parseFloat(earn_tax);
                            serviceCharge = Float.parseFloat(earn_sc);
                            otherCharges = Float.parseFloat(earn_oc);
                        } catch (NumberFormatException e) {
                            tax = 0;
                            serviceCharge = 0;
                        }

                        float total_fees = tax + serviceCharge + otherCharges;

                        // The fee total is treated as a percentage of the amount and then scaled
                        // by amountMultiplier. For example, tax 2, service charge 1 and other
                        // charges 0 give a total of 3; with an amount of "100" this is
                        // 3 / 100 * 100 * 8 = 24.0.
                        float final_vat = (total_fees / 100) * Float.parseFloat(earn_amount) * amountMultiplier;

                        incomeReport.earn_date_unix = earn_date_unix;
                        incomeReport.earn_by = earn_by;
                        // These parses have no NumberFormatException handler of their own, unlike
                        // the fee parses above: a value that is not a number ends the response.
                        incomeReport.earn_amount = Float.toString(Float.parseFloat(earn_amount) * amountMultiplier);
                        // Concatenation uses the float's default text form, so the 24 of the
                        // example above is stored as "24.0".
                        incomeReport.final_vat = "" + final_vat;
                        incomeReport.earn_credit = Float.toString(Float.parseFloat(earn_credit) * amountMultiplier);
                        incomeReport.earn_debit = Float.toString(Float.parseFloat(earn_debit) * amountMultiplier);
                        incomeReport.earn_balance = Float.toString(Float.parseFloat(earn_balance) * amountMultiplier);

                        incomeReportList.add(incomeReport);
                    }

                    // The adapter is only swapped after every object has parsed, so a bad row
                    // leaves the previous list on screen.
                    incomeReportAdapter = new IncomeReportAdapter(getActivity(), incomeReportList);
                    mRecyclerView.setAdapter(incomeReportAdapter);
                    incomeReportAdapter.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);

                } catch (JSONException | NumberFormatException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are handled the same way: the spinner stops, the old
                // list stays, and the error is only logged.
                swipeRefreshLayout.setRefreshing(false);
                error.printStackTrace();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_get_all_business");
    }

    public void getData()
    {
        // The spinner is shown only when a request is actually sent. When offline, only the
        // snackbar appears, and the spinner a pull to refresh started is turned off.
        if (checkConnectivity()) {
            swipeRefreshLayout.setRefreshing(true);
            getIncomeReports();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            showSnack();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Forwards to the host's listener only when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_income_report, container, false);

        // Removes the activity window's own background, so only this layout's background is drawn.
        getActivity().getWindow().setBackgroundDrawable(null);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        if (mRecyclerView != null) {
            // Tells RecyclerView that adapter changes do not alter its own size, so it does not
            // re-measure itself on each update.
            mRecyclerView.setHasFixedSize(true);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.accent);

        // single-column grid, laid out like a list
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        db = new SQLiteHandler(getActivity());

        session = new SessionManager(getActivity());

        // Signed out, there is no user to report on, so nothing is read or requested.
        if (!session.isLoggedIn()) {
            logoutUser();
            return view;
        }

        // The map is keyed by column name; a key the record lacks gives null from HashMap.get.
        HashMap<String, String> user = db.getUserDetails();

        userId = user.get("user_id");
        userName = user.get("user_name");
        loginName = user.get("login_name");
        userEmail = user.get("user_email");
        userCellNo = user.get("user_cell_no");
        nid = user.get("nid");
        userAddress = user.get("user_address");
        userLevel = user.get("user_level");
        balance = user.get("balance");
        incomeBalance = user.get("income_balance");

        // The first load starts as soon as the view is built, and getData's setRefreshing(true) is
        // what shows the spinner for it.
        getData();

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        // Stores the latest state that ConnectivityReceiver pushes once onResume has registered
        // this fragment.
        this.isConnected = isConnected;
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register connection status listener
        AppController.getInstance().setConnectivityReceiver(this);
    }

    public void showSnack()
    {
        // LENGTH_INDEFINITE keeps the message up until it is dismissed or replaced. Its action
        // opens the system wireless settings, and after reconnecting a pull to refresh sends the
        // request again.
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, getString(R.string.no_internet_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                });

        snackbar.setActionTextColor(Color.RED);

        snackbar.show();
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
