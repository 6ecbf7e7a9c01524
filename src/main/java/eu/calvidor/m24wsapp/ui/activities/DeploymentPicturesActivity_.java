/*
 * Wraps DeploymentPicturesActivity so its injected fields, views and handlers are live. onCreate
 * swaps in this instance's view-change notifier, fills the manager fields and calls afterInject,
 * runs the parent onCreate, puts the old notifier back and then sets the layout, which triggers
 * onViewChanged. onViewChanged assigns the grid, hooks the send button and grid taps, and calls
 * afterViews last, so the grid exists before the adapter is attached. Activity results go to the
 * parent first and are then routed to onTakePictureResult by request code. Event posting and
 * dialogs are forced onto the main thread through one Handler.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.ClearActivityStackEvent;
import eu.calvidor.m24wsapp.events.ClearActivityStackToHomeActivityEvent;
import eu.calvidor.m24wsapp.events.DeploymentAbortedEvent;
import eu.calvidor.m24wsapp.events.DeploymentMessageResultEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdateEvent;
import eu.calvidor.m24wsapp.events.PasswordChangeRequiredErrorEvent;
import eu.calvidor.m24wsapp.events.TooManyLoginAttemptsErrorEvent;
import eu.calvidor.m24wsapp.events.UserDeactivatedErrorEvent;
import eu.calvidor.m24wsapp.events.UserLogOffAfterInactivityEvent;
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

/**
 * Subclass of DeploymentPicturesActivity that injects its singletons, binds views and click handlers, re-declares
 * the bus subscribers, dispatches the camera result and moves dialog and event calls onto the main thread.
 */
