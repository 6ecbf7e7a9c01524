package eu.calvidor.m24wsapp.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * An IntentService whose worker thread handles the intents one at a time, like IntentService, but
 * which does not stop itself after each intent: the instance, and so its state, lives on between
 * intents.
 */
public abstract class BackgroundIntentService extends IntentService {

    private final String mName;

    private Looper mServiceLooper;

    private Handler mServiceHandler;

    public BackgroundIntentService(String name) {
        super(name);
        mName = name;
    }

    @Override
    public void onCreate() {
        // IntentService.onCreate is not called: its worker stops the service after each intent.
        HandlerThread thread = new HandlerThread("BackgroundIntentService[" + mName + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new Handler(mServiceLooper) {
            @Override
            public void handleMessage(Message msg) {
                onHandleIntent((Intent) msg.obj);
            }
        };
    }

    @Override
    public void onStart(Intent intent, int startId) {
        mServiceHandler.sendMessage(mServiceHandler.obtainMessage(startId, intent));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mServiceLooper.quit();
    }
}
