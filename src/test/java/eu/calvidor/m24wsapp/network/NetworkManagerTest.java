/*
 * Drives NetworkManager against the stub WS app server from AppTestBase. It checks the result
 * events the manager posts, the state it leaves in the DataManager model and the messages the stub
 * records. Requests are asynchronous, so helpers clear the shared events list before a call and
 * then wait for the matching event, or poll the stub with waitUntil. Most tests first log mech1 in
 * and fetch the jobs the stub seeds, because later calls work on the current user and its
 * deployments.
 */
package eu.calvidor.m24wsapp.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import eu.calvidor.m24wsapp.AppTestBase;
import eu.calvidor.m24wsapp.events.AuthenticationResultEvent;
import eu.calvidor.m24wsapp.events.ChangePasswordResultEvent;
import eu.calvidor.m24wsapp.events.DeploymentAbortedEvent;
import eu.calvidor.m24wsapp.events.DeploymentMessageResultEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdatedEvent;
import eu.calvidor.m24wsapp.events.DeviceSwitchResultEvent;
import eu.calvidor.m24wsapp.events.PasswordForgottenResultEvent;
import eu.calvidor.m24wsapp.events.SyntiaNotificationsReceivedEvent;
import eu.calvidor.m24wsapp.model.AbstractSyntiaNotification;
import eu.calvidor.m24wsapp.model.DataManager;
import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.DeploymentStatus;
import eu.calvidor.m24wsapp.model.HangoutText;
import eu.calvidor.m24wsapp.model.ResponseCode;
import eu.calvidor.m24wsapp.model.User;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAcceptedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentReadMessage;
import eu.calvidor.m24wsapp.model.messages.PictureMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

