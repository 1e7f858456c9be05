package com.fenrera.solmeria.service.profile;

import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;

import com.fenrera.solmeria.common.struct.StickerSetInfo2;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.storage.CacheEntry;
import com.fenrera.solmeria.service.store.StoreApi;

import java8.util.Optional;

/**
 * Caches fetched user info per name for a short time and pushes results through a single subject
 * for the most recently loaded name.
 */
public class ProfileRepository
{

	/**
	 * Cache entries count as fresh for one minute after they are stored.
	 */
	public static final int CACHE_TTL_MS = 60000;
	private static final int CACHE_SIZE = 10;
	private static final String TAG = ProfileRepository.class.getSimpleName();
	private final StoreApi client;
	/**
	 * Holds at most 10 names; the least recently used entry is evicted first.
	 */
	private final LruCache<String, CacheEntry> cache = new LruCache<>(10);
	private rx.subjects.BehaviorSubject<Optional<StickerSetInfo2>> subject;
	@NonNull
	private String lastUsername;

	public ProfileRepository(@NonNull StoreApi storeapi)
	{
		subject = rx.subjects.BehaviorSubject.create();
		lastUsername = "";
		client = storeapi;
	}

	public void load(@NonNull String s)
	{
		// Cache keys are the exact string given, while the name checks below ignore case, so
		// differently cased names get separate entries.
		CacheEntry cacheentry = cache.get(s);
		if (cacheentry == null || cacheentry.isExpired())
		{
			// a stale entry is still emitted while a fresh copy is fetched
			if (cacheentry != null)
			{
				subject.onNext(Optional.of((StickerSetInfo2)cacheentry.getValue()));
			}
			client.fetchUserInfo(s, ProfileLoadCallback.create(this, s));
		} else
		{
			StickerSetInfo2 info = (StickerSetInfo2)cacheentry.getValue();
			subject.onNext(Optional.of(info));
		}
		// Recorded after the load starts, so a later update for this name triggers a reload.
		lastUsername = s;
	}

	final void onLoaded(String s, StickerSetInfo2 info)
	{
		if (info == null)
		{
			// A failed or empty lookup drops any stale entry so the next load fetches again.
			cache.remove(s);
			// Emitting an error ends the subject, so later results go unseen until observe
			// replaces it.
			subject.onError(new Throwable("user not found"));
			return;
		} else
		{
			cache.put(s, new CacheEntry<>(info, 60000L));
			subject.onNext(Optional.of(info));
			return;
		}
	}

	public rx.Observable<Optional<StickerSetInfo2>> observe(@NonNull String s)
	{
		// A new subject is made only when the name changes or the current one ended with an
		// error, so observers of the same name share results.
		if (!lastUsername.equalsIgnoreCase(s) || subject.hasThrowable())
		{
			subject = rx.subjects.BehaviorSubject.create();
		}
		load(s);
		return subject.asObservable();
	}

	public void release()
	{
	}

	public void onUserUpdated(@NonNull UserProfile userupdate)
	{
		// Invalidates the cached entry so the next load goes to the store.
		if (cache.get(userupdate.getName()) != null)
		{
			cache.remove(userupdate.getName());
		}
		// Only the name being shown is refetched; other cached names just lose their entry.
		if (lastUsername.equalsIgnoreCase(userupdate.getName()))
		{
			load(userupdate.getName());
		}
	}
}
