/*
 * Stores session values in shared preferences under the user_preferences prefix, each turned into
 * text and encoded by putSecret. save writes every field and applies asynchronously. load reads
 * each field back with a fixed default, so a missing key restores the field's initial value rather
 * than keeping the current one. previousProStatus is never written or read here and exists only in
 * memory.
 */
package com.fenrera.solmeria.app.storage.prefs;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.storage.PrefsSection;
import com.fenrera.solmeria.app.room.userlist.UserListCategory;
import com.fenrera.solmeria.app.room.userlist.SortOrder;
import com.fenrera.solmeria.service.profile.MembershipLevel;

/**
 * Session values persisted to shared preferences.
 */
public final class SessionPrefs extends PrefsSection {

	private static final String ACTIVE_INTERLOCUTOR_KEY = "active_interlocutor";
	private static final String PRO_STATUS_KEY = "pro_status";
	private static final String PRO_STATE_KEY = "pro_state";
	private static final String SHOW_SWIPE_KEY = "show_swipe_to_refresh";
	private static final String ROOM_BROWSER_CATEGORY_KEY = "room_browser_selected_category";
	private static final String EDIT_PROFILE_OFFER_KEY = "edit_profile_offer_displayed";
	private static final String READ_ROOM_TIPS_KEY = "read_room_tips_count";
	private static final String LAST_ROOM_LIST_TAB_KEY = "last_room_user_list_tab_opened";
	private static final String ROOM_LIST_SORT_KEY = "room_user_list_sort_type";
	private static final String INTERCOM_MESSAGES_KEY = "has_intercom_messages";

	public static final String TAG = "CFApp:Session:" + SessionPrefs.class.getSimpleName();

	/**
	 * UNKNOWN until a status is set or a stored one is loaded.
	 */
	@NonNull
	private MembershipLevel proStatus = MembershipLevel.UNKNOWN;

	/**
	 * Set only by setProStatus, and only while proState reports a change.
	 */
	@NonNull
	private MembershipLevel previousProStatus = MembershipLevel.UNKNOWN;

	@NonNull
	private ProStateChange proState = ProStateChange.UNCHANGED;

	private boolean showSwipeToRefresh = true;

	@NonNull
	private String activeInterlocutor = "";

	private int roomBrowserCategory = -1;

	private boolean editProfileOfferDisplayed = false;

	/**
	 * Used as a flag: 1 hides the room tips, and any other value shows them.
	 */
	private int readRoomTipsCount = 0;

	private UserListCategory lastRoomListTab = UserListCategory.ON_AIR;
	/**
	 * Persisted by enum name and restored with valueOf.
	 */
	private SortOrder roomListSortType = SortOrder.ALPHABETICAL;

	private boolean hasIntercomMessages = false;

	public SessionPrefs() {
		super("user_preferences");
	}

	@Override
	protected void save(@NonNull SharedPreferences prefs) {
		SharedPreferences.Editor editor = prefs.edit();
		putSecret(ACTIVE_INTERLOCUTOR_KEY, activeInterlocutor, editor);
		// Written with toString and read back with valueOf, so the two must agree for the value to
		// survive a reload.
		putSecret(PRO_STATUS_KEY, proStatus.toString(), editor);
		putSecret(PRO_STATE_KEY, String.valueOf(proState), editor);
		putSecret(SHOW_SWIPE_KEY, String.valueOf(showSwipeToRefresh), editor);
		putSecret(ROOM_BROWSER_CATEGORY_KEY, String.valueOf(roomBrowserCategory), editor);
		putSecret(EDIT_PROFILE_OFFER_KEY, String.valueOf(editProfileOfferDisplayed), editor);
		putSecret(READ_ROOM_TIPS_KEY, String.valueOf(readRoomTipsCount), editor);
		putSecret(LAST_ROOM_LIST_TAB_KEY, lastRoomListTab.name(), editor);
		putSecret(ROOM_LIST_SORT_KEY, roomListSortType.name(), editor);
		putSecret(INTERCOM_MESSAGES_KEY, String.valueOf(hasIntercomMessages), editor);
		// apply returns before the write reaches storage.
		editor.apply();
	}

