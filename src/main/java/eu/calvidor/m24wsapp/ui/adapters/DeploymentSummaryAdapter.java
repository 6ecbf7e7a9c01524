package eu.calvidor.m24wsapp.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.DeploymentStatus;
import eu.calvidor.m24wsapp.model.Destination;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.ArrivalDelayMessage;
import eu.calvidor.m24wsapp.model.messages.DefiniteEndOfRepairMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedAckMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFinishedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReadMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentRejectedMessage;
import eu.calvidor.m24wsapp.model.messages.QuestionnaireMessage;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryItem;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryItem_;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryMapItem;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryMapItem_;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryRepairItem;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryRepairItem_;
import eu.calvidor.m24wsapp.utils.Iso8601Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link DeploymentSummaryAdapter} class is responsible for managing the list display of a deployment summary.
 * <p/>
 * Adapter will have a different behaviour according to the deployment status.
 * If the deployment is accepted, on its way to the breakdown location or under repair, then Adapter will
 * embed a contextual view in order to:
 * <ul>
 * <li>See deployment info on a map</li>
 * <li>Navigate to deployment breakdown location</li>
 * <li>Post a delay update</li>
 * <li>Post an estimation of repair update</li>
 * </ul>
 * <p/>
 */
public class DeploymentSummaryAdapter extends BaseAdapter {

    /**
     * Related deployment messages views count
     */
    private int mNormalViewsCount = 0;

    /**
     * Construct that represents the context into which the adapter will give the displayed data
     */
    private final Context mContext;

    /**
     * {@link Deployment} which will give data for the adapter
     */
    private Deployment mDeployment;

    /**
     * List containing the displayable deployment messages
     */
    private final List<AbstractDeploymentMessage> mDisplayedDeploymentMessages = new ArrayList<>();

    /**
     * Flag indicating if summary should display a contextual view according to actual deployment status
     */
    private boolean mHasContextualView = false;

    /**
     * Listener on this {@link BaseAdapter}
     */
    private Listener mListener;

    /**
     * Count of the view types which will be used by the adapter
     */
    private static final int VIEW_TYPES_COUNT = 4;

    /* View types which will be used by the adapter */
    private static final int VIEW_TYPE_SUMMARY_ITEM = 0;
    /**
     * Types must stay within 0 to VIEW_TYPES_COUNT - 1, as BaseAdapter requires.
     */
    private static final int VIEW_TYPE_NAVIGATION = 1;
    private static final int VIEW_TYPE_DELAY = 2;
    private static final int VIEW_TYPE_REPAIR = 3;

    /**
     * Default constructor
     *
     * @param context the views {@link Context}
     */
    public DeploymentSummaryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Set the deployment which will give the data for the adapter
     *
     * @param deployment the deployment to set
     */
    public void setDeployment(Deployment deployment) {
        mDeployment = deployment;
        notifyDataSetChanged();
    }

    /**
     * Set the {@link Listener} on this {@link BaseAdapter}
     *
     * @param listener the {@link Listener} to set
     */
    public void setListener(DeploymentSummaryAdapter.Listener listener) {
        mListener = listener;
    }

    /**
     * Overrides superclass notifyDataSetChanged() method
     */
    @Override
    public void notifyDataSetChanged() {
        // Make sure we reinitialize the views count
        mHasContextualView = false;
        // If mDeployment is null the count stays 0 and no rows are shown.
        mNormalViewsCount = 0;

        // Fill the normal view types with displayable deployment messages
        if (mDeployment != null) {
            // Cleared before refilling so repeated notifications do not duplicate messages.
            mDisplayedDeploymentMessages.clear();
            // Only message classes outside this exclusion list are listed, in the deployment's own
            // order.
            for (AbstractDeploymentMessage message : mDeployment.getMessagesList()) {
                // Check which deployment messages will be displayed
                if (!(message instanceof DeploymentFreeTextReadMessage) &&
                    !(message instanceof DefiniteEndOfRepairMessage) &&
                    !(message instanceof DeploymentFreeTextReceivedMessage) &&
                    !(message instanceof DeploymentFreeTextMessage) &&
                    !(message instanceof DeploymentAbortedReadMessage) &&
                    !(message instanceof DeploymentAbortedAckMessage) &&
                    !(message instanceof DeploymentFinishedMessage) &&
                    ! (message instanceof QuestionnaireMessage)
                        ) {

                    mDisplayedDeploymentMessages.add(message);
                }
            }
            // Message rows occupy indexes 0 to mNormalViewsCount - 1. The contextual row, if any,
            // is at mNormalViewsCount.
            mNormalViewsCount = mDisplayedDeploymentMessages.size();

            // Check if contextual item should be displayed according to the actual status
            switch (mDeployment.getStatus()) {
                case STATUS_ACCEPTED:
                    mHasContextualView = true; // A map view should be displayed
                    break;

                case STATUS_REPAIRS_BEGUN:
                    mHasContextualView = true; // Repair estimation view should be displayed
                    break;

                case STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION:
                    mHasContextualView = true; // Delay update view should be displayed
                    break;

                default:
                    // For other statuses, no contextual view should be displayed
                    mHasContextualView = false;
                    break;
            }
        }
        super.notifyDataSetChanged();
    }

