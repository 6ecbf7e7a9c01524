/*
 * Shows one deployment location as a row. The icon and title come from layout attributes, followed
 * by one sub-item per detail field, a formatted distance and a static map preview loaded from a
 * URL. Attributes are read in the constructors, before any child view exists. setDestination
 * stores new data and redraws at once. refresh writes every cached value into the bound child
 * views, so it can run only after those views are bound; that happens through afterView once the
 * layout is inflated.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.Constants;
import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.DeploymentDetailField;

import fr.obrerex.image.ObreRexImageView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_deployment_location_item)
public class DeploymentLocationItem extends LinearLayout {

    @ViewById(R.id.view_deployment_location_item_icon)
    protected ImageView mIconImageView;

    @ViewById(R.id.view_deployment_detail_item_fields_layout)
    protected LinearLayout mFieldsLayout;

    @ViewById(R.id.view_deployment_location_item_map)
    protected ObreRexImageView mMapImageView;

    @ViewById(R.id.view_deployment_location_item_distance)
    protected TextView mDistanceTextView;

    @ViewById(R.id.view_deployment_location_item_title)
    protected TextView mTitleTextView;

    /**
     * Read from the locationItemIcon attribute; stays null when the one-argument constructor is
     * used, since no attributes are parsed then.
     */
    private Drawable mIconDrawable;

    /**
     * Holds the locationItemDistance attribute until setDestination replaces it with the formatted
     * distance or an empty string.
     */
    private String mDistance;

    private String mTitle;

    private String mDestination;

    private List<DeploymentDetailField> mItemFields;

    /**
     * Boxed so that null can mean "no position"; refresh loads a map only when both coordinates
     * are non-null.
     */
    private Double mLatitude;

    private Double mLongitude;


    public DeploymentLocationItem(Context context) {
        super(context);
    }

    public DeploymentLocationItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        parseAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DeploymentLocationItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        parseAttributes(context, attrs);
    }

    @AfterViews
    protected void afterView() {
        if (!isInEditMode()) {
            refresh();
        }
    }

    /**
     * Replaces the fields, coordinates and distance, then calls refresh, so the child views must
     * already be bound. A negative distance such as -1 blanks the distance text. A distance of
     * 2500 is passed to distance_formatter as 2500 divided by METERS_TO_KILOMETERS.
     */
    public void setDestination(List<DeploymentDetailField> destination,
                               Double latitude, Double longitude,
                               int distanceInMeter) {
        mItemFields = destination;
        mLatitude = latitude;
        mLongitude = longitude;
        if (distanceInMeter < 0) {
            mDistance = "";
        } else {
            // The float cast keeps the fractional part; plain int division would truncate it
            // before formatting.
            mDistance = getContext().getString(R.string.distance_formatter, distanceInMeter / (float) Constants.METERS_TO_KILOMETERS);
        }

        refresh();
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // Each attribute is read through its generated R.styleable.DeploymentLocationItem_* index:
        // icon, title, destination, distance.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DeploymentLocationItem);
        mIconDrawable = attributes.getDrawable(R.styleable.DeploymentLocationItem_locationItemIcon);
        mTitle = attributes.getString(R.styleable.DeploymentLocationItem_locationItemTitle);
        mDestination = attributes.getString(R.styleable.DeploymentLocationItem_locationItemDestination);
        mDistance = attributes.getString(R.styleable.DeploymentLocationItem_locationItemDistance);

        attributes.recycle();
    }

    /**
     * Copies every cached value into its child view; a null title or distance is handed straight
     * to setText.
     */
    protected void refresh() {
        mIconImageView.setImageDrawable(mIconDrawable);
        mTitleTextView.setText(mTitle);

        // Each field gets its own sub-item, which is added to the layout before setField is called
        // on it. Cleared first so repeated refreshes replace the rows rather than append to them.
        mFieldsLayout.removeAllViews();
        // With no field list, the fields layout stays empty after the clear above.
        if (null != mItemFields) {
            for (DeploymentDetailField itemField : mItemFields) {
                DeploymentDetailSubItem deploymentDetailSubItem = DeploymentDetailSubItem_.build(getContext());
                mFieldsLayout.addView(deploymentDetailSubItem);
                deploymentDetailSubItem.setField(itemField);
            }
        }
        mDistanceTextView.setText(mDistance);

        // When either coordinate is null, the map view is not touched here.
        if (null != mLatitude && null != mLongitude) {
            Resources resources = getContext().getResources();
            String apiKey = resources.getString(R.string.maps_api_key);
            // The base URL is read from the m24.maps.url system property, with a built-in default.
            // maps_static_api_formatter supplies the rest: latitude and longitude are each passed
            // twice, then the API key from resources.
            String mapPreviewURL = System.getProperty("m24.maps.url", "https://maps.googleapis.com/maps/api")
                    + resources.getString(
                            R.string.maps_static_api_formatter,
                            mLatitude,
                            mLongitude,
                            mLatitude,
                            mLongitude,
                            apiKey);

            mMapImageView.loadView(mapPreviewURL);
        }
    }
}
