/*
 * Resolves one deployment of the current user from the launching intent and shares it with the
 * subclasses. They send messages about it through updateCurrentDeployment and move between
 * deployment screens with helpers that always copy the deployment id into the next intent. The
 * class also starts and stops location tracking for that deployment and reacts to bus events. A
 * result hides the progress spinner, and a server cancellation of this deployment or a stack-clear
 * request closes the screen. Each of the four authentication errors shows a dialog and then logs
 * the user off.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.ClearActivityStackToHomeActivityEvent;
import eu.calvidor.m24wsapp.events.DeploymentAbortedEvent;
import eu.calvidor.m24wsapp.events.DeploymentMessageResultEvent;
import eu.calvidor.m24wsapp.events.PasswordChangeRequiredErrorEvent;
import eu.calvidor.m24wsapp.events.TooManyLoginAttemptsErrorEvent;
import eu.calvidor.m24wsapp.events.UserDeactivatedErrorEvent;
import eu.calvidor.m24wsapp.events.WrongPasswordErrorEvent;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.utils.location.WSAppDeploymentLocationTracker_;

import org.androidannotations.annotations.EActivity;

/**
 * Base of the screens that work on one deployment of the current user. The deployment is given by
 * the EXTRA_JOB_IDENTIFIER extra and is set in onCreate, before the views are bound.
 */
@EActivity
public abstract class AbstractDeploymentActivity extends ManActivity {

    protected Deployment mCurrentDeployment;

    protected long mCurrentDeploymentId;

    protected boolean mbForceLockedScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The value is -1 when the extra is absent; the deployment lookup below then receives that
        // value.
        mCurrentDeploymentId = intent.getLongExtra(Constants.EXTRA_JOB_IDENTIFIER, -1);
        mbForceLockedScreen = intent.getBooleanExtra(Constants.EXTRA_FORCE_LOCKED_SCREEN, false);
        // This runs before super.onCreate, so mDataManager must already be injected; in the
        // generated subclass shown, init_ does that before calling super.onCreate. The current
        // user must not be null here.
        mCurrentDeployment = mDataManager.getCurrentUser().getDeploymentWithId(mCurrentDeploymentId);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean canFinishOnClearActivityStackEvent() {
        return true;
    }

    protected long getCurrentDeploymentId() {
        return mCurrentDeploymentId;
    }

    /**
     * Adds the message to the current deployment and sends it. The deployments are saved at once
     * only when save is true. Returns the request id of the sending.
     */
    protected long updateCurrentDeployment(AbstractDeploymentMessage message, boolean save) {
        // The message joins the deployment's list before it is sent, and nothing here removes it
        // if the sending later fails.
        mCurrentDeployment.addMessage(message);
        long requestId = mNetworkManager.updateDeployment(message, null);

        // With save false, the caller must call saveDeployments itself; in DataManager_ saving
        // runs on a background thread.
        if (save) {
            mDataManager.saveDeployments();
        }
        return requestId;
    }

    protected void startDeploymentActivity(Intent intent) {
        // The next screen reads this extra in its own onCreate to find the same deployment.
        intent.putExtra(Constants.EXTRA_JOB_IDENTIFIER, mCurrentDeploymentId);
        startActivity(intent);
    }

    protected void startDeploymentActivityForResult(Intent intent) {
        // Request code 0 is used when the caller has no need to tell results apart.
        startDeploymentActivityForResult(intent, 0);
    }

    protected void startDeploymentActivityForResult(Intent intent, int requestCode) {
        intent.putExtra(Constants.EXTRA_JOB_IDENTIFIER, mCurrentDeploymentId);
        startActivityForResult(intent, requestCode);
    }

    protected void goToDeploymentSummaryActivity() {
        startDeploymentActivity(new Intent(this, DeploymentSummaryActivity_.class));
        // finish comes after starting, so back from the summary does not return here.
        finish();
    }

    /**
     * After the arrival, aborting goes through the questionnaire in abortion mode.
     */
    protected void abortDeploymentAfterDTA() {
        Intent intent = new Intent(this, DeploymentClosingQuestionsActivity_.class);
        intent.putExtra(Constants.EXTRA_ABORTION_MODE, true);
        intent.putExtra(Constants.EXTRA_OPTIONAL_FORM_INPUT, true);
        startDeploymentActivity(intent);
    }

    protected void startTrackingLocationOnCurrentDeployment() {
        // The tracker is addressed through the application and keyed by the deployment id;
        // stopping passes the same id.
        WSAppDeploymentLocationTracker_.intent(getApplication()).startTrackingDeployment(mCurrentDeploymentId).start();
    }

    protected void stopTrackingLocationOnCurrentDeployment() {
        WSAppDeploymentLocationTracker_.intent(getApplication()).stopTrackingDeployment(mCurrentDeploymentId).start();
    }

    //========================================================================================================================
    //---------------------------------------- EVENTS -------------------------------------------------------------------------
    //========================================================================================================================

    @Subscribe
    public void onDeploymentMessageResultEvent(DeploymentMessageResultEvent event) {
        // Any result event hides the spinner, whichever deployment or request it belongs to.
        setSupportProgressBarIndeterminateVisibility(false);
    }

    /**
     * The server cancelled this deployment: the user is told, then the screen closes.
     */
    @Subscribe
    public void onDeploymentAbortedEvent(DeploymentAbortedEvent event) {
        // Cancellations of other deployments are ignored; this one closes only after the user
        // dismisses the dialog.
        if (event.getDeploymentId() == mCurrentDeploymentId) {
            showAlertDialog(0, R.string.deployment_cancelled_from_server_message, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    @Subscribe
    public void onWrongPasswordErrorEvent(WrongPasswordErrorEvent event) {
        showErrorDialogAndLogOffUser(R.string.deployment_error_wrong_password);
    }

    @Subscribe
    public void onUserDeactivatedErrorEvent(UserDeactivatedErrorEvent event) {
        showErrorDialogAndLogOffUser(R.string.deployment_error_user_deactivated);
    }

    @Subscribe
    public void onPasswordChangeRequiredErrorEvent(PasswordChangeRequiredErrorEvent event) {
        showErrorDialogAndLogOffUser(R.string.deployment_error_password_change_required);
    }

    @Subscribe
    public void onTooManyLoginAttemptsErrorEvent(TooManyLoginAttemptsErrorEvent event) {
        showErrorDialogAndLogOffUser(R.string.deployment_error_too_many_login_attempts);
    }

    @Subscribe
    public void onClearActivityStackToHomeActivityEvent(ClearActivityStackToHomeActivityEvent event) {
        // Closes the screen without a dialog, whatever deployment it shows.
        finish();
    }

    private void showErrorDialogAndLogOffUser(int messageResId) {
        showAlertDialog(0, messageResId, new Runnable() {
            @Override
            public void run() {
                // logOff(true) waits until the dialog is dismissed.
                logOff(true);
            }
        });
    }
}
