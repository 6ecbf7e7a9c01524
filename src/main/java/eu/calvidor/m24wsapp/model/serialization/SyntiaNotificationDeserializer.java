/*
 * Gson deserializer for the abstract notification type. It reads the notification code from the
 * JSON object and delegates to the deserialization context for the matching concrete class. Null
 * input, a missing code field, an unrecognised code and a JsonParseException all end in a null
 * result.
 */
package eu.calvidor.m24wsapp.model.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.AbstractSyntiaNotification;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.DeploymentAbortedNotification;
import eu.calvidor.m24wsapp.model.HangoutText;

import fr.obrerex.logs.LogObreRex;

import java.lang.reflect.Type;

/**
 * Picks the concrete notification class from the "vCode" string: 270 a deployment, 271 a free
 * text, 272 a cancellation. An unknown code gives null.
 */
public class SyntiaNotificationDeserializer implements JsonDeserializer<AbstractSyntiaNotification> {

    @Override
    public AbstractSyntiaNotification deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
        AbstractSyntiaNotification result = null;

        if (json != null) {
            try {
                // The element must be a JSON object for the code to be read.
                JsonElement notificationCodeAsJsonElement = json.getAsJsonObject().get(Constants.VCODE_27X_NOTIFICATION_CODE);
                if (notificationCodeAsJsonElement != null) {
                    String notificationCode = notificationCodeAsJsonElement.getAsString();
                    // For example, a code equal to RESPONSE_CODE_V271 makes Gson build a
                    // HangoutText from the whole object, the code field included.
                    if (Constants.RESPONSE_CODE_V270.equals(notificationCode)) {
                        result = context.deserialize(json, Deployment.class);
                    } else if (Constants.RESPONSE_CODE_V271.equals(notificationCode)) {
                        result = context.deserialize(json, HangoutText.class);
                    } else if (Constants.RESPONSE_CODE_V272.equals(notificationCode)) {
                        result = context.deserialize(json, DeploymentAbortedNotification.class);
                    }
                }
            } catch (JsonParseException e) {
                // The error is logged as a warning and swallowed, so the caller gets null rather
                // than an exception.
                LogObreRex.w("An error occurred during the AbstractSyntiaNotification deserialization", e);
            }
        }
        return result;
    }
}
