package com.fenrera.solmeria.log;

public class LevelFilter
{
	public String levelName;
	public String tag;
	public String prefix;
	public int level;

	public LevelFilter(String levelName, String tag, String prefix)
	{
		this.levelName = levelName;
		this.tag = tag;
		this.prefix = prefix;
		this.level = parseLevel(levelName);
	}

	public boolean isLoggable(int level)
	{
		// A higher number here means more severe. A level is loggable when it is at least this
		// filter's level.
		return level >= this.level;
	}

	public boolean isLoggable(String levelName)
	{
		int level = parseLevel(levelName);
		return level >= this.level;
	}

	private int parseLevel(String levelName)
	{
		// This scale runs from 1 to 6, one above LogHub's numbers. An unknown name gives 0, and a
		// null name throws.
		switch (levelName)
		{
			case Logger.FATAL:
				return 6;
			case Logger.ERROR:
				return 5;
			case Logger.WARNING:
				return 4;
			case Logger.INFO:
				return 3;
			case Logger.DEBUG:
				return 2;
			case Logger.VERBOSE:
				return 1;
		}

		return 0;
	}
}
