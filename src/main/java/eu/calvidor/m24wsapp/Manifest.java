/*
 * Exposes the app's custom C2D_MESSAGE permission name as a constant.
 */
package eu.calvidor.m24wsapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "eu.calvidor.m24wsapp.permission.C2D_MESSAGE";
    }
}
