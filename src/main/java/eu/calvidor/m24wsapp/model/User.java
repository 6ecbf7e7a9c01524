package eu.calvidor.m24wsapp.model;

import android.text.TextUtils;
import android.util.Base64;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.utils.MD5;

import fr.obrerex.logs.LogObreRex;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The User object contains all data about the current user.
 * It carries its own hashed password for basic authentication.
 */
public class User {

    /**
     * Constructor for the User object
     */
    public User() {
    }

    /**
     * Constructor for the User object
     *
     * @param login    the user login
     * @param password the user clear password which will be stored hashed
     */
    public User(final String login, final String password) {
        this.mLogin = login;
        this.mPasswordHash = buildAuthenticationPassword(login, password);
        this.mLastActivityTime = System.currentTimeMillis();
    }

    /**
     * Gets the user's login
     *
     * @return the user's login
     */
    public String getLogin() {
        return mLogin;
    }

    /**
     * Checks if the provided login and password match the current user authentication credentials
     *
     * @param login    the login to check
     * @param password the password to check
     * @return true if these credentials match, false otherwise.
     */
    public boolean checkAuthentication(final String login, final String password) {
        final String passwordHash = buildAuthenticationPassword(login, password);
        return TextUtils.equals(passwordHash, mPasswordHash);
    }

    /**
     * Gets the user name
     *
     * @return the user name
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets a new name for the current user
     *
     * @param newName the new name
     */
    public void setName(final String newName) {
        mName = newName;
    }

    /**
     * Changes the current user password by the new one
     *
     * @param newPassword the new clear password. It will be stored hashed.
     */
    public void changePassword(final String newPassword) {

        final String login = getLogin();
        this.mPasswordHash = buildAuthenticationPassword(login, newPassword);
    }

    /**
     * Sets the user is authenticated state
     *
     * @param isAuthenticated true if the user is correctly authenticated, false otherwise
     */
    public void setAuthenticated(final boolean isAuthenticated) {
        this.mIsAuthenticated = isAuthenticated;
    }

    /**
     * Indicates if the user is authenticated
     *
     * @return if the user is authenticated
     */
    public boolean isAuthenticated() {
        return this.mIsAuthenticated;
    }

    /**
     * Sets the full authentication required state
     *
     * @param isFullAuthenticationRequired the desired state for full authentication
     */
    public void setFullAuthenticationRequired(final boolean isFullAuthenticationRequired) {
        this.mIsFullAuthenticationRequired = isFullAuthenticationRequired;
    }

    /**
     * Gets the full authentication required state
     *
     * @return the full authentication required state value
     */
    public boolean isFullAuthenticationRequired() {
        return this.mIsFullAuthenticationRequired;
    }

    /**
     * Sets the password change required state
     *
     * @param isPasswordChangeRequired the desired state for password change required
     */
    public void setPasswordChangeRequired(final boolean isPasswordChangeRequired) {

        this.mIsPasswordChangeRequired = isPasswordChangeRequired;
    }

    /**
     * Indicates if the user password must be changed
     *
     * @return the user password must be changed
     */
    public boolean isPasswordChangeRequired() {

        return this.mIsPasswordChangeRequired;
    }

    /**
     * Gets the last synchronization time for the current user
     *
     * @return the last synchronization time for the current user
     */
    public long getLastSynchronizationTime() {

        return this.mLastSyncTime;
    }

    /**
     * Sets the last synchronization time for the current user
     *
     * @param newLastSyncTime the new last synchronization time
     */
    public void setLastSynchronizationTime(final long newLastSyncTime) {

        this.mLastSyncTime = newLastSyncTime;
    }

    /**
     * Gets the deployments for the current user
     *
     * @return the deployments for the current user
     */
    public List<Deployment> getDeployments() {

        return mDeployments;
    }

    /**
     * Gets the deployment for the current user with the given identifier
     *
     * @param deploymentIdentifier the current user associated deployment identifier
     * @return the deployment if found, null otherwise
     */
    public Deployment getDeploymentWithId(final long deploymentIdentifier) {

        Deployment deploymentFound = null;

        for (final Deployment currentDeployment : mDeployments) {

            if (currentDeployment.getDeploymentIdentifier() == deploymentIdentifier) {
                deploymentFound = currentDeployment;
                break;
            }
        }

        return deploymentFound;
    }

    /**
     * Removes the deployment with the given identifier from the user associated deployments.
     *
     * @param deploymentIdentifier the deployment identifier to remove
     */
    public void removeDeploymentWithId(final long deploymentIdentifier) {

        final Deployment deploymentToRemove = getDeploymentWithId(deploymentIdentifier);
        if (deploymentToRemove != null) {
            mDeployments.remove(deploymentToRemove);
        }
    }

    /**
     * Adds a deployment to the current user associated deployments.
     *
     * @param deployment the deployment to add
     * @return the number of associated deployments after the addition.
     */
    public int addDeployment(final Deployment deployment) {

        mDeployments.add(deployment);
        return mDeployments.size();
    }

    /**
     * Adds all deployments to the current user associated deployments.
     *
     * @param deployments the deployments to add
     * @return the number of associated deployments after the addition.
     */
    public int addDeployments(final List<Deployment> deployments) {

        mDeployments.addAll(deployments);
        return mDeployments.size();
    }

