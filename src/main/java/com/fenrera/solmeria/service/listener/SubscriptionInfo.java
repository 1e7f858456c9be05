/*
 * Value holder for a subscription's id, name, coordinates, level and type; every field is final
 * and set once by the constructor.
 */
package com.fenrera.solmeria.service.listener;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

public class SubscriptionInfo
{
	public enum SubscriptionType
	{
		PRO, EXTREME, GOLD
	}

	private final int id;
	@NonNull
	private final String name;
	private final double latitude;
	private final double longitude;
	private final int level;
	@NonNull
	private final SubscriptionType type;
	private final boolean active;


	public SubscriptionInfo(int id,
	                        @NonNull String name,
	                        double latitude,
	                        double longitude,
	                        int level,
	                        @NonNull SubscriptionType type)
	{
		this.id = id;
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.level = level;
		this.type = type;
		// active is fixed to false here, and with no other constructor or setter, isActive returns
		// false for every instance.
		this.active = false;
	}


	public int getId()
	{
		return id;
	}


	@NonNull
	public String getName()
	{
		return name;
	}


	public double getLatitude()
	{
		return latitude;
	}


	public double getLongitude()
	{
		return longitude;
	}


	public int getLevel()
	{
		return level;
	}


	public boolean isActive()
	{
		return active;
	}


	@NonNull
	public SubscriptionType getType()
	{
		return type;
	}


	@Override
	public String toString()
	{
		// Builds its text through ClassNames.getName instead of listing the field values.
		return ClassNames.getName(this);
	}
}
