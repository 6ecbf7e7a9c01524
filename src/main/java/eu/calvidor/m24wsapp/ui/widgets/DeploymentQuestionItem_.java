/*
 * Inflates the question layout into itself, assigns the text and the two radio button fields and
 * connects each button to its click method. Each constructor registers the widget with its own
 * notifier; onFinishInflate inflates the layout once and notifies, which runs onViewChanged. The
 * build methods call onFinishInflate themselves for widgets made in code, while XML inflation
 * makes that call for widgets declared in a layout. setQuestion on the base class can only be used
 * after this binding, since it writes to the assigned fields.
 */
package eu.calvidor.m24wsapp.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the question layout, binds its fields and wires the two answers.
 */
public final class DeploymentQuestionItem_
    extends DeploymentQuestionItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Stops a second onFinishInflate, whether from build or from the framework, from adding the
     * layout's children again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeploymentQuestionItem_(Context context) {
        super(context);
        init_();
    }

    public DeploymentQuestionItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Construction alone does not inflate; the explicit onFinishInflate call here returns a widget
     * whose fields are already bound.
     */
    public static DeploymentQuestionItem build(Context context) {
        DeploymentQuestionItem_ instance = new DeploymentQuestionItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DeploymentQuestionItem build(Context context, AttributeSet attrs) {
        DeploymentQuestionItem_ instance = new DeploymentQuestionItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and binds; super.onFinishInflate runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this widget as root, the question text and both buttons become direct children
            // of this LinearLayout.
            inflate(getContext(), R.layout.widget_deployment_question_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap lasts only for the registration and the earlier notifier is restored, so one
        // another component made current stays in effect.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before the listeners; an id missing from the layout leaves its field
        // null, and setQuestion would then fail on it.
        mQuestionTextView = ((TextView) hasViews.findViewById(R.id.widget_deployment_question_item_text));
        mYesButton = ((RadioButton) hasViews.findViewById(R.id.widget_deployment_question_item_yes_button));
        mNoButton = ((RadioButton) hasViews.findViewById(R.id.widget_deployment_question_item_no_button));
        {
            View view = hasViews.findViewById(R.id.widget_deployment_question_item_yes_button);
            // Each answer button gets a listener only if the layout holds its id.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Routes the yes click to onYesButtonClick, which stores TRUE in the
                        // question.
                        DeploymentQuestionItem_.this.onYesButtonClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.widget_deployment_question_item_no_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Routes the no click to onNoButtonClick, which stores FALSE in the
                        // question.
                        DeploymentQuestionItem_.this.onNoButtonClick();
                    }

                });
            }
        }
    }

}
