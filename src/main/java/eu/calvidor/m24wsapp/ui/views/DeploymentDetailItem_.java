/*
 * A concrete DeploymentDetailItem that inflates view_deployment_detail_item into itself and binds
 * the child views. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * look up the children, wire the button click and run afterView. The build methods call
 * onFinishInflate themselves, because a view created in code never gets that call from a layout
 * inflater.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeploymentDetailItem_
        extends DeploymentDetailItem
        implements HasViews, OnViewChangedListener {

    /**
     * Ensures the layout is inflated into this view at most once, however many times
     * onFinishInflate runs.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeploymentDetailItem_(Context context) {
        super(context);
        init_();
    }

    public DeploymentDetailItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DeploymentDetailItem_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static DeploymentDetailItem build(Context context) {
        DeploymentDetailItem_ instance = new DeploymentDetailItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_deployment_detail_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's own so the registration lands
        // there, then restored so that a notifier in use by an enclosing view is left as it was.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DeploymentDetailItem build(Context context, AttributeSet attrs) {
        DeploymentDetailItem_ instance = new DeploymentDetailItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DeploymentDetailItem build(
            Context context, AttributeSet attrs, int defStyle) {
        DeploymentDetailItem_ instance = new DeploymentDetailItem_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFieldsLayout =
                (LinearLayout) hasViews.findViewById(R.id.view_deployment_detail_item_fields_layout);
        mItemIconImageView = (ImageView) hasViews.findViewById(R.id.view_deployment_detail_item_icon);
        mItemButton = (ImageButton) hasViews.findViewById(R.id.view_deployment_detail_item_button);
        mItemTitleTextView = (TextView) hasViews.findViewById(R.id.view_deployment_detail_item_title);
        if (mItemButton != null) {
            // Connects the layout's button to onItemButtonClick, which forwards the tap to the
            // listener if one is set.
            mItemButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeploymentDetailItem_.this.onItemButtonClick();
                }
            });
        }
        // Runs after all four child fields are assigned, so refresh can write to them; this is
        // where the attribute values parsed in the constructor first reach the views.
        afterView();
    }
}
