package com.fenrera.solmeria.log;

/**
 * Base class for loggers. Every message is passed on to the delegate, if one is set.
 */
public abstract class Logger
{
	public static final String VERBOSE = "Verbose";
	public static final String DEBUG   = "Debug";
	public static final String INFO    = "Info";
	public static final String WARNING = "Warning";
	public static final String ERROR   = "Error";
	public static final String FATAL   = "Fatal";

	/**
	 * Next logger in the chain; null ends the chain, and every level method then does nothing.
	 */
	protected Logger delegate;

	public void info(String tag, String format, Object... args)
	{
		if (hasDelegate())
			delegate.info(tag, format, args);
	}

	public void debug(String tag, String format, Object... args)
	{
		if (hasDelegate())
			delegate.debug(tag, format, args);
	}

	public void warning(String tag, String format, Object... args)
	{
		if (hasDelegate())
			delegate.warning(tag, format, args);
	}

	public void error(String tag, String format, Object... args)
	{
		if (hasDelegate())
			delegate.error(tag, format, args);
	}

	public void fatal(String tag, Throwable e)
	{
		if (hasDelegate())
			delegate.fatal(tag, e);
	}

	public void fatal(String tag, Throwable e, String format, Object... args)
	{
		if (hasDelegate())
			delegate.fatal(tag, e, format, args);
	}

	public void fatal(String tag, String format, Object... args)
	{
		if (hasDelegate())
			delegate.fatal(tag, format, args);
	}

	public void error(String tag, Throwable e, String format, Object... args)
	{
		if (hasDelegate())
			delegate.error(tag, e, format, args);
	}

	public void verbose(String tag, String format, Object... args)
	{
		if (hasDelegate())
			delegate.verbose(tag, format, args);
	}

	public void debug(String tag, Throwable e, String message, Object... args)
	{
		if (hasDelegate())
			delegate.debug(tag, e, message, args);
	}

	/**
	 * Passing null ends the chain. Nothing here stops a logger from being set as its own delegate,
	 * which would recurse without end.
	 */
	public void setDelegate(Logger delegate)
	{
		this.delegate = delegate;
	}

	public Logger getDelegate()
	{
		return delegate;
	}

	/**
	 * Every base level method checks this first, so a plain Logger with no delegate drops all
	 * messages.
	 */
	public boolean hasDelegate()
	{
		return delegate != null;
	}
}
