package eu.calvidor.m24wsapp.utils.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.OttoBus;
import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.ForceGetSyntiaNotificationsEvent;
import eu.calvidor.m24wsapp.events.WrongDeviceErrorEvent;
import eu.calvidor.m24wsapp.model.DataManager;
import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.model.User;
import eu.calvidor.m24wsapp.network.NetworkManager;
import eu.calvidor.m24wsapp.network.NetworkManager_;
import eu.calvidor.m24wsapp.ui.activities.HomeActivity_;

/**
 * Handles push intents started through a WakefulBroadcastReceiver. The message text doubles as the
 * name of a string resource used for the notification text.
 */
public class GcmIntentService extends IntentService {

    public static final int NOTIFICATION_ID = 1;

    /**
     * Stays -1 until a JOB_UPDATE carries a numeric arg. It is never reset, so a later
     * notification without a job id can reuse the previous one.
     */
    private long mJobId = -1;

    protected NetworkManager mNetworkManager = NetworkManager_.getInstance_(this);

    protected DataManager mDataManager = DataManager_.getInstance_(this);

    protected OttoBus mBus = OttoBus_.getInstance_(this);

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Without a "message" extra no notification is shown, but the bus event below is still
        // posted.
        if (intent.hasExtra("message")) {
            String gcmMessage = intent.getStringExtra("message");
            String localizedMessage = gcmMessage;
            if (gcmMessage.equals("USER_LOGOFF")) {
                // Let's check if the identifier of the user is in the intent. If
                // it does, we will clear this user from the database.
                if (intent.hasExtra("arg")) {
                    String username = intent.getStringExtra("arg");

                    User currentUser = mDataManager.getCurrentUser();

                    // We begin by formatting the localized message string
                    int resId = getResources().getIdentifier(gcmMessage, "string", getPackageName());
                    String unFormattedString = getString(resId);
                    // The resource text is expected to hold one format placeholder, which is
                    // filled with the logged-off login.
                    localizedMessage = String.format(unFormattedString, username);

                    // If the current user login is the same as the user of this notification
                    // we hand the error handling over through the bus.
                    if (currentUser != null && username.equals(currentUser.getLogin())) {
                        // At this point, we should have a formatted string with the message
                        // explaining that the user credentials are not valid anymore.
                        // Let's broadcast a WrongDeviceErrorEvent so the activity can handle this.
                        mBus.post(new WrongDeviceErrorEvent(0));
                    }
                    // Else, we remove this user from our database.
                    else {
                        // A logoff for a login other than the current one only removes that stored
                        // user; nothing is posted on the bus.
                        User userToDelete = mDataManager.getUserWithLogin(username);
                        if (userToDelete != null) {
                            mDataManager.deleteUser(userToDelete);
                        }
                    }
                }
            } else {
                // If there is no current user
                // (meaning, if the user is not registered) we do not want the notification.
                if (mDataManager.getCurrentUser() == null) {
                    // Other message types are dropped without a notification while no user is
                    // registered; the receiver's wake lock is still released.
                    WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }

                // An unknown message name makes getString throw NotFoundException. That is
                // swallowed, so the raw message text is shown instead and mJobId is left
                // unchanged.
                try {
                    int resId = getResources().getIdentifier(gcmMessage, "string", getPackageName());
                    localizedMessage = getString(resId);

                    if (gcmMessage.equals("JOB_UPDATE")) {
                        // If there is an argument in this message, let's try to parse it as long.
                        // If we find something usable, let's use it as the Job ID.
                        if (intent.hasExtra("arg")) {
                            try {
                                // An unparsable arg keeps the previous mJobId.
                                mJobId = Long.parseLong(intent.getStringExtra("arg"));
                            } catch (NumberFormatException nbfe) {
                                nbfe.printStackTrace();
                            }
                        }
                    }
                } catch (Resources.NotFoundException nfe) {
                }
            }

            // Reached for logoff messages too, even when no user is registered.
            sendNotification(localizedMessage);
        }

        // Posted for every handled intent, with or without a message.
        mBus.post(new ForceGetSyntiaNotificationsEvent());
        // Releases the wake lock taken by the receiver that started this intent.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg) {

        User user = mDataManager.getCurrentUser();

        final Intent previousIntent = new Intent(getApplicationContext(), HomeActivity_.class);
        // Opens the job only when the current user has a deployment with that id; otherwise the
        // home activity opens plainly.
        if (user != null && user.getDeploymentWithId(mJobId) != null) {
            previousIntent.putExtra(Constants.EXTRA_JOB_IDENTIFIER, mJobId);
            previousIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by those of the latest notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, previousIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String title = getString(R.string.app_name);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher);

        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg)
                .setContentTitle(title);

        mBuilder.setContentIntent(contentIntent).setAutoCancel(true);

        mBuilder.setDefaults(Notification.DEFAULT_ALL);

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id means each notification replaces the previous one instead of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
