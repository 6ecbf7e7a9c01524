/*
 * Extends StartupActivity to fill in its injected managers, re-declare its bus handlers and route
 * posted events and dialogs onto the main thread. onCreate installs this instance's view notifier,
 * then runs init_, which assigns the five managers and calls afterInject. It then runs the parent
 * onCreate and restores the previous notifier. No layout is set here and no views are bound, so
 * onViewChanged has nothing to do. Callers start the screen through the static intent methods,
 * which return an IntentBuilder_ aimed at this subclass rather than at StartupActivity.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.events.ClearActivityStackEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdateEvent;
import eu.calvidor.m24wsapp.events.UserLogOffAfterInactivityEvent;
import eu.calvidor.m24wsapp.events.WrongDeviceErrorEvent;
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

public final class StartupActivity_
    extends StartupActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each setContentView overload below notifies this notifier; init_ registers this activity as
     * its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper when the instance is built, so any Runnable posted through it runs
     * on the UI thread, whichever thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier and returns the
        // one before it, so the registration inside init_ lands on this activity's notifier. The
        // old one is put back after the parent onCreate so that later screens do not register on
        // this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's onCreate can already use
        // mBusManager, mDataManager and the other managers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mBusManager = OttoBus_.getInstance_(this);
        mDataManager = DataManager_.getInstance_(this);
        mNetworkManager = NetworkManager_.getInstance_(this);
        mLocationManager = LocationManager_.getInstance_(this);
        mGcmUtils = GcmUtils_.getInstance_(this);
        // Called only after all five fields are set, so it can rely on each of them.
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

    public static StartupActivity_.IntentBuilder_ intent(Context context) {
        return new StartupActivity_.IntentBuilder_(context);
    }

    public static StartupActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new StartupActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Activity.onBackPressed exists from API level 5 on. Below that level, a first,
        // non-repeated back key press is routed to it here, and the key event still goes on to the
        // parent.
        if (((SdkVersionHelper.getSdkInt())< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty because this screen binds no views and has no click handlers.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    @Override
    @Subscribe
    public void onUserDisconnectedAfterInactivity(UserLogOffAfterInactivityEvent event) {
        super.onUserDisconnectedAfterInactivity(event);
    }

    @Override
    @Subscribe
    public void onClearActivityStackEvent(ClearActivityStackEvent event) {
        super.onClearActivityStackEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentUpdateEvent(DeploymentUpdateEvent event) {
        super.onDeploymentUpdateEvent(event);
    }

    @Override
    @Subscribe
    public void onConnectivityChange(ConnectivityChangeEvent event) {
        super.onConnectivityChange(event);
    }

    @Override
    @Subscribe
    public void onWrongDeviceErrorEvent(WrongDeviceErrorEvent event) {
        super.onWrongDeviceErrorEvent(event);
    }

    @Override
    public void postEvent(final Object event) {
        // Always posted, even from the main thread. The event reaches the parent's postEvent on a
        // later turn of the main loop, so a caller returns before any subscriber has run.
        handler_.post(new Runnable() {
            public void run() {
                StartupActivity_.super.postEvent(event);
            }
        });
    }

    @Override
    public void showConfirmationDialog(final String title, final String message, final Runnable onPositiveResponse, final Runnable onNegativeResponse) {
        // On the main thread the dialog is shown at once; from any other thread the same call is
        // queued on handler_. Either way the dialog is built on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    StartupActivity_.super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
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
                    StartupActivity_.super.showAlertDialog(titleResId, messageResId, onNeutralResponse);
                }
            });
        }
    }

    @Override
    public void showAlertDialog(final String title, final String message, final Runnable onNeutralResponse) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(title, message, onNeutralResponse);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    StartupActivity_.super.showAlertDialog(title, message, onNeutralResponse);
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
                    StartupActivity_.super.showAlertDialog(title, message);
                }
            });
        }
    }

    @Override
    public void showAlertDialog(final int titleResId, final int messageResId) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(titleResId, messageResId);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    StartupActivity_.super.showAlertDialog(titleResId, messageResId);
                }
            });
        }
    }

    @Override
    public void showSimpleErrorDialog(final int titleResId, final int messageResId, final DialogInterface.OnCancelListener onDismissListener) {
        // Unlike the other dialog methods, this one never checks the thread and always defers, so
        // even a main-thread caller sees the dialog only after its current work ends.
        handler_.post(new Runnable() {
            public void run() {
                StartupActivity_.super.showSimpleErrorDialog(titleResId, messageResId, onDismissListener);
            }
        });
    }

    /**
     * Builds the Intent for StartupActivity_ and starts it from either a Context or a support
     * Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<StartupActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; it stays null when the builder is made from a
         * Context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StartupActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), StartupActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment, the request goes through Fragment.startActivityForResult, so the
            // result comes back to that fragment's onActivityResult. Otherwise the parent builder
            // starts it from the Context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
