/*
 * Store avatar callback tied to one UserProfile: each StickerPreview passed to onUploaded is
 * handed straight to that owner's applyFetchedProfile, and no other state is kept.
 */
package com.fenrera.solmeria.service.profile;

import com.fenrera.solmeria.common.struct.StickerPreview;
import com.fenrera.solmeria.service.store.StoreApi;

final class ProfileForwarder
	implements StoreApi.AvatarCallback
{

	private final UserProfile owner;

	private ProfileForwarder(UserProfile userprofile)
	{
		super();
		owner = userprofile;
	}

	public static StoreApi.AvatarCallback create(UserProfile userprofile)
	{
		return new ProfileForwarder(userprofile);
	}

	private static StoreApi.AvatarCallback createInternal(UserProfile userprofile)
	{
		return new ProfileForwarder(userprofile);
	}

	@Override
	public void onUploaded(StickerPreview stickerpreview)
	{
		owner.applyFetchedProfile(stickerpreview);
	}
}