    /**
     * Removes the old deployments. It removes all deployments which have the event timestamp older
     * then 3 days and whose status is one of: STATUS_ABORTED, STATUS_REJECTED,
     * STATUS_CANCELLED_FROM_SERVER or STATUS_JOB_FINISHED
     *
     * @return the number of deployments removed.
     */
    public int removeOldDeployments() {

        int numberOfDeploymentsRemoved = 0;

        if (mDeployments != null) {

            final List<Deployment> deploymentsToRemove = new ArrayList<>();
            final long nowTimestamp = System.currentTimeMillis();

            for (final Deployment currentDeployment : mDeployments) {

                final long deploymentTimestamp = currentDeployment.getLastEventTimestamp();
                if (deploymentTimestamp > 0 && (deploymentTimestamp + Constants.DEPLOYMENTS_VALIDITY_TIMEOUT) < nowTimestamp &&
                        (DeploymentStatus.STATUS_ABORTED.equals(currentDeployment.getStatus()) ||
                                DeploymentStatus.STATUS_REJECTED.equals(currentDeployment.getStatus()) ||
                                DeploymentStatus.STATUS_CANCELLED_FROM_SERVER.equals(currentDeployment.getStatus()) ||
                                DeploymentStatus.STATUS_JOB_FINISHED.equals(currentDeployment.getStatus()))) {

                    LogObreRex.w("The deployment with id " + currentDeployment.getDeploymentIdentifier() + " will be removed because it is too old");
                    deploymentsToRemove.add(currentDeployment);
                }
            }

            for (final Deployment currentDeploymentToRemove : deploymentsToRemove) {
                mDeployments.remove(currentDeploymentToRemove);
                numberOfDeploymentsRemoved++;
            }
        }

        return numberOfDeploymentsRemoved;
    }

    /**
     * Clears the current user deployments
     */
    public void clearDeployments() {
        mDeployments.clear();
    }

    /**
     * Updates the last activity time with the current timestamp
     */
    public void updateLastActivityTime() {

        mLastActivityTime = System.currentTimeMillis();
    }

    /**
     * Gets the last activity time
     *
     * @return the last activity time
     */
    public long getLastActivityTime() {
        return mLastActivityTime;
    }

    /**
     * Updates the last sequence identifier value.
     * If the given lastSequenceIdentifier value is not greater than the current one, nothing is changed,
     * otherwise the last sequence identifier value is overwritten with the given one.
     *
     * @param lastSequenceIdentifier the sequence identifier to use for overwriting the existing one
     */
    public void updateLastSequenceIdentifier(final int lastSequenceIdentifier) {
        if (lastSequenceIdentifier > this.mLastSequenceIdentifier) {
            this.mLastSequenceIdentifier = lastSequenceIdentifier;
        }
    }

    /**
     * Gets the last used sequence identifier for the current user
     *
     * @return the last used sequence identifier
     */
    public int getLastSequenceIdentifier() {

        return this.mLastSequenceIdentifier;
    }

    /**
     * This method builds an authentication header 'base64(LOGIN:PASSWORD_HASH)' for the current user.
     *
     * @return the user authentication header
     */
    public String buildAuthenticationHeader() {

        final StringBuilder authenticationHeaderBuilder = new StringBuilder();

        authenticationHeaderBuilder.append(mLogin);
        authenticationHeaderBuilder.append(':');
        authenticationHeaderBuilder.append(mPasswordHash);

        final byte[] encoded = authenticationHeaderBuilder.toString().getBytes(Charset.forName("UTF-8"));
        return Base64.encodeToString(encoded, Base64.NO_WRAP);
    }

    /**
     * This method statically builds an authentication header 'base64(LOGIN:PASSWORD_HASH)' for the
     * provided login and password.
     *
     * @param login    the login to build the header with
     * @param password the password to build the header with
     * @return the requested authentication header
     */
    public static String buildAuthenticationHeader(final String login, final String password) {

        final StringBuilder authenticationHeaderBuilder = new StringBuilder();

        authenticationHeaderBuilder.append(login);
        authenticationHeaderBuilder.append(':');
        authenticationHeaderBuilder.append(buildAuthenticationPassword(login, password));

        final byte[] encoded = authenticationHeaderBuilder.toString().getBytes(Charset.forName("UTF-8"));

        final String toReturn = Base64.encodeToString(encoded, Base64.NO_WRAP);

        Thread.dumpStack();
        LogObreRex.d("buildAuthenticationHeader: login:" + login);

        return toReturn;
    }

    /**
     * Builds a user password ready to use for authentication with the webservice.
     * This method statically builds the password 'md5(LOGIN:PASSWORD)' for the provided login and
     * password.
     *
     * @param login    the login to build the password with
     * @param password the password to build the header with
     * @return the MD5 hashed combination of 'login:password'
     */
    public static String buildAuthenticationPassword(final String login, final String password) {

        final StringBuilder md5ToBuild = new StringBuilder();

        md5ToBuild.append(login);
        md5ToBuild.append(':');
        md5ToBuild.append(password);

        return MD5.calculateMD5(md5ToBuild.toString());
    }

    /**
     * The user login
     */
    private String mLogin;

    /**
     * The hashed user password
     */
    private String mPasswordHash;

    /**
     * The user name
     */
    private String mName;

    /**
     * The user authentication state
     */
    private boolean mIsAuthenticated;

    /**
     * The user full authentication required state
     */
    private boolean mIsFullAuthenticationRequired;

    /**
     * The user password change is required state
     */
    private boolean mIsPasswordChangeRequired;

    /**
     * The user last synchronization time
     */
    private long mLastSyncTime;

    /**
     * The user last activity time
     */
    private long mLastActivityTime;

    /**
     * The last used sequence identifier for this user
     */
    private int mLastSequenceIdentifier;

    /**
     * The user associated deployments
     */
    private final transient List<Deployment> mDeployments = new ArrayList<>();
}
