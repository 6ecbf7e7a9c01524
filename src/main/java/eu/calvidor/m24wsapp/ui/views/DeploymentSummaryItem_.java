/*
 * Builds a usable DeploymentSummaryItem. It inflates adapter_deployment_summary_item into itself
 * on the first onFinishInflate, then assigns the seven child views to the parent's fields. The
 * constructors register the instance as a listener on its own notifier, and inflation fires it,
 * which leads to onViewChanged. build creates the item and calls onFinishInflate at once, so the
 * result is ready for update. No afterView step or click handling is wired here.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeploymentSummaryItem_
    extends DeploymentSummaryItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation; later onFinishInflate calls skip straight to the superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeploymentSummaryItem_(Context context) {
        super(context);
        init_();
    }

    public DeploymentSummaryItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DeploymentSummaryItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DeploymentSummaryItem build(Context context) {
        DeploymentSummaryItem_ instance = new DeploymentSummaryItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.adapter_deployment_summary_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration lands on this instance's own notifier; the static one is swapped in only
        // for the call and then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DeploymentSummaryItem build(Context context, AttributeSet attrs) {
        DeploymentSummaryItem_ instance = new DeploymentSummaryItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DeploymentSummaryItem build(Context context, AttributeSet attrs, int defStyle) {
        DeploymentSummaryItem_ instance = new DeploymentSummaryItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only looks up views; nothing is displayed until one of the update overloads fills them
        // in.
        mItemReasonDisplayTextView = ((TextView) hasViews.findViewById(R.id.adapter_deployment_summary_reason_display));
        mItemTitleTextView = ((TextView) hasViews.findViewById(R.id.adapter_deployment_summary_item_title));
        mItemTimeTextView = ((TextView) hasViews.findViewById(R.id.adapter_deployment_summary_item_time));
        mItemDelayLine = ((LinearLayout) hasViews.findViewById(R.id.adapter_deployment_summary_item_delay_line));
        mItemDelayValue = ((TextView) hasViews.findViewById(R.id.adaptater_deployment_summary_item_delay_value));
        mItemFreeTextDisplayTextView = ((TextView) hasViews.findViewById(R.id.adapter_deployment_summary_freetext_display));
        mItemIconImageView = ((ImageView) hasViews.findViewById(R.id.adapter_deployment_summary_item_icon));
    }

}
