/*
 * Builds a usable DeploymentSummaryHeader. On the first onFinishInflate it inflates the header
 * layout, assigns the eight child views to the parent's fields, routes the three buttons' clicks
 * to the parent's click handlers and then calls afterView. The constructors register the instance
 * with its own notifier, and inflation fires it, which leads to onViewChanged. Create instances in
 * code through build, which runs onFinishInflate at once; XML inflation gets that call from the
 * framework. Only one- and two-argument constructors are offered here.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeploymentSummaryHeader_
    extends DeploymentSummaryHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated once per instance even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeploymentSummaryHeader_(Context context) {
        super(context);
        init_();
    }

    public DeploymentSummaryHeader_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static DeploymentSummaryHeader build(Context context) {
        DeploymentSummaryHeader_ instance = new DeploymentSummaryHeader_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_deployment_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the static current one just for the registration,
        // then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static DeploymentSummaryHeader build(Context context, AttributeSet attrs) {
        DeploymentSummaryHeader_ instance = new DeploymentSummaryHeader_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mMoreInfoMessagesButton = ((ImageButton) hasViews.findViewById(R.id.view_deployment_header_info_button));
        mDeploymentIdentifierTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_header_title_text));
        mDeploymentMessagesButton = ((ImageButton) hasViews.findViewById(R.id.view_deployment_header_messages_button));
        mButtonsLayout = ((LinearLayout) hasViews.findViewById(R.id.view_deployment_header_buttons_layout));
        mPicturesButton = ((ImageButton) hasViews.findViewById(R.id.view_deployment_header_pictures_button));
        mDeploymentRegistrationTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_header_registration_text));
        mDeploymentTimeTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_header_time_text));
        mDeploymentDestinationTextView = ((TextView) hasViews.findViewById(R.id.view_deployment_header_destination_text));
        // Each click listener is set only when its button exists in the layout. The parent
        // handlers then check for a Listener before forwarding the bound deployment.
        if (mPicturesButton != null) {
            mPicturesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeploymentSummaryHeader_.this.onPicturesButtonClick();
                }
            });
        }
        if (mDeploymentMessagesButton != null) {
            mDeploymentMessagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeploymentSummaryHeader_.this.onMessagesButtonClick();
                }
            });
        }
        if (mMoreInfoMessagesButton != null) {
            mMoreInfoMessagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeploymentSummaryHeader_.this.onInfoButtonClick();
                }
            });
        }
        // Called last, after all fields and click listeners are set, because the refresh it may
        // trigger reads those fields.
        afterView();
    }

}
