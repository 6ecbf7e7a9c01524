/*
 * A row view for a deployment list. bind copies one Deployment's status icon, unread-message
 * badge, displayed identifier, creation time, destination summary and first vehicle's registration
 * into the row's text and image views. The views must already be bound, because bind uses them
 * directly. bind may run many times on the same row, and each call overwrites every one of those
 * views.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.Deployment;

import java.text.DateFormat;
import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.adapter_deployment_item)
public class DeploymentListItem extends LinearLayout {

    @ViewById(R.id.adpater_deployment_time_text)
    protected TextView mTimeTextView;

    @ViewById(R.id.adpater_deployment_status_image)
    protected ImageView mStatusImageView;

    @ViewById(R.id.adpater_deployment_id_text)
    protected TextView mIdentifierTextView;

    @ViewById(R.id.adpater_deployment_registration_text)
    protected TextView mRegistrationNumber;

    @ViewById(R.id.adpater_deployment_address_text)
    protected TextView mAddressTextView;

    private Deployment mDeployment;

    /**
     * Created lazily on the first bind that has unread messages, attached to the status image, and
     * reused after that.
     */
    private BadgeView mMessagesBadgeView;

    public DeploymentListItem(Context context) {
        super(context);
    }

    public DeploymentListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public DeploymentListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(Deployment deployment) {
        mDeployment = deployment;
        mStatusImageView.setImageResource(mDeployment.getStatus().getDrawableResource());

        int unreadMessagesCount = mDeployment.getUnreadMessagesCount();
        // A count of zero or less hides an existing badge instead of showing it.
        if (unreadMessagesCount > 0) {
            if (mMessagesBadgeView == null) {
                mMessagesBadgeView = new BadgeView(getContext(), mStatusImageView);
            }

            mMessagesBadgeView.setText(String.valueOf(unreadMessagesCount));
            mMessagesBadgeView.show();
        } else {
            if (mMessagesBadgeView != null) {
                mMessagesBadgeView.hide();
            }
        }

        mIdentifierTextView.setText(String.valueOf(mDeployment.getDeploymentIdentifierToDisplay()));

        Date creationDate = mDeployment.getCreationDate();
        // A null creation date leaves the time text empty, which also clears any text from an
        // earlier bind.
        String dateText = "";
        if (creationDate != null) {
            // Android's time format follows the device's 12- or 24-hour setting.
            DateFormat format = android.text.format.DateFormat.getTimeFormat(getContext());
            dateText = format.format(creationDate);
        }
        mTimeTextView.setText(dateText);

        mAddressTextView.setText(mDeployment.getDestination().getSimpleDescription(getContext()));

        // Only the first vehicle's registration is shown; vehicle 1 and the destination are used
        // without null checks.
        mRegistrationNumber.setText(mDeployment.getVehicle1().getRegistrationNumber());
    }
}
