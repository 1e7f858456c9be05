/*
 * Drives the room screen of the rooms tab: it joins or leaves a chat room, shows the chat log, the
 * member count in the title, push-to-talk controls and the incoming and outgoing video panes. The
 * server singleton reports connection, media, user and chat changes through the listener
 * interfaces. Each callback posts its work to the UI thread and ignores events while the panel is
 * hidden. onShow builds the layout and then initRoomSession registers the listeners and replays
 * the current connection status. Status 1 may call joinRoom, and status 4 brings up the joined UI.
 * onHide saves the video pause state, unregisters the listeners and stops the camera. The
 * ready/active flags that decide whether to rejoin live in the cached RoomSession, so they are
 * shared by every RoomFace instance.
 */
package com.fenrera.solmeria.app.pages.room;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentavik.lib.conveniencelayer.RentavikBaseAd;
import com.rentavik.lib.conveniencelayer.RentavikInterstitial;
import com.rentavik.lib.conveniencelayer.events.AdCacheEvent;
import com.rentavik.lib.conveniencelayer.events.AdClickEvent;
import com.rentavik.lib.conveniencelayer.events.AdDismissFullscreenEvent;
import com.rentavik.lib.conveniencelayer.events.AdFailEvent;
import com.rentavik.lib.conveniencelayer.events.AdHideEvent;
import com.rentavik.lib.conveniencelayer.events.AdPresentFullscreenEvent;
import com.rentavik.lib.conveniencelayer.events.AdShowEvent;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.ServerManager;
import com.fenrera.solmeria.app.actions.ActionBase;
import com.fenrera.solmeria.app.actions.BuyGiftAction;
import com.fenrera.solmeria.app.actions.IAction;
import com.fenrera.solmeria.app.helpers.CameraSupport;
import com.fenrera.solmeria.app.helpers.InputValidator;
import com.fenrera.solmeria.app.helpers.VideoControlListener;
import com.fenrera.solmeria.app.helpers.VideoTouchListener;
import com.fenrera.solmeria.app.listeners.ChatMessageListener;
import com.fenrera.solmeria.app.listeners.ConnectionStatusListener;
import com.fenrera.solmeria.app.listeners.RoomMediaListener;
import com.fenrera.solmeria.app.listeners.RoomUserListener;
import com.fenrera.solmeria.app.pages.BaseActivity;
import com.fenrera.solmeria.app.pages.main.MainPage;
import com.fenrera.solmeria.app.pages.video.PreviewLayout;
import com.fenrera.solmeria.app.session.CacheManager;
import com.fenrera.solmeria.app.session.CameraManager;
import com.fenrera.solmeria.app.session.RoomSession;
import com.fenrera.solmeria.app.settings.AdManager;
import com.fenrera.solmeria.app.settings.FeatureFlags;
import com.fenrera.solmeria.engine.data.ChatEntry;
import com.fenrera.solmeria.engine.data.ConnectionState;
import com.fenrera.solmeria.engine.data.RoomUser;
import com.fenrera.solmeria.engine.data.VideoState;
import com.fenrera.solmeria.engine.data.VideoStatus;
import com.fenrera.solmeria.engine.events.RoomMediaEvent;
import com.fenrera.solmeria.render.VideoRenderer;
import com.fenrera.solmeria.util.StringUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Panel for one named room; it is registered as a server listener only between initRoomSession and
 * onHide or closeRoom.
 */
