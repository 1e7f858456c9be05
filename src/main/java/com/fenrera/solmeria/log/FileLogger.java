package com.fenrera.solmeria.log;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

/**
 * Stores log messages in files.
 */
public class FileLogger extends Logger
{
	private FileOutputStream fileStream;

	/**
	 * Creates a new instance of the {@link FileLogger} class.
	 *
	 * @param context Application context.
	 * @throws IOException Thrown when errors occured while creating the output stream.
	 */
	public FileLogger(Context context)
		throws IOException
	{
		// There is one file per day, named from the date when the logger is created, for example
		// "log-05-03-2024.log". Mode append adds to a file of the same name, and a logger that
		// runs past midnight keeps writing to the first day's file.
		fileStream = context.openFileOutput(String.format("log-%s.log", DateFormat.format("dd-MM-yyyy", new Date())),
			Context.MODE_APPEND);
	}

	/**
	 * Initializes a new instance of the {@link FileLogger} class with a delegate to receive log messages.
	 *
	 * @param context Application context.
	 * @param delegate Delegate.
	 * @throws IOException Thrown when errors occured while creating the output stream.
	 */
	public FileLogger(Context context, Logger delegate)
		throws IOException
	{
		this(context);
		setDelegate(delegate);
	}

	private void writeEntry(String level, Throwable e, String tag, String format, Object... args)
	{
		// The throwable's toString is added to the format text, so no stack trace is written. A
		// null throwable appears as the word "null".
		writeEntry(level, tag, format + " " + e, args);
	}

	private void writeEntry(String level, String tag, String message, Object... args)
	{
		try
		{
			// Newlines in the format text become spaces so each entry stays on one line. Newlines
			// inside args are not replaced, so one arg can still split an entry.
			message = message.replace('\n', ' ');

			StringBuilder builder = new StringBuilder();

			builder.append(level);
			builder.append(" ");
			builder.append(tag);
			builder.append(" ");
			builder.append(message);
			builder.append(" ");

			// The format is never applied. Args are written after the raw format, separated by
			// spaces, so "%d users" with 3 is written as "%d users 3 ".
			for (Object arg : args)
			{
				builder.append(arg);
				builder.append(" ");
			}

			builder.append("\n");

			// getBytes uses the platform default charset. The stream is never flushed or closed by
			// this class.
			fileStream.write(builder.toString().getBytes());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lists all the files that contain log information.
	 *
	 * @param context Application context.
	 * @return List of files.
	 */
	public static ArrayList<String> listLogFiles(Context context)
	{
		String[] files = context.fileList();
		ArrayList<String> result = new ArrayList<>();

		for (String file : files)
			if (file.matches("log-.*.log"))
				result.add(file);

		return result;
	}

	/**
	 * Reads all the lines from a log file.
	 *
	 * @param context Application context.
	 * @param filename File name.
	 * @return List of lines.
	 * @throws IOException Thrown when errors occured while reading the file.
	 */
	public static ArrayList<String> readLines(Context context, String filename)
		throws IOException
	{
		// The reader is never closed. The text is decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(filename)));
		ArrayList<String> result = new ArrayList<>();
		String line;

		while ((line = reader.readLine()) != null)
			result.add(line);

		return result;
	}

	/**
	 * Does the same as readLines, but each line becomes a string element of a JSON array.
	 */
	public static JSONArray readLinesAsJson(Context context, String filename)
		throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(filename)));
		JSONArray result = new JSONArray();
		String line;

		while ((line = reader.readLine()) != null)
			result.put(line);

		return result;
	}

	@Override
	public void info(String tag, String format, Object... args)
	{
		writeEntry(INFO, tag, format, args);
		super.info(tag, format, args);
	}

	@Override
	public void debug(String tag, String format, Object... args)
	{
		writeEntry(DEBUG, tag, format, args);
		super.debug(tag, format, args);
	}

	@Override
	public void warning(String tag, String format, Object... args)
	{
		writeEntry(WARNING, tag, format, args);
		super.warning(tag, format, args);
	}

	@Override
	public void error(String tag, String format, Object... args)
	{
		writeEntry(ERROR, tag, format, args);
		super.error(tag, format, args);
	}

	@Override
	public void verbose(String tag, String format, Object... args)
	{
		writeEntry(VERBOSE, tag, format, args);
		super.verbose(tag, format, args);
	}

	@Override
	public void error(String tag, Throwable e, String format, Object... args)
	{
		writeEntry(ERROR, e, tag, format, args);
		super.error(tag, e, format, args);
	}

	@Override
	public void debug(String tag, Throwable e, String format, Object... args)
	{
		writeEntry(DEBUG, e, tag, format, args);
		super.debug(tag, e, format, args);
	}

	@Override
	public void fatal(String tag, Throwable e)
	{
		// An empty format is passed, so the entry text is just " " followed by the throwable.
		writeEntry(FATAL, e, tag, "");
		super.fatal(tag, e);
	}

	@Override
	public void fatal(String tag, String format, Object... args)
	{
		writeEntry(FATAL, tag, format, args);
		super.fatal(tag, format, args);
	}

	@Override
	public void fatal(String tag, Throwable e, String format, Object... args)
	{
		writeEntry(FATAL, e, tag, format, args);
		super.fatal(tag, e, format, args);
	}
}
