/*
 * Notification-fetch answer: the base fields plus the notification list, which stays null if its
 * key is absent.
 */
package eu.calvidor.m24wsapp.network;

import com.google.gson.annotations.SerializedName;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.AbstractSyntiaNotification;

import java.util.List;

public class SyntiaNotificationsResponse extends DefaultRequestResponse {

    @SerializedName(Constants.SYNTIA_NOTIFICATIONS_LIST)
    private List<AbstractSyntiaNotification> mNotifications;

    public List<AbstractSyntiaNotification> getNotifications() {
        return mNotifications;
    }
}
