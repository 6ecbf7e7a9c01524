/*
 * Lets the user pick a delay code and one of six fixed delays, add free text, and submit them with
 * the last known position as an ArrivalDelayMessage for the current deployment. afterViews fills
 * both spinners once the views are bound. onSubmitButtonClick reads the selections, adds the delay
 * to mCurrentDeployment, hands the message to updateCurrentDeployment and closes the screen.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.location.Location;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.DeploymentDelayCode;
import eu.calvidor.m24wsapp.model.Duration;
import eu.calvidor.m24wsapp.model.messages.ArrivalDelayMessage;
import eu.calvidor.m24wsapp.ui.adapters.LocalizedArrayAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Reports a delay on the way to the breakdown location: delay code, delay and free text, sent with
 * the last known position. The deployment's duration to the location grows by the delay.
 */
@EActivity(R.layout.activity_update_arrival_delay)
public class UpdateArrivalDelayActivity extends AbstractDeploymentActivity {

    /**
     * The only delays the user can choose, listed in the spinner in this order. The chosen entry's
     * toInt() value is what is added to the deployment and sent.
     */
    private static final Duration[] ALLOWED_DELAYS = new Duration[]{
            new Duration(15),
            new Duration(30),
            new Duration(45),
            new Duration(60),
            new Duration(90),
            new Duration(120)
    };

    @ViewById(R.id.activity_update_arrival_delay_code_spinner)
    protected Spinner mDelayCodeSpinner;

    @ViewById(R.id.activity_update_arrival_delay_duration_spinner)
    protected Spinner mDelaySpinner;

    @ViewById(R.id.activity_update_arrival_delay_free_text_edit)
    protected EditText mFreeTextEdit;

    @ViewById(R.id.activity_update_arrival_delay_submit_button)
    protected Button mSubmitButton;

    @Override
    protected final int getTitleResId() {
        return R.string.screen_deployment_arrival_delay;
    }

    @AfterViews
    void afterViews() {
        // The code spinner lists the DeploymentDelayCode constants in declaration order, so the
        // first constant is selected until the user picks another.
        LocalizedArrayAdapter<DeploymentDelayCode> codesAdapter =
                new LocalizedArrayAdapter<>(this, android.R.layout.simple_spinner_item, DeploymentDelayCode.values());
        codesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mDelayCodeSpinner.setAdapter(codesAdapter);

        LocalizedArrayAdapter<Duration> delaysAdapter =
                new LocalizedArrayAdapter<>(this, android.R.layout.simple_spinner_item, ALLOWED_DELAYS);
        delaysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mDelaySpinner.setAdapter(delaysAdapter);
    }

    @Click(R.id.activity_update_arrival_delay_submit_button)
    void onSubmitButtonClick() {
        // This single int is used twice below: it is added to the deployment and it is put in the
        // message.
        int delay = ((Duration) mDelaySpinner.getSelectedItem()).toInt();

        // Without a known position the delay is sent with 0.0 for both coordinates.
        double latitude = 0.0d;
        double longitude = 0.0d;
        Location lastKnownLocation = mLocationManager.getLastKnownLocation();
        if (lastKnownLocation != null) {
            latitude = lastKnownLocation.getLatitude();
            longitude = lastKnownLocation.getLongitude();
        }

        // The delay is added to the deployment held by this screen before the message is built and
        // before updateCurrentDeployment is called.
        mCurrentDeployment.addDurationDelay(delay);
        ArrivalDelayMessage message = new ArrivalDelayMessage(mCurrentDeploymentId, latitude, longitude,
                (DeploymentDelayCode) mDelayCodeSpinner.getSelectedItem(), mFreeTextEdit.getText().toString(), delay);
        updateCurrentDeployment(message, true);
        // The screen closes right after the hand-off; this method does not wait for any result of
        // the message.
        finish();
    }
}
