/*
 * Row view showing distance and travel time to the breakdown location, with navigate and
 * update-delay buttons whose clicks go to a DeploymentSummaryAdapter.Listener. The view fields are
 * assigned by the subclass after inflation, so the show methods and update may only be called once
 * the row is inflated. Clicks do nothing until setListener supplies a non-null listener.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.Duration;
import eu.calvidor.m24wsapp.ui.adapters.DeploymentSummaryAdapter;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Contextual row of the deployment summary on the way to the breakdown location: distance and
 * duration, with the navigate and update-delay buttons.
 */
@EViewGroup(R.layout.view_deployment_summary_map_item)
public class DeploymentSummaryMapItem extends LinearLayout {

    /**
     * Protected so the subclass can assign the views found in the inflated layout.
     */
    @ViewById(R.id.view_deployment_summary_map_item_distance_text)
    protected TextView mDistanceTextView;

    @ViewById(R.id.view_deployment_summary_map_item_duration_text)
    protected TextView mDurationTextView;

    @ViewById(R.id.view_deployment_summary_map_item_navigate_button)
    protected Button mNavigateButton;

    @ViewById(R.id.view_deployment_summary_map_item_update_delay_button)
    protected Button mUpdateDelayButton;

    /**
     * Stays null until setListener is called; both click methods check it.
     */
    private DeploymentSummaryAdapter.Listener mListener;

    public DeploymentSummaryMapItem(Context context) {
        super(context);
    }

    public DeploymentSummaryMapItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showUpdateDelayButton(boolean show) {
        // GONE, not INVISIBLE, so a hidden button also gives up its space in the row.
        mUpdateDelayButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showMapNavigateButton(boolean show) {
        mNavigateButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * distance is in metres and duration in seconds; a negative value is unknown and shown as such.
     */
    public void update(double latitude, double longitude, int distance, int duration) {
        Context context = getContext();

        // Zero is shown as a real distance; only a negative value counts as unknown.
        if (distance >= 0) {
            // The cast to float keeps the fractional part of the division by
            // Constants.METERS_TO_KILOMETERS, which integer division would drop before
            // distance_formatter gets the value.
            mDistanceTextView.setText(context.getString(R.string.distance_formatter, distance / (float) Constants.METERS_TO_KILOMETERS));
        } else {
            mDistanceTextView.setText(R.string.view_deployment_summary_map_item_unknown);
        }

        if (duration >= 0) {
            // Seconds become whole minutes by integer division: 150 s shows as 2 minutes, and any
            // duration from 0 to 59 s shows as 0.
            mDurationTextView.setText(new Duration(duration / 60).toLocalizedString(context));
        } else {
            mDurationTextView.setText(R.string.view_deployment_summary_map_item_unknown);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes both buttons ignore clicks.
     */
    public void setListener(DeploymentSummaryAdapter.Listener listener) {
        mListener = listener;
    }

    @Click(R.id.view_deployment_summary_map_item_navigate_button)
    protected void onNavigateButtonClick() {
        // A click before a listener is set is dropped.
        if (mListener != null) {
            mListener.onNavigateToBreakdownLocationButtonClick();
        }
    }

    @Click(R.id.view_deployment_summary_map_item_update_delay_button)
    protected void onUpdateDelayButtonClick() {
        if (mListener != null) {
            mListener.onUpdateArrivalDelayButtonClick();
        }
    }
}
