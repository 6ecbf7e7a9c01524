package eu.calvidor.m24wsapp.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hash helper.
 */
public final class MD5 {

    private MD5() {
    }

    /**
     * Calculates the MD5 hash of the UTF-8 bytes of the given string.
     *
     * @param s the string to hash
     * @return the hash as 32 lower-case hexadecimal characters
     */
    public static String calculateMD5(final String s) {
        try {
            final byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")));
            final StringBuilder hexBuilder = new StringBuilder(32);
            for (final byte b : digest) {
                hexBuilder.append(String.format("%02x", b & 0xff));
            }
            return hexBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
