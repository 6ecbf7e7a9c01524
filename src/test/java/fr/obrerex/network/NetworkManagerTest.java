/*
 * Checks that NetworkManager.getCurrentNetwork reports "DATA" when the active connection is a
 * connected mobile network. The NetworkInfo is built with Robolectric's ShadowNetworkInfo and set
 * as the active one on the shadow ConnectivityManager. The manager reads it through the
 * application's connectivity service.
 */
package fr.obrerex.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /** A mobile connection at home is the data network. */
    @Test
    public void currentNetworkFollowsTheActiveConnection() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkManager manager = NetworkManager.getInstance(context);

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so mTypeName is set by reflection to "MOBILE" and
        // getTypeName() returns a value.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        // String.valueOf compares the result by its text, whether it is an enum or a string.
        assertEquals("DATA", String.valueOf(manager.getCurrentNetwork()));
    }
}
