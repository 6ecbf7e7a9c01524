/*
 * Holds one yes/no question, shown through its string resource, together with its current answer.
 * isValid reports whether the question may be left as it is.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import eu.calvidor.m24wsapp.utils.IToLocalizedString;

public class DeploymentQuestion implements IToLocalizedString {

    protected int mTextResourceId;

    protected boolean mOptional;

    /**
     * null means not answered yet, as distinct from an answer of false.
     */
    protected Boolean mCurrentAnswer;

    public DeploymentQuestion(int textResourceId, boolean optional) {
        super();
        mTextResourceId = textResourceId;
        mOptional = optional;
    }

    public boolean isOptional() {
        return mOptional;
    }

    @Override
    public String toLocalizedString(Context ctx) {
        return ctx.getString(mTextResourceId);
    }

    public void setValue(Boolean answer) {
        mCurrentAnswer = answer;
    }

    public Boolean getValue() {
        return mCurrentAnswer;
    }

    /**
     * An optional question is always valid; a required one is valid after setValue with true or
     * false, but not with null.
     */
    public boolean isValid() {
        return mOptional || getValue() != null;
    }
}
