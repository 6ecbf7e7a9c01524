package fr.obrerex;

/**
 * Used for global purpose in application.
 */
public class Constants {

	/**
	 * Baseline screen density in DPI.
	 */
	public static final float BASE_DENSITY = 160;
	
}
