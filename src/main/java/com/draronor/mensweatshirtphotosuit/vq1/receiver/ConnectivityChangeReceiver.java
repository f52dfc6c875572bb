/*
 * Passes network changes to one static listener: on each broadcast it checks whether the active
 * network is connected and hands the result on.
 */
package com.draronor.mensweatshirtphotosuit.vq1.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draronor.mensweatshirtphotosuit.vq1.adsconfig.AppController;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    /**
     * Holds one listener at a time, kept until it is replaced or set to null; broadcasts that
     * arrive while it is null are dropped.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    /**
     * Reaches ConnectivityManager through the AppController singleton, so it needs the application
     * to be created. No active network counts as disconnected.
     */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
