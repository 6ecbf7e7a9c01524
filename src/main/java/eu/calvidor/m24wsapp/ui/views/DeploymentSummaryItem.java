/*
 * Shows a timeline row for one deployment status: an ok or ko icon, a title, a time, and optional
 * reason, free-text and delay lines. The three update overloads build on each other. The shortest
 * hides every optional line, the next adds reason and free text, and the longest also shows a
 * delay written as minutes or hours. The view fields must be bound before any update is called.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.DeploymentStatus;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.adapter_deployment_summary_item)
public class DeploymentSummaryItem extends LinearLayout {
    @ViewById(R.id.adapter_deployment_summary_item_icon)
    protected ImageView mItemIconImageView;

    @ViewById(R.id.adapter_deployment_summary_item_title)
    protected TextView mItemTitleTextView;

    @ViewById(R.id.adapter_deployment_summary_item_time)
    protected TextView mItemTimeTextView;

    @ViewById(R.id.adapter_deployment_summary_reason_display)
    protected TextView mItemReasonDisplayTextView;

    @ViewById(R.id.adapter_deployment_summary_freetext_display)
    protected TextView mItemFreeTextDisplayTextView;

    @ViewById(R.id.adapter_deployment_summary_item_delay_line)
    protected LinearLayout mItemDelayLine;

    @ViewById(R.id.adaptater_deployment_summary_item_delay_value)
    protected TextView mItemDelayValue;


    public DeploymentSummaryItem(Context context) {
        super(context);
    }

    public DeploymentSummaryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DeploymentSummaryItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only STATUS_BLOCKED gets the ko icon; any other status, including null, gets the ok icon.
     * messageId goes to setText(int), so it must be a valid string resource id.
     */
    public void update(DeploymentStatus deploymentStatus, int messageId, String time) {
        if (DeploymentStatus.STATUS_BLOCKED.equals(deploymentStatus)) {
            mItemIconImageView.setImageResource(R.drawable.ic_summary_status_ko);
        } else {
            mItemIconImageView.setImageResource(R.drawable.ic_summary_status_ok);
        }

        mItemTitleTextView.setText(messageId);
        mItemTimeTextView.setText(time);
        // Hides all optional lines so a reused row shows nothing left over from an earlier status.
        mItemReasonDisplayTextView.setVisibility(View.GONE);
        mItemFreeTextDisplayTextView.setVisibility(View.GONE);
        mItemDelayLine.setVisibility(View.GONE);
    }

    /**
     * The plain row (status icon, title, time), then the reason and free text lines where given.
     */
    public void update(DeploymentStatus deploymentStatus, int titleResId, String time, int titleModResId, String freetext) {
        update(deploymentStatus, titleResId, time);

        // 0 means no reason line; any other value is treated as a string resource id.
        if (titleModResId != 0) {
            mItemReasonDisplayTextView.setText(titleModResId);
            mItemReasonDisplayTextView.setVisibility(View.VISIBLE);
        } else {
            mItemReasonDisplayTextView.setVisibility(View.GONE);
        }

        // Null and empty free text both hide the line.
        if (freetext != null && !freetext.equals("")) {
            mItemFreeTextDisplayTextView.setText(freetext);
            mItemFreeTextDisplayTextView.setVisibility(View.VISIBLE);
        } else {
            mItemFreeTextDisplayTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The delay is counted in minutes. 45 uses the minutes formatter with 45. 120 gives 2 hours
     * and 0 minutes, so the hour formatter gets 2. 135 gives 2 and 15, so the hours-and-minutes
     * formatter gets both. Negative values take the minutes branch unchanged.
     */
    public void update(DeploymentStatus deploymentStatus, int titleResId, String time, int titleModResId, String freetext, int delay, Context context) {
        update(deploymentStatus, titleResId, time, titleModResId, freetext);
        // Shown every time this overload runs, unlike the reason and free-text lines, which depend
        // on their values.
        mItemDelayLine.setVisibility(View.VISIBLE);

        if (delay < 60) {
            mItemDelayValue.setText(context.getString(R.string.minutes_duration_formatter_timeline, delay));
        } else {
            //round and create the correct title for the three cases
            int hours = delay / 60;
            int minutes = delay % 60;
            if (minutes == 0) {
                mItemDelayValue.setText(context.getString(R.string.hour_duration_formatter_timeline, hours));
            } else {
                mItemDelayValue.setText(context.getString(R.string.hour_minutes_duration_formatter_timeline, hours, minutes));
            }
        }
    }
}
