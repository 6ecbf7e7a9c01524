/*
 * Builds a usable DeploymentLocationItem: it inflates the item's layout into itself once, copies
 * each child view into the parent's fields, then runs afterView. The constructors register the
 * instance as a listener on its own notifier, and onFinishInflate later fires that notifier, which
 * calls onViewChanged. Code that creates items should go through build, which calls
 * onFinishInflate straight away; when the view is inflated from XML, the framework makes that
 * call.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import fr.obrerex.image.ObreRexImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeploymentLocationItem_
    extends DeploymentLocationItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that a later call does not add a second copy of the
     * layout.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeploymentLocationItem_(Context context) {
        super(context);
        init_();
    }

    public DeploymentLocationItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DeploymentLocationItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DeploymentLocationItem build(Context context) {
        DeploymentLocationItem_ instance = new DeploymentLocationItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_deployment_location_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier the current static one only for the registration call,
        // then restores the previous notifier so other views under construction are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DeploymentLocationItem build(Context context, AttributeSet attrs) {
        DeploymentLocationItem_ instance = new DeploymentLocationItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DeploymentLocationItem build(Context context, AttributeSet attrs, int defStyle) {
        DeploymentLocationItem_ instance = new DeploymentLocationItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // afterView, which may call refresh, runs only after all five view fields are assigned,
        // because refresh dereferences each of them.
        mIconImageView = ((ImageView) hasViews.findViewById(R.id.view_deployment_location_item_icon));
        mFieldsLayout = ((LinearLayout) hasViews.findViewById(R.id.view_deployment_detail_item_fields_layout));
        mMapImageView = ((ObreRexImageView) hasViews.findViewById(R.id.view_deployment_location_item_map));
        mDistanceTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_location_item_distance));
        mTitleTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_location_item_title));
        afterView();
    }

}
