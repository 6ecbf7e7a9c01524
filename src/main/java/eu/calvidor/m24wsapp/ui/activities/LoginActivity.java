/*
 * A submit click checks both fields and then hands off to push registration. The registration
 * callback starts authentication whatever the outcome, and the server's answer comes back later as
 * a bus event. Answers are matched to requests through mRequestId, which both authenticate and the
 * device-switch confirmation overwrite, so only the latest request's result is acted on. From that
 * result the code opens the job list, reveals the password-change fields, offers a device switch
 * that loops back into authentication, or shows an error. A successful password change also loops
 * back into authentication.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.AuthenticationResultEvent;
import eu.calvidor.m24wsapp.events.ChangePasswordResultEvent;
import eu.calvidor.m24wsapp.events.DeviceSwitchResultEvent;
import eu.calvidor.m24wsapp.model.ResponseCode;
import eu.calvidor.m24wsapp.utils.gcm.GcmUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Logs the user in: registers for push messages first, since the registration id is sent with the
 * authentication, then authenticates against the WS app server. A required password change and a
 * device switch are handled here before the job list opens.
 */
@EActivity(R.layout.activity_login)
public class LoginActivity extends AbstractLoginActivity implements GcmUtils.OnGcmRegistrationResultListener {

    @ViewById(R.id.activity_login_login_edit)
    protected EditText mLoginEdit;
    @ViewById(R.id.activity_login_password_edit)
    protected EditText mPasswordEdit;
    @ViewById(R.id.activity_login_change_password_layout)
    protected View mChangePasswordLayout;
    @ViewById(R.id.activity_login_new_password_edit)
    protected EditText mNewPasswordEdit;
    @ViewById(R.id.activity_login_new_password_confirm_edit)
    protected EditText mNewPasswordConfirmEdit;

    @Override
    protected int getTitleResId() {
        return R.string.screen_login;
    }

    /**
     * A log off posts ClearActivityStackEvent while it opens this screen, which must stay.
     */
    @Override
    protected boolean canFinishOnClearActivityStackEvent() {
        return false;
    }

    @AfterViews
    void afterViews() {
        // The extra defaults to false, so a plain start shows no dialog.
        if (getIntent().getBooleanExtra(Constants.EXTRA_DEVICE_NOT_ACTIVE, false)) {
            showDeviceNotActiveDialog();
        }
    }

    @Click(R.id.activity_login_submit_button)
    void onLoginButtonClick() {
        // TextUtils.isEmpty is true only for null or zero length, so a password of a single space
        // passes this check. Registration starts only when the Play Services check returns true;
        // otherwise this method does nothing more.
        if (TextUtils.isEmpty(mLoginEdit.getText()) || TextUtils.isEmpty(mPasswordEdit.getText())) {
            showAlertDialog(0, R.string.login_error_empty_fields);
        } else if (mGcmUtils.checkPlayServices(this)) {
            // This activity implements the registration listener and is passed in, so
            // onGcmRegistrationResult is where the login continues.
            mGcmUtils.registerOnPlayServices(this);
        }
    }

    @Click(R.id.activity_login_forgot_password_text)
    void onForgotPasswordClick() {
        startActivity(new Intent(this, ForgotPasswordActivity_.class));
    }

    @Click(R.id.activity_login_change_password_button)
    void onChangePasswordButtonClick() {
        String newPassword = mNewPasswordEdit.getText().toString();

        // An empty new password and a mismatch give the same message; a non-empty pair must match
        // exactly, with case and spaces counted.
        if (TextUtils.isEmpty(newPassword) || !newPassword.equals(mNewPasswordConfirmEdit.getText().toString())) {
            showAlertDialog(0, R.string.login_error_passwords_do_not_match);
        } else {
            // The login name is read from the login field, so it must still hold the name used for
            // the failed login. The returned value is not stored in mRequestId.
            mNetworkManager.changePassword(mLoginEdit.getText().toString(), newPassword);
        }
    }

    /**
     * Without a registration id the user is still logged in, but gets no push messages.
     */
    @Override
    public void onGcmRegistrationResult(boolean success, String registrationId) {
        // Neither argument is read, so a failed registration never holds back the call below.
        authenticate();
    }

    @UiThread
    void authenticate() {
        // Storing the new id makes onAuthenticationResultEvent ignore answers to earlier attempts;
        // both fields are read at the moment this runs, not when the button was clicked.
        mRequestId = mNetworkManager.authenticate(mLoginEdit.getText().toString(), mPasswordEdit.getText().toString());
    }

    @Subscribe
    public void onAuthenticationResultEvent(AuthenticationResultEvent event) {
        // Results carrying another request id, such as an older attempt's, fall through with no
        // effect.
        if (event.getRequestIdentifier() == mRequestId) {
            ResponseCode responseCode = event.getResponseCode();

            // GENERAL and USER_LOGIN both count as a successful login.
            if (ResponseCode.GENERAL.equals(responseCode) || ResponseCode.USER_LOGIN.equals(responseCode)) {
                startTrackingOnDepartedDeployments();
                goToHomeActivity(false);
            } else if (ResponseCode.PASSWORD_CHANGE_NEEDED.equals(responseCode)) {
                // The login stays unfinished here; the user fills the new fields and
                // onChangePasswordButtonClick takes over.
                mChangePasswordLayout.setVisibility(View.VISIBLE);
                showAlertDialog(0, R.string.login_password_change_needed);
            } else if (ResponseCode.WRONG_DEVICE.equals(responseCode) || ResponseCode.WRONG_DEVICE_AND_PWD_CHANGE.equals(responseCode)) {
                showConfirmationDialog(0, R.string.login_device_switch_message, new Runnable() {
                    @Override
                    public void run() {
                        // Reassigning mRequestId lets onDeviceSwitchResultEvent accept this
                        // switch's answer, and any late authentication answer for the old id is
                        // then ignored.
                        mRequestId = mNetworkManager.deviceSwitch();
                    }
                }, null);
            } else {
                showResponseCodeError(responseCode);
            }
        }
    }

    /**
     * Once the jobs are on this device, the user logs in again.
     */
    @Subscribe
    public void onDeviceSwitchResultEvent(DeviceSwitchResultEvent event) {
        if (event.getRequestIdentifier() == mRequestId) {
            // Only DEVICE_SWITCH_TRANSFER leads to a new login; any other code for the matching
            // request shows its error.
            if (ResponseCode.DEVICE_SWITCH_TRANSFER.equals(event.getResponseCode())) {
                authenticate();
            } else {
                showResponseCodeError(event.getResponseCode());
            }
        }
    }

    /**
     * Once changed, the new password logs the user in.
     */
    @Subscribe
    public void onChangePasswordResultEvent(ChangePasswordResultEvent event) {
        // Unlike the two handlers above, this one compares no request id, so it reacts to every
        // change-password result it receives while subscribed.
        if (event.hasSucceeded()) {
            // The new password goes into the password field before authenticate, which reads that
            // field, so the retry sends the new one.
            mPasswordEdit.setText(mNewPasswordEdit.getText());
            mChangePasswordLayout.setVisibility(View.GONE);
            authenticate();
        } else if (event.hasNetworkErrorOccured()) {
            // A network failure gets its own message; any other failure gets the general one.
            showAlertDialog(0, R.string.login_error_server_unreachable);
        } else {
            showAlertDialog(0, R.string.login_error_general);
        }
    }
}
