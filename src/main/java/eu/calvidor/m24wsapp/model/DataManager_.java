/*
 * Lazily creates the single DataManager for the process, injects its context and event bus, and
 * then lets DataManager set itself up through initManager. Three methods, loadUsersDeployments,
 * saveUsers and saveDeployments, are overridden to queue the inherited work on BackgroundExecutor
 * and return at once. Callers on the main thread therefore never wait for loading or saving, and
 * they get no completion signal from these calls.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import eu.calvidor.m24wsapp.OttoBus_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DataManager_
    extends DataManager
{

    private Context context_;
    private static DataManager_ instance_;

    private DataManager_(Context context) {
        context_ = context;
    }

    /**
     * Keeps the application context. Callers without a base context yet (GcmIntentService's field
     * initialisers) only get the instance that already exists.
     */
    public static DataManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The static notifier is cleared while the bean is built, so nothing done in init_
            // attaches itself to an activity that is binding its views; the previous notifier is
            // put back afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // instance_ is assigned before init_, because NetworkManager_ injects this bean back.
            instance_ = new DataManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // initManager runs last, once mContext and mBus are in place.
        mContext = context_;
        mBus = OttoBus_.getInstance_(context_);
        initManager();
    }

    @Override
    protected void loadUsersDeployments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DataManager_.super.loadUsersDeployments();
                } catch (Throwable e) {
                    // A failure in the background is handed to the default uncaught-exception
                    // handler with the worker thread, instead of dying silently inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void saveUsers() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DataManager_.super.saveUsers();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void saveDeployments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DataManager_.super.saveDeployments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
