/*
 * Keeps two observable lists for a room's activity view: contacts sorted by descending score, and
 * activity items with the newest first. setEntries replaces the whole contact list, while
 * addWebCamViewed and addGift build an ActivityItem and put it at the front of one shared mutable
 * list. Each BehaviorSubject starts with an empty list and replays its latest list to new
 * subscribers; clear resets both.
 */
package com.fenrera.solmeria.service.room.activity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.common.struct.Buddy;
import com.fenrera.solmeria.service.profile.Gender;
import com.fenrera.solmeria.service.room.model.RoomMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityFeed {

	@NonNull
	private final List<ActivityItem> items = new ArrayList<>();

	@NonNull
	private final rx.subjects.BehaviorSubject<List<ContactEntry>> entriesSubject = rx.subjects.BehaviorSubject.create(new ArrayList<ContactEntry>());

	@NonNull
	private final rx.subjects.BehaviorSubject<List<ActivityItem>> itemsSubject = rx.subjects.BehaviorSubject.create(new ArrayList<ActivityItem>());

	@NonNull
	private final ActivityDataSource dataSource;

	public ActivityFeed(@NonNull final ActivityDataSource dataSource) {
		this.dataSource = dataSource;
	}

	@NonNull
	public rx.Observable<List<ContactEntry>> getEntries() {
		return entriesSubject.asObservable();
	}

	@NonNull
	public rx.Observable<List<ActivityItem>> getItems() {
		return itemsSubject.asObservable();
	}

	// Sorts entries by descending score
	static int compareEntries(final ContactEntry left, final ContactEntry right) {
		// A positive result puts left after right; for scores 3 and 10 it returns 7, so the
		// score-10 entry sorts first.
		return (int) (right.getScore() - left.getScore());
	}

	public void setEntries(@NonNull final List<ContactEntry> entries) {
		// Sorts the caller's list in place and emits that same list object.
		Collections.sort(entries, ActivityComparator.getInstance());
		entriesSubject.onNext(entries);
	}

	public void addWebCamViewed(@NonNull final String baseName, final boolean sendNotify) {
		if (sendNotify) {
			final Buddy buddy = dataSource.findUser(baseName);
			final Buddy myself = dataSource.getCurrentUser();

			// Adds nothing when either user is unknown or the viewed user is the current user,
			// with names compared ignoring case.
			if ((buddy != null) && (myself != null) && (!myself.getName().equalsIgnoreCase(buddy.getName()))) {
				final ActivityItem item = new ActivityItem(
						ActivityItem.Type.WEB_CAM_VIEWED,
						baseName,
						buddy.getDisplayName(),
						"",
						buddy.hasCamera() ? Gender.FEMALE : Gender.MALE,
						buddy.getExpiry(),
						false,
						0L,
						0
				);

				items.add(0, item);
				itemsSubject.onNext(items);
			}
		}
	}

	public void addGift(@NonNull final RoomMember roomMember) {
		final Buddy myself = dataSource.getCurrentUser();
		if (myself == null) {
			return;
		}

		final String myselfName = myself.getName();
		final String nickname = roomMember.getNickname();
		final String login = roomMember.getLogin();
		final boolean isLoginEmpty = TextUtils.isEmpty(login);
		final boolean isNicknameEmpty = TextUtils.isEmpty(nickname);
		final boolean isNicknameMyself = myselfName.equalsIgnoreCase(nickname);
		final boolean isLoginMyself = myselfName.equalsIgnoreCase(login);

		final ActivityItem.Type type;
		// An empty nickname means a gift to the room; otherwise the gift is logged only when the
		// current user sent it (checked first) or received it, and gifts between two other members
		// are dropped.
		if (isNicknameEmpty) {
			if (isLoginMyself) {
				type = ActivityItem.Type.MY_GIFT_TO_ROOM;
			} else {
				type = ActivityItem.Type.GIFT_TO_ROOM;
			}
		} else {
			if (isLoginMyself) {
				type = ActivityItem.Type.MY_GIFT_TO_USER;
			} else if (isNicknameMyself) {
				type = ActivityItem.Type.GIFT_TO_ME;
			} else {
				return;
			}
		}

		// With an empty login the item is marked self and gets MALE; sessionId fills amount,
		// joinTime the timestamp and slot the count.
		final ActivityItem item = new ActivityItem(type, login,
				roomMember.getDisplayName(), roomMember.getNickname(),
				isLoginEmpty ? Gender.MALE : roomMember.getGender(),
				roomMember.getSessionId(), isLoginEmpty, roomMember.getJoinTime(),
				roomMember.getSlot()
		);

		items.add(0, item);
		itemsSubject.onNext(items);
	}

	public interface ActivityDataSource {
		@Nullable
		Buddy getCurrentUser();

		@Nullable
		Buddy findUser(@NonNull final String name);
	}

	/**
	 * Entries get a fresh empty list, but items is emptied in place and then emitted again.
	 */
	public void clear() {
		entriesSubject.onNext(new ArrayList<ContactEntry>());
		items.clear();
		itemsSubject.onNext(items);
	}

}
