package eu.calvidor.m24wsapp;

import android.content.Context;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.model.DataManager_;
import eu.calvidor.m24wsapp.network.NetworkManager_;
import eu.calvidor.m24wsapp.utils.gcm.GcmUtils_;
import eu.calvidor.m24wsapp.utils.location.LocationManager_;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import wsappstub.WsAppServerStub;

import static org.junit.Assert.fail;

/**
 * Base of the tests that run the app against the WS app server replacement: a fresh server on a
 * free port for each test, the app's endpoints pointed at it, every bus event recorded in
 * {@link #events}, and the singletons dropped after each test (Robolectric keeps statics between
 * the tests of a sandbox). The managers must be created after {@link #startServer()}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected WsAppServerStub server;
    protected Context context;
    protected final List<Object> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = WsAppServerStub.start(0);
        System.setProperty("m24.wsapp.url", server.getBaseUrl());
        System.setProperty("m24.maps.url", server.getMapsUrl());
        context = RuntimeEnvironment.getApplication();
        OttoBus_.getInstance_(context).register(new Object() {
            @Subscribe
            public void onEvent(Object event) {
                events.add(event);
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        resetSingletons(OttoBus_.class, LocationManager_.class, DataManager_.class, NetworkManager_.class, GcmUtils_.class);
    }

    /** Drops the singletons of the given X_ classes: the next getInstance_ builds them anew. */
    protected static void resetSingletons(Class<?>... beans) throws Exception {
        for (Class<?> bean : beans) {
            Field instance = bean.getDeclaredField("instance_");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper (Retrofit callbacks and bus events) until the condition holds, 10 s at most. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Waits for a bus event of the type and returns the latest one. */
    protected <T> T awaitEvent(final Class<T> type) throws InterruptedException {
        waitUntil(() -> lastEvent(type) != null);
        return lastEvent(type);
    }

    protected <T> T lastEvent(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        return null;
    }
}
