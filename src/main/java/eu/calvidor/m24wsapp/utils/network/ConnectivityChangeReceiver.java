package eu.calvidor.m24wsapp.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.calvidor.m24wsapp.OttoBus_;

import fr.obrerex.network.NetworkManager;

/**
 * Registered in the manifest for connectivity changes; tells the bus whether a network is now
 * connected.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = NetworkManager.getInstance(context.getApplicationContext()).isNetworkAvailable();
        OttoBus_.getInstance_(context).post(new ConnectivityChangeEvent(connected));
    }
}
