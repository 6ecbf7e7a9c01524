/*
 * Inflates the map row layout into itself, assigns the four view fields and connects the navigate
 * and update-delay buttons to their click methods. Each constructor registers the row with its own
 * notifier; onFinishInflate then inflates the layout once and notifies, which runs onViewChanged.
 * The build methods call onFinishInflate themselves for rows created in code, while a row inflated
 * from XML gets that call from the layout inflater.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the map row layout, binds its fields and wires the two buttons.
 */
public final class DeploymentSummaryMapItem_
    extends DeploymentSummaryMapItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice when onFinishInflate is called by both build and
     * the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeploymentSummaryMapItem_(Context context) {
        super(context);
        init_();
    }

    public DeploymentSummaryMapItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Construction alone does not inflate the layout, so the row is only usable after the explicit
     * onFinishInflate call here.
     */
    public static DeploymentSummaryMapItem build(Context context) {
        DeploymentSummaryMapItem_ instance = new DeploymentSummaryMapItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static DeploymentSummaryMapItem build(Context context, AttributeSet attrs) {
        DeploymentSummaryMapItem_ instance = new DeploymentSummaryMapItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Only the first call adds the children and binds the fields; later calls go straight to
        // super.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // With this row as root, the layout's views are attached directly to this
            // LinearLayout.
            inflate(getContext(), R.layout.view_deployment_summary_map_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped only for the registration and then restored, so a notifier
        // another component made current, for instance during its own onCreate, stays in place.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before the listeners are attached; an id missing from the layout
        // leaves that field null and its button unwired.
        mDistanceTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_summary_map_item_distance_text));
        mDurationTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_summary_map_item_duration_text));
        mNavigateButton = ((Button) hasViews.findViewById(R.id.view_deployment_summary_map_item_navigate_button));
        mUpdateDelayButton = ((Button) hasViews.findViewById(R.id.view_deployment_summary_map_item_update_delay_button));
        {
            View view = hasViews.findViewById(R.id.view_deployment_summary_map_item_navigate_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DeploymentSummaryMapItem_.this.onNavigateButtonClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.view_deployment_summary_map_item_update_delay_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DeploymentSummaryMapItem_.this.onUpdateDelayButtonClick();
                    }

                });
            }
        }
    }

}
