/*
 * Takes a login name, sends a forgotten-password request through the network manager and waits for
 * the result on the bus. On success it shows a notice whose button closes the screen; on failure
 * it shows the error for the returned response code.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.widget.EditText;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.PasswordForgottenResultEvent;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Sends a forgotten-password request for a login and shows the server's answer.
 */
@EActivity(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends AbstractLoginActivity {

    @ViewById(R.id.activity_forgot_password_login_edit)
    protected EditText mLoginEdit;

    @Override
    protected int getTitleResId() {
        return R.string.screen_forgot_password;
    }

    @Override
    protected boolean canFinishOnClearActivityStackEvent() {
        // A stack-clearing event closes this screen as well.
        return true;
    }

    /**
     * Opened from the login screen, without a session: the check would log off and leave.
     */
    @Override
    protected boolean isCheckAuthenticationStatusEnabled() {
        return false;
    }

    @Click(R.id.activity_forgot_password_submit_button)
    void onSubmitButtonClick() {
        // The field's text is sent exactly as typed. The id returned by the network manager
        // replaces any earlier one in mRequestId.
        mRequestId = mNetworkManager.sendPasswordForgottenRequest(mLoginEdit.getText().toString());
    }

    @Subscribe
    public void onPasswordForgottenResultEvent(PasswordForgottenResultEvent event) {
        if (event.hasSucceeded()) {
            // The screen finishes only when the dialog's button runs this Runnable, not when the
            // result arrives.
            showAlertDialog(0, R.string.forgot_password_request_sent, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            showResponseCodeError(event.getResponseCode());
        }
    }
}
