/*
 * Plays the app's screens with Robolectric. Helpers type into fields, click buttons, wait for the
 * next started activity or for an alert dialog with a given message, and build the next screen
 * from the recorded intent. Alarms, pushes and connectivity changes are delivered by calling the
 * manifest's receivers directly, with the intent the app scheduled or the one the platform would
 * send. The static lock-screen flag on ManActivity is reset before every test, and the DataManager
 * singleton is read to check who is logged in.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import eu.calvidor.m24wsapp.AppTestBase;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.model.User;
import eu.calvidor.m24wsapp.model.messages.DeploymentReadMessage;
import eu.calvidor.m24wsapp.utils.SharedPreferencesManager;
import eu.calvidor.m24wsapp.utils.gcm.GcmIntentService;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, log in and lock screens, played through the screens as a user would against the
 * WS app server replacement. A started activity is built from the intent the app gave for it.
 */
public class AppStartTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity the app started, once it has been started. */
    private Intent nextIntent() throws InterruptedException {
        // Activities are started from background work, so this polls. Peeking leaves the intent in
        // place and getting removes it, so each call consumes exactly one started activity, and
        // calls must follow the app's order.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private Intent nextActivity(Class<? extends Activity> expected) throws InterruptedException {
        Intent intent = nextIntent();
        // Compares the class name of the intent's component, so an unexpected next screen fails
        // here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void awaitDialog(int messageResId) throws InterruptedException {
        String message = context.getString(messageResId);
        // Only the latest dialog counts, and its message must match exactly, so an earlier dialog
        // or one with other text keeps the wait going.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    /** Hands the intent to the receivers the manifest declares for it (Robolectric registers none). */
    private void broadcast(Intent intent) throws Exception {
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(context, intent);
        }
    }

    private LoginActivity_ submitLogin(String login, String password) {
        // A fresh login screen is built each time. The click starts the log in, and the caller
        // waits for its outcome.
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        type(activity, R.id.activity_login_login_edit, login);
        type(activity, R.id.activity_login_password_edit, password);
        activity.findViewById(R.id.activity_login_submit_button).performClick();
        return activity;
    }

    private HomeActivity_ openHome() throws InterruptedException {
        // The screen is built from the intent the login screen started, so its extras reach the
        // home screen.
        return Robolectric.buildActivity(HomeActivity_.class, nextActivity(HomeActivity_.class)).setup().get();
    }

    @Before
    public void resetLockScreenFlag() {
        // The flag is static and would otherwise carry over from an earlier test.
        ManActivity.smLockScreenDisplayed = false;
    }

    @Test
    public void startWithoutSessionOpensTheLoginScreen() throws Exception {
        // With no stored session, the start screen goes on to the login screen.
        Robolectric.buildActivity(StartupActivity_.class).setup();
        nextActivity(LoginActivity_.class);
    }

    @Test
    public void logInShowsTheJobsOfTheUser() throws Exception {
        submitLogin("mech1", "secret1");
        HomeActivity_ home = openHome();

        // The stub seeds two jobs for mech1, and the second wait expects one 200 message per job
        // on the server.
        waitUntil(() -> home.mDeploymentsList.getAdapter().getCount() == 2);
        waitUntil(() -> server.getAppMessages("mech1").stream().filter(m -> "200".equals(m.get("vCode").getAsString())).count() == 2);

        // A set makes the check independent of row order.
        Set<String> registrations = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Passing no view to reuse makes the adapter build each row afresh.
            View row = home.mDeploymentsList.getAdapter().getView(i, null, home.mDeploymentsList);
            registrations.add(((TextView) row.findViewById(R.id.adpater_deployment_registration_text)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("M-AB 1234", "M-BU 55")), registrations);

        home.mDeploymentsList.performItemClick(null, 0, 0);
        nextActivity(DeploymentDetailActivity_.class);
    }

    @Test
    public void startWithSessionOpensTheJobList() throws Exception {
        submitLogin("mech1", "secret1");
        nextActivity(HomeActivity_.class);
        // The wait makes sure the login was saved in the preferences before resetSingletons runs,
        // so the start screen below has a stored session to find.
        waitUntil(() -> "mech1".equals(SharedPreferencesManager.getInstance().getString(context, "PREFS_CURRENT_USER", null)));
        resetSingletons();

        Robolectric.buildActivity(StartupActivity_.class).setup();
        nextActivity(HomeActivity_.class);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        submitLogin("mech1", "wrong");
        awaitDialog(R.string.login_error_wrong_password);
    }

    @Test
    public void requiredPasswordChangeLogsInWithTheNewPassword() throws Exception {
        LoginActivity_ login = submitLogin("mech2", "secret2");
        // The change-needed dialog comes first. The new password is then typed twice and submitted
        // from the same login screen.
        awaitDialog(R.string.login_password_change_needed);

        type(login, R.id.activity_login_new_password_edit, "newsecret");
        type(login, R.id.activity_login_new_password_confirm_edit, "newsecret");
        login.findViewById(R.id.activity_login_change_password_button).performClick();
        nextActivity(HomeActivity_.class);
    }

    @Test
    public void forgottenPasswordRequestIsSent() throws Exception {
        ForgotPasswordActivity_ activity = Robolectric.buildActivity(ForgotPasswordActivity_.class).setup().get();
        type(activity, R.id.activity_forgot_password_login_edit, "mech1");
        activity.findViewById(R.id.activity_forgot_password_submit_button).performClick();
        awaitDialog(R.string.forgot_password_request_sent);
    }

    @Test
    public void deviceSwitchMovesTheJobsToThisDevice() throws Exception {
        submitLogin("mech4", "secret4");
        awaitDialog(R.string.login_device_switch_message);
        // Confirming the dialog starts the switch, and the job list then opens holding the
        // transferred job 4711201.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        nextActivity(HomeActivity_.class);
        assertNotNull(DataManager_.getInstance_(context).getCurrentUser().getDeploymentWithId(4711201));
    }

    /** One hour without use: the inactivity alarm locks the job list; only the right password unlocks it. */
    @Test
    public void inactivityAlarmLocksUntilThePasswordIsGiven() throws Exception {
        submitLogin("mech1", "secret1");
        openHome();

        // getInactivityAlarmIntent yields a pending intent, and its saved intent is delivered at
        // once instead of after the hour.
        broadcast(shadowOf(ManActivity.getInactivityAlarmIntent()).getSavedIntent());
        ApplicationLockedActivity_ locked = Robolectric.buildActivity(ApplicationLockedActivity_.class, nextActivity(ApplicationLockedActivity_.class)).setup().get();
        type(locked, R.id.activity_application_locked_password_edit, "wrong");
        locked.findViewById(R.id.activity_application_locked_unlock_button).performClick();
        // A wrong password leaves the lock screen open and shows the error dialog.
        awaitDialog(R.string.login_error_wrong_password);

        type(locked, R.id.activity_application_locked_password_edit, "secret1");
        locked.findViewById(R.id.activity_application_locked_unlock_button).performClick();
        // The right password finishes the lock screen and clears the static flag.
        assertTrue(locked.isFinishing());
        assertFalse(ManActivity.smLockScreenDisplayed);
    }

    /** checkAuthenticationStatus: under an hour the session holds, over an hour it locks, over a day it logs off. */
    @Test
    public void inactivityThresholdsOnStart() throws Exception {
        submitLogin("mech1", "secret1");
        nextActivity(HomeActivity_.class);

        // Each call moves the last activity time back from now: 59 minutes is 3,540,000 ms, 61
        // minutes is 3,660,000 ms, and a day plus a minute is 86,460,000 ms. The day case must run
        // last because it removes the current user, whom each call needs.
        assertEquals(HomeActivity_.class.getName(), startAfterInactivity(59 * 60 * 1000L));
        assertEquals(ApplicationLockedActivity_.class.getName(), startAfterInactivity(61 * 60 * 1000L));
        assertEquals(LoginActivity_.class.getName(), startAfterInactivity(24 * 60 * 60 * 1000L + 60 * 1000L));
        assertNull(DataManager_.getInstance_(context).getCurrentUser());
    }

    private String startAfterInactivity(long millis) throws Exception {
        // The private field is written by reflection so no real time has to pass, and setLong
        // needs a long field.
        Field lastActivity = User.class.getDeclaredField("mLastActivityTime");
        lastActivity.setAccessible(true);
        lastActivity.setLong(DataManager_.getInstance_(context).getCurrentUser(), System.currentTimeMillis() - millis);
        // Each run builds a new start screen, and the activity it starts next is the outcome.
        Robolectric.buildActivity(StartupActivity_.class).setup();
        return nextIntent().getComponent().getClassName();
    }

    /** The 22-hour alarm asks; yes renews the activity time, no logs off. */
    @Test
    public void stillActivePrompt() throws Exception {
        submitLogin("mech1", "secret1");
        nextActivity(HomeActivity_.class);
        User user = DataManager_.getInstance_(context).getCurrentUser();

        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm must be the still-active one, marked by its boolean extra,
        // before it is delivered.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertTrue(alarm.getBooleanExtra("USER_STILL_ACTIVE_REQUEST_ALARM_IDENTIFIER", false));
        broadcast(alarm);
        Intent prompt = nextActivity(UserStillActiveActivity_.class);

        long before = user.getLastActivityTime();
        // Sleeping a few milliseconds makes the renewed time strictly later than before, even on a
        // millisecond clock.
        Thread.sleep(5);
        UserStillActiveActivity_ yes = Robolectric.buildActivity(UserStillActiveActivity_.class, prompt).setup().get();
        yes.findViewById(R.id.activity_user_still_active_yes_button).performClick();
        assertTrue(user.getLastActivityTime() > before);
        assertTrue(yes.isFinishing());

        // The same prompt intent builds a second screen for the no answer.
        UserStillActiveActivity_ no = Robolectric.buildActivity(UserStillActiveActivity_.class, prompt).setup().get();
        no.findViewById(R.id.activity_user_still_active_no_button).performClick();
        // Answering no logs off to the login screen and clears the current user.
        nextActivity(LoginActivity_.class);
        assertNull(DataManager_.getInstance_(context).getCurrentUser());
    }

    private GcmIntentService push(String message, String arg) throws Exception {
        // Cleared first, so the next started service is the one this push starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The push arrives as the receive action, with the app's package as category and carrying
        // the message and arg extras.
        broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
                .putExtra("message", message).putExtra("arg", arg));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created and given one start command with the intent the receiver started,
        // then returned so callers can reach its system services.
        return Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1).get();
    }

    /** A push that arrives while the app is not running: the receiver makes the service's managers, its wake lock ends. */
    @Test
    public void pushWhileTheAppIsNotRunning() throws Exception {
        // No user has logged in here, yet the service must still be built, and its wake lock must
        // be released once the work ends.
        assertNotNull(push("JOB_UPDATE", "4711001"));
        waitUntil(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** A JOB_UPDATE push refreshes the list and notifies; the notification opens the job. */
    @Test
    public void jobUpdatePushNotifiesAndRefreshes() throws Exception {
        submitLogin("mech1", "secret1");
        HomeActivity_ home = openHome();
        waitUntil(() -> home.mDeploymentsList.getAdapter().getCount() == 2);
        // A third job is added on the stub for the push to bring into the list.
        server.addJob("mech1", new JsonObject());

        GcmIntentService service = push("JOB_UPDATE", "4711001");
        waitUntil(() -> home.mDeploymentsList.getAdapter().getCount() == 3);
        NotificationManager notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the service's fixed NOTIFICATION_ID and must show the
        // JOB_UPDATE text.
        Notification notification = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals(context.getString(R.string.JOB_UPDATE), shadowOf(notification).getContentText().toString());

        // Handing the notification's intent to the home screen opens the detail of the pushed job
        // 4711001.
        home.onNewIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(4711001L, nextActivity(DeploymentDetailActivity_.class).getLongExtra("EXTRA_JOB_IDENTIFIER", 0));
    }

    /** A USER_LOGOFF push for the current user logs off to the login screen and deletes the user. */
    @Test
    public void userLogoffPushLogsOff() throws Exception {
        submitLogin("mech1", "secret1");
        openHome();

        push("USER_LOGOFF", "mech1");
        // The login screen is told through EXTRA_DEVICE_NOT_ACTIVE why it opened, and mech1 is
        // removed from the stored users.
        assertTrue(nextActivity(LoginActivity_.class).getBooleanExtra("EXTRA_DEVICE_NOT_ACTIVE", false));
        assertNull(DataManager_.getInstance_(context).getUserWithLogin("mech1"));
    }

    /** The server telling that another device works for the user, while the list refreshes, logs off once. */
    @Test
    public void wrongDeviceWhileWorkingLogsOff() throws Exception {
        submitLogin("mech1", "secret1");
        HomeActivity_ home = openHome();
        waitUntil(() -> home.mDeploymentsList.getAdapter().getCount() == 2);
        // The detail screen is opened too, so two screens are alive when the device error arrives.
        home.mDeploymentsList.performItemClick(null, 0, 0);
        Robolectric.buildActivity(DeploymentDetailActivity_.class, nextActivity(DeploymentDetailActivity_.class)).setup();
        // The stub now ties mech1 to another device id.
        server.updateUser("mech1", null, null, "OTHER-DEVICE-0000000000000000");

        home.onRefresh();
        Intent login = nextActivity(LoginActivity_.class);
        // Nothing else is queued after the login screen, so the log off happened only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        Robolectric.buildActivity(LoginActivity_.class, login).setup();
        // The login screen built from that intent shows the dialog about the other terminal.
        awaitDialog(R.string.device_switch_transfer_synchronized_on_other_terminal);
    }

    /** A message left unsent goes out when the connectivity comes back. */
    @Test
    public void unsentMessageGoesOutWhenConnected() throws Exception {
        submitLogin("mech1", "secret1");
        openHome();
        waitUntil(() -> DataManager_.getInstance_(context).getCurrentUser().getDeploymentWithId(4711001) != null);
        // A read message is added to the fetched job, the connectivity broadcast must send it, and
        // the stub then records code 201.
        DataManager_.getInstance_(context).getCurrentUser().getDeploymentWithId(4711001).addMessage(new DeploymentReadMessage(4711001));

        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> server.getAppMessages("mech1").stream().anyMatch(m -> "201".equals(m.get("vCode").getAsString())));
    }

    @Test
    public void m24ItemDialsTheService() throws Exception {
        submitLogin("mech1", "secret1");
        HomeActivity_ home = openHome();

        // The action bar item must be handled and start a dial intent with the service number from
        // the resources.
        assertTrue(shadowOf(home).clickMenuItem(R.id.actionbar_m24));
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + context.getString(R.string.m24_service_phone_number), dial.getData().toString());
    }
}
