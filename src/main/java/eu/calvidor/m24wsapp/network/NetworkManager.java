/*
 * Acts as the app's single gateway to its web service and to a distance matrix service. Most
 * request methods build a message tagged with the device identifier, send it asynchronously
 * through Retrofit, and report the outcome by posting events on the Otto bus, usually carrying a
 * request id returned to the caller. Server notifications and device switch transfers are folded
 * into the current user's deployments held by DataManager, which is saved after each batch. Every
 * web service request picks up the shared Basic authorization header at send time, so authenticate
 * or setCurrentAuthenticationHeader must run before authenticated calls. Deployment and picture
 * messages carry synchronizing and synchronized flags, which stop a message from being sent again
 * while a send is pending and let sendPendingMessages retry the ones that failed.
 */
package eu.calvidor.m24wsapp.network;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.OttoBus;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.AuthenticationResultEvent;
import eu.calvidor.m24wsapp.events.ChangePasswordResultEvent;
import eu.calvidor.m24wsapp.events.DeploymentAbortedEvent;
import eu.calvidor.m24wsapp.events.DeploymentMessageResultEvent;
import eu.calvidor.m24wsapp.events.DeploymentUpdatedEvent;
import eu.calvidor.m24wsapp.events.DeviceSwitchResultEvent;
import eu.calvidor.m24wsapp.events.LastKnownLocationRequestEvent;
import eu.calvidor.m24wsapp.events.LastKnownLocationResponseEvent;
import eu.calvidor.m24wsapp.events.PasswordChangeRequiredErrorEvent;
import eu.calvidor.m24wsapp.events.PasswordForgottenResultEvent;
import eu.calvidor.m24wsapp.events.SyntiaNotificationsReceivedEvent;
import eu.calvidor.m24wsapp.events.TooManyLoginAttemptsErrorEvent;
import eu.calvidor.m24wsapp.events.UserDeactivatedErrorEvent;
import eu.calvidor.m24wsapp.events.WebServiceErrorEvent;
import eu.calvidor.m24wsapp.events.WrongDeviceErrorEvent;
import eu.calvidor.m24wsapp.events.WrongPasswordErrorEvent;
import eu.calvidor.m24wsapp.model.AbstractSyntiaNotification;
import eu.calvidor.m24wsapp.model.DataManager;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.DeploymentAbortedNotification;
import eu.calvidor.m24wsapp.model.DeploymentStatus;
import eu.calvidor.m24wsapp.model.HangoutText;
import eu.calvidor.m24wsapp.model.ResponseCode;
import eu.calvidor.m24wsapp.model.User;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.AuthenticationMessage;
import eu.calvidor.m24wsapp.model.messages.ChangePasswordMessage;
import eu.calvidor.m24wsapp.model.messages.ConnectionCheckMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentAbortedReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentFreeTextReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeploymentReceivedMessage;
import eu.calvidor.m24wsapp.model.messages.DeviceSwitchMessage;
import eu.calvidor.m24wsapp.model.messages.PasswordForgottenMessage;
import eu.calvidor.m24wsapp.model.messages.PictureMessage;
import eu.calvidor.m24wsapp.model.serialization.AbstractDeploymentMessageDeserializer;
import eu.calvidor.m24wsapp.model.serialization.DeploymentDeserializer;
import eu.calvidor.m24wsapp.model.serialization.PictureMessageSerializer;
import eu.calvidor.m24wsapp.model.serialization.SyntiaNotificationDeserializer;
import eu.calvidor.m24wsapp.utils.SharedPreferencesManager;
import eu.calvidor.m24wsapp.utils.location.WSAppDeploymentLocationTracker_;

import fr.obrerex.logs.LogObreRex;
import fr.obrerex.retrofit.mapsv2.DistanceMatrixApi;
import fr.obrerex.retrofit.mapsv2.model.DistantMatrixApiOutputType;
import fr.obrerex.retrofit.mapsv2.model.DistantMatrixApiParametersSet;
import fr.obrerex.retrofit.mapsv2.model.DistantMatrixApiResponse;
import fr.obrerex.retrofit.mapsv2.model.Element;
import fr.obrerex.retrofit.mapsv2.model.ElementStatus;
import fr.obrerex.retrofit.mapsv2.model.RequestStatus;
import fr.obrerex.utils.FileHelper;
import fr.obrerex.utils.PicassoBasicAuthOkHttpLoader;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedFile;

/**
 * AndroidAnnotations keeps one instance per application, so the header, Gson and Retrofit services
 * below are shared by every caller. Injected fields are only set after the constructor runs, which
 * is why the constructor touches none of them and bus registration waits for initManager.
 */
@EBean(scope = EBean.Scope.Singleton)
public class NetworkManager {
    /**
     * BASIC makes Retrofit log only the method, URL, status and timing of each call, for both
     * services, without headers or bodies.
     */
    private final static RestAdapter.LogLevel LOG_LEVEL = RestAdapter.LogLevel.BASIC;

    @Bean
    protected DataManager mDataManager;

    @Bean
    protected OttoBus mBusManager;

    /**
     * Built once in the constructor with the app's custom adapters. The same instance backs the
     * web service converter and is exposed through getGson, so other code reads and writes the
     * same JSON shapes.
     */
    protected Gson mGson;

    /**
     * Lock object used only by sendPendingMessagesInBackground, so two background runs do not walk
     * the pending messages at the same time.
     */
    private Object mIsSendingPendingMessagesSynchronizer = new Object();

    @RootContext
    protected Context mContext;

    /**
     * Encoded credentials sent as the Basic Authorization value; null means requests go out
     * without that header. Set by authenticate before its request and by changePassword after the
     * server accepts the new password.
     */
    private String mCurrentAuthenticationHeader;

