/*
 * Field-less marker event; subscribers act on its type alone.
 */
package eu.calvidor.m24wsapp.events;

public class ClearActivityStackEvent
{

}
