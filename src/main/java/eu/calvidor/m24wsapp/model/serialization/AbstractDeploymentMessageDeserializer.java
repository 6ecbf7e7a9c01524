/*
 * Turns a JSON deployment message into the matching concrete subclass. It reads the request code
 * field from the JSON object, compares it with a fixed list of request-code constants, and hands
 * the same JSON back to the Gson context with the chosen class, so the subclass fields are filled
 * by the context's normal rules. A missing request code, an unknown code and a JSON parse error
 * all yield null rather than an exception, and parse errors are logged as warnings. The serializer
 * in this package checks the same set of codes.
 */
package eu.calvidor.m24wsapp.model.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.ArrivalAtLocationMessage;
import eu.calvidor.m24wsapp.model.messages.ArrivalDelayMessage;
import eu.calvidor.m24wsapp.model.messages.DefiniteEndOfRepairMessage;
import eu.calvidor.m24wsapp.model.messages.DepartedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedAckMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAcceptedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFinishedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentRejectedMessage;
import eu.calvidor.m24wsapp.model.messages.EstimatedDateOfRepairMessage;
import eu.calvidor.m24wsapp.model.messages.GeneralBreakdownMessage;
import eu.calvidor.m24wsapp.model.messages.InformationDoNotMatchMessage;
import eu.calvidor.m24wsapp.model.messages.InformationMatchMessage;
import eu.calvidor.m24wsapp.model.messages.LocationUpdateMessage;
import eu.calvidor.m24wsapp.model.messages.PictureMessage;
import eu.calvidor.m24wsapp.model.messages.QuestionnaireMessage;
import eu.calvidor.m24wsapp.model.messages.RepairBegunMessage;
import eu.calvidor.m24wsapp.model.messages.WorkCompletedMessage;

import fr.obrerex.logs.LogObreRex;

import java.lang.reflect.Type;

/**
 * Declared for the abstract base type, so callers receive AbstractDeploymentMessage and must check
 * the concrete class with instanceof or cast it.
 */
public class AbstractDeploymentMessageDeserializer implements JsonDeserializer<AbstractDeploymentMessage> {

    @Override
    public AbstractDeploymentMessage deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
        // Stays null unless one branch below matches, and that null is what callers get for null
        // input, a missing or unknown code, or a caught parse error.
        AbstractDeploymentMessage result = null;

        // Parse the JSON input.
        if (json != null) {
            try {
                // First, we get the message identifier code as a JSON element.
                JsonElement requestCodeAsJsonElement = json.getAsJsonObject().get(Constants.VCODE_XXX_REQUEST_CODE);
                if (requestCodeAsJsonElement != null) {
                    // getAsString turns a numeric JSON value into its string form too, so a code
                    // sent as a number is compared by its digits.
                    String requestCode = requestCodeAsJsonElement.getAsString();
                    // Then, we can find which type of deployment message should be deserialized.
                    if (Constants.REQUEST_CODE_V200.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentReceivedMessage.class);
                    } else if (Constants.REQUEST_CODE_V201.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentReadMessage.class);
                    } else if (Constants.REQUEST_CODE_V202.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentRejectedMessage.class);
                    } else if (Constants.REQUEST_CODE_V203.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentAcceptedMessage.class);
                    } else if (Constants.REQUEST_CODE_V204.equals(requestCode)) {
                        result = context.deserialize(json, LocationUpdateMessage.class);
                    } else if (Constants.REQUEST_CODE_V205.equals(requestCode)) {
                        result = context.deserialize(json, DepartedMessage.class);
                    } else if (Constants.REQUEST_CODE_ESTIMATE_ARRIVAL_DELAY.equals(requestCode)) {
                        result = context.deserialize(json, ArrivalDelayMessage.class);
                    } else if (Constants.REQUEST_CODE_V208.equals(requestCode)) {
                        result = context.deserialize(json, ArrivalAtLocationMessage.class);
                    } else if (Constants.REQUEST_CODE_V209.equals(requestCode)) {
                        result = context.deserialize(json, InformationDoNotMatchMessage.class);
                    } else if (Constants.REQUEST_CODE_V210.equals(requestCode)) {
                        result = context.deserialize(json, InformationMatchMessage.class);
                    } else if (Constants.REQUEST_CODE_V211.equals(requestCode)) {
                        result = context.deserialize(json, RepairBegunMessage.class);
                    } else if (Constants.REQUEST_CODE_ESTIMATE_DURATION_OF_REPAIR.equals(requestCode)) {
                        // Only the ISO date string is filled here. The message's numeric date and
                        // duration stay zero and are rebuilt from that string the first time they
                        // are read.
                        result = context.deserialize(json, EstimatedDateOfRepairMessage.class);
                    } else if (Constants.REQUEST_CODE_V213.equals(requestCode)) {
                        result = context.deserialize(json, WorkCompletedMessage.class);
                    } else if (Constants.REQUEST_CODE_V253.equals(requestCode)) {
                        result = context.deserialize(json, GeneralBreakdownMessage.class);
                    } else if (Constants.REQUEST_CODE_V215.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentFreeTextMessage.class);
                    } else if (Constants.REQUEST_CODE_V214.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentAbortedMessage.class);
                    } else if (Constants.REQUEST_CODE_V216.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentAbortedReceivedMessage.class);
                    } else if (Constants.REQUEST_CODE_V217.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentAbortedReadMessage.class);
                    } else if (Constants.REQUEST_CODE_V218.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentAbortedAckMessage.class);
                    } else if (Constants.REQUEST_CODE_V219.equals(requestCode)) {
                        // The picture is rebuilt by the context, not through PictureMessage's
                        // constructor, so its local flag is whatever the JSON holds, or false if
                        // the JSON has none.
                        result = context.deserialize(json, PictureMessage.class);
                    } else if (Constants.REQUEST_CODE_V220.equals(requestCode)) {
                        result = context.deserialize(json, DefiniteEndOfRepairMessage.class);
                    } else if (Constants.REQUEST_CODE_V221.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentFinishedMessage.class);
                    } else if (Constants.REQUEST_CODE_V250.equals(requestCode)) {
                        result = context.deserialize(json, QuestionnaireMessage.class);
                    } else if (Constants.REQUEST_CODE_V251.equals(requestCode)) {
                        result = context.deserialize(json, DeploymentFreeTextReceivedMessage.class);
                    } else if (Constants.REQUEST_CODE_V252.equals(requestCode)) {
                        // A code outside this list falls through every branch and leaves result
                        // null, with no log entry.
                        result = context.deserialize(json, DeploymentFreeTextReadMessage.class);
                    }
                }
            } catch (JsonParseException e) {
                LogObreRex.w(
                        "An error occurred during the AbstractDeploymentMessage deserialization",
                        e
                );
            }
        }
        return result;
    }

}
