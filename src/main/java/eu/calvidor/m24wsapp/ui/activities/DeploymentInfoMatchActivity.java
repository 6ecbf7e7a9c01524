/*
 * Binds the current deployment into the summary header once views exist, then turns each button
 * into a single deployment message. Yes sends an information-match message and no sends a
 * do-not-match message, both through updateCurrentDeployment with the flag set to true, after
 * which the screen closes.
 */
package eu.calvidor.m24wsapp.ui.activities;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.messages.InformationDoNotMatchMessage;
import eu.calvidor.m24wsapp.model.messages.InformationMatchMessage;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryHeader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Asks on site whether the vehicle matches the deployment's information. A mismatch blocks the
 * deployment.
 */
@EActivity(R.layout.activity_deployment_info_match)
public class DeploymentInfoMatchActivity extends AbstractDeploymentActivity {

    @ViewById(R.id.activity_deployment_info_match_header)
    protected DeploymentSummaryHeader mDeploymentHeader;

    @Override
    protected final int getTitleResId() {
        return R.string.screen_deployment_info_match;
    }

    @AfterViews
    void afterViews() {
        mDeploymentHeader.bind(mCurrentDeployment);
    }

    @Click(R.id.activity_deployment_info_match_yes_button)
    void onMatchButtonClick() {
        updateCurrentDeployment(new InformationMatchMessage(mCurrentDeploymentId), true);
        // finish() follows the update call directly, so the screen closes without waiting for any
        // reply to the message.
        finish();
    }

    @Click(R.id.activity_deployment_info_match_no_button)
    void onNoMatchButtonClick() {
        updateCurrentDeployment(new InformationDoNotMatchMessage(mCurrentDeploymentId), true);
        finish();
    }
}
