/*
 * Shows one label/value row inside a DeploymentDetailItem card. setField stores a
 * DeploymentDetailField, and updateView copies its name and value into the two text views, hiding
 * either one that is null or empty. afterViews reruns updateView once the views are bound.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.DeploymentDetailField;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_deployment_detail_subitem)
public class DeploymentDetailSubItem extends LinearLayout {

    @ViewById(R.id.view_deployment_detail_subitem_field)
    protected TextView mFieldText;

    @ViewById(R.id.view_deployment_detail_subitem_value)
    protected TextView mValueText;

    private DeploymentDetailField mField;

    public DeploymentDetailSubItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeploymentDetailSubItem(Context context) {
        super(context);
    }

    @AfterViews
    protected void afterViews() {
        updateView();
    }

    public void setField(DeploymentDetailField field) {
        mField = field;
        updateView();
    }

    protected void updateView() {
        // Does nothing until setField is called and tolerates views that are not yet bound, so
        // setField and view binding may happen in either order.
        if(mField != null) {
            String field = mField.getName();
            String value = mField.getValue();
            if(mFieldText != null) {
                if(field != null && field.length() > 0) {
                    mFieldText.setText(field);
                    mFieldText.setVisibility(VISIBLE);
                } else {
                    mFieldText.setVisibility(GONE);
                }
            }
            if(mValueText != null) {
                // A single space counts as non-empty, so a value of one space still shows as a
                // visible blank line.
                if(value != null && value.length() > 0) {
                    mValueText.setText(value);
                    mValueText.setVisibility(VISIBLE);
                } else {
                    mValueText.setVisibility(GONE);
                }
            }
        }
    }

}
