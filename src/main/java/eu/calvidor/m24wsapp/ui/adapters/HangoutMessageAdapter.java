/*
 * Shows a list of hangout texts, one message balloon per row. The six constructors pass their
 * arguments unchanged to ArrayAdapter, which holds the items. getView either reuses the row view
 * the list hands back or builds a new balloon, then binds the text at that position to it.
 */
package eu.calvidor.m24wsapp.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import eu.calvidor.m24wsapp.model.HangoutText;
import eu.calvidor.m24wsapp.ui.widgets.MessageBalloonView;
import eu.calvidor.m24wsapp.ui.widgets.MessageBalloonView_;

import java.util.List;

public class HangoutMessageAdapter extends ArrayAdapter<HangoutText> {
    public HangoutMessageAdapter(Context context, int resource, HangoutText[] objects) {
        super(context, resource, objects);
    }

    public HangoutMessageAdapter(Context context, int resource, int textViewResourceId, HangoutText[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public HangoutMessageAdapter(Context context, int resource, int textViewResourceId, List<HangoutText> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public HangoutMessageAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public HangoutMessageAdapter(Context context, int resource, List<HangoutText> objects) {
        super(context, resource, objects);
    }

    public HangoutMessageAdapter(Context context, int resource) {
        super(context, resource);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageBalloonView view;
        // A non-null recycled view is cast straight to MessageBalloonView, so this relies on the
        // list passing back only views that this adapter built.
        if (convertView != null) {
            view = (MessageBalloonView) convertView;
        } else {
            view = MessageBalloonView_.build(getContext());
        }
        // The text is set on every call, reused views included, so a recycled balloon never keeps
        // the previous row's text.
        view.setHangoutText(getItem(position));
        return view;
    }
}
