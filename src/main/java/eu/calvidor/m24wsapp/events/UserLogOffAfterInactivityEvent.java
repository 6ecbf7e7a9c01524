package eu.calvidor.m24wsapp.events;

/**
 * Event send when the user has log off after more than 22h of inactivity
 */
public class UserLogOffAfterInactivityEvent
{

}
