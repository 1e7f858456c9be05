/*
 * Sends Google Analytics screen views and events for the app's screens, room, conversation,
 * sticker, profile and store actions through one Tracker configured from an XML resource.
 * initialize(Context) must run once before getInstance(), which otherwise throws. Every public
 * track method funnels into trackScreen or one of the private send helpers, which build a
 * HitBuilders hit from a fixed category and action and, for most events, a label. Campaign
 * parameters set through setCampaignParams are attached only to the next screen-view hit and then
 * cleared, so event hits never consume them.
 */
package com.fenrera.solmeria.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.camfrogstore.subscription.SubscriptionPlan;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.AliasChangeError;
import com.fenrera.solmeria.common.struct.BuyStickerResult;
import com.fenrera.solmeria.common.struct.GiveGiftResult;
import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {

	/**
	 * Result codes checked by trackChangeDisplayNameResult before any enum lookup: 0x7F (127) maps
	 * to "OK" and 0xFF (255) to "Cancel", so these two values are never read as
	 * AliasChangeError.Reason ordinals.
	 */
	public final static int RESULT_OK = 0x7F;
	public final static int RESULT_CANCEL = 0xFF;

	/**
	 * Single tracker shared by every hit this class sends.
	 */
	private final Tracker tracker;
	/**
	 * Created by initialize; stays null until then, which is why getInstance throws before
	 * initialization.
	 */
	private static AnalyticsTracker instance = null;

	/**
	 * Campaign query string for the next screen view; the constructor replaces the initial empty
	 * string with null, and trackScreen resets it to null after each use.
	 */
	@Nullable
	private String campaignParams = "";

	private AnalyticsTracker(@NonNull Context context) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		// Tracker settings come from the google_analytics_tracker XML resource, and advertising ID
		// collection is switched on for hits sent through it.
		tracker = analytics.newTracker(R.xml.google_analytics_tracker);
		tracker.enableAdvertisingIdCollection(true);

		resetCampaignParams();
	}

	/**
	 * Throws RuntimeException if initialize has not run, so code that may execute before
	 * application setup must not call this.
	 */
	public static AnalyticsTracker getInstance() {
		if (instance == null) {
			throw new RuntimeException("Analytics has to be initialized first!");
		}
		return instance;
	}

	/**
	 * Later calls are ignored, so only the first call's Context is used to build the tracker.
	 */
	public static void initialize(@NonNull Context context) {
		if (instance == null) {
			instance = new AnalyticsTracker(context);
		}
	}

	/**
	 * Kept until the next trackScreen call; events sent in between neither carry nor clear it.
	 */
	public void setCampaignParams(@Nullable String campaignParams) {
		this.campaignParams = campaignParams;
	}

	private void resetCampaignParams() {
		setCampaignParams(null);
	}

	/**
	 * The screen name stays set on the tracker after this hit, and campaign params are cleared
	 * right after sending so a later screen view does not repeat the same campaign attribution.
	 */
	private void trackScreen(@NonNull String name) {
		tracker.setScreenName(name);
		tracker.send(
				new HitBuilders.ScreenViewBuilder()
						.setCampaignParamsFromUrl(campaignParams)
						.build()
		);

		resetCampaignParams();
	}

	/**
	 * Event with category and action only, no label or value.
	 */
	private void sendEvent(@NonNull String category, @NonNull String action) {
		tracker.send(new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.build()
		);
	}

	private void sendCategorizedEvent(@NonNull String category, @NonNull String action, @NonNull String label) {
		tracker.send(new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.setLabel(label)
						.build()
		);
	}

	/**
	 * Same as sendCategorizedEvent plus a numeric event value.
	 */
	private void sendEventWithValue(@NonNull String category, @NonNull String action, @NonNull String label, long value) {
		tracker.send(new HitBuilders.EventBuilder()
						.setCategory(category)
						.setAction(action)
						.setLabel(label)
						.setValue(value)
						.build()
		);
	}

	/**
	 * name is the action and prop2 the label under category "Tech Proc L"; the two methods below
	 * use category "Tech Proc Z" with action "1" or "2" and no label.
	 */
	public void trackTechProc(@NonNull String name, @NonNull String prop2) {
		sendCategorizedEvent("Tech Proc L", name, prop2);
	}

	public void trackTechProcOne() {
		sendEvent("Tech Proc Z", "1");
	}

	public void trackTechProcTwo() {
		sendEvent("Tech Proc Z", "2");
	}

	/**
	 * Each screen method sends a screen view with a fixed name; editing a name string changes
	 * which screen later hits are reported under.
	 */
	public void trackLoginScreen() {
		trackScreen("Login");
	}

	public void trackRegisterScreen() {
		trackScreen("Register");
	}

	public void trackRoomListScreen() {
		trackScreen("Room List");
	}

	public void trackConversationListScreen() {
		trackScreen("Conversation List");
	}

	public void trackContactListScreen() {
		trackScreen("Contact List");
	}

	public void trackProfileScreen() {
		trackScreen("Profile");
	}

	public void trackConversationScreen() {
		trackScreen("Conversation");
	}

	public void trackRoomScreen() {
		trackScreen("Room");
	}

	public void trackRoomUserListScreen() {
		trackScreen("Room User List");
	}

	public void trackRoomFullscreenScreen() {
		trackScreen("Room Fullscreen");
	}

	public void trackConversationFullscreenScreen() {
		trackScreen("Conversation Fullscreen");
	}

	public void trackCoinsListScreen() {
		trackScreen("Coins List Pack");
	}

	public void trackUpgradeScreen() {
		trackScreen("Upgrade Solmeria. Choose");
	}

	public void trackChangeDisplayNameScreen() {
		trackScreen("Change Display Name");
	}

	public void trackUserProfileScreen() {
		trackScreen("User Profile");
	}

	public void trackRegisterVerifyFields() {
		sendEvent("Register", "Verify Fields");
	}

	public void trackAccountCreateAttempt() {
		sendEvent("Register", "Account create attempt");
	}

	public void trackAccountCreated() {
		sendEvent("Register", "Account created");
	}

	/**
	 * cause becomes the event label unchanged.
	 */
	public void trackAccountCreationFailed(String cause) {
		sendCategorizedEvent("Register", "Account creation failed", cause);
	}


	public void trackLoginAttempt() {
		sendEvent("Login", "Login attempt");
	}

	public void trackForgotPassword() {
		sendEvent("Login", "Forgot password");
	}

	/**
	 * All room joins share category "Room" and action "Room join"; the join source is the label,
	 * e.g. trackRoomJoinFromPreview sends label "Room preview".
	 */
	private void sendRoomJoin(@NonNull String action) {
		sendCategorizedEvent("Room", "Room join", action);
	}

	public void trackRoomJoinFromBrowser() {
		sendRoomJoin("Room browser");
	}

	public void trackRoomJoinFromContactList() {
		sendRoomJoin("Contact List");
	}

	public void trackRoomJoinFromExternalIntent() {
		sendRoomJoin("External intent");
	}

	public void trackRoomJoinFromExternalUri() {
		sendRoomJoin("External URI");
	}

	public void trackRoomJoinFromPreview() {
		sendRoomJoin("Room preview");
	}

	public void trackRoomJoinFromNavigationDrawer() {
		sendRoomJoin("Navigation drawer");
	}

	/**
	 * The chosen category is the label under action "Category selected".
	 */
	public void trackRoomCategorySelected(@NonNull String category) {
		sendCategorizedEvent("Room List", "Category selected", category);
	}

	public void trackFullscreenOpened() {
		// Label is the length of the getRoomStates() array as a decimal string, e.g. three room
		// states give "3"; SessionManager and its service facade must already be set up.
		String rotation = String.valueOf(SessionManager.getInstance().getServiceFacade().getRoomStates().length);
		sendCategorizedEvent("Room", "Fullscreen opened", rotation);
	}

	public void trackCameraPause(boolean cameraIsOn) {
		// true gives label "pause", false gives "unpause".
		String state = cameraIsOn ? "pause" : "unpause";
		sendCategorizedEvent("Room", "Camera Pause", state);
	}

	public void trackCameraSwitch(@NonNull String cameraName) {
		sendCategorizedEvent("Room", "Camera switch", cameraName);
	}

	public void trackTalkPressed() {
		sendEvent("Room", "Talk pressed");
	}

	public void trackTextSent() {
		sendEvent("Room", "Text sent");
	}

	/**
	 * Sends two events labelled with the same sticker ID, one under "Room" and one under
	 * "Stickers", so both categories count the send.
	 */
	public void trackStickerSentInRoom(long stickerId) {
		sendCategorizedEvent("Room", "Sticker sent", String.valueOf(stickerId));
		sendCategorizedEvent("Stickers", "Sent in a room", String.valueOf(stickerId));
	}

	public void trackUserSelectedInList(boolean hasCamera) {
		// Label is "WithCamera Yes" or "WithCamera No".
		String params = "WithCamera";
		if (hasCamera) {
			params += " Yes";
		} else {
			params += " " + "No";
		}
		sendCategorizedEvent("Room", "User selected in user list", params);
	}

	public void trackLongPressUserInList() {
		sendEvent("Room", "Long press on user in user list");
	}

	public void trackSelfieOpened(int count) {
		sendCategorizedEvent("Room", "Selfie opened", String.valueOf(count));
	}

	public void trackSelfieShareAttempt() {
		sendEvent("Room", "Selfie Share attempt");
	}

	public void trackSelfieShareFacebook() {
		sendEvent("Room", "Selfie Share via Facebook");
	}

	public void trackTop20Clicked() {
		sendEvent("Room", "Top 20 clicked");
	}

	public void trackTop20ExtremeClicked() {
		sendEvent("Room", "Top 20 Get Solmeria Extreme Clicked");
	}

	public void trackTop20UserSelected() {
		sendEvent("Room", "Top 20 user selected");
	}

	public void trackSubscriptionExpiredUpgrade() {
		sendCategorizedEvent("Subscriptions", "Expired dialog", "Upgrade");
	}

	public void trackSubscriptionExpiredCancel() {
		sendCategorizedEvent("Subscriptions", "Expired dialog", "Cancel");
	}

	/**
	 * A null plan is reported with label "unknown" instead of a plan name; trackSubscriptionBought
	 * does the same.
	 */
	public void trackSubscriptionSelected(@Nullable SubscriptionPlan plan) {
		String category = plan != null ? plan.getName() : "unknown";
		sendCategorizedEvent("Subscriptions", "Selected", category);
	}

	public void trackSubscriptionRedirect(@NonNull String platform) {
		sendCategorizedEvent("Subscriptions", "Redirected to web", platform);
	}

	public void trackSubscriptionBought(@Nullable SubscriptionPlan plan) {
		String category = plan != null ? plan.getName() : "unknown";
		sendCategorizedEvent("Subscriptions", "Bought", category);
	}

	/**
	 * Mirrors trackStickerSentInRoom with "Conversation" as the first category.
	 */
	public void trackStickerSentInConversation(long stickerId) {
		sendCategorizedEvent("Conversation", "Sticker sent", String.valueOf(stickerId));
		sendCategorizedEvent("Stickers", "Sent in conversation", String.valueOf(stickerId));
	}

	public void trackCallInitiated() {
		sendEvent("Conversation", "Call is initiated");
	}

	public void trackCallFinished() {
		sendEvent("Conversation", "Call is finished");
	}

	public void trackTypingToggled() {
		sendEvent("Conversation", "Typing toggled");
	}

	public void trackMessageSent() {
		sendEvent("Conversation", "Message sent");
	}

	public void trackPrivacyBreakOffer() {
		sendEvent("Conversation", "Privacy break offer");
	}

	public void trackPrivacyBreakRequest(@Nullable UserProfile profile) {
		// Label is "teen" only when profile is non-null and hasPremium() returns true; a null
		// profile gives "not teen".
		String category = profile != null && profile.hasPremium() ? "teen" : "not teen";
		sendCategorizedEvent("Conversation", "Privacy break request", category);
	}

	public void trackContactSelected() {
		sendEvent("Contact List", "User is selected");
	}

	public void trackAddToBlockList() {
		sendEvent("Contact List", "Add user to block list");
	}

	public void trackAddToVisibleList() {
		sendEvent("Contact List", "Add user to visible list");
	}

	/**
	 * The count is sent as a decimal-string label; trackStickerSetNotFound does the same with the
	 * sticker ID.
	 */
	public void trackStickerSetCount(int count) {
		sendCategorizedEvent("Stickers", "Number of sets", String.valueOf(count));
	}

	public void trackStickerSetNotFound(int stickerId) {
		sendCategorizedEvent("Stickers", "StickerSet not found", String.valueOf(stickerId));
	}

	public void trackBuyMoreStickers() {
		sendEvent("Stickers", "Buy more clicked");
	}

	public void trackStickerKeyboardOpened(@NonNull String chatType) {
		sendCategorizedEvent("Stickers", "Keyboard opened", chatType);
	}

	public void trackChangeDisplayNameClicked() {
		sendEvent("Profile", "Change display name clicked");
	}

	/**
	 * RESULT_CANCEL and RESULT_OK are tested first; any other code is used as an ordinal into
	 * AliasChangeError.Reason.values() to pick a label.
	 */
	public void trackChangeDisplayNameResult(int resultCode) {
		String reason = "unknown";
		if (resultCode == RESULT_CANCEL) {
			reason = "Cancel";
		} else if (resultCode == RESULT_OK) {
			reason = "OK";
		} else {
			try {
				// A negative code or one at or past the number of constants throws
				// ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, which
				// is caught below so the label stays "unknown".
				AliasChangeError.Reason errorId = AliasChangeError.Reason.values()[resultCode];
				switch (errorId) {
					case TOO_EARLY:
						reason = "Too early";
						break;
					case NICK_BUSY:
						reason = "Nick is busy";
						break;
					case BAD_WORDS:
						reason = "Bad words";
						break;
					case UNAVAILABLE_SYMBOLS:
						reason = "Invalid characters";
						break;
					case UNKNOWN:
						reason = "Server error";
						break;
					// Constants not listed above also keep the label "unknown".
					default:
						break;
				}
			} catch (IndexOutOfBoundsException ignored) {
			}
		}
		sendCategorizedEvent("Profile", "Change display name result", reason);
	}

	/**
	 * Label is the value's toString(); the MembershipLevel overload below reports under the same
	 * category and action.
	 */
	public void trackBuyProClicked(@NonNull Contact.Premium premium) {
		sendCategorizedEvent("Profile", "Buy pro clicked", premium.toString());
	}

	public void trackBuyProClicked(@NonNull MembershipLevel level) {
		sendCategorizedEvent("Profile", "Buy pro clicked", level.toString());
	}

	public void trackStoreScreen() {
		trackScreen("Solmeria Store");
	}

	public void trackStoreGiftScreen() {
		trackScreen("Solmeria Store Detail Gift Fragment");
	}

	public void trackStoreStickerScreen() {
		trackScreen("Solmeria Store Detail Sticker Fragment");
	}

	/**
	 * Label joins the result code and product name, e.g. a code printing as OK and a product named
	 * Rose give "Result: OK Name:Rose"; a null product gives the name "unknown".
	 */
	public void trackGiftBought(@NonNull GiveGiftResult status, @Nullable Product product) {
		String name = product != null ? product.getName() : "unknown";
		final String message = "Result: " + status.getCode().toString() + " Name:" + name;
		sendCategorizedEvent("Solmeria Store", "Bought gift", message);
	}

	/**
	 * Same label format as trackGiftBought, using the shop item's name.
	 */
	public void trackStickerBought(@NonNull BuyStickerResult status, @Nullable ShopItem item) {
		String name = item != null ? item.getName() : "unknown";
		final String message = "Result: " + status.getCode().toString() + " Name:" + name;
		sendCategorizedEvent("Solmeria Store", "Bought sticker", message);
	}
}
