/*
 * Writes a deployment message to JSON only when its request code is one of a fixed list of
 * request-code constants, the same list the deserializer uses. Every listed code takes the same
 * action: the whole object is passed to the Gson context. A null message, a null code or any other
 * code produces null, which Gson writes as a JSON null.
 */
package eu.calvidor.m24wsapp.model.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;

import java.lang.reflect.Type;

/**
 * Declared for the abstract base type; the concrete class of each message is worked out at
 * serialization time from the object itself.
 */
public class AbstractDeploymentMessageSerializer implements JsonSerializer<AbstractDeploymentMessage> {

    @Override
    public JsonElement serialize(final AbstractDeploymentMessage src, final Type typeOfSrc, final JsonSerializationContext context) {
        // Convert the AbstractDeploymentMessage object into a JSON object.
        JsonElement result = null;

        if (src != null) {
            // The request code is the only value checked; no other field of the message affects
            // whether it is written.
            String requestCode = src.getRequestCode();
            if (requestCode != null) {
                // Every branch does the same thing, so the chain acts only as a filter on the
                // code. Example: a message with code REQUEST_CODE_V219 is passed whole to the
                // context, while one with an unlisted code yields null.
                if (Constants.REQUEST_CODE_V200.equals(requestCode)) {
                    // context.serialize(Object) uses the runtime class of src, so the subclass
                    // fields are written, or a serializer registered for that subclass is used.
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V201.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V202.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V203.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V204.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V205.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_ESTIMATE_ARRIVAL_DELAY.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V208.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V209.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V210.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V211.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_ESTIMATE_DURATION_OF_REPAIR.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V213.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V253.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V215.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V214.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V216.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V217.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V218.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V219.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V220.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V221.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V250.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V251.equals(requestCode)) {
                    result = context.serialize(src);
                } else if (Constants.REQUEST_CODE_V252.equals(requestCode)) {
                    result = context.serialize(src);
                }
            }
        }
        // Null here covers a null message, a null request code and an unlisted code alike.
        return result;
    }

}
