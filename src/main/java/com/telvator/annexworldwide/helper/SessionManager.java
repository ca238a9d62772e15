/*
 * Keeps one login flag in a private shared-preferences file. The constructor opens the file and an
 * editor that setLogin reuses, and isLoggedIn reads the flag, reporting false until it has been
 * set.
 */
package com.telvator.annexworldwide.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {

    private final static String KEY_IS_LOGGED_IN = "isLoggedIn";
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Only this app can read the file.
     */
    int mode = Context.MODE_PRIVATE;
    private static String TAG = SessionManager.class.getSimpleName();

    private final static String PREF_NAME = "AnnexAppLogin";
    Context context;

    public SessionManager(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, mode);
        editor = preferences.edit();
    }

    public boolean isLoggedIn(){
        return preferences.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void setLogin(boolean isLoggedIn){
        editor.putBoolean(KEY_IS_LOGGED_IN, isLoggedIn);
        // commit writes synchronously, so a later isLoggedIn on any manager for this file sees the
        // new value.
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }

}
