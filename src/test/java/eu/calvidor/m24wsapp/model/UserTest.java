/*
 * Checks that User derives both its stored password and its Basic authentication header from the
 * login and password, that the static helpers and an instance give the same results, and that
 * changing the password moves authentication to the new one.
 */
package eu.calvidor.m24wsapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void passwordIsKeptAsMd5OfLoginAndPasswordAndSentInTheBasicHeader() {
        assertEquals("25f856ca6b6f15277a7a8a04759e9a5b", User.buildAuthenticationPassword("mech1", "secret1"));
        // base64("mech1:" + md5("mech1:secret1")), on one line
        String header = "bWVjaDE6MjViZGQ3MThiMDg5MTQ3NzlhOGMwODQ1NTVlZTY0MjE=";
        assertEquals(header, User.buildAuthenticationHeader("mech1", "secret1"));

        // For the same pair, an instance must build the same header as the static helper.
        User user = new User("mech1", "secret1");
        assertEquals(header, user.buildAuthenticationHeader());
        assertTrue(user.checkAuthentication("mech1", "secret1"));
        assertFalse(user.checkAuthentication("mech1", "secret2"));

        // After the change the old password stops authenticating, while the login stays mech1.
        user.changePassword("new2");
        assertTrue(user.checkAuthentication("mech1", "new2"));
        assertFalse(user.checkAuthentication("mech1", "secret1"));
    }
}
