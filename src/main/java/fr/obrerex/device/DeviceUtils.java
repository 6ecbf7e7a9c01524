package fr.obrerex.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Device helpers
 */
public final class DeviceUtils {

    private DeviceUtils() {
        // Do nothing
    }

    /**
     * Builds a stable identifier of this device from its ANDROID_ID and model. The result is a
     * 36-character UUID string such as "0f8fad5b-d9cb-369f-a165-70867728950e".
     */
    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((androidId + Build.MODEL).getBytes(Charset.forName("UTF-8"))).toString();
    }
}
