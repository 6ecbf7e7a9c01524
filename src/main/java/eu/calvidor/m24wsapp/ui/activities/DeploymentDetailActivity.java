package eu.calvidor.m24wsapp.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.DeploymentMessageResultEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdatedEvent;
import eu.calvidor.m24wsapp.events.WebServiceErrorEvent;
import eu.calvidor.m24wsapp.model.messages.DeploymentAcceptedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentReadMessage;
import eu.calvidor.m24wsapp.ui.fragments.DeploymentDetailFragment;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryHeader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

/**
 * Shows one deployment with accept and reject actions. In read-only mode the actions are hidden.
 */
@EActivity(R.layout.activity_deployment_detail)
public class DeploymentDetailActivity
    extends AbstractDeploymentActivity
{

  // =========================================================================
  // Constants
  // =========================================================================

  private static final int REJECT_DEPLOYMENT_REQUEST_CODE = 18418;

  // =========================================================================
  // Attributes
  // =========================================================================

  @FragmentById(R.id.activity_deployment_detail_fragment)
  protected DeploymentDetailFragment mDeploymentDetailFragment;

  @ViewById(R.id.activity_deployment_detail_header)
  protected DeploymentSummaryHeader mDeploymentDetailHeader;

  @ViewById(R.id.activity_deployment_detail_reject_button)
  protected Button mRejectDeploymentButton;

  @ViewById(R.id.activity_deployment_detail_accept_button)
  protected Button mAcceptDeploymentButton;

  @ViewById(R.id.activity_deployment_detail_separator)
  protected View mSeparator;

  /**
   * Request id returned when the accept message is sent. Result and error events are compared
   * against it to ignore other requests.
   */
  protected long mAcceptDeploymentRequestId;

  // =========================================================================
  // UI events handlers
  // =========================================================================

  @AfterViews
  protected void afterViews()
  {
    // A missing extra counts as false, so the action buttons are shown.
    boolean isReadOnlyMode = getIntent().getBooleanExtra(Constants.EXTRA_READ_ONLY, false);

    mDeploymentDetailHeader.bind(mCurrentDeployment);
    mDeploymentDetailFragment.updateDeployment(mCurrentDeployment);

    if (isReadOnlyMode)
    {
    	mAcceptDeploymentButton.setVisibility(View.GONE);
    	mRejectDeploymentButton.setVisibility(View.GONE);
    	mSeparator.setVisibility(View.GONE);
    }
    else
    {
    	// The read message is sent only while the deployment is still new.
    	if (mCurrentDeployment.isNew())
    	{
    		// Notify RAMOS that the deployment details has been consulted
    		DeploymentReadMessage deploymentReadMessage = new DeploymentReadMessage(mCurrentDeploymentId);
    		updateCurrentDeployment(deploymentReadMessage, true);
    		mNetworkManager.updateDistanceAndDurationToBreakdownLocation(mCurrentDeploymentId);
    	}

    	// Display action buttons
    	mAcceptDeploymentButton.setVisibility(View.VISIBLE);
    	mRejectDeploymentButton.setVisibility(View.VISIBLE);
    	mSeparator.setVisibility(View.VISIBLE);
    }

    if (mbForceLockedScreen)
    {
    	smLockScreenDisplayed = false;
      logOff(false);
    }
  }

  @Click({ R.id.activity_deployment_detail_accept_button })
  protected void onAcceptDeploymentButtonClick()
  {
	// Disable UI until user has decided if he wants to accept the deployment
    enableUi(false);

    // The buttons stay disabled while the dialog is open. Accepting keeps them disabled; only
    // cancelling re-enables them.
    showConfirmationDialog(R.string.activity_deployment_detail_accept_title, R.string.activity_deployment_detail_accept_message,
        new DialogInterface.OnClickListener()
        {

          @Override
          public void onClick(DialogInterface pDialog, int pWhich)
          {
            acceptDeployment();
          }
        }, null,
        new DialogInterface.OnCancelListener()
        {

          @Override
          public void onCancel(DialogInterface pDialog)
          {
        	// Restore the UI only on cancellation: don't enable immediately the UI or the user can click again on another button
        	enableUi(true);
          }
        });
  }

  @Click({ R.id.activity_deployment_detail_reject_button })
  protected void onRejectButtonClick()
  {
    // User would reject the deployment: go to RejectDeploymentActivity
    Intent intent = new Intent(this, RejectDeploymentActivity_.class);
    startDeploymentActivityForResult(intent, REJECT_DEPLOYMENT_REQUEST_CODE);
  }

  /**
   * Finishes only on RESULT_OK. If the reject screen is cancelled, this screen stays open.
   */
  @OnActivityResult(REJECT_DEPLOYMENT_REQUEST_CODE)
  protected void onRejectDeploymentResult(int pResultCode, Intent pData)
  {
    // Close when deployment has been rejected
    if (pResultCode == RESULT_OK)
    {
      finish();
    }
  }

  // =========================================================================
  // EventBus events handlers
  // =========================================================================

  @Subscribe
  public void onDeploymentUpdatedEvent(DeploymentUpdatedEvent pEvent)
  {
    if (mCurrentDeploymentId == pEvent.getDeploymentId())
    {
      // Update Fragment
      mDeploymentDetailFragment.updateUi();
    }
  }

  @Override
  public void onDeploymentMessageResultEvent(DeploymentMessageResultEvent pEvent)
  {
    // Disable waiting animation
    setSupportProgressBarIndeterminateVisibility(false);

    // Only the accept request with request code "203" is handled. Results for other requests reach
    // no handler here, not even super, but the progress bar is still hidden.
    if ((pEvent.getRequestIdentifier() == mAcceptDeploymentRequestId) && (Constants.REQUEST_CODE_V203.equals(pEvent.getRequestCode())))
    {
      switch (pEvent.getResponseCode())
      {
        case OTHER_MECHANIC_IS_RESPONSIBLE_FOR_JOB:
          // Notify user deployment has been taken over by a colleague
          notifyJobTakenOverByColleague();
          break;

        case GENERAL:
          // Go to the deployment summary
          goToDeploymentSummaryActivity();
          break;

        default:
          super.onDeploymentMessageResultEvent(pEvent);
          break;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final int getTitleResId()
  {
    return R.string.screen_deployment_details;
  }

  @Subscribe
  public void onNetworkErrorEvent(WebServiceErrorEvent pEvent)
  {
      // Errors for other requests are ignored. Dismissing the dialog closes the screen.
      if (pEvent.getRequestIdentifier() == mAcceptDeploymentRequestId)
      {
          // RAMOS Server is currently not available. Warn user
          showSimpleErrorDialog(R.string.webservice_error_network_error, new DialogInterface.OnCancelListener()
          {
              @Override
              public void onCancel(DialogInterface pDialog)
              {
                  finish();
              }
          });
      }
  }

  // =========================================================================
  // Internal application methods
  // =========================================================================

  /**
   * The current deployment has been taken over by a colleague: notify user with a popup
   */
  private void notifyJobTakenOverByColleague()
  {
    // Keep information and display message
    mCurrentDeployment.setJobTakenOverByColleague();
    // Saved before the dialog, so the takeover is kept even if the user never dismisses it.
    mDataManager.saveDeployments();

    showSimpleErrorDialog(R.string.activity_deployment_detail_accept_error, new DialogInterface.OnCancelListener()
    {

      @Override
      public void onCancel(DialogInterface dialog)
      {
        finish();
      }
    });
  }

  /**
   * User accepted the deployment: save the information and send the message
   */
  private void acceptDeployment()
  {
    setSupportProgressBarIndeterminateVisibility(true);
    enableUi(false);

    // First save user decision in the current deployment then send message to RAMOS server
    DeploymentAcceptedMessage deploymentAcceptedMessage = new DeploymentAcceptedMessage(mCurrentDeploymentId);
    // The buttons stay disabled after this; the response decides the next screen.
    mAcceptDeploymentRequestId = updateCurrentDeployment(deploymentAcceptedMessage, false);
  }

  /**
   * Set State of UI to Enabled/Disabled
   */
  private void enableUi(boolean pIsEnabled)
  {
	// Only the buttons change state; the separator is left as it is.
	mAcceptDeploymentButton.setEnabled(pIsEnabled);
    mRejectDeploymentButton.setEnabled(pIsEnabled);
  }

}
