package eu.calvidor.m24wsapp.ui.activities;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.WebServiceErrorEvent;
import eu.calvidor.m24wsapp.model.ResponseCode;

/**
 * Base of the screens where the user authenticates. ManActivity does not log off from them when a
 * wrong device is reported.
 */
public abstract class AbstractLoginActivity extends ManActivity {

    /**
     * Identifier of the last request this screen sent, to tell its own results from others.
     */
    protected long mRequestId;

    @Subscribe
    public void onWebServiceErrorEvent(WebServiceErrorEvent event) {
        if (event.getRequestIdentifier() == mRequestId) {
            showAlertDialog(0, R.string.login_error_server_unreachable);
        }
    }

    protected void showResponseCodeError(ResponseCode responseCode) {
        int messageResId = R.string.login_error_general;

        if (ResponseCode.WRONG_PASSWORD.equals(responseCode)) {
            messageResId = R.string.login_error_wrong_password;
        } else if (ResponseCode.TOO_MANY_LOGIN_ATTEMPTS.equals(responseCode)) {
            messageResId = R.string.login_error_too_many_attempts;
        } else if (ResponseCode.USER_IS_DEACTIVATED.equals(responseCode)) {
            messageResId = R.string.login_error_user_deactivated;
        } else if (ResponseCode.USER_NOT_FOUND.equals(responseCode)) {
            messageResId = R.string.login_error_user_not_found;
        }

        showAlertDialog(0, messageResId);
    }
}
