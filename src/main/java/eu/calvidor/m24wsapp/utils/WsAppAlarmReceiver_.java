/*
 * Supplies the bus before each broadcast: onReceive stores the context, looks up the bus singleton
 * with it, then runs the parent's handling.
 */
package eu.calvidor.m24wsapp.utils;

import android.content.Context;
import android.content.Intent;

import eu.calvidor.m24wsapp.OttoBus_;

public final class WsAppAlarmReceiver_
    extends WsAppAlarmReceiver
{

    private Context context_;

    private void init_() {
        mBus = OttoBus_.getInstance_(context_);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context_ = context;
        init_();
        super.onReceive(context, intent);
    }

}
