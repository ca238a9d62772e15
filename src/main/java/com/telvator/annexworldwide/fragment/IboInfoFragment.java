/*
 * Shows the logged-in user's account details and left/right point totals fetched from the server.
 * onCreateView binds twelve TextViews and reads the user id from the local SQLite user row.
 * getData then either requests the info with Volley or shows an indefinite no-connection snackbar.
 * The response is a JSON array: element 0 holds profile fields and element 1 holds point totals.
 * The listener writes these straight into the bound views, so the views must be bound before the
 * request is sent. No session check is made before the request.
 */
package com.telvator.annexworldwide.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.ConnectivityReceiver;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connectivity listener so that onResume can register this fragment with
 * AppController.
 */
public class IboInfoFragment extends Fragment
        implements ConnectivityReceiver.ConnectivityReceiverListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    /**
     * Anchor for showSnack; it is bound in onCreateView before getData can need it.
     */
    public FrameLayout frameLayout;

    /**
     * These views are filled only by the response listener and stay at their layout text until a
     * response arrives.
     */
    TextView loginNameText, userNameText, referralText, placementText, levelCodeText,
            createdUnixText, totalLeftPointText, totalRightPointText, leftIncomePointText, rightIncomePointText,
            curryLeftPointText, curryRightPointText;

    /**
     * Loaded from the SQLite user map; userId is appended to the request URL.
     */
    String userId, userName, loginName, userEmail, userCellNo, nid, userAddress, userLevel, balance, incomeBalance;
    /**
     * Written only by onNetworkChange; getData checks ConnectivityReceiver directly instead.
     */
    public boolean isConnected;


    private SessionManager session;
    private SQLiteHandler db;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public IboInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the parameters in the arguments bundle so they survive recreation through the empty
     * constructor.
     */
    public static IboInfoFragment newInstance(String param1, String param2) {
        IboInfoFragment fragment = new IboInfoFragment();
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
     * Requests GET_IBO_INFO + userId; for example, userId "42" is appended directly with no
     * separator.
     */
    public void getIboInfo() {

        Response.Listener<String> responseLister = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body must be a JSON array; any other shape throws straight into the
                    // catch, and no views are updated.
                    JSONArray jsonArray = new JSONArray(response);


                    JSONObject obj = jsonArray.getJSONObject(0);

                    // These locals shadow the fields of the same name, so the fields keep the
                    // SQLite values.
                    String userName = obj.getString("user_name");
                    String loginName = obj.getString("login_name");
                    String referral = obj.getString("user_sponsor");
                    String placement = obj.getString("user_placement");
                    String created_unix = obj.getString("user_created_unix");
                    String levelCode = obj.getString("user_level");


                    //Assigning values
                    userNameText.setText(userName);
                    loginNameText.setText(loginName);
                    referralText.setText(referral);
                    placementText.setText(placement);
                    levelCodeText.setText(levelCode);
                    // The creation time is shown as the raw string from the server, with no date
                    // formatting.
                    createdUnixText.setText(created_unix);



                    // If the array has only one element, this throws, so the profile views above
                    // are already filled but the point views stay unset.
                    obj = jsonArray.getJSONObject(1);

                    String total_left_point = obj.getString("total_left_point");
                    String total_right_point = obj.getString("total_right_point");

                    String left_income_point_total = obj.getString("left_income_point_total");
                    String right_income_point_total = obj.getString("right_income_point_total");

                    String curry_left_point = obj.getString("curry_left_point");
                    String curry_right_point = obj.getString("curry_right_point");



                    //Assigning values
                    totalLeftPointText.setText("A: "+total_left_point+" AP");
                    totalRightPointText.setText("B: "+total_right_point+" AP");

                    leftIncomePointText.setText("A: "+left_income_point_total+" AP");
                    rightIncomePointText.setText("B: "+right_income_point_total+" AP");

                    curryLeftPointText.setText("A: "+curry_left_point+" AP");
                    curryRightPointText.setText("B: "+curry_right_point+" AP");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Network errors are only logged, and no view changes.
        Response.ErrorListener responseError = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.GET, AppConfig.GET_IBO_INFO+userId, responseLister, responseError);
        AppController.getInstance().addToRequestQueue(stringRequest, "req_get_five_income");

    }

    /**
     * Sends the request when connected; otherwise it shows the settings snackbar.
     */
    public void getData() {
        if (checkConnectivity()) {
            getIboInfo();
        } else {
            showSnack();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        View v = inflater.inflate(R.layout.fragment_ibo_info, container, false);
        frameLayout = (FrameLayout) v.findViewById(R.id.framelayout);

        loginNameText = (TextView) v.findViewById(R.id.login_name);
        userNameText = (TextView) v.findViewById(R.id.user_name);
        referralText = (TextView) v.findViewById(R.id.referral);
        placementText = (TextView) v.findViewById(R.id.placement);
        levelCodeText = (TextView) v.findViewById(R.id.level_code);
        createdUnixText = (TextView) v.findViewById(R.id.user_created_unix);
        totalLeftPointText = (TextView) v.findViewById(R.id.total_left_point);
        totalRightPointText = (TextView) v.findViewById(R.id.total_right_point);
        leftIncomePointText = (TextView) v.findViewById(R.id.left_income_point_total);
        rightIncomePointText = (TextView) v.findViewById(R.id.right_income_point_total);
        curryLeftPointText = (TextView) v.findViewById(R.id.curry_left_point);
        curryRightPointText = (TextView) v.findViewById(R.id.curry_right_point);

        // Created on each view creation, so a recreated view reads the current stored user again.
        db = new SQLiteHandler(getActivity());

        // session manager
        session = new SessionManager(getActivity());

        // Fetching user details from sqlite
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


        // Called after every view and userId are set, because the listener writes into those
        // views.
        getData();

        return v;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onNetworkChange(boolean isConnected) {
        // Only records the state; a reconnect does not trigger a new request.
        this.isConnected = isConnected;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registers with AppController on every resume so network changes reach
        // onNetworkChange.
        AppController.getInstance().setConnectivityReceiver(this);
    }

    public void showSnack() {
        // The indefinite snackbar stays until dismissed or replaced; its red action opens the
        // system wireless settings.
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
