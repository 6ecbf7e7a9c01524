package eu.calvidor.m24wsapp.model.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;

import java.lang.reflect.Type;

/**
 * Keep this code list in step with the deserializer. A code that is not listed, a null code or a
 * null src gives a null result.
 */
public class AbstractDeploymentMessageSerializer implements JsonSerializer<AbstractDeploymentMessage> {

    @Override
    public JsonElement serialize(final AbstractDeploymentMessage src, final Type typeOfSrc, final JsonSerializationContext context) {
        // Convert the AbstractDeploymentMessage object into a JSON object.
        JsonElement result = null;

        if (src != null) {
            String requestCode = src.getRequestCode();
            if (requestCode != null) {
                if ("200".equals(requestCode)) {
                    // context.serialize(src) uses the runtime class of src, so subclass fields
                    // such as vRefusalCode are written too.
                    result = context.serialize(src);
                } else if ("201".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("202".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("203".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("204".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("205".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("206".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("208".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("209".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("210".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("211".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("212".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("213".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("253".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("215".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("214".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("216".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("217".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("218".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("219".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("220".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("221".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("250".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("251".equals(requestCode)) {
                    result = context.serialize(src);
                } else if ("252".equals(requestCode)) {
                    result = context.serialize(src);
                }
            }
        }
        return result;
    }

}
