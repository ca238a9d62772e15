/*
 * Builds the store's home screen: an auto-cycling image slider at the top and eight horizontal
 * product rows, each filled by its own Volley GET request. onCreateView binds the views and
 * prepares one shared loading dialog, then calls getData. When ConnectivityReceiver reports a
 * connection, getData queues the slider request and one request per row; otherwise it only reveals
 * the no-connection view. Each row method sets a horizontal layout manager, shows the dialog and
 * queues a tagged StringRequest whose response callback hides the dialog, parses a JSON array into
 * a fresh model list and installs a new adapter. The underlined see-more links go through onClick
 * to the category product screen, and onStart, onStop and onDestroyView drive the slider and clean
 * up requests.
 */
package com.telvator.annexworldwide.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.telvator.annexworldwide.R;
import com.telvator.annexworldwide.activity.BarcodeActivity;
import com.telvator.annexworldwide.activity.CatrgoryWiseProducts;
import com.telvator.annexworldwide.activity.ConnectivityReceiver;
import com.telvator.annexworldwide.adapters.AciProductAdapter;
import com.telvator.annexworldwide.adapters.ClothsProductAdapter;
import com.telvator.annexworldwide.adapters.CosmaticsProductAdapter;
import com.telvator.annexworldwide.adapters.KoreanProductAdapter;
import com.telvator.annexworldwide.adapters.OtherProductAdapter;
import com.telvator.annexworldwide.adapters.ProductAdapter;
import com.telvator.annexworldwide.adapters.ShefaProductAdapter;
import com.telvator.annexworldwide.adapters.TourProductAdapter;
import com.telvator.annexworldwide.app.AppConfig;
import com.telvator.annexworldwide.app.AppController;
import com.telvator.annexworldwide.helper.SQLiteHandler;
import com.telvator.annexworldwide.models.AciProduct;
import com.telvator.annexworldwide.models.ClothsProduct;
import com.telvator.annexworldwide.models.CosmaticsProduct;
import com.telvator.annexworldwide.models.KoreanProduct;
import com.telvator.annexworldwide.models.OtherProduct;
import com.telvator.annexworldwide.models.Product;
import com.telvator.annexworldwide.models.ShefaProduct;
import com.telvator.annexworldwide.models.TourProduct;

