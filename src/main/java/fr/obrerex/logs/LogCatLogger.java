/*
 * Sends each entry straight to Android logcat at the matching level, using the entry's tag and
 * content; flush and export do nothing.
 */
package fr.obrerex.logs;

import android.util.Log;

import java.util.List;

public class LogCatLogger implements ILogger
{
	@Override
	public void log(final LogEntry log)
	{
		String tag = log.getTag();
		String msg = log.getContent();
		// The LogObreRex levels 2 to 6 equal android.util.Log's values. Any other value falls back
		// to info.
		switch (log.getSeverity())
		{
			case LogObreRex.VERBOSE:
				Log.v(tag, msg);
				break;
			case LogObreRex.DEBUG:
				Log.d(tag, msg);
				break;
			case LogObreRex.INFO:
				Log.i(tag, msg);
				break;
			case LogObreRex.WARN:
				Log.w(tag, msg);
				break;
			case LogObreRex.ERROR:
				Log.e(tag, msg);
				break;
			default:
				Log.i(tag, msg);
				break;
		}
	}

	/**
	 * Entries were already printed one by one in log, so a batch needs no further output.
	 */
	@Override
	public void flush(List<LogEntry> listLogEntries)
	{
	}

	@Override
	public void exportLogs()
	{
	}
}
