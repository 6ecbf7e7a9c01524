/*
 * A concrete DeploymentDetailSubItem that inflates view_deployment_detail_subitem into itself,
 * binds the two text views and then runs afterViews. The constructors register with a per-instance
 * OnViewChangedNotifier; onFinishInflate inflates once and fires it, which reaches onViewChanged.
 * DeploymentDetailItem creates rows through build(Context), which calls onFinishInflate directly
 * because nothing else would for a view made in code.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeploymentDetailSubItem_ extends DeploymentDetailSubItem implements HasViews, OnViewChangedListener {

    /**
     * Limits inflation to one time per instance.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeploymentDetailSubItem_(Context context) {
        super(context);
        init_();
    }

    public DeploymentDetailSubItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DeploymentDetailSubItem build(Context context, AttributeSet attrs) {
        DeploymentDetailSubItem_ instance = new DeploymentDetailSubItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_deployment_detail_subitem, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register the listener, then puts
        // the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DeploymentDetailSubItem build(Context context) {
        DeploymentDetailSubItem_ instance = new DeploymentDetailSubItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFieldText = (TextView) hasViews.findViewById(R.id.view_deployment_detail_subitem_field);
        mValueText = (TextView) hasViews.findViewById(R.id.view_deployment_detail_subitem_value);
        // Calls updateView, which draws nothing until setField has supplied a field.
        afterViews();
    }

}
