package eu.calvidor.m24wsapp.ui.activities;

import eu.calvidor.m24wsapp.R;

import org.androidannotations.annotations.EActivity;

/**
 * The launcher: opens the job list when the stored current user has a valid session. Otherwise
 * checkAuthenticationStatus has already logged off to the login screen, or locked the application.
 */
@EActivity
public class StartupActivity extends ManActivity {

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }

    @Override
    protected boolean canFinishOnClearActivityStackEvent() {
        return true;
    }

    @Override
    protected boolean checkAuthenticationStatus() {
        boolean isValidSession = super.checkAuthenticationStatus();

        if (isValidSession) {
            goToHomeActivity(false);
        }

        return isValidSession;
    }
}
