package eu.calvidor.m24wsapp.ui.activities;

import android.widget.EditText;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.ResponseCode;
import eu.calvidor.m24wsapp.model.User;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The lock screen shown after an hour without use: the current user's password returns to the
 * screen it covers, or the user logs off.
 */
@EActivity(R.layout.activity_application_locked)
public class ApplicationLockedActivity extends AbstractLoginActivity {

    @ViewById(R.id.activity_application_locked_password_edit)
    protected EditText mPasswordEdit;

    @Override
    protected int getTitleResId() {
        return R.string.screen_application_locked;
    }

    @Override
    protected boolean canFinishOnClearActivityStackEvent() {
        return true;
    }

    @Click(R.id.activity_application_locked_unlock_button)
    void onUnlockButtonClick() {
        User user = mDataManager.getCurrentUser();

        if (user.checkAuthentication(user.getLogin(), mPasswordEdit.getText().toString())) {
            mDataManager.updateUserLastActivityTime();
            smLockScreenDisplayed = false;
            finish();
        } else {
            showResponseCodeError(ResponseCode.WRONG_PASSWORD);
        }
    }

    @Click(R.id.activity_application_locked_logoff_button)
    void onLogOffButtonClick() {
        // Cleared so that the next lock after a new log in shows this screen again.
        smLockScreenDisplayed = false;
        logOff(true);
    }

    /**
     * Back would uncover the locked screen: it leaves the application instead.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
