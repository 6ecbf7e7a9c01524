/*
 * Keeps the user list and current user in memory as a singleton and mirrors them to shared
 * preferences as JSON: the users under one key, the current login under another, and each user's
 * deployments under a key built from the login. After injection it loads users, restores the
 * current user and its network authentication header, then reads deployments in the background and
 * posts an event. Both save methods share guard flags, so a save requested during another is
 * recorded and replayed afterwards.
 */
package eu.calvidor.m24wsapp.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.OttoBus;
import eu.calvidor.m24wsapp.events.DeploymentsLoadedFromPrefsEvent;
import eu.calvidor.m24wsapp.model.messages.AbstractDeploymentMessage;
import eu.calvidor.m24wsapp.model.messages.PictureMessage;
import eu.calvidor.m24wsapp.model.serialization.AbstractDeploymentMessageDeserializer;
import eu.calvidor.m24wsapp.model.serialization.AbstractDeploymentMessageSerializer;
import eu.calvidor.m24wsapp.network.NetworkManager_;
import eu.calvidor.m24wsapp.utils.SharedPreferencesManager;
import eu.calvidor.m24wsapp.utils.WsAppAlarmReceiver_;

import fr.obrerex.files.FileUtils;
import fr.obrerex.logs.LogObreRex;
import fr.obrerex.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Provides access to the data related to the user. Its role is to load and save to preference file so that the user's data can be kept.
 */
@EBean(scope = EBean.Scope.Singleton)
public class DataManager
{
    //Constants
    private static final String PREFS_USERS             = "PREFS_USERS";
    /**
     * Holds the login of the current user, read back at start-up to restore it.
     */
    private static final String PREFS_CURRENT_USER      = "PREFS_CURRENT_USER";
    /**
     * Filled with the login, so login "user1" gives the key "PREFS_DEPLOYS_user1".
     */
    private static final String PREFS_DEPLOYS           = "PREFS_DEPLOYS_%s";

    //Component
    @Bean
    protected OttoBus mBus;

    @RootContext
    protected Context mContext;

    //Attributes
    private Gson mGson;
    /**
     * The "is saving" flags mark a save in progress; the "has to resave" flags record a save that
     * was requested meanwhile or failed, for retrySaveIfNeeded to replay.
     */
    private boolean mIsSavingUsers          = false;
    private boolean mHasToResaveUsers       = false;
    private boolean mIsSavingDeployments    = false;
    private boolean mHasToResaveDeployments = false;
    /**
     * Final list changed in place; every lookup, save and delete works on this one instance.
     */
    private final List<User> mUsers         = new ArrayList<>();
    private User mCurrentUser               = null;

    /**
     * Runs once after injection, so mContext and mBus are set here.
     */
    @AfterInject
    public void initManager()
    {
        //Initialisation of Gson to (de)serailize messages
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson cannot build an abstract class on its own, so AbstractDeploymentMessage gets custom
        // adapters for reading and writing.
        gsonBuilder.registerTypeAdapter(AbstractDeploymentMessage.class, new AbstractDeploymentMessageDeserializer());
        gsonBuilder.registerTypeAdapter(AbstractDeploymentMessage.class, new AbstractDeploymentMessageSerializer());
        mGson = gsonBuilder.create();

        final SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance();
        final String userAsJson = sharedPreferencesManager.getString(mContext, PREFS_USERS, null);
        final String currentUserLogin = sharedPreferencesManager.getString(mContext, PREFS_CURRENT_USER, null);
        // With no stored user list nothing is loaded, neither the current user nor any
        // deployments.
        if (userAsJson != null)
        {
            try
            {
                //We load users
                final List<User> loadedUsers = mGson.fromJson(userAsJson, new TypeToken<List<User>>(){}.getType());
                if (loadedUsers != null)
                {
                    mUsers.addAll(loadedUsers);
                }

                // Load the user
                mCurrentUser = getUserWithLogin(currentUserLogin);
                // A missing stored login or one matching no user leaves the current user null and
                // the network header untouched.
                if(mCurrentUser != null)
                {
                    final String authenticationHeader = mCurrentUser.buildAuthenticationHeader();
                    NetworkManager_.getInstance_(mContext).setCurrentAuthenticationHeader(authenticationHeader);
                }

                //loadUsersDeployments has to be called after the users have been loaded.
                loadUsersDeployments();
            }
            catch(Exception e)
            {
                // A parse failure is only logged; start-up goes on with the state reached before
                // it.
                LogObreRex.e(e.toString());
            }
        }
    }

