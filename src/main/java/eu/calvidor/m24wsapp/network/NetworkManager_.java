/*
 * Lazily creates the single NetworkManager, injects its context, the DataManager and the event
 * bus, then calls initManager. Creating it also creates the DataManager_ singleton if that does
 * not exist yet. sendPendingMessagesInBackground and parseDeviceSwitchReponse are moved onto
 * BackgroundExecutor, so they return to the caller at once. The location event handler is
 * re-declared so the bus can find it.
 */
package eu.calvidor.m24wsapp.network;

import android.content.Context;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.events.LastKnownLocationResponseEvent;
import eu.calvidor.m24wsapp.model.DataManager_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkManager_
    extends NetworkManager
{

    private Context context_;
    private static NetworkManager_ instance_;

    private NetworkManager_(Context context) {
        context_ = context;
    }

    /**
     * Keeps the application context. Callers without a base context yet (GcmIntentService's field
     * initialisers) only get the instance that already exists.
     */
    public static NetworkManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // Clearing the static notifier keeps anything registered during init_, including a
            // DataManager_ it may create, away from an activity that is binding its views.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // instance_ is assigned before init_, because DataManager_ injects this bean back.
            instance_ = new NetworkManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
        mDataManager = DataManager_.getInstance_(context_);
        mBusManager = OttoBus_.getInstance_(context_);
        initManager();
    }

    @Subscribe
    @Override
    public void onLastKnownLocationResponseEvent(LastKnownLocationResponseEvent event) {
        // Only the @Subscribe marker is added here; the handling is NetworkManager's.
        super.onLastKnownLocationResponseEvent(event);
    }

    @Override
    public void sendPendingMessagesInBackground() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NetworkManager_.super.sendPendingMessagesInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void parseDeviceSwitchReponse(final long requestId, final DeviceSwitchResponse deviceSwitchResponse) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NetworkManager_.super.parseDeviceSwitchReponse(requestId, deviceSwitchResponse);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
