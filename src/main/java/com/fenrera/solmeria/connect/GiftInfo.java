package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.ClassNames;

public class GiftInfo
{
	private long id;
	private GiftType type;
	private String title;
	private long coins;
	private long points;
	private long flags;
	private long rank;
	private long expiry;
	private int count;
	private long timestamp;
	private String imageUrl;
	private String iconUrl;
	private long sequence;
	private String description;
	private boolean visible;

	public GiftInfo()
	{
	}

	/**
	 * The type arrives as a wire code and is mapped to GiftType. Rank and visible keep their
	 * defaults.
	 */
	public GiftInfo(long id, int type, String title,
			long coins, long points, long flags, long expiry, int count, long timestamp,
			String imageUrl, String iconUrl, long sequence, String description)
	{
		this.id = id;
		setTypeFromCode(type);
		this.title = title;
		this.coins = coins;
		this.points = points;
		this.flags = flags;
		this.expiry = expiry;
		this.count = count;
		this.timestamp = timestamp;
		this.imageUrl = imageUrl;
		this.iconUrl = iconUrl;
		this.sequence = sequence;
		this.description = description;
	}

	/**
	 * @return The gift's ID.
	 */
	public long getId()
	{
		return id;
	}

	/**
	 * @return The gift's type.
	 */
	public GiftType getType()
	{
		return type;
	}

	/**
	 * @return The gift's title.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @return The coin cost of the gift.
	 */
	public long getCoins()
	{
		return coins;
	}

	/**
	 * @return Gift points.
	 */
	public long getPoints()
	{
		return points;
	}

	/**
	 * Each check tests one bit of flags. For example, flags 0x2001 make isFlagOne and isFlagFour
	 * true.
	 */
	public boolean isFlagOne()
	{
		return (flags & GiftFlags.FLAG_ONE) != 0;
	}

	public boolean isFlagTwo()
	{
		return (flags & GiftFlags.FLAG_TWO) != 0;
	}

	public boolean isFlagThree()
	{
		return (flags & GiftFlags.FLAG_THREE) != 0;
	}

	public boolean isFlagFour()
	{
		return (flags & GiftFlags.FLAG_FOUR) != 0;
	}

	public long getFlags()
	{
		return flags;
	}

	public long getRank()
	{
		return rank;
	}

	public long getExpiry()
	{
		return expiry;
	}

	public int getCount()
	{
		return count;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getIconUrl()
	{
		return iconUrl;
	}

	public long getSequence()
	{
		return sequence;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	private void setTypeFromCode(int type)
	{
		// 0 maps to SET_GIFT, 1 to ADD_GIFT and 255 to REMOVE_GIFT. Any other code maps to UNKNOWN
		// instead of throwing.
		switch (type)
		{
			case 0:
				this.type = GiftType.SET_GIFT;
				break;
			case 1:
				this.type = GiftType.ADD_GIFT;
				break;
			case 255:
				this.type = GiftType.REMOVE_GIFT;
				break;
			default:
				this.type = GiftType.UNKNOWN;
				break;
		}
	}

	private void setTitle(String title)
	{
		this.title = title;
	}

	public void setCoins(long coins)
	{
		this.coins = coins;
	}

	private void setPoints(long points)
	{
		this.points = points;
	}

	private void setFlags(long flags)
	{
		this.flags = flags;
	}

	private void setRank(long rank)
	{
		this.rank = rank;
	}

	private void setExpiry(long expiry)
	{
		this.expiry = expiry;
	}

	private void setCount(int count)
	{
		this.count = count;
	}

	private void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	private void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	private void setSequence(long sequence)
	{
		this.sequence = sequence;
	}

	private void setDescription(String description)
	{
		this.description = description;
	}

	void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	@Override
	public String toString()
	{
		// The text comes from ClassNames, not from the field values.
		return ClassNames.getName(this);
	}

	public enum GiftType
	{
		UNKNOWN,
		ADD_GIFT,
		SET_GIFT,
		REMOVE_GIFT
	}

	private interface GiftFlags
	{
		int FLAG_ONE   = 0x00000001;
		/**
		 * The names do not follow bit order: FLAG_THREE is 0x4000 and FLAG_FOUR is 0x2000.
		 */
		int FLAG_TWO   = 0x00000800;
		int FLAG_FOUR  = 0x00002000;
		int FLAG_THREE = 0x00004000;
	}
}
