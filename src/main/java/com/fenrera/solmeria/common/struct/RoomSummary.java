/*
 * Value record describing a room: its ids, name, capacity, current count, age range, region,
 * language, seats, rating, position and tag list. equals compares every field, and
 * ContactGroup.mergeFrom uses it through List.contains to skip contacts it already holds.
 */
package com.fenrera.solmeria.common.struct;

import com.fenrera.solmeria.ClassNames;

import java.util.List;

public class RoomSummary
{
    protected int id;
    protected String name;
    protected int teamId;
    protected int roomId;
    protected int capacity;
    protected int count;
    protected int minAge;
    protected int maxAge;
    protected int region;
    protected int language;
    protected int seats;
    protected int rating;
    protected int posX;
    protected int posY;

	/**
	 * Holds the caller's list directly; neither the constructor nor getTags copies it, so changes
	 * made by the caller show through.
	 */
	protected List<String> tags;

    /**
     * All values are stored exactly as given, with no checks on ranges such as minAge <= maxAge or
     * count <= capacity.
     */
    public RoomSummary(int id, String name, int teamId, int roomId, int capacity, int count, int minAge, int maxAge, int region, int language, int seats, int rating, int posX, int posY, List<String> tags)
    {
        this.id = id;
        this.name = name;
        this.teamId = teamId;
        this.roomId = roomId;
        this.capacity = capacity;
        this.count = count;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.region = region;
        this.language = language;
        this.seats = seats;
        this.rating = rating;
        this.posX = posX;
        this.posY = posY;
		this.tags = tags;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public int getTeamId()
    {
        return teamId;
    }

    public int getRoomId()
    {
        return roomId;
    }

    public int getCapacity()
    {
        return capacity;
    }

    public int getCount()
    {
        return count;
    }

    public int getMinAge()
    {
        return minAge;
    }

    public int getMaxAge()
    {
        return maxAge;
    }

    public int getRegion()
    {
        return region;
    }

    public int getLanguage()
    {
        return language;
    }

    public int getSeats()
    {
        return seats;
    }

    public int getRating()
    {
        return rating;
    }

    public int getPosX()
    {
        return posX;
    }

    public int getPosY()
    {
        return posY;
    }

	public List<String> getTags()
	{
		return tags;
	}

	@Override
    public String toString()
    {
        return ClassNames.getName(this);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses getClass(), so an instance of a subclass is never equal to a plain RoomSummary,
        // even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        RoomSummary that = (RoomSummary)o;

        if (id != that.id) return false;
        if (teamId != that.teamId) return false;
        if (roomId != that.roomId) return false;
        if (capacity != that.capacity) return false;
        if (count != that.count) return false;
        if (minAge != that.minAge) return false;
        if (maxAge != that.maxAge) return false;
        if (region != that.region) return false;
        if (language != that.language) return false;
        if (seats != that.seats) return false;
        if (rating != that.rating) return false;
        if (posX != that.posX) return false;
        if (posY != that.posY) return false;
        // name is compared null-safely: two nulls are equal, and a null against a non-null is not.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        // List.equals compares the tags in order, so ["a","b"] and ["b","a"] make two rooms
        // unequal. This side's tags are dereferenced without a null check.
        return this.tags.equals(that.getTags());
    }
}
