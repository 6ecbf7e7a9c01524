/*
 * Shows the closing questionnaire for a deployment (diagnosis text, mileage, breakdown type and
 * five yes/no questions) and sends the resulting messages. Intent extras read in onCreate and
 * afterViews choose a mode. See-answers mode fills locked views from the deployment's stored
 * questionnaire; otherwise editable question items are built, and the submit button opens a
 * confirmation dialog. On confirmation, isValid gates updateDeployment, which sends messages
 * through updateCurrentDeployment in a fixed order set by the abortion and further-work flags. The
 * activity then either returns RESULT_OK or opens the home activity. addQuestionToMessage and
 * displayAnswers both rely on the array from buildQuestions being in the order of the QUESTION_
 * index constants.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.ClearActivityStackEvent;
import eu.calvidor.m24wsapp.model.DeploymentBreakdownCode;
import eu.calvidor.m24wsapp.model.DeploymentCancelCode;
import eu.calvidor.m24wsapp.model.DeploymentQuestion;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFinishedMessage;
import eu.calvidor.m24wsapp.model.messages.GeneralBreakdownMessage;
import eu.calvidor.m24wsapp.model.messages.QuestionnaireMessage;
import eu.calvidor.m24wsapp.model.messages.WorkCompletedMessage;
import eu.calvidor.m24wsapp.ui.adapters.LocalizedArrayAdapter;
import eu.calvidor.m24wsapp.ui.widgets.DeploymentQuestionItem;
import eu.calvidor.m24wsapp.ui.widgets.DeploymentQuestionItem_;
import eu.calvidor.m24wsapp.utils.SharedPreferencesManager;

import fr.obrerex.logs.LogObreRex;
import fr.obrerex.utils.NumberInputFilter;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_deployment_closing_questions)
public class DeploymentClosingQuestionsActivity
        extends AbstractDeploymentActivity
        implements DeploymentQuestionItem.OnAnswerModifiedListener {
    /**
     * Positions in the array returned by buildQuestions, so reordering that array without changing
     * these values would attach answers to the wrong message fields.
     */
    private static final int QUESTION_RECOVERY_NECESSARY = 0;
    private static final int QUESTION_TEMPORARY_REPAIR = 1;
    private static final int QUESTION_CLAIMED_VIA_WARRANTY = 2;
    private static final int QUESTION_CLAIMED_VIA_WRV = 3;
    private static final int QUESTION_POSSIBLE_CRITICAL_IMPACT = 4;

    @ViewById(R.id.activity_deployment_closing_questions_list_layout)
    protected LinearLayout mQuestionsListLayout;

    @ViewById(R.id.activity_deployment_closing_questions_diagnosis_information_label)
    protected TextView mDiagnosisInformationLabel;
    @ViewById(R.id.activity_deployment_closing_questions_diagnosis_information_edit)
    protected EditText mDiagnosisInformationEdit;

    @ViewById(R.id.activity_deployment_closing_questions_mileage_label)
    protected TextView mMileageLabel;

    @ViewById(R.id.activity_deployment_closing_questions_mileage_edit)
    protected EditText mMileageEdit;

    @ViewById(R.id.activity_deployment_closing_questions_breakdown_type_spinner)
    protected Spinner mBreakdownTypeSpinner;

    @ViewById(R.id.activity_deployment_closing_questions_submit_button)
    protected Button mSubmitButton;
    @ViewById(R.id.activity_deployment_closing_questions_submit_sepearator)
    protected View   mSubmitSeparator;

    /**
     * Null until afterViews or displayAnswers builds it; buildQuestionnaireMessage and isValid
     * iterate it, so they depend on one of those having run.
     */
    private DeploymentQuestion[] mQuestions;

    /**
     * When true, isValid skips every check, the first two questions receive this flag, no
     * mandatory suffix is added to labels, and back navigation is allowed.
     */
    private boolean mAnswersAreOptional;
    private boolean mDisplayAnswersOnly;
    /**
     * Switches updateDeployment to sending an abort then the questionnaire, and sends the
     * confirmed form to the home activity instead of back to the caller.
     */
    private boolean mAbortionMode;
    /**
     * Read only by onBackPressed; it stays false until afterViews sets it.
     */
    private boolean mIsCancellable;
    /**
     * Adds a work-completed and a general-breakdown message ahead of the questionnaire in
     * updateDeployment.
     */
    private boolean mIsFurtherWork;

    /**
     * Stays null when the extra is absent, in which case no WorkCompletedMessage is sent.
     */
    private String mWorkOnSceneCompletedTimestamp;

    @ViewById(R.id.activity_deployment_questions_breakdown_type_value_text)
    protected TextView mBreakdownTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Only the timestamp is read here; the mode flags are read in afterViews, after view
        // injection.
        if (intent != null) {
            if (intent.hasExtra(Constants.EXTRA_WORK_ON_SCENE_COMPLETED_TIMESTAMP)) {
                mWorkOnSceneCompletedTimestamp = intent.getStringExtra(Constants.EXTRA_WORK_ON_SCENE_COMPLETED_TIMESTAMP);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back is swallowed unless cancellable, so in mandatory editing mode the form can only be
        // left through the confirmed submit path.
        if (mIsCancellable) {
            super.onBackPressed();
        }
    }

    @Override
    protected final int getTitleResId() {
        return R.string.action_bar_item_back;
    }

    @AfterViews
    void afterViews() {
        mDiagnosisInformationEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Constants.MAX_FREE_TEXT_EDIT_LENGTH) });
        mMileageEdit.setFilters(new InputFilter[] { new NumberInputFilter(Constants.MILEAGE_EDIT_FIELD_VALIDATION_REGEX) });

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mAbortionMode = extras.getBoolean(Constants.EXTRA_ABORTION_MODE, false);
            mAnswersAreOptional = extras.getBoolean(Constants.EXTRA_OPTIONAL_FORM_INPUT, false);
            mDisplayAnswersOnly = extras.getBoolean(Constants.EXTRA_SEE_ANSWERS_MODE, false);
            mIsFurtherWork = extras.getBoolean(Constants.EXTRA_IS_FURTHER_WORK, false);
        }

        // In mandatory editing mode the title and up navigation are removed as well, matching the
        // blocked back button.
        if (!mDisplayAnswersOnly && !mAnswersAreOptional) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        // Example: optional false with display-only true gives false here, then true on the next
        // check, so viewing stored answers can always be left with back.
        mIsCancellable = mAnswersAreOptional;

        if (mDisplayAnswersOnly) {
            mIsCancellable = true;
        }

        // Configure input boxes
        LocalizedArrayAdapter<DeploymentBreakdownCode> breakdownTypeAdapter;
        // Lists every DeploymentBreakdownCode value in enum order; buildQuestionnaireMessage casts
        // the selected item back to that type.
        breakdownTypeAdapter = new LocalizedArrayAdapter<DeploymentBreakdownCode>(
                this,
                android.R.layout.simple_spinner_item,
                DeploymentBreakdownCode.values());
        breakdownTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBreakdownTypeSpinner.setAdapter(breakdownTypeAdapter);

        if (!mAnswersAreOptional) {
            // The suffix marks exactly the two fields that isValid requires when answers are
            // mandatory.
            mDiagnosisInformationLabel.setText(mDiagnosisInformationLabel.getText().toString() + Constants.MANDATORY_FIELD_SUFFIX);
            mMileageLabel.setText(mMileageLabel.getText().toString() + Constants.MANDATORY_FIELD_SUFFIX);

        }

        // displayAnswers also builds mQuestions itself, so both branches leave the array set.
        if (extras != null && mDisplayAnswersOnly) {
            displayAnswers();
        } else {
            mQuestions = buildQuestions();
            for (DeploymentQuestion question : mQuestions) {
                // The listener is attached before the item is added and given its question.
                DeploymentQuestionItem item = DeploymentQuestionItem_.build(this);
                item.setOnAnswerModifiedListener(this);
                mQuestionsListLayout.addView(item);
                item.setQuestion(question);
            }
            mSubmitButton.setEnabled(true);
        }
    }

    @Click(R.id.activity_deployment_closing_questions_submit_button)
    void onSubmitButtonClick() {
        showConfirmationDialog();
    }

    @AfterTextChange(R.id.activity_deployment_closing_questions_diagnosis_information_edit)
    void afterDiagnosisInformationChanged() {
    }

    @AfterTextChange(R.id.activity_deployment_closing_questions_mileage_edit)
    void afterMileageEditChanged() {
    }

    //=============================================================================================
    // INTERACTION WITH MODEL
    //=============================================================================================

    @Override
    public void onAnswerModified(DeploymentQuestionItem source, Boolean value) {
    }

    /**
     * The first two questions receive the optional flag, while the last three always receive true,
     * whatever the mode.
     */
    private DeploymentQuestion[] buildQuestions() {
        DeploymentQuestion[] questions = {
                new DeploymentQuestion(R.string.deployment_closing_question_recovery_necessary, mAnswersAreOptional),
                new DeploymentQuestion(R.string.deployment_closing_question_temporary_repair, mAnswersAreOptional),
                new DeploymentQuestion(R.string.deployment_closing_question_claimed_via_warranty, true),
                new DeploymentQuestion(R.string.deployment_closing_question_claimed_via_wrv, true),
                new DeploymentQuestion(R.string.deployment_closing_question_possible_critical_impact, true)
        };
        return questions;
    }

    /**
     * In optional mode this always passes. Otherwise the diagnosis text must be non-empty, the
     * mileage must parse as a float, as the message builder reads it, so the "123.45" and
     * ten-digit values that the input filter lets through pass, and every question must be valid.
     */
    protected boolean isValid() {
        if (!mAnswersAreOptional) {
            if (mDiagnosisInformationEdit.getText().toString().length() == 0) {
                return false;
            }

            // The parsed value is discarded; an empty field throws NumberFormatException, so a
            // blank mileage fails validation.
            try {
                Float.parseFloat(mMileageEdit.getText().toString());
            } catch (NumberFormatException e) {
                return false;
            }

            // Each question decides its own validity; the first one that fails stops the check.
            for (DeploymentQuestion question : mQuestions) {
                if (!question.isValid()) {
                    return false;
                }
            }
        }
        return true;
    }

    protected QuestionnaireMessage buildQuestionnaireMessage() {
        // The message is keyed by the current deployment's identifier.
        QuestionnaireMessage questionnaireMessage = new QuestionnaireMessage(mCurrentDeployment
                .getDeploymentIdentifier());

        questionnaireMessage.setMessage(mDiagnosisInformationEdit.getText().toString());
        // In optional mode a blank or unparsable mileage only logs a warning and leaves the
        // odometer unset rather than failing the build.
        try {
            questionnaireMessage.setVehicle1Odometer(Float.parseFloat(mMileageEdit.getText().toString()));
        } catch (NumberFormatException ex) {
            LogObreRex.w("Exception raised during mileage parsing", ex);
        }

        // The loop index doubles as the QUESTION_ constant that selects the field.
        for (int i = 0; i < mQuestions.length; i++) {
            addQuestionToMessage(questionnaireMessage, i);
        }
        DeploymentBreakdownCode breakdownCode = (DeploymentBreakdownCode) mBreakdownTypeSpinner
                .getSelectedItem();
        questionnaireMessage.setBreakdownType(breakdownCode);

        return questionnaireMessage;
    }

    private void addQuestionToMessage(QuestionnaireMessage message, int questionNumber) {
        Boolean value = mQuestions[questionNumber].getValue();
        // An unanswered question leaves its field in the message untouched instead of sending
        // false.
        if (value == null) {
            return;
        }
        // Indexes outside 0 to 4 match no case and change nothing.
        switch (questionNumber) {
            case QUESTION_RECOVERY_NECESSARY:
                message.setRecoveryNecessary(value);
                break;
            case QUESTION_TEMPORARY_REPAIR:
                message.setTemporaryRepair(value);
                break;
            case QUESTION_CLAIMED_VIA_WARRANTY:
                message.setClaimedViaWarranty(value);
                break;
            case QUESTION_CLAIMED_VIA_WRV:
                message.setClaimedViaWrv(value);
                break;
            case QUESTION_POSSIBLE_CRITICAL_IMPACT:
                message.setPossibleCriticalImpact(value);
                break;
        }
    }

    /**
     * The Runnable checks validity only when invoked, so an incomplete form still shows this
     * dialog first and then the reminder alert.
     */
    protected void showConfirmationDialog() {
        showConfirmationDialog(R.string.activity_deployment_closing_questions_confirmation_dialog_title,
                R.string.activity_deployment_closing_questions_confirmation_dialog_message,
                new Runnable() {
                    @Override
                    public void run() {
                        if (isValid()) {
                            // The questionnaire is always included from this path.
                            updateDeployment(true);

                            // Abortion mode leaves through the home activity; otherwise RESULT_OK
                            // returns control to the caller.
                            if (mAbortionMode) {
                                goToJobList();
                            } else {
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            showAnswersNotValidAlert();
                        }
                    }
                },
                null
        );
    }

    private void goToJobList() {
        Intent intent = new Intent(this, HomeActivity_.class);

        // The stored flag is written before the home activity starts. The bus event is posted and
        // this activity then finishes.
        SharedPreferencesManager.getInstance().saveBoolean(this, Constants.EXTRA_DISPLAY_JOB_LIST, true);

        startActivity(intent);

        mBusManager.post(new ClearActivityStackEvent());
        finish();
    }

    @UiThread
    public void showAnswersNotValidAlert() {
        // A title resource of 0 is passed, with only the reminder message text.
        showAlertDialog(0, R.string.activity_deployment_closing_questions_confirmation_reminder, null);
    }

    protected void updateDeployment(boolean withQuestionnaire) {
        AbstractDeploymentMessage message;
        // Abortion order: an aborted message with code OTHER and empty text, then the
        // questionnaire. The questionnaire is sent here regardless of the argument, and no
        // finished message follows.
        if (mAbortionMode) {
            message = new DeploymentAbortedMessage(mCurrentDeploymentId, DeploymentCancelCode.OTHER, "");
            updateCurrentDeployment(message, true);

            message = buildQuestionnaireMessage();
            updateCurrentDeployment(message, true);

        } else {
            // Further-work order: work completed if a timestamp exists, general breakdown, then
            // the questionnaire and the finished message below.
            if (mIsFurtherWork) {
                if (!TextUtils.isEmpty(mWorkOnSceneCompletedTimestamp)) {
                    message = new WorkCompletedMessage(getCurrentDeploymentId(), mWorkOnSceneCompletedTimestamp);
                    updateCurrentDeployment(message, true);
                }
                try {
                    // Pauses the calling thread for 10 ms between sends; an interruption only
                    // prints the stack trace and the sequence continues.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                message = new GeneralBreakdownMessage(mCurrentDeploymentId);
                updateCurrentDeployment(message, true);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (withQuestionnaire) {
                message = buildQuestionnaireMessage();
                updateCurrentDeployment(message, true);
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // In the non-abort path the finished message is always the last one sent.
            message = new DeploymentFinishedMessage(mCurrentDeploymentId);
            updateCurrentDeployment(message, true);
        }
    }

    private void displayAnswers() {
        // May be null; the views are still locked and unanswered questions are still shown.
        QuestionnaireMessage answerData = mCurrentDeployment.getQuestionnaireMessage();

        mDiagnosisInformationEdit.setEnabled(false);
        mDiagnosisInformationEdit.setClickable(false);

        mBreakdownTypeSpinner.setVisibility(View.GONE);
        mBreakdownTextView.setVisibility(View.VISIBLE);

        // TYPE_NULL together with disabling keeps the keyboard from opening on the read-only
        // mileage field.
        mMileageEdit.setInputType(InputType.TYPE_NULL);
        mMileageEdit.setEnabled(false);
        mMileageEdit.setClickable(false);

        mSubmitButton.setVisibility(View.GONE);
        mSubmitSeparator.setVisibility(View.GONE);

        if (answerData != null) {
            String message = answerData.getMessage();
            if (message != null) {
                mDiagnosisInformationEdit.setText(message);
            }

            String mileage = "";
            // An odometer of 0 is shown as an empty field; otherwise the value is truncated to an
            // int, so 12345.6 is displayed as "12345".
            float value = answerData.getVehicle1Odometer();
            if (answerData != null) {
                if (value != 0) {
                    mileage = String.format("%d", (int) answerData.getVehicle1Odometer());
                }

                mMileageEdit.setText(mileage);
            }

            // The spinner is hidden in this mode, so the stored breakdown type is shown as text
            // from its string resource.
            if (answerData.getBreakdownType() != null) {
                mBreakdownTextView.setText(answerData.getBreakdownType().getStringResource());
            }
        }
        mQuestions = buildQuestions();
        for (int i = 0; i < mQuestions.length; i++) {
            DeploymentQuestionItem item = DeploymentQuestionItem_.build(this);
            if (answerData != null) {
                // Uses the same index-to-field mapping as addQuestionToMessage; a null stored
                // answer leaves that question without a value.
                switch (i) {
                    case QUESTION_RECOVERY_NECESSARY:
                        if (answerData.isRecoveryNecessary() != null) {
                            mQuestions[i].setValue(answerData.isRecoveryNecessary());
                        }
                        break;
                    case QUESTION_TEMPORARY_REPAIR:
                        if (answerData.isTemporaryRepair() != null) {
                            mQuestions[i].setValue(answerData.isTemporaryRepair());
                        }
                        break;
                    case QUESTION_CLAIMED_VIA_WARRANTY:
                        if (answerData.isClaimedViaWarranty() != null) {
                            mQuestions[i].setValue(answerData.isClaimedViaWarranty());
                        }
                        break;
                    case QUESTION_CLAIMED_VIA_WRV:
                        if (answerData.isClaimedViaWrv() != null) {
                            mQuestions[i].setValue(answerData.isClaimedViaWrv());
                        }
                        break;
                    case QUESTION_POSSIBLE_CRITICAL_IMPACT:
                        if (answerData.isPossibleCriticalImpact() != null) {
                            mQuestions[i].setValue(answerData.isPossibleCriticalImpact());
                        }
                        break;
                }
            }
            mQuestionsListLayout.addView(item);
            // No answer listener is attached in this mode, and the buttons are made non-clickable
            // after the question is set, so the items only display values.
            item.setQuestion(mQuestions[i]);
            item.setButtonsAsnotClickable();
        }
    }
}
