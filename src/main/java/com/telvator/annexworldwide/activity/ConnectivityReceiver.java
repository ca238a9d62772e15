/*
 * Forwards connectivity broadcasts to a single static listener. It works out the state itself
 * through isConnected rather than reading it from the intent. isConnected reaches the system
 * service through AppController.getInstance(), which is set in the Application's onCreate.
 */
package com.telvator.annexworldwide.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvator.annexworldwide.app.AppController;

/**
 * Told by the system when connectivity changes; passes the new state on to the one listener
 * AppController registered.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Static and single, so setting it replaces any earlier listener.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, the broadcast is dropped.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkChange(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as connected; no active network gives
        // false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkChange(boolean isConnected);
    }
}
