/*
 * Collects a new applicant's details in a form and posts them to the server as a registration.
 * onCreateView binds the text inputs and the six spinners and loads id lists from the local SQLite
 * store. When a user is logged in, it also fills the spinners with matching name lists. Spinner
 * choices update the selected ids through onItemSelected. The submit handler checks that every
 * field is filled, then calls registerNewApplicant, which sends a Volley POST behind a
 * non-cancelable progress dialog. The reply's status decides between clearing the form with a
 * success snackbar and showing the server's message.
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

public class NewApplicantFragment extends Fragment implements AdapterView.OnItemSelectedListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayout layout;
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
    String zipCode;
    SQLiteHandler sqliteHandler;

    /**
     * Display names for the spinners, loaded in loadSpinnerData; the position of a pick indexes
     * the matching id list below.
     */
    List<String> branchNames;
    List<String> branchCodes;
    List<String> countryNames;
    List<String> packageNames;
    List<String> teamNames;
    List<String> districtNames;
    List<String> stateNames;

    /**
     * Loaded by separate queries in onCreateView. Position p in a spinner maps to index p here, so
     * each id query must return rows in the same order and number as its name query.
     */
    List<String> branchIds;
    List<String> countryIds;
    List<String> packageIds;
    List<String> positionCodes;
    List<String> districtIds;
    List<String> stateIds;

    /**
     * Values posted when a spinner never reports a choice; each stays "1" until onItemSelected
     * overwrites it.
     */
    String countryId = "1";
    String branchId = "1";
    String defaultBranchCode =  "HQDHK";
    String packageId  = "1";
    String positionCode = "1";
    String districtId = "1";
    String stateId = "1";

    String fullName;
    String email;
    String mobile;
    String nidNumber;
    String username;
    String password;
    String place;
    String jpin;
    String refId;
    /**
     * Overwritten on submit with the text of branchCodeView, so the visible code is what gets
     * posted.
     */
    String selectedBranchCode;

    EditText usernameInput;
    EditText passwordInput;
    EditText emailInput;
    EditText mobileInput;
    EditText nidInput;
    EditText jpinInput;
    EditText refIdInput;
    EditText placeInput;
    EditText fullNameInput;
    TextView branchCodeView;

    NiceSpinner positionSpinner;
    NiceSpinner stateSpinner;
    NiceSpinner districtSpinner;
    NiceSpinner branchSpinner;
    NiceSpinner countrySpinner;
    NiceSpinner packageSpinner;

    Button submitButton;

    private ProgressDialog pDialog;
    private SQLiteHandler db;
    private SessionManager session;

    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;

    public NewApplicantFragment() {
        // Required empty public constructor
    }

    /**
     * Both dialog helpers check isShowing first, so a repeated call neither dismisses nor shows
     * the dialog a second time.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void loadSpinnerData()
    {
        // This local handler shadows the db field; the name lists and spinner adapters all come
        // from it.
        SQLiteHandler db = new SQLiteHandler(getActivity());

        branchNames = db.getAllBranchs();

        ArrayAdapter<String> branchAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, branchNames);

        branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        branchSpinner.setAdapter(branchAdapter);

        countryNames = db.getAllCountries();

        ArrayAdapter<String> countryAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, countryNames);

        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);

        packageNames = db.getAllPackages();

        ArrayAdapter<String> packageAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, packageNames);

        packageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        packageSpinner.setAdapter(packageAdapter);

        stateNames = db.getAllStates();

        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, stateNames);

        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stateSpinner.setAdapter(stateAdapter);

        districtNames = db.getAllDistricts();

        ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, districtNames);

        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(districtAdapter);

        // Fixed entries that line up with positionCodes from onCreateView: "Team A" at index 0
        // posts "L" and "Team B" at index 1 posts "R".
        teamNames = new ArrayList<String>();
        teamNames.add("Team A");
        teamNames.add("Team B");

        ArrayAdapter<String> teamAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, teamNames);

        teamAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        positionSpinner.setAdapter(teamAdapter);
    }

    public static NewApplicantFragment newInstance(String param1, String param2) {
        NewApplicantFragment fragment = new NewApplicantFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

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
        View view = inflater.inflate(R.layout.fragment_new_applicant,
                container, false);

        // Removes the activity window's own background, so only this layout's background is drawn.
        getActivity().getWindow().setBackgroundDrawable(null);

        layout = (LinearLayout)view.findViewById(R.id.linearLayout);

        session = new SessionManager(getActivity());
        db = new SQLiteHandler(getActivity());

        sqliteHandler = new SQLiteHandler(getActivity());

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

        submitButton = (Button) view.findViewById(R.id.submit);

        fullNameInput = (EditText) view.findViewById(R.id.fullname);
        usernameInput = (EditText) view.findViewById(R.id.username);
        passwordInput = (EditText) view.findViewById(R.id.password);
        emailInput = (EditText) view.findViewById(R.id.email);
        mobileInput = (EditText) view.findViewById(R.id.mobile);
        nidInput = (EditText) view.findViewById(R.id.nid);
        jpinInput = (EditText) view.findViewById(R.id.jpin);
        refIdInput = (EditText) view.findViewById(R.id.refid);
        placeInput = (EditText) view.findViewById(R.id.place);
        branchCodeView = (TextView)view.findViewById(R.id.branch_code);

        countrySpinner = (NiceSpinner) view.findViewById(R.id.spinnerCountry);
        branchSpinner = (NiceSpinner) view.findViewById(R.id.spinnerBranch);
        packageSpinner = (NiceSpinner) view.findViewById(R.id.spinnerPackage);
        positionSpinner = (NiceSpinner) view.findViewById(R.id.spinnerPosition);
        districtSpinner = (NiceSpinner) view.findViewById(R.id.spinnerDistrict);
        stateSpinner = (NiceSpinner) view.findViewById(R.id.spinnerState);

        branchIds = db.getAllBranchIds();
        countryIds = db.getAllCountryIds();
        packageIds = db.getAllPackageIds();
        districtIds = db.getAllDistrictIds();
        stateIds = db.getAllStateIds();
        // Parallel to branchIds: picking the branch at position 2 sets branchId to
        // branchIds.get(2) and shows branchCodes.get(2) in branchCodeView.
        branchCodes = db.getAllBranchCodes();

        // Order matters, because onItemSelected maps a spinner position straight to an index in
        // this list.
        positionCodes = new ArrayList<String>();
        positionCodes.add("L");
        positionCodes.add("R");

        pDialog = new ProgressDialog(getActivity());
        // With cancel turned off, back and outside taps cannot close the dialog, so it stays until
        // a request callback calls hideDialog.
        pDialog.setCancelable(false);

        // All six spinners share this fragment as listener; onItemSelected tells them apart by
        // view id.
        packageSpinner.setOnItemSelectedListener(this);
        branchSpinner.setOnItemSelectedListener(this);
        countrySpinner.setOnItemSelectedListener(this);
        positionSpinner.setOnItemSelectedListener(this);
        stateSpinner.setOnItemSelectedListener(this);
        districtSpinner.setOnItemSelectedListener(this);

        // When signed out, the spinners get no adapters, and the posted ids stay at their "1"
        // defaults.
        if (session.isLoggedIn()) {
            loadSpinnerData();
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every text input is trimmed, the password included, so leading and trailing
                // spaces are dropped before the empty check and before sending.
                fullName = fullNameInput.getText().toString().trim();
                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                mobile = mobileInput.getText().toString().trim();
                nidNumber = nidInput.getText().toString().trim();
                jpin = jpinInput.getText().toString().trim();
                refId = refIdInput.getText().toString().trim();
                place = placeInput.getText().toString().trim();
                // The branch code comes from the view that onItemSelected fills, so an empty view
                // blocks submission just like an empty text field.
                selectedBranchCode = branchCodeView.getText().toString();

                // Check for empty data in the form
                if (refId.isEmpty() || jpin.isEmpty() || place.isEmpty() || password.isEmpty() ||
                        username.isEmpty() || nidNumber.isEmpty() || mobile.isEmpty() || email.isEmpty()
                        || fullName.isEmpty() || selectedBranchCode.isEmpty()) {
                    Toast.makeText(getActivity(), "All Fields Are Required!", Toast.LENGTH_SHORT)
                            .show();
                } else{
                    // The current selection fields are passed as final arguments, so a spinner
                    // change after this call does not alter the request already built.
                    registerNewApplicant(
                            fullName,
                            email,
                            mobile,
                            nidNumber,
                            username,
                            password,
                            place,
                            jpin,
                            refId,
                            countryId,
                            branchId,
                            positionCode,
                            packageId,
                            stateId,
                            districtId,
                            selectedBranchCode
                    );
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The id of the spinner that fired picks which selection field the position updates.
        switch (parent.getId()) {
            case R.id.spinnerBranch:
                branchId = branchIds.get(position);
                selectedBranchCode = branchCodes.get(position);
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
                positionCode = positionCodes.get(position);
                break;
            case R.id.spinnerState:
                stateId = stateIds.get(position);
                break;
            default:
                countryId = countryIds.get(position);
                packageId = packageIds.get(position);
                positionCode = positionCodes.get(position);
                branchId = branchIds.get(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Resets country, package, position and branch to the entry at index 1 of each list, so
        // positionCode becomes "R". State and district keep their last values.
        countryId = countryIds.get(1);
        packageId = packageIds.get(1);
        positionCode = positionCodes.get(1);
        branchId = branchIds.get(1);
    }

    public void registerNewApplicant(final String fullName, final String email, final String mobile,
                                        final String nid, final String username, final String password,
                                        final String place, final String jpin, final String refId,
                                        final String countryId, final String branchId, final String positionCode,
                                        final String packageId, final String stateId, final String districtId,
                                        final String branchCode) {
        // Tag for the request queue
        String tag_string_req = "req_checkout";

        // The dialog is shown before the request is queued, and each of the two listeners hides it
        // first.
        pDialog.setMessage("Creating Account...");
        showDialog();

        // Volley calls getParams when it builds the form-encoded body, which is why every argument
        // is final and captured by the anonymous subclass.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.POST_NEW_APPLICANT, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString throws if "status" or "message" is missing, which lands in the
                    // catch: the dialog is already hidden, but no snackbar appears.
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");

                    // Check the status node in json
                    if (status.equals("success")) {

                        Snackbar snackbar = Snackbar.make(layout, "Registered successfully...",
                                Snackbar.LENGTH_LONG).setAction("Action", null);
                        snackbar.show();

                        // Only the text fields and the branch code view are cleared; the spinners
                        // and the selected id fields keep their values for the next applicant.
                        // With branchCodeView emptied, the next submit is refused until
                        // onItemSelected fills it again.
                        fullNameInput.setText("");
                        emailInput.setText("");
                        mobileInput.setText("");
                        nidInput.setText("");
                        jpinInput.setText("");
                        refIdInput.setText("");
                        placeInput.setText("");
                        usernameInput.setText("");
                        passwordInput.setText("");
                        branchCodeView.setText("");
                    } else {
                        Snackbar snackbar = Snackbar.make(layout, "Registration failed! " + message,
                                Snackbar.LENGTH_LONG).setAction("Action", null);
                        snackbar.show();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                hideDialog();

                // Nothing was registered, so the form keeps what the user typed.
                Snackbar snackbar = Snackbar.make(layout, "Registration failed! Please try again.",
                        Snackbar.LENGTH_LONG).setAction("Action", null);
                snackbar.show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to post url
                Map<String, String> params = new HashMap<String, String>();
                // The keys are the server's field names: packageId travels as "acctype", and the
                // branch code goes as "branch_code" alongside the branch id in "branch".
                params.put("fullname", fullName);
                params.put("email", email);
                params.put("mobile", mobile);
                params.put("nid", nid);
                params.put("country", countryId);
                params.put("state", stateId);
                params.put("district", districtId);
                params.put("branch", branchId);
                params.put("branch_code", branchCode);
                params.put("jpin", jpin);
                params.put("acctype", packageId);
                params.put("position", positionCode);
                params.put("refid", refId);
                params.put("place", place);
                params.put("username", username);
                params.put("password", password);

                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
