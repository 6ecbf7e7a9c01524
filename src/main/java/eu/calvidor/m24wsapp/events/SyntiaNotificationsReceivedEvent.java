package eu.calvidor.m24wsapp.events;

/**
 * Event posted when syntia notifications have just been received
 */
public class SyntiaNotificationsReceivedEvent
{

}
