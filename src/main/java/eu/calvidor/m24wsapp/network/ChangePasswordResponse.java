/*
 * Password-change answer; only the inherited base fields are mapped.
 */
package eu.calvidor.m24wsapp.network;

public class ChangePasswordResponse extends DefaultRequestResponse {
}
