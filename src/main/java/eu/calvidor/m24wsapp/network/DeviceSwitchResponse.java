/*
 * Gson mapping of the device-switch answer: three lists, each under a key from Constants, on top
 * of the base result fields. Any list missing from the JSON stays null.
 */
package eu.calvidor.m24wsapp.network;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.AbstractSyntiaNotification;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.PictureMessage;

import java.util.List;

/**
 * What the server transfers to the new device: the notifications, the app messages and the
 * pictures of the user's jobs.
 */
public class DeviceSwitchResponse extends DefaultRequestResponse {

    /**
     * Gson cannot build the abstract element type itself, so each element needs a registered
     * deserializer; if that is SyntiaNotificationDeserializer, an element with an unknown code
     * becomes null.
     */
    @SerializedName(Constants.SYNTIA_NOTIFICATIONS_LIST)
    private List<AbstractSyntiaNotification> mSyntiaNotifications;

    @SerializedName(Constants.WSAPP_NOTIFICATIONS_LIST)
    private List<AbstractDeploymentMessage> mAppNotifications;

    @SerializedName(Constants.IMAGE_TRANSMISSIONS_LIST)
    private List<PictureMessage> mPictures;

    public List<AbstractSyntiaNotification> getSyntiaNotifications() {
        return mSyntiaNotifications;
    }

    public List<AbstractDeploymentMessage> getAppNotifications() {
        return mAppNotifications;
    }

    public List<PictureMessage> getPictures() {
        return mPictures;
    }
}
