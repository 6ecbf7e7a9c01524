/*
 * Runs a foreground location-tracking session for a subclass that decides what each reported
 * location is for and how often reports happen. Intents carrying an operation code start or stop
 * the session: starting shows the foreground notification and connects the LocationClient, and
 * onConnected then asks for location updates delivered back to this service as intents and sets a
 * repeating alarm that sends the report action. mTrackingRequested holds the wanted state and
 * mTracking whether updates and alarm are active; the connection callbacks compare them to begin
 * tracking, undo a start, or reconnect.
 */
package eu.calvidor.m24wsapp.utils.location;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.ui.activities.StartupActivity_;
import eu.calvidor.m24wsapp.utils.BackgroundIntentService;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LocationTrackerIntentService extends BackgroundIntentService implements
        GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener,
        LocationListener {

    private static final String SERVICE_NAME = "LocationTrackerIntentService";

    /**
     * Read from EXTRA_OPERATION_CODE; a missing or unknown code does nothing.
     */
    public static final int OPERATION_CODE_NO_OPERATION = 0;
    public static final int OPERATION_CODE_START_TRACKING = 1;
    public static final int OPERATION_CODE_STOP_TRACKING = 2;

    public static final String ACTION_CODE_REPORT = "report";

    public static final String EXTRA_OPERATION_CODE = "operationCode";

    /**
     * Id 2 keeps this foreground notification apart from the GCM notification, which uses id 1.
     */
    private static final int NOTIFICATION_ID = 2;

    private static final int LOCATION_REQUEST_INTERVAL = 5000;

    private static final int LOCATION_REQUEST_FASTEST_INTERVAL = 1000;

    /**
     * Requested is what callers last asked for; tracking is true only between startTracking and
     * stopTracking.
     */
    private AtomicBoolean mTrackingRequested = new AtomicBoolean();
    private AtomicBoolean mTracking = new AtomicBoolean();

    private AlarmManager mAlarmManager;
    private LocationClient mLocationClient;
    private PendingIntent mLocationCallbackIntent;
    /**
     * Low-power updates nominally every 5000 ms and at most every 1000 ms; they only refresh
     * mLastKnownLocation, while reports follow getReportingInterval.
     */
    private LocationRequest mLocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_LOW_POWER)
            .setInterval(LOCATION_REQUEST_INTERVAL)
            .setFastestInterval(LOCATION_REQUEST_FASTEST_INTERVAL);

    private PendingIntent mReportIntent;

    /**
     * Reset to null when a session starts, so a report before the first update falls back to the
     * client's last location.
     */
    private Location mLastKnownLocation;

    public LocationTrackerIntentService() {
        super(SERVICE_NAME);
    }

    //////////////////////////////////////////
    // LIFECYCLE
    //////////////////////////////////////////

    @Override
    public void onCreate() {
        super.onCreate();

        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        mLocationClient = new LocationClient(this, this, this);

        // No action set: location updates arrive on this intent with the KEY_LOCATION_CHANGED
        // extra.
        Intent intent = new Intent(this, getClass());
        mLocationCallbackIntent = PendingIntent.getService(
                this,
                0,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // The report action makes this intent differ under Intent.filterEquals, so the two
        // PendingIntents stay distinct despite sharing request code 0.
        Intent reportIntent = new Intent(this, getClass());
        reportIntent.setAction(ACTION_CODE_REPORT);
        mReportIntent = PendingIntent.getService(
                this,
                0,
                reportIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /////////////////////////////
    // GETTERS / SETTERS
    ///////////////////////////

    public boolean isTracking() {
        return mTracking.get();
    }

    ////////////////////////////////////////
    // OPERATIONS
    ////////////////////////////////////////

    protected Notification buildForegroundServiceNotification() {

        String title = getString(R.string.app_name);
        String msg = getString(R.string.location_tracking_enabled);

        // Tapping the notification opens the startup activity the way the launcher would.
        Intent intent = new Intent(this, StartupActivity_.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        PendingIntent contentIntent = PendingIntent.getActivity(
                this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher);

        builder
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setContentTitle(title);

        builder.setContentIntent(contentIntent);

        return builder.build();
    }

    protected void handleStartTrackingRequest() {
        mTrackingRequested.set(true);

        // While already tracking, a repeated start only re-marks the request.
        if (!mTracking.get()) {
            final Notification notif = buildForegroundServiceNotification();

            startForeground(NOTIFICATION_ID, notif);
            mLastKnownLocation = null;
            // Tracking itself begins later, in onConnected.
            mLocationClient.connect();
        }
    }

    protected void handleStopTrackingRequest() {
        mTrackingRequested.set(false);

        // Removing updates needs a connected client, so stopTracking runs before disconnect.
        if (mTracking.get()) {
            stopTracking();
            stopForeground(true);
            mLocationClient.disconnect();
        }
    }

    ////////////////////////
    // IntentService
    ////////////////////////

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();

        // The report action is checked first; otherwise a location-update extra wins over an
        // operation code.
        if (intent.getAction() != null && intent.getAction().equals(ACTION_CODE_REPORT)) {
            if (mTrackingRequested.get()) {
                if (mLastKnownLocation != null) {
                    onLocationReported(mLastKnownLocation);
                } else {
                    if (mTracking.get()) {
                        // Reached only before any update intent arrived; getLastLocation can
                        // itself be null, and that null is passed on to onLocationReported.
                        onLocationReported(mLocationClient.getLastLocation());
                    }
                }
            }

        } else if (extras != null) {
            if (extras.containsKey(LocationClient.KEY_LOCATION_CHANGED)) {
                Location location = (Location) extras.get(LocationClient.KEY_LOCATION_CHANGED);
                onLocationChanged(location);
            } else if (extras.containsKey(EXTRA_OPERATION_CODE)) {

                // We have an operation to execute
                final int operationCode = extras.getInt(EXTRA_OPERATION_CODE,
                        OPERATION_CODE_NO_OPERATION);

                switch (operationCode) {
                    case OPERATION_CODE_NO_OPERATION:
                        //////////////////////////////////////////
                        // Do nothing.
                        //////////////////////////////////////////
                        break;

                    case OPERATION_CODE_START_TRACKING:
                        //////////////////////////////////////////
                        // Start to track the location.
                        //////////////////////////////////////////
                        handleStartTrackingRequest();
                        break;

                    case OPERATION_CODE_STOP_TRACKING:
                        //////////////////////////////////////////
                        // Stop tracking the location
                        //////////////////////////////////////////
                        handleStopTrackingRequest();
                        break;
                }
            }
        }
    }

    ////////////////////////////
    // LOCATION CLIENT
    ////////////////////////////

    @Override
    public void onLocationChanged(Location location) {
        mLastKnownLocation = location;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A stop request handled while the client was connecting leaves tracking off: the
        // connection and the notification are released instead.
        if (mTrackingRequested.get()) {
            startTracking();
        } else {
            stopForeground(true);
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onDisconnected() {
        // Reconnects only during an active session; once handleStopTrackingRequest cleared
        // mTracking, a disconnect is final.
        if (mTracking.get()) {
            mLocationClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Retries right away while tracking is wanted, with no delay or attempt limit.
        if (mTrackingRequested.get()) {
            mLocationClient.connect();
        }
    }

    ////////////////////////////
    // LOCATION RELATED
    ////////////////////////////

    private void startTracking() {
        mLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallbackIntent);
        // A start time of 0 lies in the past, so the first report fires at once and then every
        // getReportingInterval ms; RTC alarms do not wake a sleeping device.
        mAlarmManager.setRepeating(AlarmManager.RTC, 0, getReportingInterval(), mReportIntent);

        mTracking.set(true);
    }

    private void stopTracking() {
        // The location updates sent to the PendingIntent outlive a disconnect, so they are removed
        // here with the alarm.
        mLocationClient.removeLocationUpdates(mLocationCallbackIntent);
        mAlarmManager.cancel(mReportIntent);
        mTracking.set(false);
    }

    ///////////////////////////////
    // ABSTRACT METHODS
    ///////////////////////////////

    public abstract void onLocationReported(Location location);

    /**
     * Period in milliseconds of the repeating report alarm.
     */
    public abstract long getReportingInterval();

}
