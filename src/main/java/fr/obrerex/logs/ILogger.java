/*
 * Contract for log sinks: per-entry logging, batch flushing, and export.
 */
package fr.obrerex.logs;

import java.util.List;

public interface ILogger
{
	void log(LogEntry log);
	void flush(List<LogEntry> listLogEntries);
	void exportLogs();
}
