package fr.obrerex.retrofit.mapsv2.model;

/**
 * Per-element status, separate from RequestStatus. Constant names must match the JSON strings.
 */
public enum ElementStatus  {

    /** Indicates that the response contains a valid response. */
    OK,

    /** Indicates that the in corresponding origin and/or destination can not be geocoded. */
    NOT_FOUND,

    /** Indicates that no route could be found between the origin and destination. */
    ZERO_RESULTS

}
