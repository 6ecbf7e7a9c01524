// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (not served by
// any reachable registry): registration hands out a locally generated id, without any network.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging sInstance;

    private String mRegistrationId;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging();
        }
        return sInstance;
    }

    /**
     * @return the same id until unregister is called, e.g. "local-1234-0f8fad5b-d9cb-469f-a165-70867728950e"
     * for the sender id "1234"
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (mRegistrationId == null) {
            mRegistrationId = "local-" + senderIds[0] + "-" + UUID.randomUUID();
        }
        return mRegistrationId;
    }

    public synchronized void unregister() throws IOException {
        mRegistrationId = null;
    }
}
