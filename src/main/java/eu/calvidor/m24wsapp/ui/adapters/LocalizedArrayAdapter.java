/*
 * Lets an ArrayAdapter of IToLocalizedString items show each item's localized text in both the
 * closed view and the drop-down list. getView and getDropDownView let the base adapter inflate or
 * recycle the row first, then localize replaces the text it set.
 */
package eu.calvidor.m24wsapp.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.calvidor.m24wsapp.utils.IToLocalizedString;

/**
 * ArrayAdapter whose rows show each item's toLocalizedString instead of its toString. The row
 * layout must be a TextView, e.g. android.R.layout.simple_spinner_item.
 */
public class LocalizedArrayAdapter<T extends IToLocalizedString> extends ArrayAdapter<T> {

    /**
     * The base adapter keeps the array as its item list; getItem in localize reads from it by
     * position.
     */
    public LocalizedArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return localize(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return localize(position, super.getDropDownView(position, convertView, parent));
    }

    private View localize(int position, View view) {
        ((TextView) view).setText(getItem(position).toLocalizedString(getContext()));
        return view;
    }
}