	@Override
	protected void load(@NonNull SharedPreferences prefs) {
		// A missing key gives an empty string.
		activeInterlocutor = getSecret(ACTIVE_INTERLOCUTOR_KEY, prefs);

		try {
			// valueOf throws IllegalArgumentException on an unknown name, and the catch keeps the
			// current value.
			proStatus = MembershipLevel.valueOf(getSecretOrDefault(PRO_STATUS_KEY, prefs, MembershipLevel.UNKNOWN.toString()));
		} catch (IllegalArgumentException ignored) {}
		// Unlike proStatus, these valueOf and parseInt calls are not guarded: stored text that is
		// not a known name or an integer throws out of load and leaves the later fields unread.
		proState = ProStateChange.valueOf(getSecretOrDefault(PRO_STATE_KEY, prefs, String.valueOf(ProStateChange.UNCHANGED)));
		showSwipeToRefresh = Boolean.parseBoolean(getSecretOrDefault(SHOW_SWIPE_KEY, prefs, String.valueOf(true)));
		roomBrowserCategory = Integer.parseInt(getSecretOrDefault(ROOM_BROWSER_CATEGORY_KEY, prefs, String.valueOf(-1)));

		editProfileOfferDisplayed = Boolean.parseBoolean(getSecretOrDefault(EDIT_PROFILE_OFFER_KEY, prefs, String.valueOf(false)));
		readRoomTipsCount = Integer.parseInt(getSecretOrDefault(READ_ROOM_TIPS_KEY, prefs, String.valueOf(0)));

		lastRoomListTab = UserListCategory.valueOf(getSecretOrDefault(LAST_ROOM_LIST_TAB_KEY, prefs, UserListCategory.ON_AIR.name()));
		roomListSortType = SortOrder.valueOf(getSecretOrDefault(ROOM_LIST_SORT_KEY, prefs, SortOrder.ALPHABETICAL.name()));

		hasIntercomMessages = Boolean.parseBoolean(getSecretOrDefault(INTERCOM_MESSAGES_KEY, prefs, String.valueOf(false)));
	}

	@NonNull
	public String getActiveInterlocutor() {
		return activeInterlocutor;
	}

	public void setActiveInterlocutor(@NonNull String activeInterlocutor) {
		this.activeInterlocutor = activeInterlocutor;
	}

	@NonNull
	public MembershipLevel getProStatus() {
		return proStatus;
	}

	@NonNull
	public MembershipLevel getPreviousProStatus() {
		return previousProStatus;
	}

	/**
	 * The result is exactly what MembershipLevel.isFreeOrLower reports for the current status.
	 */
	public boolean isPro() {
		return proStatus.isFreeOrLower();
	}

	/**
	 * False only while the status is still UNKNOWN, for example before any status was loaded or
	 * set.
	 */
	public boolean hasProStatus() {
		return proStatus != MembershipLevel.UNKNOWN;
	}

	/**
	 * Call setProState first: the old status is kept as previous only when proState is INCREASED
	 * or DECREASED. With proState INCREASED and status A, setProStatus(B) leaves previous A and
	 * current B; with UNCHANGED, previous stays as it was.
	 */
	public void setProStatus(@NonNull MembershipLevel proStatus) {
		if (proState.isChanged()) {
			previousProStatus = this.proStatus;
		}
		this.proStatus = proStatus;
	}

	@NonNull
	public ProStateChange getProState() {
		return proState;
	}

	public void setProState(@NonNull ProStateChange proState) {
		this.proState = proState;
	}

	public boolean isShowSwipeToRefresh() {
		return showSwipeToRefresh;
	}

	public void setShowSwipeToRefresh(boolean showSwipeToRefresh) {
		this.showSwipeToRefresh = showSwipeToRefresh;
	}

	public void setRoomBrowserCategory(int category) {
		roomBrowserCategory = category;
	}

	public int getRoomBrowserCategory() {
		return roomBrowserCategory;
	}

	public boolean isEditProfileOfferDisplayed() {
		return editProfileOfferDisplayed;
	}

	public void setEditProfileOfferDisplayed(boolean value) {
		editProfileOfferDisplayed = value;
	}

	/**
	 * A stored count of 0 or 2 both show the tips; only 1 hides them.
	 */
	public boolean shouldShowRoomTips() {
		return readRoomTipsCount != 1;
	}

	public void markRoomTipsShown() {
		readRoomTipsCount = 1;
	}

	@NonNull
	public UserListCategory getLastRoomListTab() {
		return lastRoomListTab;
	}

	public void setLastRoomListTab(@NonNull UserListCategory tab) {
		lastRoomListTab = tab;
	}

	@NonNull
	public SortOrder getRoomListSortType() {
		return roomListSortType;
	}

	public void setRoomListSortType(@NonNull SortOrder sort) {
		roomListSortType = sort;
	}

	public boolean hasIntercomMessages() {
		return hasIntercomMessages;
	}

	public void setHasIntercomMessages(boolean hasMessages) {
		hasIntercomMessages = hasMessages;
	}

}
