package eu.calvidor.m24wsapp.utils.gcm;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import eu.calvidor.m24wsapp.network.NetworkManager_;

/**
 * Receives the GCM messages and hands them to GcmIntentService, keeping the device awake until the
 * service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // GcmIntentService takes the managers in its field initialisers, before it has a context of
        // its own: when the app was not running they are made here (NetworkManager injects DataManager).
        NetworkManager_.getInstance_(context);
        startWakefulService(context, intent.setClass(context, GcmIntentService.class));
    }
}
