package com.fenrera.solmeria.log;

import android.util.Log;

/**
 * Implements a logger that delegates messages to the {@link android.util.Log} logger.
 * Optionally passes messages on to other loggers.
 */
public class AndroidLogger extends Logger
{
	public AndroidLogger()
	{
	}

	/**
	 * Initializes a new instance of the {@link AndroidLogger} class with a delegate.
	 *
	 * @param delegate Delegate to handle log messages.
	 */
	public AndroidLogger(Logger delegate)
	{
		setDelegate(delegate);
	}

	@Override
	public void info(String tag, String format, Object... args)
	{
		// String.format throws on a bad format or on missing args, and the delegate is then
		// skipped. FileLogger does not format, so its own output comes out differently.
		Log.i(tag, String.format(format, args));
		super.info(tag, format, args);
	}

	@Override
	public void debug(String tag, String format, Object... args)
	{
		Log.d(tag, String.format(format, args));
		super.debug(tag, format, args);
	}

	@Override
	public void warning(String tag, String format, Object... args)
	{
		Log.w(tag, String.format(format, args));
		super.warning(tag, format, args);
	}

	@Override
	public void error(String tag, String format, Object... args)
	{
		Log.e(tag, String.format(format, args));
		super.error(tag, format, args);
	}

	@Override
	public void verbose(String tag, String format, Object... args)
	{
		Log.v(tag, String.format(format, args));
		super.verbose(tag, format, args);
	}

	@Override
	public void error(String tag, Throwable e, String format, Object... args)
	{
		Log.e(tag, String.format(format, args), e);
		super.error(tag, e, format, args);
	}

	@Override
	public void debug(String tag, Throwable e, String format, Object... args)
	{
		Log.d(tag, String.format(format, args), e);
		super.debug(tag, e, format, args);
	}

	@Override
	public void fatal(String tag, Throwable e)
	{
		// The delegate is called directly, which gives the same result as super.fatal.
		Log.wtf(tag, e);

		if (hasDelegate())
			delegate.fatal(tag, e);
	}

	@Override
	public void fatal(String tag, String format, Object... args)
	{
		Log.wtf(tag, String.format(format, args));
		super.fatal(tag, format, args);
	}

	@Override
	public void fatal(String tag, Throwable e, String format, Object... args)
	{
		// This fatal call with a throwable is logged at debug priority through Log.d, not through
		// Log.wtf.
		Log.d(tag, String.format(format, args), e);
		super.fatal(tag, e, format, args);
	}
}