    /**
     * Retrofit proxy for the app's web service, built with the authorization interceptor and the
     * custom Gson converter.
     */
    private final WsAppServer mManWsAppService;

    /**
     * Retrofit proxy for the distance matrix service. It has no interceptor, so the Authorization
     * header is never sent to it.
     */
    private final DistanceMatrixApi mDistanceMatrixService;

    /**
     * Declared as a field initializer so it exists before the constructor body hands it to the
     * builder. It reads the header field at each request rather than once at build time, so a
     * header changed later applies to the next call.
     */
    private final RequestInterceptor mAuthenticatedRequestsInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            if (mCurrentAuthenticationHeader != null) {
                request.addHeader("Authorization", "Basic " + mCurrentAuthenticationHeader);
            }
        }
    };

    /**
     * Builds both Retrofit services. It runs before AndroidAnnotations injects the beans and root
     * context, so anything needing DataManager, the bus or the Context must wait for initManager
     * or later.
     */
    protected NetworkManager() {
        RestAdapter.Builder manWsAppServiceBuilder = new RestAdapter.Builder();

        // The endpoint can be replaced through the m24.wsapp.url system property; the built-in
        // value is used only when that property is unset.
        manWsAppServiceBuilder.setEndpoint(System.getProperty("m24.wsapp.url", "https://wsapp.example/WSAppServer-wsapp"));
        manWsAppServiceBuilder.setLogLevel(LOG_LEVEL);
        manWsAppServiceBuilder.setRequestInterceptor(mAuthenticatedRequestsInterceptor);

        GsonBuilder gson = new GsonBuilder();
        // Gson cannot create the abstract notification and deployment message types on its own, so
        // these deserializers choose the concrete class. They must be registered before create(),
        // because the built Gson instance cannot be changed afterwards.
        gson.registerTypeAdapter(AbstractSyntiaNotification.class, new SyntiaNotificationDeserializer());
        gson.registerTypeAdapter(AbstractDeploymentMessage.class, new AbstractDeploymentMessageDeserializer());
        gson.registerTypeAdapter(Deployment.class, new DeploymentDeserializer());
        gson.registerTypeAdapter(PictureMessage.class, new PictureMessageSerializer());
        mGson = gson.create();
        manWsAppServiceBuilder.setConverter(new GsonConverter(mGson));

        RestAdapter requestsAdapter = manWsAppServiceBuilder.build();
        mManWsAppService = requestsAdapter.create(WsAppServer.class);

        //distance matrix service
        RestAdapter.Builder distanceMatrixApiBuilder = new RestAdapter.Builder();
        // Same system property override as above, using m24.maps.url. No converter is set, so
        // Retrofit's default Gson converter parses the matrix responses.
        distanceMatrixApiBuilder.setEndpoint(System.getProperty("m24.maps.url", "https://maps.googleapis.com/maps/api"));
        distanceMatrixApiBuilder.setLogLevel(LOG_LEVEL);
        mDistanceMatrixService =  distanceMatrixApiBuilder.build().create(DistanceMatrixApi.class);
    }

    @AfterInject
    public void initManager() {
        // Registration needs mBusManager, which only exists after injection. Without it,
        // onLastKnownLocationResponseEvent would never receive the location replies requested by
        // updateDistanceAndDurationToBreakdownLocation.
        mBusManager.register(this);
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * Takes effect on the next request the interceptor processes; passing null stops the header
     * being sent.
     */
    public void setCurrentAuthenticationHeader(String authenticationHeader) {
        mCurrentAuthenticationHeader = authenticationHeader;
    }

    public String getCurrentAuthenticationHeader(){
        return mCurrentAuthenticationHeader;
    }

    /**
     * Sends the credentials and reports the result asynchronously. The returned id is also carried
     * by the AuthenticationResultEvent or WebServiceErrorEvent posted later, so a subscriber can
     * match the reply to this call.
     */
    public long authenticate(final String login, final String password) {
        final long requestId = generateRequestId();

        // The header must be set before the request, because the login itself is authenticated
        // through the interceptor. It stays set even if the login fails.
        setCurrentAuthenticationHeader(User.buildAuthenticationHeader(login, password));
        SharedPreferencesManager spm = SharedPreferencesManager.getInstance();
        // An empty string is sent when no push registration id has been stored yet.
        String registrationId = spm.getString(mContext, Constants.PREFS_GCM_REG_ID, "");
        AuthenticationMessage message = new AuthenticationMessage(registrationId);
        message.setDeviceIdentifierFrom(mContext);

        mManWsAppService.authenticate(message, new Callback<AuthenticationResponse>() {

            @Override
            public void success(AuthenticationResponse authenticationResponse, Response response) {
                AuthenticationResultEvent resultEvent;

                // The password change flag overrides the server's code: a successful response with
                // the flag set is reported as PASSWORD_CHANGE_NEEDED. hasSucceeded below still
                // decides whether the user is stored as authenticated.
                if (authenticationResponse.isPasswordChangeNeeded()) {
                    resultEvent = new AuthenticationResultEvent(requestId,
                            ResponseCode.PASSWORD_CHANGE_NEEDED);
                } else {
                    resultEvent = new AuthenticationResultEvent(requestId,
                            authenticationResponse.getResponseCode());
                }

                // On success the user is looked up or created, refreshed with the server name and
                // the entered password, marked authenticated, made current and saved. All of this
                // happens before the event is posted, so subscribers see the updated user.
                if (authenticationResponse.hasSucceeded()) {
                    User user = mDataManager.getUserWithLogin(login);
                    if (user == null) {
                        user = mDataManager.createUser(login, password);
                    }

                    user.setName(authenticationResponse.getUserName());
                    user.changePassword(password);
                    user.setPasswordChangeRequired(authenticationResponse.isPasswordChangeNeeded());
                    user.setAuthenticated(true);
                    user.setFullAuthenticationRequired(false);
                    mDataManager.setCurrentUser(user);

                    mDataManager.updateUserLastActivityTime();

                    mDataManager.saveUsers();
                } else if (ResponseCode.WRONG_DEVICE.equals(authenticationResponse.getResponseCode())
                        || ResponseCode.WRONG_DEVICE_AND_PWD_CHANGE.equals(authenticationResponse.getResponseCode())) {
                    // With either wrong device code, the user is still stored and made current,
                    // but marked not authenticated and as requiring full authentication. Other
                    // failure codes leave the stored users untouched.
                    User user = mDataManager.getUserWithLogin(login);
                    if (user == null) {
                        user = mDataManager.createUser(login, password);
                    }

                    user.setAuthenticated(false);
                    user.setFullAuthenticationRequired(true);
                    mDataManager.setCurrentUser(user);
                    mDataManager.saveUsers();
                }

                // Posted for every server reply, whatever its code; a transport failure posts
                // WebServiceErrorEvent instead.
                mBusManager.post(resultEvent);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mBusManager.post(new WebServiceErrorEvent(requestId));
            }
        });

        return requestId;
    }

    /**
     * The success event carries the result and code but not the request id; only the failure event
     * carries it.
     */
    public long sendPasswordForgottenRequest(String login) {
        final long requestId = generateRequestId();

        PasswordForgottenMessage message = new PasswordForgottenMessage(login);
        message.setDeviceIdentifierFrom(mContext);

        mManWsAppService.sendPasswordForgottenRequest(message, new Callback<PasswordForgottenResponse>() {
            @Override
            public void success(PasswordForgottenResponse passwordForgottenResponse, Response response) {
                mBusManager.post(new PasswordForgottenResultEvent(passwordForgottenResponse.hasSucceeded(), passwordForgottenResponse.getResponseCode()));
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mBusManager.post(new WebServiceErrorEvent(requestId));
            }
        });

        return requestId;
    }

    public void changePassword(final String login, final String newPassword) {
        // No request id is returned; results arrive as ChangePasswordResultEvent with OK,
        // GENERIC_ERROR or NETWORK_ERROR. The password is sent as the value built from the login
        // and the new password, not as typed.
        final String newPasswordHash = User.buildAuthenticationPassword(login, newPassword);
        final ChangePasswordMessage message = new ChangePasswordMessage(newPasswordHash);
        message.setDeviceIdentifierFrom(mContext);

        mManWsAppService.changePassword(message, new Callback<ChangePasswordResponse>() {
            @Override
            public void success(ChangePasswordResponse changePasswordResponse, Response response) {
                if (changePasswordResponse.hasSucceeded()) {
                    mBusManager.post(new ChangePasswordResultEvent(ChangePasswordResultEvent.ResultCode.OK));
                    // The stored header switches to the new credentials only once the server
                    // accepts them, so a rejected or failed change keeps the old header working.
                    setCurrentAuthenticationHeader(User.buildAuthenticationHeader(login, newPassword));
                } else {
                    mBusManager.post(new ChangePasswordResultEvent(ChangePasswordResultEvent.ResultCode.GENERIC_ERROR));
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mBusManager.post(new ChangePasswordResultEvent(ChangePasswordResultEvent.ResultCode.NETWORK_ERROR));
            }
        });
    }

    /**
     * The reply is handed to parseDeviceSwitchReponse, which runs in the background because a
     * transfer rebuilds the model and downloads pictures synchronously.
     */
    public long deviceSwitch() {
        final long requestId = generateRequestId();

        DeviceSwitchMessage message = new DeviceSwitchMessage();
        message.setDeviceIdentifierFrom(mContext);

        mManWsAppService.deviceSwitch(message, new Callback<DeviceSwitchResponse>() {
            @Override
            public void success(DeviceSwitchResponse deviceSwitchResponse, Response response) {
                parseDeviceSwitchReponse(requestId, deviceSwitchResponse);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                LogObreRex.e("Error during the device switch: " + retrofitError);
                mBusManager.post(new WebServiceErrorEvent(requestId));
            }
        });

        return requestId;
    }

    /**
     * Sequence id 0 requests notifications from the start. getNewSyntiaNotifications instead sends
     * the current user's stored sequence id.
     */
    public long getAllSyntiaNotifications() {
        return getSyntiaNotifications(0);
    }

    public long getNewSyntiaNotifications() {
        // Falls back to 0 when no user is current, which makes this behave like
        // getAllSyntiaNotifications.
        int lastSequenceIdentifier = 0;
        User currentUser = mDataManager.getCurrentUser();

        if (currentUser != null) {
            lastSequenceIdentifier = currentUser.getLastSequenceIdentifier();
        }

        return getSyntiaNotifications(lastSequenceIdentifier);
    }

    /**
     * Shared by both public fetchers. Error codes become the matching error events, and
     * PASSWORD_CHANGE_NEEDED also stores the flag on the current user.
     */
    private long getSyntiaNotifications(int lastSequenceIdentifier) {
        final long requestId = generateRequestId();

        mManWsAppService.getSyntiaNotifications(lastSequenceIdentifier, new Callback<SyntiaNotificationsResponse>() {
            @Override
            public void success(SyntiaNotificationsResponse syntiaNotificationsResponse, Response response) {
                // A reply with no response code posts nothing at all, so a caller waiting on the
                // request id gets no event for it.
                if (syntiaNotificationsResponse.getResponseCode() != null) {
                    switch (syntiaNotificationsResponse.getResponseCode()) {
                        case WRONG_DEVICE:
                            mBusManager.post(new WrongDeviceErrorEvent(requestId));
                            break;

                        case USER_IS_DEACTIVATED:
                            mBusManager.post(new UserDeactivatedErrorEvent(requestId));
                            break;

                        case WRONG_PASSWORD:
                            mBusManager.post(new WrongPasswordErrorEvent(requestId));
                            break;

                        case PASSWORD_CHANGE_NEEDED:
                            // Besides posting the event, the flag is saved with the users when a
                            // user is current.
                            User currentUser = mDataManager.getCurrentUser();
                            if (currentUser != null) {
                                currentUser.setPasswordChangeRequired(true);
                                mDataManager.saveUsers();
                            }

                            mBusManager.post(new PasswordChangeRequiredErrorEvent(requestId));
                            break;

                        case TOO_MANY_LOGIN_ATTEMPTS:
                            mBusManager.post(new TooManyLoginAttemptsErrorEvent(requestId));
                            break;

                        // Both codes carry notifications to integrate. The model is updated before
                        // SyntiaNotificationsReceivedEvent is posted, so subscribers read the new
                        // state.
                        case RECEIVE_NEW_SYNTIA_NOTIFICATIONS:
                        case GENERAL:
                            updateModelWithNotifications(syntiaNotificationsResponse.getNotifications(), false);
                            mBusManager.post(new SyntiaNotificationsReceivedEvent());
                            break;

                        // Other codes are only logged; no event is posted for them.
                        default:
                            LogObreRex.w("GetSyntiaNotifications request failed, "+syntiaNotificationsResponse.getMessage());
                            break;
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                mBusManager.post(new WebServiceErrorEvent(requestId));
            }
        });

        return requestId;
    }

    /**
     * Sends one deployment message. The returned id is generated even when the message is already
     * pending and nothing is sent; in that case no event will carry it. onSuccessRunnable runs
     * only on replies that also post DeploymentMessageResultEvent.
     */
    public long updateDeployment(final AbstractDeploymentMessage message, final Runnable onSuccessRunnable) {
        final long requestId = generateRequestId();

        // Tagged on every call, including calls skipped by the guard below.
        message.setDeviceIdentifierFrom(mContext);

        // A message already marked synchronizing is not sent again. The flag is set before the
        // request and cleared in both callbacks.
        if (!message.isSynchronizing()) {
            message.setSynchronizing(true);

            mManWsAppService.updateDeployment(message, new Callback<DefaultRequestResponse>() {
                @Override
                public void success(DefaultRequestResponse defaultRequestResponse, Response response) {
                    boolean messageIsSynchronized = false;
                    boolean sendDeploymentMessageResultEvent = false;
                    if (defaultRequestResponse.getResponseCode() != null) {
                        // The code decides whether the message counts as delivered. WRONG_DEVICE
                        // marks it synchronized, so it is not retried. The credential and account
                        // errors leave it unsynchronized for a later retry.
                        // OTHER_MECHANIC_IS_RESPONSIBLE_FOR_JOB, JOB_NOT_FOUND and GENERAL mark it
                        // delivered and report it. Any other code, or a null code, leaves it
                        // unsynchronized and posts no event.
                        switch (defaultRequestResponse.getResponseCode()) {
                            case WRONG_DEVICE:
                                messageIsSynchronized = true;
                                mBusManager.post(new WrongDeviceErrorEvent(requestId));
                                break;

                            case USER_IS_DEACTIVATED:
                                messageIsSynchronized = false;
                                mBusManager.post(new UserDeactivatedErrorEvent(requestId));
                                break;

                            case WRONG_PASSWORD:
                                messageIsSynchronized = false;
                                mBusManager.post(new WrongPasswordErrorEvent(requestId));
                                break;

                            case PASSWORD_CHANGE_NEEDED:
                                messageIsSynchronized = false;
                                mBusManager.post(new PasswordChangeRequiredErrorEvent(requestId));
                                break;

                            case TOO_MANY_LOGIN_ATTEMPTS:
                                messageIsSynchronized = false;
                                mBusManager.post(new TooManyLoginAttemptsErrorEvent(requestId));
                                break;

                            case OTHER_MECHANIC_IS_RESPONSIBLE_FOR_JOB:
                            case JOB_NOT_FOUND:
                            case GENERAL:
                                    messageIsSynchronized = true;
                                    sendDeploymentMessageResultEvent = true;
                        }

                    }

                    // Cleared on every reply so the message can be sent again. While synchronized
                    // is still false, sendPendingMessages picks it up on its next pass.
                    message.setSynchronizing(false);
                    message.setSynchronized(messageIsSynchronized);

                    if (sendDeploymentMessageResultEvent) {
                        // The event carries the message's request code and job identifier, so
                        // subscribers can tell which action on which deployment was confirmed.
                        mBusManager.post(new DeploymentMessageResultEvent(requestId,
                                message.getRequestCode(),
                                defaultRequestResponse.getResponseCode(),
                                message.getJobIdentifier()));

                        if (onSuccessRunnable != null) {
                            onSuccessRunnable.run();
                        }
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    // A transport failure clears the pending flag and marks the message offline
                    // and unsynchronized. The message stays in the deployment for the next
                    // sendPendingMessages run.
                    message.setSynchronizing(false);

                    //try again next time
                    message.setOfflineStatus(true);
                    message.setSynchronized(false);

                    mBusManager.post(new WebServiceErrorEvent(requestId));
                }
            });

        }

        return requestId;
    }

    /**
     * Uploads the message's file for its job with a generic image MIME type. As in
     * updateDeployment, a picture already pending is skipped, and the returned id then never
     * appears in an event.
     */
    public long uploadPicture(final PictureMessage pictureMessage) {
        final long requestId = generateRequestId();

        if (!pictureMessage.isSynchronizing()) {
            pictureMessage.setSynchronizing(true);

            TypedFile image = new TypedFile("image/*", pictureMessage.getFile());

            mManWsAppService.uploadPicture(pictureMessage.getJobIdentifier(), image, new Callback<Response>() {

                @Override
                public void success(final Response result, final Response response) {
                    LogObreRex.d("Image " + pictureMessage.getName() + " successfully uploaded for the job " + pictureMessage.getJobIdentifier());

                    pictureMessage.setSynchronizing(false);
                    // Any successful HTTP reply counts as delivered; the event reports GENERAL
                    // because the body is not inspected.
                    pictureMessage.setSynchronized(true);

                    mBusManager.post(new DeploymentMessageResultEvent(requestId,
                            pictureMessage.getRequestCode(),
                            ResponseCode.GENERAL,
                            pictureMessage.getJobIdentifier()));
                }

                @Override
                public void failure(final RetrofitError error) {
                    LogObreRex.d("Image " + pictureMessage.getName() + " not uploaded for the job " + pictureMessage.getJobIdentifier());

                    // Same retry marking as a failed deployment message: the picture stays
                    // unsynchronized for the next sendPendingMessages run.
                    pictureMessage.setSynchronizing(false);

                    //try again next time
                    pictureMessage.setOfflineStatus(true);
                    pictureMessage.setSynchronized(false);

                    mBusManager.post(new WebServiceErrorEvent(requestId));
                }
            });

         }

        return requestId;
    }

    //region Model update using the server responses

    /**
     * Updates model (no UI event is sent)
     * @param deployment deployment related to the free text message
     * @param freeTextMessage free text message that must be included into the deployment history
     * @param isDeviceSwitchTransfer must be true if the method is called as part of a device switch, so we won't notify the server that we received the notification
     */
    private void updateModelWithNotification(Deployment deployment, HangoutText freeTextMessage, boolean isDeviceSwitchTransfer) {
        // The text is added to the local history before the receipt is sent, so the history
        // updates even if the receipt fails.
        deployment.addMessage(freeTextMessage);

        if (!isDeviceSwitchTransfer) {
            DeploymentFreeTextReceivedMessage freeTextReceivedMessage = new DeploymentFreeTextReceivedMessage(freeTextMessage.getDeploymentIdentifier(), freeTextMessage.getFreeTextId());

            updateDeployment(freeTextReceivedMessage, null);
        }
    }

    private void addAndSendDeploymentMessage(Deployment deployment, AbstractDeploymentMessage messageToAdd) {
        // Adding the message to the deployment first keeps it in the list that sendPendingMessages
        // scans, so a failed send is retried later.
        deployment.addMessage(messageToAdd);
        updateDeployment(messageToAdd, null);
    }

    /**
     * Updates model and posts a DeploymentAbortedEvent
     * @param deployment deployment that has been aborted
     * @param deploymentAbortedNotification notification that must have the same deployment identifier than deployment
     * @param isDeviceSwitchTransfer must be true if the method is called as part of a device switch, so we won't notify the server that we received the notification
     */
    private void updateModelWithNotification(Deployment deployment, DeploymentAbortedNotification deploymentAbortedNotification, boolean isDeviceSwitchTransfer) {
        // During a device switch nothing at all happens here: tracking, the receipt, the flag and
        // the event are all skipped. The deployment keeps whatever state the transferred data gave
        // it.
        if (!isDeviceSwitchTransfer) {
            //we stop tracking the current deployment
            WSAppDeploymentLocationTracker_.intent(mContext).stopTrackingDeployment(deployment.getDeploymentIdentifier()).start();

            addAndSendDeploymentMessage(deployment,
                    new DeploymentAbortedReceivedMessage(deploymentAbortedNotification.getDeploymentIdentifier()));

            deployment.setHasToSendDeployementCanceledReadAndAcked(true);

            // Posted last, after the model changes, so subscribers find the receipt already in the
            // history.
            mBusManager.post(new DeploymentAbortedEvent(deployment.getDeploymentIdentifier()));
        }
    }


    /**
     * Updates model with new notification
     * @param syntiaNotification the notification that must be integrated into the model
     * @param isDeviceSwitchTransfer must be true if the method is called as part of a device switch, so we won't notify the server that we received the notification
     */
    public void updateModelWithNotification(AbstractSyntiaNotification syntiaNotification, boolean isDeviceSwitchTransfer) {
        // Notifications are dropped when no user is current. The sequence id is passed to
        // updateLastSequenceIdentifier for every notification handled here, including texts and
        // aborts whose deployment is unknown; getNewSyntiaNotifications later sends the user's
        // stored value.
        User currentUser = mDataManager.getCurrentUser();

        if (currentUser != null) {
            currentUser.updateLastSequenceIdentifier(syntiaNotification.getSequenceId());

            long deploymentId = syntiaNotification.getDeploymentIdentifier();
            Deployment localDeployment = currentUser.getDeploymentWithId(deploymentId);

            if (syntiaNotification instanceof Deployment) {
                Deployment currentDeployment = (Deployment) syntiaNotification;
                boolean triggerDeployementReceivedNotificationSend = false;

                // An unknown deployment is stored as received and always gets a receipt. A known
                // one is merged with updateWith and announced with DeploymentUpdatedEvent. It gets
                // a new receipt only when isUnblocked(false) or isUncancelledAndReset(true)
                // returns true.
                if (localDeployment == null) {
                    localDeployment = currentDeployment;
                    currentUser.addDeployment(localDeployment);
                    triggerDeployementReceivedNotificationSend = true;
                }
                else {
                    localDeployment.updateWith(currentDeployment);

                    mBusManager.post(new DeploymentUpdatedEvent(deploymentId));

                    if (localDeployment.isUnblocked(false) ||
                        localDeployment.isUncancelledAndReset(true)){
                        triggerDeployementReceivedNotificationSend = true;
                    }
                }

                // The receipt is added to the deployment before sending, so it is kept and retried
                // through sendPendingMessages if the send fails. Device switch transfers never
                // create one.
                if (triggerDeployementReceivedNotificationSend && !isDeviceSwitchTransfer) {
                    DeploymentReceivedMessage deploymentReceivedMessage = new DeploymentReceivedMessage(deploymentId);
                    localDeployment.addMessage(deploymentReceivedMessage);

                    updateDeployment(deploymentReceivedMessage, null);
                }
            } else if (localDeployment != null && syntiaNotification instanceof HangoutText) {
                 // Free texts and aborts are ignored when the current user has no deployment with
                 // that identifier.
                 HangoutText freeTextMessage = ( HangoutText)syntiaNotification;
                updateModelWithNotification(localDeployment, freeTextMessage, isDeviceSwitchTransfer);
            } else if (localDeployment != null && syntiaNotification instanceof DeploymentAbortedNotification) {
                // An abort is skipped when the deployment's status is already
                // STATUS_CANCELLED_FROM_SERVER. The check and the handling run together under the
                // lock on this instance, so concurrent calls through this path do not interleave
                // them.
                synchronized (this) {
                    if (!DeploymentStatus.STATUS_CANCELLED_FROM_SERVER.equals(localDeployment.getStatus())) {
                        updateModelWithNotification(localDeployment, (DeploymentAbortedNotification) syntiaNotification, isDeviceSwitchTransfer);
                    }
                }
            }
        }

    }

    /**
     * Updates model with new notifications
     * @param syntiaNotifications the list of notifications to include into the model
     * @param isDeviceSwitchTransfer must be true if the method is called as part of a device switch, so we won't notify the server that we received the notification
     */
    public void updateModelWithNotifications(List<AbstractSyntiaNotification> syntiaNotifications, boolean isDeviceSwitchTransfer) {
        // Runs only with a current user. The synchronization time is set even when the list is
        // null or empty. Old deployments are pruned, and users and deployments are saved, on every
        // such call.
        User currentUser = mDataManager.getCurrentUser();

        if (currentUser != null) {
            currentUser.setLastSynchronizationTime(System.currentTimeMillis());
            if (syntiaNotifications != null && !syntiaNotifications.isEmpty()) {

                //we sort the notifications using the notification code before integrating them
                Collections.sort(syntiaNotifications, new Comparator<AbstractSyntiaNotification>() {
                    @Override
                    public int compare(AbstractSyntiaNotification lhs, AbstractSyntiaNotification rhs) {
                        return lhs.getNotificationCode().compareToIgnoreCase(rhs.getNotificationCode());
                    }
                });

                for (AbstractSyntiaNotification syntiaNotification: syntiaNotifications) {
                    updateModelWithNotification(syntiaNotification, isDeviceSwitchTransfer);
                }
            }

            // Pruning runs after integration, so deployments just added are subject to it as well.
            currentUser.removeOldDeployments();

            mDataManager.saveUsers();
            mDataManager.saveDeployments();
        }
    }

    //region distance matrix service

    public void updateDistanceAndDurationToBreakdownLocation(long deploymentId) {
        // Asks for the device's last known location over the bus, tagging the request with this
        // class's name as client id. The distance request itself is made when the matching
        // LastKnownLocationResponseEvent arrives.
        mBusManager.post(new LastKnownLocationRequestEvent(deploymentId, getClass().getCanonicalName()));
    }

    @Subscribe
    public void onLastKnownLocationResponseEvent(LastKnownLocationResponseEvent event) {
        // Every subscriber receives all location responses, so replies aimed at other clients are
        // ignored here. The client id is compared with the same getClass name used when
        // requesting.
        if (event.isClientId(getClass().getCanonicalName())) {
            final long deploymentId = event.getDeploymentId();

            DistantMatrixApiParametersSet parametersSet = new DistantMatrixApiParametersSet();
            // The API key is read from the app resources and passed as a query parameter built by
            // the parameter set.
            parametersSet.withApiKey(mContext.getString(R.string.maps_api_key));

            User currentUser = mDataManager.getCurrentUser();

            if (currentUser != null) {
                final Deployment deployment = currentUser.getDeploymentWithId(deploymentId);

                Location lastKnownLocation = event.getLastKnownLocation();
                // Without a known location the origin becomes 0.0,0.0, and the request is still
                // sent.
                double latitude=0;
                double longitude=0;

                if (lastKnownLocation != null) {
                    latitude = lastKnownLocation.getLatitude();
                    longitude = lastKnownLocation.getLongitude();
                }

                // %s formats through Double.toString, so the decimal separator is always a dot
                // whatever the locale; for example, 45.5 and 4.25 give "45.5,4.25".
                String origins =  String.format("%s,%s", latitude, longitude);

                // A deployment the current user does not hold gets no distance request.
                if (deployment != null) {
                    String destinations= String.format("%s,%s", deployment.getDestination().getLatitude(), deployment.getDestination().getLongitude());

                    // There is one origin and one destination, so only row 0, element 0 of the
                    // returned matrix is used.
                    mDistanceMatrixService.distanceMatrix(DistantMatrixApiOutputType.JSON, origins,
                            destinations, true, parametersSet.buildQueryMap(), new Callback<DistantMatrixApiResponse>() {
                                @Override
                                public void success(DistantMatrixApiResponse distantMatrixApiResponse, Response response) {
                                    // Both emptiness checks guard the getRow(0) and getElement(0)
                                    // calls. A non-OK request status or element status leaves the
                                    // deployment unchanged and posts nothing.
                                    if (RequestStatus.OK.equals(distantMatrixApiResponse.getStatus())
                                            && !distantMatrixApiResponse.getRows().isEmpty() && !distantMatrixApiResponse.getRow(0).getElements().isEmpty()) {

                                        Element element = distantMatrixApiResponse.getRow(0).getElement(0);

                                        if (ElementStatus.OK.equals(element.getStatus())) {
                                            // The values are stored on the deployment object
                                            // captured above, then DeploymentUpdatedEvent
                                            // announces the change.
                                            deployment.updateDistanceAndDurationToBreakdownLocation(element.getDistance().getValue(), element.getDuration().getValue());
                                            mBusManager.post(new DeploymentUpdatedEvent(deploymentId));
                                        }
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Failures are only logged; no event is posted.
                                    LogObreRex.e("An error occurred during the DistanceMatrixApiRequest" + error.toString());
                                }
                            }
                    );
                }
            }
        }
    }
    //endregion

    /**
     * Sends pending messages.
     */
    public void sendPendingMessages(boolean sleepBetweenMessges) {
        // Walks every deployment of the current user and resends what is not yet delivered; with
        // no current user it does nothing. It runs on the calling thread and returns once requests
        // are queued, not answered.
        User user = mDataManager.getCurrentUser();

        LogObreRex.d("sendPendingMessages() called", "TAG");

        if (user != null) {
            List<Deployment> deployments = user.getDeployments();

            for (Deployment deployment : deployments) {
                //list of messages
                List<AbstractDeploymentMessage> messages = deployment.getMessagesList();

                for (AbstractDeploymentMessage message : messages) {
                    // Skipping synchronizing messages avoids resending one whose previous send has
                    // not answered yet; updateDeployment applies the same check again. The
                    // timestamp is refreshed before each resend.
                    if (!message.isSynchronized() && !message.isSynchronizing()) {
                        message.setTimestamp();

                        updateDeployment(message, null);

                        //wait between two message sendings
                        if (sleepBetweenMessges) {
                            // With sleepBetweenMessges set, each queued message is followed by a
                            // 150 ms pause, so 4 pending messages hold the calling thread for
                            // about 600 ms. An interruption is logged and the loop carries on.
                            try {
                                Thread.sleep(150);
                            } catch (InterruptedException e) {
                                LogObreRex.d(e.getMessage());
                            }
                        }

                    }
                }

                //list of images
                List<PictureMessage> pictureMessages = deployment.getPictures();

                for (PictureMessage pictureMessage : pictureMessages) {
                    // Pictures are checked only for synchronized; uploadPicture itself skips those
                    // still pending. No pause is taken between uploads.
                    if (!pictureMessage.isSynchronized()) {
                        pictureMessage.setTimestamp();
                        uploadPicture(pictureMessage);
                    }
                }

            }
        }
    }

    /**
     * Sends pending messages in background thread.
     * Waits 150ms between all the messages sendings
     */
    @Background
    public void sendPendingMessagesInBackground() {
        // The lock only serializes runs that come through this method; direct sendPendingMessages
        // calls do not take it.
        synchronized (mIsSendingPendingMessagesSynchronizer) {
            sendPendingMessages(true);
        }
    }

    /**
     * Runs on an AndroidAnnotations background thread, because it downloads pictures
     * synchronously. For any response code other than DEVICE_SWITCH_TRANSFER, or when no user is
     * current, it only posts DeviceSwitchResultEvent.
     */
    @Background
    protected void parseDeviceSwitchReponse(long requestId, DeviceSwitchResponse deviceSwitchResponse) {
        //device switch
        if (ResponseCode.DEVICE_SWITCH_TRANSFER.equals(deviceSwitchResponse.getResponseCode())) {
            User currentUser = mDataManager.getCurrentUser();

            if (currentUser != null) {
                // The local deployments are discarded first, so the transferred data replaces them
                // entirely instead of merging with them.
                currentUser.clearDeployments();

                //update model with notifications received as part of the transfer
                updateModelWithNotifications(deviceSwitchResponse.getSyntiaNotifications(), true);

                //update model with the app notifications contained inside the device switch response
                for (AbstractDeploymentMessage appNotification : deviceSwitchResponse.getAppNotifications()) {
                    // Transferred app messages are attached only to deployments rebuilt above.
                    // They are marked synchronized so sendPendingMessages does not send them to
                    // the server again. Null entries and messages for unknown jobs are dropped.
                    if (appNotification != null) {
                        Deployment deployment = currentUser.getDeploymentWithId(appNotification.getJobIdentifier());

                        if (deployment != null) {
                            appNotification.setSynchronized(true);
                            deployment.addMessage(appNotification);
                        }
                    }
                }

                //download pictures
                PicassoBasicAuthOkHttpLoader downloader = new PicassoBasicAuthOkHttpLoader(mContext, mCurrentAuthenticationHeader);
                // Each picture is downloaded with the current authorization header into a folder
                // built from the user's login and the job identifier. It is marked synchronized
                // and attached even when the download result is false, so sendPendingMessages does
                // not upload it.
                for (PictureMessage pictureMessage : deviceSwitchResponse.getPictures()) {
                    Deployment deployment = currentUser.getDeploymentWithId(pictureMessage.getJobIdentifier());

                    if (deployment != null) {
                        File destinationFile = FileHelper.getApplicationFile(mContext, PictureMessage.buildImageFolderName(currentUser.getLogin(), pictureMessage.getJobIdentifier()), pictureMessage.getName());
                        boolean result = downloader.downloadImageToFile(pictureMessage.getUri(), destinationFile);

                        LogObreRex.d("Image at path'" + pictureMessage.getUri() + "' download result: " + result);

                        pictureMessage.setSynchronized(true);
                        pictureMessage.updateImagePath(destinationFile.getAbsolutePath());

                        deployment.addMessage(pictureMessage);
                    }
                }

                //setup already Started deployements
                List<Deployment> deployments = currentUser.getDeployments();
                for (Deployment deployment : deployments) {
                    // Deployments already in STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION restart
                    // location tracking on this device.
                    if (DeploymentStatus.STATUS_DEPARTURE_FOR_BREAKDOWN_LOCATION.equals(deployment.getStatus())) {
                        WSAppDeploymentLocationTracker_.intent(mContext).startTrackingDeployment(deployment.getDeploymentIdentifier()).start();
                    }
                }

                mDataManager.saveUsers();
                mDataManager.saveDeployments();
            }
        }

        // Posted in every case, after the model is saved when a transfer happened. The response
        // code tells subscribers whether a transfer took place.
        mBusManager.post(new DeviceSwitchResultEvent(requestId, deviceSwitchResponse.getResponseCode()));
    }

    //endregion

    //region Log session

    private long generateRequestId() {
        // Ids are the current System.nanoTime value. They are not part of any request and only
        // serve to match posted events to calls.
        return System.nanoTime();
    }

    /**
     * Sends a connection check through the updateDeployment endpoint, only when a current user is
     * authenticated. Only the listed error codes post events. Any other code produces nothing, and
     * WRONG_PASSWORD is not among the handled cases.
     */
    public void checkUserDeviceIsStillValid() {
        User currentUser = mDataManager.getCurrentUser();

        if (currentUser != null && currentUser.isAuthenticated()) {
            final long requestId = generateRequestId();

            ConnectionCheckMessage connectionCheckMessage = new ConnectionCheckMessage("999", 0L);
            connectionCheckMessage.setDeviceIdentifierFrom(mContext);

            if (!connectionCheckMessage.isSynchronizing()) {
                connectionCheckMessage.setSynchronizing(true);

                // The reply updates no message state and nothing is stored; the check only reports
                // through events.
                mManWsAppService.updateDeployment(connectionCheckMessage, new Callback<DefaultRequestResponse>() {
                    @Override
                    public void success(DefaultRequestResponse defaultRequestResponse, Response response) {
                        if (defaultRequestResponse.getResponseCode() != null) {
                            switch (defaultRequestResponse.getResponseCode()) {
                                case WRONG_DEVICE:
                                    mBusManager.post(new WrongDeviceErrorEvent(requestId));
                                    break;

                                case USER_IS_DEACTIVATED:
                                    mBusManager.post(new UserDeactivatedErrorEvent(requestId));
                                    break;

                                case PASSWORD_CHANGE_NEEDED:
                                    mBusManager.post(new PasswordChangeRequiredErrorEvent(requestId));
                                    break;

                                case TOO_MANY_LOGIN_ATTEMPTS:
                                    mBusManager.post(new TooManyLoginAttemptsErrorEvent(requestId));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mBusManager.post(new WebServiceErrorEvent(requestId));
                    }
                });
            }
        }
    }

    /**
     * Same check as checkUserDeviceIsStillValid, but the codes
     * OTHER_MECHANIC_IS_RESPONSIBLE_FOR_JOB, JOB_NOT_FOUND and GENERAL chain a
     * getNewSyntiaNotifications call. Fresh notifications are therefore fetched only after the
     * server has answered the check without an error code.
     */
    public void checkUserDeviceIsStillValidAndGetNewSyntiaNotifications() {
        User currentUser = mDataManager.getCurrentUser();

        if (currentUser != null && currentUser.isAuthenticated()) {
            final long requestId = generateRequestId();

            ConnectionCheckMessage connectionCheckMessage = new ConnectionCheckMessage("999", 0L);
            connectionCheckMessage.setDeviceIdentifierFrom(mContext);

            if (!connectionCheckMessage.isSynchronizing()) {
                connectionCheckMessage.setSynchronizing(true);

                mManWsAppService.updateDeployment(connectionCheckMessage, new Callback<DefaultRequestResponse>() {
                    @Override
                    public void success(DefaultRequestResponse defaultRequestResponse, Response response) {
                        if (defaultRequestResponse.getResponseCode() != null) {
                            switch (defaultRequestResponse.getResponseCode()) {
                                case WRONG_DEVICE:
                                    mBusManager.post(new WrongDeviceErrorEvent(requestId));
                                    break;

                                case USER_IS_DEACTIVATED:
                                    mBusManager.post(new UserDeactivatedErrorEvent(requestId));
                                    break;

                                case PASSWORD_CHANGE_NEEDED:
                                    mBusManager.post(new PasswordChangeRequiredErrorEvent(requestId));
                                    break;

                                case TOO_MANY_LOGIN_ATTEMPTS:
                                    mBusManager.post(new TooManyLoginAttemptsErrorEvent(requestId));
                                    break;

                                case OTHER_MECHANIC_IS_RESPONSIBLE_FOR_JOB:
                                case JOB_NOT_FOUND:
                                case GENERAL:
                                    // The fetch gets its own request id, unrelated to this check's
                                    // id.
                                    getNewSyntiaNotifications();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mBusManager.post(new WebServiceErrorEvent(requestId));
                    }
                });
            }
        }
    }

    //endregion
}
