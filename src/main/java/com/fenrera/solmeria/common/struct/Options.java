/*
 * Mutable bag of query settings with public fields: a name, type, tags and ids, paging values
 * (page, pageSize, offset, limit), sort fields and a min/max range. copy() gives a new instance
 * whose arrays are cloned, and clone() delegates to it.
 */
package com.fenrera.solmeria.common.struct;

import com.fenrera.solmeria.ClassNames;

public class Options
	implements Cloneable
{
	public int version = 1;
	public String name = "";
	public int type = 0;
	public String[] tags = null;
	public int[] ids = null;
	public boolean pinned = false;
	public int page = 0;
	public int pageSize = 0;
	public int offset = 0;
	public int limit = 0;
	public int sortOrder = -1;
	public int sortField = -1;
	public int minValue = 0;
	public int maxValue = 0;

    /**
     * Delegates to copy(), which never calls super.clone(), so this clone never throws
     * CloneNotSupportedException despite its signature.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        return copy();
    }

	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}

	// minValue and maxValue are copied along with the other fields.
	public Options copy()
	{
		final Options copy = new Options();

		copy.version = version;

		copy.name = name;
		copy.type = type;
		// Each array is cloned so the copy can be changed without touching this instance; the
		// String elements are shared, which is harmless because Strings cannot change. A null
		// array stays null.
		copy.tags = tags == null ? null : tags.clone();
		copy.ids = ids != null ? ids.clone() : null;
		copy.pinned = pinned;

		copy.page = page;
		copy.pageSize = pageSize;
		copy.offset = offset;
		copy.limit = limit;

		copy.sortOrder = sortOrder;
		copy.sortField = sortField;
		copy.minValue = minValue;
		copy.maxValue = maxValue;

		return copy;
	}

	public interface Level
	{
		int LEVEL_LOW = 0;
		int LEVEL_MID = 1;
		int LEVEL_HIGH = 2;
	}
}
