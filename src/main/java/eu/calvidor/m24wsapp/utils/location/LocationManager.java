package eu.calvidor.m24wsapp.utils.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.OttoBus;
import eu.calvidor.m24wsapp.events.LastKnownLocationRequestEvent;
import eu.calvidor.m24wsapp.events.LastKnownLocationResponseEvent;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Singleton that answers LastKnownLocationRequestEvent on the bus with the location client's last
 * fix.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LocationManager implements GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    @RootContext
    protected Context mContext;

    @Bean
    protected OttoBus mBus;

    private LocationClient mLocationClient;

    private LocationRequest mLocationRequest;

    /**
     * 2 minutes = 120000 ms between requested updates.
     */
    private static final long UPDATE_INTERVAL = 1000 * 60 * 2;

    /**
     * Updates are never delivered more often than once per 60000 ms.
     */
    private static final long FASTEST_INTERVAL = 1000 * 60;

    @AfterInject
    public void initManager() {
        mLocationClient = new LocationClient(mContext, this, this);

        mLocationRequest = LocationRequest.create();

        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        mLocationRequest.setInterval(UPDATE_INTERVAL);

        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        // Registered at creation, so requests are answered even before connect() is called; the
        // location may then be null.
        mBus.register(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Do nothing here. The last known location is read from the location client on request.
    }

    /**
     * Updates can only be requested from a connected client, hence here rather than in
     * initManager.
     */
    @Override
    public void onConnected(Bundle bundle) {
        //////////////////////////////////////////////////////////////////
        // Without following line, we have to get the last known location
        // manually. With it, we will try to stay as up-to-date as
        // possible. Last known location may be null at the beginning anyway.
        // And it is ok.
        //////////////////////////////////////////////////////////////////
        mLocationClient.requestLocationUpdates(mLocationRequest, this);
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**************************
     * BUS & EVENTS
     **************************/

    @Subscribe
    public void onLastKnownLocationRequestEvent(LastKnownLocationRequestEvent event) {
        // The deployment and client ids are copied back so the requester can match the response to
        // its request.
        mBus.post(new LastKnownLocationResponseEvent(
                getLastKnownLocation(), event.getDeploymentId(), event.getClientId()));
    }

    /*************************
     * ACTIONS
     *************************/

    public void connect() {
        mLocationClient.connect();
    }

    public void disconnect() {
        mLocationClient.disconnect();
    }

    /*************************
     * GETTERS / SETTERS
     *************************/

    public Location getLastKnownLocation() {
        // Null before initManager has run, and while the client is not connected.
        if (mLocationClient != null && mLocationClient.isConnected()) {
            return mLocationClient.getLastLocation();
        }
        return null;
    }
}
