/*
 * A card view showing an icon, a title, a column of label/value rows and an optional action
 * button. The icon, title, button icon and button visibility come from XML attributes parsed in
 * the constructor and are cached in fields. refresh copies this cached state into the child views
 * and builds one DeploymentDetailSubItem per field. refresh needs the child views bound, so it
 * first runs from afterView and later from setItemFields. setTitle and setIcon also update the
 * cache, so later refreshes keep their values.
 */
package eu.calvidor.m24wsapp.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.model.DeploymentDetailField;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_deployment_detail_item)
public class DeploymentDetailItem extends LinearLayout {

    /**
     * Receives taps on the card's action button; the card holds at most one listener, and a new
     * one replaces the old.
     */
    public interface Listener {
        public void onButtonClick();
    }

    @ViewById(R.id.view_deployment_detail_item_fields_layout)
    protected LinearLayout mFieldsLayout;

    @ViewById(R.id.view_deployment_detail_item_icon)
    protected ImageView mItemIconImageView;

    @ViewById(R.id.view_deployment_detail_item_button)
    protected ImageButton mItemButton;

    @ViewById(R.id.view_deployment_detail_item_title)
    protected TextView mItemTitleTextView;

    private Drawable mIconDrawable;
    private Drawable mButtonDrawable;
    private String mItemTitle;
    /**
     * Defaults to false, so with the one-argument constructor, which parses no attributes, the
     * button starts hidden.
     */
    private boolean mShowButton = false;
    /**
     * Starts as an empty list, so a refresh before any fields are set draws no rows; setItemFields
     * replaces it.
     */
    private List<DeploymentDetailField> mItemFields;
    private Listener mListener;

    public DeploymentDetailItem(Context context) {
        super(context);
        mItemFields = new ArrayList<DeploymentDetailField>();
    }

    public DeploymentDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemFields = new ArrayList<DeploymentDetailField>();
        parseAttributes(context, attrs);
    }

    @TargetApi(11)
    public DeploymentDetailItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItemFields = new ArrayList<DeploymentDetailField>();
        parseAttributes(context, attrs);
    }

    @AfterViews
    protected void afterView() {
        // Skipped in the layout editor preview, where isInEditMode is true.
        if (!isInEditMode()) {
            refresh();
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Click(R.id.view_deployment_detail_item_button)
    protected void onItemButtonClick() {
        // With no listener set, a tap does nothing.
        if(mListener != null) {
            mListener.onButtonClick();
        }
    }

    public void setItemFields(List<DeploymentDetailField> itemFields) {
        // The caller's list is stored as passed and must be non-null, since refresh iterates over
        // it.
        mItemFields = itemFields;
        refresh();
    }

    /**
     * Changes only the button and not mShowButton, so the next refresh restores the attribute's
     * setting.
     */
    public void showButton(boolean show) {
        if(show) {
            mItemButton.setVisibility(View.VISIBLE);
        } else {
            mItemButton.setVisibility(View.GONE);
        }
    }

    public void setTitle(int resourceId) {
        // Ids of zero or below are ignored and the previous title stays; a valid id also updates
        // mItemTitle so that refresh keeps it.
        if(resourceId > 0) {
            mItemTitle = getContext().getString(resourceId);
            mItemTitleTextView.setText(mItemTitle);
        }
    }

    public void setIcon(int resourceId) {
        if(resourceId > 0) {
            mIconDrawable = getContext().getResources().getDrawable(resourceId);
            mItemIconImageView.setImageDrawable(mIconDrawable);
        }
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.DeploymentDetailItem);

        // Attributes of R.styleable.DeploymentDetailItem, read by their generated index names
        mIconDrawable = styledAttributes.getDrawable(R.styleable.DeploymentDetailItem_detailItemIcon);
        mItemTitle = styledAttributes.getString(R.styleable.DeploymentDetailItem_detailItemTitle);
        // detailItemSubtitle is not read here. A missing attribute leaves the button hidden.
        mShowButton = styledAttributes.getBoolean(R.styleable.DeploymentDetailItem_detailItemShowButton, false);
        mButtonDrawable = styledAttributes.getDrawable(R.styleable.DeploymentDetailItem_detailItemButtonIcon);

        styledAttributes.recycle();
    }

    private void refresh() {
        mItemIconImageView.setImageDrawable(mIconDrawable);
        mItemTitleTextView.setText(mItemTitle);

        // Old rows are removed first, so each refresh replaces the rows instead of appending to
        // them.
        mFieldsLayout.removeAllViews();

        for (DeploymentDetailField field: mItemFields) {
            DeploymentDetailSubItem itemField =
                    DeploymentDetailSubItem_.build(getContext());
            // The row is attached before setField; build has already bound its views, so setField
            // can fill them at once.
            mFieldsLayout.addView(itemField);
            itemField.setField(field);
        }

        // Without a button icon attribute, the button keeps whatever image its layout gives it.
        if (mButtonDrawable != null) {
            mItemButton.setImageDrawable(mButtonDrawable);
        }

        if(mShowButton) {
            mItemButton.setVisibility(View.VISIBLE);
        } else {
            mItemButton.setVisibility(View.GONE);
        }
    }
}
