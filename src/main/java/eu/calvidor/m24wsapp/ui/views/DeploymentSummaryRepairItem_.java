/*
 * Inflates the repair row layout into itself, assigns the duration and date text fields and
 * connects the update button to onUpdateButtonClick. Each constructor registers the row with its
 * own notifier; onFinishInflate inflates the layout once and notifies, which runs onViewChanged.
 * The build methods call onFinishInflate themselves for rows made in code, while XML inflation
 * makes that call for rows declared in a layout.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the repair row layout, binds its fields and wires the update button.
 */
public final class DeploymentSummaryRepairItem_
    extends DeploymentSummaryRepairItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time when onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeploymentSummaryRepairItem_(Context context) {
        super(context);
        init_();
    }

    public DeploymentSummaryRepairItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Construction alone leaves the row empty; this explicit onFinishInflate inflates and binds it
     * before it is returned.
     */
    public static DeploymentSummaryRepairItem build(Context context) {
        DeploymentSummaryRepairItem_ instance = new DeploymentSummaryRepairItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DeploymentSummaryRepairItem build(Context context, AttributeSet attrs) {
        DeploymentSummaryRepairItem_ instance = new DeploymentSummaryRepairItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call inflates and binds; super.onFinishInflate runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this row as root, the layout's children are attached directly to this
            // LinearLayout.
            inflate(getContext(), R.layout.view_deployment_summary_repair_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped only for the registration and put back at once, so a
        // notifier another component made current is left in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The two text fields are assigned before the button is wired; an id missing from the
        // layout leaves the field null.
        mDurationTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_summary_repair_item_duration_text));
        mDateTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_summary_repair_item_date_text));
        {
            View view = hasViews.findViewById(R.id.view_deployment_summary_repair_item_update_button);
            // Without an update button in the layout, no listener is attached and
            // onUpdateButtonClick is never reached.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DeploymentSummaryRepairItem_.this.onUpdateButtonClick();
                    }

                });
            }
        }
    }

}
