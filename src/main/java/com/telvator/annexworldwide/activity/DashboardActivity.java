/*
 * Hosts the signed-in user's main screen: a navigation drawer whose chosen item swaps one fragment
 * in the dashboard frame, plus a cart icon in the toolbar. A drawer tap sets the static
 * navItemIndex and CURRENT_TAG. loadHomeFragment then checks the matching menu item, sets the
 * title from the same index, and posts a fragment swap that getHomeFragment builds from that
 * index. onCreate first asks the server whether maintenance is on, logs out if the session is not
 * logged in, and fills the drawer header from the locally stored user row. Cart add and remove
 * callbacks re-read the cart count and rebuild the toolbar menu.
 */
package com.telvator.annexworldwide.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telvator.annexworldwide.Converter;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.fragment.AboutUsFragment;
import com.telvator.annexworldwide.fragment.AwardPointFragment;
import com.telvator.annexworldwide.fragment.BrandFragment;
import com.telvator.annexworldwide.fragment.CategoryFragment;
import com.telvator.annexworldwide.fragment.ContactFragment;
import com.telvator.annexworldwide.fragment.DashboardFragment;
import com.telvator.annexworldwide.fragment.GlobalBusinessLeaderFragment;
import com.telvator.annexworldwide.fragment.HomeFragment;
import com.telvator.annexworldwide.fragment.IboInfoFragment;
import com.telvator.annexworldwide.fragment.IboReferers;
import com.telvator.annexworldwide.fragment.MyOrderFragment;
import com.telvator.annexworldwide.fragment.NoticeFragment;
import com.telvator.annexworldwide.fragment.ServiceFragment;
import com.telvator.annexworldwide.fragment.TransactionFragment;
import com.telvator.annexworldwide.fragment.TransferFragment;
import com.telvator.annexworldwide.fragment.WithdrawFragment;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.helper.SessionManager;
import com.telvator.annexworldwide.interfaces.AddorRemoveCallbacks;
import com.telvator.annexworldwide.other.CircleTransform;
import com.telvator.annexworldwide.tabs.ApcViewPagerFragment;
import com.telvator.annexworldwide.tabs.ReportViewPagerFragment;
import com.telvator.annexworldwide.tabs.RoyaltyViewPagerFragment;
import com.telvator.annexworldwide.tabs.ViewPagerFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends AppCompatActivity implements AddorRemoveCallbacks {
    /**
     * Fragment tags: the fragment placed in the frame carries one of these, so finding it by tag
     * tells loadHomeFragment that the chosen item is already showing.
     */
    private static final String TAG_HOME = "home";
    private static final String TAG_CATEGORIES = "categories";
    private static final String TAG_BRANDS = "brands";
    private static final String TAG_SERVICE = "service";
    private static final String TAG_ABOUT_US = "about_us";
    private static final String TAG_CONTACT = "contact";
    private static final String TAG_NOTICE = "notice";
    private static final String TAG_DASHBOARD = "dashboard";
    private static final String TAG_IBO_ADD = "ibo_add";
    private static final String TAG_MY_ORDER = "my_order";
    private static final String TAG_TRANSFER = "transfer";
    private static final String TAG_WITHDRAW = "withdraw";
    private static final String TAG_APC = "apc";
    private static final String TAG_TRANSACTION = "transaction";
    private static final String TAG_CLAIM_ROYALTY = "claim_royalty";
    private static final String TAG_IBO_INFO = "ibo_info";
    private static final String TAG_IBO_REFERERS = "ibo_referers";
    private static final String TAG_AWARD_POINT = "award_point";
    private static final String TAG_GLOBAL_BUSINESS_LEADER = "global_business_leader";
    private static final String TAG_REPORT = "report";
    /**
     * Static, so the selection is shared by every instance and outlives activity recreation in the
     * same process; onCreate resets both only when there is no saved state.
     */
    public static String CURRENT_TAG = TAG_HOME;
    /**
     * Used as a position into the drawer menu, into the titles array and in the switch in
     * getHomeFragment. The menu and the titles resource therefore need matching order and at least
     * 21 entries to reach index 20. Index 1 is never assigned in this class.
     */
    public static int navItemIndex = 0;
    /**
     * Holds the last cart count read in onAddProduct or onRemoveProduct.
     */
    private static int cart_count;
    /**
     * Main-thread handler that queues fragment swaps behind the drawer close.
     */
    private Handler mHandler;
    String profileImageUrl;
    String userId, userName, loginName, userEmail, userCellNo, nid, userAddress, userLevel, balance, incomeBalance;
    /**
     * Toolbar titles indexed by navItemIndex, loaded in onCreate.
     */
    private String[] dashboardTitles;
    /**
     * Starts true and nothing in this class changes it, so with an empty back stack, back from a
     * non-home item returns to home before the activity can be left.
     */
    private boolean shouldLoadHomeFragOnBackPress = true;
    private Toolbar dashboard_toolbar;
    private NavigationView dashboard_navigationView;
    private DrawerLayout dashboard_drawer;
    private View navHeader;
    private ImageView imgNavHeaderBg, imgProfile;
    private TextView txtName, txtWebsite;
    private FloatingActionButton fab;
    private SQLiteHandler db;
    private SessionManager session;

    /**
     * Builds a new fragment for the current navItemIndex; index 1 and any index without a case
     * fall to HomeFragment. Example: after the Transfer item sets index 11, this returns a fresh
     * TransferFragment.
     */
    private Fragment getHomeFragment() {
        switch (navItemIndex) {
            case 0:
                return new HomeFragment();

            case 2:
                return new BrandFragment();
            case 3:
                return new CategoryFragment();
            case 4:
                return new ServiceFragment();
            case 5:
                return new AboutUsFragment();
            case 6:
                return new ContactFragment();
            case 7:
                return new NoticeFragment();
            case 8:
                return new DashboardFragment();
            case 9:
                return new ViewPagerFragment();

            case 10:
                return new MyOrderFragment();
            case 11:
                return new TransferFragment();
            case 12:
                return new WithdrawFragment();
            case 13:
                return new RoyaltyViewPagerFragment();
            case 14:
                return new TransactionFragment();
            case 15:
                return new ApcViewPagerFragment();
            case 16:
                return new AwardPointFragment();
            case 17:
                return new IboInfoFragment();
            case 18:
                return new IboReferers();
            case 19:
                return new GlobalBusinessLeaderFragment();
            case 20:
                return new ReportViewPagerFragment();

            default:
                return new HomeFragment();
        }
    }

    /**
     * Brings the screen in line with navItemIndex and CURRENT_TAG, which callers must set first.
     * It checks the menu item and sets the title. If a fragment with that tag is already attached,
     * it only closes the drawer; otherwise it queues a replace.
     */
    private void loadHomeFragment() {
        // selecting appropriate nav menu item
        selectNavMenu();

        // set toolbar title
        setToolbarTitle();

        // if user select the current navigation menu again, don't do anything
        // just close the navigation drawer
        if (getSupportFragmentManager().findFragmentByTag(CURRENT_TAG) != null) {
            dashboard_drawer.closeDrawers();
            // show or hide the fab button
            toggleFab();
            return;
        }

        // the fragment is loaded through the handler with a cross fade effect
        Runnable pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // update the main content by replacing fragments
                Fragment fragment = getHomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                // Tagging with CURRENT_TAG is what lets the reselect check above find this
                // fragment next time; replace removes whatever fragment was in the frame, so only
                // one tagged fragment sits there.
                fragmentTransaction.replace(R.id.dashboard_frame, fragment, CURRENT_TAG);
                // commitAllowingStateLoss lets the swap go through even if the activity saved its
                // state between posting and running this runnable, where a plain commit would
                // throw.
                fragmentTransaction.commitAllowingStateLoss();
            }
        };

        // Posting instead of running inline lets closeDrawers below start before the swap; the
        // runnable reads navItemIndex and CURRENT_TAG when it runs, not when posted.
        mHandler.post(pendingRunnable);

        // Closing drawer on item click
        dashboard_drawer.closeDrawers();

        // refresh toolbar menu
        invalidateOptionsMenu();
    }

    /**
     * Fills the drawer header from the fields read in onCreate, so it must run after them; Glide
     * shows a placeholder until the image built from userId loads, then crops it round.
     */
    private void loadNavHeader() {
        // name, website
        txtName.setText(userName);
        txtWebsite.setText(loginName);

        // Loading profile image
        Glide.with(this).load(profileImageUrl)
                .placeholder(R.drawable.ic_account_circle_black_24dp)
                .bitmapTransform(new CircleTransform(this))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .into(imgProfile);
    }

    /**
     * Clears the login flag and the local user and lookup tables, then opens HomeActivity and
     * finishes this one. It is also called from onCreate when the session is not logged in.
     */
    private void logoutUser() {
        session.setLogin(false);

        db.deleteUser();
        db.deleteCountry();
        db.deleteDelivery();
        db.deleteDistrict();
        db.deleteState();
        db.deletePackage();
        db.deleteBranch();
        // Launching the home activity
        Intent intent = new Intent(DashboardActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * getItem takes a position, not an id, so the menu order must line up with the navItemIndex
     * values set in the drawer listener.
     */
    private void selectNavMenu() {
        dashboard_navigationView.getMenu().getItem(navItemIndex).setChecked(true);
    }

    private void setToolbarTitle() {
        // Same index into the titles array, so an index at or beyond its length throws
        // ArrayIndexOutOfBoundsException.
        getSupportActionBar().setTitle(dashboardTitles[navItemIndex]);
        getSupportActionBar().getThemedContext();
        dashboard_toolbar.setTitleTextColor(Color.WHITE);
    }

    private void setUpNavigationView() {
        // Maps each drawer item id to a navItemIndex and tag, then loads that fragment. The
        // all-products and log-out items return early and leave the current fragment alone.
        dashboard_navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.nav_home:
                        navItemIndex = 0;
                        CURRENT_TAG = TAG_HOME;
                        break;


                    case R.id.nav_brands:
                        navItemIndex = 2;
                        CURRENT_TAG = TAG_BRANDS;
                        break;
                    case R.id.nav_categories:
                        navItemIndex = 3;
                        CURRENT_TAG = TAG_CATEGORIES;
                        break;
                    case R.id.nav_services:
                        navItemIndex = 4;
                        CURRENT_TAG = TAG_SERVICE;
                        break;
                    case R.id.nav_about_us:
                        navItemIndex = 5;
                        CURRENT_TAG = TAG_ABOUT_US;
                        break;
                    case R.id.nav_contact:
                        navItemIndex = 6;
                        CURRENT_TAG = TAG_CONTACT;
                        break;
                    case R.id.nav_notices:
                        navItemIndex = 7;
                        CURRENT_TAG = TAG_NOTICE;
                        break;
                    case R.id.nav_dashboard:
                        navItemIndex = 8;
                        CURRENT_TAG = TAG_DASHBOARD;
                        break;
                    case R.id.nav_my_order:
                        navItemIndex = 10;
                        CURRENT_TAG = TAG_MY_ORDER;
                        break;
                    case R.id.nav_ibo_add:
                        navItemIndex = 9;
                        CURRENT_TAG = TAG_IBO_ADD;
                        break;
                    case R.id.nav_transfer:
                        navItemIndex = 11;
                        CURRENT_TAG = TAG_TRANSFER;
                        break;
                    case R.id.nav_withdraw:
                        navItemIndex = 12;
                        CURRENT_TAG = TAG_WITHDRAW;
                        break;
                    case R.id.nav_apc:
                        navItemIndex = 15;
                        CURRENT_TAG = TAG_APC;
                        break;
                    case R.id.nav_award_point:
                        navItemIndex = 16;
                        CURRENT_TAG = TAG_AWARD_POINT;
                        break;
                    case R.id.nav_transaction:
                        navItemIndex = 14;
                        CURRENT_TAG = TAG_TRANSACTION;
                        break;
                    case R.id.nav_claim_royalty:
                        navItemIndex = 13;
                        CURRENT_TAG = TAG_CLAIM_ROYALTY;
                        break;
                    case R.id.nav_global_business_leader:
                        navItemIndex = 19;
                        CURRENT_TAG = TAG_GLOBAL_BUSINESS_LEADER;
                        break;
                    case R.id.nav_ibo_info:
                        navItemIndex = 17;
                        CURRENT_TAG = TAG_IBO_INFO;
                        break;
                    case R.id.nav_ibo_referers:
                        navItemIndex = 18;
                        CURRENT_TAG = TAG_IBO_REFERERS;
                        break;
                    case R.id.nav_all_products:
                        // Opens a separate screen instead of a fragment; index and tag stay
                        // unchanged, so the current fragment remains when the user comes back.
                        startActivity(new Intent(DashboardActivity.this, AllProducts.class));
                        dashboard_drawer.closeDrawers();
                        return true;
                    case R.id.nav_reports:
                        navItemIndex = 20;
                        CURRENT_TAG = TAG_REPORT;
                        break;
                    case R.id.nav_log_out:
                        // Returns before loadHomeFragment because logoutUser already finishes this
                        // activity.
                        logoutUser();
                        return true;
                    default:
                        // Only the index resets here; CURRENT_TAG keeps its previous value.
                        navItemIndex = 0;
                }

                //Checking if the item is in checked state or not, if not make it in checked state
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
                // Whatever the branch above did, this call leaves the tapped item checked.
                menuItem.setChecked(true);

                loadHomeFragment();

                return true;
            }
        });


        // The toggle ties the toolbar's hamburger icon to the drawer's open and close state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, dashboard_drawer, dashboard_toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank

                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        dashboard_drawer.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    private void toggleFab() {
    }

    /**
     * Order matters here. An open drawer is closed first, then a non-home item falls back to home.
     * Only on home does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        if (dashboard_drawer.isDrawerOpen(GravityCompat.START)) {
            dashboard_drawer.closeDrawers();
            return;
        }

        // This code loads home fragment when back key is pressed
        // when user is in other fragment than home
        if (shouldLoadHomeFragOnBackPress && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // checking if user is on other navigation menu
            // rather than home
            if (navItemIndex != 0) {
                // Example: on Withdraw (index 12) with the drawer closed and nothing stacked, back
                // sets index 0 and the home tag, then swaps in HomeFragment instead of leaving.
                navItemIndex = 0;
                CURRENT_TAG = TAG_HOME;
                loadHomeFragment();
                return;
            }
        }

        // Reached on the home item with the drawer closed, or to pop a list RefererAdapter stacked.
        super.onBackPressed();
    }

    /**
     * Queues a GET to the maintenance endpoint, and the reply arrives later on the main thread.
     * Only the exact string true under maintanance moves to MaintainanceActivity and finishes this
     * activity; any other value keeps the dashboard.
     */
    public void checkForMaintainance() {
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.URL_CHECK_MAINTAINANCE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("get_maintain", "Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getString throws JSONException when the key is absent, and the JSONObject
                    // constructor throws it when the body is not JSON; both are caught below and
                    // only logged.
                    String maintanance = jObj.getString("maintanance");
                    if (maintanance.equals("true")) {
                        Intent intent = new Intent(DashboardActivity.this, MaintainanceActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, so the dashboard stays in use when
                // the check cannot be made.
                error.printStackTrace();
            }
        });

        //Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_get_maintain");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Safe to run before the views exist: Volley delivers the reply on the main thread, which
        // cannot happen until onCreate has returned.
        checkForMaintainance();
        dashboard_toolbar = (Toolbar) findViewById(R.id.dashboard_toolbar);
        setSupportActionBar(dashboard_toolbar);
        mHandler = new Handler();
        dashboard_drawer = (DrawerLayout) findViewById(R.id.dashboard_drawer_layout);
        dashboard_navigationView = (NavigationView) findViewById(R.id.dashboard_nav_view);

        //SqLite Database handler
        db = new SQLiteHandler(getApplicationContext());
        // session manager
        session = new SessionManager(getApplicationContext());
        // A stored session that is not logged in sends the user back to HomeActivity through
        // logoutUser.
        if (!session.isLoggedIn()) {
            logoutUser();
        }

        // Navigation view header
        navHeader = dashboard_navigationView.getHeaderView(0);
        txtName = (TextView) navHeader.findViewById(R.id.name);
        txtWebsite = (TextView) navHeader.findViewById(R.id.website);
        imgNavHeaderBg = (ImageView) navHeader.findViewById(R.id.img_header_bg);
        imgProfile = (ImageView) navHeader.findViewById(R.id.img_profile);

        // load toolbar titles from string resources
        dashboardTitles = getResources().getStringArray(R.array.dashboard_nav_item_activity_titles);

        //Fetching user details from sqlite database
        HashMap<String, String> user = db.getUserDetails();
        // Keys must match those the SQLiteHandler stores; HashMap.get returns null for a missing
        // key, leaving that field null.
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

        // The profile image address is derived from userId, so userId must be read first.
        profileImageUrl = "https://shop.example/uploads/profile_image/" + userId + ".png";

        // Navigation view header
        loadNavHeader();
        // Header first, then drawer wiring; both need the views and user fields set above.
        setUpNavigationView();

        // With saved state, the fragment manager restores the last fragment and the static index
        // and tag still hold the last choice, so only a fresh start loads home here.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }

    }

    /**
     * Runs again after each invalidateOptionsMenu. The cart icon is rebuilt by Converter from the
     * cart count read from db at that moment and the cart drawable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        MenuItem itemCart = menu.findItem(R.id.action_cart);
        int count = db.getAllCartCount();
        itemCart.setIcon(Converter.convertLayoutToImage(DashboardActivity.this, count,
                R.drawable.ic_shopping_cart_white_24dp));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        if (item.getItemId() == R.id.action_cart) {
            // Finishing here means the dashboard is not left under the cart screen.
            startActivity(new Intent(DashboardActivity.this, CartActivity.class));
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both overrides go straight to the AppCompat delegate, so calls from the cart callbacks and
     * from loadHomeFragment end in a rebuild of the toolbar menu.
     */
    @Override
    public void supportInvalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    /**
     * Called through AddorRemoveCallbacks when a product is added. It re-reads the count and
     * rebuilds the menu so the cart icon shows the new total.
     */
    @Override
    public void onAddProduct() {
        cart_count = db.getAllCartCount();
        invalidateOptionsMenu();
    }

    @Override
    public void onRemoveProduct() {
        // Same refresh as onAddProduct, for a removed product.
        cart_count = db.getAllCartCount();
        invalidateOptionsMenu();
    }


}
