package eu.calvidor.m24wsapp.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.ui.views.DeploymentListItem;
import eu.calvidor.m24wsapp.ui.views.DeploymentListItem_;

/**
 * The {@link DeploymentsAdapter} class is responsible for filling a {@link android.widget.ListView} of deployments
 *
 */
public class DeploymentsAdapter extends ArrayAdapter<Deployment> {


    /**
     * Default constructor
     *
     * @param context the views {@link Context}
     */
    public DeploymentsAdapter(Context context) {
        // No layout resource is needed because getView() always builds or reuses a
        // DeploymentListItem.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeploymentListItem returnedView;

        // Get a view, depending on if we need to build it
        if (convertView instanceof DeploymentListItem) {
            // Only a DeploymentListItem can be reused; any other convertView is replaced.
            returnedView = (DeploymentListItem) convertView;
        } else {
            returnedView = DeploymentListItem_.build(getContext());
        }

        // Bind the deployment to the view
        returnedView.bind(getItem(position));

        return returnedView;
    }
}
