/*
 * Writes batches of log entries to a file named after the app package and copies that file to
 * external storage on export. Both flush and exportLogs build their paths on the calling thread
 * and hand the disk work to an AsyncTask. The log file lives in the app's cache folder unless a
 * folder is given to the constructor. Single entries passed to log are ignored.
 */
package fr.obrerex.logs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import fr.obrerex.files.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileLogger implements ILogger
{
	private Context     mContext = null;
	/**
	 * Folder holding the log file; the one-argument constructor sets it to the app's cache folder.
	 */
	private String mFileParentFolderPath        = null;

	public FileLogger(Context context)
	{
		mContext = context.getApplicationContext();
		mFileParentFolderPath = mContext.getCacheDir().getAbsolutePath();
	}

	public FileLogger(Context context, String fileParentFolderPath)
	{
		mContext = context.getApplicationContext();
		mFileParentFolderPath = fileParentFolderPath;
	}

	/**
	 * Does nothing: entries reach the file only in batches through flush, when LogObreRex's buffer
	 * fills or is force-flushed.
	 */
	@Override
	public void log(LogEntry log)
	{
	}

	@Override
	public void flush(List<LogEntry> listLogEntries)
	{
		writeToLogs(listLogEntries, mFileParentFolderPath);
	}

	@Override
	public void exportLogs()
	{
		StringBuilder sbLogFilePath = new StringBuilder();
		// Same name as writeToLogs builds, so export copies the file that flush writes; for
		// package com.example.app it is <folder>/com.example.app.log.
		sbLogFilePath.append(mFileParentFolderPath).append(File.separator).append(mContext.getPackageName()).append(".log");
		String logFilePath = sbLogFilePath.toString();
		sbLogFilePath.setLength(0);

		StringBuilder pathOnExternalStorage = new StringBuilder();
		// The export target is <external storage root>/<package>/<package>.log, one folder per
		// app.
		pathOnExternalStorage.append(Environment.getExternalStorageDirectory())
			.append(File.separator).append(mContext.getPackageName())
			.append(File.separator).append(mContext.getPackageName()).append(".log");
		String destPath = pathOnExternalStorage.toString();

		ExportFileTask exportFileTask = new ExportFileTask();
		// Argument order matters: the task reads the source path first and the destination second.
		exportFileTask.execute(new String[]{logFilePath, destPath});
	}

	private class ExportFileTask extends AsyncTask<String, Integer, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			try
			{
				if (!FileUtils.isExternalStorageWritable())
				{
					return false;
				}

				String sourcePath = params[0];
				String destinationPath = params[1];
				File sourceFile = new File(sourcePath);
				File destinationFile = new File(destinationPath);

				if (!sourceFile.exists())
				{
					return false;
				}

				// Creates the package folder when absent; when it exists, it is passed to
				// FileUtils.clearDirectory and mkdirs runs again before the copy.
				if (!destinationFile.getParentFile().exists())
				{
					destinationFile.getParentFile().mkdirs();
				}
				else
				{
					FileUtils.clearDirectory(destinationFile.getParentFile().getAbsolutePath());
					destinationFile.getParentFile().mkdirs();
				}

				if (!destinationFile.exists())
				{
					destinationFile.createNewFile();
				}

				FileUtils.fileCopy(sourceFile, destinationFile);
				return true;
			}
			catch (Exception e)
			{
				// Any exception from these file steps is printed, and the export returns false.
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * The text is built here on the calling thread, before LogObreRex clears the list it passed in.
	 * Only the file write runs in the background.
	 */
	private void writeToLogs(List<LogEntry> listLogEntries, String fileParentFolderPath)
	{
		StringBuilder sbLogContent = new StringBuilder();
		for (LogEntry currentLogEntry : listLogEntries)
		{
			sbLogContent.append(currentLogEntry.toString()).append("\n");
		}
		String logContent = sbLogContent.toString();
		sbLogContent.setLength(0);

		StringBuilder sbLogFilePath = new StringBuilder();
		sbLogFilePath.append(fileParentFolderPath).append(File.separator).append(mContext.getPackageName()).append(".log");
		String logFilePath = sbLogFilePath.toString();

		// The task reads the content first and the path second; each flush starts its own task.
		WriteFileTask writeFileTask = new WriteFileTask();
		writeFileTask.execute(new String[]{logContent, logFilePath});
	}

	private class WriteFileTask extends AsyncTask<String, Integer, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... params)
		{
			// Skips the write and returns false when the path is on external storage and FileUtils
			// reports it not writable; the app's own folders are always written.
			if (params[1].startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())
					&& !FileUtils.isExternalStorageWritable())
			{
				return false;
			}

			String logContent = params[0];
			String logFilePath = params[1];

			try
			{
				FileUtils.saveText(logContent, logFilePath);
			}
			catch (IOException e)
			{
				// An IOException from saveText is printed, and the result becomes false.
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
}
