/*
 * Fills a deployment detail screen from one Deployment. updateDeployment stores the deployment,
 * attaches button handlers to the vehicle and driver cards, then calls updateUi. updateUi pushes
 * label/value field lists into five DeploymentDetailItem cards and into the location card. The
 * injected views must be bound before updateDeployment runs, because both methods use them
 * directly. updateUi sets button visibility last because each setItemFields call refreshes its
 * card and resets the button to that card's own default.
 */
package eu.calvidor.m24wsapp.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.Deployment;
import eu.calvidor.m24wsapp.model.DeploymentDetailField;
import eu.calvidor.m24wsapp.model.Destination;
import eu.calvidor.m24wsapp.model.Vehicle;
import eu.calvidor.m24wsapp.ui.views.DeploymentDetailItem;
import eu.calvidor.m24wsapp.ui.views.DeploymentLocationItem;
import eu.calvidor.m24wsapp.utils.IntentUtils;

import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_deployment_detail)
public class DeploymentDetailFragment extends Fragment {

    /**
     * Read again when the driver button is tapped, so the call goes to the phone number of the
     * deployment most recently passed to updateDeployment.
     */
    private Deployment mDeployment;

    @ViewById(R.id.fragment_deployment_detail_truck)
    protected DeploymentDetailItem mDeploymentTruckView;

    @ViewById(R.id.fragment_deployment_detail_driver)
    protected DeploymentDetailItem mDeploymentDriverView;

    @ViewById(R.id.fragment_deployment_detail_customer)
    protected DeploymentDetailItem mDeploymentCustomerView;

    @ViewById(R.id.fragment_deployment_detail_damage)
    protected DeploymentDetailItem mDeploymentDamageView;

    @ViewById(R.id.fragment_deployment_detail_guarantee)
    protected DeploymentDetailItem mDeploymentGuaranteeView;

    @ViewById(R.id.fragment_deployment_detail_location)
    protected DeploymentLocationItem mDeploymentLocationView;

    public void updateDeployment(Deployment deployment) {
        mDeployment = deployment;
        mDeploymentTruckView.setListener(new DeploymentDetailItem.Listener() {
            @Override
            public void onButtonClick() {
                String documentationUrl = getString(R.string.technical_documentation_url);
                IntentUtils.openUrl(getActivity(), documentationUrl);
            }
        });

        mDeploymentDriverView.setListener(new DeploymentDetailItem.Listener() {
            @Override
            public void onButtonClick() {
                IntentUtils.call(getActivity(), mDeployment.getDriver().getPhoneNumber());
            }
        });

        updateUi();
    }

    public void updateUi() {
        Context context = getActivity();
        // Only the second vehicle is null-checked below; vehicle 1, driver, customer, damage,
        // guarantee and destination are used directly, so the Deployment must supply them.
        if(mDeployment.getVehicle1().isBus()) {
            mDeploymentTruckView.setTitle(R.string.view_deployment_detail_item_title_bus);
            mDeploymentTruckView.setIcon(R.drawable.ic_deployment_detail_bus);
        } else {
            mDeploymentTruckView.setTitle(R.string.view_deployment_detail_item_title_truck);
            mDeploymentTruckView.setIcon(R.drawable.ic_deployment_detail_truck);
        }

        List<DeploymentDetailField> vehicleFields = mDeployment.getVehicle1().getFields(context);
        Vehicle secondVehicle = mDeployment.getVehicle2();
        if(secondVehicle != null) {
            // The second vehicle's rows are appended to the list returned for the first, so both
            // vehicles appear in the one truck card.
            vehicleFields.addAll(secondVehicle.getFields(context));
        }
        mDeploymentTruckView.setItemFields(vehicleFields);

        mDeploymentDriverView.setItemFields(mDeployment.getDriver().getFields(context));
        mDeploymentCustomerView.setItemFields(mDeployment.getCustomer().getFields(context));
        mDeploymentDamageView.setItemFields(mDeployment.getDamage().getFields(context));
        mDeploymentGuaranteeView.setItemFields(mDeployment.getGuarantee().getFields(context));

        Destination destination = mDeployment.getDestination();
        List<DeploymentDetailField> destinationFields = destination.getFields(context);
        // A negative distance skips the distance rows, but the location view still receives the
        // raw value.
        if(mDeployment.getDistanceToBreakdownLocation() >= 0) {
            final String distanceString = context.getString(R.string.distance_formatter,
                    (mDeployment.getDistanceToBreakdownLocation() / (float) Constants.METERS_TO_KILOMETERS));
            destinationFields.add(new DeploymentDetailField(
                    context.getString(R.string.adapter_deployment_summary_distance_title), distanceString));
            // In DeploymentDetailSubItem an empty name hides the label, while the single space is
            // non-empty and stays visible, so this adds a blank spacer row after the distance.
            destinationFields.add(new DeploymentDetailField("", " "));
        }
        mDeploymentLocationView.setDestination(
                destinationFields, destination.getLatitude(), destination.getLongitude(),
                mDeployment.getDistanceToBreakdownLocation());

        // These calls must follow the setItemFields calls above, because refresh inside
        // setItemFields resets visibility from the card's XML attribute and would undo them. The
        // driver button is shown only when a phone number exists.
        mDeploymentTruckView.showButton(true);
        mDeploymentDriverView.showButton(mDeployment.getDriver().hasPhoneNumber());
    }
}
