/*
 * Holds one log record: a severity (INFO unless given), a tag, the content, and a timestamp taken
 * at construction and formatted to the minute.
 */
package fr.obrerex.logs;

import fr.obrerex.time.TimeUtils;

public class LogEntry
{
	private int	mSeverity = LogObreRex.INFO;
	private String mTag       = null;
	private String mContent   = null;
	private String mDate      = null;

	public LogEntry(String tag, String content)
	{
		mTag = tag;
		mContent = content;
		// The date is fixed here; no setter changes it later.
		mDate = TimeUtils.getTimeAsString(System.currentTimeMillis(), "dd/MM/yyyy HH:mm").toString();
	}

	public LogEntry(int severity, String tag, String content)
	{
		mSeverity = severity;
		mTag = tag;
		mContent = content;
		mDate = TimeUtils.getTimeAsString(System.currentTimeMillis(), "dd/MM/yyyy HH:mm").toString();
	}

	public int getSeverity()
	{
		return mSeverity;
	}

	public void setSeverity(int severity)
	{
		mSeverity = severity;
	}

	public String getTag()
	{
		return mTag;
	}

	public void setTag(String tag)
	{
		mTag = tag;
	}

	public String getContent()
	{
		return mContent;
	}

	public void setContent(String content)
	{
		mContent = content;
	}

	@Override
	public String toString()
	{
		// The severity appears as a number, so an error with tag Main and content x reads Main: 6
		// - then the time - x.
		return mTag + ": " + mSeverity + " - " + mDate + " - " + mContent;
	}
}
