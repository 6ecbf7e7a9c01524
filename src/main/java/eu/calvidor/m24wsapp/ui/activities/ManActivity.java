/*
 * An abstract base for the app's activities. Before creation it applies the saved language, locks
 * portrait, registers with the event bus and sets the action bar title. On each resume it compares
 * the user's last activity time with a short and a long inactivity duration, then locks the app or
 * fully logs off. User interactions refresh that time, re-arm one shared inactivity alarm and,
 * throttled, ask the network layer whether this device is still valid. Bus events clear the
 * activity stack, forward deployment messages, resend pending messages and log off a replaced
 * device. Static alarm and lock-screen state is shared by every instance.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.OttoBus;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.ClearActivityStackEvent;
import eu.calvidor.m24wsapp.events.ClearActivityStackToHomeActivityEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdateEvent;
import eu.calvidor.m24wsapp.events.UserLogOffAfterInactivityEvent;
import eu.calvidor.m24wsapp.events.WrongDeviceErrorEvent;
import eu.calvidor.m24wsapp.model.DataManager;
import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.DeploymentStatus;
import eu.calvidor.m24wsapp.model.User;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.network.NetworkManager;
import eu.calvidor.m24wsapp.utils.IntentUtils;
import eu.calvidor.m24wsapp.utils.SharedPreferencesManager;
import eu.calvidor.m24wsapp.utils.WsAppAlarmReceiver_;
import eu.calvidor.m24wsapp.utils.gcm.GcmUtils;
import eu.calvidor.m24wsapp.utils.location.LocationManager;
import eu.calvidor.m24wsapp.utils.location.WSAppDeploymentLocationTracker_;
import eu.calvidor.m24wsapp.utils.network.ConnectivityChangeEvent;

import fr.obrerex.logs.LogObreRex;

import java.util.Locale;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity
public abstract class ManActivity extends ActionBarActivity {

    /**
     * Created on the first scheduleInactivityAlarm call in this process and reused afterwards. It
     * stays null until an authenticated user has interacted.
     */
    private static PendingIntent sAlarmIntent;
    /**
     * A null value also tells scheduleInactivityAlarm that the alarm objects have not been built
     * yet.
     */
    private static AlarmManager sAlarmManager;
    /**
     * Static, so one value is shared by all activities. logOff(false) sets it when it starts the
     * lock screen, and checkAuthenticationStatus clears it after a full log off.
     */
    protected static Boolean smLockScreenDisplayed = false;

    /**
     * Returns null before the first inactivity alarm has been scheduled.
     */
    public static PendingIntent getInactivityAlarmIntent() {
        return sAlarmIntent;
    }

    /**
     * Read only by onCreateOptionsMenu, so a change takes effect the next time the options menu is
     * built.
     */
    private boolean mShowM24ActionBarItem = false;
    /**
     * Epoch milliseconds of this instance's last device check. Starting at 0 makes the first check
     * run.
     */
    private long mLastDeviceStillActiveCheckTime = 0;

    /**
     * onCreate already posts through this bus, so injection must have happened before this class's
     * onCreate runs.
     */
    @Bean
    protected OttoBus mBusManager;
    @Bean
    protected DataManager mDataManager;
    @Bean
    protected NetworkManager mNetworkManager;
    @Bean
    protected LocationManager mLocationManager;
    @Bean
    protected GcmUtils mGcmUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so resources loaded during creation already use the chosen
        // language.
        loadLocalePreferences();

        // Force the screen to be in portrait each time we call onCreate from an Activity
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set, or Android throws.
        // Subclasses therefore set their layout after this call. Both the framework and the
        // support variants are requested.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Registration lasts until onDestroy, so this activity still receives events while it is
        // paused or stopped.
        registerForEvents(this);
        // Calls the subclass's getTitleResId, so that method must work before the subclass's own
        // onCreate code runs.
        setupActionBar();
    }

    //========================================================================================================================
    //--------------------------------------------------- Lifecycle ----------------------------------------------------------
    //========================================================================================================================

    @AfterInject
    protected void afterInject() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so a language chosen in another activity takes effect here
        // too.
        loadLocalePreferences();

        // Subclasses can return false from the hook to skip the session check entirely.
        if (isCheckAuthenticationStatusEnabled()) {
            checkAuthenticationStatus();
        }
    }

    /**
     * Reads the saved language code. When none is saved, it stores the device's default language,
     * so later reads always find a value. A copy of the current configuration then gets that
     * locale and is applied to the application context's resources. Example: nothing saved and a
     * device default of "fr" saves "fr" and applies new Locale("fr"). Only the language is kept;
     * any country part of the default locale is dropped.
     */
    public void loadLocalePreferences(){
        SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
        String languageCode = preferencesManager.getString(this, Constants.PREFS_LANGUAGE_CODE, null);

        if(languageCode == null){
            languageCode = Locale.getDefault().getLanguage();
            preferencesManager.saveString(this, Constants.PREFS_LANGUAGE_CODE, languageCode);
        }

        // Works on a copy so the live configuration object is not changed in place.
        Configuration c = new Configuration(getResources().getConfiguration());
        c.locale = new Locale(languageCode);

        getApplicationContext().getResources().updateConfiguration(c, getResources().getDisplayMetrics());
    }

    /**
     * Android calls this for every key, touch or trackball event sent to the activity, so each
     * interaction extends the session and may trigger a device check.
     */
    public void onUserInteraction() {
        updateUserLastActivityTime();
        checkDeviceStillActiveFiltered();
        super.onUserInteraction();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Without it, the bus would keep this destroyed
        // activity and keep delivering events to it.
        unregisterForEvents(this);
        super.onDestroy();
    }

    /**
     * Subclasses override this to return false when they must not be locked or logged off on
     * resume.
     */
    protected boolean isCheckAuthenticationStatusEnabled() {
        return true;
    }

    protected abstract int getTitleResId();

    //========================================================================================================================
    //--------------------------------------------------- ActionBar ----------------------------------------------------------
    //========================================================================================================================
    private void setupActionBar() {
        // The theme may provide no action bar, so this call can return null.
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            // This only sets the back arrow image. setActionBarHomeAction decides whether the
            // arrow is shown.
            ab.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.abc_ic_ab_back_holo_dark));
            ab.setTitle(getTitleResId());
        }
    }

    protected void hideActionBar(){
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.hide();
        }
    }

    /**
     * Turns the up indicator and the home button on or off together. Unlike setupActionBar, it
     * does not check for null, so call it only on an activity that has an action bar.
     */
    public void setActionBarHomeAction(boolean homeActionEnabled) {
        ActionBar ab = getSupportActionBar();

        if (homeActionEnabled == true) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
        } else {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setHomeButtonEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The service-call item is added only when a subclass has called
        // showM24ActionBarItem(true) before the menu is built.
        if (mShowM24ActionBarItem) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.m24, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventHandled;
        if (item.getItemId() == R.id.actionbar_m24) {
            callM24Service();
            eventHandled = true;
        } else if (item.getItemId() == android.R.id.home) {
            // Up navigation simply finishes this activity, which returns to whatever is below it
            // in the stack.
            finish();
            eventHandled = true;
        } else {
            eventHandled = super.onOptionsItemSelected(item);
        }

        return eventHandled;
    }

    //========================================================================================================================
    //--------------------------------------------------- Notifications ------------------------------------------------------
    //========================================================================================================================

    @Subscribe
    public void onUserDisconnectedAfterInactivity(UserLogOffAfterInactivityEvent e) {
        // Every registered activity gets this event. The static lock flag in logOff makes sure
        // only one lock screen is started, and no user data is cleared.
        logOff(false);
    }

    //========================================================================================================================
    //---------------------------------------- Clear activity stack notifications--------------------------------------
    //========================================================================================================================

    @Subscribe
    public void onClearActivityStackEvent(ClearActivityStackEvent event) {
        LogObreRex.w("Clear activity stack event received in " + getClass().getName());
        // Each registered activity receives the event, and only those whose subclass allows it
        // finish.
        if (canFinishOnClearActivityStackEvent()) {
            finish();
        }
    }

    protected abstract boolean canFinishOnClearActivityStackEvent();

    //========================================================================================================================
    //-------------------------------------------- MESSAGE POSTING BLOCK ----------------------------------------------------
    //========================================================================================================================

    /**
     * Methods to handle events and {@link eu.calvidor.m24wsapp.OttoBus} subscriptions in an easier and centralized way
     */

    @UiThread
    public void postEvent(Object event) {
        // The @UiThread annotation runs the post on the main thread. With the default propagation
        // it is queued, so even callers already on the main thread see the event delivered after
        // their current work.
        mBusManager.post(event);
    }

    public void registerForEvents(Object s) {
        // Accepts any subscriber object, not only this activity. Each registration needs a
        // matching unregisterForEvents call.
        mBusManager.register(s);
    }

    public void unregisterForEvents(Object s) {
        mBusManager.unregister(s);
    }


    //========================================================================================================================
    //---------------------------------------- LOGOFF & AUTHENTICATION STATE HANDLING ---------------------------------------
    //========================================================================================================================

    //========================== Logout =====================================

    protected void logOff(boolean clearUserData) {
        // A lock-only call when clearUserData is false, and a full log off that still finishes
        // this activity when it is true.
        logOff(clearUserData, false);
    }

    /**
     * A full log off (clearUserData true) does nothing on the login screen. Anywhere else it marks
     * the user for full re-authentication, stops location tracking and clears and saves the
     * current user. It then clears the stack, opens the login screen and unregisters push
     * messaging. A lock-only call (clearUserData false) starts the lock screen unless this is the
     * lock or login screen or a lock screen is already showing.
     */
    protected void logOff(boolean clearUserData, boolean deviceNotActive) {
        if (clearUserData && !(this instanceof LoginActivity)) {
            Intent intent = new Intent(this, LoginActivity_.class);

            if (deviceNotActive) {
                intent.putExtra(Constants.EXTRA_DEVICE_NOT_ACTIVE, true);
            }

            User u = mDataManager.getCurrentUser();
            if (u != null) {
                u.setFullAuthenticationRequired(true);
                // Must run before the current user is set to null below, because it reads the
                // user's deployments through the data manager.
                stopTrackingOnAllDeployments();
            }

            mDataManager.setCurrentUser(null);
            mDataManager.saveUsers();

            // Posted directly, not through postEvent, and before the login screen starts, so only
            // activities already registered receive it.
            mBusManager.post(new ClearActivityStackEvent());
            startActivity(intent);

            mGcmUtils.unregisterInBackground(this);
            // When the device is no longer active, the caller finishes itself after deleting the
            // user, as showErrorDialogAndLogOff does.
            if (!deviceNotActive) {
                finish();
            }
        } else if (!clearUserData && !(this instanceof ApplicationLockedActivity) && !(this instanceof LoginActivity) && !smLockScreenDisplayed) {
            Intent intent = new Intent(this, ApplicationLockedActivity_.class);
            // Tells the lock screen to return to the previous activity after authentication
            // instead of opening a new one.
            intent.putExtra(Constants.EXTRA_BACK_TO_PREVIOUS_ACTIVITY_AFTER_AUTH, true);
            startActivity(intent);
            // The flag is static and shared by every activity, so only one lock screen is started
            // even when several activities in the stack call logOff(false).
            smLockScreenDisplayed = true;
        }
    }


    protected void startTrackingOnDepartedDeployments() {
        // Each builder call sends a separate request to the tracker service. The reset request
        // goes first, so tracking restarts only for the deployments chosen below.
        WSAppDeploymentLocationTracker_.intent(getApplication()).resetTrackedDeployementList().start();

        try {
            // Pauses the calling thread for 100 ms between the reset request and the start
            // requests. An interrupt only prints the stack trace, and the method carries on.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Requires a current user, because the result of getCurrentUser() is used without a null
        // check. Only deployments whose status is the departure-for-breakdown-location status get
        // a start request.
        for (Deployment deployment : mDataManager.getCurrentUser().getDeployments()) {
            if (DeploymentStatus.STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION.equals(deployment.getStatus())) {
                WSAppDeploymentLocationTracker_.intent(getApplication()).startTrackingDeployment(deployment.getDeploymentIdentifier()).start();
            }
        }
    }

    protected void stopTrackingOnAllDeployments() {
        // Sends one stop request for every deployment, whatever its status. It requires a current
        // user, which logOff checks before calling it.
        for (Deployment deployment : mDataManager.getCurrentUser().getDeployments()) {
            WSAppDeploymentLocationTracker_.intent(getApplication()).stopTrackingDeployment(deployment.getDeploymentIdentifier()).start();
        }
    }

    //========================== Device activity =====================================

    private void updateUserLastActivityTime() {

        // The login and still-active screens never extend the session or re-arm the alarm.
        if (!(this instanceof LoginActivity) && !(this instanceof UserStillActiveActivity)) {
            DataManager dataManager = DataManager_.getInstance_(this);
            User u = dataManager.getCurrentUser();

            // A user who exists but is not authenticated does not refresh the time, so the session
            // can still run out.
            if (u != null && u.isAuthenticated()) {
                dataManager.updateUserLastActivityTime();
                scheduleInactivityAlarm();
            }
        }
    }

    protected boolean isLoginActivity() {
        // Treats these four screens as the login flow, where the inactivity alarm is cancelled and
        // an unauthenticated user is not locked out.
        return (this instanceof LoginActivity
                || this instanceof ForgotPasswordActivity
                || this instanceof ApplicationLockedActivity
                || this instanceof StartupActivity);
    }

    private void checkDeviceStillActiveFiltered() {
        // The lock screen is not excluded here, unlike in isLoginActivity, so interactions on it
        // can still trigger a device check.
        if (!(this instanceof LoginActivity) && !(this instanceof ForgotPasswordActivity) && !(this instanceof StartupActivity)) {
            long currentTimeMillis = System.currentTimeMillis();

            // one minute / 12 = 5000 ms, so the device check runs at most once every 5 seconds per
            // activity instance. The timestamp starts at 0, so the first interaction always
            // checks.
            if (currentTimeMillis > mLastDeviceStillActiveCheckTime + Constants.ONE_MINUTE_IN_MILLISECONDS / 12) {
                mLastDeviceStillActiveCheckTime = currentTimeMillis;
                mNetworkManager.checkUserDeviceIsStillValid();
            }
        }
    }

    /**
     * Returns true only for a live session. The long duration is tested first, so a session idle
     * past both limits is fully logged off rather than locked. Example with a 60 min short and a
     * 1440 min long duration: after 90 idle minutes the first test fails (90 < 1440) and the
     * second passes (90 > 60), so the app locks. After 1500 minutes the user is fully logged off.
     */
    protected boolean checkAuthenticationStatus() {
        boolean isValidSession = false;

        User u = DataManager_.getInstance_(this).getCurrentUser();

        if (isLoginActivity()) {
            // Cancels any pending inactivity alarm, so it cannot fire while a login-flow screen is
            // showing.
            cancelInactivityAlarm();
        }

        if (u != null) {
            long lastActivity = u.getLastActivityTime();

            if (lastActivity + Constants.INACTIVITY_LONG_DURATION < System.currentTimeMillis()) {
                // Full log off after 1 day inactivity
                logOff(true);
                // Clearing the flag lets the next lock after a fresh login show its screen again.
                smLockScreenDisplayed = false;
            } else if (lastActivity + Constants.INACTIVITY_SHORT_DURATION < System.currentTimeMillis()) {
                // Lock the application after 1 hour inactivity
                logOff(false);
            } else if (!isLoginActivity() && !u.isAuthenticated()) {
                // Outside the login flow, a user who is still recent but not authenticated is sent
                // to the lock screen.
                logOff(false);
            } else {
                updateUserLastActivityTime();
                isValidSession = true;
            }
        } else {
            // With no current user at all, a full log off follows. It does nothing when this is
            // the login screen, and the method returns false.
            logOff(true);
        }

        return isValidSession;
    }

    /**
     * The manager and pending intent are built once per process and then reused. Because the same
     * PendingIntent is passed each time, AlarmManager.set replaces the earlier alarm instead of
     * adding a new one. Example: interactions at t and at t + 20 min leave one alarm due at t + 20
     * min plus the short duration.
     */
    private void scheduleInactivityAlarm() {
        if (sAlarmManager == null) {
            sAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent alarmReceiverIntent = new Intent(this, WsAppAlarmReceiver_.class);
            alarmReceiverIntent.putExtra(Constants.INACTIVITY_ALARM_IDENTIFIER, true);
            // FLAG_UPDATE_CURRENT keeps the extras of any existing pending intent with this
            // request code up to date.
            sAlarmIntent = PendingIntent.getBroadcast(this, Constants.INACTIVITY_ALARM_REQUEST_CODE, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        }

        // An RTC alarm does not wake a sleeping device. If it falls due during sleep, it is
        // delivered when the device next wakes.
        sAlarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + Constants.INACTIVITY_SHORT_DURATION, sAlarmIntent);
    }

    private void cancelInactivityAlarm() {
        // Does nothing if no alarm has been scheduled in this process.
        if (sAlarmManager != null && sAlarmIntent != null) {
            sAlarmManager.cancel(sAlarmIntent);
        }
    }

    //========================================================================================================================
    //---------------------------------------- BACK/HOME ACTIONS -----------------------------------------------------------
    //========================================================================================================================

    protected void showM24ActionBarItem(boolean show) {
        mShowM24ActionBarItem = show;
    }

    protected void callM24Service() {
        // The phone number comes from a string resource, so it can differ between locales.
        IntentUtils.call(this, getString(R.string.m24_service_phone_number), Constants.ACTIVITY_REQUEST_CODE_CALL_M24);
    }

    //========================================================================================================================
    //---------------------------------------- Dialogs-----------------------------------------------------------
    //========================================================================================================================

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showAlertDialog(int titleResId, int messageResId) {
        // A resource id of 0 leaves out the title or the message.
        showAlertDialog(titleResId, messageResId, null);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showAlertDialog(String title, String message) {
        showAlertDialog(title, message, null);
    }

    /**
     * Runs directly when already on the main thread (REUSE) and is posted otherwise. Ids of 0 or
     * below leave out that part. The single OK button runs the optional callback.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showAlertDialog(int titleResId, int messageResId,
                                   final Runnable onNeutralResponse) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (messageResId > 0) {
            builder.setMessage(messageResId);
        }
        if (titleResId > 0) {
            builder.setTitle(titleResId);
        }

        builder.setNeutralButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (onNeutralResponse != null) {
                    onNeutralResponse.run();
                }
            }
        });

        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A null title or message is left out. The OK callback may be null.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showAlertDialog(String title, String message, final Runnable onNeutralResponse) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (message != null) {
            builder.setMessage(message);
        }
        if (title != null) {
            builder.setTitle(title);
        }

        builder.setNeutralButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (onNeutralResponse != null) {
                    onNeutralResponse.run();
                }
            }
        });

        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Not annotated itself, but the method it delegates to switches to the main thread. An id of 0
     * or below becomes null and is left out.
     */
    protected void showConfirmationDialog(int titleResId, int messageResId,
                                          final Runnable onPositiveResponse, final Runnable onNegativeResponse) {

        String title = null;

        if (titleResId > 0) {
            title = getString(titleResId);
        }

        String message = null;

        if (messageResId > 0) {
            message = getString(messageResId);
        }

        showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
    }

    /**
     * The dialog cannot be dismissed with back or by touching outside it, so the user must press
     * Yes or No. Either callback may be null.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showConfirmationDialog(String title, String message, final Runnable onPositiveResponse, final Runnable onNegativeResponse) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(R.string.dialog_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (onPositiveResponse != null) {
                            onPositiveResponse.run();
                        }
                    }
                }
        )
                .setNegativeButton(R.string.dialog_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (onNegativeResponse != null) {
                                    onNegativeResponse.run();
                                }
                            }
                        }
                );

        // Create the AlertDialog object and show it
        AlertDialog dialog = builder.create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    protected void showConfirmationDialog(int titleResId, int messageResId,
                                          final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeClickListener,
                                          final DialogInterface.OnCancelListener onDismissListener) {
        // Skipped while the activity is finishing, since a dialog cannot be shown for a window
        // that is going away. It is not annotated, so it must be called on the main thread.
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            if (titleResId > 0) {
                builder.setTitle(titleResId);
            }

            if (messageResId > 0) {
                builder.setMessage(messageResId);
            }

            builder.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveClickListener != null) {
                        positiveClickListener.onClick(dialog, which);
                    }

                    // onDismissListener runs after either button and also on cancel, so it runs
                    // whichever way the dialog closes.
                    if (onDismissListener != null) {
                        onDismissListener.onCancel(dialog);
                    }
                }
            });

            builder.setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeClickListener != null) {
                        negativeClickListener.onClick(dialog, which);
                    }

                    if (onDismissListener != null) {
                        onDismissListener.onCancel(dialog);
                    }
                }
            });

            builder.setOnCancelListener(onDismissListener);

            // Create the AlertDialog object and show it
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Shows the error with no title.
     */
    protected void showSimpleErrorDialog(int idMessage, final DialogInterface.OnCancelListener onDismissListener) {
        showSimpleErrorDialog(0, idMessage, onDismissListener);
    }

    /**
     * Queued to the main thread, so the finishing check happens when the dialog is about to be
     * shown. The message id is always used, with no check for 0.
     */
    @UiThread
    protected void showSimpleErrorDialog(int idTitle, int idMessage, final DialogInterface.OnCancelListener onDismissListener) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            if (idTitle > 0) {
                builder.setTitle(idTitle);
            }

            builder.setMessage(idMessage)
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The same listener handles both OK and cancel, so callers get one
                            // callback for either way the dialog closes.
                            if (onDismissListener != null) {
                                onDismissListener.onCancel(dialog);
                            }
                        }
                    })
                    .setOnCancelListener(onDismissListener);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    //========================================================================================================================
    //---------------------------------------- COMMON NOTIFICATION EVENTS HANDLING -------------------------------------
    //========================================================================================================================

    @Subscribe
    public void onDeploymentUpdateEvent(DeploymentUpdateEvent event) {
        // Messages for a deployment the current user does not have are dropped. A known one is
        // added locally, sent, then saved, by the first live activity only: the others find it
        // already being sent.
        if (!(this instanceof LoginActivity) && mDataManager.getCurrentUser() != null) {
            AbstractDeploymentMessage message = event.getMessage();
            // The message's job identifier is used as the deployment id to find the deployment.
            Deployment deployment = mDataManager.getCurrentUser().getDeploymentWithId(message.getJobIdentifier());

            if (deployment != null && !message.isSynchronizing()) {
                deployment.addMessage(message);

                // Sent with a null second argument, so this handler does not react to the outcome.
                mNetworkManager.updateDeployment(message, null);

                mDataManager.saveDeployments();
            }
        }
    }

    @Subscribe
    public synchronized void onConnectivityChange(ConnectivityChangeEvent e) {
        // Every registered activity receives this event, so the resend request can be issued once
        // per live activity. synchronized only serialises calls on the same instance.
        if (e.isConnected()) {
            mNetworkManager.sendPendingMessagesInBackground();
        }
    }

    @Subscribe
    public void onWrongDeviceErrorEvent(WrongDeviceErrorEvent e) {
        showErrorDialogAndLogOff(R.string.device_switch_transfer_synchronized_on_other_terminal);
    }

    protected void showDeviceNotActiveDialog() {
        // No title, and the OK callback does nothing.
        showAlertDialog(0 , R.string.device_switch_transfer_synchronized_on_other_terminal, new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    protected void showErrorDialogAndLogOff(int messageResId) {
        // Only the first live activity logs off: the others find no current user any more.
        if (!(this instanceof AbstractLoginActivity) && mDataManager.getCurrentUser() != null) {
            // Kept before logOff, because logOff sets the current user to null.
            User oldUser = mDataManager.getCurrentUser();
            // Passing true for deviceNotActive adds the extra to the login intent and stops logOff
            // from finishing this activity, so the user is deleted first and finish follows.
            logOff(true, true);
            mDataManager.deleteUser(oldUser);
            finish();
        }
    }

    /**
     * With clearTop, it relies on the stack-clear event to return to an existing home screen.
     * Otherwise it starts a new home activity. This activity finishes in both cases.
     */
    protected void goToHomeActivity(boolean clearTop) {
        if (clearTop) {
            LogObreRex.d("Return to the home activity");
            mBusManager.post(new ClearActivityStackToHomeActivityEvent());
        } else {
            LogObreRex.d("Open the home activity");
            Intent intent = new Intent(this, HomeActivity_.class);
            startActivity(intent);
        }
        finish();
    }


    public void showEnableLocationSourceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        String title = getString(R.string.location_tracking_please_enable_gps_title);
        String message = getString(R.string.location_tracking_please_enable_gps_message);


        builder.setMessage(message).setTitle(title).setPositiveButton(
                getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the system location settings screen. No opens nothing and just
                        // cancels the dialog.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.create().show();
    }

    protected void checkThatLocalesMatch(){
        //Compare resources locale with preference locale
        String resourcesLocale = this.getResources().getConfiguration().locale.getLanguage();
        // loadLocalePreferences stores a value during onCreate, so this is expected to be non-null
        // by the time a created activity calls it.
        String preferenceLocale = SharedPreferencesManager.getInstance().getString(this, Constants.PREFS_LANGUAGE_CODE, null);

        // Example: a saved "de" with resources in "en" applies Locale("de") to this activity's
        // resources and restarts at the home screen. When the two match, nothing happens.
        if(!preferenceLocale.equals(resourcesLocale)){
            Configuration c = new Configuration(getResources().getConfiguration());
            c.locale = new Locale(preferenceLocale);
            getResources().updateConfiguration(c, getResources().getDisplayMetrics());

            applyCurrentLocale();
        }
    }

    protected void applyCurrentLocale(){
        //Restart the application on the home activity
        Intent intent = new Intent(this, HomeActivity_.class);
        // The new home activity is started before the stack is cleared, so its screens are built
        // with the updated language.
        startActivity(intent);

        //Finish the current activity
        mBusManager.post(new ClearActivityStackEvent());
        finish();
    }
}