public class RoomFace extends RoomPanel implements ConnectionStatusListener, RoomMediaListener, ChatMessageListener,
		RoomUserListener, VideoControlListener {

	public static final String TAG = "CFApp:PG:RoomFace";

	/**
	 * Used as the joinRoom argument, as the base of the title and as the target in the room menu
	 * and users-list intent.
	 */
	private String roomName; // room name

	/**
	 * Created once per instance and kept across onShow/onHide; reloadChatLog empties it and
	 * refills it from the server log.
	 */
	private ChatLogAdapter chatAdapter;

	/**
	 * Being a set, a name reported as joining twice is counted once; its size is the number shown
	 * in the title.
	 */
	private Set<String> userNames;
	
	private AdManager settings = AdManager.getInstance();
	
	/**
	 * True between talk-started and talk-ended media events; startTalking reads it to choose stop
	 * or start, and any connection status other than 4 clears it.
	 */
	private boolean talkActive = false;

	/**
	 * Remembers whether the eyes animation was started, so setEyesAnimation can skip repeated
	 * start or stop requests.
	 */
	private boolean eyesAnimating = false;

	/**
	 * Looked up in onShow; onHide releases it and sets it to null only when video is enabled.
	 */
	private PreviewLayout outgoingPreview = null;
	
	/**
	 * Replaced with a new instance each time onShow builds the layout.
	 */
	private RentavikInterstitial interstitialAd;

	/**
	 * The superclass constructor runs first, so the page is available to the chat adapter below.
	 */
	RoomFace(RoomsTabPage roomPage, String roomName) {
		super(roomPage);

		// Switching rooms leaves the current server room and resets the shared session. For
		// example, if the server is in "lobby" and this face is built for "music", it leaves
		// "lobby". A null name keeps whatever room the server is in.
		if (roomName != null && !roomName.equals(ServerManager.getInstance().getRoomName())) {
			ServerManager.getInstance().leaveRoom();
			getSession().reset();
		}

		this.roomName = roomName;
		this.chatAdapter = new ChatLogAdapter(page);
		// Creates the user set on first use.
		this.resetUsers();
	}

	/**
	 * The layout is built only when the panel is not already visible; a repeat call while visible
	 * just sets the volume stream again.
	 */
	@Override
	void onShow() {
		
		FlurryAgent.logEvent("Room - Opened");
		
		if (!isVisible()) {
			interstitialAd = new RentavikInterstitial(page, "YOUR_RENTAVIK_ZONE_ID", "RoomInterstitial", false);
			interstitialAd.addRentavikListener(adListener);
			
			// The flag is cleared after one attempt, so later shows skip this block until
			// something sets it again.
			if (settings.showInterstitial) {
                if (AdManager.getInstance().canShowInterstitial())
                	interstitialAd.showAd();
                
                AdManager.getInstance().onInterstitialShown();
                settings.showInterstitial = false;
			}
			
			// Replaces the whole view tree, so every findViewById below must come after this call.
			page.setContentView(R.layout.room_face);
			page.setTabBarVisible(false);

			// The new layout starts with the idle talk UI, so any old talking state is dropped.
			talkActive = false;
			((ListView) page.findViewById(R.id.room_chat_log_list)).setAdapter(chatAdapter);
			
			EditText roomInputMessageField = (EditText) page.findViewById(R.id.room_input_message_field);
			// Lets the keyboard's Send key submit the message through the same action as the send
			// button.
			roomInputMessageField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Send the message on the IME send action
					if (actionId == EditorInfo.IME_ACTION_SEND) {
						new OnSendButtonClickedAction().perform(page, null);
						return true;
					}
					return false;
				}
			});

			Button talkButton = (Button) page.findViewById(R.id.audio_talk_btn);
			// Only ACTION_DOWN is handled, and each press toggles talking on or off; returning
			// false leaves the button's normal touch handling in place.
			talkButton.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startTalking();
						break;
					}

					return false;
				}
			});

			// Shows the connecting dialog and processes the current status, which may start the
			// join.
			initRoomSession();

			FeatureFlags flags = FeatureFlags.getInstance();
			// When enabled, a key listener also sends on Enter, on top of the IME send action.
			if (flags.isSendOnEnterEnabled()) {
				roomInputMessageField.setOnKeyListener(InputValidator.createKeyListener(page, null, new OnSendButtonClickedAction()));
			}
			
			// onUsersJoined ignores calls while isVisible() is false, so this flag is raised
			// before refreshRoomUsers fills the user set.
			visible = true;

			this.refreshRoomUsers();
			this.updateRoomTitle();
			
			outgoingPreview = (PreviewLayout) page.findViewById(R.id.room_outgoing_video_view);
		}
		
		// Volume keys adjust the music stream while the room is shown; onHide restores the
		// default.
		page.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	void onHide() {
		// Teardown runs only if onShow built the panel; the volume stream and ad listener lines
		// below run either way.
		if (isVisible()) {
			// Ends an ongoing push-to-talk so the server does not keep transmitting after the
			// panel is hidden.
			if (talkActive) {
				ServerManager.getInstance().stopTalking();
			}
			
			if(ServerManager.getInstance().isVideoEnabled()) {
				RoomSession session = getSession();
				VideoState state = ServerManager.getInstance().getVideoState();
				// The current pause state is saved in the session, and status 4 in
				// processConnectionStatus restores it with setVideoPaused.
				if(state!=null){
					session.setVideoPaused(state.isPaused());
				}
				
				// Pauses outgoing video while hidden, after the real state has been saved above.
				ServerManager.getInstance().setVideoPaused(true);
				this.showVideoPane(false);
				
				if (outgoingPreview != null) {
					outgoingPreview.release();
					outgoingPreview = null;
				}			
			}		
			
			talkActive = false;
			visible = false;

			// After this the server no longer calls this panel, so events that arrive while it is
			// hidden are not delivered.
			unregisterListeners(this);
			
			CameraManager.getInstance().stop();
		}
		
		page.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
		// Detaches the listener that onShow attached to the current interstitial.
		interstitialAd.removeRentavikListener(adListener);
	}

	/**
	 * Back closes the room and reports the key as handled.
	 */
	@Override
	boolean onBackPressed() {
		closeRoom();
		
		return true;
	}
	
	/**
	 * Reads the user count from the cache's user list and passes it to the page's category
	 * display.
	 */
	public void refreshUserCount() {
		final int userCount = CacheManager.getInstance().getCache().getUserList().getCount();
		
		page.showCategory(userCount);
	}

	/**
	 * Clicks are ignored once the activity is finishing; otherwise the view id selects an action
	 * in controlActions.
	 */
	@Override
	public void onControlClicked(View view) {
		if (page.isFinishing())
			return;

		final int id = view.getId();
		controlActions.perform(id);
	}

	@Override
	void onPause() {
	}

	/**
	 * The order matters: the dialog is shown first so that processConnectionStatus can dismiss it
	 * (statuses 3 and 4, or 1 when not rejoining) or leave it up (status 2). Listeners are
	 * registered before the status is read, so a change made after that read still arrives as a
	 * callback.
	 */
	private void initRoomSession() {
		final RoomFace face = this;
		page.runOnUiThread(new Runnable() {
			public void run() {
				showConnectingDialog();
				reloadChatLog();
				registerListeners(face);
				ConnectionState state = ServerManager.getInstance().getConnectionState();
				processConnectionStatus(state.getStatus());
			}

		});
	}

	/**
	 * Listeners are removed before leaveRoom, so this panel does not react to the resulting status
	 * change. With ready true and active false, the next status 1 processed will call joinRoom
	 * again.
	 */
	private void closeRoom() {
		final RoomFace face = this;
		page.runOnUiThread(new Runnable() {
			public void run() {
				getSession().setReady(true);
				unregisterListeners(face);
				ServerManager.getInstance().leaveRoom();
				RoomSession session = getSession();
				
				session.setActive(false);
				refreshUserCount();
			}
		});
	}

	private static void registerListeners(RoomFace face) {
		ServerManager.getInstance().addConnectionListener((ConnectionStatusListener) face);
		ServerManager.getInstance().addMediaListener((RoomMediaListener) face);
		ServerManager.getInstance().addUserListener((RoomUserListener) face);
		ServerManager.getInstance().addChatListener((ChatMessageListener) face);
	}

	private static void unregisterListeners(RoomFace face) {
		ServerManager.getInstance().removeMediaListener((RoomMediaListener) face);
		ServerManager.getInstance().removeConnectionListener((ConnectionStatusListener) face);
		ServerManager.getInstance().removeUserListener((RoomUserListener) face);
		ServerManager.getInstance().removeChatListener((ChatMessageListener) face);
	}

	/**
	 * Callbacks may come from a non-UI thread, so status handling is posted to the UI thread.
	 */
	@Override
	public void onConnectionState(final ConnectionState state) {
		if (isVisible()) {
			page.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processConnectionStatus(state.getStatus());
				}
			});
		}
	}

	/**
	 * Does nothing if the current layout has no video pane. Showing it sets up the renderer and
	 * touch listener. The switch button is INVISIBLE rather than GONE with one camera, so it keeps
	 * its space in the layout. Hiding releases the renderer and removes the touch listener.
	 */
	private void showVideoPane(final boolean display) {
		final View bottom_room_pane = page.findViewById(R.id.room_video_pane);

		if (bottom_room_pane != null) {
			if (display) {
				bottom_room_pane.setVisibility(View.VISIBLE);

				page.initVideoView();
				VideoTouchListener touchListener = new VideoTouchListener(this);

				final View videoPane = page.findViewById(R.id.layout_room_incoming_video_view);
				videoPane.setOnTouchListener(touchListener);

				final View switchButton = page.findViewById(R.id.room_switch_video_btn);
				if (CameraSupport.getInstance().getCameraCount() > 1) {
					switchButton.setVisibility(View.VISIBLE);
				} else {
					switchButton.setVisibility(View.INVISIBLE);
				}
			} else {
				bottom_room_pane.setVisibility(View.GONE);

				page.releaseVideoView();

				page.findViewById(R.id.layout_room_incoming_video_view).setOnTouchListener(null);
			}
		}
	}

	/**
	 * Dropped while hidden; otherwise the event type picks one UI update on the UI thread, and
	 * types without a case are ignored.
	 */
	@Override
	public void onRoomMediaEvent(final RoomMediaEvent event) {
		if (!isVisible())
			return;

		Log.i(TAG, "onRoomMediaEvent " + event);
		page.runOnUiThread(new Runnable() {
			public void run() {

				switch (event.getType()) {
				case 1:
					RoomUi.setCapturing(page, true);
					showVideoPane(true);
					final VideoState videoState = event.getVideoState();
					updatePauseState(videoState);
					break;
				case 2:
					RoomUi.setCapturing(page, false);
					showVideoPane(false);
					break;
				case 3:
					RoomUi.setVideoWarning(page, true);
					break;
				case 4:
					RoomUi.setVideoWarning(page, false);
					break;
				case 5:
					RoomUi.showAudioState(page, event.getState());
					break;
				case 6:
					RoomUi.showAudioQuality(page, event.getText());
					break;
				// Type 9 shows talk-ended, clears talkActive, then falls into type 7's idle UI and
				// counted title.
				case 9:
					RoomUi.showTalkEnded(page);
					talkActive = false;
					// falls through
				case 7:
					RoomUi.showTalkIdle(page);
					setRoomTitle(true);
					break;
				case 8:
					RoomUi.showTalking(page);
					talkActive = true;
					break;
				case 12:
					final VideoState state = event.getVideoState();
					updatePauseState(state);
					break;
				case 13:
					final String uname = event.getText();
					final VideoStatus status = event.getVideoStatus();
					RoomSession s = getSession();
					// Stores which user's video is shown, so the close-video action knows whom to
					// close.
					s.setVideoUser(uname);
					s.setVideoStatus(status);
					updateVideoStatus(status);
					break;
				case 16:
					RoomUi.showDecodingStats(page, event.getStats());
					break;
				case 17:
					RoomUi.showDisplayStats(page, event.getStats());
					break;
				case 18:
					// Each frame stops the eyes animation; the eyesAnimating guard makes this
					// cheap after the first frame.
					setEyesAnimation(false);
					final VideoRenderer videoView = page.getVideoView();
					// The renderer is null once showVideoPane(false) has released it.
					if (videoView != null) {
						videoView.drawFrame(event.getFrameData(), event.getFrameWidth(), event.getFrameHeight());
					}
					break;
				case 19:
					updateVideoStatus(null);
					break;
				}
			}
		});
	}

	/**
	 * A null state leaves the views untouched. When paused, the paused sign is shown and the
	 * button gets the play icon; otherwise the sign is hidden and the button gets the pause icon.
	 * Views missing from the layout are skipped.
	 */
	private void updatePauseState(final VideoState state) {
		if (state != null) {
			final boolean isPaused = state.isPaused();
			final View pausedSign = page.findViewById(R.id.room_outgoing_video_paused_sign);
			final ImageButton pauseBtn = (ImageButton) page.findViewById(R.id.room_pause_video_btn);

			if (isPaused) {
				if (pausedSign != null) {
					pausedSign.setVisibility(View.VISIBLE);
				}
				if (pauseBtn != null) {
					pauseBtn.setImageResource(R.drawable.vr_play);
				}
			} else {
				if (pausedSign != null) {
					pausedSign.setVisibility(View.GONE);
				}
				if (pauseBtn != null) {
					pauseBtn.setImageResource(R.drawable.vr_pause);
				}
			}
		}
	}

	/**
	 * Turns a status code into three flags and an optional error text, then updates the
	 * incoming-video views. Null means no video: show the click and swipe hints. Codes 0, 1 and 3
	 * animate. Codes 2, 4 and 7 set an error text. Code 5 depends on isPaused. Any other code
	 * leaves every flag false, so the video view is shown with no sign and no animation.
	 */
	private void updateVideoStatus(final VideoStatus status) {
		// eye animation params
		boolean showAnimation = false;
		boolean showPaused = false;
		boolean showVideoOff = false;
		String errorMessage = null;

		if (status == null) {
			showVideoOff = true;
		} else {
			final int videoStatus = status.getCode();
			switch (videoStatus) {
			case 0:
				showAnimation = true;
				break;
			case 1:
				showAnimation = true;
				break;
			case 2:
				final String v = status.getDetails();
				final String msg_error_format = page.getResources().getString(R.string.err_room_video_format);
				// The status details are inserted into the localized format string.
				errorMessage = String.format(msg_error_format, v);
				break;
			case 3:
				showAnimation = true;
				break;
			case 4:
				errorMessage = page.getResources().getString(R.string.err_room_video_load);
				break;
			case 5:
				// For example, a paused status shows the paused sign with no animation, and an
				// unpaused one animates with no sign.
				showPaused = status.isPaused();
				showAnimation = !showPaused;
				break;
			case 7:
				final String m = status.getDetails();
				final String msg_error_general = page.getResources().getString(R.string.err_room_video_general);
				errorMessage = String.format(msg_error_general, m);
				break;
			}
		}

		// find views
		View close_btn = page.findViewById(R.id.room_close_video_btn);

		View vr_video_paused_sign = page.findViewById(R.id.vr_incoming_video_paused_sign);
		View vr_video_off_info_click_txt = page.findViewById(R.id.vr_incoming_video_click_txt);
		View vr_video_off_info_swipe_txt = page.findViewById(R.id.vr_incoming_video_swipe_txt);
		View vr_video_off_info_swipe_video = page.findViewById(R.id.vr_swipe_video);
		TextView vr_video_error_txt = (TextView) page.findViewById(R.id.vr_incoming_video_error_txt);

		SurfaceView roomVideoView = (SurfaceView) page.findViewById(R.id.room_incoming_video_view);

		// show correct view
		if (showVideoOff) {
			if (close_btn != null) {
				close_btn.setVisibility(View.GONE);
			}

			if (vr_video_paused_sign != null) {
				vr_video_paused_sign.setVisibility(View.GONE);
			}

			if (vr_video_off_info_click_txt != null) {
				vr_video_off_info_click_txt.setVisibility(View.VISIBLE);
			}
			if (vr_video_off_info_swipe_txt != null) {
				vr_video_off_info_swipe_txt.setVisibility(View.VISIBLE);
			}
			if (vr_video_off_info_swipe_video != null) {
				vr_video_off_info_swipe_video.setVisibility(View.VISIBLE);
			}
			if (roomVideoView != null) {
				roomVideoView.setVisibility(View.GONE);
			}
			if (vr_video_error_txt != null) {
				vr_video_error_txt.setVisibility(View.GONE);
			}

		} else {
			if (close_btn != null) {
				close_btn.setVisibility(View.VISIBLE);
			}

			if (vr_video_off_info_click_txt != null) {
				vr_video_off_info_click_txt.setVisibility(View.GONE);
			}
			if (vr_video_off_info_swipe_txt != null) {
				vr_video_off_info_swipe_txt.setVisibility(View.GONE);
			}
			if (vr_video_off_info_swipe_video != null) {
				vr_video_off_info_swipe_video.setVisibility(View.GONE);
			}
			if (roomVideoView != null) {
				roomVideoView.setVisibility(View.VISIBLE);
			}

			// An error text takes the place of the paused sign, so at most one of them is visible.
			if (errorMessage == null) {
				if (vr_video_paused_sign != null) {
					vr_video_paused_sign.setVisibility(showPaused ? View.VISIBLE : View.GONE);
				}

				if (vr_video_error_txt != null) {
					vr_video_error_txt.setVisibility(View.GONE);
				}
			} else {
				if (vr_video_paused_sign != null) {
					vr_video_paused_sign.setVisibility(View.GONE);
				}

				if (vr_video_error_txt != null) {
					vr_video_error_txt.setText(errorMessage);
					vr_video_error_txt.setVisibility(View.VISIBLE);

				}
			}
		}

		// run/stop animation
		setEyesAnimation(showAnimation);
	}

	/**
	 * Also called directly from processConnectionStatus and refreshRoomUsers, with the server's
	 * current user list.
	 */
	@Override
	public void onUsersJoined(final RoomUser[] users) {

		if (!isVisible()) {
			return;
		}
		page.runOnUiThread(new Runnable() {
			public void run() {
				for (RoomUser user : users) {
					userNames.add(user.getName());
				}
				updateRoomTitle();
			}
		});
	}

	/**
	 * Names not in the set are ignored by remove.
	 */
	@Override
	public void onUsersLeft(final RoomUser[] users) {

		if (!isVisible()) {
			return;
		}
		page.runOnUiThread(new Runnable() {
			public void run() {
				for (RoomUser user : users) {
					userNames.remove(user.getName());
				}
				updateRoomTitle();
			}
		});
	}

	/**
	 * The first step starts or stops the camera; the switch then updates the UI. Status 4 starts
	 * the camera and refills the users; every other status stops the camera and clears talkActive.
	 * Statuses outside 1–4 do nothing more.
	 */
	private void processConnectionStatus(int status) {
		Log.w(TAG, "processConnectionStatus:" + status);
		CameraManager manager = CameraManager.getInstance();
		// start/stop camera
		if (status == 4) {
			manager.start();
			resetUsers();
			// showJoinedState below refreshes the users again; the set keeps the count correct.
			onUsersJoined(ServerManager.getInstance().getUsers());

			if (ServerManager.getInstance().isVideoEnabled()) {
				RoomUi.showVideoActive(page);
			}

		} else {
			talkActive = false;
			manager.stop();
		}

		// update UI
		switch (status) {
		case 1:
			reloadChatLog();
			// Rejoins only when ready is set and active is not, as closeRoom leaves it. Otherwise,
			// for example after being joined (ready and active both true), it shows the
			// disconnected state.
			if (isSessionReady() && !isSessionActive()) {
				showConnectingState();
				showConnectingDialog();
				ServerManager.getInstance().joinRoom(roomName);
			} else {
				dismissConnectingDialog();
				showDisconnectedState();
			}
			// Clearing ready stops a second status 1 from rejoining until closeRoom or status 4
			// sets it again.
			getSession().setReady(false);
			
			break;
		case 2:
			showConnectingDialog();
			break;
		case 3:
			dismissConnectingDialog();
			showFailedState();
			break;
		case 4:
			getSession().setReady(true);
			dismissConnectingDialog();
			showJoinedState();
			getSession().setActive(true);
			
			if (ServerManager.getInstance().isVideoEnabled()) {
				showVideoPane(true);
			} else {
				showVideoPane(false);
			}
			
			RoomSession session = getSession();
			// Restores the pause state that onHide saved in the session.
			ServerManager.getInstance().setVideoPaused(session.isVideoPaused());

			// Only the first reported video status is shown; an empty array shows the video-off
			// hints.
			VideoStatus videoStatus[] = ServerManager.getInstance().getVideoStatuses();
			if (videoStatus.length > 0) {
				updateVideoStatus(videoStatus[0]);
			} else {
				updateVideoStatus(null);
			}

			VideoState videoState = ServerManager.getInstance().getVideoState();
			updatePauseState(videoState);

			break;
		}
	}

	/**
	 * The adapter is notified after the entry is added, on the UI thread.
	 */
	@Override
	public void onChatMessage(final ChatEntry entry) {

		if (!isVisible()) {
			return;
		}

		page.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handleChatEntry(entry);
				chatAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Type 0 with a prompt adds a confirm/cancel row; without a prompt it adds an enter notice.
	 * Type 1 adds a leave notice and type 2 a message; other types add nothing. The caller must
	 * notify the adapter.
	 */
	public void handleChatEntry(final ChatEntry entry) {
		switch (entry.getType()) {
		case 0:
			final String toUser = InputValidator.formatUserName(entry.getText());

			if (entry.hasPrompt()) {
				showChatMenu(toUser);
			} else {
				chatAdapter.addEnterNotice(toUser);
			}
			break;
		case 1:
			final String fromUser = InputValidator.formatUserName(entry.getText());
			chatAdapter.addLeaveNotice(fromUser);
			break;
		case 2:
			chatAdapter.addMessage(entry.getSender(), entry.getText());
			break;
		default:
			break;
		}
	}

	public ChatLogAdapter getChatAdapter() {
		return chatAdapter;
	}

	/**
	 * Rebuilds the log from the server's full history, so nothing is shown twice. Selecting the
	 * position equal to the count scrolls to the end.
	 */
	private void reloadChatLog() {
		chatAdapter.clearEntries();
		ChatEntry[] entries = ServerManager.getInstance().getChatLog();
		for (ChatEntry entry : entries) {
			handleChatEntry(entry);
		}
		((ListView) page.findViewById(R.id.room_chat_log_list)).setSelection(chatAdapter.getCount());
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Confirming accepts the entry on the server; cancelling leaves the room through closeRoom.
	 */
	private void showChatMenu(final String username) {
		chatAdapter.addEntryPrompt(username, new ChatLogAdapter.ChatLogCallback() {
			@Override
			public void onConfirm() {
				ServerManager.getInstance().confirmEntry();
			}

			@Override
			public void onCancel() {
				closeRoom();
			}
		});
	}

	/**
	 * Static so the session flags can be read without an instance; they come from the shared
	 * cache.
	 */
	private static boolean isSessionActive() {
		return RoomFace.getSession().isActive();
	}

	private static boolean isSessionReady() {
		return RoomFace.getSession().isReady();
	}

	/**
	 * Connecting, disconnected and failed states all show the bare room name without a count.
	 */
	private void showConnectingState() {
		RoomUi.showConnecting((Activity) page);

		setRoomTitle(false);
	}

	private void showDisconnectedState() {
		RoomUi.showDisconnected((Activity) page);
		setRoomTitle(false);

	}

	private void showFailedState() {
		RoomUi.showFailed((Activity) page);

		setRoomTitle(false);
	}

	/**
	 * Refreshes users before setting the title so the count is current.
	 */
	private void showJoinedState() {
		RoomUi.showJoined(page);
		refreshRoomUsers();
		setRoomTitle(true);

	}

	// room users

	private void refreshRoomUsers() {
		// The set is refilled only in status 4, so outside a joined room it stays empty.
		resetUsers();

		ConnectionState state = ServerManager.getInstance().getConnectionState();
		if (state.getStatus() == 4) {
			onUsersJoined(ServerManager.getInstance().getUsers());
		}
	}

	// title

	private void updateRoomTitle() {
		// The count appears in the title only while status is 4.
		final int connectionState = ServerManager.getInstance().getConnectionState().getStatus();
		setRoomTitle(connectionState == 4);
	}

	/**
	 * With post true the title becomes, for example, "Lobby (3 users)" for three names in the set;
	 * otherwise it is just the room name. A layout without the title view is skipped.
	 */
	private void setRoomTitle(boolean post) {
		String title = roomName;
		if (post) {
			title = String.format("%s (%d users)", roomName, userNames.size());
		}

		TextView tv_room_name = (TextView) page.findViewById(R.id.room_name);
		if (tv_room_name != null) {
			tv_room_name.setText(title);
		}
	}

	// events handling

	private void startTalking() {
		FlurryAgent.logEvent("Room - Talk");
		
		// talkActive is changed only by media events, not here, so the UI follows the server's
		// confirmation.
		if (talkActive) {
			ServerManager.getInstance().stopTalking();
		} else {
			ServerManager.getInstance().startTalking();
		}
	}

	// connection progress dialog

	private void showConnectingDialog() {
		// Cancelling the progress dialog leaves the room.
		page.showProgressWithCancel(R.string.prg_connecting_room, new BaseActivity.ProgressCancelListener() {
			@Override
			public void onProgressCancelled(DialogInterface dialog) {
				closeRoom();
			}
		});
	}

	private void dismissConnectingDialog() {
		page.dismissProgress();
	}

	// roomsession

	private static RoomSession getSession() {
		// Every RoomFace and static action reads the same session object from the cache.
		return CacheManager.getInstance().getCache().getRoomSession();
	}

	// users tracking

	private void resetUsers() {
		// Created on first use and cleared in place afterwards.
		if (userNames == null) {
			userNames = new HashSet<String>();
		}
		userNames.clear();
	}
	
	// eyes animation controller
	
	private void setEyesAnimation(final boolean run) {
		// The guard flag skips repeat requests. The visibility check avoids restarting an
		// animation that is already visible, or stopping one that is already gone. The
		// placeholder's background must be an AnimationDrawable.
		if (run) {
			if (!eyesAnimating) {
				eyesAnimating = true;
				
				ImageView v = (ImageView) page.findViewById(R.id.vr_eyes_animation_placeholder);
				if (v.getVisibility() != View.VISIBLE) {
					AnimationDrawable frameAnimation = (AnimationDrawable) v.getBackground();
					
					v.setVisibility(View.VISIBLE);
					frameAnimation.start();
				}
			}
		} else {
			if (eyesAnimating) {
				eyesAnimating = false;
				
				ImageView v = (ImageView) page.findViewById(R.id.vr_eyes_animation_placeholder);
				if (v.getVisibility() != View.GONE) {
					AnimationDrawable frameAnimation = (AnimationDrawable) v.getBackground();
					
					v.setVisibility(View.GONE);
					frameAnimation.stop();
				}
			}
		}
	}

	// outgoing preview

	public void refreshPreview() {
		// No-op after onHide has released the preview.
		if (outgoingPreview != null) {
			outgoingPreview.refresh();
		}
	}

	// menu

	@Override
	protected ActionBase createActionMenu() {
		// The menu is given the room name as its target contact.
		final RoomMenu menu = new RoomMenu(page);
		menu.showContactMenu(this.roomName);
		return menu;
	}

	private class RoomMenu extends ActionBase {
		public static final String EXTRA_TARGET_CONTACT = "target-contact";

		public RoomMenu(BaseActivity page) {
			super(page, R.menu.room_face_menu);
		}

		public void showContactMenu(final String contactName) {
			final Bundle data = new Bundle();

			data.putString(EXTRA_TARGET_CONTACT, contactName);

			this.setData(data);
		}

		@Override
		protected void registerActions() {
			// The gift item opens BuyGiftAction with the bundle set by showContactMenu.
			register(R.id.send_gift_item, BuyGiftAction.class);
		}
	}

	// actions

	public static final class OnSendButtonClickedAction implements IAction {
		/**
		 * The current RoomFace is found through the tab page's cacheSession. Text that fails the
		 * blank check is not sent and stays in the field. Otherwise it is sent and the field is
		 * cleared. The button, IME Send and Enter key all come here.
		 */
		@Override
		public boolean perform(BaseActivity activity, Bundle data) throws ActionException {
			final RoomsTabPage roomsActivity = (RoomsTabPage) activity;
			final RoomFace roomFace = (RoomFace) roomsActivity.cacheSession();

			final BaseActivity page = roomFace.page;

			EditText roomInputMessageField = (EditText) page.findViewById(R.id.room_input_message_field);
			String message = roomInputMessageField.getText().toString();
			if (!StringUtils.isBlank(message)) {
				FlurryAgent.logEvent("Room - Text Sent");
				
				ServerManager.getInstance().sendMessage(message);
				roomInputMessageField.setText("");
				return true;
			} else {
				return false;
			}
		}
	}

	public static final class OnIncomingVideoViewClickedAction implements IAction {
		/**
		 * A visible close button means an incoming video is shown; only then does a tap open
		 * full-screen video.
		 */
		@Override
		public boolean perform(BaseActivity activity, Bundle data) throws ActionException {
			final View close_btn = activity.findViewById(R.id.room_close_video_btn);

			if (close_btn.getVisibility() == View.VISIBLE) {
				Intent i = new Intent(activity, RoomFullScreenVideoPage.class);
				activity.startActivity(i);
			} else {
				return false;
			}

			return true;
		}
	}

	public static final class OnSwitchMyVideoClickedAction implements IAction {
		/**
		 * Switching the camera is done by stopping the face on the tab page.
		 */
		@Override
		public boolean perform(BaseActivity baseActivity, Bundle data) throws ActionException {
			RoomsTabPage activity = (RoomsTabPage) baseActivity;

			FlurryAgent.logEvent("Room - Camera Switched");
			
			activity.stopFace();

			return true;
		}
	}

	public static final class OnPauseMyVideoClickedAction implements IAction {
		/**
		 * Flips the current pause state; with no video state it does nothing but still reports
		 * success.
		 */
		@Override
		public boolean perform(BaseActivity activity, Bundle data) throws ActionException {
			ServerManager manager = ServerManager.getInstance();

			final VideoState state = manager.getVideoState();
			if (state != null) {
				
				FlurryAgent.logEvent("Room - Camera Pause");
				
				boolean pause = !state.isPaused();
				manager.setVideoPaused(pause);
			}

			return true;
		}
	}

	public static final class OnCloseUserVideoClickedAction implements IAction {
		/**
		 * Closes the video of the user stored in the session by the last type 13 media event.
		 */
		@Override
		public boolean perform(BaseActivity activity, Bundle data) throws ActionException {
			final RoomSession session = getSession();

			final String uname = session.getVideoUser();

			final ServerManager manager = ServerManager.getInstance();
			manager.closeUserVideo(uname);

			return true;
		}
	}

	public static final class ShowUsersAction implements IAction {
		/**
		 * Passes the room name to the users-list page under the "room_name" extra.
		 */
		@Override
		public boolean perform(BaseActivity baseActivity, Bundle data) throws ActionException {
			final RoomsTabPage activity = (RoomsTabPage) baseActivity;
			final RoomFace roomFace = (RoomFace) activity.cacheSession();

			Intent intent = new Intent(activity, RoomUsersListPage.class);
			intent.putExtra("room_name", roomFace.roomName);
			activity.startActivity(intent);

			return true;
		}
	}

	public static final class CloseRoomAction implements IAction {
		/**
		 * refreshUserCount is also called inside closeRoom's posted runnable.
		 */
		@Override
		public boolean perform(BaseActivity baseActivity, Bundle data) throws ActionException {
			final RoomsTabPage activity = (RoomsTabPage) baseActivity;
			final RoomFace roomFace = (RoomFace) activity.cacheSession();
			roomFace.closeRoom();
			roomFace.refreshUserCount();

			return true;
		}
	}

	public static final class ReconnectAction implements IAction {
		@Override
		public boolean perform(BaseActivity baseActivity, Bundle data) throws ActionException {
			ServerManager.getInstance().reconnect();
			return true;
		}
	}

	public static final class GotoContactsAction implements IAction {
		/**
		 * Hides this panel, restores the tab bar and switches the parent tab host to the
		 * "Contacts" tab.
		 */
		@Override
		public boolean perform(BaseActivity page, Bundle data) throws ActionException {
			final RoomsTabPage activity = (RoomsTabPage) page;
			activity.cacheSession().onHide();
			activity.setTabBarVisible(true);
			((MainPage) activity.getParent()).getTabHost().setCurrentTabByTag("Contacts");

			return true;
		}
	}
	
	
	// action registrator

	private final ActionBase controlActions = new ActionBase(page, null, 0) {
		@Override
		protected void registerActions() {
			register(R.id.room_close_video_btn, RoomFace.OnCloseUserVideoClickedAction.class);

			register(R.id.room_pause_video_btn, RoomFace.OnPauseMyVideoClickedAction.class);

			register(R.id.room_switch_video_btn, RoomFace.OnSwitchMyVideoClickedAction.class);

			register(R.id.layout_room_incoming_video_view, RoomFace.OnIncomingVideoViewClickedAction.class);

			register(R.id.room_send_message_btn, RoomFace.OnSendButtonClickedAction.class);

			register(R.id.room_btn_reconnect, RoomFace.ReconnectAction.class);

			register(R.id.room_btn_goto_contacts, RoomFace.GotoContactsAction.class);

			register(R.id.room_btn_close_room, RoomFace.CloseRoomAction.class);

			register(R.id.room_btn_show_users, RoomFace.ShowUsersAction.class);
		}
	};
	
	// ads handling
	
	private com.rentavik.lib.conveniencelayer.e adListener = new com.rentavik.lib.conveniencelayer.e() {
		@Override
		public void a(RentavikBaseAd adapter, AdHideEvent event) {
		}

		@Override
		public void a(RentavikBaseAd adapter, AdShowEvent event) {
		}

		@Override
		public void a(RentavikBaseAd adapter, AdFailEvent event) {
		}

		@Override
		public void a(RentavikBaseAd adapter, AdCacheEvent event) {
		}

		@Override
		public void a(RentavikBaseAd adapter, AdClickEvent event) {
		}

		@Override
		public void a(RentavikBaseAd adapter, AdPresentFullscreenEvent event) {
		}

		@Override
		public void a(RentavikBaseAd adapter, AdDismissFullscreenEvent event) {
		}
	};

	// video controller
	@Override
	public void onVideoTap(VideoTouchListener v, View tapped) {

		

		// Taps and swipes on the incoming video pane both open a random camera user; press and
		// release do nothing.
		chooseRandomCamUser(tapped);
	}

	@Override
	public void onVideoSwipe(VideoTouchListener v, View tapped) {
		chooseRandomCamUser(tapped);

	}

	@Override
	public void onVideoPress(VideoTouchListener v, View tapped) {

	}

	@Override
	public void onVideoRelease(VideoTouchListener v, View tapped) {

	}

	
	
	/**
	 * Keeps only users with a camera and opens one of them at random. nextFloat is below 1, so the
	 * index is between 0 and count−1. For example, count 3 and 0.7 give 2.1, which truncates to 2.
	 * With no camera users an alert is shown instead.
	 */
	public void chooseRandomCamUser(View tapped) {
		final RoomUser[] users = ServerManager.getInstance().getUsers();

		// prepare list
		ArrayList<RoomUser> camusers = new ArrayList<RoomUser>();
		for (RoomUser user : users) {
			if (user.hasCamera()) {
				camusers.add(user);
			}
		}

		if (camusers.size() > 0) {
			int count = camusers.size();
			int index = (int) (new Random().nextFloat() * count);

			String uname = camusers.get(index).getName();
			ServerManager.getInstance().openUserVideo(uname);

		} else {
			String msg = page.getResources().getString(R.string.msg_room_no_users_with_cam);
			final AlertDialog alertDialog = new AlertDialog.Builder(page).create();
			alertDialog.setMessage(msg);
			alertDialog.show();
		}
	}
}
