/*
 * Row view showing the estimated repair duration and the estimated date of repair, with an update
 * button whose click goes to a DeploymentSummaryAdapter.Listener. The view fields are assigned by
 * the subclass after inflation, so update may only be called once the row is inflated. Clicks do
 * nothing until setListener supplies a non-null listener.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.Duration;
import eu.calvidor.m24wsapp.ui.adapters.DeploymentSummaryAdapter;

import java.text.DateFormat;
import java.util.Date;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Contextual row of the deployment summary during the repair: estimated duration and date of
 * repair, with a button to update them.
 */
@EViewGroup(R.layout.view_deployment_summary_repair_item)
public class DeploymentSummaryRepairItem extends LinearLayout {

    @ViewById(R.id.view_deployment_summary_repair_item_duration_text)
    protected TextView mDurationTextView;

    @ViewById(R.id.view_deployment_summary_repair_item_date_text)
    protected TextView mDateTextView;

    /**
     * Stays null until setListener is called; onUpdateButtonClick checks it.
     */
    private DeploymentSummaryAdapter.Listener mListener;

    public DeploymentSummaryRepairItem(Context context) {
        super(context);
    }

    public DeploymentSummaryRepairItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The duration is in milliseconds and the date in epoch milliseconds.
     */
    public void update(long estimatedDurationOfRepair, long estimatedDateOfRepair) {
        // The division is done on long values and drops any remainder, then the quotient is cast
        // to int whole minutes for Duration.
        mDurationTextView.setText(new Duration((int) (estimatedDurationOfRepair / Constants.MILLISECONDS_TO_MINUTES)).toLocalizedString(getContext()));
        // Uses the default locale with SHORT date and SHORT time styles, in the device's default
        // time zone.
        mDateTextView.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                .format(new Date(estimatedDateOfRepair)));
    }

    /**
     * Replaces any earlier listener; passing null makes the update button ignore clicks.
     */
    public void setListener(DeploymentSummaryAdapter.Listener listener) {
        mListener = listener;
    }

    @Click(R.id.view_deployment_summary_repair_item_update_button)
    protected void onUpdateButtonClick() {
        // A click before a listener is set is dropped.
        if (mListener != null) {
            mListener.onUpdateEstimatedDateOfRepairButtonClick();
        }
    }
}
