/*
 * Each test feeds messages to a Deployment in a set order and asserts the status and flags that
 * result, so the order of the arguments is part of what is tested. JUnit builds a new instance of
 * the class for each test method, so mDeployment never carries messages over from another test.
 * Messages are built directly or, where their JSON fields matter, read with Gson.
 */
package eu.calvidor.m24wsapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.ArrivalAtLocationMessage;
import eu.calvidor.m24wsapp.model.messages.DepartedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedAckMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAcceptedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentRejectedMessage;
import eu.calvidor.m24wsapp.model.messages.EstimatedDateOfRepairMessage;
import eu.calvidor.m24wsapp.model.messages.InformationDoNotMatchMessage;
import eu.calvidor.m24wsapp.model.messages.LocationUpdateMessage;
import eu.calvidor.m24wsapp.model.messages.RepairBegunMessage;
import eu.calvidor.m24wsapp.model.serialization.AbstractDeploymentMessageDeserializer;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deployment's status rules as messages are added. */
@RunWith(RobolectricTestRunner.class)
public class DeploymentTest {

    private final Deployment mDeployment = new Deployment();

    /**
     * Messages are added left to right, and each addMessage sees the state left by the one before
     * it.
     */
    private void add(AbstractDeploymentMessage... messages) {
        for (AbstractDeploymentMessage message : messages) {
            mDeployment.addMessage(message);
        }
    }

    @Test
    public void statusOnlyMovesForward() {
        // After read, accepted and departed, the status is at departure; the next lines check that
        // later messages do not lower it.
        add(new DeploymentReadMessage(1), new DeploymentAcceptedMessage(1), new DepartedMessage(1));
        assertEquals(DeploymentStatus.STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION, mDeployment.getStatus());
        // a late read receipt and a location report leave it there
        add(new DeploymentReadMessage(1), new LocationUpdateMessage(1, 48.1f, 11.5f));
        assertEquals(DeploymentStatus.STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION, mDeployment.getStatus());
        // Five messages went in and four are expected here, so the test also pins that one of them
        // is not kept in the list.
        assertEquals(4, mDeployment.getMessagesList().size());
        assertTrue(mDeployment.getLastEventTimestamp() > 0);
    }

    @Test
    public void blockedJobIsUnblockedByTheNextReceipt() {
        // Accepted, arrived, then information-do-not-match leaves the job blocked.
        add(new DeploymentAcceptedMessage(1), new ArrivalAtLocationMessage(1, 48.1, 11.5), new InformationDoNotMatchMessage(1));
        assertTrue(mDeployment.isBlocked());

        add(new DeploymentReceivedMessage(1));
        assertEquals(DeploymentStatus.STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION, mDeployment.getStatus());
        // The received receipt returns the job from blocked to arrival and raises the unblocked
        // flag.
        assertTrue(mDeployment.isUnblocked(false));
        // the read receipt only clears the flag
        add(new DeploymentReadMessage(1));
        assertFalse(mDeployment.isUnblocked(false));
        assertEquals(DeploymentStatus.STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION, mDeployment.getStatus());
    }

    @Test
    public void rejectedAndCancelledJobsAreRestored() {
        // A rejection followed by a received receipt is expected to make the job new again.
        add(new DeploymentRejectedMessage(1, DeploymentRefusalCode.OTHER, "no"));
        assertTrue(mDeployment.isRejected());
        add(new DeploymentReceivedMessage(1));
        assertTrue(mDeployment.isNew());

        // 216 raises the acknowledgement flag, 217 and 218 clear it
        add(new DeploymentAbortedReceivedMessage(1));
        assertEquals(DeploymentStatus.STATUS_CANCELLED_FROM_SERVER, mDeployment.getStatus());
        assertTrue(mDeployment.hasToSendDeployementCanceledReadAndAcked());
        add(new DeploymentAbortedReadMessage(1));
        assertFalse(mDeployment.hasToSendDeployementCanceledReadAndAcked());
        // A second 216 raises the flag again before 218 clears it, so this false comes from the
        // 218 message rather than the earlier 217.
        add(new DeploymentAbortedReceivedMessage(1), new DeploymentAbortedAckMessage(1));
        assertFalse(mDeployment.hasToSendDeployementCanceledReadAndAcked());

        // the server sending the job again restores it
        mDeployment.updateWith(new Deployment());
        assertTrue(mDeployment.isNew());
        // The restore is reported once: the second identical call returns false.
        assertTrue(mDeployment.isUncancelledAndReset(true));
        assertFalse(mDeployment.isUncancelledAndReset(true));
    }

