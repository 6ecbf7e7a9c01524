/*
 * Extends DeploymentDetailActivity with the wiring it needs on Android: it fills the manager
 * fields with shared instances, binds the layout's views and fragment, hooks up the two buttons,
 * and then calls afterInject and afterViews in that order. Event-bus handlers are redeclared with
 * @Subscribe so the bus sees them on this runtime class, and each one forwards to the superclass
 * unchanged. Dialog and event-posting calls are moved onto the main thread through one Handler. A
 * nested builder creates Intents for this screen, either from a Context or from a support
 * Fragment.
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
import android.widget.Button;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.ClearActivityStackEvent;
import eu.calvidor.m24wsapp.events.ClearActivityStackToHomeActivityEvent;
import eu.calvidor.m24wsapp.events.DeploymentAbortedEvent;
import eu.calvidor.m24wsapp.events.DeploymentMessageResultEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdateEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdatedEvent;
import eu.calvidor.m24wsapp.events.PasswordChangeRequiredErrorEvent;
import eu.calvidor.m24wsapp.events.TooManyLoginAttemptsErrorEvent;
import eu.calvidor.m24wsapp.events.UserDeactivatedErrorEvent;
import eu.calvidor.m24wsapp.events.UserLogOffAfterInactivityEvent;
import eu.calvidor.m24wsapp.events.WebServiceErrorEvent;
import eu.calvidor.m24wsapp.events.WrongDeviceErrorEvent;
import eu.calvidor.m24wsapp.events.WrongPasswordErrorEvent;
import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.network.NetworkManager_;
import eu.calvidor.m24wsapp.ui.fragments.DeploymentDetailFragment;
import eu.calvidor.m24wsapp.ui.views.DeploymentSummaryHeader;
import eu.calvidor.m24wsapp.utils.gcm.GcmUtils_;
import eu.calvidor.m24wsapp.utils.location.LocationManager_;
import eu.calvidor.m24wsapp.utils.network.ConnectivityChangeEvent;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeploymentDetailActivity_
    extends DeploymentDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the listener registered in init_ is attached to this object, so
     * setContentView can later wake this activity's onViewChanged and no other.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so every Runnable posted through it runs on the UI thread,
     * whatever thread made the call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in before init_ so registerOnViewChangedListener attaches
        // to this instance's notifier. It is restored right after super.onCreate so other
        // components created later do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, but the override below still notifies
        // onViewChangedNotifier_ directly, which leads to onViewChanged and then afterViews.
        setContentView(R.layout.activity_deployment_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The five managers are shared instances keyed on this context. All of them are set before
        // afterInject, so afterInject may use any of them.
        mDataManager = DataManager_.getInstance_(this);
        mNetworkManager = NetworkManager_.getInstance_(this);
        mLocationManager = LocationManager_.getInstance_(this);
        mBusManager = OttoBus_.getInstance_(this);
        mGcmUtils = GcmUtils_.getInstance_(this);
        afterInject();
    }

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
     * Typical use is intent(context).start(); startForResult on the builder passes a request code.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before SDK 5 the platform does not call onBackPressed by itself, so it is called here on
        // the first press only; a repeat count above 0 means the key is held down.
        if (((SdkVersionHelper.getSdkInt())< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        // The superclass result is returned in every case, so default key handling still runs
        // after the back handling above.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no view with that id; the two click
        // listeners below are only set when their button exists.
        mRejectDeploymentButton = ((Button) hasViews.findViewById(R.id.activity_deployment_detail_reject_button));
        mAcceptDeploymentButton = ((Button) hasViews.findViewById(R.id.activity_deployment_detail_accept_button));
        mDeploymentDetailHeader = ((DeploymentSummaryHeader) hasViews.findViewById(R.id.activity_deployment_detail_header));
        mSeparator = hasViews.findViewById(R.id.activity_deployment_detail_separator);
        // The fragment is looked up in the support FragmentManager, not the view tree, because it
        // is declared with the layout id of a fragment.
        mDeploymentDetailFragment = ((DeploymentDetailFragment) findSupportFragmentById(R.id.activity_deployment_detail_fragment));
        if (mRejectDeploymentButton!= null) {
            mRejectDeploymentButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeploymentDetailActivity_.this.onRejectButtonClick();
                }

            });
        }
        if (mAcceptDeploymentButton!= null) {
            mAcceptDeploymentButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeploymentDetailActivity_.this.onAcceptDeploymentButtonClick();
                }

            });
        }
        // Called last, so afterViews sees every view and fragment field already assigned and both
        // buttons already wired.
        afterViews();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    @Subscribe
    public void onUserDisconnectedAfterInactivity(final UserLogOffAfterInactivityEvent event) {
        super.onUserDisconnectedAfterInactivity(event);
    }

    @Override
    @Subscribe
    public void onConnectivityChange(final ConnectivityChangeEvent event) {
        super.onConnectivityChange(event);
    }

    @Override
    @Subscribe
    public void onWrongPasswordErrorEvent(final WrongPasswordErrorEvent event) {
        super.onWrongPasswordErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onClearActivityStackToHomeActivityEvent(final ClearActivityStackToHomeActivityEvent event) {
        super.onClearActivityStackToHomeActivityEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentAbortedEvent(final DeploymentAbortedEvent event) {
        super.onDeploymentAbortedEvent(event);
    }

    @Override
    @Subscribe
    public void onUserDeactivatedErrorEvent(final UserDeactivatedErrorEvent event) {
        super.onUserDeactivatedErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentMessageResultEvent(final DeploymentMessageResultEvent event) {
        super.onDeploymentMessageResultEvent(event);
    }

    @Override
    @Subscribe
    public void onWrongDeviceErrorEvent(final WrongDeviceErrorEvent event) {
        super.onWrongDeviceErrorEvent(event);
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
    public void onNetworkErrorEvent(final WebServiceErrorEvent event) {
        super.onNetworkErrorEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentUpdatedEvent(final DeploymentUpdatedEvent event) {
        super.onDeploymentUpdatedEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, and only then is it routed by request code.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Must equal the request code used when the reject screen was started. Results with other
            // codes are ignored.
            case 18418:
                // resultCode and data are passed on unchanged; as usual on Android, data can be
                // null when the started screen sets no result Intent.
                onRejectDeploymentResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void postEvent(final Object event) {
        // Always posted, even from the main thread, so the event goes out on a later loop pass.
        // Runnables posted here keep their FIFO order with the dialogs posted through the same
        // handler.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DeploymentDetailActivity_.super.postEvent(event);
            }

        });
    }

    @Override
    public void showConfirmationDialog(final String title, final String message, final Runnable onPositiveResponse, final Runnable onNegativeResponse) {
        // On the main thread the dialog is shown at once; from any other thread it is posted to
        // the main handler, because dialogs must be built on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    DeploymentDetailActivity_.super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
                }

            }
            );
        }
    }

    @Override
    public void showSimpleErrorDialog(final int titleResId, final int messageResId, final DialogInterface.OnCancelListener onDismissListener) {
        // Unlike the other dialog methods, this one has no thread check and always posts, so even
        // a main-thread caller sees the dialog only after the current message finishes.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DeploymentDetailActivity_.super.showSimpleErrorDialog(titleResId, messageResId, onDismissListener);
            }

        });
    }

    @Override
    public void showAlertDialog(final int titleResId, final int messageResId) {
        // Each showAlertDialog overload below follows the same rule: a direct call on the main
        // thread, a posted call otherwise. Only the arguments passed to the superclass differ.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(titleResId, messageResId);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    DeploymentDetailActivity_.super.showAlertDialog(titleResId, messageResId);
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
                    DeploymentDetailActivity_.super.showAlertDialog(title, message);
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
                    DeploymentDetailActivity_.super.showAlertDialog(title, message, onNeutralResponse);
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
                    DeploymentDetailActivity_.super.showAlertDialog(titleResId, messageResId, onNeutralResponse);
                }

            }
            );
        }
    }

    /**
     * Builds the Intent that opens this screen. When built from a Fragment it also keeps that
     * fragment so a later startForResult is routed through it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeploymentDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the Intent's context, so the fragment should
            // already be attached when the builder is made.
            super(fragment.getActivity(), DeploymentDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // When built from a Fragment, Fragment.startActivityForResult sends the result to that
            // fragment's onActivityResult. When built from a Context the field stays null and the
            // base builder starts the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
