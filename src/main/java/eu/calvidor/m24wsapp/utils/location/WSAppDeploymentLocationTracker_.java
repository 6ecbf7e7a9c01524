/*
 * Sets up the data manager, network manager and event bus for the deployment location tracker
 * service, then sends each handled intent, by its action string, to the inherited reset, stop or
 * start method. The stop and start methods take a long deployment id read from the intent extras.
 * The nested builder creates those intents with the same action strings and extra key, so callers
 * start the service through intent(context) and its chained methods.
 */
package eu.calvidor.m24wsapp.utils.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.network.NetworkManager_;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class WSAppDeploymentLocationTracker_
    extends WSAppDeploymentLocationTracker
{

    /**
     * Both onHandleIntent and IntentBuilder_ use these strings, so an intent made by a given
     * builder method reaches the matching branch.
     */
    public final static String ACTION_STOP_TRACKING_DEPLOYMENT = "stopTrackingDeployment";
    public final static String ACTION_START_TRACKING_DEPLOYMENT = "startTrackingDeployment";
    public final static String ACTION_RESET_TRACKED_DEPLOYEMENT_LIST = "resetTrackedDeployementList";
    public final static String DEPLOYMENT_IDENTIFIER_EXTRA = "deploymentIdentifier";

    public static WSAppDeploymentLocationTracker_.IntentBuilder_ intent(Context context) {
        return new WSAppDeploymentLocationTracker_.IntentBuilder_(context);
    }

    private void init_() {
        mDataManager = DataManager_.getInstance_(this);
        mNetworkManager = NetworkManager_.getInstance_(this);
        mBus = OttoBus_.getInstance_(this);
    }

    @Override
    public void onCreate() {
        // The fields are assigned before super.onCreate runs, so the base class's own setup
        // already sees the managers and the bus.
        init_();
        super.onCreate();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        final String action = intent.getAction();
        if (ACTION_RESET_TRACKED_DEPLOYEMENT_LIST.equals(action)) {
            super.resetTrackedDeployementList();
        } else {
            if (ACTION_STOP_TRACKING_DEPLOYMENT.equals(action)) {
                final Bundle extras_ = intent.getExtras();
                if (extras_!= null) {
                    // Bundle.getLong returns 0 when the key is missing, so a stop intent with
                    // extras but no id stops deployment 0; a null bundle skips the call.
                    final long deploymentIdentifier_ = extras_.getLong(DEPLOYMENT_IDENTIFIER_EXTRA);
                    super.stopTrackingDeployment(deploymentIdentifier_);
                }
            }
        }
        // This check sits outside the reset/stop chain, but an action equals at most one constant,
        // so each intent runs at most one of the three methods.
        if (ACTION_START_TRACKING_DEPLOYMENT.equals(action)) {
            final Bundle extras_ = intent.getExtras();
            if (extras_!= null) {
                final long deploymentIdentifier_ = extras_.getLong(DEPLOYMENT_IDENTIFIER_EXTRA);
                super.startTrackingDeployment(deploymentIdentifier_);
            }
        }
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<WSAppDeploymentLocationTracker_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, WSAppDeploymentLocationTracker_.class);
        }

        public WSAppDeploymentLocationTracker_.IntentBuilder_ resetTrackedDeployementList() {
            return action(ACTION_RESET_TRACKED_DEPLOYEMENT_LIST);
        }

        public WSAppDeploymentLocationTracker_.IntentBuilder_ stopTrackingDeployment(long deploymentIdentifier) {
            action(ACTION_STOP_TRACKING_DEPLOYMENT);
            // The id is put under the key onHandleIntent reads, as a long to match its getLong
            // call.
            return extra(DEPLOYMENT_IDENTIFIER_EXTRA, deploymentIdentifier);
        }

        public WSAppDeploymentLocationTracker_.IntentBuilder_ startTrackingDeployment(long deploymentIdentifier) {
            action(ACTION_START_TRACKING_DEPLOYMENT);
            return extra(DEPLOYMENT_IDENTIFIER_EXTRA, deploymentIdentifier);
        }

    }

}
