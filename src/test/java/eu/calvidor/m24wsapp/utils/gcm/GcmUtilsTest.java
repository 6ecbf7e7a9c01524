/*
 * Checks under Robolectric that GcmUtils.getRegistrationId returns the id saved in shared
 * preferences only while the saved version equals the installed versionCode. It gives null before
 * anything is saved and the id once both keys hold matching values. It gives an empty string once
 * the stored version no longer matches.
 */
package eu.calvidor.m24wsapp.utils.gcm;

import android.content.Context;

import eu.calvidor.m24wsapp.utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class GcmUtilsTest {

    /** A stored registration id holds only for the app version it was stored with. */
    @Test
    public void registrationIdIsKeptPerAppVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GcmUtils gcmUtils = new GcmUtils();
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        int appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        assertNull(gcmUtils.getRegistrationId(context));

        preferences.saveString(context, "registration_id", "REG-1");
        preferences.saveInteger(context, "registered_version", appVersion);
        assertEquals("REG-1", gcmUtils.getRegistrationId(context));

        // Storing appVersion - 1 makes the saved version differ from the installed one. The
        // expected "" differs from the null of the unsaved case, so the test tells the two apart.
        preferences.saveInteger(context, "registered_version", appVersion - 1);
        assertEquals("", gcmUtils.getRegistrationId(context));
    }
}
