/*
 * Avoid option whose lowercase name, such as tolls, becomes the avoid query value.
 */
package fr.obrerex.retrofit.mapsv2.model;

public enum RouteRestriction {

    TOLLS,
    HIGHWAYS,
    FERRIES;

    @Override
    public String toString() {
        return name().toLowerCase();
    }

}
