/*
 * Binds the swipe layout and the list once the views exist, creates the adapter there, and then
 * opens any deployment named in the launching intent. displayDeployments is the single redraw
 * path: it clears the adapter and refills it from the data manager's current user, so every bus
 * event that changes the data just calls it again. onRefresh only starts the network request; the
 * received-notifications or web-service-error event later stops the spinner.
 */
package eu.calvidor.m24wsapp.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.squareup.otto.Subscribe;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.events.DeploymentUpdatedEvent;
import eu.calvidor.m24wsapp.events.DeploymentsLoadedFromPrefsEvent;
import eu.calvidor.m24wsapp.events.ForceGetSyntiaNotificationsEvent;
import eu.calvidor.m24wsapp.events.SyntiaNotificationsReceivedEvent;
import eu.calvidor.m24wsapp.events.WebServiceErrorEvent;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.User;
import eu.calvidor.m24wsapp.ui.adapters.DeploymentsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * The job list of the current user. It is refreshed from the server on resume, on a pull and when
 * a push message asks for it, and redrawn whenever the deployments change.
 */
@EActivity(R.layout.activity_home)
public class HomeActivity extends ManActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById(R.id.activity_home_deployments_swipe_layout)
    protected SwipeRefreshLayout mDeploymentsSwipeLayout;
    @ViewById(R.id.activity_home_deployments_list)
    protected ListView mDeploymentsList;

    /**
     * Created in afterViews. onResume and every redraw use it, relying on the views having been
     * bound during onCreate.
     */
    protected DeploymentsAdapter mDeploymentsAdapter;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showM24ActionBarItem(true);
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_home;
    }

    @Override
    protected boolean canFinishOnClearActivityStackEvent() {
        // A stack-clearing event closes the list as well.
        return true;
    }

    @AfterViews
    void afterViews() {
        mDeploymentsSwipeLayout.setOnRefreshListener(this);
        mDeploymentsAdapter = new DeploymentsAdapter(this);
        mDeploymentsList.setAdapter(mDeploymentsAdapter);

        // For example, launched with EXTRA_JOB_IDENTIFIER 42 for a known job, job 42 opens
        // straight over the list; without the extra, nothing opens.
        openDeploymentFromIntent(getIntent());
    }

    /**
     * A push notification's intent reaches the running list here (CLEAR_TOP | SINGLE_TOP).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openDeploymentFromIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached deployments are shown first, so the list is already filled before the server
        // replies.
        displayDeployments();
        // Called directly like this, the request starts without turning the spinner on; only the
        // pull gesture shows it.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // This only starts the request and returns no result. The handlers below for
        // SyntiaNotificationsReceivedEvent and WebServiceErrorEvent clear the spinner.
        mNetworkManager.checkUserDeviceIsStillValidAndGetNewSyntiaNotifications();
    }

    @ItemClick(R.id.activity_home_deployments_list)
    void onDeploymentItemClick(Deployment deployment) {
        openDeployment(deployment);
    }

    private void openDeploymentFromIntent(Intent intent) {
        User user = mDataManager.getCurrentUser();

        // Needs a logged-in user and the extra. If either is missing, or the id matches no
        // deployment, nothing opens.
        if (user != null && intent.hasExtra(Constants.EXTRA_JOB_IDENTIFIER)) {
            // The -1 default is never used, because hasExtra was checked first.
            Deployment deployment = user.getDeploymentWithId(intent.getLongExtra(Constants.EXTRA_JOB_IDENTIFIER, -1));
            if (deployment != null) {
                openDeployment(deployment);
            }
        }
    }

    /**
     * A job that is still new or read opens on its detail, where it is accepted or rejected; any
     * other on its summary.
     */
    private void openDeployment(Deployment deployment) {
        Intent intent;
        if (deployment.isAcceptedOrRejected()) {
            intent = new Intent(this, DeploymentSummaryActivity_.class);
        } else {
            intent = new Intent(this, DeploymentDetailActivity_.class);
        }
        // The id is passed under the same key that openDeploymentFromIntent reads.
        intent.putExtra(Constants.EXTRA_JOB_IDENTIFIER, deployment.getDeploymentIdentifier());
        startActivity(intent);
    }

    private void displayDeployments() {
        // The adapter is cleared first, so with no current user the list ends up empty.
        mDeploymentsAdapter.clear();

        User user = mDataManager.getCurrentUser();
        if (user != null) {
            // The sort runs on a copy, so the user's own list keeps its stored order.
            List<Deployment> deployments = new ArrayList<>(user.getDeployments());
            Collections.sort(deployments, Deployment.DEFAULT_COMPARATOR);
            mDeploymentsAdapter.addAll(deployments);
        }
    }

    @Subscribe
    public void onForceGetSyntiaNotificationsEvent(ForceGetSyntiaNotificationsEvent event) {
        onRefresh();
    }

    @Subscribe
    public void onSyntiaNotificationsReceivedEvent(SyntiaNotificationsReceivedEvent event) {
        // Stops any spinner left from a pull, then redraws with the data just received.
        mDeploymentsSwipeLayout.setRefreshing(false);
        displayDeployments();
    }

    @Subscribe
    public void onWebServiceErrorEvent(WebServiceErrorEvent event) {
        // A failure only ends the spinner; the list keeps what it already showed.
        mDeploymentsSwipeLayout.setRefreshing(false);
    }

    @Subscribe
    public void onDeploymentUpdatedEvent(DeploymentUpdatedEvent event) {
        // Redraws after a deployment changes, the same as after the list is restored from
        // preferences below.
        displayDeployments();
    }

    @Subscribe
    public void onDeploymentsLoadedFromPrefsEvent(DeploymentsLoadedFromPrefsEvent event) {
        displayDeployments();
    }
}
