/*
 * Reports the device location for a set of deployment ids, posting one update event per tracked id
 * every five minutes while the set is non-empty, and stops the session when the set empties.
 */
package eu.calvidor.m24wsapp.utils.location;

import android.location.Location;
import android.text.format.DateUtils;

import eu.calvidor.m24wsapp.OttoBus;
import eu.calvidor.m24wsapp.events.DeploymentUpdateEvent;
import eu.calvidor.m24wsapp.model.DataManager;
import eu.calvidor.m24wsapp.model.messages.LocationUpdateMessage;
import eu.calvidor.m24wsapp.network.NetworkManager;

import java.util.Set;
import java.util.TreeSet;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EIntentService;
import org.androidannotations.annotations.ServiceAction;

@EIntentService
public class WSAppDeploymentLocationTracker extends LocationTrackerIntentService {

    public static final String EXTRA_DEPLOYMENT_ID = "deploymentId";

    @Bean
    protected DataManager mDataManager;

    @Bean
    protected NetworkManager mNetworkManager;

    @Bean
    protected OttoBus mBus;

    /**
     * The TreeSet keeps ids unique and reports them in ascending order.
     */
    protected Set<Long> mTrackedDeployments = new TreeSet<Long>();

    @Override
    public void onLocationReported(Location location) {
        if (location != null) {
            for (long jobIdentifier : mTrackedDeployments) {
                // Latitude and longitude are narrowed to float, which keeps about seven
                // significant digits.
                mBus.post(
                        new DeploymentUpdateEvent(new LocationUpdateMessage(jobIdentifier,
                                (float) location.getLatitude(),
                                (float) location.getLongitude())));
            }
        }
    }

    @Override
    public long getReportingInterval() {
        // 5 × 60000 = 300000 ms between reports.
        return DateUtils.MINUTE_IN_MILLIS * 5;
    }

    ////////////////////////////////////
    // ACTIONS
    ///////////////////////////////////

    @ServiceAction
    public void startTrackingDeployment(long deploymentIdentifier) {
        // Adding an id already in the set changes nothing, but the start request is still made.
        handleStartTrackingRequest();
        mTrackedDeployments.add(deploymentIdentifier);
    }

    @ServiceAction
    public void stopTrackingDeployment(long deploymentIdentifier) {
        mTrackedDeployments.remove(deploymentIdentifier);
        // Tracking stops only when the last id goes; removing an unknown id from a non-empty set
        // leaves it running.
        if (mTrackedDeployments.isEmpty()) {
            handleStopTrackingRequest();
        }
    }

    @ServiceAction
    public void resetTrackedDeployementList() {
        mTrackedDeployments.clear();
        handleStopTrackingRequest();
    }

}
