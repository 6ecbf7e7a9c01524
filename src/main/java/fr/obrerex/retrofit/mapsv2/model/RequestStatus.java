package fr.obrerex.retrofit.mapsv2.model;

/**
 * Top-level response status. Gson matches these constants by exact name, so renaming any of them
 * breaks parsing of that status.
 */
public enum RequestStatus {
 

    /** Indicates that the response from Google Maps API contains a valid reponse. */
    OK,

    /** Indicates that the request is not valid. */
    INVALID_REQUEST,

    /** Indicates that too many elements have been submitted within the request. */
    MAX_ELEMENTS_EXCEEDED,

    /** Indicates that the API quota has been reached for this time period. */
    OVER_QUERY_LIMIT,

    /** Indicates that the API is not allowed to be access with these parameters. */
    REQUEST_DENIED,

    /** Indicates that the request failed due to a server error. */
    UNKNOWN_ERROR
}
