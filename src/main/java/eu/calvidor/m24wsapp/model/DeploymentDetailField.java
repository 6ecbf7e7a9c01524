package eu.calvidor.m24wsapp.model;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class DeploymentDetailField {

    public interface DeploymentDetailFieldProvider {

        List<DeploymentDetailField> getFields(Context ctx);
    }

    protected String mName;

    protected String mValue;

    /**
     * A null or empty value is shown as "-".
     */
    public DeploymentDetailField(String name, String value) {
        mName = name;
        if (!TextUtils.isEmpty(value)) {
            mValue = value;
        } else {
            mValue = "-";
        }
    }

    /**
     * The value is a single space, not empty.
     */
    public DeploymentDetailField() {
        mName = "";
        mValue = " ";
    }

    /**
     * Keeps an empty value, whereas the two-argument constructor would turn it into "-".
     */
    public DeploymentDetailField(String name) {
        mName = name;
        mValue = "";
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Create a string representation of value and caption, e.g. "value - caption"
     * 
     * @param value
     * @param caption
     * @return a string representation of value and caption or null if either of the parameters is
     *         null or empty
     */
    public static String createCompoundValue(String value, String caption) {
        String result = null;
        if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(caption)) {
            // For example, "402" and "Accident" give "402 - Accident".
            result = value + " - " + caption;
        }
        return result;
    }
}