import wsappstub.WsAppServerStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NetworkManagerTest extends AppTestBase {

    private NetworkManager network;
    private DataManager data;

    @Before
    public void managers() {
        network = NetworkManager_.getInstance_(context);
        data = DataManager_.getInstance_(context);
    }

    /**
     * Clearing first keeps awaitEvent from returning the result of an earlier log in, which
     * matters when one test logs in several times.
     */
    private ResponseCode logIn(String login, String password) throws Exception {
        events.clear();
        network.authenticate(login, password);
        return awaitEvent(AuthenticationResultEvent.class).getResponseCode();
    }

    /** Logs mech1 in and fetches the jobs data.json gives it; returns job 4711001. */
    private Deployment logInWithJobs() throws Exception {
        logIn("mech1", "secret1");
        network.getNewSyntiaNotifications();
        awaitEvent(SyntiaNotificationsReceivedEvent.class);
        return data.getCurrentUser().getDeploymentWithId(4711001L);
    }

    /**
     * Scans only the messages the stub recorded for mech1 and matches both the code and the job
     * id.
     */
    private boolean sent(String code, long jobId) {
        for (JsonObject message : server.getAppMessages("mech1")) {
            if (code.equals(message.get("vCode").getAsString()) && jobId == message.get("Job_ikJob").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logInStoresTheUserWithItsHeader() throws Exception {
        logIn("mech1", "secret1");

        User user = data.getCurrentUser();
        assertEquals("mech1", user.getLogin());
        assertTrue(user.isAuthenticated());
        assertNotNull(user.getName());
        // The header the manager sends must be the one the stored user builds from its
        // credentials.
        assertEquals(user.buildAuthenticationHeader(), network.getCurrentAuthenticationHeader());
    }

    @Test
    public void logInErrors() throws Exception {
        assertEquals(ResponseCode.WRONG_PASSWORD, logIn("mech1", "wrong"));
        assertNull(data.getCurrentUser());

        // Unlike a wrong password, a required change still stores the user, flagged for the
        // change. The wrong device case that follows also stores the user, flagged for full
        // authentication.
        assertEquals(ResponseCode.PASSWORD_CHANGE_NEEDED, logIn("mech2", "secret2"));
        assertTrue(data.getCurrentUser().isPasswordChangeRequired());

        assertEquals(ResponseCode.WRONG_DEVICE, logIn("mech4", "secret4"));
        assertEquals("mech4", data.getCurrentUser().getLogin());
        assertTrue(data.getCurrentUser().isFullAuthenticationRequired());
    }

    @Test
    public void newNotificationsAreFoldedIntoTheModel() throws Exception {
        Deployment seeded = logInWithJobs();
        User user = data.getCurrentUser();
        int lastSequenceId = user.getLastSequenceIdentifier();

        // A new job, a text for it and the cancellation of the seeded job are all queued on the
        // stub, so one fetch brings them in a single batch.
        long jobId = server.addJob("mech1", new JsonObject());
        server.sendFreeText("mech1", jobId, "Call the driver");
        server.cancelJob("mech1", seeded.getDeploymentIdentifier());
        events.clear();
        network.getNewSyntiaNotifications();

        assertEquals(seeded.getDeploymentIdentifier(), awaitEvent(DeploymentAbortedEvent.class).getDeploymentId());
        assertEquals("Call the driver", user.getDeploymentWithId(jobId).getHangoutTexts().get(0).getMessageContent());
        assertTrue(user.getLastSequenceIdentifier() > lastSequenceId);
        // Folding also makes the manager send its own messages, and these leave asynchronously.
        // The test therefore polls for codes 200 and 251 for the new job and 216 for the cancelled
        // one.
        waitUntil(() -> sent("200", jobId) && sent("251", jobId) && sent("216", seeded.getDeploymentIdentifier()));
    }

    /** A batch with texts and a cancellation for a job the user does not hold, or a text without sequence id, is still folded. */
    @Test
    public void notificationsForUnknownJobsOrWithoutSequenceIdAreFolded() throws Exception {
        Deployment seeded = logInWithJobs();
        // Both notifications name job 999999, which mech1 does not hold.
        server.sendFreeText("mech1", 999999L, "Unknown job");
        server.cancelJob("mech1", 999999L);
        server.sendFreeText("mech1", seeded.getDeploymentIdentifier(), "Known job");
        events.clear();
        network.getNewSyntiaNotifications();
        awaitEvent(SyntiaNotificationsReceivedEvent.class);
        // The known text lands second in the seeded job's list, after the text it already held, so
        // the unknown job's notifications did not stop the batch.
        assertEquals("Known job", seeded.getHangoutTexts().get(1).getMessageContent());
        assertNull(data.getCurrentUser().getDeploymentWithId(999999L));

        // It is read with a plain Gson, so the text carries only these fields and no sequence id.
        HangoutText text = new Gson().fromJson("{\"vCode\": \"271\", \"Job_ikJob\": " + seeded.getDeploymentIdentifier()
                + ", \"iFreeTextId\": 99, \"JobX_vFreeText\": \"No sequence\"}", HangoutText.class);
        // Passing the list straight to updateModelWithNotifications skips the server, and the text
        // must still reach the job as its third entry.
        network.updateModelWithNotifications(new ArrayList<AbstractSyntiaNotification>(Collections.singletonList(text)), true);
        assertEquals("No sequence", seeded.getHangoutTexts().get(2).getMessageContent());
    }

    /** Waits for the result event of the request (the receipts sent for the jobs also post theirs). */
    private ResponseCode resultOf(long requestId) throws Exception {
        // A one-slot array lets the lambda hand the code out. The whole list is rescanned on each
        // poll, and the last match wins.
        ResponseCode[] code = new ResponseCode[1];
        waitUntil(() -> {
            for (Object event : events) {
                if (event instanceof DeploymentMessageResultEvent && ((DeploymentMessageResultEvent) event).getRequestIdentifier() == requestId) {
                    code[0] = ((DeploymentMessageResultEvent) event).getResponseCode();
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    @Test
    public void deploymentMessageIsAnswered() throws Exception {
        Deployment deployment = logInWithJobs();
        DeploymentReadMessage read = new DeploymentReadMessage(deployment.getDeploymentIdentifier());

        // For a held job the result is GENERAL and the message is then flagged as synchronized. An
        // unknown job gives JOB_NOT_FOUND.
        assertEquals(ResponseCode.GENERAL, resultOf(network.updateDeployment(read, null)));
        assertTrue(read.isSynchronized());
        assertEquals(ResponseCode.JOB_NOT_FOUND, resultOf(network.updateDeployment(new DeploymentReadMessage(999999L), null)));
    }

    @Test
    public void messagesFailedWhileTheServerWasDownAreSentAgainWithThePictures() throws Exception {
        Deployment deployment = logInWithJobs();
        long jobId = deployment.getDeploymentIdentifier();
        AbstractDeploymentMessage accepted = new DeploymentAcceptedMessage(jobId);
        deployment.addMessage(accepted);
        // Waits until the stub has recorded the job's 200 message, so stopping it next cannot cut
        // that message off.
        waitUntil(() -> sent("200", jobId));
        // The port is kept so the restarted stub answers at the same base URL the manager already
        // uses.
        int port = URI.create(server.getBaseUrl()).getPort();
        server.stop();
        network.updateDeployment(accepted, null);
        // Once the attempt has ended, the message must be left unsynchronized rather than dropped.
        waitUntil(() -> !accepted.isSynchronizing());
        assertFalse(accepted.isSynchronized());

        server = WsAppServerStub.start(port);
        // A three-byte file in the app's files directory gives the picture message something to
        // upload.
        File file = new File(context.getFilesDir(), "damage.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        PictureMessage picture = new PictureMessage(jobId, file.getPath(), true);
        deployment.addMessage(picture);
        // One call sends both the message that failed during the outage and the new picture
        // message.
        network.sendPendingMessages(false);

        waitUntil(() -> accepted.isSynchronized() && picture.isSynchronized());
        assertTrue(sent("203", jobId));
        // The stub keeps the picture under its file name for the job.
        assertEquals("[damage.jpg]", server.getPictureNames(jobId).toString());
    }

    @Test
    public void deviceSwitchTransfersJobsMessagesAndPictures() throws Exception {
        // mech4 logs in on the wrong device, which is the state deviceSwitch starts from.
        logIn("mech4", "secret4");
        network.deviceSwitch();

        assertEquals(ResponseCode.DEVICE_SWITCH_TRANSFER, awaitEvent(DeviceSwitchResultEvent.class).getResponseCode());
        // Job 4711201 comes over accepted, with one text and a picture whose file holds data on
        // this device.
        Deployment deployment = data.getCurrentUser().getDeploymentWithId(4711201L);
        assertEquals(DeploymentStatus.STATUS_ACCEPTED, deployment.getStatus());
        assertEquals(1, deployment.getHangoutTexts().size());
        assertTrue(new File(deployment.getPictures().get(0).getPath()).length() > 0);
    }

    @Test
    public void passwordForgottenAndChanged() throws Exception {
        network.sendPasswordForgottenRequest("mech1");
        assertTrue(awaitEvent(PasswordForgottenResultEvent.class).hasSucceeded());

        logIn("mech2", "secret2");
        network.changePassword("mech2", "secret2b");
        assertTrue(awaitEvent(ChangePasswordResultEvent.class).hasSucceeded());
        // After the change, the manager's header is rebuilt from the new password, and a fresh log
        // in with it returns GENERAL.
        assertEquals(User.buildAuthenticationHeader("mech2", "secret2b"), network.getCurrentAuthenticationHeader());
        assertEquals(ResponseCode.GENERAL, logIn("mech2", "secret2b"));
    }

    @Test
    public void distanceMatrixUpdatesTheDeployment() throws Exception {
        Deployment deployment = logInWithJobs();
        // a job the user does not hold gets no distance
        network.updateDistanceAndDurationToBreakdownLocation(999999L);
        network.updateDistanceAndDurationToBreakdownLocation(deployment.getDeploymentIdentifier());

        assertEquals(deployment.getDeploymentIdentifier(), awaitEvent(DeploymentUpdatedEvent.class).getDeploymentId());
        // The stub answers with a positive distance and duration, and both are stored on the
        // deployment.
        assertTrue(deployment.getDistanceToBreakdownLocation() > 0);
        assertTrue(deployment.getDurationToBreakdownLocation() > 0);
    }
}
