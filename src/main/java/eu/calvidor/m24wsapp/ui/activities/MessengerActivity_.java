/*
 * Subclass that carries out what the annotations on MessengerActivity ask for: it fills the
 * manager fields, binds views and listeners once a layout is set, registers bus handlers, and
 * moves dialog and event calls onto the main thread. onCreate injects the singletons while its own
 * OnViewChangedNotifier is current, runs the parent's onCreate, then sets the layout, which
 * triggers onViewChanged to find views, attach click and text listeners and finally call
 * afterViews. Each @Subscribe override forwards unchanged to the parent's handler. IntentBuilder_
 * builds intents that start this class from a Context or a support Fragment.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.ClearActivityStackEvent;
import eu.calvidor.m24wsapp.events.ClearActivityStackToHomeActivityEvent;
import eu.calvidor.m24wsapp.events.DeploymentAbortedEvent;
import eu.calvidor.m24wsapp.events.DeploymentMessageResultEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdateEvent;
import eu.calvidor.m24wsapp.events.PasswordChangeRequiredErrorEvent;
import eu.calvidor.m24wsapp.events.SyntiaNotificationsReceivedEvent;
import eu.calvidor.m24wsapp.events.TooManyLoginAttemptsErrorEvent;
import eu.calvidor.m24wsapp.events.UserDeactivatedErrorEvent;
import eu.calvidor.m24wsapp.events.UserLogOffAfterInactivityEvent;
import eu.calvidor.m24wsapp.events.WebServiceErrorEvent;
import eu.calvidor.m24wsapp.events.WrongDeviceErrorEvent;
import eu.calvidor.m24wsapp.events.WrongPasswordErrorEvent;
import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.network.NetworkManager_;
import eu.calvidor.m24wsapp.utils.gcm.GcmUtils_;
import eu.calvidor.m24wsapp.utils.location.LocationManager_;
import eu.calvidor.m24wsapp.utils.network.ConnectivityChangeEvent;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessengerActivity_
    extends MessengerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener; every setContentView overload notifies it so views are
     * looked up again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes registerOnViewChangedListener in init_ attach
        // to it; restoring the previous one afterwards leaves other instances' notifiers as they
        // were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so the parent's setup has run before the notifier calls
        // onViewChanged and afterViews.
        setContentView(R.layout.activity_messenger);
    }

    /**
     * Fills the manager fields before super.onCreate so the parent's onCreate can use them;
     * afterInject runs last, after all five are set.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mNetworkManager = NetworkManager_.getInstance_(this);
        mBusManager = OttoBus_.getInstance_(this);
        mLocationManager = LocationManager_.getInstance_(this);
        mGcmUtils = GcmUtils_.getInstance_(this);
        mDataManager = DataManager_.getInstance_(this);
        afterInject();
    }

    /**
     * Each overload notifies after the content is set, so field lookups see the new view tree.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for starting this screen; callers chain the builder and then start it.
     */
    public static MessengerActivity_.IntentBuilder_ intent(Context context) {
        return new MessengerActivity_.IntentBuilder_(context);
    }

    public static MessengerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MessengerActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * On SDK versions below 5, a first back press with no repeat calls onBackPressed and then
     * falls through to the default case, so super.onKeyDown still handles the key; all other keys
     * go straight to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((SdkVersionHelper.getSdkInt()< 5)&&(event.getRepeatCount()== 0)) {
                    onBackPressed();
                }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the current layout, so any of these
        // fields can be null after a different setContentView.
        mMessagesList = ((ListView) hasViews.findViewById(R.id.activity_messenger_messages_list));
        mSubmitButton = ((Button) hasViews.findViewById(R.id.activity_messenger_submit_button));
        mTextEdit = ((EditText) hasViews.findViewById(R.id.activity_messenger_text_edit));
        mInputMessageLenghtTextView = ((TextView) hasViews.findViewById(R.id.activity_messenger_input_length_text));
        mMessageEditionLayout = ((LinearLayout) hasViews.findViewById(R.id.activity_messenger_message_edition_layout));
        mMessagesSwipeLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.activity_messenger_messages_swipe_layout));
        {
            // The click listener is attached only when the button exists, so a layout without it
            // leaves onSubmitButtonClicked unreachable.
            View view = hasViews.findViewById(R.id.activity_messenger_submit_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        onSubmitButtonClicked();
                    }

                });
            }
        }
        {
            TextView textView = ((TextView) hasViews.findViewById(R.id.activity_messenger_text_edit));
            if (textView!= null) {
                // Only afterTextChanged does work: after each edit it calls afterMessageTextChange
                // to refresh the length label.
                textView.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    public void afterTextChanged(Editable editable) {
                        afterMessageTextChange();
                    }

                });
            }
        }
        // Called last because afterViews uses mTextEdit, mMessagesList and mMessagesSwipeLayout,
        // which the lookups above must set first.
        afterViews();
    }

    @Override
    @Subscribe
    public void onDeploymentAbortedEvent(DeploymentAbortedEvent event) {
        super.onDeploymentAbortedEvent(event);
    }

    @Override
    @Subscribe
    public void onWrongDeviceErrorEvent(WrongDeviceErrorEvent event) {
        super.onWrongDeviceErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onPasswordChangeRequiredErrorEvent(PasswordChangeRequiredErrorEvent event) {
        super.onPasswordChangeRequiredErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentUpdateEvent(DeploymentUpdateEvent event) {
        super.onDeploymentUpdateEvent(event);
    }

    @Override
    @Subscribe
    public void onTooManyLoginAttemptsErrorEvent(TooManyLoginAttemptsErrorEvent event) {
        super.onTooManyLoginAttemptsErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onUserDisconnectedAfterInactivity(UserLogOffAfterInactivityEvent event) {
        super.onUserDisconnectedAfterInactivity(event);
    }

    @Override
    @Subscribe
    public void onClearActivityStackToHomeActivityEvent(ClearActivityStackToHomeActivityEvent event) {
        super.onClearActivityStackToHomeActivityEvent(event);
    }

    @Override
    @Subscribe
    public void onClearActivityStackEvent(ClearActivityStackEvent event) {
        super.onClearActivityStackEvent(event);
    }

    @Override
    @Subscribe
    public void onUserDeactivatedErrorEvent(UserDeactivatedErrorEvent event) {
        super.onUserDeactivatedErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentMessageResultEvent(DeploymentMessageResultEvent event) {
        super.onDeploymentMessageResultEvent(event);
    }

    @Override
    @Subscribe
    public void onConnectivityChange(ConnectivityChangeEvent event) {
        super.onConnectivityChange(event);
    }

    @Override
    @Subscribe
    public void onWrongPasswordErrorEvent(WrongPasswordErrorEvent event) {
        super.onWrongPasswordErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onSyntiaNotificationsReceivedEvent(SyntiaNotificationsReceivedEvent event) {
        super.onSyntiaNotificationsReceivedEvent(event);
    }

    @Override
    @Subscribe
    public void onWebServiceErrorEvent(WebServiceErrorEvent event) {
        super.onWebServiceErrorEvent(event);
    }

    @Override
    public void showConfirmationDialog(final String title, final String message, final Runnable onPositiveResponse, final Runnable onNegativeResponse) {
        // On the main thread the dialog is shown at once; from any other thread the call is posted
        // to handler_ and runs later on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    MessengerActivity_ .super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
                }
            });
        }
    }

    @Override
    public void showAlertDialog(final int titleResId, final int messageResId, final Runnable onNeutralResponse) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(titleResId, messageResId, onNeutralResponse);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    MessengerActivity_ .super.showAlertDialog(titleResId, messageResId, onNeutralResponse);
                }
            });
        }
    }

    @Override
    public void postEvent(final Object event) {
        // Posts even when called on the main thread, so the event is delivered on a later loop
        // pass and never inside the caller's own stack.
        handler_.post(new Runnable() {
            public void run() {
                MessengerActivity_ .super.postEvent(event);
            }
        });
    }

    @Override
    public void showAlertDialog(final String title, final String message, final Runnable onNeutralResponse) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(title, message, onNeutralResponse);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    MessengerActivity_ .super.showAlertDialog(title, message, onNeutralResponse);
                }
            });
        }
    }

    @Override
    public void showAlertDialog(final String title, final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(title, message);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    MessengerActivity_ .super.showAlertDialog(title, message);
                }
            });
        }
    }

    @Override
    public void showSimpleErrorDialog(final int titleResId, final int messageResId, final DialogInterface.OnCancelListener onDismissListener) {
        // Posted unconditionally like postEvent, so the dialog appears after the current UI work
        // finishes.
        handler_.post(new Runnable() {
            public void run() {
                MessengerActivity_ .super.showSimpleErrorDialog(titleResId, messageResId, onDismissListener);
            }
        });
    }

    @Override
    public void showAlertDialog(final int titleResId, final int messageResId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(titleResId, messageResId);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    MessengerActivity_ .super.showAlertDialog(titleResId, messageResId);
                }
            });
        }
    }

    /**
     * Builds the intent for MessengerActivity_ and remembers a support Fragment when one started
     * it, so results can go back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessengerActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessengerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the Context; it is null if the fragment is not
            // attached.
            super(fragment.getActivity(), MessengerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Started from a fragment, the result goes to the fragment's onActivityResult;
            // otherwise the Context path in the base builder is used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
