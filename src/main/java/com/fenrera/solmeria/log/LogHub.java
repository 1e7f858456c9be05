package com.fenrera.solmeria.log;

/**
 * Holds one static logger and a minimum level. A message is sent only when the current level is at
 * or below that message's level.
 */
public class LogHub
{
	/**
	 * No message level is 6 or higher, so this level turns off all output.
	 */
	public static final int LEVEL_NONE    = 6;
	public static final int LEVEL_FATAL   = 5;
	public static final int LEVEL_ERROR   = 4;
	public static final int LEVEL_WARNING = 3;
	public static final int LEVEL_INFO    = 2;
	public static final int LEVEL_DEBUG   = 1;
	public static final int LEVEL_VERBOSE = 0;

	private static Logger logger = new AndroidLogger();
	/**
	 * Level and logger are plain static fields with no synchronization.
	 */
	private static int level = LEVEL_VERBOSE;

	public static void info(String tag, String format, Object... args)
	{
		if (level <= LEVEL_INFO)
			logger.info(tag, format, args);
	}

	public static void debug(String tag, String format, Object... args)
	{
		if (level <= LEVEL_DEBUG)
			logger.debug(tag, format, args);
	}

	public static void warning(String tag, String format, Object... args)
	{
		if (level <= LEVEL_WARNING)
			logger.warning(tag, format, args);
	}

	public static void error(String tag, String format, Object... args)
	{
		if (level <= LEVEL_ERROR)
			logger.error(tag, format, args);
	}

	public static void verbose(String tag, String format, Object... args)
	{
		if (level <= LEVEL_VERBOSE)
			logger.verbose(tag, format, args);
	}

	public static void fatal(String tag, Throwable e, String format, Object... args)
	{
		if (level <= LEVEL_FATAL)
			logger.fatal(tag, e, format, args);
	}

	public static void error(String tag, Throwable e, String format, Object... args)
	{
		if (level <= LEVEL_ERROR)
			logger.error(tag, e, format, args);
	}

	public static void debug(String tag, Throwable e, String format, Object... args)
	{
		if (level <= LEVEL_DEBUG)
			logger.debug(tag, e, format, args);
	}

	/**
	 * Logs a fatal error.
	 *
	 * @param tag Tag.
	 * @param format Format.
	 * @param e Exception.
	 */
	public static void fatal(String tag, String format, Throwable e)
	{
		if (level <= LEVEL_FATAL)
			logger.fatal(tag, e, format);
	}

	/**
	 * Logs a fatal error.
	 *
	 * @param tag Tag.
	 * @param e Exception.
	 */
	public static void fatal(String tag, Throwable e)
	{
		if (level <= LEVEL_FATAL)
			logger.fatal(tag, e);
	}

	/**
	 * Logs a fatal error.
	 *
	 * @param tag Tag.
	 * @param message Message.
	 */
	public static void fatal(String tag, String message)
	{
		if (level <= LEVEL_FATAL)
			logger.fatal(tag, message);
	}

	public static boolean isFatalEnabled()
	{
		return level <= LEVEL_FATAL;
	}

	public static boolean isErrorEnabled()
	{
		return level <= LEVEL_ERROR;
	}

	public static boolean isWarningEnabled()
	{
		return level <= LEVEL_WARNING;
	}

	public static boolean isInfoEnabled()
	{
		return level <= LEVEL_INFO;
	}

	public static boolean isDebugEnabled()
	{
		return level <= LEVEL_DEBUG;
	}

	public static boolean isVerboseEnabled()
	{
		return level <= LEVEL_VERBOSE;
	}

	public static void setLevel(int level)
	{
		LogHub.level = level;
	}

	public static int getLevel()
	{
		return level;
	}

	/**
	 * By default, the delegate chain of the current logger is dropped.
	 */
	public static void setLogger(Logger logger)
	{
		setLogger(logger, false);
	}

	/**
	 * With keepDelegate, the new logger's own delegate is replaced by the old logger's delegate. A
	 * null logger throws when keepDelegate is true and a delegate exists; otherwise it throws on
	 * the next log call.
	 */
	public static void setLogger(Logger logger, boolean keepDelegate)
	{
		if (keepDelegate && LogHub.logger.hasDelegate())
			logger.setDelegate(LogHub.logger.getDelegate());

		LogHub.logger = logger;
	}

	public static Logger getLogger()
	{
		return logger;
	}
}
