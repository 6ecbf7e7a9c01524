/*
 * Round-trips deployment messages through the Gson serializer and deserializer for their common
 * base type, and reads a job notification through the deployment deserializer. Each message is
 * written and read back as the base type, so the concrete class has to come from its code in the
 * JSON. Codes outside the list drop out in both directions. The notification check turns one flat
 * JSON object into a deployment with nested driver, destination and vehicle.
 */
package eu.calvidor.m24wsapp.model.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.DeploymentRefusalCode;
import eu.calvidor.m24wsapp.model.DeploymentStatus;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.ConnectionCheckMessage;
import eu.calvidor.m24wsapp.model.messages.DepartedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentRejectedMessage;
import eu.calvidor.m24wsapp.model.messages.EstimatedDateOfRepairMessage;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Messages and 270 notifications through the serializers, registered as DataManager and NetworkManager do. */
@RunWith(RobolectricTestRunner.class)
public class SerializationTest {

    /**
     * Serializer and deserializer are registered as separate adapters for the same base type, one
     * for each direction.
     */
    private final Gson mGson = new GsonBuilder()
            .registerTypeAdapter(AbstractDeploymentMessage.class, new AbstractDeploymentMessageDeserializer())
            .registerTypeAdapter(AbstractDeploymentMessage.class, new AbstractDeploymentMessageSerializer())
            .registerTypeAdapter(Deployment.class, new DeploymentDeserializer())
            .create();

    /**
     * Both calls declare the base type, which forces the custom adapters. A null result is handed
     * back unchecked so the caller can test for it. Every message passed in must carry job 42,
     * because that is what the read copy is checked against.
     */
    private AbstractDeploymentMessage roundTrip(AbstractDeploymentMessage message) {
        String json = mGson.toJson(message, AbstractDeploymentMessage.class);
        AbstractDeploymentMessage read = mGson.fromJson(json, AbstractDeploymentMessage.class);
        if (read != null) {
            assertEquals(message.getClass(), read.getClass());
            assertEquals(message.getTimestamp(), read.getTimestamp());
            assertEquals(42, read.getJobIdentifier());
        }
        return read;
    }

    @Test
    public void messagesComeBackAsTheClassOfTheirCode() {
        DeploymentRejectedMessage rejected = (DeploymentRejectedMessage) roundTrip(
                new DeploymentRejectedMessage(42, DeploymentRefusalCode.STRAIGHT_RECOVERY, "towed"));
        assertEquals(DeploymentRefusalCode.STRAIGHT_RECOVERY, rejected.getDeploymentRefusalCode());
        assertEquals("towed", rejected.getFreeText());
        // The read DepartedMessage reports request code 205.
        assertEquals("205", roundTrip(new DepartedMessage(42)).getRequestCode());
        assertEquals(7, ((DeploymentFreeTextReadMessage) roundTrip(new DeploymentFreeTextReadMessage(42, 7))).getFreeTextId());
        assertEquals(600000, ((EstimatedDateOfRepairMessage) roundTrip(new EstimatedDateOfRepairMessage(42, 600000)))
                .getEstimatedDurationOfRepair());

        // codes outside the list are neither written nor read
        assertEquals("null", mGson.toJson(new ConnectionCheckMessage("999", 42), AbstractDeploymentMessage.class));
        // Reading with the same code 999 also yields null, even though a job id is present.
        assertNull(mGson.fromJson("{\"vCode\":\"999\",\"Job_ikJob\":42}", AbstractDeploymentMessage.class));
    }

    @Test
    public void deploymentNotificationIsReadFromItsFlatJson() {
        // The keys sit at the top level with their prefixes, and the deserializer has to spread
        // them over the driver, destination and vehicle objects checked below.
        Deployment deployment = mGson.fromJson("{\"vCode\":\"270\",\"Job_ikJob\":123456,\"Sequence_id\":3,"
                + "\"Job_tsCreated\":\"2015-03-12T08:45:10Z\",\"JobX_vLocContact\":\"Hans\",\"JobX_vLocPhone\":\"+49891234\","
                + "\"Job_fLocLati\":48.1,\"Job_fLocLong\":11.5,\"JobX_vVeh1RegNum1\":\"M-AN 24\"}", Deployment.class);

        assertEquals("270", deployment.getNotificationCode());
        assertEquals(123456, deployment.getDeploymentIdentifier());
        // For identifier 123456 the displayed identifier is 1234, so the display value is derived
        // rather than copied.
        assertEquals(1234, deployment.getDeploymentIdentifierToDisplay());
        assertEquals(3, deployment.getSequenceId());
        // The expected time comes from the same ISO 8601 parser, so the check does not hinge on
        // how the date string is read.
        assertEquals(Iso8601Util.iso8601ToLong("2015-03-12T08:45:10Z"), deployment.getCreationDate().getTime());
        assertEquals("Hans", deployment.getDriver().getName());
        assertEquals("+49891234", deployment.getDriver().getPhoneNumber());
        assertEquals(48.1, deployment.getDestination().getLatitude(), 0);
        assertEquals(11.5, deployment.getDestination().getLongitude(), 0);
        assertEquals("M-AN 24", deployment.getVehicle1().getRegistrationNumber());
        // The JSON has no status key, so a newly read deployment starts as STATUS_NEW.
        assertEquals(DeploymentStatus.STATUS_NEW, deployment.getStatus());
    }
}
