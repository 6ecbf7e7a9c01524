/*
 * Shows a deployment's message thread in a list, lets the user send a free-text message after a
 * confirmation dialog, and marks incoming new messages as read. afterViews fills the adapter from
 * mCurrentDeployment, sends a read message for each new entry and asks mNetworkManager for new
 * notifications; the SyntiaNotificationsReceivedEvent that follows refills the list the same way.
 * Sending adds the text to the deployment, forwards a DeploymentFreeTextMessage through
 * updateCurrentDeployment and locks the input until a DeploymentMessageResultEvent or
 * WebServiceErrorEvent unlocks it. afterViews dereferences mCurrentDeployment from the parent
 * class, so that field must be set before the views are bound.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.DeploymentMessageResultEvent;
import eu.calvidor.m24wsapp.events.SyntiaNotificationsReceivedEvent;
import eu.calvidor.m24wsapp.events.WebServiceErrorEvent;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.HangoutText;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReadMessage;
import eu.calvidor.m24wsapp.ui.adapters.HangoutMessageAdapter;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_messenger)
public class MessengerActivity extends AbstractDeploymentActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in afterViews, so it is null until then; the notification handler clears and refills
     * it.
     */
    protected HangoutMessageAdapter mMessagesListAdapter;

    @ViewById(R.id.activity_messenger_message_edition_layout)
    protected LinearLayout mMessageEditionLayout;
    @ViewById(R.id.activity_messenger_messages_list)
    protected ListView mMessagesList;
    @ViewById(R.id.activity_messenger_messages_swipe_layout)
    protected SwipeRefreshLayout mMessagesSwipeLayout;
    @ViewById(R.id.activity_messenger_submit_button)
    protected Button mSubmitButton;
    @ViewById(R.id.activity_messenger_text_edit)
    protected EditText mTextEdit;
    @ViewById(R.id.activity_messenger_input_length_text)
    protected TextView mInputMessageLenghtTextView;

    /**
     * Acts as a send lock: it disables the button and the text field but leaves the edit area
     * visible.
     */
    void setEnabled(boolean enabled) {
        mSubmitButton.setEnabled(enabled);
        mTextEdit.setEnabled(enabled);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden edit area takes no space below the list.
     */
    void setMessageEditionEnabled(boolean enabled) {
        mMessageEditionLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    String getCurrentInputText() {
        return mTextEdit.getText().toString();
    }

    void clearCurrentInputText() {
        mTextEdit.getText().clear();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected final int getTitleResId() {
        return R.string.screen_deployment_messages;
    }

    @SuppressWarnings("unused")
    @AfterViews
    void afterViews() {
        // The length filter truncates any input past Constants.MAX_FREE_TEXT_EDIT_LENGTH, pasted
        // text included, and setFilters replaces any filters already on the field.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(Constants.MAX_FREE_TEXT_EDIT_LENGTH);
        mTextEdit.setFilters(FilterArray);

        mMessagesSwipeLayout.setOnRefreshListener(this);

        // Starts from an empty list; the loop below copies the deployment's messages in order.
        mMessagesListAdapter = new HangoutMessageAdapter(
                this, R.layout.widget_message_balloon, new ArrayList<HangoutText>());
        Deployment deployment = mCurrentDeployment;

        for (HangoutText message : deployment.getHangoutTexts()) {
            mMessagesListAdapter.add(message);
        }
        mMessagesList.setAdapter(mMessagesListAdapter);

        // Set all new messages as read
        for (final HangoutText message : deployment.getHangoutTexts()) {
            // Each new message sends one read message keyed by the deployment id and its free-text
            // id, then drops the flag so the refresh handler does not send it again.
            if (message.isNew()) {
                DeploymentFreeTextReadMessage eventMessage = new DeploymentFreeTextReadMessage(
                        mCurrentDeploymentId, message.getFreeTextId());
                updateCurrentDeployment(eventMessage, true);
                message.setNew(false);
            }
        }
        // The answer arrives later as SyntiaNotificationsReceivedEvent, which refreshes the list.
        mNetworkManager.getNewSyntiaNotifications();
        setMessageEditionEnabled(true);

        // Runs once by hand so the length label is filled before the first edit.
        afterMessageTextChange();
    }

    @SuppressWarnings("unused")
    @AfterTextChange(R.id.activity_messenger_text_edit)
    protected void afterMessageTextChange() {
        // Gets the current length and the limit as format arguments.
        final String displayedText = getString(R.string.activity_messenger_input_length_text,
                mTextEdit.length(), Constants.MAX_FREE_TEXT_EDIT_LENGTH);
        mInputMessageLenghtTextView.setText(displayedText);
    }

    @SuppressWarnings("unused")
    @Click(R.id.activity_messenger_submit_button)
    void onSubmitButtonClicked() {
        // Runs only if the user confirms the dialog.
        final Runnable validateAction = new Runnable() {
            @Override
            public void run() {
                String messageContent = getCurrentInputText();
                // Empty text is ignored, so a confirmed empty field sends nothing and keeps the
                // input enabled.
                if (messageContent.length() > 0) {
                    HangoutText newHangoutMessage = addMessageToCurrentDeployment(messageContent);
                    mMessagesListAdapter.add(newHangoutMessage);
                    clearCurrentInputText();
                }
            }
        };

        // A null negative action means cancelling just closes the dialog and keeps the typed text.
        showConfirmationDialog(0, R.string.activity_messenger_submit_alert, validateAction, null);
    }

    @Override
    public void onRefresh() {
        // Started by the swipe gesture; the spinner is stopped in
        // onSyntiaNotificationsReceivedEvent.
        mNetworkManager.getNewSyntiaNotifications();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSyntiaNotificationsReceivedEvent(SyntiaNotificationsReceivedEvent event) {
        Deployment deployment = mCurrentDeployment;

        // Suspend change notifications while refilling, then notify once
        mMessagesListAdapter.setNotifyOnChange(false);
        // Rebuilding from the model keeps the list equal to the deployment, including messages
        // added locally by addMessageToCurrentDeployment.
        mMessagesListAdapter.clear();
        for (HangoutText message : deployment.getHangoutTexts()) {
            mMessagesListAdapter.add(message);
        }
        mMessagesListAdapter.setNotifyOnChange(true);
        mMessagesListAdapter.notifyDataSetChanged();
        // Stops the spinner even when the refresh came from afterViews rather than a swipe.
        mMessagesSwipeLayout.setRefreshing(false);

        // Set all new messages as read
        for (final HangoutText message : deployment.getHangoutTexts()) {
            // Same rule as in afterViews: one read message per new entry, then the flag is
            // cleared.
            if (message.isNew()) {
                DeploymentFreeTextReadMessage eventMessage =
                        new DeploymentFreeTextReadMessage(mCurrentDeploymentId, message.getFreeTextId());
                updateCurrentDeployment(eventMessage, true);
                message.setNew(false);
            }
        }
    }

    /**
     * Updates the model before sending, then locks input; the caller adds the same object to the
     * adapter, so list and deployment share it.
     */
    private HangoutText addMessageToCurrentDeployment(String messageContent) {
        HangoutText newHangoutMessage = new HangoutText(messageContent, true, false);
        mCurrentDeployment.addMessage(newHangoutMessage);

        DeploymentFreeTextMessage eventMessage = new DeploymentFreeTextMessage(
                mCurrentDeployment.getDeploymentIdentifier(), messageContent);

        updateCurrentDeployment(eventMessage, true);
        // Stays locked until onDeploymentMessageResultEvent or onWebServiceErrorEvent re-enables
        // it.
        setEnabled(false);
        return newHangoutMessage;
    }

    @Override
    public void onDeploymentMessageResultEvent(DeploymentMessageResultEvent event) {
        super.onDeploymentMessageResultEvent(event);
        // The parent's handling runs first, then the input is unlocked for the next message.
        setEnabled(true);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onWebServiceErrorEvent(WebServiceErrorEvent event) {
        // Any web service error unlocks the input so the user can try again; the message already
        // added to the list stays there.
        setEnabled(true);
    }
}
