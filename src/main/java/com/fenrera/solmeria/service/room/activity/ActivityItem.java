/*
 * Immutable value describing one activity entry, built by ActivityFeed and read back through plain
 * getters; the constructor stores each argument without checks.
 */
package com.fenrera.solmeria.service.room.activity;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.profile.Gender;

public class ActivityItem {

	/**
	 * WEB_CAM_VIEWED comes from addWebCamViewed; addGift picks one of the four gift kinds by
	 * whether the gift targets the room or a user and whether the current user sent or received
	 * it.
	 */
	public enum Type {
		WEB_CAM_VIEWED,
		GIFT_TO_ROOM,
		GIFT_TO_ME,
		MY_GIFT_TO_USER,
		MY_GIFT_TO_ROOM
	}

	@NonNull
	private final Type feed;

	@NonNull
	private final String targetName;

	@NonNull
	private final String displayName;

	@NonNull
	private final String details;

	@NonNull
	private final Gender gender;
	/**
	 * ActivityFeed fills amount with the buddy expiry or the member session id; web-cam items
	 * always get false, 0 and 0 for self, timestamp and count.
	 */
	private final long amount;
	private final boolean self;
	private final long timestamp;
	private final int count;

	public ActivityItem(
			@NonNull final Type feed,
			@NonNull final String targetName,
			@NonNull final String displayName,
			@NonNull final String details,
			@NonNull final Gender gender,
			final long amount,
			final boolean self,
			final long timestamp,
			final int count
	) {
		this.feed = feed;
		this.targetName = targetName;
		this.displayName = displayName;
		this.details = details;
		this.gender = gender;
		this.amount = amount;
		this.self = self;
		this.timestamp = timestamp;
		this.count = count;
	}

	@NonNull
	public Type getFeed() {
		return feed;
	}

	@NonNull
	public String getTargetName() {
		return targetName;
	}

	@NonNull
	public String getDetails() {
		return details;
	}

	@NonNull
	public String getDisplayName() {
		return displayName;
	}

	@NonNull
	public Gender getGender() {
		return gender;
	}

	public long getAmount() {
		return amount;
	}

	public boolean isSelf() {
		return self;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getCount() {
		return count;
	}

}
