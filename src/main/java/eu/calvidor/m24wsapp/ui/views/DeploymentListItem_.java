/*
 * A concrete DeploymentListItem that inflates adapter_deployment_item into itself and binds its
 * five child views. Each constructor registers the instance with a per-instance
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged. The build methods call onFinishInflate directly, because a view made in
 * code never receives that call from an inflater, so a built row can take bind at once.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeploymentListItem_ extends DeploymentListItem implements HasViews, OnViewChangedListener {
    /**
     * Keeps the layout from being inflated into this view more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeploymentListItem_(Context context) {
        super(context);
        init_();
    }
    public DeploymentListItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DeploymentListItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }
    public static DeploymentListItem build(Context context) {
        DeploymentListItem_ instance = new DeploymentListItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.adapter_deployment_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is replaced by this instance's only for the registration,
        // then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DeploymentListItem build(Context context, AttributeSet attrs) {
        DeploymentListItem_ instance = new DeploymentListItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DeploymentListItem build(Context context, AttributeSet attrs, int defStyle) {
        DeploymentListItem_ instance = new DeploymentListItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTimeTextView = (TextView) hasViews.findViewById(R.id.adpater_deployment_time_text);
        mStatusImageView = (ImageView) hasViews.findViewById(R.id.adpater_deployment_status_image);
        mIdentifierTextView = (TextView) hasViews.findViewById(R.id.adpater_deployment_id_text);
        mRegistrationNumber = (TextView) hasViews.findViewById(R.id.adpater_deployment_registration_text);
        mAddressTextView = (TextView) hasViews.findViewById(R.id.adpater_deployment_address_text);
    }
}
