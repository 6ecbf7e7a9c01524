package fr.obrerex.regex;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
* A utility class for common regex.
*/
public final class RegexUtils {

	/**
	 * Holds only static methods. The constructor throws, so no instance can be made, even through
	 * reflection.
	 */
	private RegexUtils() {
		 throw new UnsupportedOperationException();
	}
	
	/**
     * This utility method allows to check regex.
     *
     */
    public static boolean isEmailValid(String email) {
       // Pattern.matches needs the whole string to match, not just a part of it. The pattern is
       // compiled again on every call, and a null input throws.
       return  Pattern.matches(Patterns.EMAIL_ADDRESS.pattern(), email);
    }
    
    /**
     * This utility method allows to check regex.
     *
     */
    public static boolean isDomainNameValid(String domain) {
       return  Pattern.matches(Patterns.DOMAIN_NAME.pattern(), domain);
    }
    
    /**
     * This utility method allows to check regex.
     *
     */
    public static boolean isIpValid(String ipAdress) {
       return  Pattern.matches(Patterns.IP_ADDRESS.pattern(), ipAdress);
    }
    
    /**
     * This utility method allows to check regex.
     *
     */
    public static boolean isWebUrlValid(String webUrl) {
       return  Pattern.matches(Patterns.WEB_URL.pattern(), webUrl);
    }
    
    /**
     * This utility method allows to check regex.
     *
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
       return  Pattern.matches(Patterns.PHONE.pattern(), phoneNumber);
    }
    
    /**
     * This utility method allows to check regex with custom regex.
     *
     */
    public static boolean isRegexValid(String regex, String textToValidate) {
       // A malformed regex throws PatternSyntaxException instead of returning false.
       return  Pattern.matches(regex, textToValidate);
    }
	
}