    /**
     * Overrides superclass getCount() method
     */
    @Override
    public int getCount() {
        // Example: 5 displayed messages with an accepted status give 6 rows.
        int count = mNormalViewsCount;
        if (mHasContextualView) {
            count++;
        }
        return count;
    }

    /**
     * Overrides superclass getItem() method
     */
    @Override
    public Object getItem(int position) {
        Object result = null;

        // If position corresponds to a deployment item, then return item at position index
        if (position < mNormalViewsCount) {
            result = mDisplayedDeploymentMessages.get(position);
        } else if (position == mNormalViewsCount) {
            // The contextual row's item is the Deployment itself. Positions past it return null.
            result = mDeployment;
        }

        return result;
    }

    /**
     * Overrides superclass getItemId() method
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Overrides superclass getView() method
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        switch (getItemViewType(position)) {
            case VIEW_TYPE_SUMMARY_ITEM:
                view = getSummaryItemView(position, convertView);
                break;
            case VIEW_TYPE_NAVIGATION:
                view = getSummaryMapView(position, convertView);
                break;
            case VIEW_TYPE_DELAY:
                view = getDelayView(position, convertView);
                break;
            case VIEW_TYPE_REPAIR:
                view = getRepairView(position, convertView);
                break;
        }

        return view;
    }

    /**
     * Overrides superclass getItemViewType() method
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_SUMMARY_ITEM;

        // If position corresponds to the contextual view
        if (position == mNormalViewsCount) {
            switch (mDeployment.getStatus()) {
                case STATUS_ACCEPTED:
                    viewType = VIEW_TYPE_NAVIGATION;
                    break;
                case STATUS_REPAIRS_BEGUN:
                    viewType = VIEW_TYPE_REPAIR;
                    break;
                case STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION:
                    viewType = VIEW_TYPE_DELAY;
                    break;

                default:
                    // By default, we will consider the item view as a deployment message view
                    viewType = VIEW_TYPE_SUMMARY_ITEM;
                    break;
            }
        }

        return viewType;
    }

    /**
     * Overrides superclass getViewTypeCount() method
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES_COUNT;
    }

    /**
     * Returns the {@link DeploymentSummaryItem} created from {@link AbstractDeploymentMessage} content
     * at a given position
     *
     * @param position    the position of the item of which we want the view
     * @param convertView the original view representing the message
     */
    private DeploymentSummaryItem getSummaryItemView(int position, View convertView) {
        DeploymentSummaryItem result;
        // Get a view, depending on if we need to build it
        if (convertView instanceof DeploymentSummaryItem) {
            result = (DeploymentSummaryItem) convertView;
        } else {
            result = DeploymentSummaryItem_.build(mContext);
        }

        // Deployment status
        final AbstractDeploymentMessage message = (AbstractDeploymentMessage) getItem(position);
        // The request code decides both the text and which update() overload is used. In the text
        // chain the first matching branch wins.
        final String requestCode = message.getRequestCode();
        // The status derived from the request code supplies the default text, used unless a branch
        // below overrides it.
        final DeploymentStatus deploymentStatus = Deployment.getDeploymentStatusFromRequestCode(message.getRequestCode());
        int itemMessageResId = deploymentStatus.getStringResource();

        // Special texts for given request codes
        if (Constants.REQUEST_CODE_ESTIMATE_ARRIVAL_DELAY.equals(requestCode)) {
            // Use the "update delay" text for arrival delay messages
            itemMessageResId = R.string.adapter_deployment_summary_update_delay_item;
        } else if (Constants.REQUEST_CODE_ESTIMATE_DURATION_OF_REPAIR.equals(requestCode)) {
            // The first EDR gets the EDR title; later ones are shown as repair updates.
            if (isFirstEDR(position)) {
                itemMessageResId = R.string.activity_deployment_edr_title;
            } else {
                itemMessageResId = R.string.adapter_deployment_summary_repair_item;
            }
        } else if (Constants.REQUEST_CODE_V220.equals(requestCode)) {
            // Keep the status text for this request code
        } else if (Constants.REQUEST_CODE_V203.equals(requestCode) && mDeployment.isTakenOverByColleague()) {
            itemMessageResId = DeploymentStatus.STATUS_TAKEN_OVER_BY_COLLEAGUE.getStringResource();
        } else if (Constants.REQUEST_CODE_V200.equals(requestCode) && position > 0) {
            // Only the first row keeps the plain status text for this code; later occurrences read
            // as status updates.
            itemMessageResId = R.string.deployment_status_updated;
        } else if (Constants.REQUEST_CODE_V253.equals(requestCode)) {
            // The final text depends on whether the deployment has a DER.
            if (!mDeployment.isHasDER()) {
                // Deployment has no DER. Therefore, use a different text, as the job is not completely finished
                itemMessageResId = R.string.deployment_status_further_work_to_be_carried_out;
            }else{
                // Display the "job finished" text, as the deployment has a "DER"
                itemMessageResId = R.string.deployment_status_job_finished;
            }
        }

        // Check if we need to display additional info for rejection
        if (Constants.REQUEST_CODE_V202.equals(requestCode)) {
            // Relies on messages with code 202 being DeploymentRejectedMessage; any other class
            // throws here.
            DeploymentRejectedMessage deploymentRejectedMessage = (DeploymentRejectedMessage) message;

            int reasonResId = deploymentRejectedMessage.getDeploymentRefusalCode().getStringResource();

            String freetext = deploymentRejectedMessage.getFreeText();

            // Update item values
            result.update(deploymentStatus, itemMessageResId, Iso8601Util.iso8601ToLocalDateTime(message.getTimestamp()), reasonResId, freetext);
        } else if (Constants.REQUEST_CODE_V214.equals(requestCode)) {
            DeploymentAbortedMessage deploymentAbortedMessage = (DeploymentAbortedMessage) message;

            // The deployment cancel code is facultative, consequently only use provided values
            if (deploymentAbortedMessage.getDeploymentCancelCode() != null) {
                // The cancel code is optional; without it the row is shown without reason or free
                // text.
                int reasonResId = deploymentAbortedMessage.getDeploymentCancelCode().getStringResource();

                String freetext = deploymentAbortedMessage.getFreeText();

                result.update(deploymentStatus, itemMessageResId, Iso8601Util.iso8601ToLocalDateTime(message.getTimestamp()), reasonResId, freetext);
            } else {
                result.update(deploymentStatus, itemMessageResId, Iso8601Util.iso8601ToLocalDateTime(message.getTimestamp()));
            }
        } else if (Constants.REQUEST_CODE_ESTIMATE_ARRIVAL_DELAY.equals(requestCode)) {
            ArrivalDelayMessage arrivalDelayMessage = (ArrivalDelayMessage) message;

            int reasonResId = arrivalDelayMessage.getDeploymentDelayCode().getStringResource();

            String freeText = arrivalDelayMessage.getFreeText();

            int delayTime = arrivalDelayMessage.getDelay();

            // The delay overload also takes the delay value and a Context.
            result.update(deploymentStatus,
                          itemMessageResId,
                          Iso8601Util.iso8601ToLocalDateTime(message.getTimestamp()),
                          reasonResId,
                          freeText,
                          delayTime,
                          mContext);
        } else {
            result.update(deploymentStatus, itemMessageResId, Iso8601Util.iso8601ToLocalDateTime(message.getTimestamp()));
        }

        return result;
    }

