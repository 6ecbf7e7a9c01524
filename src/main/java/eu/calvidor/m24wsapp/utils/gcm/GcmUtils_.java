/*
 * Lazily creates one process-wide GcmUtils instance holding the application context; later calls
 * return that instance whatever context they pass.
 */
package eu.calvidor.m24wsapp.utils.gcm;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GcmUtils_
    extends GcmUtils
{

    private Context context_;
    private static GcmUtils_ instance_;

    private GcmUtils_(Context context) {
        context_ = context;
    }

    /**
     * Keeps the application context rather than the caller's.
     */
    public static GcmUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            // No view-change notifier is current while the instance is built and initialised; the
            // caller's notifier is restored afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new GcmUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

}
