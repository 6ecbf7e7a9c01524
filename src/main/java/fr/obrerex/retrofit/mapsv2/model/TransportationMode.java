/*
 * Travel mode whose lowercase name, such as driving, becomes the mode query value.
 */
package fr.obrerex.retrofit.mapsv2.model;

public enum TransportationMode {
 
    DRIVING,
    WALKING,
    BICYCLING;

    @Override
    public String toString() {
        return name().toLowerCase();
    }

}
