/*
 * Holds the server endpoint URLs that network requests are built from, as public static strings.
 * Values ending in a slash are prefixes meant to have a trailing segment concatenated on; the rest
 * are complete endpoints. The fields are not final, so any code can reassign them at runtime and
 * later readers see the new value.
 */
package com.telvator.annexworldwide.app;

public class AppConfig {

    /**
     * Endpoints without a trailing slash are used as complete addresses. Some sit under an android
     * path segment and some at the root, and the exact string is what gets requested.
     */
    public static String GET_ABOUT_US = "https://shop.example/android/about";
    public static String GET_ALL_SERVICES = "https://shop.example/android/services";
    public static String GET_ALL_PACKAGES = "https://shop.example/packages";
    public static String GET_ALL_BRANCHS = "https://shop.example/branchs";
    public static String GET_ALL_NOTICES = "https://shop.example/android/notices";

    /**
     * With the trailing slash, appending a segment works directly, so GET_ALL_APC + "7" ends in
     * apc/7. POST_NEW_APC has no slash and is a whole endpoint.
     */
    public static String GET_ALL_APC = "https://shop.example/android/apc/";
    public static String POST_NEW_APC = "https://shop.example/api_create_apc";

    public static String POST_CHECKOUT = "https://shop.example/app_checkout";

    public static String POST_TRANSFER = "https://shop.example/api_transfer";
    public static String POST_WITHDRAW = "https://shop.example/api_withdraw";
    public static String POST_UPGRADE = "https://shop.example/api_upgrade_account";
    public static String POST_SUBMIT_COUPON = "https://shop.example/api_submitCoupon";
    public static String POST_CREATE_COUPON = "https://shop.example/api_createCoupon";

    /**
     * Each prefix in this group ends in a slash, so appending an id such as "15" to GET_ALL_ORDERS
     * yields a path ending myOrders/15 with no extra separator.
     */
    public static String GET_SINGLE_ORDER = "https://shop.example/invoice/";
    public static String GET_AWARD_POINT = "https://shop.example/awward_point/";
    public static String GET_GLOBAL_BUSINESS_LEADER = "https://shop.example/android/global_leaders/";
    public static String GET_TRANSFER_REPORTS = "https://shop.example/android/transfer_reports/";
    public static String GET_ALL_ORDERS = "https://shop.example/android/myOrders/";
    public static String GET_ALL_INCOME = "https://shop.example/user_incomes/";
    public static String GET_ALL_TRANSACTIONS = "https://shop.example/android/transactions/";
    public static String GET_COUPONS = "https://shop.example/api_coupons/";
    public static String GET_IBO_REFERRAL = "https://shop.example/ibo_referral/";
    public static String GET_IBO_INFO = "https://shop.example/android/iboInfo/";
    public static String GET_INCOME_REPORTS = "https://shop.example/android/income_reports/";

    /**
     * GET_SINGLE_PRODUCT differs from URL_GET_PRODUCTS only by its trailing slash, so appending
     * "42" gives products/42 rather than products42.
     */
    public static String GET_SINGLE_PRODUCT = "https://shop.example/android/products/";
    public static String GET_SINGLE_PRODUCT_BY_CODE = "https://shop.example/android/productsCode/";
    public static String GET_PRODUCT_BY_CATEGORY_LIMIT = "https://shop.example/android/categoryProducts/";
    public static String GET_PRODUCT_BY_BRAND_LIMIT = "https://shop.example/android/brandProducts/";

    public static String POST_NEW_APPLICANT = "https://shop.example/save_user";
    /**
     * Also a prefix ending in a slash, as is URL_CHECK_MAINTAINANCE below.
     */
    public static String CHECK_IF_USER_UPGRADED = "https://shop.example/check_upgrade/";
    public static String URL_SEND_CONTACT = "https://shop.example/send_contact";
    public static String URL_GET_SLIDEERS = "https://shop.example/android/sliders";
    public static String URL_CHECK_MAINTAINANCE = "https://shop.example/maintanance/";
    public static String URL_GET_PRODUCTS = "https://shop.example/android/products";
    public static String URL_LOGIN = "https://shop.example/android/login";
    public static String GET_ALL_CATEGORIES = "https://shop.example/android/categories";
    public static String GET_ALL_BRANDS = "https://shop.example/android/brands";
    public static String GET_ALL_DELIVERY_POINTS = "https://shop.example/android/companies";
    public static String GET_ALL_STATES = "https://shop.example/android/states";
    public static String GET_ALL_COUNTRIES = "https://shop.example/android/countries";
    public static String GET_ALL_DISTRICTS = "https://shop.example/android/districts";
}
