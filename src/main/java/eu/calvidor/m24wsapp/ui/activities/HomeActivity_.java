/*
 * Builds the job list screen. onCreate swaps in this activity's notifier, assigns the five
 * singletons and runs afterInject, then runs the base onCreate, restores the notifier and sets the
 * layout. Setting the layout runs onViewChanged, which binds the swipe layout and the list,
 * attaches the item click handler and calls afterViews. As a result, the adapter exists, and a
 * deployment from the launching intent is opened, before onCreate returns. postEvent and
 * showSimpleErrorDialog always queue on the main looper; the other dialogs queue only when called
 * from another thread.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.ClearActivityStackEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdateEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdatedEvent;
import eu.calvidor.m24wsapp.events.DeploymentsLoadedFromPrefsEvent;
import eu.calvidor.m24wsapp.events.ForceGetSyntiaNotificationsEvent;
import eu.calvidor.m24wsapp.events.SyntiaNotificationsReceivedEvent;
import eu.calvidor.m24wsapp.events.UserLogOffAfterInactivityEvent;
import eu.calvidor.m24wsapp.events.WebServiceErrorEvent;
import eu.calvidor.m24wsapp.events.WrongDeviceErrorEvent;
import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.network.NetworkManager_;
import eu.calvidor.m24wsapp.utils.gcm.GcmUtils_;
import eu.calvidor.m24wsapp.utils.location.LocationManager_;
import eu.calvidor.m24wsapp.utils.network.ConnectivityChangeEvent;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeActivity_
    extends HomeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This is the current notifier only while init_ and the base onCreate run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * A main-looper handler shared by postEvent and all the dialog methods.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // HomeActivity.onCreate runs here, before the layout is set, so the list, the swipe layout
        // and the adapter are still null inside it.
        super.onCreate(savedInstanceState);
        // Restored so that later static registrations do not end up on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged and so afterViews; onResume, which runs after onCreate, can
        // therefore redraw through the adapter.
        setContentView(R.layout.activity_home);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mBusManager = OttoBus_.getInstance_(this);
        mDataManager = DataManager_.getInstance_(this);
        mNetworkManager = NetworkManager_.getInstance_(this);
        mLocationManager = LocationManager_.getInstance_(this);
        mGcmUtils = GcmUtils_.getInstance_(this);
        // afterInject sees all singletons assigned and no views yet.
        afterInject();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload binds again after replacing the content, so the fields and
        // the click handler follow the current views.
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
     * Launch through these builders so the started screen is this subclass, with injection and
     * binding.
     */
    public static HomeActivity_.IntentBuilder_ intent(Context context) {
        return new HomeActivity_.IntentBuilder_(context);
    }

    public static HomeActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new HomeActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Platforms below API level 5 do not call onBackPressed themselves, so the first back
        // event is sent to it here and then still passed to super.
        if (((SdkVersionHelper.getSdkInt())< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both casts assume the layout's view types; a missing ID leaves a null field.
        mDeploymentsSwipeLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.activity_home_deployments_swipe_layout));
        mDeploymentsList = ((ListView) hasViews.findViewById(R.id.activity_home_deployments_list));
        {
            // The list is looked up again as an AdapterView for the listener, and the handler is
            // set only when the view is present.
            AdapterView<?> view = ((AdapterView<?> ) hasViews.findViewById(R.id.activity_home_deployments_list));
            if (view!= null) {
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked row's item is taken from the list's adapter at that position
                        // and cast to Deployment. This holds while the adapter is the one set in
                        // afterViews, which is filled only with Deployment objects.
                        HomeActivity_.this.onDeploymentItemClick(((Deployment) parent.getAdapter().getItem(position)));
                    }
                });
            }
        }
        // Runs after binding, so afterViews can set the refresh listener and the adapter on views
        // that are not null.
        afterViews();
    }

    @Override
    @Subscribe
    public void onForceGetSyntiaNotificationsEvent(ForceGetSyntiaNotificationsEvent event) {
        super.onForceGetSyntiaNotificationsEvent(event);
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
    @Subscribe
    public void onDeploymentUpdatedEvent(DeploymentUpdatedEvent event) {
        super.onDeploymentUpdatedEvent(event);
    }

    @Override
    @Subscribe
    public void onDeploymentsLoadedFromPrefsEvent(DeploymentsLoadedFromPrefsEvent event) {
        super.onDeploymentsLoadedFromPrefsEvent(event);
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
        // Queued even on the main thread, so the event is posted after the current message
        // finishes.
        handler_.post(new Runnable() {
            public void run() {
                HomeActivity_.super.postEvent(event);
            }
        });
    }

    @Override
    public void showConfirmationDialog(final String title, final String message, final Runnable onPositiveResponse, final Runnable onNegativeResponse) {
        // Runs at once on the UI thread and is queued from other threads; when queued, the call
        // returns before the dialog appears. The four showAlertDialog overloads below work the
        // same way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
        } else {
            handler_.post(new Runnable() {
                public void run() {
                    HomeActivity_.super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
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
                    HomeActivity_.super.showAlertDialog(titleResId, messageResId, onNeutralResponse);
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
                    HomeActivity_.super.showAlertDialog(title, message, onNeutralResponse);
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
                    HomeActivity_.super.showAlertDialog(title, message);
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
                    HomeActivity_.super.showAlertDialog(titleResId, messageResId);
                }
            });
        }
    }

    @Override
    public void showSimpleErrorDialog(final int titleResId, final int messageResId, final DialogInterface.OnCancelListener onDismissListener) {
        // There is no thread test here; the dialog is always queued.
        handler_.post(new Runnable() {
            public void run() {
                HomeActivity_.super.showSimpleErrorDialog(titleResId, messageResId, onDismissListener);
            }
        });
    }

    /**
     * The intent builder for this screen; a builder made from a fragment routes startForResult
     * through that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<HomeActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HomeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), HomeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a fragment, the result returns to its onActivityResult; without one, the base
            // builder starts the activity from its context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