    @Test
    public void estimatedRepairValuesComeFromThe212Message() {
        add(new RepairBegunMessage(1));
        // A repair begun before any estimated date of repair raises this flag.
        assertTrue(mDeployment.isRepairBegunBeforeEDR());
        long before = System.currentTimeMillis();
        // The duration is in milliseconds: 3600000 is one hour, and the estimated date must fall
        // at least that far after the time taken just before.
        add(new EstimatedDateOfRepairMessage(1, 3600000));
        assertEquals(DeploymentStatus.STATUS_REPAIRS_BEGUN, mDeployment.getStatus());
        assertEquals(3600000, mDeployment.getEstimatedDurationOfRepair());
        assertTrue(mDeployment.getEstimatedDateOfRepairAsLong() >= before + 3600000);

        // one read back from JSON gets its values from tsAppSent and tsEDR
        Gson gson = new GsonBuilder().registerTypeAdapter(AbstractDeploymentMessage.class,
                new AbstractDeploymentMessageDeserializer()).create();
        add(gson.fromJson("{\"vCode\":\"212\",\"Job_ikJob\":1,\"tsAppSent\":\"2015-03-12T08:00:00.000Z\","
                + "\"tsEDR\":\"2015-03-12T09:30:00.000Z\"}", AbstractDeploymentMessage.class));
        // 09:30 minus 08:00 is 90 minutes, that is 5400000 ms, and the estimated date is tsEDR
        // itself.
        assertEquals(90 * 60000, mDeployment.getEstimatedDurationOfRepair());
        // Parsing the expected value from the form without milliseconds ties both accepted ISO
        // forms to the same instant, 09:30 UTC.
        assertEquals(Iso8601Util.iso8601ToLong("2015-03-12T09:30:00Z"), mDeployment.getEstimatedDateOfRepairAsLong());
    }

    @Test
    public void unreadTextsAndReceipts() {
        Gson gson = new Gson();
        // Plain Gson suffices because HangoutText is read directly, without the message
        // deserializer.
        HangoutText text7 = gson.fromJson("{\"iFreeTextId\":7,\"JobX_vFreeText\":\"hello\"}", HangoutText.class);
        mDeployment.addMessage(text7);
        mDeployment.addMessage(gson.fromJson("{\"iFreeTextId\":7,\"JobX_vFreeText\":\"again\"}", HangoutText.class));
        mDeployment.addMessage(gson.fromJson("{\"iFreeTextId\":8,\"JobX_vFreeText\":\"other\"}", HangoutText.class));
        // Three texts but two distinct ids, 7 and 8, so the second text with id 7 must not count
        // as a separate unread text.
        assertEquals(2, mDeployment.getUnreadMessagesCount());

        // a received receipt only moves the creation time earlier
        text7.setCreationTime(Long.MAX_VALUE);
        add(new DeploymentFreeTextReceivedMessage(1, 7));
        // Starting from Long.MAX_VALUE makes the change visible: the receipt must bring the time
        // down to no later than now.
        assertTrue(text7.getCreationTime() <= System.currentTimeMillis());

        add(new DeploymentFreeTextReadMessage(1, 7));
        // The read receipt for id 7 leaves one unread text, the one with id 8.
        assertEquals(1, mDeployment.getUnreadMessagesCount());
        // Free-text receipts leave the job's status new.
        assertTrue(mDeployment.isNew());
    }
}