import in.myinnos.imagesliderwithswipeslibrary.Animations.DescriptionAnimation;
import in.myinnos.imagesliderwithswipeslibrary.SliderLayout;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.BaseSliderView;
import in.myinnos.imagesliderwithswipeslibrary.SliderTypes.TextSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four listener interfaces so the fragment itself receives see-more clicks, slider page
 * events, connectivity changes and slider clicks. onSliderClick, onPageScrolled and
 * onPageScrollStateChanged have empty bodies, so only onClick, onPageSelected and onNetworkChange
 * do anything.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, ViewPagerEx.OnPageChangeListener, ConnectivityReceiver.ConnectivityReceiverListener, BaseSliderView.OnSliderClickListener {
    /**
     * Bundle keys shared by newInstance, which writes the two parameters, and onCreate, which
     * reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Read from AppConfig when the instance is created; getSlider uses it as the address of the
     * slide list.
     */
    private final String sliderUrl = AppConfig.URL_GET_SLIDEERS;
    /**
     * The floating button, scroll view and loading image are the three views that showDialog and
     * hideDialog switch between visible and invisible together.
     */
    FloatingActionButton fab;
    ScrollView scrollView;
    ImageView loadingBackground;
    Button retryButton;
    private String mParam1;
    private String mParam2;
    /**
     * Only onButtonPressed reads this and onDetach sets it to null; while it is null,
     * onButtonPressed does nothing.
     */
    private OnFragmentInteractionListener mListener;
    LinearLayout noConnectionView;
    /**
     * Written by onNetworkChange after onResume registers this fragment with AppController.
     * getData does not read it and asks ConnectivityReceiver directly instead.
     */
    public boolean isConnected;
    /**
     * Set in onCreateView from the local database's cart count, so it reflects the cart only as it
     * stood when the view was built.
     */
    public int alertCount = 0;
    TextView seeMorePackage;
    TextView seeMoreKorean;
    TextView seeMoreCosmatics;
    TextView seeMoreCloths;
    TextView seeMoreTour;
    TextView seeMoreShefa;
    TextView seeMoreAci;
    TextView seeMoreOther;
    /**
     * Fields for the row that annexPackages fills; unlike the other rows they carry no category
     * prefix.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ProductAdapter productAdapter;
    private List<Product> productList;
    private SliderLayout mDemoSlider;
    /**
     * Maps each slide's name to its full image address. getSlider replaces it with a new map on
     * every slider response.
     */
    HashMap<String, String> sliderImages;
    /**
     * One dialog serves the eight row requests; each request shows it and each response or error
     * hides it.
     */
    private ProgressDialog pDialog;
    /**
     * Each category row keeps a RecyclerView, its layout manager, its adapter and its model list.
     * The list and adapter are replaced, not updated, each time that row's response arrives.
     */
    private RecyclerView koreanRecyclerView;
    private RecyclerView.LayoutManager koreanLayoutManager;
    private KoreanProductAdapter koreanProductAdapter;
    private List<KoreanProduct> koreanProductList;
    private RecyclerView cosmaticsRecyclerView;
    private RecyclerView.LayoutManager cosmaticsLayoutManager;
    private CosmaticsProductAdapter cosmaticsProductAdapter;
    private List<CosmaticsProduct> cosmaticsProductList;
    private RecyclerView clothsRecyclerView;
    private RecyclerView.LayoutManager clothsLayoutManager;
    private ClothsProductAdapter clothsProductAdapter;
    private List<ClothsProduct> clothsProductList;
    private RecyclerView tourRecyclerView;
    private RecyclerView.LayoutManager tourLayoutManager;
    private TourProductAdapter tourProductAdapter;
    private List<TourProduct> tourProductList;
    private RecyclerView shefaRecyclerView;
    private RecyclerView.LayoutManager shefaLayoutManager;
    private ShefaProductAdapter shefaProductAdapter;
    private List<ShefaProduct> shefaProductList;
    private RecyclerView otherRecyclerView;
    private RecyclerView.LayoutManager otherLayoutManager;
    private OtherProductAdapter otherProductAdapter;
    private List<OtherProduct> otherProductList;
    private RecyclerView aciRecyclerView;
    private RecyclerView.LayoutManager aciLayoutManager;
    private AciProductAdapter aciProductAdapter;
    private List<AciProduct> aciProductList;
    /**
     * Opened in onCreateView and used there only to read the cart count.
     */
    private SQLiteHandler db;
    public HomeFragment() {
    }

    /**
     * Stores both parameters in the argument bundle rather than in fields, because the framework
     * restores a fragment's arguments when it recreates the fragment and onCreate then reads them
     * back.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment is built with the bare constructor instead of
        // newInstance, and then both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Clears the host window's background so the window paints nothing beneath this fragment's
        // full-screen layout.
        getActivity().getWindow().setBackgroundDrawable(null);

        noConnectionView = (LinearLayout) rootView.findViewById(R.id.no_connection_view);
        retryButton = (Button) rootView.findViewById(R.id.btn_retry);

        loadingBackground = (ImageView) rootView.findViewById(R.id.bg_loading);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        seeMoreAci = (TextView) rootView.findViewById(R.id.see_more_aci);
        seeMoreCloths = (TextView) rootView.findViewById(R.id.see_more_cloths);
        seeMoreCosmatics = (TextView) rootView.findViewById(R.id.see_more_cosmatics);
        seeMoreKorean = (TextView) rootView.findViewById(R.id.see_more_korean);
        seeMoreOther = (TextView) rootView.findViewById(R.id.see_more_other);
        seeMorePackage = (TextView) rootView.findViewById(R.id.see_more_package);
        seeMoreShefa = (TextView) rootView.findViewById(R.id.see_more_shefa);
        seeMoreTour = (TextView) rootView.findViewById(R.id.see_more_tour);

        // ORs the underline flag into the existing paint flags so the flags the TextView already
        // uses are kept.
        seeMoreAci.setPaintFlags(seeMoreAci.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        seeMoreCloths.setPaintFlags(seeMoreCloths.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        seeMoreCosmatics.setPaintFlags(seeMoreCosmatics.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        seeMoreKorean.setPaintFlags(seeMoreKorean.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        seeMoreOther.setPaintFlags(seeMoreOther.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        seeMorePackage.setPaintFlags(seeMorePackage.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        seeMoreShefa.setPaintFlags(seeMoreShefa.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        seeMoreTour.setPaintFlags(seeMoreTour.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // All eight links share this fragment's onClick, which tells them apart by view id.
        seeMoreAci.setOnClickListener(this);
        seeMoreCloths.setOnClickListener(this);
        seeMoreCosmatics.setOnClickListener(this);
        seeMoreKorean.setOnClickListener(this);
        seeMoreOther.setOnClickListener(this);
        seeMorePackage.setOnClickListener(this);
        seeMoreShefa.setOnClickListener(this);
        seeMoreTour.setOnClickListener(this);

        // The database helper is opened with the host activity as its context and is read right
        // away for the cart count.
        db = new SQLiteHandler(getActivity());
        alertCount = db.getAllCartCount();

        // The dialog must exist before getData runs, because every row method calls
        // pDialog.setMessage and showDialog before it queues its request.
        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the back key cannot close it. Only hideDialog and onDestroyView
        // dismiss it.
        pDialog.setCancelable(false);

        // A dim amount of 1.0 together with FLAG_DIM_BEHIND darkens the screen behind the dialog
        // completely while data loads.
        WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
        lp.dimAmount=1.0f;
        pDialog.getWindow().setAttributes(lp);

        pDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // All eight row views must be bound before getData, because each row method calls
        // setLayoutManager on its view. If getData were moved above these lookups, that call would
        // run on a null reference.
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        koreanRecyclerView = (RecyclerView) rootView.findViewById(R.id.korean_recycler_view);
        otherRecyclerView = (RecyclerView) rootView.findViewById(R.id.other_recycler_view);
        aciRecyclerView = (RecyclerView) rootView.findViewById(R.id.aci_recycler_view);
        shefaRecyclerView = (RecyclerView) rootView.findViewById(R.id.shefa_recycler_view);
        tourRecyclerView = (RecyclerView) rootView.findViewById(R.id.tour_recycler_view);
        clothsRecyclerView = (RecyclerView) rootView.findViewById(R.id.cloths_recycler_view);
        cosmaticsRecyclerView = (RecyclerView) rootView.findViewById(R.id.cosmatics_recycler_view);

        // The slider is bound just before getData because getSlider configures it immediately, and
        // onStart later starts its auto-cycling.
        mDemoSlider = (SliderLayout)rootView.findViewById(R.id.aslider);
        getData();

        // Retry finishes the host activity and starts it again with the same intent, so the whole
        // screen, this fragment included, is rebuilt and getData runs again with a fresh
        // connectivity check. The intent is read first, since it belongs to the activity being
        // finished.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getActivity().getIntent();
                getActivity().finish();
                startActivity(intent);
            }
        });

        // Opens the barcode scanning screen; no result is requested, so nothing comes back to this
        // fragment.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent = new Intent(getActivity(), BarcodeActivity.class);
                startActivity(scanIntent);
            }
        });

        return rootView;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    /**
     * Maps each see-more link to a category id sent as the "categoryId" extra. Each id equals the
     * id used in the matching row's request path; for example, see_more_korean sends "10" and
     * koreanProducts requests the path ending "10/6". Any other view id falls to default and
     * starts nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.see_more_aci:
                intent = new Intent(getActivity(), CatrgoryWiseProducts.class);
                intent.putExtra("categoryId", "13");
                // FLAG_ACTIVITY_NEW_TASK replaces any flags already on the intent; with it the
                // category screen is started into the task that matches its affinity instead of
                // simply being stacked on the current activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.see_more_korean:
                intent = new Intent(getActivity(), CatrgoryWiseProducts.class);
                intent.putExtra("categoryId", "10");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.see_more_cosmatics:
                intent = new Intent(getActivity(), CatrgoryWiseProducts.class);
                intent.putExtra("categoryId", "1");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.see_more_cloths:
                intent = new Intent(getActivity(), CatrgoryWiseProducts.class);
                intent.putExtra("categoryId", "4");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.see_more_other:
                intent = new Intent(getActivity(), CatrgoryWiseProducts.class);
                intent.putExtra("categoryId", "9");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.see_more_shefa:
                intent = new Intent(getActivity(), CatrgoryWiseProducts.class);
                intent.putExtra("categoryId", "12");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.see_more_tour:
                intent = new Intent(getActivity(), CatrgoryWiseProducts.class);
                intent.putExtra("categoryId", "11");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.see_more_package:
                intent = new Intent(getActivity(), CatrgoryWiseProducts.class);
                intent.putExtra("categoryId", "5");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only logs the new slide position; no other state changes when the slider turns a page.
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Starts the slider's auto-cycling again each time the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        mDemoSlider.startAutoCycle();
    }

    /**
     * Stops cycling before the superclass call so the slider does not keep advancing pages while
     * the fragment is not visible; onStart restarts it.
     */
    @Override
    public void onStop() {
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    /**
     * A new view requests its rows and slides again, so the requests still pending for this one
     * are cancelled before the fragment can lose its activity, and the loading dialog is closed
     * with its window.
     */
    @Override
    public void onDestroyView() {
        // The tag strings repeat the tags that getSlider and the row methods pass to
        // addToRequestQueue. A new row should add its tag here too, or its callback can still run
        // after the view is gone.
        for (String tag : new String[]{"req_slide", "req_category_packages", "req_category_korean", "req_category_cosmatics",
                "req_category_cloths", "req_category_tour", "req_category_shefa", "req_category_aci"})
            AppController.getInstance().getRequestQueue().cancelAll(tag);
        pDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Forwards the given Uri to the host's listener, if one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment with AppController on every resume so that onNetworkChange keeps
        // isConnected current while the fragment is in the foreground.
        AppController.getInstance().setConnectivityReceiver(this);
    }

    /**
     * Returns ConnectivityReceiver's current answer instead of the isConnected field, so the
     * result holds even before any change event has arrived.
     */
    public boolean checkConnectivity() {
        return ConnectivityReceiver.isConnected();
    }

    @Override
    public void onNetworkChange(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public void showSnack() {
    }

    /**
     * All nine requests are queued at once and run asynchronously, so their order here does not
     * fix the order in which rows fill. When offline nothing is queued; the no-connection view
     * appears and only its retry button reloads the screen.
     */
    public void getData() {
        if (checkConnectivity()) {
            getSlider();
            annexPackages();
            koreanProducts();
            cosmaticsProducts();
            clothsProducts();
            tourPackages();
            shefaProducts();
            aciProducts();
            otherProducts();
        } else {
            noConnectionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queues the slide-list request and configures the slider's transformer, indicator, animation
     * and duration right away. Slides are added only later, in the response callback.
     */
    public void getSlider() {

        StringRequest strReq = new StringRequest(Request.Method.GET, sliderUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The map is created before parsing, so the loop below always has a map to
                        // read, even when the response is not a JSON array.
                        sliderImages = new HashMap<>();
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // The name serves both as the key and as the file name appended to
                                // a fixed image path. Two objects with the same name leave a
                                // single slide, and the later object's value wins.
                                sliderImages.put(object.getString("name"), "https://store.example/assets/home_assets/images/" + object.getString("name"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Iterates in HashMap order, so the slides need not follow the order in
                        // which the server listed them.
                        for (String name : sliderImages.keySet()) {
                            TextSliderView textSliderView = new TextSliderView(getActivity());
                            // Each slide's name is set as its description, but a text size of 0
                            // keeps the caption from showing.
                            textSliderView.description(name).descriptionSize(0)
                                    .image(sliderImages.get(name))
                                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);

                            // Each slide carries its name in its bundle under "extra";
                            // onSliderClick leaves it unread.
                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle().putString("extra", name);

                            mDemoSlider.addSlider(textSliderView);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure of the slide request, whatever its cause, shows this same short
                // toast; the slider then gets no slides from this call.
                Toast.makeText(getActivity(), "network issue: please enable wifi/mobile data", Toast.LENGTH_SHORT).show();
            }
        });
        // The configuration below still takes effect before any slides arrive, because the
        // response callback runs later on the main thread.
        AppController.getInstance().addToRequestQueue(strReq, "req_slide");

        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomIn);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // 4000 ms between automatic page turns while auto-cycling is on.
        mDemoSlider.setDuration(4000);
        mDemoSlider.setPresetTransformer("ZoomIn");
    }

    /**
     * Fills the row of the same category that see_more_korean opens. The pattern is shared by
     * every row method: bind the layout manager, show the shared dialog, queue a tagged GET, and
     * on response rebuild the list and adapter.
     */
    public void koreanProducts() {
        // The setHasFixedSize hint tells the RecyclerView that adapter changes do not alter its
        // own size, so it can skip a full layout pass.
        if (koreanRecyclerView != null) {
            koreanRecyclerView.setHasFixedSize(true);
        }

        // Horizontal and not reversed, so products scroll left to right in the order the server
        // returns them.
        koreanLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        koreanRecyclerView.setLayoutManager(koreanLayoutManager);

        pDialog.setMessage("Getting data ...");
        // showDialog checks isShowing first, so the eight back-to-back calls from getData open the
        // dialog only once.
        showDialog();

        // The category id 10 in the path matches the id that onClick sends for see_more_korean.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + "10/6",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Because the dialog is shared, the first row to answer hides it and
                        // reveals the scroll view, even while the other rows are still loading.
                        hideDialog();

                        // A new list on every response, so a repeated response replaces this row's
                        // products instead of adding to them.
                        koreanProductList = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // getString throws JSONException when a key is missing, and the
                                // catch below then abandons the whole row, not just that one
                                // product.
                                String productId = object.getString("product_id");
                                String title = object.getString("title");
                                String point = object.getString("point");
                                String price = object.getString("sale_price");
                                // The thumbnail address is built from the product id, not read
                                // from the response; for example, id 42 yields a file named
                                // product_42_1_thumb.png.
                                String image = "https://store.example/uploads/product_image/product_" + productId + "_1_thumb.png";
                                String stock = object.getString("current_stock");

                                // The constructor takes the stock second, right after the id,
                                // which is not the order in which the fields are read above.
                                KoreanProduct koreanProduct = new KoreanProduct(productId, stock, title, point, price, image);
                                koreanProductList.add(koreanProduct);
                            }
                            // The adapter is set only after every object has parsed. On a
                            // JSONException the row keeps whatever adapter it had before, which is
                            // none on first load.
                            koreanProductAdapter = new KoreanProductAdapter(getActivity(), koreanProductList);
                            koreanRecyclerView.setAdapter(koreanProductAdapter);
                            koreanProductAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors also hide the dialog, so a failed request does not leave the loading
                // screen up; the row then stays empty.
                hideDialog();
                error.printStackTrace();
            }
        });
        // The tag lets onDestroyView cancel this request when it is still pending.
        AppController.getInstance().addToRequestQueue(strReq, "req_category_korean");
    }

    /**
     * Same pattern as koreanProducts, for category 11, the id that onClick sends for
     * see_more_tour, using TourProduct and TourProductAdapter.
     */
    private void tourPackages() {
        if (tourRecyclerView != null) {
            tourRecyclerView.setHasFixedSize(true);
        }

        tourLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        tourRecyclerView.setLayoutManager(tourLayoutManager);

        pDialog.setMessage("Getting data ...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + "11/6",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        // Replaced on each response, like every row's list.
                        tourProductList = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String productId = object.getString("product_id");
                                String title = object.getString("title");
                                String point = object.getString("point");
                                String price = object.getString("sale_price");
                                String image = "https://store.example/uploads/product_image/product_" + productId + "_1_thumb.png";
                                String stock = object.getString("current_stock");

                                TourProduct tourProduct = new TourProduct(productId, stock, title, point, price, image);
                                tourProductList.add(tourProduct);
                            }
                            // The new adapter is attached only after the whole array has parsed,
                            // so a bad object leaves this row unchanged.
                            tourProductAdapter = new TourProductAdapter(getActivity(), tourProductList);
                            tourRecyclerView.setAdapter(tourProductAdapter);
                            tourProductAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the shared dialog on failure as well, so the content returns even if this
                // request is the only one that fails.
                hideDialog();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_category_tour");
    }

    /**
     * Same pattern, for category 12, the id that onClick sends for see_more_shefa, using
     * ShefaProduct and ShefaProductAdapter.
     */
    private void shefaProducts() {
        if (shefaRecyclerView != null) {
            shefaRecyclerView.setHasFixedSize(true);
        }

        shefaLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        shefaRecyclerView.setLayoutManager(shefaLayoutManager);

        pDialog.setMessage("Getting data ...");
        showDialog();

        // The path ends in category 12, which matches the see_more_shefa extra.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + "12/6",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        shefaProductList = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String productId = object.getString("product_id");
                                String title = object.getString("title");
                                String point = object.getString("point");
                                String price = object.getString("sale_price");
                                String image = "https://store.example/uploads/product_image/product_" + productId + "_1_thumb.png";
                                String stock = object.getString("current_stock");

                                ShefaProduct shefaProduct = new ShefaProduct(productId, stock, title, point, price, image);
                                shefaProductList.add(shefaProduct);
                            }
                            // A new adapter per response; notifyDataSetChanged right after
                            // setAdapter only asks the view to redraw from the new list.
                            shefaProductAdapter = new ShefaProductAdapter(getActivity(), shefaProductList);
                            shefaRecyclerView.setAdapter(shefaProductAdapter);
                            shefaProductAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_category_shefa");
    }

    /**
     * Same pattern, for category 13, the id that onClick sends for see_more_aci, using AciProduct
     * and AciProductAdapter.
     */
    private void aciProducts() {
        if (aciRecyclerView != null) {
            aciRecyclerView.setHasFixedSize(true);
        }

        aciLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        aciRecyclerView.setLayoutManager(aciLayoutManager);

        pDialog.setMessage("Getting data ...");
        showDialog();

        // The path ends in category 13, matching the see_more_aci extra.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + "13/6",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        aciProductList = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String productId = object.getString("product_id");
                                String title = object.getString("title");
                                String point = object.getString("point");
                                String price = object.getString("sale_price");
                                String image = "https://store.example/uploads/product_image/product_" + productId + "_1_thumb.png";
                                String stock = object.getString("current_stock");

                                // As in every row, the stock value goes second in the constructor,
                                // after the product id.
                                AciProduct aciProduct = new AciProduct(productId, stock, title, point, price, image);
                                aciProductList.add(aciProduct);
                            }
                            aciProductAdapter = new AciProductAdapter(getActivity(), aciProductList);
                            aciRecyclerView.setAdapter(aciProductAdapter);
                            aciProductAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_category_aci");
    }

    /**
     * Same pattern, for category 9, the id that onClick sends for see_more_other, using
     * OtherProduct and OtherProductAdapter.
     */
    private void otherProducts() {
        if (otherRecyclerView != null) {
            otherRecyclerView.setHasFixedSize(true);
        }

        otherLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        otherRecyclerView.setLayoutManager(otherLayoutManager);

        pDialog.setMessage("Getting data ...");
        showDialog();

        // The path ends in category 9, matching the see_more_other extra.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + "9/6",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        otherProductList = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String productId = object.getString("product_id");
                                String title = object.getString("title");
                                String point = object.getString("point");
                                String price = object.getString("sale_price");
                                String image = "https://store.example/uploads/product_image/product_" + productId + "_1_thumb.png";
                                String stock = object.getString("current_stock");

                                OtherProduct otherProduct = new OtherProduct(productId, stock, title, point, price, image);
                                otherProductList.add(otherProduct);
                            }
                            // Attached only after a complete parse, like the other rows.
                            otherProductAdapter = new OtherProductAdapter(getActivity(), otherProductList);
                            otherRecyclerView.setAdapter(otherProductAdapter);
                            otherProductAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_category_shefa");
    }

    /**
     * Same pattern, for category 1, the id that onClick sends for see_more_cosmatics, using
     * CosmaticsProduct and CosmaticsProductAdapter.
     */
    private void cosmaticsProducts() {
        if (cosmaticsRecyclerView != null) {
            cosmaticsRecyclerView.setHasFixedSize(true);
        }

        cosmaticsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        cosmaticsRecyclerView.setLayoutManager(cosmaticsLayoutManager);

        pDialog.setMessage("Getting data ...");
        showDialog();

        // The path ends in category 1, matching the see_more_cosmatics extra.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + "1/6",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        cosmaticsProductList = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String productId = object.getString("product_id");
                                String title = object.getString("title");
                                String point = object.getString("point");
                                String price = object.getString("sale_price");
                                String image = "https://store.example/uploads/product_image/product_" + productId + "_1_thumb.png";
                                String stock = object.getString("current_stock");

                                CosmaticsProduct cosmaticsProduct = new CosmaticsProduct(productId, stock, title, point, price, image);
                                cosmaticsProductList.add(cosmaticsProduct);
                            }
                            // A fresh adapter replaces any earlier one for this row.
                            cosmaticsProductAdapter = new CosmaticsProductAdapter(getActivity(), cosmaticsProductList);
                            cosmaticsRecyclerView.setAdapter(cosmaticsProductAdapter);
                            cosmaticsProductAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_category_cosmatics");
    }

    /**
     * Same pattern, for category 4, the id that onClick sends for see_more_cloths, using
     * ClothsProduct and ClothsProductAdapter.
     */
    private void clothsProducts() {
        if (clothsRecyclerView != null) {
            clothsRecyclerView.setHasFixedSize(true);
        }

        clothsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        clothsRecyclerView.setLayoutManager(clothsLayoutManager);

        pDialog.setMessage("Getting data ...");
        showDialog();

        // The path ends in category 4, matching the see_more_cloths extra.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + "4/6",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        clothsProductList = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String productId = object.getString("product_id");
                                String title = object.getString("title");
                                String point = object.getString("point");
                                String price = object.getString("sale_price");
                                String image = "https://store.example/uploads/product_image/product_" + productId + "_1_thumb.png";
                                String stock = object.getString("current_stock");

                                ClothsProduct clothsProduct = new ClothsProduct(productId, stock, title, point, price, image);
                                clothsProductList.add(clothsProduct);
                            }
                            // Attached only after every product in the response has parsed.
                            clothsProductAdapter = new ClothsProductAdapter(getActivity(), clothsProductList);
                            clothsRecyclerView.setAdapter(clothsProductAdapter);
                            clothsProductAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_category_cloths");
    }

    /**
     * Fills the row that see_more_package opens, category 5, into the unprefixed fields. It
     * follows the same pattern as the other rows, but its adapter also receives the fragment.
     */
    private void annexPackages() {
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
        }

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        pDialog.setMessage("Getting data ...");
        showDialog();

        // The path ends in category 5, matching the see_more_package extra.
        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.GET_PRODUCT_BY_CATEGORY_LIMIT + "5/6",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideDialog();

                        productList = new ArrayList<>();

                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                String productId = object.getString("product_id");
                                String title = object.getString("title");
                                String point = object.getString("point");
                                String price = object.getString("sale_price");
                                String image = "https://store.example/uploads/product_image/product_" + productId + "_1_thumb.png";
                                String stock = object.getString("current_stock");

                                Product product = new Product(productId, stock, title, point, price, image);
                                productList.add(product);
                            }
                            // Of all the rows, only this adapter is handed the fragment itself
                            // along with the activity and list.
                            productAdapter = new ProductAdapter(getActivity(), productList,
                                    HomeFragment.this);
                            mRecyclerView.setAdapter(productAdapter);
                            productAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog is hidden and the package row stays without an adapter.
                hideDialog();
                error.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_category_packages");
    }
    /**
     * Callback contract for a host; onButtonPressed calls it through mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Guards against showing the dialog twice, then hides the content behind the loading image.
     * The three visibility changes always go together, so the scroll view and button stay hidden
     * until some response or error calls hideDialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
        loadingBackground.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.INVISIBLE);
        fab.setVisibility(View.INVISIBLE);
    }

    /**
     * Mirrors showDialog: it dismisses the dialog only if it is showing and makes the content and
     * floating button visible again over the hidden loading image.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
        loadingBackground.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
    }
}
