/*
 * Builds the single LocationManager on first request, bound to the application context, and
 * injects its context and bus before running initManager, which sets up the location client and
 * registers on the bus.
 */
package eu.calvidor.m24wsapp.utils.location;

import android.content.Context;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.events.LastKnownLocationRequestEvent;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationManager_
        extends LocationManager {
    private Context context_;
    private static LocationManager_ instance_;

    private LocationManager_(Context context) {
        context_ = context;
    }

    public static LocationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set aside during construction and restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new LocationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mContext = context_;
        mBus = OttoBus_.getInstance_(context_);
        initManager();
    }

    @Subscribe
    @Override
    public void onLastKnownLocationRequestEvent(LastKnownLocationRequestEvent event) {
        super.onLastKnownLocationRequestEvent(event);
    }
}
