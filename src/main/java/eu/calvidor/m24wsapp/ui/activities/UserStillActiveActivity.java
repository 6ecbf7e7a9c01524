package eu.calvidor.m24wsapp.ui.activities;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Opened by the alarm 22 hours after the last activity: a yes keeps the session for another day,
 * a no logs off.
 */
@EActivity(R.layout.activity_user_still_active)
public class UserStillActiveActivity extends ManActivity {

    @Override
    protected int getTitleResId() {
        return R.string.screen_user_still_active;
    }

    @Override
    protected boolean canFinishOnClearActivityStackEvent() {
        return true;
    }

    @Click(R.id.activity_user_still_active_yes_button)
    void onYesButtonClick() {
        mDataManager.updateUserLastActivityTime();
        finish();
    }

    @Click(R.id.activity_user_still_active_no_button)
    void onNoButtonClick() {
        logOff(true);
    }
}
