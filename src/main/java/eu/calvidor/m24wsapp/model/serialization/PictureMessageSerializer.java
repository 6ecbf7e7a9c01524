/*
 * Serializes a picture message with a default Gson, then adds the Base64 PNG of the picture file
 * under the picture key. The file is therefore read and re-encoded on every serialization.
 */
package eu.calvidor.m24wsapp.model.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.messages.PictureMessage;

import java.lang.reflect.Type;

public class PictureMessageSerializer implements JsonSerializer<PictureMessage> {

    @Override
    public JsonElement serialize(final PictureMessage pictureMessage, final Type typeOfSrc, final JsonSerializationContext context) {
        // The new Gson has no custom adapters, so this serializer is not invoked again. It writes
        // the annotated name together with the other fields under their default names.
        JsonElement element = new Gson().toJsonTree(pictureMessage);
        JsonObject jsonObject = element.getAsJsonObject();
        // The picture data comes from reading mPath, so the file must exist and decode at the
        // moment of serialization.
        jsonObject.addProperty(Constants.VCODE_219_JOB_PICTURE_PICTURE, pictureMessage.getBase64EncodedData());
        return jsonObject;
    }
}
