/*
 * Wraps whole minutes and renders them as localized text or as milliseconds.
 */
package eu.calvidor.m24wsapp.model;

import android.content.Context;

import eu.calvidor.m24wsapp.R;
import eu.calvidor.m24wsapp.utils.IToLocalizedString;

/**
 * A duration measured in whole minutes.
 */
public class Duration implements IToLocalizedString {
	
	private final int mMinutes;
	
	public Duration(int minutes) {
		mMinutes = minutes;
	}
	
	@Override
	public String toLocalizedString(Context context) {
		String timeToString;
		// Splits into hours and remainder: 135 gives 2 h 15 min (hours-and-minutes format), 120
		// gives 2 h (hours only), 45 gives 45 min (minutes only).
		int hours = mMinutes / 60;
		int minutes = mMinutes % 60;
		
		if(hours == 0) {
			timeToString = context.getString(R.string.minutes_formatter, minutes);
		} else if (minutes == 0) {
			timeToString = context.getString(R.string.time_formatter_hours, hours);
		} else {
			timeToString = context.getString(R.string.time_formatter_hours_minutes, hours, minutes);
		}
		
		return timeToString;
	}

	/** Duration in milliseconds. */
	public long toLong() {
        // The long literal makes the product long, so large minute counts do not overflow int; 90
        // minutes gives 5400000.
        return mMinutes * 60000L;
    }

	public int toInt() {
		return mMinutes;
	}

}
