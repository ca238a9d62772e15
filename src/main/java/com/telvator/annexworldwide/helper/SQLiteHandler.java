/*
 * Keeps the app's local SQLite store: one user profile, a shopping cart, and six lookup lists
 * (states, countries, branches, packages, districts, delivery points). Each lookup row holds an
 * integer key, a text id and a name, and branches also hold a code. The class is a
 * SQLiteOpenHelper, so the framework builds all eight tables through onCreate on first open and
 * rebuilds them through onUpgrade when DATABASE_VERSION rises. Each data method opens the helper's
 * database, runs one insert, query, update or delete, and most close it before returning. Most
 * reads take values by column position, so the column order written in onCreate is a contract
 * those indices depend on.
 */
package com.telvator.annexworldwide.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.telvator.annexworldwide.models.Cart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SQLiteHandler extends SQLiteOpenHelper {
	/**
	 * Log tag built from the class's simple name; only some log calls use it, while others pass
	 * literal tags such as inserted or supervisor_from_db.
	 */
	private static final String TAG = SQLiteHandler.class.getSimpleName();
	
	// All Static variables
	// Database Version
    private static final int DATABASE_VERSION = 5;
 
    // Database Name
    private static final String DATABASE_NAME = "annex_android";
 
    // Login table name
    private static final String TABLE_USER = "user";
    /**
     * Table names. onUpgrade drops each of these before calling onCreate again, so a table added
     * to onCreate must also be dropped there, because CREATE TABLE fails on a table that already
     * exists.
     */
    private static final String TABLE_CART = "cart";
    private static final String TABLE_STATES = "states";
    private static final String TABLE_COUNTRIES = "countries";
    private static final String TABLE_BRANCHS = "branchs";
    private static final String TABLE_PACKAGES = "packages";
    private static final String TABLE_DISTRICTS = "districts";
    private static final String TABLE_DELIVERY_POINTS = "delivery_points";
 
    // Login Table Columns names
    private static final String KEY_ID = "id";
    /**
     * User column names. onCreate writes them in this order after the integer id, and
     * getUserDetails reads them back by position, from user_id at 1 to user_mother at 14.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_EMAIL = "user_email";
    private static final String KEY_USER_ADDRESS = "user_address";
    private static final String KEY_USER_CELL_NO = "user_cell_no";
    private static final String KEY_USER_NID = "nid";
    private static final String KEY_USER_LEVEL = "user_level";
    private static final String KEY_TOPUP_BALANCE = "balance";
    private static final String KEY_INCOME_BALANCE = "income_balance";
    private static final String KEY_USER_BRANCH_CODE = "branch_code";
    private static final String KEY_ZIP_CODE = "zip_code";
    private static final String KEY_USER_FATHER = "user_father";
    private static final String KEY_USER_MOTHER = "user_mother";

    // Cart Table Columns
    private static final String KEY_CART_ID = "row_id";
    /**
     * In the cart table the column called id holds the product id, while row_id is the integer
     * primary key. getCartCount, updateCart, deleteItemRecord and deleteSingleCart all match on
     * this column, so each acts on every row that carries the given product id.
     */
    private static final String KEY_PRODUCT_ID         = "id";
    private static final String KEY_PRODUCT_QUANTITY   = "qty";
    private static final String KEY_PRODUCT_PRICE      = "price";
    private static final String KEY_PRODUCT_NAME       = "name";
    private static final String KEY_PRODUCT_POINT      = "product_point";
    private static final String KEY_PRODUCT_TAX        = "tax";
    private static final String KEY_PRODUCT_SHIPPING   = "shipping";
    private static final String KEY_PRODUCT_IMAGE      = "image";
    private static final String KEY_PRODUCT_COUPON     = "coupon";
    private static final String KEY_PRODUCT_SUB_TOTAL  = "subtotal";

    //States Table Columns
    private static final String KEY_STATE_ID = "id";
    /**
     * Each lookup table has the integer key at position 0, this text id at position 1 and the name
     * at position 2. The get...Ids methods read position 1 and the name lists read position 2.
     */
    private static final String KEY_STATE_SERVER_ID = "state_id";
    private static final String KEY_STATE_NAME = "state_name";

    //Countries Table Columns
    private static final String KEY_COUNTRY_ID = "id";
    private static final String KEY_COUNTRY_SERVER_ID = "country_id";
    private static final String KEY_COUNTRY_NAME = "country_name";

    //Branchs Table Columns
    private static final String KEY_BRANCH_ID = "id";
    private static final String KEY_BRANCH_SERVER_ID = "branch_id";
    private static final String KEY_BRANCH_NAME = "branch_name";
    /**
     * Only branches carry this third text column, which getAllBranchCodes reads back at position
     * 3.
     */
    private static final String KEY_BRANCH_CODE = "branch_code";

    //Packages Table Columns
    private static final String KEY_PACKAGE_ID = "id";
    private static final String KEY_PACKAGE_SERVER_ID = "package_id";
    private static final String KEY_PACKAGE_NAME = "package_name";

    //Districts Table Columns
    private static final String KEY_DISTRICT_ID = "id";
    private static final String KEY_DISTRICT_SERVER_ID = "district_id";
    private static final String KEY_DISTRICT_NAME = "district_name";

    //Delivery Points Table Columns
    private static final String KEY_DELIVERY_POINT_ID = "id";
    private static final String KEY_DELIVERY_POINT_SERVER_ID = "delivery_point_id";
    private static final String KEY_DELIVERY_POINT_NAME = "delivery_point_name";


    /**
     * Passes a null CursorFactory, so default cursors are used. Nothing is opened here: the file
     * is created or upgraded on the first getReadableDatabase or getWritableDatabase call.
     */
    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positions read later: row_id 0, id 1, qty 2, price 3, name
        // 4, product_point 5, shipping 6, tax 7, image 8, coupon 9, subtotal 10. Every value,
        // quantities and prices included, is stored as TEXT, so any arithmetic has to parse it in
        // Java, as getTotalPrice does.
        String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_CART + "("
                + KEY_CART_ID + " INTEGER PRIMARY KEY,"
                + KEY_PRODUCT_ID + " TEXT,"
                + KEY_PRODUCT_QUANTITY + " TEXT,"
                + KEY_PRODUCT_PRICE + " TEXT,"
                + KEY_PRODUCT_NAME + " TEXT,"
                + KEY_PRODUCT_POINT + " TEXT,"
                + KEY_PRODUCT_SHIPPING + " TEXT,"
                + KEY_PRODUCT_TAX + " TEXT,"
                + KEY_PRODUCT_IMAGE + " TEXT,"
                + KEY_PRODUCT_COUPON + " TEXT,"
                + KEY_PRODUCT_SUB_TOTAL + " TEXT" + ")";
        db.execSQL(CREATE_CART_TABLE);
        // This column order fixes the positions used by getUserDetails, from id at 0 to
        // user_mother at 14. Adding a column anywhere but the end would shift every index after
        // it.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_USER + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_USER_ID + " TEXT,"
                + KEY_LOGIN_NAME + " TEXT,"
                + KEY_USER_NAME + " TEXT,"
                + KEY_USER_EMAIL + " TEXT,"
                + KEY_USER_ADDRESS + " TEXT,"
                + KEY_USER_CELL_NO + " TEXT,"
                + KEY_USER_NID + " TEXT,"
                + KEY_USER_LEVEL + " TEXT,"
                + KEY_TOPUP_BALANCE + " TEXT,"
                + KEY_INCOME_BALANCE + " TEXT,"
                + KEY_USER_BRANCH_CODE + " TEXT,"
                + KEY_ZIP_CODE + " TEXT,"
                + KEY_USER_FATHER + " TEXT,"
                + KEY_USER_MOTHER + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);

        // States, countries, packages, districts and delivery points all share this three-column
        // shape, which is why their readers use the same positions 1 and 2.
        String CREATE_STATE_TABLE = "CREATE TABLE " + TABLE_STATES + "("
                + KEY_STATE_ID + " INTEGER PRIMARY KEY,"
                + KEY_STATE_SERVER_ID + " TEXT,"
                + KEY_STATE_NAME + " TEXT" + ")";
        db.execSQL(CREATE_STATE_TABLE);

        String CREATE_COUNTRY_TABLE = "CREATE TABLE " + TABLE_COUNTRIES + "("
                + KEY_COUNTRY_ID + " INTEGER PRIMARY KEY,"
                + KEY_COUNTRY_SERVER_ID + " TEXT,"
                + KEY_COUNTRY_NAME + " TEXT" + ")";
        db.execSQL(CREATE_COUNTRY_TABLE);

        // The branch table adds branch_code as a fourth column after the name, at position 3.
        String CREATE_BRANCH_TABLE = "CREATE TABLE " + TABLE_BRANCHS + "("
                + KEY_BRANCH_ID + " INTEGER PRIMARY KEY,"
                + KEY_BRANCH_SERVER_ID + " TEXT,"
                + KEY_BRANCH_NAME + " TEXT,"
                + KEY_BRANCH_CODE + " TEXT" + ")";
        db.execSQL(CREATE_BRANCH_TABLE);

        String CREATE_PACKAGE_TABLE = "CREATE TABLE " + TABLE_PACKAGES + "("
                + KEY_PACKAGE_ID + " INTEGER PRIMARY KEY,"
                + KEY_PACKAGE_SERVER_ID + " TEXT,"
                + KEY_PACKAGE_NAME + " TEXT" + ")";
        db.execSQL(CREATE_PACKAGE_TABLE);

        String CREATE_DISTRICT_TABLE = "CREATE TABLE " + TABLE_DISTRICTS + "("
                + KEY_DISTRICT_ID + " INTEGER PRIMARY KEY,"
                + KEY_DISTRICT_SERVER_ID + " TEXT,"
                + KEY_DISTRICT_NAME + " TEXT" + ")";
        db.execSQL(CREATE_DISTRICT_TABLE);

        String CREATE_DELIVERY_POINT_TABLE = "CREATE TABLE " + TABLE_DELIVERY_POINTS + "("
                + KEY_DELIVERY_POINT_ID + " INTEGER PRIMARY KEY,"
                + KEY_DELIVERY_POINT_SERVER_ID + " TEXT,"
                + KEY_DELIVERY_POINT_NAME + " TEXT" + ")";
        db.execSQL(CREATE_DELIVERY_POINT_TABLE);
 
        Log.v(TAG, "Database tables created");
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
        // Together with the cart drop just above, every table is dropped before onCreate runs
        // again. An upgrade therefore discards all stored data, including the user row and the
        // cart, and the lookup lists must be refilled afterwards.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DELIVERY_POINTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISTRICTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUNTRIES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BRANCHS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PACKAGES);
 
        // Create tables again
        onCreate(db);
    }

    /**
             * Storing user details in database
     * */
    public void addUser(String user_id, String login_name, String user_name, String user_email, String user_address, String user_cell_no, String nid, String user_level, String balance, String income_balance, String branch_code, String zip_code, String father, String mother) {
        // Each call inserts a new row and leaves existing ones alone. Calling it twice without
        // deleteUser in between leaves two rows, and getUserDetails reads only whichever row the
        // query returns first.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, user_id); // ID
        values.put(KEY_LOGIN_NAME, login_name);
        values.put(KEY_USER_NAME, user_name);
        values.put(KEY_USER_EMAIL, user_email);
        values.put(KEY_USER_ADDRESS, user_address);
        values.put(KEY_USER_CELL_NO, user_cell_no);
        values.put(KEY_USER_NID, nid);
        values.put(KEY_USER_LEVEL, user_level);
        values.put(KEY_TOPUP_BALANCE, balance);
        values.put(KEY_INCOME_BALANCE, income_balance);
        values.put(KEY_USER_BRANCH_CODE, branch_code);
        values.put(KEY_ZIP_CODE, zip_code);
        values.put(KEY_USER_FATHER, father);
        values.put(KEY_USER_MOTHER, mother);
        // Inserting Row
        long id = db.insert(TABLE_USER, null, values);
        // insert returns the new row id, or -1 when the row could not be written. The value is
        // only logged, and nothing is thrown to the caller.
        if (Long.toString(id) != null) {
            Log.i("inserted", "successfully " + id);
        } else {
            Log.i("inserted", "error");
        }
        // After close, the next getWritableDatabase or getReadableDatabase call on the helper
        // reopens the file.
        db.close(); // Closing database connection
    }
    /**
             * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails(){
        // Returns an empty map when the user table has no rows, so an empty result means no user
        // is stored.
        HashMap<String,String> user = new HashMap<String,String>();
        String selectQuery = "SELECT  * FROM " + TABLE_USER;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // moveToFirst returns false on an empty cursor, so the count check keeps the getString
        // calls from running with no current row. Only the first row is read even when more exist.
        if(cursor.getCount() > 0){
            // Positions follow the CREATE order in onCreate and skip the integer id at 0. For
            // example, index 9 is balance, index 10 is income_balance and index 11 is branch_code.
            user.put("user_id", cursor.getString(1));
            user.put("login_name", cursor.getString(2));
            user.put("user_name", cursor.getString(3));
            user.put("user_email", cursor.getString(4));
            user.put("user_address", cursor.getString(5));
            user.put("user_cell_no", cursor.getString(6));
            user.put("nid", cursor.getString(7));
            user.put("user_level", cursor.getString(8));
            user.put("balance", cursor.getString(9));
            user.put("income_balance", cursor.getString(10));
            user.put("branch_code", cursor.getString(11));
            user.put("zip_code", cursor.getString(12));
            // The map keys father_name and mother_name differ from the column names user_father
            // and user_mother, so callers must use these keys.
            user.put("father_name", cursor.getString(13));
            user.put("mother_name", cursor.getString(14));
        }
        cursor.close();
        db.close();
        // return user
        Log.i("user", "Fetching user from Sqlite: "+ user.toString());
 
        return user;
    }
    /**
             *Add to cart
     */
    public void insertCart(String product_id, String qty, String price, String product_name, String p_point, String t_ship, String t_tax, String p_image, String coupn, String subTotal){
        // Adds one cart row per call and never merges with an existing row for the same product.
        // getCartCount shows whether the product already has a row, and updateCart changes
        // quantity and subtotal on existing rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_PRODUCT_ID,product_id);
        values.put(KEY_PRODUCT_QUANTITY, qty);
        values.put(KEY_PRODUCT_PRICE, price);
        values.put(KEY_PRODUCT_NAME, product_name);
        values.put(KEY_PRODUCT_POINT, p_point);
        // t_ship goes to shipping and t_tax goes to tax. The ContentValues keys decide the column,
        // not the order of the puts, so the CREATE order (shipping before tax) still holds for
        // positional reads.
        values.put(KEY_PRODUCT_SHIPPING, t_ship);
        values.put(KEY_PRODUCT_TAX, t_tax);
        values.put(KEY_PRODUCT_IMAGE, p_image);
        values.put(KEY_PRODUCT_COUPON, coupn);
        values.put(KEY_PRODUCT_SUB_TOTAL, subTotal);

        // Inserting Row
        long id = db.insert(TABLE_CART, null, values);
        if (Long.toString(id) != null) {
            Log.i("inserted", "successfully " + price);
        } else {
            Log.i("inserted", "error");
        }
        db.close(); // Closing database connection
    }
    /**
             *All cart rows as a JSON array
     */
    public JSONArray getResults() {
        // Builds one JSONObject per cart row, keyed by column name and covering every column
        // including row_id. A stored row therefore looks like
        // {"row_id":"1","id":"7","qty":"2",...,"subtotal":"300"}, and the array keeps the query's
        // row order.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CART, null);

        JSONArray resultSet     = new JSONArray();
        cursor.moveToFirst();
        // Starting at the first row and looping until isAfterLast handles an empty table. In that
        // case moveToFirst fails, the cursor already counts as after the last row, the loop never
        // runs, and an empty array is returned.
        while (!cursor.isAfterLast()) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        // getString returns null for SQL NULL. That case is written as an empty
                        // string, so every key is present in each object; for example, a row saved
                        // with a null coupon gets "coupon":"".
                        if (cursor.getString(i) != null) {
                            Log.d("TAG_NAME", cursor.getString(i));
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        // A JSON error on one column is logged and skipped. That row's object then
                        // lacks the key, and the loop moves on to the next column.
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cursor.moveToNext();
        }
        cursor.close();
        Log.d("TAG_NAME", resultSet.toString());
        return resultSet;
    }
    /**
             *Cart Count Function
     */
    public int getCartCount(String product_id){
        // Counts rows whose product id equals the argument by running the query and reading the
        // cursor's row count. A result above 0 means the product already has at least one cart
        // row.
        String countQuery = "SELECT  * FROM " + TABLE_CART + " WHERE "+ KEY_PRODUCT_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // The id is bound as a parameter rather than spliced into the SQL. String.valueOf turns a
        // null argument into the text null, which is then matched literally against the stored
        // ids.
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(product_id) });
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return count;
    }
     /**
             *Cart Count Function
     */
    public int getAllCartCount(){
        // Counts cart rows, not units: two rows with qty 3 and qty 1 give 2, not 4.
        String countQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        // return count
        return count;
    }
    /**
             *Cart Total Price Function
     */
    public double getTotalPrice(){
        // Sums the subtotal column at position 10 across all cart rows as doubles, and an empty
        // cart returns 0. For example, subtotals "150.5" and "49.5" give 150.5 + 49.5 = 200.0.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CART, null);
        double grandTotal = 0;
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                // Double.parseDouble throws NullPointerException for a null subtotal and
                // NumberFormatException for non-numeric text. Every stored subtotal must therefore
                // be a plain number string for this sum to complete.
                grandTotal += Double.parseDouble(cursor.getString(10));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return sum of subtotals
        return grandTotal;
    }
    /**
             *Update Cart
     */
    public void updateCart(String product_id, String quantity, String total) {
        //get reference of writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        //create content values to insert
        ContentValues values = new ContentValues();
        // Only qty and subtotal change; price, points, image and the other columns keep the values
        // written by insertCart. total is stored as given, not recomputed from price times
        // quantity, so the caller must pass a consistent pair.
        values.put(KEY_PRODUCT_QUANTITY, quantity);
        values.put(KEY_PRODUCT_SUB_TOTAL, total);
        //update row
        db.update(TABLE_CART, values, KEY_PRODUCT_ID + " = ?",
                new String[] { product_id });
        // The update affects every row with that product id, and no row is created when none
        // matches.
        db.close(); //close database
    }
    /**
             *Delete item from Cart
     */
    public void deleteItemRecord(String item_id, Context context) {
        // Removes every cart row with this product id, the same effect as deleteSingleCart, but it
        // shows a Toast and does not close the database afterwards.
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_CART + " WHERE " + KEY_PRODUCT_ID
                + "=?", new Object[] { String.valueOf(item_id) });
        // Toast.makeText needs a thread with a Looper, normally the UI thread. The message is
        // shown whether or not any row matched.
        Toast.makeText(context, "Item deleted successfully.", Toast.LENGTH_SHORT).show();
    }
    /**
             *List all items from cart to cart recycler view
     */
    public List<Cart> getAllCarts(){
        // Reads every cart row into a Cart model in query order, or returns an empty list for an
        // empty cart. row_id, shipping, tax and coupon (positions 0, 6, 7 and 9) are not copied
        // into the model.
        List<Cart> carts = new LinkedList<Cart>();
        String selectQuery = "SELECT  * FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Cart cart;
        // Move to first row
        if(cursor.moveToFirst() ){
            do {
                cart           = new Cart();
                // Positions follow the cart CREATE order: 1 product id, 2 qty, 3 price, 4 name, 5
                // product_point, 8 image, 10 subtotal.
                cart.id        = cursor.getString(1);
                cart.quantity  = cursor.getString(2);
                cart.price     = cursor.getString(3);
                cart.name      = cursor.getString(4);
                cart.point     = cursor.getString(5);
                cart.pic       = cursor.getString(8);
                cart.subtotal  = cursor.getString(10);
                carts.add(cart);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return carts;
    }
    /**
             *Delete single record from Cart
     */
    public void deleteSingleCart(String product_id){
        // Deletes every row for the product id, bound as a parameter, then closes the database.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_CART + " WHERE " + KEY_PRODUCT_ID + "=?", new Object[] { String.valueOf(product_id) });
        db.close();
        Log.i(TAG, "Deleted single cart item info from sqlite");
    }
    /**
             * Delete all user info from sqlite
     * */
    public void deleteUser(){
        // A null where clause deletes every row in the user table, so getUserDetails afterwards
        // returns an empty map.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete Row
        db.delete(TABLE_USER, null, null);
        db.close();
 
        Log.i(TAG, "Deleted all user info from sqlite");
    }
    /**
             * Delete all cart from sqlite
     * */
    public void deleteCart(){
        // Empties the whole cart table, so getAllCartCount then returns 0 and getTotalPrice
        // returns 0.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete Row
        db.delete(TABLE_CART, null, null);
        db.close();

        Log.i(TAG, "Deleted all CART info from sqlite");
    }

    /**
     * States TABLE
     */

    public void addState(String s_id, String name){
        // Appends one state row per call without checking for duplicates. Refilling the list
        // without deleteState first makes each state appear twice in getAllStates and
        // getAllStateIds.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_STATE_SERVER_ID, s_id); // ID
        values.put(KEY_STATE_NAME, name);
        // Inserting Row
        long id = db.insert(TABLE_STATES, null, values);
        if (Long.toString(id) != null) {
            Log.i("inserted", "successfully " + id);
        } else {
            Log.i("inserted", "error");
        }
        db.close(); // Closing database connection
    }
    /**
     * Collects names from position 2 in query order, or an empty list when the table is empty. It
     * pairs with getAllStateIds by index when both calls read the table in the same order and
     * nothing is written between them.
     */
    public List<String> getAllStates(){
        List<String> state = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+TABLE_STATES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                state.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("supervisor_from_db","load spinner data "+ state.toString());
        return state;
    }
    /**
     * Position 1 holds the text id stored by addState, so element i here belongs to element i of
     * getAllStates.
     */
    public List<String> getAllStateIds(){
        List<String> state_id = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+TABLE_STATES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                state_id.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return state_id;
    }
    /**
     * Looks up a name by text id. If several rows share that id, the loop keeps overwriting and
     * the last row returned wins; if none match, the initial empty string is returned.
     */
    public String getStateById(String s_id){
        String state_name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_STATES + " WHERE "+ KEY_STATE_SERVER_ID + "=?", new String[] { String.valueOf(s_id) });
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                state_name = cursor.getString(2);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("supervisor_from_db","load spinner data "+ state_name);
        return state_name;
    }
    /**
     * Clears all state rows so that addState calls can rebuild the list from scratch.
     */
    public void deleteState(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete Row
        db.delete(TABLE_STATES, null, null);
        db.close();

        Log.i(TAG, "Deleted all CART info from sqlite");
    }

    /**
     * Countries TABLE
     */

    public void addCountry(String c_id, String name){
        // Same pattern as addState: one new row per call and no duplicate check, so deleteCountry
        // should come before a refill.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_COUNTRY_SERVER_ID, c_id); // ID
        values.put(KEY_COUNTRY_NAME, name);
        // Inserting Row
        long id = db.insert(TABLE_COUNTRIES, null, values);
        if (Long.toString(id) != null) {
            Log.i("inserted", "successfully " + id);
        } else {
            Log.i("inserted", "error");
        }
        db.close(); // Closing database connection
    }
    /**
     * Country names from position 2, index-aligned with getAllCountryIds when both read the same
     * rows in the same order.
     */
    public List<String> getAllCountries(){
        List<String> country = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_COUNTRIES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                country.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("supervisor_from_db","load spinner data "+ country.toString());
        return country;
    }
    /**
     * Country text ids from position 1, in the same query order as getAllCountries.
     */
    public List<String> getAllCountryIds(){
        List<String> country_id = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_COUNTRIES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                country_id.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return country_id;
    }
    /**
     * Returns the name of the last row whose country_id matches, or an empty string when none
     * match.
     */
    public String getCountryById(String c_id){
        String country_name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_COUNTRIES + " WHERE "+ KEY_COUNTRY_SERVER_ID + "=?", new String[] { String.valueOf(c_id) });
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                country_name = cursor.getString(2);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("supervisor_from_db","load spinner data "+ country_name);
        return country_name;
    }
    /**
     * Removes every country row and leaves the table itself in place.
     */
    public void deleteCountry(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete Row
        db.delete(TABLE_COUNTRIES, null, null);
        db.close();

        Log.i(TAG, "Deleted all Country info from sqlite");
    }

    /**
     * Branchs TABLE
     */

    public void addBranch(String b_id, String name, String b_code){
        // Stores the text id, name and code, so the code lands at position 3 where
        // getAllBranchCodes reads it.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_BRANCH_SERVER_ID, b_id); // ID
        values.put(KEY_BRANCH_NAME, name);
        values.put(KEY_BRANCH_CODE, b_code);
        // Inserting Row
        long id = db.insert(TABLE_BRANCHS, null, values);
        if (Long.toString(id) != null) {
            Log.i("inserted", "successfully " + id);
        } else {
            Log.i("inserted", "error");
        }
        db.close(); // Closing database connection
    }
    /**
     * Branch names from position 2, index-aligned with getAllBranchIds and getAllBranchCodes when
     * all three read the same rows in the same order.
     */
    public List<String> getAllBranchs(){
        List<String> branch = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_BRANCHS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                branch.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("supervisor_from_db","load spinner data "+ branch.toString());
        return branch;
    }
    /**
     * Reads position 3, the branch_code column, so element i is the code of the branch named at
     * element i of getAllBranchs.
     */
    public List<String> getAllBranchCodes(){
        List<String> branch_code = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_BRANCHS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                branch_code.add(cursor.getString(3));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("branchcode_from_db","load spinner data "+ branch_code.toString());
        return branch_code;
    }
    /**
     * Branch text ids from position 1, in the same query order as getAllBranchs.
     */
    public List<String> getAllBranchIds(){
        List<String> branch_id = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_BRANCHS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                branch_id.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return branch_id;
    }
    /**
     * Matches on branch_id, not branch_code. The last matching row wins, and no match gives an
     * empty string.
     */
    public String getBranchById(String b_id){
        String branch_name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_BRANCHS + " WHERE "+ KEY_BRANCH_SERVER_ID + "=?", new String[] { String.valueOf(b_id) });
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                branch_name = cursor.getString(2);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("branch_from_db","load spinner data "+ branch_name);
        return branch_name;
    }
    /**
     * Clears all branch rows, codes included.
     */
    public void deleteBranch(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete Row
        db.delete(TABLE_BRANCHS, null, null);
        db.close();

        Log.i(TAG, "Deleted all Branch info from sqlite");
    }

    /**
     * Packages TABLE
     */

    public void addPackage(String p_id, String p_name){
        // One new package row per call with no duplicate check; deletePackage clears the table
        // before a refill.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PACKAGE_SERVER_ID, p_id); // ID
        values.put(KEY_PACKAGE_NAME, p_name);
        // Inserting Row
        long id = db.insert(TABLE_PACKAGES, null, values);
        if (Long.toString(id) != null) {
            Log.i("inserted", "successfully " + id);
        } else {
            Log.i("inserted", "error");
        }
        db.close(); // Closing database connection
    }
    /**
     * Package names from position 2, index-aligned with getAllPackageIds.
     */
    public List<String> getAllPackages(){
        List<String> packages = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_PACKAGES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                packages.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("packages_from_db","load spinner data "+ packages.toString());
        return packages;
    }
    /**
     * Package text ids from position 1, in the same query order as getAllPackages.
     */
    public List<String> getAllPackageIds(){
        List<String> package_id = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_PACKAGES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                package_id.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return package_id;
    }
    /**
     * Returns the name of the last row whose package_id matches, or an empty string when none
     * match.
     */
    public String getPackageById(String p_id){
        String package_name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_PACKAGES + " WHERE "+ KEY_PACKAGE_SERVER_ID + "=?", new String[] { String.valueOf(p_id) });
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                package_name = cursor.getString(2);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("package_from_db","load spinner data "+ package_name);
        return package_name;
    }
    /**
     * Removes every package row.
     */
    public void deletePackage(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete Row
        db.delete(TABLE_PACKAGES, null, null);
        db.close();

        Log.i(TAG, "Deleted all Package info from sqlite");
    }

    /**
     * Districts TABLE
     */

    public void addDistrict(String d_id, String d_name){
        // One new district row per call with no duplicate check; deleteDistrict clears the table
        // before a refill.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DISTRICT_SERVER_ID, d_id); // ID
        values.put(KEY_DISTRICT_NAME, d_name);
        // Inserting Row
        long id = db.insert(TABLE_DISTRICTS, null, values);
        if (Long.toString(id) != null) {
            Log.i("inserted", "successfully " + id);
        } else {
            Log.i("inserted", "error");
        }
        db.close(); // Closing database connection
    }
    /**
     * District names from position 2, index-aligned with getAllDistrictIds.
     */
    public List<String> getAllDistricts(){
        List<String> districts = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_DISTRICTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                districts.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("supervisor_from_db","load spinner data "+ districts.toString());
        return districts;
    }
    /**
     * District text ids from position 1, in the same query order as getAllDistricts.
     */
    public List<String> getAllDistrictIds(){
        List<String> district_id = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_DISTRICTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                district_id.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return district_id;
    }
    /**
     * Returns the name of the last row whose district_id matches, or an empty string when none
     * match.
     */
    public String getDistrictById(String d_id){
        String district_name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_DISTRICTS + " WHERE "+ KEY_DISTRICT_SERVER_ID + "=?", new String[] { String.valueOf(d_id) });
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                district_name = cursor.getString(2);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("supervisor_from_db","load spinner data "+ district_name);
        return district_name;
    }
    /**
     * Removes every district row.
     */
    public void deleteDistrict(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete Row
        db.delete(TABLE_DISTRICTS, null, null);
        db.close();

        Log.i(TAG, "Deleted all CART info from sqlite");
    }

    /**
    * Delivery Points TABLE
    */

    public void addDelivery(String dp_id, String dp_name){
        // One new delivery point row per call with no duplicate check; deleteDelivery clears the
        // table before a refill.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_DELIVERY_POINT_SERVER_ID, dp_id); // ID
        values.put(KEY_DELIVERY_POINT_NAME, dp_name);
        // Inserting Row
        long id = db.insert(TABLE_DELIVERY_POINTS, null, values);
        if (Long.toString(id) != null) {
            Log.i("inserted", "successfully " + id);
        } else {
            Log.i("inserted", "error");
        }
        db.close(); // Closing database connection
    }
    /**
     * Delivery point names from position 2, index-aligned with getAllDeliveryIds.
     */
    public List<String> getAllDeliveryPoints(){
        List<String> deliveryPoints = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_DELIVERY_POINTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                deliveryPoints.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning lables
        Log.i("supervisor_from_db","load spinner data "+ deliveryPoints.toString());
        return deliveryPoints;
    }
    /**
     * Delivery point text ids from position 1, in the same query order as getAllDeliveryPoints.
     */
    public List<String> getAllDeliveryIds(){
        List<String> delivery_point_id = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT * FROM "+ TABLE_DELIVERY_POINTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                delivery_point_id.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return delivery_point_id;
    }
    /**
     * Removes every delivery point row.
     */
    public void deleteDelivery(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete Row
        db.delete(TABLE_DELIVERY_POINTS, null, null);
        db.close();

        Log.i(TAG, "Deleted all CART info from sqlite");
    }
}
