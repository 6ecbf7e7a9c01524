package eu.calvidor.m24wsapp.ui.activities;

import android.content.Intent;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.messages.DefiniteEndOfRepairMessage;
import eu.calvidor.m24wsapp.model.messages.WorkCompletedMessage;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Closes the work on scene, completed at the EXTRA_WORK_ON_SCENE_COMPLETED_TIMESTAMP time. A
 * finished repair is reported as work completed and definite end of repair, then the mandatory
 * questionnaire follows. Further work goes through the call-M24 screen, which hands the time on to
 * the questionnaire.
 */
@EActivity(R.layout.activity_deployment_closing)
public class DeploymentClosingActivity extends AbstractDeploymentActivity {

    @Override
    protected final int getTitleResId() {
        return R.string.screen_deployment_closing;
    }

    private String getWorkOnSceneCompletedTimestamp() {
        return getIntent().getStringExtra(Constants.EXTRA_WORK_ON_SCENE_COMPLETED_TIMESTAMP);
    }

    @Click(R.id.activity_deployment_closing_repair_finished_button)
    void onRepairFinishedButtonClick() {
        updateCurrentDeployment(new WorkCompletedMessage(mCurrentDeploymentId, getWorkOnSceneCompletedTimestamp()), true);
        updateCurrentDeployment(new DefiniteEndOfRepairMessage(mCurrentDeploymentId), true);

        startDeploymentActivity(new Intent(this, DeploymentClosingQuestionsActivity_.class));
        finish();
    }

    @Click(R.id.activity_deployment_closing_further_work_button)
    void onFurtherWorkButtonClick() {
        Intent intent = new Intent(this, DeploymentClosingCallM24Activity_.class);
        intent.putExtra(Constants.EXTRA_ABORTION_MODE, false);
        intent.putExtra(Constants.EXTRA_IS_CANCELLABLE, true);
        intent.putExtra(Constants.EXTRA_OPTIONAL_FORM_INPUT, true);
        intent.putExtra(Constants.EXTRA_IS_FURTHER_WORK, true);
        intent.putExtra(Constants.EXTRA_WORK_ON_SCENE_COMPLETED_TIMESTAMP, getWorkOnSceneCompletedTimestamp());
        startDeploymentActivity(intent);
        finish();
    }
}
