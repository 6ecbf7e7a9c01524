/*
 * Checks that a user, the current-user choice and its deployments survive new manager instances.
 * The test saves them, waits until both preference keys exist, drops the DataManager and
 * NetworkManager singletons, and reads everything back through fresh ones. The new NetworkManager
 * must also carry the saved user's authentication header.
 */
package eu.calvidor.m24wsapp.model;

import eu.calvidor.m24wsapp.AppTestBase;
import eu.calvidor.m24wsapp.events.DeploymentsLoadedFromPrefsEvent;
import eu.calvidor.m24wsapp.model.messages.DeploymentAcceptedMessage;
import eu.calvidor.m24wsapp.network.NetworkManager_;
import eu.calvidor.m24wsapp.utils.SharedPreferencesManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DataManagerTest extends AppTestBase {

    @Test
    public void usersAndDeploymentsAreReadBackByANewDataManager() throws Exception {
        DataManager data = DataManager_.getInstance_(context);
        User user = data.createUser("mech1", "secret1");
        data.setCurrentUser(user);
        Deployment deployment = NetworkManager_.getInstance_(context).getGson()
                .fromJson("{\"vCode\":\"270\",\"Job_ikJob\":4201,\"Sequence_id\":1}", Deployment.class);
        deployment.addMessage(new DeploymentAcceptedMessage(4201));
        user.addDeployment(deployment);
        data.saveUsers();
        data.saveDeployments();
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        // Polling the current-user key and the deployments key for login mech1 makes sure both
        // saves are in the preferences before the singletons go.
        waitUntil(() -> prefs.getString(context, "PREFS_CURRENT_USER", null) != null
                && prefs.getString(context, "PREFS_DEPLOYS_mech1", null) != null);

        resetSingletons(DataManager_.class, NetworkManager_.class);
        User readBack = DataManager_.getInstance_(context).getCurrentUser();
        // Deployment assertions wait for this event, the signal that deployments were read back
        // from preferences.
        awaitEvent(DeploymentsLoadedFromPrefsEvent.class);
        assertEquals("mech1", readBack.getLogin());
        assertEquals(DeploymentStatus.STATUS_ACCEPTED, readBack.getDeploymentWithId(4201).getStatus());
        assertEquals(user.buildAuthenticationHeader(), NetworkManager_.getInstance_(context).getCurrentAuthenticationHeader());
    }
}
