/*
 * Keeps an in-memory model of the current room's profiles, the friend and blocked name sets, and a
 * side store of profiles known outside the room, and publishes each through RxJava subjects.
 * Server-driven calls such as setEntries, addRoomEntry, removeEntry, setFriendNames and addFriend
 * change these collections under their own locks, republish copies, then refresh the per-name
 * boolean observers and any pending profile requests. Name lookups ignore case: maps are keyed by
 * normalizeKey's lowercase form, and room scans compare both name and status message. Requests to
 * the outside go through the CacheListener; requestEntry rate-limits them per name and
 * cancelRequest can block a name for a timeout period. A room id, -1 until updateRoomId stores
 * one, is bumped when room entries, friends or blocked names are added or removed.
 */
package com.fenrera.solmeria.service.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.service.Tags;
import com.fenrera.solmeria.service.storage.CacheEntry;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class RoomCache {
	/**
	 * Callbacks the cache fires toward its owner: onPendingRequest and onEntryRequested ask for
	 * data, the others report changes the cache has already applied.
	 */
	public interface CacheListener {
		void onRoomIdChanged(int roomId);
		void onEntryChanged(@NonNull UserProfile entry);
		void onEntryRequested(@NonNull String entryName);
		void onEntryRemoved(@NonNull String entryName);
		void onFriendAdded(@NonNull String entryName);
		void onFriendRemoved(@NonNull String entryName);
		void onBlockedAdded(@NonNull String entryName);
		void onBlockedRemoved(@NonNull String entryName);
		void onPendingRequest(@NonNull String entryName);
	}

	private static final String		TAG = Tags.SERVICE_TAG + "." + RoomCache.class.getSimpleName();
	/**
	 * Marks that no room id is set; advanceRoomId leaves the id alone while it holds this value.
	 */
	private static final int		NO_POSITION = -1;
	/**
	 * Window in milliseconds for both the per-name onPendingRequest rate limit and the timeout
	 * that cancelRequest attaches to a name.
	 */
	private static final long		CACHE_TIMEOUT_MS = 60000L;

	/**
	 * Per-name boolean subjects keyed by lowercase name, created lazily by the observe methods;
	 * clear does not remove them, so later changes keep reaching them.
	 */
	private final Map<String, BehaviorSubject<Boolean>>	roomObservers = new HashMap<>();
	private final Map<String, BehaviorSubject<Boolean>>	friendObservers = new HashMap<>();
	private final Map<String, BehaviorSubject<Boolean>>	blockedObservers = new HashMap<>();

	/**
	 * Current room members in arrival order; updates move a changed profile to the end. Guarded by
	 * synchronizing on this list, which storeRoomId also uses for roomId.
	 */
	private final List<UserProfile>					entries = new ArrayList<>();
	/**
	 * Receives a fresh copy of entries after each mutation, starting from an empty list.
	 */
	private final BehaviorSubject<List<UserProfile>>	entriesSubject = BehaviorSubject.create(new ArrayList<>());
	/**
	 * Set only by setEntries with entriesCompleted and reset by clear; while false, removeEntry
	 * forwards removals unchecked and fetchEntry asks the listener.
	 */
	private boolean				entriesLoaded = false;
	private int					roomId = -1;

	/**
	 * Lowercase key to the name as given, so lookups ignore case while the published lists keep
	 * the given spelling.
	 */
	private final Map<String, String>				friendNames = new HashMap<>();
	private boolean				friendNamesLoaded = false;
	private final BehaviorSubject<List<String>>		friendNamesSubject = BehaviorSubject.create(new ArrayList<>());

	private final Map<String, String>				blockedNames = new HashMap<>();
	private final BehaviorSubject<List<String>>		blockedNamesSubject = BehaviorSubject.create(new ArrayList<>());
	private boolean				blockedNamesLoaded = false;

	/**
	 * Profiles known but not in the room, searched by findEntry after the room; cacheEntry
	 * replaces a profile with a matching name rather than adding a second one.
	 */
	private final Collection<UserProfile>				cachedEntries = new ArrayList<>();
	/**
	 * One subject per requested lowercase name; it keeps its latest profile, or null, for late
	 * subscribers until cancelRequest errors and drops it.
	 */
	private final Map<String, BehaviorSubject<UserProfile>>	pendingRequests = new HashMap<>();
	/**
	 * Last time onPendingRequest fired for each lowercase name, checked against CACHE_TIMEOUT_MS.
	 */
	private final Map<String, Long>					lastRequestTimes = new HashMap<>();
	/**
	 * Names cancelled by cancelRequest; while such an entry is unexpired, requestEntry fails at
	 * once for that name.
	 */
	private final Set<CacheEntry<String>>					timedOutKeys = new HashSet<>();

	/**
	 * Stream of room additions from addRoomEntry, carrying null for an entry with an empty name;
	 * fetchEntry takes the next item.
	 */
	private final PublishSubject<UserProfile>				entryUpdates;

	private final CacheListener listener;

	public RoomCache(@NonNull CacheListener listener) {
		this.entryUpdates = PublishSubject.create();
		this.listener = listener;
	}

	@Nullable
	public UserProfile findEntry(@Nullable String entryName) {
		UserProfile entry = null;

		if (entryName != null) {
			entry = findInRoomByName(entryName);
			if (entry == null) {
				entry = findCachedByName(entryName);
			}
		}

		return entry;
	}

	@Nullable
	public UserProfile findEntryById(@Nullable Long entryId) {
		UserProfile entry = null;

		if (entryId != null) {
			entry = findInRoomById(entryId);
			if (entry == null) {
				entry = findCachedById(entryId);
			}
		}

		return entry;
	}

	/**
	 * Called from requestEntry under the pendingRequests lock, the same lock cancelRequest holds
	 * when adding keys. Example: after cancelRequest("Bob"), requestEntry("bob") errors until the
	 * stored entry reports expired, at which point it is dropped and the name works again.
	 */
	private boolean isTimedOut(@Nullable String keyName) {
		boolean timedOut = false;

		Optional<CacheEntry<String>> maybeKey = StreamSupport.stream(timedOutKeys).filter(NotNullPredicate.instance())
				.filter(KeyMatchPredicate.of(keyName)).findFirst();

		// An expired key is dropped on lookup
		if (maybeKey.isPresent()) {
			if (maybeKey.get().isExpired()) {
				timedOutKeys.remove(maybeKey.get());
			} else {
				timedOut = true;
			}
		}

		return timedOut;
	}

	/**
	 * Plain case-sensitive equality; case is already settled because callers pass lowercase names
	 * and keys are stored lowercase.
	 */
	static boolean matchesKey(final String keyName, CacheEntry<String> key) {
		return key.getValue().equals(keyName);
	}

	@NonNull
	public Observable<UserProfile> requestEntry(@NonNull String entryName) {
		Observable<UserProfile> observable;

		synchronized (pendingRequests) {
			if (isTimedOut(normalizeKey(entryName))) {
				// A cancelled name fails without creating a subject or asking the listener.
				observable = Observable.error(new Exception());
			} else {
				BehaviorSubject<UserProfile> subject = pendingRequests.get(normalizeKey(entryName));
				if (subject == null) {
					subject = BehaviorSubject.create();
					pendingRequests.put(normalizeKey(entryName), subject);
				}

				// Ask the listener at most once per timeout period for a name not in the room
				if (!isInRoomList(entryName)) {
					Long lastRequestTime = lastRequestTimes.get(normalizeKey(entryName));
					// With the 60000 ms window, a request at t=0 asks the listener, one at t=30000
					// does not, and one at t=60001 asks again because the test is strictly
					// greater.
					if ((lastRequestTime == null) || ((System.currentTimeMillis() - lastRequestTime) > CACHE_TIMEOUT_MS)) {
						lastRequestTimes.put(normalizeKey(entryName), System.currentTimeMillis());
						listener.onPendingRequest(entryName);
					}
				}

				// Pushes the current lookup, possibly null, so a subscriber gets an answer at once
				// and then any later update.
				subject.onNext(findEntry(entryName));

				observable = subject.asObservable();
			}
		}

		return observable;
	}

	public boolean isReady() {
		// True only once a completed setEntries, setFriendNames and setBlockedNames have all run
		// since the last clear.
		return entriesLoaded && friendNamesLoaded && blockedNamesLoaded;
	}

	@NonNull
	public UserList snapshot() {
		// Builds the list under the entries lock from each profile's copy(), not from the listed
		// objects.
		synchronized (entries) {
			return new UserList((Collection) StreamSupport.stream(entries)
					.map(EntryKeyFunction.instance())
					.collect(Collectors.toList()));
		}
	}

	@NonNull
	public Collection<String> getFriendNames() {
		synchronized (friendNames) {
			return friendNames.values();
		}
	}

	@NonNull
	public Collection<String> getBlockedNames() {
		synchronized (blockedNames) {
			return blockedNames.values();
		}
	}

	public boolean isInRoomList(@Nullable String entryName) {
		// Matches either the profile name or its status message, ignoring case; a null name
		// matches nothing.
		if (entryName != null) {
			synchronized (entries) {
				for (UserProfile entry: entries) {
					if (entryName.equalsIgnoreCase(entry.getName()) ||
							entryName.equalsIgnoreCase(entry.getStatusMessage())) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean isFriend(@Nullable String friendName) {
		if (friendName == null) {
			return false;
		}

		synchronized (friendNames) {
			return friendNames.containsKey(normalizeKey(friendName));
		}
	}

	@NonNull
	public Observable<Boolean> observeInRoomList(@NonNull String entryName) {
		// The first call for a name seeds its subject with the current state; later calls share
		// it, and notifyRoomObservers refreshes it.
		synchronized (roomObservers) {
			BehaviorSubject<Boolean> subject = roomObservers.get(normalizeKey(entryName));
			if (subject == null) {
				subject = BehaviorSubject.create(isInRoomList(entryName));
				roomObservers.put(normalizeKey(entryName), subject);
			}

			return subject.asObservable();
		}
	}

	@NonNull
	public Observable<Boolean> observeFriend(@NonNull String friendName) {
		// Same lazy per-name subject as observeInRoomList, refreshed by notifyFriendObservers
		// after friend changes.
		synchronized (friendObservers) {
			BehaviorSubject<Boolean> subject = friendObservers.get(normalizeKey(friendName));
			if (subject == null) {
				subject = BehaviorSubject.create(isFriend(friendName));
				friendObservers.put(normalizeKey(friendName), subject);
			}

			return subject.asObservable();
		}
	}

	@NonNull
	public Observable<Boolean> observeBlocked(@NonNull String entryName) {
		synchronized (blockedObservers) {
			BehaviorSubject<Boolean> subject = blockedObservers.get(normalizeKey(entryName));
			if (subject == null) {
				subject = BehaviorSubject.create(isBlocked(entryName));
				blockedObservers.put(normalizeKey(entryName), subject);
			}

			return subject.asObservable();
		}
	}

	@NonNull
	public Observable<List<UserProfile>> observeEntries() {
		// A new subscriber gets the latest copy of the room list at once.
		return entriesSubject.asObservable();
	}

	@NonNull
	public Observable<List<String>> observeFriendNames() {
		return friendNamesSubject.asObservable();
	}

	@NonNull
	public Observable<List<String>> observeBlockedNames() {
		return blockedNamesSubject.asObservable();
	}

	/**
	 * Emits null at once when the name is already in a loaded room; otherwise asks the listener
	 * and returns the next room addition, not only this name's (null for a name the server does not
	 * know). The answer is kept for a subscriber that comes after it.
	 */
	public Observable<UserProfile> fetchEntry(@NonNull String name) {
		Observable<UserProfile> observable;

		if (entriesLoaded && isInRoomList(name)) {
			observable = Observable.just((UserProfile) null);
		} else {
			ReplaySubject<UserProfile> answer = ReplaySubject.createWithSize(1);
			// Subscribes before asking the listener, so an addition made during the listener call
			// is still caught by the PublishSubject.
			entryUpdates.take(1).subscribe(answer);
			listener.onEntryRequested(name);
			observable = answer.asObservable();
		}

		return observable;
	}

	public void removeEntry(@NonNull String entryName) {
		// Until the room list is loaded the removal is passed on unchecked
		boolean removed = true;
		boolean roomChanged = false;

		// A matched profile moves into the off-room cache, so findEntry still resolves it after it
		// leaves the room.
		UserProfile removeThis = findInRoomByName(entryName);

		synchronized (entries) {
			if (entriesLoaded) {
				if (removeThis != null) {
					entries.remove(removeThis);
					publishEntries();
					cacheEntry(removeThis);
					roomChanged = true;

					listener.onEntryChanged(removeThis);

					// Counts the removal only when a room id is set.
					if (getRoomId() != NO_POSITION) {
						advanceRoomId();
					}
				} else {
					removed = false;
				}
			}
		}

		// Observer refresh runs after the entries lock is released.
		if (roomChanged) {
			notifyRoomObservers();
		}

		if (removed) {
			listener.onEntryRemoved(entryName);
		}
	}

	public void addFriend(@NonNull String friendName) {
		boolean added = false;

		synchronized (friendNames) {
			// isFriend takes the same lock again, which Java allows on the same thread; adding a
			// name already present in any case fires nothing.
			if (!isFriend(friendName)) {
				friendNames.put(normalizeKey(friendName), friendName);
				friendNamesSubject.onNext(new ArrayList<>(friendNames.values()));

				// Friend changes also bump the room id when one is set.
				advanceRoomId();

				added = true;
			}
		}

		if (added) {
			listener.onFriendAdded(friendName);
			notifyFriendObservers();
		}
	}

	public void removeFriend(@NonNull String friendName) {
		boolean removed;

		synchronized (friendNames) {
			removed = (friendNames.remove(normalizeKey(friendName)) != null);
			// The list is republished even when the name was absent; the listener and observers
			// hear only about an actual removal.
			friendNamesSubject.onNext(new ArrayList<>(friendNames.values()));

			if (removed) {
				advanceRoomId();
			}
		}

		if (removed) {
			listener.onFriendRemoved(friendName);
			notifyFriendObservers();
		}
	}

	public void addBlocked(@NonNull String entryName) {
		boolean added = false;

		synchronized(blockedNames) {
			// Mirrors addFriend for the blocked set, including the room id bump.
			if (!isBlocked(entryName)) {
				blockedNames.put(normalizeKey(entryName), entryName);
				blockedNamesSubject.onNext(new ArrayList<>(blockedNames.values()));

				advanceRoomId();

				added = true;
			}
		}

		if (added) {
			listener.onBlockedAdded(entryName);
			notifyBlockedObservers();
		}
	}

	public void removeBlocked(@NonNull String entryName) {
		boolean removed;

		synchronized(blockedNames) {
			// Mirrors removeFriend: republishes in any case, notifies only on an actual removal.
			removed = (blockedNames.remove(normalizeKey(entryName)) != null);
			blockedNamesSubject.onNext(new ArrayList<>(blockedNames.values()));

			if (removed) {
				advanceRoomId();
			}
		}

		if (removed) {
			listener.onBlockedRemoved(entryName);
			notifyBlockedObservers();
		}
	}

	public void notifyRoomId() {
		// Reports the current id, -1 when none is set.
		listener.onRoomIdChanged(getRoomId());
	}

	public void clear() {
		// Empties the three lists and unsets their loaded flags and the room id; cached profiles,
		// pending requests and observer subjects stay.
		synchronized (entries) {
			entries.clear();
			publishEntries();
			entriesLoaded = false;
		}

		synchronized (friendNames) {
			friendNames.clear();
			friendNamesSubject.onNext(new ArrayList<>(friendNames.values()));
			friendNamesLoaded = false;
		}

		synchronized (blockedNames) {
			blockedNames.clear();
			blockedNamesSubject.onNext(new ArrayList<>(blockedNames.values()));
			blockedNamesLoaded = false;
		}

		storeRoomId(-1);
	}

	public void setEntries(@NonNull UserProfile[] entries, boolean	entriesCompleted) {
		synchronized (RoomCache.this.entries) {
			// Appends rather than replaces, so a room can arrive in batches: batches of 20 with
			// false, then 5 with true give 25 entries, and only the second marks the room loaded.
			Collections.addAll(RoomCache.this.entries, entries);
			publishEntries();

			// Arriving members leave the off-room cache, so lookups reach only the room profile.
			StreamSupport.stream(Arrays.asList(entries)).forEach(CacheRemovalConsumer.of(this));
		}
		// Wakes pending requests after the entries lock is released.
		StreamSupport.stream(Arrays.asList(entries)).forEach(RequestNotifier.of(this));

		if (entriesCompleted) {
			synchronized (RoomCache.this.entries) {
				entriesLoaded = true;
			}

			notifyRoomObservers();
		}
	}

	public void updateRoomId(int roomId) {
		// Stores the first id; a different id later resets to -1 and reports -1 instead of
		// adopting it. Example: with 5 stored, updating to 5 does nothing, updating to 7 leaves
		// -1, and the next update stores its id.
		if (getRoomId() == NO_POSITION) {
			storeRoomId(roomId);
		} else if (getRoomId() != roomId) {
			resetRoomId();

			listener.onRoomIdChanged(getRoomId());
		}
	}

	public void setFriendNames(@NonNull String[] friendNames) {
		synchronized (this.friendNames) {
			// Replaces the whole set; names differing only in case collapse to one key, keeping
			// the last spelling.
			this.friendNames.clear();
			for (String friend: friendNames) {
				this.friendNames.put(normalizeKey(friend), friend);
			}
			friendNamesSubject.onNext(new ArrayList<>(this.friendNames.values()));
			friendNamesLoaded = true;
		}

		notifyFriendObservers();
	}

	public void setBlockedNames(@NonNull String[] blockedNames) {
		synchronized (this.blockedNames) {
			this.blockedNames.clear();
			for (String blocked: blockedNames) {
				this.blockedNames.put(normalizeKey(blocked), blocked);
			}
			blockedNamesSubject.onNext(new ArrayList<>(this.blockedNames.values()));
			blockedNamesLoaded = true;
		}

		notifyBlockedObservers();
	}

	public void updateEntry(@NonNull UserProfile entry) {
		// The match may come through the status message as well as the name.
		UserProfile previous = findInRoomByName(entry.getName());
		if (previous != null) {
			synchronized (entries) {
				entries.remove(previous);
				entries.add(entry);
				publishEntries();
			}
		}

		// Caches the profile even when it replaced a room member.
		cacheEntry(entry);
		notifyRequests(entry);
	}

	public void updateEntryDetails(@NonNull String name, int protocolVersion, @NonNull String statusMessage, long timeJoined) {
		UserProfile entryDetails = findInRoomByName(name);

		// Acts only when status or join time differ, changing the existing room object in place
		// and then moving it to the end of the list.
		if ((entryDetails != null) && (!statusMessage.equalsIgnoreCase(entryDetails.getStatusMessage()) ||
				(timeJoined != entryDetails.getJoinTime()))) {
			entryDetails.setStatusMessage(statusMessage);
			entryDetails.setJoinTime(timeJoined);

			synchronized (entries) {
				entries.remove(entryDetails);
				entries.add(entryDetails);
				publishEntries();
			}

			notifyRequests(entryDetails);
		}
	}

	public void addIfNotInRoom(@NonNull UserProfile entry) {
		// A name already in the room leaves the cache and pending requests untouched.
		if (!isInRoomList(entry.getLowerName())) {
			cacheEntry(entry);
			notifyRequests(entry);
		}
	}

	public void addEntry(@NonNull UserProfile entry) {
		// Unlike addIfNotInRoom, caches and notifies even for a room member.
		cacheEntry(entry);
		notifyRequests(entry);
	}

	public void cancelRequest(@NonNull String request) {
		synchronized (pendingRequests) {
			// Marks the name timed out with CACHE_TIMEOUT_MS, then fails and drops its pending
			// subject, so a request after expiry starts a new subject.
			timedOutKeys.add(new CacheEntry<>(normalizeKey(request), CACHE_TIMEOUT_MS));

			BehaviorSubject<UserProfile> subject = pendingRequests.get(normalizeKey(request));
			if (subject != null) {
				subject.onError(new Exception());
				pendingRequests.remove(normalizeKey(request));
			}
		}
	}

	public void addRoomEntry(@NonNull UserProfile entry) {
		// An empty name skips the list but still refreshes room observers and emits null, so a
		// fetchEntry waiter gets an answer.
		boolean	invalid = TextUtils.isEmpty(entry.getName());

		if (!invalid) {
			synchronized (entries) {
				entries.add(entry);
				publishEntries();
				if (getRoomId() != NO_POSITION) {
					advanceRoomId();
				}
			}

			notifyRequests(entry);
			// The profile is now in the room, so any cached one of the same name goes.
			uncacheEntry(entry);
		}

		notifyRoomObservers();
		entryUpdates.onNext(invalid ? null : entry);
	}

	private boolean isBlocked(@Nullable String entryName) {
		if (entryName == null) {
			return false;
		}

		synchronized(blockedNames) {
			return blockedNames.containsKey(normalizeKey(entryName));
		}
	}

	@Nullable
	private UserProfile findInRoomByName(@Nullable String entryName) {
		if (entryName != null) {
			synchronized (entries) {
				for (UserProfile entry : entries) {
					if (entryName.equalsIgnoreCase(entry.getName()) ||
							entryName.equalsIgnoreCase(entry.getStatusMessage())) {
						return entry;
					}
				}
			}
		}

		return null;
	}

	@Nullable
	private UserProfile findInRoomById(@Nullable Long entryId) {
		if (entryId != null) {
			synchronized (entries) {
				for (UserProfile entry : entries) {
					if (entryId.equals(entry.getId())) {
						return entry;
					}
				}
			}
		}

		return null;
	}

	@Nullable
	private UserProfile findCachedByName(@Nullable String entryName) {
		if (entryName != null) {
			synchronized (cachedEntries) {
				for (UserProfile entry: cachedEntries) {
					if (entryName.equalsIgnoreCase(entry.getName()) ||
							entryName.equalsIgnoreCase(entry.getStatusMessage())) {
						return entry;
					}
				}
			}
		}

		return null;
	}

	@Nullable
	private UserProfile findCachedById(@Nullable Long entryId) {
		if (entryId != null) {
			synchronized (cachedEntries) {
				for (UserProfile entry: cachedEntries) {
					if (entryId.equals(entry.getId())) {
						return entry;
					}
				}
			}
		}

		return null;
	}

	private void cacheEntry(@NonNull UserProfile entry) {
		synchronized (cachedEntries) {
			// Replaces any cached profile whose name or status message matches the new profile's
			// name.
			UserProfile previous = findCachedByName(entry.getName());
			if (previous != null) {
				cachedEntries.remove(previous);
			}

			cachedEntries.add(entry);
		}
	}

	void uncacheEntry(@NonNull UserProfile entry) {
		synchronized (cachedEntries) {
			UserProfile previous = findCachedByName(entry.getName());
			if (previous != null) {
				cachedEntries.remove(previous);
			}
		}
	}

	void notifyRequests(UserProfile entry) {
		BehaviorSubject<UserProfile> subject = null;

		synchronized (pendingRequests) {
			// Looks up a waiter by name, falling back to status message; the subject is signalled
			// after the lock is released.
			subject = pendingRequests.get(normalizeKey(entry.getName()));
			if (subject == null && entry.getStatusMessage() != null) {
				subject = pendingRequests.get(normalizeKey(entry.getStatusMessage()));
			}
		}

		if (subject != null) {
			subject.onNext(entry);
		}
	}

	private void notifyRoomObservers() {
		synchronized (roomObservers) {
			// Visits every observed key; the consumer calls notifyInRoom, which recomputes
			// membership for that lowercase key.
			StreamSupport.stream(roomObservers.keySet()).forEach(RoomObserverNotifier.of(this));
		}
	}

	void notifyInRoom(String entryName) {
		// Expects a key already present in roomObservers, as notifyRoomObservers supplies.
		roomObservers.get(entryName).onNext(isInRoomList(entryName));
	}

	private void notifyFriendObservers() {
		synchronized (friendObservers) {
			StreamSupport.stream(friendObservers.keySet()).forEach(FriendObserverNotifier.of(this));
		}
	}

	void notifyFriend(String friendName) {
		friendObservers.get(friendName).onNext(isFriend(friendName));
	}

	private void notifyBlockedObservers() {
		synchronized (blockedObservers) {
			StreamSupport.stream(blockedObservers.keySet()).forEach(BlockedObserverNotifier.of(this));
		}
	}

	void notifyBlocked(String entryName) {
		blockedObservers.get(entryName).onNext(isBlocked(entryName));
	}

	private void advanceRoomId() {
		// A stored id of 5 becomes 6; -1 stays -1.
		if (roomId != NO_POSITION) {
			storeRoomId(roomId + 1);
		}
	}

	private int getRoomId() {
		return roomId;
	}

	private void storeRoomId(int roomId) {
		// Written under the entries lock, which most room changes already hold.
		synchronized (entries) {
			this.roomId = roomId;
		}
	}

	private void publishEntries() {
		// Every caller holds the entries lock; the copy keeps subscribers off the live list.
		entriesSubject.onNext(new ArrayList<>(entries));
	}

	private void resetRoomId() {
		storeRoomId(NO_POSITION);
	}

	public int[] getEntryIds() {
		// Works on the snapshot copies, keeps ROOM-type profiles, and logs the resulting ids.
		int[] entryIds = StreamSupport.stream(snapshot().getUsers())
				.filter(RoomEntryPredicate.instance())
				.mapToInt(EntryIdFunction.instance())
				.toArray();

		Log.i(TAG, Arrays.toString(entryIds));

		return entryIds;
	}

	@Nullable
	private String normalizeKey(@Nullable String key) {
		// Uses String.toLowerCase with the default locale; null passes through.
		return (key == null) ? null : key.toLowerCase();
	}
}
