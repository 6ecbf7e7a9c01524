/*
 * Drives the summary screen for one deployment: a header bound to the current deployment, a list
 * fed by an adapter, and up to three buttons whose labels, visibility and actions all follow the
 * deployment's status. updateUi maps each status to string resources, and the click handlers
 * switch on the same status to either confirm and record a status message through
 * updateCurrentDeployment or open another deployment screen. Arrival takes two steps: confirming
 * posts a LastKnownLocationRequestEvent on the bus, and the arrival message is built only when the
 * matching response event comes back. updateUi needs the adapter that afterViews creates, and it
 * runs again on every resume and on each update event for this deployment.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.DeploymentUpdatedEvent;
import eu.calvidor.m24wsapp.events.LastKnownLocationRequestEvent;
import eu.calvidor.m24wsapp.events.LastKnownLocationResponseEvent;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.DeploymentStatus;
import eu.calvidor.m24wsapp.model.Destination;
import eu.calvidor.m24wsapp.model.messages.ArrivalAtLocationMessage;
import eu.calvidor.m24wsapp.model.messages.DepartedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedAckMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedReadMessage;
import eu.calvidor.m24wsapp.model.messages.RepairBegunMessage;
import eu.calvidor.m24wsapp.ui.adapters.DeploymentSummaryAdapter;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryHeader;
import eu.calvidor.m24wsapp.utils.IntentUtils;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Summary screen built from the activity_deployment_summary layout; the deployment state, bus,
 * managers and the dialog and navigation helpers it uses come from AbstractDeploymentActivity.
 */
@EActivity(R.layout.activity_deployment_summary)
public class DeploymentSummaryActivity extends AbstractDeploymentActivity {

    @ViewById(R.id.activity_deployment_summary_header)
    protected DeploymentSummaryHeader mDeploymentSummaryHeader;

    @ViewById(R.id.activity_deployment_summary_list)
    protected ListView mDeploymentSummaryList;

    @ViewById(R.id.activity_deployment_summary_positive_button)
    protected Button mDeploymentSummaryPositiveButton;

    @ViewById(R.id.activity_deployment_summary_negative_button)
    protected Button mDeploymentSummaryNegativeButton;

    /**
     * Button that opens the questionnaire answers; updateUi shows it only in finished or aborted
     * statuses.
     */
    @ViewById(R.id.activity_deployment_summary_see_answers_button)
    protected Button mDeploymentSummatySeeQuestionsButton;

    /**
     * Created in afterViews and reused by updateUi, which calls notifyDataSetChanged on it, so it
     * must exist before the first updateUi.
     */
    private DeploymentSummaryAdapter mDeploymentSummaryAdapter;

    /**
     * Routes the adapter's row buttons to the same navigation helpers the status buttons use.
     */
    private final DeploymentSummaryAdapter.Listener mDeploymentSummaryAdapterListener = new DeploymentSummaryAdapter.Listener() {

        @Override
        public void onUpdateEstimatedDateOfRepairButtonClick() {
            // Opened as cancellable here, unlike the forced EDR input that follows a confirmed
            // repair start, which passes false.
            goToUpdateEstimatedDateOfRepairActivity(true);
        }

        @Override
        public void onUpdateArrivalDelayButtonClick() {
            goToUpdateArrivalDelayActivity();
        }

        @Override
        public void onNavigateToBreakdownLocationButtonClick() {
            // Opens turn-by-turn navigation to the breakdown destination; navigateTo does nothing
            // when no last known location is available.
            navigateTo(mCurrentDeployment.getDestination());
        }
    };

