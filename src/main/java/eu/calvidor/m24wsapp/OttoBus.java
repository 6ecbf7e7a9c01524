/*
 * Wraps one Otto Bus in an app-wide singleton bean: register and unregister pass straight through
 * to it, while post is marked to deliver on the UI thread.
 */
package eu.calvidor.m24wsapp;

import com.squareup.otto.Bus;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class OttoBus {

    private Bus mBus = new Bus();

    protected OttoBus() {
    }

    @UiThread
    public void post(Object obj) {
        mBus.post(obj);
    }

    public void register(Object obj) {
        mBus.register(obj);
    }

    public void unregister(Object obj) {
        mBus.unregister(obj);
    }

}