    /**
     * Return true if the EDR at the given position is the first EDR, false otherwise.
     *
     * @param position    the position of the item to check
     */
    private boolean isFirstEDR(int position){
        boolean result = false;

        // Check if it is an EDR
        if(isEDR(position)){
            result = true;

            // Scans backwards for an earlier EDR. Example: with EDRs at 2 and 5, only position 2
            // is the first.
            for(int i = position - 1; i >= 0; i--){
                // Check if one item is an EDR before the current position
                if(isEDR(i)){
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Return true if the position corresponds to an EDR, false otherwise
     */
    private boolean isEDR(int position){
        // Valid only for message positions, because getItem() returns the Deployment or null
        // beyond them.
        final AbstractDeploymentMessage message = (AbstractDeploymentMessage) getItem(position);
        final String requestCode = message.getRequestCode();

        return Constants.REQUEST_CODE_ESTIMATE_DURATION_OF_REPAIR.equals(requestCode);
    }

    /**
     * Return the {@link DeploymentSummaryMapItem} for a map view located at index position
     *
     * @param position    the position of the item in the {@link android.widget.ListView}
     * @param convertView the original {@link View} for this position
     */
    private DeploymentSummaryMapItem getSummaryMapView(int position, View convertView) {
        DeploymentSummaryMapItem result;
        // Get a view, depending on if we need to build it
        if (convertView instanceof DeploymentSummaryMapItem) {
            result = (DeploymentSummaryMapItem) convertView;
        } else {
            result = DeploymentSummaryMapItem_.build(mContext);
        }

        // The deployment must have a destination here; its coordinates feed the map.
        Destination destination = mDeployment.getDestination();
        // Map and delay rows share one view class and differ only in these two buttons.
        result.showUpdateDelayButton(false); // Disable the delay button
        result.showMapNavigateButton(false); // Disable the navigate button
        result.update(destination.getLatitude(),
                      destination.getLongitude(),
                      mDeployment.getDistanceToBreakdownLocation(),
                      mDeployment.getDurationToBreakdownLocation()
                     );

        // Reassigned on every bind so a recycled view uses the current listener.
        result.setListener(mListener);

        return result;
    }

    /**
     * Return the {@link DeploymentSummaryMapItem} for a delay view located at index position
     *
     * @param position    the position of the item in the {@link android.widget.ListView}
     * @param convertView the original {@link View} for this position
     */
    private DeploymentSummaryMapItem getDelayView(int position, View convertView) {
        DeploymentSummaryMapItem result;
        // Get a view, depending on if we need to build it
        if (convertView instanceof DeploymentSummaryMapItem) {
            result = (DeploymentSummaryMapItem) convertView;
        } else {
            result = DeploymentSummaryMapItem_.build(mContext);
        }

        Destination destination = mDeployment.getDestination();
        result.showUpdateDelayButton(true); // Enable the delay button
        result.showMapNavigateButton(true); // Enable the navigate button
        result.update(destination.getLatitude(),
                      destination.getLongitude(),
                      mDeployment.getDistanceToBreakdownLocation(),
                      mDeployment.getDurationToBreakdownLocation()
                     );
        result.setListener(mListener);

        return result;
    }

    /**
     * Return the {@link DeploymentSummaryRepairItem} for a repair estimation view located at index
     * position
     *
     * @param position    the position of the item in the {@link android.widget.ListView}
     * @param convertView the original {@link View} for this position
     */
    private DeploymentSummaryRepairItem getRepairView(int position, View convertView) {
        DeploymentSummaryRepairItem result;

        // Get a view, depending on if we need to build it
        if (convertView instanceof DeploymentSummaryRepairItem) {
            result = (DeploymentSummaryRepairItem) convertView;
        } else {
            result = DeploymentSummaryRepairItem_.build(mContext);
        }

        // Show estimated repair duration and estimated date of repair
        result.update(mDeployment.getEstimatedDurationOfRepair(), mDeployment.getEstimatedDateOfRepairAsLong());

        result.setListener(mListener);

        return result;
    }

    /**
     * The {@link Listener} interface is responsible for providing link from the {@link DeploymentSummaryAdapter}
     * to the underlying {@link android.app.Activity} or {@link android.app.Fragment} used to display this adapter
     */
    public interface Listener {

        /**
         * Triggered when user clicks the "Update estimated date of repair" button in the {@link DeploymentSummaryRepairItem}
         */
        void onUpdateEstimatedDateOfRepairButtonClick();

        /**
         * Triggered when user clicks the "Navigate" button in the {@link DeploymentSummaryMapItem}
         */
        void onNavigateToBreakdownLocationButtonClick();

        /**
         * Triggered when user clicks the "Update delay" button in the {@link DeploymentSummaryMapItem}
         */
        void onUpdateArrivalDelayButtonClick();

    }

}
