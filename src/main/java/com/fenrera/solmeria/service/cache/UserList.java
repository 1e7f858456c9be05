/*
 * Holds user profiles copied from a collection when built, offers them as a read-only list, and
 * looks a profile up by name while ignoring case.
 */
package com.fenrera.solmeria.service.cache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class UserList implements Serializable
{
	private static final long serialVersionUID = -8086247170608771824L;
	private final ArrayList<UserProfile> users = new ArrayList<>();


	public UserList() {}


	public UserList(Collection<UserProfile> users)
	{
		this.users.addAll(users);
	}


	public List<UserProfile> getUsers()
	{
		// Callers get a view they cannot modify, so adding or removing through it throws
		// UnsupportedOperationException.
		return Collections.unmodifiableList(users);
	}


	public boolean containsUser(String user)
	{
		if(!TextUtils.isEmpty(user))
		{
			// Returns at the first match, so with duplicate names only the earliest counts; null
			// or empty input gives false.
			for(UserProfile profile : users)
			{
				if(user.equalsIgnoreCase(profile.getName()))
				{
					return true;
				}
			}
		}

		return false;
	}


	@Nullable
	public UserProfile findUser(String user)
	{
		// Matches the same way as containsUser but returns the profile; null or empty input, or no
		// match, gives null.
		if(!TextUtils.isEmpty(user))
		{
			for(UserProfile profile : users)
			{
				if(user.equalsIgnoreCase(profile.getName()))
				{
					return profile;
				}
			}
		}

		return null;
	}
}
