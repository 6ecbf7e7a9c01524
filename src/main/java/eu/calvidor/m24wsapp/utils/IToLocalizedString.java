package eu.calvidor.m24wsapp.utils;

import android.content.Context;

/**
 * Something that can be shown to the user as a text in the context's language.
 */
public interface IToLocalizedString {

    /**
     * @param ctx the context whose resources give the text
     * @return the text to show
     */
    String toLocalizedString(Context ctx);
}
