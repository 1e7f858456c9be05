/*
 * Store result callback that remembers the ProfileRepository and username it was created for, then
 * casts the result to StickerSetInfo2 and hands both to onLoaded.
 */
package com.fenrera.solmeria.service.profile;

import com.fenrera.solmeria.common.struct.StickerSetInfo2;
import com.fenrera.solmeria.service.store.StoreApi;

final class ProfileLoadCallback
	implements StoreApi.ResultCallback
{

	private final ProfileRepository owner;
	private final String username;

	private ProfileLoadCallback(ProfileRepository profilerepository, String s)
	{
		super();
		owner = profilerepository;
		// The name is captured at creation, so a reply is filed under the name that was requested
		// even if the repository has since moved to another.
		username = s;
	}

	public static StoreApi.ResultCallback create(ProfileRepository profilerepository, String s)
	{
		return new ProfileLoadCallback(profilerepository, s);
	}

	private static StoreApi.ResultCallback createInternal(ProfileRepository profilerepository, String s)
	{
		return new ProfileLoadCallback(profilerepository, s);
	}

	@Override
	public void onResult(Object obj)
	{
		// A null result passes the cast and reaches onLoaded, which treats it as a user that was
		// not found.
		owner.onLoaded(username, (StickerSetInfo2)obj);
	}
}
