/*
 * Extends DeploymentDetailFragment to inflate the detail layout when the parent supplies no view
 * and to look up the six detail views once the view exists. onCreate makes this fragment's
 * notifier current while init_ registers the fragment with it; onViewCreated then notifies it, and
 * onViewChanged assigns the fields through this class's findViewById, which searches contentView_.
 * onDestroyView clears contentView_ and all six fields, so they are null whenever no view exists.
 */
package eu.calvidor.m24wsapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.ui.views.DeploymentDetailItem;
import eu.calvidor.m24wsapp.ui.views.DeploymentLocationItem;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of DeploymentDetailFragment that inflates its layout and binds the detail views once the
 * fragment's view is created. The activity layout names this class in its fragment tag.
 */
public final class DeploymentDetailFragment_
    extends DeploymentDetailFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; null before the view is created and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only this fragment's own view, and returns null instead of failing when no view
     * exists yet or it was destroyed.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's onCreateView gets the first chance; the layout is inflated here only if it
        // returns null, with attachToRoot false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_deployment_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first, while the fields still point at the views; only then
        // are they all dropped.
        super.onDestroyView();
        contentView_ = null;
        mDeploymentTruckView = null;
        mDeploymentDriverView = null;
        mDeploymentCustomerView = null;
        mDeploymentDamageView = null;
        mDeploymentGuaranteeView = null;
        mDeploymentLocationView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the parent's onViewCreated means the detail fields are still null while
        // that method runs, since they start null and onDestroyView resets them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id must name a DeploymentDetailItem, or a DeploymentLocationItem for the location;
        // an id missing from the layout leaves that field null.
        mDeploymentTruckView = ((DeploymentDetailItem) hasViews.findViewById(R.id.fragment_deployment_detail_truck));
        mDeploymentDriverView = ((DeploymentDetailItem) hasViews.findViewById(R.id.fragment_deployment_detail_driver));
        mDeploymentCustomerView = ((DeploymentDetailItem) hasViews.findViewById(R.id.fragment_deployment_detail_customer));
        mDeploymentDamageView = ((DeploymentDetailItem) hasViews.findViewById(R.id.fragment_deployment_detail_damage));
        mDeploymentGuaranteeView = ((DeploymentDetailItem) hasViews.findViewById(R.id.fragment_deployment_detail_guarantee));
        mDeploymentLocationView = ((DeploymentLocationItem) hasViews.findViewById(R.id.fragment_deployment_detail_location));
    }

}
