/*
 * Static logging facade. Each public level method checks the debuggable flag and builds an entry
 * that records where it was called from. It then buffers the entry and passes it to every
 * registered ILogger. When the buffer reaches the cache size, the whole batch goes to each
 * logger's flush and is then cleared. Almost every method locks on the class, so the buffer and
 * the logger list change under one lock. init should run first, because it turns logging on,
 * stores the context that file loggers need and installs the crash handler.
 */
package fr.obrerex.logs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class LogObreRex
{
	/**
	 * Levels 2 to 6; LogCatLogger maps them to logcat calls, and LogEntry's text shows the number.
	 */
	public static final  int VERBOSE               = 2;
	public static final  int DEBUG                 = 3;
	public static final  int INFO                  = 4;
	public static final  int WARN                  = 5;
	public static final  int ERROR                 = 6;
	private static final int DEFAULT_CACHE_SIZE    = 200;
	/**
	 * Number of buffered entries that triggers a batch flush to every logger.
	 */
	private static       int sCacheSize            = DEFAULT_CACHE_SIZE;
	/**
	 * False until init or setDebuggable(true) runs; while false, every level method returns
	 * without creating an entry.
	 */
	private static	boolean sIsDebuggable		 = false;
	private static       List<LogEntry> sListLogEntries = new ArrayList<>(sCacheSize);
	private static       List<ILogger> sListLoggers  = new ArrayList<>();
	/**
	 * Captured when the class first loads, so a handler installed by init chains to this one
	 * rather than to an earlier LogObreRex handler, even if init runs twice.
	 */
	private static final Thread.UncaughtExceptionHandler DEFAULT_EXCEPTION_HANDLER = Thread.getDefaultUncaughtExceptionHandler();
	private static boolean sExportLogsOnCrash   = false;
	/**
	 * Application context set by init; enableFileLogs reads it, so init must come first.
	 */
	private static	Context sContext          = null;

	private LogObreRex() {}

	public static synchronized void init(Context context)
	{
		sIsDebuggable = true;
		sContext = context.getApplicationContext();
		enableLogcatLogs();

		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread t, Throwable e)
			{
				// Flushes and exports first, while debuggable, because the previous handler usually
				// ends the process. The previous handler gets the crash in every case.
				if(sIsDebuggable)
				{
					LogObreRex.e("Uncaught exception at ", e);
					LogObreRex.forceFlush();
					if (sExportLogsOnCrash)
					{
						LogObreRex.exportLogs();
					}
				}
				if (DEFAULT_EXCEPTION_HANDLER != null)
				{
					DEFAULT_EXCEPTION_HANDLER.uncaughtException(t, e);
				}
			}
		});
	}

	public static synchronized void enableLogcatLogs()
	{
		for (ILogger currentLogger : sListLoggers)
		{
			if (currentLogger instanceof LogCatLogger)
			{
				return;
			}
		}
		sListLoggers.add(new LogCatLogger());
	}

	public static synchronized void enableFileLogs()
	{
		// Unlike enableLogcatLogs, there is no duplicate check: each call adds another FileLogger.
		sListLoggers.add(new FileLogger(sContext));
	}

	public static synchronized void enableFileLogs(String fileParentFolderPath)
	{
		sListLoggers.add(new FileLogger(sContext, fileParentFolderPath));
	}

	public static synchronized void exportLogs()
	{
		for (ILogger logger : sListLoggers)
		{
			logger.exportLogs();
		}
	}

	public static synchronized void disableLogcatLogs()
	{
		List<Integer> indexesToRemove = new ArrayList<>();
		int i = 0;
		for (ILogger currentLogger : sListLoggers)
		{
			if (currentLogger instanceof LogCatLogger)
			{
				indexesToRemove.add(i);
			}
			i++;
		}
		// Remove by position, last first so earlier indexes stay valid
		for (int index = indexesToRemove.size() - 1; index >= 0; index--)
		{
			// intValue() selects remove(int) by position rather than remove(Object), which would
			// search the list of loggers for an Integer.
			sListLoggers.remove(indexesToRemove.get(index).intValue());
		}
	}

	public static synchronized void addLogger(ILogger newLogger)
	{
		sListLoggers.add(newLogger);
	}

	public static synchronized void setCacheSize(int newCacheSize)
	{
		sCacheSize = newCacheSize;
		// The new list replaces the old one, so entries not yet flushed are dropped. A size of
		// zero flushes every entry at once, and a negative size throws from the ArrayList
		// constructor.
		sListLogEntries = new ArrayList<>(sCacheSize);
	}

	public static synchronized void forceFlush()
	{
		for (ILogger currentLogger : sListLoggers)
		{
			// Every logger gets the same list, and it is cleared only after all of them have run,
			// so no logger sees an emptied batch.
			currentLogger.flush(sListLogEntries);
		}
		sListLogEntries.clear();
	}

	private static void log(LogEntry log)
	{
		sListLogEntries.add(log);
		// With the default of 200, entries 1 to 199 are only buffered. The 200th sets hasToFlush,
		// all 200 go to each logger, and then the list is cleared.
		boolean hasToFlush = sListLogEntries.size() >= sCacheSize;

		for (ILogger currentLogger : sListLoggers)
		{
			// Each logger receives the single entry before the batch, so LogCatLogger prints it at
			// once while FileLogger waits for flush.
			currentLogger.log(log);
			if (hasToFlush)
			{
				currentLogger.flush(sListLogEntries);
			}
		}

		if (hasToFlush)
		{
			sListLogEntries.clear();
		}
	}

	private static LogEntry createLogEntry(int severity, String message)
	{
		// The new Throwable records this call's stack: frame 0 is this method, frame 1 the public
		// level method, and frame 2 the code that called it.
		Throwable throwable = new Throwable();
		return createLogEntry(severity, message, throwable);
	}

	private static LogEntry createLogEntry(int severity, String message, Throwable throwable)
	{
		StackTraceElement[] stackTraceElements = throwable.getStackTrace();
		// Index 2 needs at least three frames. With a caller-supplied throwable, the frames are
		// that throwable's own, so the tag, method and line come from its trace.
		String tag = stackTraceElements[2].getFileName();
		String methodName = stackTraceElements[2].getMethodName();
		int lineNumber = stackTraceElements[2].getLineNumber();

		String logContent;
		if (throwable.getMessage() != null)
		{
			// The throwable's message, when present, is added after a dash; the internally created
			// Throwable has none, so plain calls keep the message unchanged.
			logContent = message + " - " + throwable.getMessage();
		}
		else
		{
			logContent = message;
		}

		return new LogEntry(severity, tag, createLogMessage(methodName, lineNumber, logContent));
	}

	private static String createLogMessage(String methodName, int lineNumber, String logContent)
	{
		return "[" + methodName + ":" + lineNumber + "]" + logContent;
	}

	public static boolean isDebuggable()
	{
		return sIsDebuggable;
	}

	public static synchronized void setExportLogsOnCrash(boolean exportLogsOnCrash)
	{
		sExportLogsOnCrash = exportLogsOnCrash;
	}

	public static synchronized void setDebuggable(boolean isDebuggable)
	{
		sIsDebuggable = isDebuggable;
	}

	public static synchronized void e(String message)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(LogObreRex.ERROR, message);
			log(log);
		}
	}

	public static synchronized void i(String message)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(INFO, message);
			log(log);
		}
	}

	public static synchronized void d(String message)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(DEBUG, message);
			log(log);
		}
	}

	public static synchronized void v(String message)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(VERBOSE, message);
			log(log);
		}
	}

	public static synchronized void w(String message)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(WARN, message);
			log(log);
		}
	}

	public static synchronized void e(String message, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(ERROR, message, throwable);
			log(log);
		}
	}

	public static synchronized void i(String message, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(INFO, message, throwable);
			log(log);
		}
	}

	public static synchronized void d(String message, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(DEBUG, message, throwable);
			log(log);
		}
	}

	public static synchronized void v(String message, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(VERBOSE, message, throwable);
			log(log);
		}
	}

	public static synchronized void w(String message, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(WARN, message, throwable);
			log(log);
		}
	}

	public static synchronized void e(String message, String tag)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(ERROR, message);
			// The given tag replaces the file name taken from the stack; the method name and line
			// inside the content stay.
			log.setTag(tag);
			log(log);
		}
	}

	public static synchronized void i(String message, String tag)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(INFO, message);
			log.setTag(tag);
			log(log);
		}
	}

	public static synchronized void d(String message, String tag)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(DEBUG, message);
			log.setTag(tag);
			log(log);
		}
	}

	public static synchronized void v(String message, String tag)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(VERBOSE, message);
			log.setTag(tag);
			log(log);
		}
	}

	public static synchronized void w(String message, String tag)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(WARN, message);
			log.setTag(tag);
			log(log);
		}
	}

	public static synchronized void e(String message, String tag, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(ERROR, message, throwable);
			log.setTag(tag);
			log(log);
		}
	}

	public static synchronized void i(String message, String tag, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(INFO, message, throwable);
			log.setTag(tag);
			log(log);
		}
	}

	public static synchronized void d(String message, String tag, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(DEBUG, message, throwable);
			log.setTag(tag);
			log(log);
		}
	}

	public static synchronized void v(String message, String tag, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(VERBOSE, message, throwable);
			log.setTag(tag);
			log(log);
		}
	}

	public static synchronized void w(String message, String tag, Throwable throwable)
	{
		if (isDebuggable())
		{
			LogEntry log = createLogEntry(WARN, message, throwable);
			log.setTag(tag);
			log(log);
		}
	}
}
