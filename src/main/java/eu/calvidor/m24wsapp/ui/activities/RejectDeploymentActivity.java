/*
 * The screen runs in one of two modes, read once from the intent. The mode decides the title and
 * which code enum fills the spinner, and the submit click branches on the same mode, so the cast
 * of the selected item matches the adapter's values. Both modes send a message for
 * mCurrentDeploymentId built from the chosen code and the free text, then leave the screen in
 * different ways.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.DeploymentCancelCode;
import eu.calvidor.m24wsapp.model.DeploymentRefusalCode;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentRejectedMessage;
import eu.calvidor.m24wsapp.ui.adapters.LocalizedArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Rejects a new deployment with a refusal code and a free text, and ends with RESULT_OK. In
 * abortion mode it aborts an accepted deployment with a cancel code instead, stops its location
 * tracking and returns to the job list.
 */
@EActivity(R.layout.activity_reject_deployment)
public class RejectDeploymentActivity extends AbstractDeploymentActivity {

    @ViewById(R.id.activity_reject_deployment_title_text)
    protected TextView mTitleText;

    @ViewById(R.id.activity_reject_deployment_code_spinner)
    protected Spinner mCodeSpinner;

    @ViewById(R.id.activity_reject_deployment_free_text_edit)
    protected EditText mFreeTextEdit;

    @ViewById(R.id.activity_reject_deployment_submit_button)
    protected Button mSubmitButton;

    /**
     * Set in afterViews and read on submit; the adapter and the cast in onSubmitButtonClick only
     * agree while it keeps the same value in between.
     */
    private boolean mAbortionMode;

    @Override
    protected final int getTitleResId() {
        return R.string.screen_deployment_reject;
    }

    @AfterViews
    void afterViews() {
        // A missing extra means reject mode.
        mAbortionMode = getIntent().getBooleanExtra(Constants.EXTRA_ABORTION_MODE, false);

        ArrayAdapter<?> codesAdapter;
        if (mAbortionMode) {
            mTitleText.setText(R.string.activity_reject_deployment_abort_title);
            // values() yields the constants in declaration order, and a spinner starts at position
            // 0, so the first declared code is preselected.
            codesAdapter = new LocalizedArrayAdapter<>(this, android.R.layout.simple_spinner_item, DeploymentCancelCode.values());
        } else {
            mTitleText.setText(R.string.activity_reject_deployment_reject_title);
            codesAdapter = new LocalizedArrayAdapter<>(this, android.R.layout.simple_spinner_item, DeploymentRefusalCode.values());
        }
        // The closed spinner uses the simple item layout, and the open list uses the drop-down
        // layout.
        codesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCodeSpinner.setAdapter(codesAdapter);
    }

    @Click(R.id.activity_reject_deployment_submit_button)
    void onSubmitButtonClick() {
        // The free text is sent exactly as typed, including when empty.
        String freeText = mFreeTextEdit.getText().toString();

        if (mAbortionMode) {
            // The cast holds because afterViews filled the spinner with DeploymentCancelCode
            // values in this mode.
            DeploymentCancelCode cancelCode = (DeploymentCancelCode) mCodeSpinner.getSelectedItem();
            // The message goes out first, then location tracking for this deployment stops and the
            // job list opens, instead of a result going back to the caller.
            updateCurrentDeployment(new DeploymentAbortedMessage(mCurrentDeploymentId, cancelCode, freeText), true);
            stopTrackingLocationOnCurrentDeployment();
            goToHomeActivity(true);
        } else {
            DeploymentRefusalCode refusalCode = (DeploymentRefusalCode) mCodeSpinner.getSelectedItem();
            updateCurrentDeployment(new DeploymentRejectedMessage(mCurrentDeploymentId, refusalCode, freeText), true);
            // RESULT_OK is set before finish so the calling screen receives it in
            // onActivityResult.
            setResult(RESULT_OK);
            finish();
        }
    }
}
