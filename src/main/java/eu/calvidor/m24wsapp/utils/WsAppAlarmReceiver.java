package eu.calvidor.m24wsapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.OttoBus;
import eu.calvidor.m24wsapp.events.UserLogOffAfterInactivityEvent;
import eu.calvidor.m24wsapp.ui.activities.UserStillActiveActivity_;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

/**
 * Receives the two alarms: the inactivity alarm (set one hour after the last interaction) locks the
 * application, the still-active alarm (set 22 hours after it) asks the user whether he is still
 * active.
 */
@EReceiver
public class WsAppAlarmReceiver extends BroadcastReceiver {

    @Bean
    protected OttoBus mBus;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra(Constants.INACTIVITY_ALARM_IDENTIFIER, false)) {
            mBus.post(new UserLogOffAfterInactivityEvent());
        } else if (intent.getBooleanExtra(Constants.USER_STILL_ACTIVE_REQUEST_ALARM_IDENTIFIER, false)) {
            Intent stillActiveIntent = new Intent(context, UserStillActiveActivity_.class);
            stillActiveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(stillActiveIntent);
        }
    }
}
