/*
 * Units option whose lowercase name, metric or imperial, becomes the units query value.
 */
package fr.obrerex.retrofit.mapsv2.model;

public enum DistanceUnit {

    METRIC,
    IMPERIAL;

    @Override
    public String toString() {
        return name().toLowerCase();
    }

}
