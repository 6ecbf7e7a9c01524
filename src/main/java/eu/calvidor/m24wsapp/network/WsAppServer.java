/*
 * Retrofit 1 declaration of seven endpoints: login, password reset, password change, device
 * switch, notification fetch, deployment update and picture upload. The paths and parameter names
 * come from Constants. The converter turns each response into the matching DefaultRequestResponse
 * subclass, except for the upload, which gets the raw Response.
 */
package eu.calvidor.m24wsapp.network;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.AuthenticationMessage;
import eu.calvidor.m24wsapp.model.messages.ChangePasswordMessage;
import eu.calvidor.m24wsapp.model.messages.DeviceSwitchMessage;
import eu.calvidor.m24wsapp.model.messages.PasswordForgottenMessage;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Retrofit interface of the WS app server. Every call is asynchronous: the callback runs on the
 * main thread.
 */
public interface WsAppServer {

    @POST(Constants.WS_PATH_USER_AUTHENTICATION)
    void authenticate(@Body AuthenticationMessage message, Callback<AuthenticationResponse> callback);

    @POST(Constants.WS_PATH_USER_PASSWORD_FORGOTTEN)
    void sendPasswordForgottenRequest(@Body PasswordForgottenMessage message, Callback<PasswordForgottenResponse> callback);

    @POST(Constants.WS_PATH_USER_PASSWORD_CHANGE)
    void changePassword(@Body ChangePasswordMessage message, Callback<ChangePasswordResponse> callback);

    @POST(Constants.WS_PATH_DEVICE_SWITCH)
    void deviceSwitch(@Body DeviceSwitchMessage message, Callback<DeviceSwitchResponse> callback);

    /**
     * The int is added as a query parameter on a GET, so no body is sent.
     */
    @GET(Constants.WS_PATH_GET_SYNTIA_NOTIFICATIONS)
    void getSyntiaNotifications(@Query(Constants.SYNTIA_NOTIFICATIONS_QUERY_SEQUENCE_ID) int lastSequenceIdentifier,
                                Callback<SyntiaNotificationsResponse> callback);

    @POST(Constants.WS_PATH_UPDATE_DEPLOYMENT)
    void updateDeployment(@Body AbstractDeploymentMessage message, Callback<DefaultRequestResponse> callback);

    @Multipart
    @POST(Constants.WS_PATH_UPLOAD_PICTURE)
    void uploadPicture(@Path(Constants.FILE_UPLOAD_JOB_IDENTIFIER) long jobIdentifier,
                       @Part(Constants.FILE_UPLOAD_FILE_KEY) TypedFile image, Callback<Response> callback);
}
