package eu.calvidor.m24wsapp.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.Duration;
import eu.calvidor.m24wsapp.model.messages.EstimatedDateOfRepairMessage;
import eu.calvidor.m24wsapp.ui.adapters.LocalizedArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Lets the user enter the estimated duration of repair of the current deployment.
 */
@EActivity(R.layout.activity_deployment_edr)
public class DeploymentEDRInputActivity
        extends AbstractDeploymentActivity {

  /**
   * Fixed, non-empty list of spinner entries. getEDR returns the selected entry's toLong() value.
   */
  private static final Duration[] ALLOWED_DURATIONS =
          new Duration[]{
                  new Duration(15),
                  new Duration(30),
                  new Duration(45),
                  new Duration(60),
                  new Duration(90),
                  new Duration(120),
                  new Duration(180),
                  new Duration(240)
          };

  @ViewById(R.id.activity_deployment_edr_duration_spinner)
  protected Spinner mDurationSpinner;

  @ViewById(R.id.activity_deployment_edr_submit_button)
  protected Button mSubmitButton;

  @ViewById(R.id.activity_deployment_edr_abort_button)
  protected Button mAbortButton;

  private final AdapterView.OnItemSelectedListener mDurationSpinnerListener =
          new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> pParent, final View pView, final int pPosition, final long pId) {
              // Every entry is a real duration, the first one (15 minutes) included, so any
              // selected position counts as a choice.
              if (pPosition != AdapterView.INVALID_POSITION) {
                mSpinnerSelected = true;
              } else {
                mSpinnerSelected = false;
              }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> pParent) {
              mSpinnerSelected = false;
            }

          };

    /* flag telling if the user can leave this screen with the back button or not*/
  private boolean mIsCancellable = true;

  private boolean mSpinnerSelected = false;

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
  }

  @Override
  protected final int getTitleResId() {
    return R.string.screen_deployment_summary;
  }

  @AfterViews
  void afterViews() {

    // Defaults to true when the extra is absent. When false, the back key is ignored.
    mIsCancellable = getIntent().getBooleanExtra(Constants.EXTRA_IS_CANCELLABLE, true);

    // initialize the Spinner
    final LocalizedArrayAdapter<Duration> lDurationsAdapter =
            new LocalizedArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_item,
                    ALLOWED_DURATIONS);
    lDurationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    mDurationSpinner.setAdapter(lDurationsAdapter);

    // Set after the adapter so the initial selection is reported through this listener.
    mDurationSpinner.setOnItemSelectedListener(mDurationSpinnerListener);

    // log off so the user will have to sign in again
    if (mbForceLockedScreen) {

      // don't display the lock-screen
      smLockScreenDisplayed = false;

      logOff(false);
    }

  }

  @Override
  public void onBackPressed() {

    // A non-cancellable screen swallows back presses, leaving submit or abort as the only ways
    // out.
    if (mIsCancellable)
      super.onBackPressed();
  }

  @Click(R.id.activity_deployment_edr_submit_button)
  void onSubmitClicked() {

    if (mSpinnerSelected){
      // show a confirmation dialog
      this.showConfirmationDialog();
    } else {
      // inform the user he hasn't selected a value
      this.showSelectAValueDialog();
    }
  }

  @Click(R.id.activity_deployment_edr_abort_button)
  void onAbortClicked() {

    // abort the deployment
    this.abortDeploymentAfterDTA();
  }

  /**
   * Convenience function used to get the EDR, expressed in minutes, according to the value selected
   * by the user in the spinner.
   *
   * @return The EDR, expressed in minutes.
   */
  protected long getEDR() {
    // The adapter is never empty, so a selected item always exists here.
    Duration selectedDuration = (Duration)mDurationSpinner.getSelectedItem();
    return selectedDuration.toLong();
  }

  /**
   * Convenience function used to update the current Deployment's EDR.
   *
   * @param pEstimatedDurationOfRepair The EDR to set.
   */
  protected void updateCurrentDeploymentEDR(final long pEstimatedDurationOfRepair)
  {
    // create and send the message
    final EstimatedDateOfRepairMessage lEstimatedDateOfRepairMessage =
            new EstimatedDateOfRepairMessage(mCurrentDeployment.getDeploymentIdentifier(), pEstimatedDurationOfRepair);
    updateCurrentDeployment(lEstimatedDateOfRepairMessage, true);
  }

  protected void showConfirmationDialog(){
    showConfirmationDialog(
            0,
            R.string.activity_deployment_edr_confirmation_dialog_title,
            new Runnable() {

              @Override
              public void run() {
                // Read before the update is sent, because the update may change the deployment.
                // Only the earlier state decides where to navigate next.
                final boolean lWasStatusRepairBegunBeforeEDR = mCurrentDeployment.isRepairBegunBeforeEDR();

                // compute user selected delay
                final long lEstimatedDurationOfRepair = getEDR();

                // update the current Deployment
                updateCurrentDeploymentEDR(lEstimatedDurationOfRepair);

                // close this activity and go to a place depending on the deployment status
                if (lWasStatusRepairBegunBeforeEDR){
                  goToDeploymentSummaryActivity();
                } else {
                  finish();
                }
              }
            },
            null/*no cancel Runnable*/);
  }

  protected void showSelectAValueDialog(){
    showAlertDialog(
            0,
            R.string.activity_deployment_edr_duration_alert);
  }

}
