package eu.calvidor.m24wsapp.ui.activities;

import android.content.Intent;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Asks the mechanic to call the M24 service before the closing questionnaire, which gets the
 * extras this screen was given. Back is ignored unless EXTRA_IS_CANCELLABLE is true.
 */
@EActivity(R.layout.activity_deployment_closing_call_m24)
public class DeploymentClosingCallM24Activity extends AbstractDeploymentActivity {

    @Override
    protected final int getTitleResId() {
        return R.string.screen_deployment_closing;
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(Constants.EXTRA_IS_CANCELLABLE, false)) {
            super.onBackPressed();
        }
    }

    @Click(R.id.activity_deployment_closing_call_m24_call_button)
    void onCallButtonClick() {
        // The questionnaire is started first, so the call opens above it and the questionnaire is
        // shown once the call ends.
        Intent intent = new Intent(this, DeploymentClosingQuestionsActivity_.class);
        intent.putExtras(getIntent());
        startDeploymentActivity(intent);
        callM24Service();
        finish();
    }
}
