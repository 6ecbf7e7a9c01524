/*
 * Provides the singleton OttoBus and its UI-thread posting. getInstance_ builds one instance on
 * the first call, bound to the application context, and later calls ignore their argument. post
 * queues each event on a main-looper Handler, so subscribers run on the main thread after post
 * returns.
 */
package eu.calvidor.m24wsapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OttoBus_
    extends OttoBus
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private static OttoBus_ instance_;

    private OttoBus_(Context context) {
        context_ = context;
    }

    public static OttoBus_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new OttoBus_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
    }

    @Override
    public void post(final Object obj) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // Calls the base post directly; calling post here would queue the event again
                // forever.
                OttoBus_.super.post(obj);
            }

        }
        );
    }

}
