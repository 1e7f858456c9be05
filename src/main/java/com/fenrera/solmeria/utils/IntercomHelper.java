/*
 * Connects the app to the Intercom SDK for identity, push token, user attributes, events and the
 * unread-conversation count. initialize must run before any other call. login starts a five-minute
 * RxJava interval whose ticks pass through TimerTickListener to onTimerTick, which sends the
 * attributes queued by the setters in one updateUser call; logout cancels the timer, flushes what
 * remains and resets the client. All state is static, so there is one attribute queue and one
 * timer per process.
 */
package com.fenrera.solmeria.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.service.profile.Gender;
import com.fenrera.solmeria.service.profile.MembershipLevel;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;
import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IntercomHelper {

	private static final String LOG_TAG = IntercomHelper.class.getSimpleName();

	private static final String API_KEY = "YOUR_INTERCOM_API_KEY";
	private static final String APP_ID = "YOUR_INTERCOM_APP_ID";

	/**
	 * Attributes waiting for the next flush; the custom_attributes key holds a nested map that
	 * queueUserAttributes merges instead of replacing.
	 */
	@NonNull
	private static final Map<String, Object> pendingUserAttributes = new HashMap<>();

	/**
	 * Starts at 0 and hands the latest count to each new subscriber.
	 */
	@NonNull
	private static final rx.subjects.BehaviorSubject<Integer> unreadCount = rx.subjects.BehaviorSubject.create(0);

	/**
	 * Set by login and cleared by cancelTimer.
	 */
	@Nullable
	private static rx.Subscription timerSubscription;

	public static void initialize(@NonNull Application application) {
		Intercom.setLogLevel(-1);
		Intercom.initialize(application, API_KEY, APP_ID);
		Intercom.client().reset();
		unreadCount.onNext(Intercom.client().getUnreadConversationCount());

		// After the initial value, count changes reported by the SDK reach the subject through
		// UnreadCountListener.
		Intercom.client().addUnreadConversationCountListener(UnreadCountListener.create(unreadCount));
	}

	public static void login(@NonNull Context appContext, @NonNull String userId, @NonNull String userHash, @NonNull String gcmToken) {
		// Pending user attributes are sent every 5 minutes
		timerSubscription = rx.Observable
				.interval(5, TimeUnit.MINUTES)
				.subscribe(TimerTickListener.getInstance());

		Intercom.client().setSecureMode(userHash, userId);
		Intercom.client().registerIdentifiedUser(new Registration().withUserId(userId));

		IntercomPushClient intercomPushClient = new IntercomPushClient();
		// The push token is registered with the Application obtained from appContext's application
		// context.
		intercomPushClient.sendTokenToIntercom((Application)appContext.getApplicationContext(), gcmToken);
	}

	static void onTimerTick(Long value) {
		flushUserUpdates();
	}

	private static void flushUserUpdates() {
		// An empty queue makes no SDK call; the queue is cleared only after updateUser has been
		// called with it.
		if (pendingUserAttributes.size() == 0) {
			return;
		}

		Intercom.client().updateUser(pendingUserAttributes);
		pendingUserAttributes.clear();
	}

	public static void logout() {
		cancelTimer();
		// The flush runs after the timer stops and before reset, so attributes queued for the
		// current user are still sent for that user.
		flushUserUpdates();
		Intercom.client().reset();
	}

	private static void cancelTimer() {
		if (timerSubscription != null) {
			timerSubscription.unsubscribe();
			timerSubscription = null;
		}
	}

	@SuppressWarnings("unchecked")
	private static void queueUserAttributes(@NonNull Map<String, Object> userAttributes) {
		// Example: queued custom_attributes {age=30} and added {gift_points=5} become {age=30,
		// gift_points=5}, and on a key clash the added value wins. Without this merge, putAll
		// would replace the whole nested map and drop earlier custom attributes. The caller's map
		// is modified in place.
		Object queued = pendingUserAttributes.get("custom_attributes");
		Object added = userAttributes.get("custom_attributes");
		if (queued instanceof Map && added instanceof Map) {
			Map<String, Object> merged = new HashMap<>((Map<String, Object>) queued);
			merged.putAll((Map<String, Object>) added);
			userAttributes.put("custom_attributes", merged);
		}
		pendingUserAttributes.putAll(userAttributes);
	}

	public static void setLanguage(@NonNull String langCode) {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("language", langCode);

		Map<String, Object> userAttributes = new HashMap<>();
		if (!TextUtils.isEmpty(langCode)) {
			// Only language_override is normalised: "ZH" becomes "zh-CN" and "EN" becomes "en";
			// the custom "language" attribute keeps the raw code, and an empty code queues no
			// override.
			langCode = langCode.toLowerCase();
			final String lang = "zh".equalsIgnoreCase(langCode)
					? langCode + "-CN"
					: langCode;
			userAttributes.put("language_override", lang);
		}

		// Custom attributes are merged with those queued by earlier setters before the flush.
		userAttributes.put("custom_attributes", attributes);
		queueUserAttributes(userAttributes);
	}

	public static void setUserDetails(@NonNull String name, @NonNull String email, boolean isEmailConfirmed) {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("email_verified", isEmailConfirmed);

		Map<String, Object> userAttributes = new HashMap<>();
		userAttributes.put("name", name);
		userAttributes.put("email", email);
		userAttributes.put("custom_attributes", attributes);

		queueUserAttributes(userAttributes);
	}

	public static void setProfileDemographics(int age, @NonNull org.joda.time.DateTime birthday, Gender gender) {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("age", age);
		attributes.put("born_at", birthday.getMillis() / 1000);  // milliseconds to seconds

		String genderName;
		// Only FEMALE maps to "Female"; every other value is reported as "Male".
		switch (gender) {
			case FEMALE:
				genderName = "Female";
				break;
			default:
				genderName = "Male";
				break;
		}
		attributes.put("gender", genderName);

		Map<String, Object> userAttributes = new HashMap<>();
		userAttributes.put("custom_attributes", attributes);

		queueUserAttributes(userAttributes);
	}

	public static void setAdultRoomsEnabled(boolean enabled) {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("adult_rooms_enabled", enabled);

		Map<String, Object> userAttributes = new HashMap<>();
		userAttributes.put("custom_attributes", attributes);

		queueUserAttributes(userAttributes);
	}

	public static void setSolmeriaCoins(long coins) {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("solmeria_coins", coins);

		Map<String, Object> userAttributes = new HashMap<>();
		userAttributes.put("custom_attributes", attributes);

		queueUserAttributes(userAttributes);
	}

	public static void setSubscriptionLevel(@NonNull MembershipLevel membership) {
		Map<String, Object> attributes = new HashMap<>();

		String status;
		// Any level other than PRO, EXTREME or GOLD is reported as "Free".
		switch (membership) {
			case PRO:
				status = "Pro";
				break;
			case EXTREME:
				status = "Extreme";
				break;
			case GOLD:
				status = "Gold";
				break;
			default:
				status = "Free";
				break;
		}
		attributes.put("subscription_level", status);

		Map<String, Object> userAttributes = new HashMap<>();
		userAttributes.put("custom_attributes", attributes);

		queueUserAttributes(userAttributes);
	}

	public static void setGiftPoints(long points) {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("gift_points", points);

		Map<String, Object> userAttributes = new HashMap<>();
		userAttributes.put("custom_attributes", attributes);

		queueUserAttributes(userAttributes);
	}

	public static void setFacebookId(String facebookId) {
		Map<String, Object> attributes = new HashMap<>();
		attributes.put("facebook", facebookId);

		// This key goes at the top level of the queue rather than under custom_attributes, and
		// skips queueUserAttributes.
		pendingUserAttributes.putAll(attributes);
	}

	public static void logRoomJoined(@NonNull String url) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("name", url);

		// Events go to Intercom immediately and are not queued with the attributes.
		Intercom.client().logEvent("joined a room", attributes);
	}

	public static void logCallStarted() {
		Intercom.client().logEvent("started a call");
	}

	public static void showConversations() {
		Intercom.client().displayConversationsList();
	}

	@NonNull
	public static rx.Observable<Integer> unreadConversationCountObservable() {
		// asObservable hides the subject, so subscribers can read counts but cannot push them.
		return unreadCount.asObservable();
	}
}
