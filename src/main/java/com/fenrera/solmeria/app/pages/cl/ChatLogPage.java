/*
 * Shows a swipeable set of open chat conversations, one pager page per cached chat screen, with a
 * single shared message input. The text in that input is saved as a draft to the screen being left
 * and restored from the screen arrived at. onCreate needs a ready session: it builds the pager
 * from the CacheManager snapshot, selects the requested recipient's screen and registers session,
 * contact and call listeners, which onDestroy removes. Listener events are posted to the UI
 * thread, where they update the matching page fragment, the screen's stored call state and the
 * call panel. Button clicks and menu items go through ActionBase registries that map view or menu
 * ids to IAction classes, and the pager position is always used as the index into the snapshot's
 * screen list.
 */
package com.fenrera.solmeria.app.pages.cl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.fenrera.solmeria.app.AppCore;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.actions.ActionBase;
import com.fenrera.solmeria.app.actions.AddToBlockedListAction;
import com.fenrera.solmeria.app.actions.AddToContactsAction;
import com.fenrera.solmeria.app.actions.AddToVisibleListAction;
import com.fenrera.solmeria.app.actions.BuyGiftAction;
import com.fenrera.solmeria.app.actions.CloseImSessionForUserAction;
import com.fenrera.solmeria.app.actions.DeleteFromContactListAction;
import com.fenrera.solmeria.app.actions.IAction;
import com.fenrera.solmeria.app.actions.RemoveFromBlockedListAction;
import com.fenrera.solmeria.app.actions.RemoveFromVisibleListAction;
import com.fenrera.solmeria.app.actions.ViewProfileAction;
import com.fenrera.solmeria.app.cache.CacheManager;
import com.fenrera.solmeria.app.cache.CacheSnapshot;
import com.fenrera.solmeria.app.cache.ChatScreen;
import com.fenrera.solmeria.app.cache.VideoController;
import com.fenrera.solmeria.app.config.AdManager;
import com.fenrera.solmeria.app.config.FeatureFlags;
import com.fenrera.solmeria.app.listeners.CallEventListener;
import com.fenrera.solmeria.app.listeners.ContactsLoadListener;
import com.fenrera.solmeria.app.listeners.SessionEventListener;
import com.fenrera.solmeria.app.listeners.ViewEventListener;
import com.fenrera.solmeria.app.pages.AudioEventHelper;
import com.fenrera.solmeria.app.pages.BaseActivity;
import com.fenrera.solmeria.app.pages.SignedActivity;
import com.fenrera.solmeria.app.pages.video.UnsupportedVideoPage;
import com.fenrera.solmeria.app.pages.video.VideoPage;
import com.fenrera.solmeria.app.utils.AudioController;
import com.fenrera.solmeria.app.utils.InputValidator;
import com.fenrera.solmeria.app.utils.views.AvatarBinder;
import com.fenrera.solmeria.core.events.AudioEvent;
import com.fenrera.solmeria.core.events.CallEvent;
import com.fenrera.solmeria.core.events.ContactEvent;
import com.fenrera.solmeria.core.events.ImSessionEvent;
import com.fenrera.solmeria.core.model.CallInfo;
import com.fenrera.solmeria.core.model.ChatMessage;
import com.fenrera.solmeria.utils.StringUtils;
import com.flurry.android.FlurryAgent;

import java.util.List;

/**
 * One instance serves as every listener kind, so the register and remove calls cast this to pick
 * which interface a manager receives.
 */
