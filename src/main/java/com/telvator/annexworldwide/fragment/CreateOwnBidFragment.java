/*
 * Shows a form for registering a new applicant under the logged-in user and posts it to the server
 * with Volley. onCreateView reads the logged-in user's stored details, pre-fills the name, mobile
 * and national ID fields, and fills the spinners from label lists and parallel id lists kept in
 * the local SQLite store. Each spinner selection reaches onItemSelected, which copies the matching
 * id into a field. The submit button requires every text field to be filled, then calls
 * registerNewApplicant with those values and ids. The server's JSON reply decides whether the form
 * is reset or an error Snackbar is shown.
 */
package com.telvator.annexworldwide.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link Fragment} for registering a new applicant (own BID).
 * Use the {@link CreateOwnBidFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CreateOwnBidFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Label lists shown in the spinners; each is read from the database in the same order as its
     * id list, so a spinner position is also an index into that id list.
     */
    List<String> packages,teamNames,countries,branches,districts,states,positionCodes,branchCodes;
    /**
     * Ids parallel to the label lists; onItemSelected reads them by spinner position, so an id
     * list shorter than its labels would throw IndexOutOfBoundsException on selection.
     */
    List<String> packageIds,countryIds,branchIds,districtIds,stateIds;

    /**
     * Selected ids posted with the registration; each starts at "1" and keeps that value until a
     * spinner selection replaces it.
     */
    String countryId = "1";
    String branchId = "1";
    String defaultBranchCode = "HQDHK";
    String packageId = "1";
    String positionId = "1";
    String districtId = "1";
    String stateId = "1";

    /**
     * Trimmed form values captured by the submit handler; branchCode is also set by branch
     * selection, but submit overwrites it with the branch code label's text.
     */
    String fullName,username,password,email,mobile,nidValue,jpin,refId,place, branchCode;

    NiceSpinner packageSpinner,countrySpinner,branchSpinner,positionSpinner,districtSpinner,stateSpinner;


    TextView branchCodeView;
    private String mParam1;
    private String mParam2;

    LinearLayout linearLayout;

    private OnFragmentInteractionListener mListener;

    private SessionManager session;
    private SQLiteHandler db;
    private SQLiteHandler sqliteHandler;

    private ProgressDialog pDialog;
    EditText usernameInput, passwordInput, emailInput, mobileInput, fullNameInput, nidInput;
    EditText jpinInput, refIdInput, placeInput;
    Button submitButton;

    /**
     * Logged-in user's stored details, read once in onCreateView; some pre-fill the form, and the
     * address, zip code and parent names are posted with every registration.
     */
    String userId, userName, loginName, userEmail, userCellNo, nid, userAddress, userLevel, balance,incomeBalance;
    String zipCode, fatherName, motherName;

    public CreateOwnBidFragment() {
        // Required empty public constructor
    }

    /**
     * Dismisses only when showing, so both request callbacks can call it freely; pDialog is
     * created in onCreateView, so this must not run before that.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Binds each spinner to an adapter over its label list; the matching id lists are loaded
     * separately in onCreateView and must line up with these labels.
     */
    private void loadSpinnerData() {

        // A local handler shadows the db field; it reads the same store.
        SQLiteHandler db = new SQLiteHandler(getActivity());
        branches = db.getAllBranchs();
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, branches);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        branchSpinner.setAdapter(mAdapter);


        countries = db.getAllCountries();
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, countries);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(mAdapter);

        packages = db.getAllPackages();
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, packages);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        packageSpinner.setAdapter(mAdapter);

        states = db.getAllStates();
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, states);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(mAdapter);

        districts = db.getAllDistricts();
        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, districts);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(mAdapter);

        // Fixed labels for the position spinner; index 0 pairs with positionCodes "L" and index 1
        // with "R".
        teamNames = new ArrayList<String>();
        teamNames.add("Team A");
        teamNames.add("Team B");

        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, teamNames);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        positionSpinner.setAdapter(mAdapter);
    }

    /**
     * Stores both arguments in the fragment's Bundle, which the framework keeps across recreation,
     * so onCreate can read them back.
     */
    public static CreateOwnBidFragment newInstance(String param1, String param2) {
        CreateOwnBidFragment fragment = new CreateOwnBidFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows only when not already showing, so a second submit while a request is pending does not
     * show it twice.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only present when the fragment was built through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_create_own_bid, container, false);
        // Clears the background of the whole host activity window, not just this fragment's view.
        getActivity().getWindow().setBackgroundDrawable(null);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout);


        // session manager
        session = new SessionManager(getActivity());
        db = new SQLiteHandler(getActivity());
        sqliteHandler = new SQLiteHandler(getActivity());

        // The map keys below must match those written by getUserDetails; a missing key yields
        // null, which setText shows as an empty field.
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
        zipCode = user.get("zip_code");
        fatherName = user.get("father_name");
        motherName = user.get("mother_name");


        submitButton = (Button) rootView.findViewById(R.id.submit);
        fullNameInput = (EditText) rootView.findViewById(R.id.fullname);
        usernameInput = (EditText) rootView.findViewById(R.id.username);
        passwordInput = (EditText) rootView.findViewById(R.id.password);
        emailInput = (EditText) rootView.findViewById(R.id.email);
        mobileInput = (EditText) rootView.findViewById(R.id.mobile);
        nidInput = (EditText) rootView.findViewById(R.id.nid);
        jpinInput = (EditText) rootView.findViewById(R.id.jpin);
        refIdInput = (EditText) rootView.findViewById(R.id.refid);
        placeInput = (EditText) rootView.findViewById(R.id.place);
        branchCodeView = (TextView) rootView.findViewById(R.id.branch_code);


        countrySpinner = (NiceSpinner) rootView.findViewById(R.id.spinnerCountry);
        branchSpinner = (NiceSpinner) rootView.findViewById(R.id.spinnerBranch);
        packageSpinner = (NiceSpinner) rootView.findViewById(R.id.spinnerPackage);
        positionSpinner = (NiceSpinner) rootView.findViewById(R.id.spinnerPosition);

        districtSpinner = (NiceSpinner) rootView.findViewById(R.id.spinnerDistrict);
        stateSpinner = (NiceSpinner) rootView.findViewById(R.id.spinnerState);


        // Pre-fills the applicant's name, mobile and ID with the logged-in user's own values,
        // which the user may edit before submitting.
        fullNameInput.setText(userName, TextView.BufferType.EDITABLE);
        mobileInput.setText(userCellNo, TextView.BufferType.EDITABLE);
        nidInput.setText(nid, TextView.BufferType.EDITABLE);

        // Id and branch code lists load whether or not the user is logged in, while the label
        // lists load only in loadSpinnerData.
        branchIds = db.getAllBranchIds();
        countryIds = db.getAllCountryIds();
        packageIds = db.getAllPackageIds();
        districtIds = db.getAllDistrictIds();
        stateIds = db.getAllStateIds();
        branchCodes = db.getAllBranchCodes();

        // Codes sent as the position id, indexed like teamNames: choosing "Team B" at position 1
        // sends "R".
        positionCodes = new ArrayList<String>();
        positionCodes.add("L");
        positionCodes.add("R");

        // Progress dialog
        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until the response or error callback hides it.
        pDialog.setCancelable(false);

        // Spinner click listener
        packageSpinner.setOnItemSelectedListener(this);
        // All six spinners share this fragment as listener; onItemSelected tells them apart by the
        // parent's view id.
        branchSpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(this);
        positionSpinner.setOnItemSelectedListener(this);
        stateSpinner.setOnItemSelectedListener(this);
        districtSpinner.setOnItemSelectedListener(this);

        // Check if user is already logged in or not
        if (session.isLoggedIn()) {

            // When logged out the spinners stay empty, so every id keeps its default of "1".
            loadSpinnerData();

        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each text value is trimmed, so input made only of spaces counts as empty.
                fullName = fullNameInput.getText().toString().trim();
                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                mobile = mobileInput.getText().toString().trim();
                nidValue = nidInput.getText().toString().trim();
                jpin = jpinInput.getText().toString().trim();
                refId = refIdInput.getText().toString().trim();
                place = placeInput.getText().toString().trim();
                // The branch code is not trimmed; it is blank until a branch is selected, which
                // blocks submission.
                branchCode = branchCodeView.getText().toString();

                // All ten values must be non-empty; for example a reference id of "  " trims to ""
                // and shows the toast instead of sending anything.
                if (!refId.isEmpty()
                        && !jpin.isEmpty()
                        && !place.isEmpty()
                        && !password.isEmpty()
                        && !username.isEmpty()
                        && !nidValue.isEmpty()
                        && !mobile.isEmpty()
                        && !email.isEmpty()
                        && !fullName.isEmpty()
                        && !branchCode.isEmpty()) {

                    // The ids come from the fields last set by spinner selection, not from reading
                    // the spinners at submit time.
                    registerNewApplicant(fullName, email, mobile, nidValue, username, password, place, jpin, refId, countryId, branchId, positionId, packageId, stateId, districtId, branchCode);

                } else {
                    Toast.makeText(getActivity(), "All Fields Are Required!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }


    /**
     * Forwards the Uri to the host only when a listener is attached; otherwise the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener stops onButtonPressed from reaching a detached host.
        mListener = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The parent's view id picks which selected id to update; position indexes the list
        // parallel to that spinner's labels.
        switch (parent.getId()) {
            case R.id.spinnerBranch:
                branchId = branchIds.get(position);
                branchCode = branchCodes.get(position);
                // Showing the code in the label matters, since submit reads the branch code back
                // from this view.
                branchCodeView.setText(branchCodes.get(position));
                break;
            case R.id.spinnerCountry:
                countryId = countryIds.get(position);
                break;
            case R.id.spinnerDistrict:
                districtId = districtIds.get(position);
                break;
            case R.id.spinnerPackage:
                packageId = packageIds.get(position);
                break;
            case R.id.spinnerPosition:
                // Position 0 ("Team A") gives "L" and position 1 ("Team B") gives "R".
                positionId = positionCodes.get(position);
                break;
            case R.id.spinnerState:
                stateId = stateIds.get(position);
                break;
            // Any other spinner id sets four ids at once from the same position, which requires
            // every one of those lists to have an entry at that index.
            default:
                countryId = countryIds.get(position);
                packageId = packageIds.get(position);
                positionId = positionCodes.get(position);
                branchId = branchIds.get(position);
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Falls back to index 1, the second entry of each id list, so each of these four lists
        // needs at least two items when this runs.
        countryId = countryIds.get(1);
        packageId = packageIds.get(1);
        positionId = positionCodes.get(1);
        branchId = branchIds.get(1);
    }

    /**
     * Posts the applicant as form parameters and reports the result in a Snackbar; the dialog
     * stays up from here until one of the two callbacks hides it.
     */
    public void registerNewApplicant(final String fullName, final String email, final String mobile,
                                     final String nid, final String username, final String password, final String place, final String jpin, final String refId,
                                     final String countryId, final String branchId, final String positionId, final String packageId,
                                     final String stateId, final String districtId, final String branchCode) {
        pDialog.setMessage("Creating Own BID...");
        showDialog();

        // The endpoint comes from the app's shared configuration.
        String url = AppConfig.POST_NEW_APPLICANT;

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                hideDialog();
                try {
                    // getString throws JSONException when "status" or "message" is missing, which
                    // skips to the catch block.
                    JSONObject jObj = new JSONObject(response);
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");

                    // Only the exact string "success" counts; any other status is reported with
                    // the server's message.
                    if (status.equals("success")) {
                        Snackbar.make(linearLayout, "Registered successfully...", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                        // Reset the form, keeping the logged-in user's own details
                        fullNameInput.setText(userName, TextView.BufferType.EDITABLE);
                        mobileInput.setText(userCellNo, TextView.BufferType.EDITABLE);
                        // The outer field is named here because the parameter nid shadows it; the
                        // reset restores the logged-in user's ID, not the value just submitted.
                        nidInput.setText(CreateOwnBidFragment.this.nid, TextView.BufferType.EDITABLE);
                        emailInput.setText("");
                        jpinInput.setText("");
                        refIdInput.setText("");
                        placeInput.setText("");
                        usernameInput.setText("");
                        passwordInput.setText("");
                        // Clearing the branch code label blocks another submit until a branch is
                        // chosen again.
                        branchCodeView.setText("");

                    } else {

                        // The form keeps its values so the user can correct them and resubmit.
                        Snackbar.make(linearLayout, "Registration failed! " + message, Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                } catch (JSONException e) {
                    // The dialog is already hidden, and no message is shown, so a malformed reply
                    // leaves the form unchanged with no feedback.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog must be hidden here too, or its non-cancelable state would lock the
                // screen.
                hideDialog();
                // Nothing was registered, so the form keeps what the user typed.
                Snackbar.make(linearLayout, "Registration failed! Please try again.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
        }) {

            // Volley calls this when building the POST body, so it reads the final parameters
            // captured at submit time.
            @Override
            protected Map<String, String> getParams() {
                // Posting params to register url
                Map<String, String> params = new HashMap<String, String>();
                params.put("fullname", fullName);
                params.put("email", email);
                params.put("mobile", mobile);
                // This is the nid parameter, the value typed in the form, not the logged-in user's
                // field.
                params.put("nid", nid);
                params.put("country", countryId);
                params.put("state", stateId);
                params.put("district", districtId);
                params.put("branch", branchId);
                params.put("branch_code", branchCode);
                params.put("jpin", jpin);
                params.put("acctype", packageId);
                params.put("position", positionId);
                params.put("refid", refId);
                params.put("place", place);
                params.put("username", username);
                params.put("password", password);

                // These four come from the logged-in user's stored record, not the form, so every
                // applicant is sent with the creator's address, zip code and parent names.
                params.put("user_address", userAddress);
                params.put("zip_code", zipCode);
                params.put("father_name", fatherName);
                params.put("mother_name", motherName);

                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_checkout");
    }


    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

}