    /**
     * Loads the users' deployments
     */
    @Background
    protected void loadUsersDeployments()
    {
        // Each user's deployments come from that user's own key; a user with no stored entry gets
        // nothing added.
        for (User user : mUsers)
        {
            final String userDeploymentsKey = String.format(PREFS_DEPLOYS, user.getLogin());
            final String deploysAsJson = SharedPreferencesManager.getInstance().getString(mContext, userDeploymentsKey, null);
            if(deploysAsJson != null)
            {
                // We load the deployments of this user
                final List<Deployment> deployments = mGson.fromJson(deploysAsJson, new TypeToken<List<Deployment>>(){}.getType());
                user.addDeployments(deployments);
            }
        }

        // We notify everyone that the users' deployments have just been loaded
        mBus.post(new DeploymentsLoadedFromPrefsEvent());
    }

    /**
     * Call for saving the users
     */
    @Background
    public synchronized void saveUsers()
    {
        try
        {
            // A save of either kind in progress turns this call into a request for later: the flag
            // is set and the running save replays it when it ends.
            if(mIsSavingUsers || mIsSavingDeployments)
            {
                mHasToResaveUsers = true;
                return;
            }

            mIsSavingUsers = true;

            final String usersToJson = mGson.toJson(mUsers);
            final SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance();
            sharedPreferencesManager.saveString(mContext, PREFS_USERS, usersToJson);
            // The stored login lets the next start restore this user; with no current user the key
            // is removed, so nobody is restored.
            if(mCurrentUser != null)
            {
                sharedPreferencesManager.saveString(mContext, PREFS_CURRENT_USER, mCurrentUser.getLogin());
            }
            else
            {
                sharedPreferencesManager.removePreferences(mContext, PREFS_CURRENT_USER);
            }

            // Clearing the resave flag only after a full write also absorbs any request made
            // during it.
            mIsSavingUsers = false;
            mHasToResaveUsers = false;
        }
        catch(Exception e)
        {
            // The resave flag stays set, so retrySaveIfNeeded tries again at once, and keeps doing
            // so while writing keeps failing.
            LogObreRex.e("Exception raised while saving the users", e);
            mIsSavingUsers = false;
            mHasToResaveUsers = true;
        }

        // Not reached after the early return above; the save already in progress does the replay.
        retrySaveIfNeeded();
    }

    /**
     * Call for saving the users' deployments
     */
    @Background
    public synchronized void saveDeployments()
    {
        try
        {
            if(mIsSavingUsers || mIsSavingDeployments)
            {
                mHasToResaveDeployments = true;
                return;
            }

            mIsSavingDeployments = true;
            // Writes one key per user in mUsers; keys of users no longer listed are not touched
            // here, which is why removeUserData deletes them.
            for (User user : mUsers)
            {
                final String deploymentsToJson = mGson.toJson(user.getDeployments());
                SharedPreferencesManager.getInstance().saveString(mContext, String.format(PREFS_DEPLOYS, user.getLogin()), deploymentsToJson);
            }

            mHasToResaveDeployments = false;
            mIsSavingDeployments = false;
        }
        catch(Exception e)
        {
            LogObreRex.e("Exception raised while saving the deployments", e);
            mIsSavingDeployments = false;
            mHasToResaveDeployments = true;
        }

        retrySaveIfNeeded();
    }

    /**
     * Called at the end of both saves; users are replayed before deployments, each through the
     * full guarded save.
     */
    private void retrySaveIfNeeded()
    {
        if(mHasToResaveUsers)
        {
            saveUsers();
        }

        if(mHasToResaveDeployments)
        {
            saveDeployments();
        }
    }