public final class ChatLogPage extends SignedActivity implements ViewPager.OnPageChangeListener,
                                                    TextView.OnEditorActionListener,
                                                    CallEventListener, ViewEventListener, ContactsLoadListener,
                                                    SessionEventListener {

    /**
     * Log tag for the Log.i and Log.wtf calls in this class.
     */
    public static final String TAG3 = "CFApp:PG:ChatLogPage";

    /**
     * Extra holding the recipient user name; onCreate reads it, currentRecipient falls back to it,
     * and StartVideoAction passes it on to the video pages.
     */
    private static final String EXTRA_RECIPIENT_NAME = "recipient_name";

    /**
     * Only the presence of this extra is checked here; its value is never read.
     */
    private static final String EXTRA_INTENT_SOURCE = "intent_source";

    /**
     * Boolean extra, read with a default of false, that asks for an interstitial when the page
     * opens.
     */
    private static final String EXTRA_SHOW_AD = "com.fenrera.solmeria.SHOW_AD";

    /**
     * Shared with AudioEventHelper and the ad listener; its mute flag is reloaded from the audio
     * settings on every resume, and it is paused while a fullscreen ad is shown.
     */
    private final AudioController inputController = new AudioController();

    /**
     * The current item index of this pager is the index into chatLogList().getScreens(), so both
     * must keep the same order.
     */
    private ViewPager flipper;
    private TextView pageNumText;
    /**
     * Loaded once in onCreate; its listener hides pageNumText when it ends.
     */
    private Animation pageNumAnimation;
    private RentavikInterstitial interstitialAd;

    private View statusView;
    private TextView opponentName;
    private EditText editMessageInput;

    /**
     * All three extras are always put, so hasExtra(EXTRA_INTENT_SOURCE) is true for any intent
     * built here, even when intentSrc is null.
     */
    public static void start(Context context, String recipient, String intentSrc, boolean showAd) {
        Intent startIntent = new Intent(context, ChatLogPage.class);

        startIntent.putExtra(EXTRA_RECIPIENT_NAME, recipient);
        startIntent.putExtra(EXTRA_INTENT_SOURCE, intentSrc);
        startIntent.putExtra(EXTRA_SHOW_AD, showAd);

        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the session is not ready, nothing is set up and every view field stays null;
        // onResume then restarts to the start page.
        if (isSessionReady()) {
            Intent startIntent = getIntent();
            String recp = startIntent.getStringExtra(EXTRA_RECIPIENT_NAME);
            // The recipient is marked read and made the active chat before any view is built.
            SessionManager.getInstance().markRead(recp);
            SessionManager.getInstance().setActiveChat(recp);

            setContentView(R.layout.chat_log_page);
            setTitle(String.format("%s", recp));

            CacheSnapshot chatlog = chatLogList();
            chatlog.setAccount(SessionManager.getInstance().getAccount());
            // The screen returned for the recipient supplies both the initial page index and the
            // draft restored below.
            ChatScreen desiredScreen = chatlog.openScreen(recp);

            flipper = (ChatLogViewPager) findViewById(R.id.flipper);

            ChatLogPagerAdapter adapter = new ChatLogPagerAdapter(this.getSupportFragmentManager());
            flipper.setAdapter(adapter);

            // Pages are added in snapshot order, so adapter page i and getScreen(i) describe the
            // same user.
            List<ChatScreen> cachedScreens = chatlog.getScreens();
            for (ChatScreen screen : cachedScreens) {
                adapter.addPage(screen.getUserName());
            }
            int targetIdx = cachedScreens.indexOf(desiredScreen);
            flipper.setCurrentItem(targetIdx);

            flipper.getAdapter().notifyDataSetChanged();
            // The listener is attached only after the initial setCurrentItem, so selecting the
            // first page does not run the scroll and draft handlers.
            flipper.setOnPageChangeListener(this);

            String restored = desiredScreen.getDraft();
            editMessageInput = (EditText) findViewById(R.id.input_message_field);
            editMessageInput.setText(restored);
            // Putting the selection at the text's length puts the cursor after the restored draft.
            editMessageInput.setSelection(restored.length());
            editMessageInput.setOnEditorActionListener(this);
            FeatureFlags featureFlags = FeatureFlags.getInstance();
            // Send-on-enter is optional; when enabled, the key listener runs a fresh
            // SendMessageAction, just as the send button does.
            if (featureFlags.isSendOnEnterEnabled()) {
                editMessageInput.setOnKeyListener(InputValidator.createSendKeyListener(this, null, new SendMessageAction()));
            }

            // statusView must be found before showOpponent, which binds the recipient's status
            // into it.
            statusView = findViewById(R.id.layout_status_32);
            opponentName = (TextView) findViewById(R.id.chat_log_opponent_name);

            showOpponent(recp);

            chatlog.setOpenedFromIntent(startIntent.hasExtra(EXTRA_INTENT_SOURCE));
            chatlog.setCallStatus(AppCore.getInstance().getCallStatus());

            pageNumText = (TextView) findViewById(R.id.page_num_txt);
            pageNumAnimation = AnimationUtils.loadAnimation(this, R.anim.chl_hide_page_num);
            // Only the end callback acts: once the fade finishes, the page number is removed from
            // layout.
            pageNumAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pageNumText.setVisibility(View.GONE);
                }
            });

            // Registration runs after the pager exists, because currentRecipient reads its current
            // item.
            registerListeners();

            // The interstitial is created whenever the session branch runs, so a non-null
            // interstitialAd also means the listeners were registered.
            interstitialAd = new RentavikInterstitial(this, "YOUR_RENTAVIK_ZONE_ID", "ChatLogInterstitial", false);
            interstitialAd.addRentavikListener(adListener);
            boolean shouldShowAd = startIntent.getBooleanExtra(EXTRA_SHOW_AD, false);
            // The ad request is counted whenever the extra asks for an ad, even when AdManager
            // declines to show it.
            if (shouldShowAd) {
                if (AdManager.getInstance().shouldShowInterstitial()) {
                    interstitialAd.showAd();
                }
                AdManager.getInstance().countAdRequest();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        FlurryAgent.logEvent("IM Screen - Opened");

        if (!isSessionReady()) {
            restartToStartPage();
        } else {
            // The audio listener is added here and removed in onPause, so audio events reach the
            // page only while it is in the foreground.
            AppCore.getInstance().addAudioListener((ViewEventListener) this);
            inputController.setMuted(AppCore.getInstance().getAudioSettings().muted);

            ChatScreen session = currentScreen();

            // The call panel is rebuilt from the call state stored on the current screen, which
            // the event handlers keep up to date.
            CallPanel.showCallState(this, currentRecipient(), session.getCallState(), session.getCallType());

            // Set again on every resume because onPause clears the active chat.
            SessionManager.getInstance().setActiveChat(currentRecipient());
        }
    }

    @Override
    protected void onPause() {
        AppCore.getInstance().removeAudioListener((ViewEventListener) this);

        // While the page is paused no chat is marked active.
        if (SessionManager.getInstance().hasActiveChat()) {
            SessionManager.getInstance().setActiveChat(null);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against an activity whose onCreate skipped setup because the session was not
        // ready; such an instance registered nothing.
        if (interstitialAd != null) {
            unregisterListeners();
            interstitialAd.removeRentavikListener(adListener);
        }
    }

    /**
     * A session listener is added for every cached user, but a contact listener only for the
     * current recipient; resubscribeCurrent moves that one when the page changes.
     */
    private void registerListeners() {
        for (ChatScreen s : chatLogList().getScreens()) {
            SessionManager.getInstance().addSessionListener(s.getUserName(), (SessionEventListener) this);
        }
        SessionManager.getInstance().addContactListener(currentRecipient(), (ContactsLoadListener) this);

        AppCore.getInstance().addCallListener((CallEventListener) this);
    }

    private void unregisterListeners() {
        // The draft is saved first so that text typed before the page is destroyed stays on the
        // current screen.
        saveDraft(currentScreen());

        for (ChatScreen s : chatLogList().getScreens()) {
            SessionManager.getInstance().removeSessionListener(s.getUserName(), (SessionEventListener) this);
        }
        SessionManager.getInstance().removeContactListener((ContactsLoadListener) this);

        AppCore.getInstance().removeCallListener((CallEventListener) this);
    }

    /**
     * Events for users without a page are ignored. Type 3 reloads the page history, type 9 appends
     * the message and copies its call state onto the screen, type 10 replaces a message by id, and
     * type 11 confirms one by id. The fragment is refreshed after any event type once its page is
     * found, and true is always returned.
     */
    @Override
    public boolean onSessionEvent(final ImSessionEvent evt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ChatLogFragment pf = ((ChatLogPagerAdapter)flipper.getAdapter()).findPage(evt.getUserName());
                if (pf != null) {
                    switch (evt.getType()) {
                        case 3: {
                            pf.reloadHistory();
                            break;
                        }
                        case 9: {
                            ChatMessage m = evt.getMessage();
                            pf.addMessage(m);
                            ChatScreen screen = findScreen(evt.getUserName());

                            screen.setCallState(m.getCallState(), m.getCallType());
                            break;
                        }
                        case 10: {
                            pf.updateMessage(evt.getMessageId(), evt.getMessage());
                            break;
                        }
                        case 11: {
                            pf.confirmMessage(evt.getMessageId());
                            break;
                        }
                        default:
                            break;
                    }
                    pf.notifyDataSetChanged();
                }
            } });
        return true;
    }

    /**
     * The status is bound into the one status view whatever the event, since only the current
     * recipient has a contact listener.
     */
    @Override
    public boolean onContactEvent(final ContactEvent evt) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AvatarBinder.bind(evt.getStatus(), statusView);
            }});

        return true;
    }

    /**
     * The call's user name selects the screen, which findScreen may return as null. Type 0 goes to
     * handleCallEvent, 1 to handleCallRejected, 2 to handleCallStarted, and 4, 5, 6 and 255 to
     * handleCallEnded; other types are ignored.
     */
    @Override
    public boolean onCallEvent(final CallEvent e) {
        final CallInfo m = e.getCall();
        final Activity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatScreen screen = findScreen(m.getUserName());

                switch (e.getType()) {
                    case 0: {
                        handleCallEvent(screen, m, activity);
                        break;
                    }
                    case 1: {
                        handleCallRejected(screen, activity);
                        break;
                    }
                    case 2: {
                        handleCallStarted(screen, activity);
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                    case 255: {
                        handleCallEnded(screen, activity);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        return true;
    }

    /**
     * The screen's state is reset to 0, 0 only when the screen is known, but the panel is reset
     * and the call button re-enabled in every case.
     */
    private void handleCallEnded(ChatScreen screen, Activity activity) {
        if (screen != null) {
            screen.setCallState(0, 0);
        }

        CallPanel.reset(activity);
        CallPanel.setCallButtonEnabled(activity, true);
        inputController.update();
    }

    /**
     * A call started with another user disables the call button on the current page instead of
     * showing the started panel; the screen state becomes 4, 0 either way.
     */
    private void handleCallStarted(ChatScreen screen, Activity activity) {
        if (screen.getUserName().equalsIgnoreCase(currentRecipient())) {
            CallPanel.showCallStarted(activity);
        } else {
            CallPanel.setCallButtonEnabled(activity, false);
        }
        screen.setCallState(4, 0);
    }

    /**
     * The rejected panel shows only on the recipient's own page, while the stored state becomes 2,
     * 0 either way.
     */
    private void handleCallRejected(ChatScreen screen, Activity activity) {
        if (screen.getUserName().equalsIgnoreCase(currentRecipient())) {
            CallPanel.showCallRejected(activity);
        }
        screen.setCallState(2, 0);
        inputController.update();
    }

    /**
     * State changes only for the current recipient and call types 1 or 2, which give states 1, 1
     * and 1, 2; for any other user or type only inputController is updated.
     */
    private void handleCallEvent(ChatScreen screen, CallInfo m, Activity activity) {
        if (m.getUserName().equalsIgnoreCase(currentRecipient())) {
            if (m.getCallType() == 1) {
                CallPanel.showIncomingAudioCall(activity, m.getUserName());
                screen.setCallState(1, 1);
            } else if (m.getCallType() == 2) {
                CallPanel.showIncomingVideoCall(activity, m.getUserName());
                screen.setCallState(1, 2);
            }
        }
        inputController.update();
    }

    /**
     * The audio event is handled on the UI thread; when it carries a call update, the panel status
     * of the current recipient is refreshed as well.
     */
    @Override
    public boolean onAudioEvent(final AudioEvent evt) {
        Log.i(TAG3, "processAudioEvent " + evt.toString());
        final Activity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AudioEventHelper.handleAudioEvent(evt, activity, inputController);

                if (evt.isCallUpdate()) {
                    CallPanel.updateCallStatus(activity, currentRecipient(), evt.getCall().state);
                }
            } });

        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                new SendMessageAction().run(this, null);
                return true;

            case EditorInfo.IME_ACTION_DONE:
            default:
                return false;
        }
    }

    //region Controls handlers

    public void onControlClicked(View view) {
        int id = view.getId();
        controlActions.execute(id);
    }

    /**
     * Maps control view ids to action classes; both the start-video and show-video buttons open
     * video through StartVideoAction.
     */
    private final ActionBase controlActions = new ActionBase(this, null, 0) {
        @Override
        protected void registerActions() {
            register(R.id.chl_send_message_btn, SendMessageAction.class);
            register(R.id.chat_log_go_to_contacts, GoToContactsButtonClickedAction.class);
            register(R.id.chat_log_call_btn, MakeCallButtonClicked.class);
            register(R.id.chl_call_btn_accept, AcceptCallAction.class);
            register(R.id.chl_call_btn_reject, RejectCallAction.class);
            register(R.id.chl_call_btn_cancel, CancelCallAction.class);
            register(R.id.chat_log_start_video, StartVideoAction.class);
            register(R.id.audio_mute_btn, MuteAudioAction.class);
            register(R.id.chl_btn_show_video, StartVideoAction.class);
        }
    };

    /**
     * Returns false when run for another activity or when the sanitized text is empty. The field
     * is looked up by id because this static class cannot reach the page's fields. After sending,
     * the cleared text is saved as the draft so that returning to this screen does not bring the
     * sent text back.
     */
    public static class SendMessageAction implements IAction {
        @Override
        public boolean run(BaseActivity activity, Bundle ext) throws ActionException {
            if (!(activity instanceof ChatLogPage)) {
                return false;
            }

            FlurryAgent.logEvent("IM Screen - Send Message");

            ChatLogPage target = (ChatLogPage)activity;
            EditText editText = (EditText)target.findViewById(R.id.input_message_field);
            String message = InputValidator.sanitize(editText.getText().toString());

            if (!StringUtils.isEmpty(message)) {
                SessionManager.getInstance().sendMessage(target.currentRecipient(), message);

                editText.getText().clear();
                target.saveDraft(target.currentScreen());

                return true;
            } else
                return false;
        }
    }

    /**
     * The page closes only when the snapshot allows it, yet true is returned either way.
     */
    public static class GoToContactsButtonClickedAction implements IAction {
        @Override
        public boolean run(BaseActivity activity, Bundle ext) throws ActionException {
            if (!(activity instanceof ChatLogPage)) {
                return false;
            }

            ChatLogPage target = (ChatLogPage) activity;
            if (chatLogList().canClose()) {
                target.finish();
            }

            return true;
        }
    }

    /**
     * Toggles the current user's call: starts one when the screen is not in a call, otherwise ends
     * it.
     */
    public static class MakeCallButtonClicked implements IAction {
        @Override
        public boolean run(BaseActivity activity, Bundle ext) throws ActionException {
            if (!(activity instanceof ChatLogPage)) {
                return false;
            }

            FlurryAgent.logEvent("IM Screen - Call is initiated");

            ChatLogPage target = (ChatLogPage)activity;
            ChatScreen screen = target.currentScreen();

            if (!screen.isInCall()) {
                startCall(screen.getUserName());
            } else {
                endCall(screen.getUserName());
            }

            return true;
        }

        private void startCall(String recipient) {
            AppCore.getInstance().startCall(recipient);
        }

        private void endCall(String recipient) {
            AppCore.getInstance().endCall(recipient);
        }

    }

    /**
     * Accepts the call of the user shown on the current page.
     */
    public static class AcceptCallAction implements IAction {
        @Override
        public boolean run(BaseActivity activity, Bundle ext) throws ActionException {
            if (!(activity instanceof ChatLogPage)) {
                return false;
            }

            ChatLogPage target = (ChatLogPage)activity;
            String who = target.currentScreen().getUserName();

            AppCore.getInstance().acceptCall(who);

            return true;
        }
    }

    /**
     * Rejects the call of the user shown on the current page.
     */
    public static class RejectCallAction implements IAction {
        @Override
        public boolean run(BaseActivity activity, Bundle ext) throws ActionException {
            if (!(activity instanceof ChatLogPage)) {
                return false;
            }

            ChatLogPage target = (ChatLogPage)activity;
            String who = target.currentScreen().getUserName();

            AppCore.getInstance().rejectCall(who);

            return true;
        }
    }

    /**
     * Cancels the call of the user shown on the current page.
     */
    public static class CancelCallAction implements IAction {
        @Override
        public boolean run(BaseActivity activity, Bundle ext) throws ActionException {
            if (!(activity instanceof ChatLogPage)) {
                return false;
            }

            ChatLogPage target = (ChatLogPage)activity;
            String who = target.currentScreen().getUserName();

            AppCore.getInstance().cancelCall(who);

            return true;
        }
    }

    /**
     * Without video support the unsupported page opens instead. Otherwise the shared video
     * controller is started, after clearing the suspended and disabled flags, only if it is not
     * running yet. openPage casts to ChatLogPage, so this action must be run with this page.
     */
    public static class StartVideoAction implements IAction {
        @Override
        public boolean run(BaseActivity activity, Bundle ext) throws ActionException {
            if (!SessionManager.getInstance().isVideoSupported()) {
                openPage(activity, UnsupportedVideoPage.class);
            } else {
                VideoController videoInfo = chatLogList().getVideoController();
                if (!videoInfo.isStarted()) {
                    AppCore.getInstance().setVideoSuspended(false);
                    AppCore.getInstance().setVideoDisabled(false);
                    videoInfo.start();
                }
                openPage(activity, VideoPage.class);
            }

            return true;
        }

        /**
         * The target page receives the current user under the same recipient-name extra that this
         * page reads.
         */
        private void openPage(BaseActivity activity, Class<? extends Activity> pageClass) {
            ChatLogPage target = (ChatLogPage)activity;
            String who = target.currentScreen().getUserName();

            Intent intent = new Intent(activity, pageClass);
            intent.putExtra(EXTRA_RECIPIENT_NAME, who);
            activity.startActivity(intent);
        }
    }

    /**
     * Flips the global mute flag and then redraws the mute button to match.
     */
    public static class MuteAudioAction implements IAction {
        @Override
        public boolean run(BaseActivity activity, Bundle ext) throws ActionException {
            boolean nowMuted = !AppCore.getInstance().getAudioSettings().muted;

            AppCore.getInstance().setMuted(nowMuted);
            AudioEventHelper.updateMuteButton(activity);

            return true;
        }
    }

    //endregion

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fires repeatedly while a drag is in progress, so the draft is saved and the page number
        // shown many times during a single swipe.
        refreshNetworkStatus();
    }

    @Override
    public void onPageSelected(int position) {
        showPageNumber(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The idle state marks the end of a swipe, when the newly settled page takes over.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            cacheSession();
        }
    }


    /**
     * Is scroll started
     */
    public void refreshNetworkStatus() {
        if (!isSingleScreen()) {
            Log.i(TAG3, "processHorizontalScrollingStarted");
            saveDraft(currentScreen());

            pageNumText.clearAnimation();
            pageNumText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Is scroll finished
     */
    public void cacheSession() {
        if (!isSingleScreen()) {
            Log.i(TAG3, "processHorizontalScrollingFinished");

            ChatScreen screen = currentScreen();
            SessionManager.getInstance().setActiveChat(screen.getUserName());
            SessionManager.getInstance().markRead(screen.getUserName());

            restoreDraft(screen);

            CallPanel.showCallState(this, screen.getUserName(), screen.getCallState(), screen.getCallType());

            // hide page number
            pageNumAnimation.reset();
            pageNumText.startAnimation(pageNumAnimation);

            // Moves the single contact subscription to the new recipient, so later contact events
            // drive the status view for this page.
            resubscribeCurrent();

            ChatLogFragment page = currentPageFragment();
            page.notifyDataSetChanged();
        }
    }

    /**
     * Page numbers are 1-based, so index 2 of 5 screens shows "3/5"; the opponent name and status
     * are switched to that screen as well.
     */
    public void showPageNumber(int idx) {
        if (!isSingleScreen()) {
            @SuppressWarnings("all")
            String text = String.format("%d/%d", idx + 1, chatLogList().getScreenCount());
            pageNumText.setText(text);

            ChatScreen screen = chatLogList().getScreen(idx);

            if (screen != null) {
                showOpponent(screen.getUserName());
            }
            else {
                Log.wtf(TAG3, "Unexpected desynchronization issue, failed to find stored screen by index!");
                setTitle("Page unknown");
            }
        }
    }

    /**
     * Static so that the static action classes can reach the same snapshot.
     */
    private static CacheSnapshot chatLogList() {
        return CacheManager.getInstance().getChatLogList();
    }

    /**
     * Stores the input text on the given screen; editMessageInput must already be set, as it is
     * after onCreate's session branch.
     */
    private void saveDraft(ChatScreen screen) {
        screen.setDraft(editMessageInput.getText().toString());
    }

    /**
     * Replaces the input text with the screen's draft and puts the cursor at its end.
     */
    private void restoreDraft(ChatScreen desiredScreen) {
        String restoring = desiredScreen.getDraft();
        editMessageInput.setText(restoring);
        editMessageInput.setSelection(restoring.length());
    }

    /**
     * Logs and returns null when no cached screen has the name, so callers must handle null.
     */
    private ChatScreen findScreen(String screenKey) {
        ChatScreen screen = chatLogList().findScreen(screenKey);
        if (screen == null) {
            Log.wtf(TAG3, String.format("Unexpected desynchronization issue, failed to find stored screen by username '%s'", screenKey));
            screen = null;
        }
        return screen;
    }

    /**
     * With exactly one screen, the scroll callbacks skip all page-number, draft and resubscription
     * work.
     */
    boolean isSingleScreen() {
        return chatLogList().getScreenCount() == 1;
    }

    /**
     * The pager position is used directly as the snapshot index.
     */
    ChatScreen currentScreen() {
        int position = flipper.getCurrentItem();
        return chatLogList().getScreen(position);
    }

    /**
     * Returns the fragment that the adapter holds for the current pager position.
     */
    public ChatLogFragment currentPageFragment() {
        int position = flipper.getCurrentItem();
        return ((ChatLogPagerAdapter)flipper.getAdapter()).getPage(position);
    }

    private void showOpponent(String who) {
        // The status comes from the recipient's contact entry and is bound into the same view that
        // contact events update.
        AvatarBinder.bind(SessionManager.getInstance().getContact(who).getStatus(), statusView);

        opponentName.setText(who);
    }

    /**
     * Removing before adding keeps exactly one contact subscription, always for the current
     * recipient.
     */
    private void resubscribeCurrent() {
        SessionManager.getInstance().removeContactListener((ContactsLoadListener) this);
        SessionManager.getInstance().addContactListener(currentRecipient(), (ContactsLoadListener) this);
    }

    /**
     * Any exception, for example from a missing pager or an index without a screen, falls back to
     * the recipient from the start intent.
     */
    private String currentRecipient() {
        String who;
        try {
            int po = flipper.getCurrentItem();
            who = chatLogList().getScreen(po).getUserName();
        } catch (Exception ex) {
            Intent intent = getIntent();
            who = intent.getStringExtra(EXTRA_RECIPIENT_NAME);
        }

        return who;
    }

    //region AddMenuItems
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch each time it is prepared, so each toggled item matches
        // the recipient's current state.
        menu.clear();

        // This recipient is stored in the menu actions' extras so that the chosen action receives
        // it as its target contact.
        String who = currentRecipient();

        ((ChatLogMenuActions)menuActions).runWithContact(who);

        // Every item id added here must match an id registered in ChatLogMenuActions, or the
        // selection has no action.
        if (isContact(who)) {
            menu.add(Menu.NONE, 65284, Menu.NONE, R.string.ctx_remove_from_contacts).setIcon(R.drawable.op_48_delete);
        } else {
            menu.add(Menu.NONE, 64000, Menu.NONE, R.string.ctx_add_to_contacts).setIcon(R.drawable.op_48_add_user);
        }

        menu.add(Menu.NONE, 16720641, Menu.NONE, R.string.ctx_send_virtual_gift).setIcon(R.drawable.op_48_send_gift);

        if (SessionManager.getInstance().isBlocked(who)) {
            menu.add(Menu.NONE, 1044513, Menu.NONE, R.string.ctx_unblock).setIcon(R.drawable.op_48_unblock);
        } else {
            menu.add(Menu.NONE, 1044514, Menu.NONE, R.string.ctx_block).setIcon(R.drawable.op_48_block);
        }

        menu.add(Menu.NONE, 65285, Menu.NONE, R.string.ctx_view_profile).setIcon(R.drawable.op_48_info_details_std);

        if (SessionManager.getInstance().isVisible(who)) {
            menu.add(Menu.NONE, 1044529, Menu.NONE, R.string.ctx_remove_from_visible).setIcon(R.drawable.op_48_make_invisible);
        } else {
            menu.add(Menu.NONE, 1044530, Menu.NONE, R.string.ctx_add_to_visible).setIcon(R.drawable.op_48_make_visible);
        }

        // Clearing the chat log is offered only while no call is active.
        if (!AppCore.getInstance().isCallActive()) {
            menu.add(Menu.NONE, 1044465, Menu.NONE, R.string.ctx_clear_chat_log).setIcon(R.drawable.op_48_clear_chat_log);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * True when the contact list contains this exact name.
     */
    private boolean isContact(String who) {
        return SessionManager.getInstance().getContactList().contains(who);
    }

    @Override
    protected ActionBase createMenuActions() {
        return new ChatLogMenuActions(this);
    }

    /**
     * Inner class whose registered ids mirror the items added in onPrepareOptionsMenu.
     */
    private class ChatLogMenuActions extends ActionBase {

        /**
         * Key under which runWithContact stores the target user name.
         */
        public static final String EXTRA_TARGET_CONTACT = "target-contact";

        public ChatLogMenuActions(BaseActivity activity) {
            super(activity, R.menu.chat_log_page_menu);
        }

        @Override
        protected void registerActions() {
            register(64000, AddToContactsAction.class);

            register(16720641, BuyGiftAction.class);

            register(65284, DeleteFromContactListAction.class);
            register(1044514, AddToBlockedListAction.class);
            register(1044513, RemoveFromBlockedListAction.class);

            register(1044530, AddToVisibleListAction.class);
            register(1044529, RemoveFromVisibleListAction.class);

            register(65285, ViewProfileAction.class);

            register(1044465, CloseImSessionForUserAction.class);
        }

        /**
         * Runs no action; it only replaces the extras with a bundle that holds the target contact.
         */
        public void runWithContact(String who) {
            Bundle data = new Bundle();
            data.putString(EXTRA_TARGET_CONTACT, who);
            this.setExtras(data);
        }
    }
    //endregion

    //region AdListener
    private com.rentavik.lib.conveniencelayer.e adListener = new com.rentavik.lib.conveniencelayer.e() {
        // Remembers whether the input controller was inactive before a fullscreen ad, so
        // dismissing the ad restores its previous paused state.
        private boolean inputWasLocked;

        @Override
        public void a(RentavikBaseAd rentavikBaseAd, AdHideEvent adHideEvent) {

        }

        @Override
        public void a(RentavikBaseAd rentavikBaseAd, AdShowEvent adShowEvent) {

        }

        @Override
        public void a(RentavikBaseAd rentavikBaseAd, AdFailEvent adFailEvent) {

        }

        @Override
        public void a(RentavikBaseAd rentavikBaseAd, AdCacheEvent adCacheEvent) {

        }

        @Override
        public void a(RentavikBaseAd rentavikBaseAd, AdClickEvent adClickEvent) {

        }

        @Override
        public void a(RentavikBaseAd rentavikBaseAd, AdPresentFullscreenEvent adPresentFullscreenEvent) {
            // If the controller was active, this stores false, and dismissal then unpauses it; if
            // it was inactive, it stays paused after dismissal.
            inputWasLocked = !inputController.isActive();
            inputController.setPaused(true);
        }

        @Override
        public void a(RentavikBaseAd rentavikBaseAd, AdDismissFullscreenEvent adDismissFullscreenEvent) {
            inputController.setPaused(inputWasLocked);
            // Returns focus to the message input once the ad closes.
            editMessageInput.requestFocus();
        }
    };
    //endregion
}
