/*
 * Shows one DeploymentQuestion as text with yes and no radio buttons, writes each click straight
 * into the question and then tells an optional listener. setQuestion must come before any click,
 * because setAnswer writes to the stored question. setButtonsAsnotClickable disables both buttons,
 * so no further answers reach the question.
 */
package eu.calvidor.m24wsapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.DeploymentQuestion;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One closing question with its yes and no answers. The answer chosen is written to the
 * question; a mandatory question gets the mandatory suffix.
 */
@EViewGroup(R.layout.widget_deployment_question_item)
public class DeploymentQuestionItem extends LinearLayout {

    /**
     * Called after the question already holds the new value; from the clicks shown, value is TRUE
     * for yes and FALSE for no.
     */
    public interface OnAnswerModifiedListener {
        void onAnswerModified(DeploymentQuestionItem source, Boolean value);
    }

    @ViewById(R.id.widget_deployment_question_item_text)
    protected TextView mQuestionTextView;

    @ViewById(R.id.widget_deployment_question_item_yes_button)
    protected RadioButton mYesButton;

    @ViewById(R.id.widget_deployment_question_item_no_button)
    protected RadioButton mNoButton;

    /**
     * The question passed to setQuestion; answers are written into this object itself, so its
     * holder sees them.
     */
    private DeploymentQuestion mQuestion;

    private OnAnswerModifiedListener mOnAnswerModifiedListener;

    public DeploymentQuestionItem(Context context) {
        super(context);
    }

    public DeploymentQuestionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnswerModifiedListener(OnAnswerModifiedListener listener) {
        mOnAnswerModifiedListener = listener;
    }

    /**
     * Shows the question and the answer it already holds.
     */
    public void setQuestion(DeploymentQuestion question) {
        mQuestion = question;

        String text = question.toLocalizedString(getContext());
        // Only a question that is not optional gets Constants.MANDATORY_FIELD_SUFFIX appended to
        // its text.
        if (!question.isOptional()) {
            text += Constants.MANDATORY_FIELD_SUFFIX;
        }
        mQuestionTextView.setText(text);
        // Comparing against the Boolean constants handles a null value: an unanswered question
        // leaves both buttons unchecked.
        mYesButton.setChecked(Boolean.TRUE.equals(question.getValue()));
        mNoButton.setChecked(Boolean.FALSE.equals(question.getValue()));
    }

    /**
     * Read-only display: the answers can no longer be changed.
     */
    public void setButtonsAsnotClickable() {
        // Disabled buttons receive no clicks, so setAnswer is no longer reached from this row.
        mYesButton.setEnabled(false);
        mNoButton.setEnabled(false);
    }

    @Click(R.id.widget_deployment_question_item_yes_button)
    protected void onYesButtonClick() {
        setAnswer(true);
    }

    @Click(R.id.widget_deployment_question_item_no_button)
    protected void onNoButtonClick() {
        setAnswer(false);
    }

    private void setAnswer(Boolean value) {
        // The value is stored before the listener runs; a click on the answer already chosen still
        // writes it and notifies again.
        mQuestion.setValue(value);
        if (mOnAnswerModifiedListener != null) {
            mOnAnswerModifiedListener.onAnswerModified(this, value);
        }
    }
}
