/*
 * Registers the app with Google Cloud Messaging and keeps the registration id in shared
 * preferences together with the app version code it was obtained under. registerOnPlayServices
 * reuses a stored id while the version still matches, and otherwise starts a
 * RegisterBackgroundTask thread. Both paths report to the caller's context only when it implements
 * OnGcmRegistrationResultListener. mIsLoading is set when a registration starts and cleared once a
 * result is published, so calls made in between return at once. Unregistering clears the stored id
 * and then retries on its own thread, sharing the lazily created mGcm.
 */
package eu.calvidor.m24wsapp.utils.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.utils.SharedPreferencesManager;

import fr.obrerex.logs.LogObreRex;
import fr.obrerex.text.StringUtils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class GcmUtils {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Shared by the caller's thread and both background tasks; each task creates it if still null,
     * as when unregistering comes before any registration.
     */
    private GoogleCloudMessaging mGcm;

    // Number of attempt to register
    private static final int MAX_ATTEMPTS = 3;

    // Milli seconds to wait between two attempts
    private static final long BACKOFF_MILLI_SECONDS = 3000;

    // Used to avoid starting several registrations at once
    private final AtomicBoolean mIsLoading = new AtomicBoolean(false);

    public interface OnGcmRegistrationResultListener {
        /**
         * success is false only after every attempt failed, and registrationId is then null; the
         * stored-id path always reports true.
         */
        void onGcmRegistrationResult(boolean success, String registrationId);
    }

    /**
     * Returns true only when Play Services is available; otherwise shows the resolution dialog for
     * a recoverable error, or logs and finishes the activity, and returns false in both cases.
     */
    public boolean checkPlayServices(Activity context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                LogObreRex.i("This device is not supported.", "CM");
                context.finish();
            }
            return false;
        }
        return true;
    }

    public void registerOnPlayServices(Context context) {
        // If already loading...
        if (mIsLoading.get()) {
            return;
        }

        // Stays set until a result reaches the listener, or until just after the immediate reply
        // on the stored-id path.
        mIsLoading.set(true);

        mGcm = GoogleCloudMessaging.getInstance(context);
        // Null means nothing is stored, empty means the app version changed since storing; both
        // send the call to a new registration.
        String regid = getRegistrationId(context);

        if (TextUtils.isEmpty(regid)) {
            registerInBackground(context);
        } else {
            // Any other kind of context gets no reply.
            if (context instanceof OnGcmRegistrationResultListener) {
                ((OnGcmRegistrationResultListener) context).onGcmRegistrationResult(true, regid);
            }
            mIsLoading.set(false);
        }
    }

    private void registerInBackground(Context context) {
        new Thread(new RegisterBackgroundTask(context)).start();
    }

    public void unregisterInBackground(final Context context) {
        new Thread(new UnregisterBackgroundTask(context)).start();
    }

    private void storeRegistrationId(Context context, String regId) {
        SharedPreferencesManager prefsManager = SharedPreferencesManager.getInstance();
        // This version code is what getRegistrationId later compares to invalidate the id after an
        // app update.
        int appVersion = getAppVersion(context);
        prefsManager.saveString(context, Constants.PREFS_GCM_REG_ID, regId);
        prefsManager.saveInteger(context, Constants.PREFS_GCM_REG_VERS, appVersion);
    }

    private void deleteRegistrationId(Context context) {
        SharedPreferencesManager prefsManager = SharedPreferencesManager.getInstance();
        prefsManager.removePreferences(context, Constants.PREFS_GCM_REG_ID);
        prefsManager.removePreferences(context, Constants.PREFS_GCM_REG_VERS);
    }

    public String getRegistrationId(Context context) {
        String registrationId = SharedPreferencesManager.getInstance().getString(context,
                Constants.PREFS_GCM_REG_ID, null);

        // Integer.MIN_VALUE as the missing-version default makes an id stored without a version
        // count as stale.
        if (StringUtils.isNullOrEmpty(registrationId)) {
            registrationId = null;
        } else {
            // Check if app was updated; if so, the stored registration id is
            // not returned so that a new one gets requested.
            int registeredVersion = SharedPreferencesManager.getInstance().getInteger(context,
                    Constants.PREFS_GCM_REG_VERS, Integer.MIN_VALUE);

            int currentVersion = getAppVersion(context);

            if (registeredVersion != currentVersion) {
                registrationId = "";
            }
        }

        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private int getAppVersion(Context context) {
        // A missing entry for the app's own package is rethrown unchecked instead of returning a
        // version.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private class RegisterBackgroundTask implements Runnable {

        private static final int TIME_BEFORE_RETRY_MULTIPLIER = 3;

        private final Context mContext;

        private final String mGcmSenderId;

        public RegisterBackgroundTask(Context context) {
            mContext = context;
            mGcmSenderId = context.getString(R.string.app_id);
        }

        @Override
        public void run() {
            boolean successful = false;
            String registrationId = null;
            // Sleeps happen only between attempts: 3000 ms after the first failure, then 9000 ms
            // after the second, so a run that fails throughout waits 12 seconds in all.
            long backoff = BACKOFF_MILLI_SECONDS;

            // Try registering on Google Services
            for (int i = 0; i < MAX_ATTEMPTS; i++) {
                try {
                    // Try to register
                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(mContext);
                    }

                    registrationId = mGcm.register(mGcmSenderId);

                    // Persisted before success is flagged, so the listener only hears of an id
                    // that getRegistrationId will also return.
                    storeRegistrationId(mContext, registrationId);

                    successful = true;

                    // Everything went fine let's exit
                    break;
                } catch (IOException e) {
                    // If still some attempt waiting...
                    if (i + 1 < MAX_ATTEMPTS) {
                        try {
                            // With the interrupt flag restored, the next sleep throws at once, so
                            // the remaining attempts run without waiting.
                            Thread.sleep(backoff);
                        } catch (InterruptedException e1) {
                            // Restore the interrupt flag.
                            Thread.currentThread().interrupt();
                        }
                    }
                    // Increase backoff exponentially
                    backoff *= TIME_BEFORE_RETRY_MULTIPLIER;
                }
            }

            publishResult(successful, registrationId);
        }

        protected void publishResult(boolean success, String registrationId) {
            // The listener runs on this background thread, and mIsLoading is cleared only after it
            // returns, so a registration started from inside the callback is ignored.
            if (mContext instanceof OnGcmRegistrationResultListener) {
                ((OnGcmRegistrationResultListener) mContext).onGcmRegistrationResult(success,
                        registrationId);
            }

            // Loading is done
            mIsLoading.set(false);
        }

    }

    private class UnregisterBackgroundTask implements Runnable {

        private static final int TIME_BEFORE_RETRY_MULTIPLIER = 3;

        private final Context mContext;

        public UnregisterBackgroundTask(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            long backoff = BACKOFF_MILLI_SECONDS;

            // Removed before any network call, so even when every unregister attempt fails, the
            // next registerOnPlayServices requests a new id.
            deleteRegistrationId(mContext);

            // Try unregistering from Google Services
            for (int i = 0; i < MAX_ATTEMPTS; i++) {
                try {
                    // Try to unregister
                    if (mGcm == null) {
                        mGcm = GoogleCloudMessaging.getInstance(mContext);
                    }

                    // Same 3000 ms then 9000 ms backoff as registration; after the third failure
                    // the task ends without any report.
                    mGcm.unregister();
                    // Everything went fine let's exit
                    break;
                } catch (IOException e) {
                    // If still some attempt waiting...
                    if (i + 1 < MAX_ATTEMPTS) {
                        try {
                            Thread.sleep(backoff);
                        } catch (InterruptedException e1) {
                            // Restore the interrupt flag.
                            Thread.currentThread().interrupt();
                        }
                    }
                    // Increase backoff exponentially
                    backoff *= TIME_BEFORE_RETRY_MULTIPLIER;
                }
            }

        }
    }

}
