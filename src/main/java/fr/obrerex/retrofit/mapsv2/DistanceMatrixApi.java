package fr.obrerex.retrofit.mapsv2;

import fr.obrerex.retrofit.mapsv2.model.DistantMatrixApiOutputType;
import fr.obrerex.retrofit.mapsv2.model.DistantMatrixApiResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Retrofit interface. Each path is appended to BASE_URL, and the output type renders as lowercase,
 * giving for example /distancematrix/json. The map argument is meant to carry buildQueryMap's
 * optional parameters.
 */
public interface DistanceMatrixApi {

    /**
     * URL de base
     */
    String BASE_URL = "https://maps.googleapis.com/maps/api";

    /**
     * Calcul de la matrice d'une distance en utilisationnt la reponse de retour asynchrone
     */
    @GET("/distancematrix/{output}")
    void distanceMatrix(
            @Path("output") DistantMatrixApiOutputType outputType,
            @Query("origins") String originsCommaSeparated,
            @Query("destinations") String destinationsCommaSeparated,
            @Query("sensor") boolean sensor,
            @QueryMap Map<String, String> params,
            Callback<DistantMatrixApiResponse> callback
            );

    /**
     * Calcul de la matrice d'une distance en utilisationnt la reponse de retour synchrone
     */
    @GET("/distancematrix/{output}")
    DistantMatrixApiResponse distanceMatrix(
            @Path("output") DistantMatrixApiOutputType outputType,
            @Query("origins") String originsCommaSeparated,
            @Query("destinations") String destinationsCommaSeparated,
            @Query("sensor") boolean sensor,
            @QueryMap Map<String, String> params
    );

}
