/*
 * Immutable pair of a name and an on/off state, with toString passed on to ClassNames.getName.
 */
package com.fenrera.solmeria.common.struct;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.ClassNames;

public class NameFlag
{
	private final String name;
	private final boolean enabled;

	public NameFlag(final String name, final boolean enabled)
	{
		this.name = name;
		this.enabled = enabled;
	}

	public String getName()
	{
		return name;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	@NonNull
	@Override
	public String toString()
	{
		return ClassNames.getName(this);
	}
}
