/*
 * Shows the logged-in user's dashboard: profile picture, names, level and two balances read from
 * the local SQLite user row, plus the five latest income entries fetched over the network.
 * onCreateView first checks the session. If the user is not logged in, it clears the local user
 * and opens HomeActivity instead of filling the views. Otherwise it reads the stored details,
 * fills the header views, and calls getData. getData either sends a Volley GET whose response
 * builds a fresh IncomeAdapter for the RecyclerView, or shows a snackbar linking to wireless
 * settings when offline. The response listener reads user_id and mRecyclerView, so both must be
 * set before getData runs.
 */
package com.telvator.annexworldwide.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.ConnectivityReceiver;
import com.telvator.annexworldwide.activity.HomeActivity;
import com.telvator.annexworldwide.activity.ShowAllIncome;
import com.telvator.annexworldwide.adapters.IncomeAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;
import com.telvator.annexworldwide.models.Income;
import com.telvator.annexworldwide.other.CircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so that onResume can register this fragment with
 * AppController and receive onNetworkChange calls.
 */
public class DashboardFragment extends Fragment
    implements ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Bundle keys written by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Rebuilt from scratch on every successful response, never appended to.
     */
    private List<Income> incomeList;
    private RecyclerView mRecyclerView;
    private IncomeAdapter incomeAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Anchor view for the no-connection snackbar, so it must be bound before getData can call
     * showSnack.
     */
    public FrameLayout frameLayout;





    ImageView profileImage;
    TextView userNameText, loginNameText, balanceText, incomeBalanceText, userLevelText, seeAllText;
    /**
     * Copied from the SQLite user map in onCreateView; user_id becomes part of the income request
     * URL.
     */
    public String user_id, user_name, login_name, user_email, user_phone, user_nid, user_address, user_level, balance, income_balance;
    public String url;
    /**
     * Set only by onNetworkChange; getData does not read it and asks ConnectivityReceiver directly
     * instead.
     */
    public boolean isConnected;


    private SessionManager session;
    private SQLiteHandler db;
    private String mParam1;
    private String mParam2;

    /**
     * Clears the login flag and deletes the stored user before starting HomeActivity, so the next
     * screen sees no logged-in user.
     */
    private void logoutUser() {
        session.setLogin(false);

        db.deleteUser();



        // Launching the home activity
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        startActivity(intent);
    }

    private OnFragmentInteractionListener mListener;

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the parameters in the arguments bundle rather than in fields, so they survive when the
     * framework recreates the fragment through the empty constructor.
     */
    public static DashboardFragment newInstance(String param1, String param2) {
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    public boolean checkConnectivity() {
        return ConnectivityReceiver.isConnected();
    }

    /**
     * Requests GET_ALL_INCOME + user_id + "/5"; for example, user_id "42" appends "42/5". The
     * response must be a JSON array of objects with the earn_* keys.
     */
    public void getLatestIncomes() {

        Response.Listener<String> responseLister = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                incomeList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);

                    // If any key is missing, getString throws and the catch below skips the
                    // adapter update, so the RecyclerView keeps whatever it showed before.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Income income = new Income();

                        String date = obj.getString("earn_date_unix");
                        String description = obj.getString("earn_by");
                        String balance = obj.getString("earn_balance");
                        String debit = obj.getString("earn_debit");

                        String credit = obj.getString("earn_credit");
                        String tax = obj.getString("earn_tax");
                        String amount = obj.getString("earn_amount");

                        //Assigning values
                        income.serial = "# " + (i + 1);
                        // Each value is stored with its label already prepended, so the stored
                        // strings are display text rather than raw numbers.
                        income.date =    "Date: " + date;
                        income.description =  "Description: " + description;
                        income.balance =  "Balance: " + balance;
                        income.debit =   "Debit: " + debit;
                        income.credit = "Credit: " + credit;
                        income.vat =    "Vat/CSR/Online Charge: " + tax;
                        income.amount =  "Amount: " + amount;

                        incomeList.add(income);
                    }

                    // A new adapter replaces the old one on every response instead of updating the
                    // old list.
                    incomeAdapter = new IncomeAdapter(getActivity(), incomeList);
                    mRecyclerView.setAdapter(incomeAdapter);
                    incomeAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Network errors are only logged, and the list is left unchanged.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.GET_ALL_INCOME+user_id+"/5", responseLister, responseError);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_get_five_income");

    }

    /**
     * Connectivity gate for the request: it either fetches incomes or shows the settings snackbar.
     */
    public void getData() {
        if (checkConnectivity()) {
            getLatestIncomes();
        } else {
            showSnack();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * Forwards to the host only when a listener is present.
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
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // Removes the window's background drawable while this fragment's layout is shown.
        this.getActivity().getWindow().setBackgroundDrawable(null);
        profileImage = (ImageView) v.findViewById(R.id.profile_image);
        frameLayout = (FrameLayout) v.findViewById(R.id.framelayout);


        seeAllText = (TextView) v.findViewById(R.id.see_all);
        // The bitwise OR adds underlining while keeping the view's existing paint flags.
        seeAllText.setPaintFlags(seeAllText.getPaintFlags() | Paint
                .UNDERLINE_TEXT_FLAG);

        userNameText = (TextView) v.findViewById(R.id.user_name);
        loginNameText = (TextView) v.findViewById(R.id.login_name);
        balanceText = (TextView) v.findViewById(R.id.balance);
        incomeBalanceText = (TextView) v.findViewById(R.id.income_balance);
        userLevelText = (TextView) v.findViewById(R.id.user_level);


        db = new SQLiteHandler(getActivity());

        // session manager
        session = new SessionManager(getActivity());

        // logoutUser deletes the local user row and starts HomeActivity, so there are no details
        // left to show.
        if (!session.isLoggedIn()) {
            // Returning early leaves mRecyclerView and the user fields unset and skips getData, so
            // no request is sent for a logged-out user.
            logoutUser();
            return v;
        }

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }
        // A grid with a span count of 1 lays the incomes out as a single-column list.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Fetching user details from sqlite
        HashMap<String, String> user = db.getUserDetails();

        // Map keys must match the column names SQLiteHandler stores; a missing key yields null.
        user_id = user.get("user_id");
        user_name = user.get("user_name");
        login_name = user.get("login_name");
        user_email = user.get("user_email");
        user_phone = user.get("user_cell_no");
        user_nid = user.get("nid");
        user_address = user.get("user_address");
        user_level = user.get("user_level");
        balance = user.get("balance");
        income_balance = user.get("income_balance");


        // Loading profile image
        url = "https://company.example/uploads/profile_image/"+ user_id +".png";

        // Shows the default_pi placeholder while loading, crops the image to a circle, caches both
        // the source and the transformed result on disk, and first shows a thumbnail at 10% size.
        Glide.with(this.getActivity())
                .load(url)
                .placeholder(R.drawable.default_pi)
                .bitmapTransform(new CircleTransform(getActivity()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .into(profileImage);

        // balance and income_balance must be numeric strings; null or non-numeric text makes
        // parseFloat throw. Each value is multiplied by 8, so a stored "12.5" displays as 100.0.
        float balances = Float.parseFloat(balance);
        balances = (balances * 8);
        float income_balances = Float.parseFloat(income_balance);
        income_balances = (income_balances * 8);


        // Concatenating with "" uses Float.toString, so whole values still show a decimal, for
        // example "100.0".
        balanceText.setText(""+ balances);
        incomeBalanceText.setText(""+ income_balances);

        loginNameText.setText(login_name);
        userNameText.setText(user_name);
        userLevelText.setText(user_level);




        // The "See all" link opens ShowAllIncome in a new task.
        seeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(getActivity(), ShowAllIncome.class);
                detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(detailIntent);
            }
        });

        // Runs last because the response listener needs user_id and mRecyclerView, which are set
        // above.
        getData();


        return v;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /*
    * Callback method to get network change state
    * */

    @Override
    public void onNetworkChange(boolean isConnected) {
        // Only records the new state; nothing here refetches when the connection returns.
        this.isConnected = isConnected;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with AppController on every resume, so network changes reach
        // onNetworkChange.
        AppController.getInstance().setConnectivityReceiver(this);
    }

    /**
     * method to show snack bar
     * */
    public void showSnack() {
        // LENGTH_INDEFINITE keeps the message visible until it is dismissed or replaced; its
        // action opens the system wireless settings screen.
        Snackbar.make(frameLayout, getString(R.string.no_internet_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.settings), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setActionTextColor(Color.RED)
                .show();
    }


    /**
     * Callback a host can implement to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