public final class DeploymentPicturesActivity_
    extends DeploymentPicturesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView overload; this activity registers itself on it during init_,
     * which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler used by all the thread-switching methods below.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The returned notifier is kept so it can be put back once the parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Fields injected by init_ are already set when the parent's onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier swap is undone; the overridden setContentView notifies
        // onViewChangedNotifier_ directly, so view binding still happens.
        setContentView(R.layout.activity_deployment_pictures);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mDataManager = DataManager_.getInstance_(this);
        mNetworkManager = NetworkManager_.getInstance_(this);
        mLocationManager = LocationManager_.getInstance_(this);
        mBusManager = OttoBus_.getInstance_(this);
        mGcmUtils = GcmUtils_.getInstance_(this);
        // afterInject is called only once all five manager fields have been assigned.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows the parent call, so the lookups in onViewChanged find the views
        // just set; any later content change rebinds them and reruns afterViews, which creates a
        // fresh adapter.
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
     * Builds intents for this subclass, so the started screen gets the injection and view wiring
     * defined here.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 a non-repeated back press is sent to onBackPressed by hand; the event
        // is then passed to the parent on all levels.
        if (((SdkVersionHelper.getSdkInt())< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned first, because afterViews at the end sets the column count and adapter on this
        // grid.
        mPicturesGrid = ((GridView) hasViews.findViewById(R.id.activity_deployment_pictures_grid));
        {
            View view = hasViews.findViewById(R.id.activity_deployment_pictures_send_button);
            // If the layout has no send button, no listener is attached and no error is raised.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DeploymentPicturesActivity_.this.onSendButtonClick();
                    }

                });
            }
        }
        {
            // The grid is looked up again as an AdapterView; a tap passes only its position on to
            // onPictureItemClick.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.activity_deployment_pictures_grid));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        DeploymentPicturesActivity_.this.onPictureItemClick(position);
                    }

                });
            }
        }
        // Called after the grid field and both listeners are set, so the adapter and column count
        // apply to the current grid.
        afterViews();
    }

    @Override
    @Subscribe
    public void onUserDisconnectedAfterInactivity(final UserLogOffAfterInactivityEvent event) {
        super.onUserDisconnectedAfterInactivity(event);
    }

    @Override
    @Subscribe
    public void onClearActivityStackEvent(final ClearActivityStackEvent event) {
        super.onClearActivityStackEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentUpdateEvent(final DeploymentUpdateEvent event) {
        super.onDeploymentUpdateEvent(event);
    }

    @Override
    @Subscribe
    public void onConnectivityChange(final ConnectivityChangeEvent event) {
        super.onConnectivityChange(event);
    }

    @Override
    @Subscribe
    public void onWrongDeviceErrorEvent(final WrongDeviceErrorEvent event) {
        super.onWrongDeviceErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentMessageResultEvent(final DeploymentMessageResultEvent event) {
        super.onDeploymentMessageResultEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentAbortedEvent(final DeploymentAbortedEvent event) {
        super.onDeploymentAbortedEvent(event);
    }

    @Override
    @Subscribe
    public void onWrongPasswordErrorEvent(final WrongPasswordErrorEvent event) {
        super.onWrongPasswordErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onUserDeactivatedErrorEvent(final UserDeactivatedErrorEvent event) {
        super.onUserDeactivatedErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onPasswordChangeRequiredErrorEvent(final PasswordChangeRequiredErrorEvent event) {
        super.onPasswordChangeRequiredErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onTooManyLoginAttemptsErrorEvent(final TooManyLoginAttemptsErrorEvent event) {
        super.onTooManyLoginAttemptsErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onClearActivityStackToHomeActivityEvent(final ClearActivityStackToHomeActivityEvent event) {
        super.onClearActivityStackToHomeActivityEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent sees every result first; the switch then dispatches only the matching request
        // code and lets any other fall through without action.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 941:
                // Receives the result code and data unchanged; onTakePictureResult itself ignores
                // anything but RESULT_OK apart from deleting the camera file.
                onTakePictureResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void postEvent(final Object event) {
        // Posted even when already on the main thread, so the parent's postEvent runs after the
        // current UI work finishes, never synchronously.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DeploymentPicturesActivity_.super.postEvent(event);
            }

        });
    }

    @Override
    public void showSimpleErrorDialog(final int titleResId, final int messageResId, final DialogInterface.OnCancelListener onDismissListener) {
        // Also always deferred to the main thread; the caller returns before the dialog is built.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                DeploymentPicturesActivity_.super.showSimpleErrorDialog(titleResId, messageResId, onDismissListener);
            }

        });
    }

    @Override
    public void showConfirmationDialog(final String title, final String message, final Runnable onPositiveResponse, final Runnable onNegativeResponse) {
        // A main-thread caller gets the dialog immediately; from a background thread the call is
        // queued on handler_ and returns at once. The showAlertDialog overloads that follow apply
        // the same check.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    DeploymentPicturesActivity_.super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
                }

            }
            );
        }
    }

    @Override
    public void showAlertDialog(final int titleResId, final int messageResId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(titleResId, messageResId);
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    DeploymentPicturesActivity_.super.showAlertDialog(titleResId, messageResId);
                }

            }
            );
        }
    }

    @Override
    public void showAlertDialog(final String title, final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(title, message);
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    DeploymentPicturesActivity_.super.showAlertDialog(title, message);
                }

            }
            );
        }
    }

    @Override
    public void showAlertDialog(final int titleResId, final int messageResId, final Runnable onNeutralResponse) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(titleResId, messageResId, onNeutralResponse);
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    DeploymentPicturesActivity_.super.showAlertDialog(titleResId, messageResId, onNeutralResponse);
                }

            }
            );
        }
    }

    @Override
    public void showAlertDialog(final String title, final String message, final Runnable onNeutralResponse) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(title, message, onNeutralResponse);
        } else {
            handler_.post(new Runnable() {

                @Override
                public void run() {
                    DeploymentPicturesActivity_.super.showAlertDialog(title, message, onNeutralResponse);
                }

            }
            );
        }
    }

    /**
     * Starts DeploymentPicturesActivity_, optionally on behalf of a support Fragment so a result
     * is delivered to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeploymentPicturesActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The Context comes from fragment.getActivity(), so the builder needs an attached
            // fragment.
            super(fragment.getActivity(), DeploymentPicturesActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Going through the fragment routes the result to its onActivityResult; without one
            // the parent builder starts from the Context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
