package fr.obrerex.text;

/**
 * String helpers
 */
public final class StringUtils {

    private StringUtils() {
        // Do nothing
    }

    /**
     * @return true when the string is null or has no characters; " " is not empty
     */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
