/*
 * Answer to a password-reset request; only the inherited base fields.
 */
package eu.calvidor.m24wsapp.network;

public class PasswordForgottenResponse extends DefaultRequestResponse {
}
