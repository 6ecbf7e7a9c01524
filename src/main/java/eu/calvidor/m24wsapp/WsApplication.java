package eu.calvidor.m24wsapp;

import android.app.Application;

import eu.calvidor.m24wsapp.utils.location.LocationManager_;

import fr.obrerex.logs.LogObreRex;

import org.androidannotations.annotations.EApplication;

@EApplication
public class WsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize logging
        LogObreRex.init(this);
        LogObreRex.setDebuggable(true);

        // Connect the location provider for the application's lifetime
        LocationManager_.getInstance_(this).connect();
    }

    @Override
    public void onTerminate() {

        // Disconnect the location provider when the application quits
        LocationManager_.getInstance_(this).disconnect();

        super.onTerminate();
    }
}
