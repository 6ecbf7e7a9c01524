/*
 * Wires up the DeploymentClosingQuestionsActivity parent at runtime. onCreate makes this
 * instance's view-change notifier the current one while init_ fills the manager fields and calls
 * afterInject. Setting the layout then fires onViewChanged, which binds the view fields, attaches
 * click and text listeners and finally calls afterViews. The bus handlers only forward to the
 * parent, and the dialog and event-posting methods run their parent code on the main thread
 * through handler_. IntentBuilder_ starts this activity from a Context or a support Fragment.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.OttoBus_;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.ClearActivityStackEvent;
import eu.calvidor.m24wsapp.events.ClearActivityStackToHomeActivityEvent;
import eu.calvidor.m24wsapp.events.DeploymentAbortedEvent;
import eu.calvidor.m24wsapp.events.DeploymentMessageResultEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdateEvent;
import eu.calvidor.m24wsapp.events.PasswordChangeRequiredErrorEvent;
import eu.calvidor.m24wsapp.events.TooManyLoginAttemptsErrorEvent;
import eu.calvidor.m24wsapp.events.UserDeactivatedErrorEvent;
import eu.calvidor.m24wsapp.events.UserLogOffAfterInactivityEvent;
import eu.calvidor.m24wsapp.events.WrongDeviceErrorEvent;
import eu.calvidor.m24wsapp.events.WrongPasswordErrorEvent;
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

public final class DeploymentClosingQuestionsActivity_ extends DeploymentClosingQuestionsActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it is the current notifier and tells them when a
     * content view is set. That makes it the link between init_ and onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever
     * thread posted it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the static current one, so
        // registerOnViewChangedListener in init_ attaches to it. The returned notifier is kept so
        // it can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so the parent's onCreate and afterInject can
        // already use the manager fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, and the override below turns this into a call to onViewChanged.
        // Views are therefore bound only after injection and super.onCreate have run.
        setContentView(R.layout.activity_deployment_closing_questions);
    }

    /**
     * Order matters: the listener is registered first, then each manager field gets its
     * getInstance_ result, and afterInject is called only once all five fields are set.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mGcmUtils = GcmUtils_.getInstance_(this);
        mBusManager = OttoBus_.getInstance_(this);
        mDataManager = DataManager_.getInstance_(this);
        mLocationManager = LocationManager_.getInstance_(this);
        mNetworkManager = NetworkManager_.getInstance_(this);
        afterInject();
    }

    /**
     * Each setContentView variant lets the framework build the hierarchy first and only then
     * notifies. onViewChanged therefore always finds the new views, and any later setContentView
     * call re-runs the view binding and afterViews.
     */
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

    /**
     * The Fragment form makes startForResult route the result to that fragment rather than to its
     * activity.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 is the first, non-repeated Back key turned into an onBackPressed
        // call here. In every case the key event is still passed to super afterwards.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout. These fields are assigned
        // as found, and only the submit button and the two edit views are null-checked before
        // listeners are attached.
        mDiagnosisInformationEdit = ((EditText) hasViews.findViewById(R.id.activity_deployment_closing_questions_diagnosis_information_edit));
        mBreakdownTextView = ((TextView) hasViews.findViewById(R.id.activity_deployment_questions_breakdown_type_value_text));
        mSubmitButton = ((Button) hasViews.findViewById(R.id.activity_deployment_closing_questions_submit_button));
        mDiagnosisInformationLabel = ((TextView) hasViews.findViewById(R.id.activity_deployment_closing_questions_diagnosis_information_label));
        mBreakdownTypeSpinner = ((Spinner) hasViews.findViewById(R.id.activity_deployment_closing_questions_breakdown_type_spinner));
        mQuestionsListLayout = ((LinearLayout) hasViews.findViewById(R.id.activity_deployment_closing_questions_list_layout));
        mMileageEdit = ((EditText) hasViews.findViewById(R.id.activity_deployment_closing_questions_mileage_edit));
        mSubmitSeparator = hasViews.findViewById(R.id.activity_deployment_closing_questions_submit_sepearator);
        mMileageLabel = ((TextView) hasViews.findViewById(R.id.activity_deployment_closing_questions_mileage_label));
        // A tap on the submit button is handed to onSubmitButtonClick in the parent.
        if (mSubmitButton!= null) {
            mSubmitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeploymentClosingQuestionsActivity_.this.onSubmitButtonClick();
                }
            });
        }
        {
            // The mileage field is looked up again as a TextView. After every edit
            // afterMileageEditChanged runs, while the before and during callbacks do nothing.
            TextView view = (TextView) hasViews.findViewById(R.id.activity_deployment_closing_questions_mileage_edit);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        DeploymentClosingQuestionsActivity_.this.afterMileageEditChanged();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                });
            }
        }
        {
            // Same pattern for the diagnosis field, calling afterDiagnosisInformationChanged after
            // each change to its text.
            TextView view = (TextView) hasViews.findViewById(R.id.activity_deployment_closing_questions_diagnosis_information_edit);
            if (view!= null) {
                view.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void afterTextChanged(Editable s) {
                        DeploymentClosingQuestionsActivity_.this.afterDiagnosisInformationChanged();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                });
            }
        }
        // afterViews runs only after every view field and listener above is in place, so it can
        // rely on them.
        afterViews();
    }

    @Subscribe
    @Override
    public void onTooManyLoginAttemptsErrorEvent(TooManyLoginAttemptsErrorEvent event) {
        super.onTooManyLoginAttemptsErrorEvent(event);
    }

    @Subscribe
    @Override
    public void onConnectivityChange(ConnectivityChangeEvent event) {
        super.onConnectivityChange(event);
    }

    @Subscribe
    @Override
    public void onDeploymentMessageResultEvent(DeploymentMessageResultEvent event) {
        super.onDeploymentMessageResultEvent(event);
    }

    @Subscribe
    @Override
    public void onUserDisconnectedAfterInactivity(UserLogOffAfterInactivityEvent event) {
        super.onUserDisconnectedAfterInactivity(event);
    }

    @Subscribe
    @Override
    public void onWrongPasswordErrorEvent(WrongPasswordErrorEvent event) {
        super.onWrongPasswordErrorEvent(event);
    }

    @Subscribe
    @Override
    public void onPasswordChangeRequiredErrorEvent(PasswordChangeRequiredErrorEvent event) {
        super.onPasswordChangeRequiredErrorEvent(event);
    }

    @Subscribe
    @Override
    public void onClearActivityStackToHomeActivityEvent(ClearActivityStackToHomeActivityEvent event) {
        super.onClearActivityStackToHomeActivityEvent(event);
    }

    @Subscribe
    @Override
    public void onWrongDeviceErrorEvent(WrongDeviceErrorEvent event) {
        super.onWrongDeviceErrorEvent(event);
    }

    @Subscribe
    @Override
    public void onClearActivityStackEvent(ClearActivityStackEvent event) {
        super.onClearActivityStackEvent(event);
    }

    @Subscribe
    @Override
    public void onDeploymentAbortedEvent(DeploymentAbortedEvent event) {
        super.onDeploymentAbortedEvent(event);
    }

    @Subscribe
    @Override
    public void onDeploymentUpdateEvent(DeploymentUpdateEvent event) {
        super.onDeploymentUpdateEvent(event);
    }

    @Subscribe
    @Override
    public void onUserDeactivatedErrorEvent(UserDeactivatedErrorEvent event) {
        super.onUserDeactivatedErrorEvent(event);
    }

    /**
     * Always deferred, even when called on the main thread. The event reaches the parent's
     * postEvent on a later loop pass, not inside the caller's stack.
     */
    @Override
    public void postEvent(final Object event) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DeploymentClosingQuestionsActivity_.super.postEvent(event);
            }

        });
    }

    @Override
    public void showAlertDialog(final int titleResId, final int messageResId) {
        // On the main thread the dialog is shown at once; from any other thread the same call is
        // queued on handler_. The other showAlertDialog and showConfirmationDialog overrides below
        // follow this rule.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showAlertDialog(titleResId, messageResId);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    DeploymentClosingQuestionsActivity_.super.showAlertDialog(titleResId, messageResId);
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


                @Override
                public void run() {
                    DeploymentClosingQuestionsActivity_.super.showAlertDialog(titleResId, messageResId, onNeutralResponse);
                }

            });
        }
    }

    /**
     * Unlike the alert overloads, this one is always posted, even on the main thread. The dialog
     * therefore appears only after the current main-thread work returns.
     */
    @Override
    public void showSimpleErrorDialog(final int titleResId, final int messageResId, final DialogInterface.OnCancelListener onDismissListener) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DeploymentClosingQuestionsActivity_.super.showSimpleErrorDialog(titleResId, messageResId, onDismissListener);
            }

        });
    }

    @Override
    public void showConfirmationDialog(final String title, final String message, final Runnable onPositiveResponse, final Runnable onNegativeResponse) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
        } else {
            handler_.post(new Runnable() {


                @Override
                public void run() {
                    DeploymentClosingQuestionsActivity_.super.showConfirmationDialog(title, message, onPositiveResponse, onNegativeResponse);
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


                @Override
                public void run() {
                    DeploymentClosingQuestionsActivity_.super.showAlertDialog(title, message);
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


                @Override
                public void run() {
                    DeploymentClosingQuestionsActivity_.super.showAlertDialog(title, message, onNeutralResponse);
                }

            });
        }
    }

    /**
     * Always posted as well, so the invalid-answers alert is shown on the main thread after the
     * caller returns.
     */
    @Override
    public void showAnswersNotValidAlert() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                DeploymentClosingQuestionsActivity_.super.showAnswersNotValidAlert();
            }

        });
    }

    /**
     * Builds an intent aimed at this activity. When created from a fragment it keeps that
     * fragment, so results go back to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeploymentClosingQuestionsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is the context for the intent, and the fragment itself is
            // stored for startForResult.
            super(fragment.getActivity(), DeploymentClosingQuestionsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // With a stored fragment the fragment starts the activity, so the result arrives in
            // the fragment's onActivityResult. Otherwise the base builder's own start is used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                super.startForResult(requestCode);
            }
        }

    }

}
