package fr.obrerex.config;

/**
 * Used to initialize specific environment info,
 * and eliminate the complexity of Gradle and BuildConfig classes usage.
 */
public class Environment 
{
	/**
	 * As a compile-time constant, this is inlined into the classes that reference it, so changing
	 * it requires recompiling them.
	 */
	public static final String BUILD_VERSION = "none_" + "${version.build.environment}";
	
	public static final String APPLICATION_VERSION = "1.1.15";
	
	public static final String WS_BASEURL = "https://www.fleetservice.example/WSAppServer-wsapp";

}
