/*
 * Fills the output path segment as json or xml through toString.
 */
package fr.obrerex.retrofit.mapsv2.model;

public enum DistantMatrixApiOutputType {

    JSON,
    XML;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