    /**
     * Re-enables the UI when a confirmation dialog closes: showConfirmationDialog calls it after
     * either button as well as on cancel.
     */
    protected final DialogInterface.OnCancelListener mDismissListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface pDialog) {
            enableUi(true);
        }
    };

    /**
     * Turns on the action bar home action and the M24 action bar item before AndroidAnnotations
     * injects the views.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setActionBarHomeAction(true);
        showM24ActionBarItem(true);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.screen_deployment_summary;
    }

    /**
     * Runs once the injected views exist, which AndroidAnnotations does during onCreate, so the
     * adapter and header listener are ready before onResume calls updateUi.
     */
    @AfterViews
    protected void afterViews() {

        // When the deployment still owes acknowledgements of a cancellation, both are recorded in
        // order: first the read message, then the ack.
        if (mCurrentDeployment.hasToSendDeployementCanceledReadAndAcked()) {
            DeploymentAbortedReadMessage abortedReadMessage = new DeploymentAbortedReadMessage(
                    mCurrentDeployment.getDeploymentIdentifier());
            updateCurrentDeployment(abortedReadMessage, true);
            DeploymentAbortedAckMessage abortedAckedMesage = new DeploymentAbortedAckMessage(
                    mCurrentDeployment.getDeploymentIdentifier());
            updateCurrentDeployment(abortedAckedMesage, true);
        }

        // If there is no distance or duration information for this deployment request it
        if (mCurrentDeployment.getDistanceToBreakdownLocation() < 0) {
            mNetworkManager.updateDistanceAndDurationToBreakdownLocation(mCurrentDeploymentId);
        }

        // The deployment and listener are set on the adapter before it is attached to the list, so
        // the first rows it draws already have data and click callbacks.
        mDeploymentSummaryAdapter = new DeploymentSummaryAdapter(this);
        mDeploymentSummaryAdapter.setDeployment(mCurrentDeployment);
        mDeploymentSummaryAdapter.setListener(mDeploymentSummaryAdapterListener);
        mDeploymentSummaryList.setAdapter(mDeploymentSummaryAdapter);

        mDeploymentSummaryHeader.bind(mCurrentDeployment);
        // Each header button opens a further screen for the same deployment through
        // startDeploymentActivity; the pDeployment argument is not used.
        mDeploymentSummaryHeader.setListener(new DeploymentSummaryHeader.Listener() {
            @Override
            public void onPicturesButtonClick(Deployment pDeployment) {
                Intent picturesActivityIntent = new Intent(DeploymentSummaryActivity.this,
                        DeploymentPicturesActivity_.class);
                DeploymentSummaryActivity.this.startDeploymentActivity(picturesActivityIntent);
            }

            @Override
            public void onMessagesButtonClick(Deployment pDeployment) {
                Intent messengerActivityIntent = new Intent(DeploymentSummaryActivity.this, MessengerActivity_.class);
                DeploymentSummaryActivity.this.startDeploymentActivity(messengerActivityIntent);
            }

            @Override
            public void onInfoButtonClick(Deployment pDeployment) {
                Intent detailActivityIntent = new Intent(DeploymentSummaryActivity.this,
                        DeploymentDetailActivity_.class);
                // Opens the detail screen in read-only mode, since it is reached from the summary
                // rather than from acceptance.
                detailActivityIntent.putExtra(Constants.EXTRA_READ_ONLY, true);
                DeploymentSummaryActivity.this.startDeploymentActivity(detailActivityIntent);
            }
        });

        // When the screen was opened in forced lock mode, the static lock-screen flag is cleared
        // and logOff(false) is called right after the views are set up.
        if (mbForceLockedScreen) {
            smLockScreenDisplayed = false;
            logOff(false);
        }
    }

    /**
     * Refreshing here means status changes made in child screens show up as soon as the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    /**
     * Moves the deployment one step forward based on its current status. JOB_FINISHED and
     * FURTHER_WORK_TO_BE_CARRIED_OUT have no case, so a click in those statuses does nothing;
     * updateUi hides this button in them.
     */
    @Click(R.id.activity_deployment_summary_positive_button)
    protected void onPositiveButtonClick() {

        switch (mCurrentDeployment.getStatus()) {
            case STATUS_ACCEPTED:
                confirmAndSendDepartForBreakdownLocationMessage();
                break;

            case STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION:
                confirmAndSendArrivedAtBreakdownLocationMessage();
                break;

            case STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION:
                goToDeploymentInfoMatchActivity();
                break;

            case STATUS_INFORMATION_MATCH:
                confirmAndSendRepairBegunMessage();
                break;

            // Both REPAIRS_BEGUN and WORK_ON_SCENE_COMPLETED open the closing screen, each time
            // stamped with the moment of the click.
            case STATUS_REPAIRS_BEGUN:
                goToDeploymentClosingActivity();
                break;

            case STATUS_WORK_ON_SCENE_COMPLETED:
                goToDeploymentClosingActivity();
                break;

            case STATUS_BLOCKED:
            case STATUS_CANCELLED_FROM_SERVER:
            case STATUS_REJECTED:
            case STATUS_TAKEN_OVER_BY_COLLEAGUE:
            case STATUS_ABORTED:
                finish();
                break;
        }
    }

    /**
     * Offers the way out of the current step: before arrival the deployment is aborted with the
     * reject screen, after arrival abortDeploymentAfterDTA is used, at INFORMATION_MATCH the user
     * is sent to the call screen for further work, and in every terminal status the screen just
     * closes.
     */
    @Click(R.id.activity_deployment_summary_negative_button)
    protected void onNegativeButtonClick() {
        switch (mCurrentDeployment.getStatus()) {
            case STATUS_ACCEPTED:
                abortDeploymentBeforeDTA();
                break;

            case STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION:
                abortDeploymentBeforeDTA();
                break;

            case STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION:
                abortDeploymentAfterDTA();
                break;

            case STATUS_INFORMATION_MATCH:
                repairOnSceneNotPossible();
                break;

            case STATUS_REPAIRS_BEGUN:
                abortDeploymentAfterDTA();
                break;

            case STATUS_WORK_ON_SCENE_COMPLETED:
                abortDeploymentAfterDTA();
                break;

            case STATUS_BLOCKED:
            case STATUS_CANCELLED_FROM_SERVER:
            case STATUS_REJECTED:
            case STATUS_TAKEN_OVER_BY_COLLEAGUE:
            case STATUS_ABORTED:
            case STATUS_JOB_FINISHED:
            case STATUS_FURTHER_WORK_TO_BE_CARRIED_OUT:
                finish();
                break;
        }
    }

    /**
     * Mirrors the visibility rule in updateUi: for ABORTED the answers open only when a
     * questionnaire message exists, while finished deployments always have the answers screen.
     */
    @Click(R.id.activity_deployment_summary_see_answers_button)
    protected void onSeeAnswersButtonClick() {
        switch (mCurrentDeployment.getStatus()) {
            case STATUS_ABORTED:
                if (mCurrentDeployment.getQuestionnaireMessage() != null) {
                    goToQuestionnaireAnswersActivity();
                }
                break;

            case STATUS_JOB_FINISHED:
            case STATUS_FURTHER_WORK_TO_BE_CARRIED_OUT:
                goToQuestionnaireAnswersActivity();
                break;
        }
    }

    /**
     * Update the UI by setting DeploymentSummaryHeader and Buttons content.
     */
    private void updateUi() {

        // The header is rebound and the list refreshed each time, because callers reach this after
        // the current deployment has changed.
        mDeploymentSummaryHeader.bind(mCurrentDeployment);
        mDeploymentSummaryAdapter.notifyDataSetChanged();

        // A value of 0 means the button is hidden; generated Android resource ids are always
        // positive, so the later checks for > 0 tell a chosen label apart from none.
        int positiveButtonResource = 0;
        int negativeButtonResource = 0;
        int seeQuestionButtonResource = 0;

        switch (mCurrentDeployment.getStatus()) {
            case STATUS_ACCEPTED:
                positiveButtonResource = R.string.status_accepted_positive_button;
                negativeButtonResource = R.string.status_accepted_negative_button;
                break;

            case STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION:
                positiveButtonResource = R.string.status_departure_positive_button;
                negativeButtonResource = R.string.status_departure_negative_button;
                break;

            case STATUS_ARRIVAL_AT_BREAKDOWN_LOCATION:
                positiveButtonResource = R.string.status_arrival_positive_button;
                negativeButtonResource = R.string.status_arrival_negative_button;
                break;

            case STATUS_INFORMATION_MATCH:
                positiveButtonResource = R.string.status_information_match_positive_button;
                negativeButtonResource = R.string.status_information_match_negative_button;
                break;

            case STATUS_REPAIRS_BEGUN:
                positiveButtonResource = R.string.status_repair_match_positive_button;
                negativeButtonResource = R.string.status_repair_match_negative_button;
                break;

            case STATUS_WORK_ON_SCENE_COMPLETED:
                positiveButtonResource = R.string.status_work_completed_match_positive_button;
                negativeButtonResource = R.string.status_work_completed_match_negative_button;
                break;

            // Terminal statuses show only the negative button, which reuses the finished label and
            // closes the screen when clicked.
            case STATUS_BLOCKED:
            case STATUS_CANCELLED_FROM_SERVER:
            case STATUS_REJECTED:
            case STATUS_TAKEN_OVER_BY_COLLEAGUE:
                negativeButtonResource = R.string.status_work_finished_match_positive_button;
                break;

            // For example, an ABORTED deployment with no questionnaire message ends with
            // negativeButtonResource set and the other two at 0, so only the negative button stays
            // visible.
            case STATUS_ABORTED:
                negativeButtonResource = R.string.status_work_finished_match_positive_button;
                if (mCurrentDeployment.getQuestionnaireMessage() != null) {
                    seeQuestionButtonResource = R.string.status_work_finished_access_answers;
                }
                break;

            case STATUS_JOB_FINISHED:
            case STATUS_FURTHER_WORK_TO_BE_CARRIED_OUT:
                seeQuestionButtonResource = R.string.status_work_finished_access_answers;
                negativeButtonResource = R.string.status_work_finished_match_positive_button;
                break;

        }

        if (positiveButtonResource > 0) {
            mDeploymentSummaryPositiveButton.setText(positiveButtonResource);
            mDeploymentSummaryPositiveButton.setVisibility(View.VISIBLE);
        }
        else {
            mDeploymentSummaryPositiveButton.setVisibility(View.GONE);
        }

        if (negativeButtonResource > 0) {
            mDeploymentSummaryNegativeButton.setText(negativeButtonResource);
            mDeploymentSummaryNegativeButton.setVisibility(View.VISIBLE);
        }
        else {
            mDeploymentSummaryNegativeButton.setVisibility(View.GONE);
        }

        if (seeQuestionButtonResource > 0) {
            mDeploymentSummatySeeQuestionsButton.setText(seeQuestionButtonResource);
            mDeploymentSummatySeeQuestionsButton.setVisibility(View.VISIBLE);
        }
        else {
            mDeploymentSummatySeeQuestionsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Disables or enables the header, list, positive and negative buttons together while a
     * confirmation dialog is open, so a second tap cannot start another status change.
     */
    private void enableUi(boolean pEnabled) {
        mDeploymentSummaryHeader.setEnabled(pEnabled);
        mDeploymentSummaryList.setEnabled(pEnabled);
        mDeploymentSummaryPositiveButton.setEnabled(pEnabled);
        mDeploymentSummaryNegativeButton.setEnabled(pEnabled);
    }

    /**
     * Reuses the reject screen in abortion mode and starts it for a result instead of a plain
     * start.
     */
    private void abortDeploymentBeforeDTA() {
        Intent abortDeploymentActivityIntent = new Intent(this, RejectDeploymentActivity_.class);
        abortDeploymentActivityIntent.putExtra(Constants.EXTRA_ABORTION_MODE, true);
        startDeploymentActivityForResult(abortDeploymentActivityIntent);
    }

    /**
     * Opens the call screen as a further-work step rather than an abortion, and makes it
     * cancellable with optional form input.
     */
    private void repairOnSceneNotPossible() {
        Intent callM24ActivityIntent = new Intent(this, DeploymentClosingCallM24Activity_.class);
        callM24ActivityIntent.putExtra(Constants.EXTRA_ABORTION_MODE, false);
        callM24ActivityIntent.putExtra(Constants.EXTRA_IS_CANCELLABLE, true);
        callM24ActivityIntent.putExtra(Constants.EXTRA_OPTIONAL_FORM_INPUT, true);
        callM24ActivityIntent.putExtra(Constants.EXTRA_IS_FURTHER_WORK, true);
        startDeploymentActivity(callM24ActivityIntent);
    }

    /**
     * Needs a current position as the route start; if the location manager has none, no navigation
     * intent is sent.
     */
    private void navigateTo(Destination pDestination) {
        Location currentLocation = mLocationManager.getLastKnownLocation();
        if (currentLocation != null) {
            IntentUtils.navigate(this, currentLocation.getLatitude(), currentLocation.getLongitude(),
                    pDestination.getLatitude(), pDestination.getLongitude());
        }
    }

    private void confirmAndSendDepartForBreakdownLocationMessage() {
        // The UI is disabled while the confirmation dialog is open. Closing the dialog, by either
        // button or by cancelling, re-enables it through mDismissListener.
        enableUi(false);
        showConfirmationDialog(R.string.activity_deployment_summary_departure_confirm_title,
                R.string.activity_deployment_summary_departure_confirm_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The status message is recorded before updateUi runs, so the buttons
                        // switch straight to the departure labels; tracking starts here and stops
                        // again when arrival is recorded.
                        DepartedMessage message = new DepartedMessage(getCurrentDeploymentId());
                        updateCurrentDeployment(message, true);
                        startTrackingLocationOnCurrentDeployment();
                        updateUi();
                    }
                }, null, mDismissListener);
    }

    private void goToUpdateArrivalDelayActivity() {
        Intent arrivalDelayActivityIntent = new Intent(this, UpdateArrivalDelayActivity_.class);
        startDeploymentActivity(arrivalDelayActivityIntent);
    }

    /**
     * Confirming does not record arrival at once; it first requests a position, and
     * onLastKnownLocationResponseEvent completes the step.
     */
    private void confirmAndSendArrivedAtBreakdownLocationMessage() {
        enableUi(false);
        showConfirmationDialog(R.string.activity_deployment_summary_arrival_confirm_title,
                R.string.activity_deployment_summary_arrival_confirm_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        sendArrivedAtBreakdownLocationMessage();
                    }
                }, null, mDismissListener);
    }

    private void goToDeploymentInfoMatchActivity() {
        Intent infoMatchActivityIntent = new Intent(this, DeploymentInfoMatchActivity_.class);
        startDeploymentActivity(infoMatchActivityIntent);
    }

    /**
     * After confirmation the repair-begun message is recorded, this screen closes, and the
     * estimated date of repair must be entered in a non-cancellable screen.
     */
    private void confirmAndSendRepairBegunMessage() {
        enableUi(false);
        showConfirmationDialog(R.string.activity_deployment_summary_repair_confirm_title,
                R.string.activity_deployment_summary_repair_confirm_message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface pDialog, int pWhich) {
                        RepairBegunMessage message = new RepairBegunMessage(getCurrentDeploymentId());
                        updateCurrentDeployment(message, true);
                        // The summary is finished before the EDR screen starts, so leaving that
                        // screen does not return here.
                        finish();
                        goToUpdateEstimatedDateOfRepairActivity(false);
                    }
                }, null, mDismissListener);
    }

    /**
     * The cancellable flag is passed on to the EDR screen as EXTRA_IS_CANCELLABLE.
     */
    private void goToUpdateEstimatedDateOfRepairActivity(boolean cancellable) {
        Intent deploymentEdrActivityIntent = new Intent(this, DeploymentEDRInputActivity_.class);
        deploymentEdrActivityIntent.putExtra(Constants.EXTRA_IS_CANCELLABLE, cancellable);
        startDeploymentActivity(deploymentEdrActivityIntent);
    }

    /**
     * The work-on-scene completion time is taken as the current UTC time in ISO 8601 when the user
     * taps, not when the closing screen is submitted.
     */
    private void goToDeploymentClosingActivity() {
        Intent deploymentClosingActivityIntent = new Intent(this, DeploymentClosingActivity_.class);
        deploymentClosingActivityIntent.putExtra(Constants.EXTRA_WORK_ON_SCENE_COMPLETED_TIMESTAMP,
                Iso8601Util.nowUTC());
        startDeploymentActivity(deploymentClosingActivityIntent);
    }

    /**
     * The request carries this activity's local class name as client id, so only the response
     * meant for this screen is handled below.
     */
    protected void sendArrivedAtBreakdownLocationMessage() {
        mBusManager.post(new LastKnownLocationRequestEvent(getCurrentDeploymentId(), getLocalClassName()));
    }

    private void goToQuestionnaireAnswersActivity() {
        final Intent intent = new Intent(this, DeploymentClosingQuestionsActivity_.class);
        intent.putExtra(Constants.EXTRA_SEE_ANSWERS_MODE, true);

        // The questionnaire form input is optional only when the deployment has no DER
        intent.putExtra(Constants.EXTRA_OPTIONAL_FORM_INPUT, !mCurrentDeployment.isHasDER());

        startDeploymentActivity(intent);
    }

    /**
     * Completes the arrival step once the location reply for this screen arrives.
     */
    @Subscribe
    public void onLastKnownLocationResponseEvent(LastKnownLocationResponseEvent pEvent) {
        if (pEvent.isClientId(getLocalClassName())) {
            final Location lastKnownLocation = pEvent.getLastKnownLocation();
            // When no location is known, the arrival is still sent, with latitude and longitude of
            // 0.0.
            double latitude = 0.0d;
            double longitude = 0.0d;
            if (lastKnownLocation != null) {
                latitude = lastKnownLocation.getLatitude();
                longitude = lastKnownLocation.getLongitude();
            }

            // Only a deployment still in DEPARTURE status gets an arrival message, so a repeated
            // or late response after arrival has been recorded does not send it twice.
            if (DeploymentStatus.STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION.equals(mCurrentDeployment.getStatus())) {
                ArrivalAtLocationMessage message = new ArrivalAtLocationMessage(getCurrentDeploymentId(), latitude,
                        longitude);
                updateCurrentDeployment(message, true);
                // Stops the location tracking that started when departure was confirmed, then
                // refreshes the buttons for the arrival status.
                stopTrackingLocationOnCurrentDeployment();
                updateUi();
            }
        }
    }

    /**
     * Refreshes the screen only when the updated deployment is the one being shown; updates for
     * other deployments are ignored.
     */
    @Subscribe
    public void onDeploymentUpdatedEvent(DeploymentUpdatedEvent pEvent) {
        if (mCurrentDeploymentId == pEvent.getDeploymentId()) {
            updateUi();
        }
    }
}