    /**
     * Gets the user who is currently logged in
     * @return the user currently logged in
     */
    public User getCurrentUser()
    {
        return mCurrentUser;
    }

    /**
     * Sets the current user
     * @param user the current user
     */
    public void setCurrentUser(User user)
    {
        // Only changes memory: the login reaches preferences on the next saveUsers, and the
        // network header is not updated here.
        mCurrentUser = user;
    }

    /**
     * Deletes the passed user and its stored data
     * @param user the user to remove
     */
    public synchronized void deleteUser(User user)
    {
        if(user != null)
        {
            // Files and the deployments key go first while the user's login and deployments are
            // still reachable; then the user leaves the list and both saves rewrite preferences.
            removeUserData(user);
            mUsers.remove(user);

            // Save the new user list
            saveUsers();
            saveDeployments();
        }
    }

    /**
     * Erases all data that can be found
     */
    public synchronized void eraseAll()
    {
        // Removes each user's picture folders and deployments key, then the user list and current
        // login keys, and clears memory last; unlike deleteUser nothing is saved afterwards.
        for (User user : mUsers)
        {
            removeUserData(user);
        }

        final SharedPreferencesManager preferencesManager = SharedPreferencesManager.getInstance();
        preferencesManager.removePreferences(mContext, PREFS_USERS);
        preferencesManager.removePreferences(mContext, PREFS_CURRENT_USER);

        mUsers.clear();
        mCurrentUser = null;
    }

    /**
     * Linear, case-sensitive search returning the first match, or null for a null login or no
     * match.
     */
    public User getUserWithLogin(String userLogin)
    {
        User foundUser = null;
        if(mUsers != null && userLogin != null)
        {
            for (User user : mUsers)
            {
                if (userLogin.equals(user.getLogin()))
                {
                    foundUser = user;
                    break;
                }
            }
        }

        return foundUser;
    }

    /**
     * Creates a user, or returns the existing user with the same login
     * @param login the login of the user
     * @param password the password of the user
     * @return the user created or found
     */
    public synchronized User createUser(String login, String password)
    {
        // A duplicate login returns the existing user unchanged, ignoring the given password;
        // nothing is saved here.
        User createdUser = getUserWithLogin(login);
        if(createdUser == null)
        {
            createdUser = new User(login, password);
            mUsers.add(createdUser);
        }
        return createdUser;
    }

    private void removeUserData(User user)
    {
        List<Deployment> deployments = user.getDeployments();
        if (deployments != null)
        {
            for (Deployment deployment : deployments)
            {
                // Each deployment's picture folder is named from the login and deployment
                // identifier and removed with its contents.
                File deploymentFolder = FileHelper.getApplicationFolder(mContext, PictureMessage.buildImageFolderName(user.getLogin(), deployment.getDeploymentIdentifier()));
                FileUtils.deleteRecursive(deploymentFolder);
            }
        }
        SharedPreferencesManager.getInstance().removePreferences(mContext, String.format(PREFS_DEPLOYS, user.getLogin()));
    }

	/**
     * Updates the last activity time of the current user
     */
    public void updateUserLastActivityTime()
    {
        // With no current user nothing is updated or scheduled.
        if(mCurrentUser != null)
        {
            mCurrentUser.updateLastActivityTime();

            // We schedule a notification that will be triggered when the user is not active after 22 hours
            final AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
            // The fixed request code with FLAG_UPDATE_CURRENT gives every call the same
            // PendingIntent, so the alarm set below replaces the previous one and the deadline
            // moves forward from now.
            final Intent intent = new Intent(mContext, WsAppAlarmReceiver_.class);
            intent.putExtra(Constants.USER_STILL_ACTIVE_REQUEST_ALARM_IDENTIFIER, true);
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, Constants.USER_STILL_ACTIVE_ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC_WAKEUP uses wall-clock time and wakes the device, so the alarm fires
            // USER_STILL_ACTIVE_REQUEST_DURATION milliseconds after this activity even while
            // asleep.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Constants.USER_STILL_ACTIVE_REQUEST_DURATION, pendingIntent);
        }
    }
}
