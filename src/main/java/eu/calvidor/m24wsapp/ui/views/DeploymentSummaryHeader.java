/*
 * Shows a header for one deployment: its display identifier, vehicle registration, destination,
 * creation time and an unread-messages badge, plus an optional row of info, pictures and messages
 * buttons. bind stores the deployment and redraws. Button clicks go to a single Listener together
 * with the bound deployment. Visibility of the button row comes from the showButtons attribute or
 * from showButtonsLayout, and is applied only at the next refresh. refresh and setEnabled both
 * touch child views, so the layout must be bound first.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.Deployment;

import java.text.DateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_deployment_header)
public class DeploymentSummaryHeader extends LinearLayout {

    @ViewById(R.id.view_deployment_header_info_button)
    protected ImageButton mMoreInfoMessagesButton;

    @ViewById(R.id.view_deployment_header_time_text)
    protected TextView mDeploymentTimeTextView;

    @ViewById(R.id.view_deployment_header_title_text)
    protected TextView mDeploymentIdentifierTextView;

    @ViewById(R.id.view_deployment_header_registration_text)
    protected TextView mDeploymentRegistrationTextView;

    @ViewById(R.id.view_deployment_header_destination_text)
    protected TextView mDeploymentDestinationTextView;

    @ViewById(R.id.view_deployment_header_buttons_layout)
    protected LinearLayout mButtonsLayout;

    @ViewById(R.id.view_deployment_header_pictures_button)
    protected ImageButton mPicturesButton;

    @ViewById(R.id.view_deployment_header_messages_button)
    protected ImageButton mDeploymentMessagesButton;

    /**
     * Read at construction from showButtons; changing it through showButtonsLayout shows no effect
     * until refresh runs again via bind.
     */
    private boolean mShowButtonsLayout = false;

    private Deployment mDeployment;

    /**
     * Single receiver for the three button clicks; while null, clicks are ignored.
     */
    private Listener mListener;

    /**
     * Created on the first refresh that finds unread messages and reused afterwards, so only one
     * badge is attached to the messages button.
     */
    private BadgeView mMessagesBadgeView;


    /**
     * Callbacks for the three header buttons. Each receives the deployment bound at click time,
     * which is null if bind was never called.
     */
    public interface Listener {
        void onInfoButtonClick(Deployment sender);

        void onPicturesButtonClick(Deployment sender);

        void onMessagesButtonClick(Deployment sender);
    }


    public DeploymentSummaryHeader(Context context) {
        super(context);
    }

    public DeploymentSummaryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        parseAttributes(context, attrs);
    }

    @AfterViews
    protected void afterView() {
        if (!isInEditMode()) {
            refresh();
        }
    }

    /**
     * Also toggles the three buttons, because disabling a parent view does not disable its
     * children; the button fields must be bound before this runs.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        mMoreInfoMessagesButton.setEnabled(enabled);
        mPicturesButton.setEnabled(enabled);
        mDeploymentMessagesButton.setEnabled(enabled);
    }

    public void bind(Deployment deployment) {
        mDeployment = deployment;

        refresh();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Only stores the flag; call it before bind, or call bind again, for the change to appear.
     */
    public void showButtonsLayout(boolean show) {
        mShowButtonsLayout = show;
    }

    @Click(R.id.view_deployment_header_info_button)
    protected void onInfoButtonClick() {
        if (null != mListener) {
            mListener.onInfoButtonClick(mDeployment);
        }
    }

    @Click(R.id.view_deployment_header_pictures_button)
    protected void onPicturesButtonClick() {
        if (null != mListener) {
            mListener.onPicturesButtonClick(mDeployment);
        }
    }

    @Click(R.id.view_deployment_header_messages_button)
    protected void onMessagesButtonClick() {
        if (null != mListener) {
            mListener.onMessagesButtonClick(mDeployment);
        }
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DeploymentSummaryHeader);

        // showButtons is the only attribute of the DeploymentSummaryHeader styleable. When absent,
        // the buttons stay hidden.
        mShowButtonsLayout = attributes.getBoolean(R.styleable.DeploymentSummaryHeader_showButtons, false);

        attributes.recycle();
    }

    /**
     * With no deployment bound, only the button row visibility is updated and the text views keep
     * what they showed before.
     */
    private void refresh() {
        if (mShowButtonsLayout) {
            mButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            mButtonsLayout.setVisibility(View.GONE);
        }

        if (null != mDeployment) {
            mDeploymentIdentifierTextView.setText(String.valueOf(mDeployment.getDeploymentIdentifierToDisplay()));
            mDeploymentRegistrationTextView.setText(mDeployment.getVehicle1().getRegistrationNumber());
            mDeploymentDestinationTextView.setText(mDeployment.getDestination().getSimpleDescription(getContext()));

            Date creationDate = mDeployment.getCreationDate();
            // A null creation date clears the time text instead of leaving the previous
            // deployment's time.
            String timeCreation = "";
            if (null != creationDate) {
                // Formats only the time of day, following the device's 12- or 24-hour setting.
                DateFormat formatter = android.text.format.DateFormat.getTimeFormat(getContext());
                timeCreation = formatter.format(creationDate);
            }
            mDeploymentTimeTextView.setText(timeCreation);

            int unreadMessagesCount = mDeployment.getUnreadMessagesCount();
            // With 3 unread, the badge shows "3". With 0, an existing badge is hidden, and no
            // badge is created if none exists yet.
            if (unreadMessagesCount > 0) {
                if (null == mMessagesBadgeView) {
                    mMessagesBadgeView = new BadgeView(getContext(), mDeploymentMessagesButton);
                }
                mMessagesBadgeView.setText(String.valueOf(unreadMessagesCount));
                mMessagesBadgeView.show();
            } else if (null != mMessagesBadgeView) {
                mMessagesBadgeView.hide();
            }
        }
    }
}
