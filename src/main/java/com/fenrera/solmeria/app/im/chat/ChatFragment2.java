package com.fenrera.solmeria.app.im.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.base.BaseActivity;
import com.fenrera.solmeria.app.im.call.CallInfo;
import com.fenrera.solmeria.app.im.call.CallUiState;
import com.fenrera.solmeria.app.im.chat.actions.ChatLogAdapter;
import com.fenrera.solmeria.app.im.chat.actions.ChatLogItem;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.stickerkeyboard.StickerKeyboardButton;
import com.fenrera.solmeria.app.stickerkeyboard.StickerKeyboardPresenter;
import com.fenrera.solmeria.app.stickerkeyboard.StickerKeyboardView;
import com.fenrera.solmeria.app.stickerkeyboard.StickerPack;
import com.fenrera.solmeria.app.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One private chat: the message log, the input line and the call controls of chat_log_page. All
 * work goes through ChatPresenter; the host activity gets the navigation requests through
 * ChatCallbacks.
 */
public class ChatFragment2 extends Fragment implements ChatPresenter.ChatScreen, ChatLogAdapter.Callback
{
    /**
     * Implemented by the host activity.
     */
    public interface ChatCallbacks
    {
        void onDraftChanged(@NonNull String draft);

        void requestCameraPermission();

        void requestMicrophonePermission();

        void onIncomingCall(long callId, @Nullable String caller);

        void onProfileRequested(@NonNull String room);

        void onChatRequested(@Nullable String room);

        void onCallRequested(@Nullable String room);

        void onReturnToList();

        void onCallEnded(long callId, @Nullable String remoteInterlocutor);
    }

    /**
     * Items of the call menu, in the order they are listed.
     */
    private static final int CALL_MENU_AUDIO = 0;
    private static final int CALL_MENU_VIDEO = 1;

    private ChatPresenter presenter;
    private ChatLogAdapter adapter;
    private final List<ChatLogItem> items = new ArrayList<>();
    @NonNull
    private ChatStateFlags chatState = new ChatStateFlags();
    @NonNull
    private CallInfo.State callState = CallInfo.State.NO_CALL;
    private boolean incomingCall = false;

    private TextView titleView;
    private ListView logView;
    private EditText inputView;
    private View sendButton;
    private View callButton;
    private View videoButton;
    private View contactsButton;
    private View acceptButton;
    private View rejectButton;
    private View cancelButton;
    private View showVideoButton;
    private View muteButton;
    private StickerKeyboardView stickerKeyboard;
    private StickerKeyboardButton stickerButton;
    private StickerKeyboardPresenter stickerPresenter;

    /**
     * The sticker keyboard's view, as RoomInputsFragment has it.
     */
    private final StickerKeyboardPresenter.StickerKeyboardView2 stickerCallback = new StickerKeyboardPresenter.StickerKeyboardView2()
    {
        @NonNull
        @Override
        public Context getContext()
        {
            return ChatFragment2.this.getContext();
        }

        @Override
        public void showStickers(@NonNull List<StickerPack> packs)
        {
            stickerKeyboard.setStickerSets(packs);
        }

        @Override
        public void clearFocus()
        {
            ((BaseActivity) getActivity()).helper.openStickers(null);
        }

        @Override
        public boolean hasFocus()
        {
            stickerButton.setExpanded(false);
            return stickerKeyboard.toggleVisibility();
        }

        @Override
        public void requestFocus()
        {
            stickerButton.setExpanded(true);
            stickerKeyboard.showKeyboard();
            stickerKeyboard.show();
        }

        @Override
        public void hideKeyboard()
        {
            KeyboardUtils.hideKeyboard(getActivity());
        }

        @Override
        public void showKeyboard()
        {
            KeyboardUtils.showKeyboard(getActivity());
        }

        @Override
        public void setKeyboardVisible(boolean visible)
        {
            stickerButton.setNewIndicatorVisible(visible);
        }
    };

    public static ChatFragment2 newInstance()
    {
        ChatFragment2 fragment = new ChatFragment2();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SessionManager session = SessionManager.getInstance();
        presenter = new ChatPresenter(this,
                session.getConnectionHub(),
                session.getExecutor(),
                session.getRoomFacade(),
                session.getContactFacade(),
                session.getProfileFacade(),
                session.getAccountFacade(),
                session.getMediaFacade(),
                session.getSessionState(),
                session.getRoomSessionFacade());
        stickerPresenter = new StickerKeyboardPresenter(stickerCallback, session.getConnectionHub(),
                session.getExecutor(), session.getListFacade(), session.getBusyState());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.chat_log_page, container, false);
        titleView = (TextView) view.findViewById(R.id.chat_log_opponent_name);
        logView = (ListView) view.findViewById(R.id.chat_log_list);
        inputView = (EditText) view.findViewById(R.id.input_message_field);
        sendButton = view.findViewById(R.id.chl_send_message_btn);
        callButton = view.findViewById(R.id.chat_log_call_btn);
        videoButton = view.findViewById(R.id.chat_log_start_video);
        contactsButton = view.findViewById(R.id.chat_log_go_to_contacts);
        acceptButton = view.findViewById(R.id.chl_call_btn_accept);
        rejectButton = view.findViewById(R.id.chl_call_btn_reject);
        cancelButton = view.findViewById(R.id.chl_call_btn_cancel);
        showVideoButton = view.findViewById(R.id.chl_btn_show_video);
        muteButton = view.findViewById(R.id.audio_mute_btn);
        // The old page's view pager stays in the layout but is not used here.
        view.findViewById(R.id.flipper).setVisibility(View.GONE);

        adapter = new ChatLogAdapter(getContext(), items, this);
        logView.setAdapter(adapter);
        logView.setOnItemLongClickListener(ChatItemLongClickListener.create(this));

        // The listeners set here replace the android:onClick handlers of the layout.
        View.OnClickListener clickListener = ChatViewClickListener.create(this);
        for (View control : new View[] {sendButton, callButton, videoButton, contactsButton,
                acceptButton, rejectButton, cancelButton, showVideoButton, muteButton}) {
            control.setOnClickListener(clickListener);
        }
        inputView.setOnEditorActionListener(ChatEditorActionListener.create(this));
        inputView.setOnKeyListener(ChatKeyListener.create(this));

        stickerKeyboard = (StickerKeyboardView) view.findViewById(R.id.sticker_keyboard);
        stickerButton = (StickerKeyboardButton) view.findViewById(R.id.sticker_keyboard_button);
        stickerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stickerPresenter.toggleKeyboard();
            }
        });
        stickerKeyboard.setListener(new StickerKeyboardView.KeyboardListener()
        {
            @Override
            public void onHide()
            {
                stickerPresenter.onStoreClicked();
            }

            @Override
            public void onPageScrolled2(int position)
            {
                stickerPresenter.onPageSelected(position);
            }

            /**
             * A tapped sticker: its set's blob id and its id.
             */
            @Override
            public void onProgress(long setBlobId, long stickerId)
            {
                stickerPresenter.onStickerTapped(stickerId);
                presenter.sendSticker(stickerId, setBlobId);
            }

            @Override
            public void onTabSelected(int position)
            {
                stickerPresenter.onAttached();
            }

            @Override
            public void onVisibilityChanged(boolean visible)
            {
                stickerPresenter.onKeyboardVisibilityChanged(visible);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        stickerKeyboard.observeLayout(getActivity().getWindow().getDecorView());
        stickerPresenter.restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        stickerPresenter.saveState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        presenter.start();
        presenter.enableListening();
        stickerPresenter.start();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        ChatCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onDraftChanged(inputView.getText().toString());
        }
        presenter.setNickname(inputView.getText().toString());
        presenter.disableListening();
        presenter.stop();
        stickerPresenter.stop();
    }

    @Nullable
    private ChatCallbacks getCallbacks()
    {
        return getActivity() instanceof ChatCallbacks ? (ChatCallbacks) getActivity() : null;
    }

    /**
     * Sets the chat shown; null or empty clears it.
     */
    public void setContactId(@Nullable String contactId)
    {
        presenter.setChatId(contactId);
    }

    public void openChat(@Nullable String chatId)
    {
        setContactId(chatId);
    }

    /**
     * Enables or disables the input line and the send button.
     */
    public void setEnabled(boolean enabled)
    {
        if (inputView != null) {
            inputView.setEnabled(enabled);
            sendButton.setEnabled(enabled);
        }
    }

    private void sendInput()
    {
        String text = inputView.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            presenter.sendMessage(text);
            inputView.setText("");
        }
    }

    boolean onItemLongClick(AdapterView adapterView, View view, int position, long id)
    {
        ChatLogItem item = (ChatLogItem) adapterView.getItemAtPosition(position);
        if (item == null) {
            return false;
        }
        presenter.handleMessageAction(item.getId(), item.getContentType().name());
        return true;
    }

    private void onCallMenuClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        ChatCallbacks callbacks = getCallbacks();
        switch (which) {
        case CALL_MENU_AUDIO:
            if (callbacks != null) {
                callbacks.requestMicrophonePermission();
            }
            presenter.placeCall(false);
            break;
        case CALL_MENU_VIDEO:
            if (callbacks != null) {
                callbacks.requestCameraPermission();
            }
            presenter.placeCall(true);
            break;
        default:
            break;
        }
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendInput();
            return true;
        }
        return false;
    }

    private boolean onKey(View view, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            sendInput();
            return true;
        }
        return false;
    }

    private void onControlClick(View view)
    {
        int id = view.getId();
        if (id == R.id.chl_send_message_btn) {
            sendInput();
        }
        else if (id == R.id.chat_log_call_btn) {
            presenter.showCallMenu();
        }
        else if (id == R.id.chat_log_start_video) {
            presenter.showCallUi();
        }
        else if (id == R.id.chat_log_go_to_contacts) {
            ChatCallbacks callbacks = getCallbacks();
            if (callbacks != null) {
                callbacks.onReturnToList();
            }
        }
        else if (id == R.id.chl_call_btn_accept) {
            presenter.answerCall();
        }
        else if (id == R.id.chl_call_btn_reject || id == R.id.chl_call_btn_cancel) {
            presenter.hangUp();
        }
        else if (id == R.id.chl_btn_show_video) {
            presenter.showCallUi();
        }
        else if (id == R.id.audio_mute_btn) {
            presenter.toggleMic();
        }
    }

    // ChatPresenter.ChatScreen

    @Override
    public void applyChatState(@NonNull ChatStateFlags flags)
    {
        chatState = flags;
        callButton.setEnabled(flags.getCanCall());
        videoButton.setEnabled(flags.getCanCall());
        setEnabled(flags.getCanReply());
    }

    @Override
    public void clearHeader()
    {
        titleView.setText("");
        callState = CallInfo.State.NO_CALL;
        showCallControls(callState);
    }

    @Override
    public void hideInput()
    {
        inputView.setText("");
        inputView.clearFocus();
    }

    @Override
    public void openDetails(@NonNull String name)
    {
        ChatCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onChatRequested(name);
        }
    }

    @Override
    public void openProfile(@NonNull String name)
    {
        ChatCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onProfileRequested(name);
        }
    }

    @Override
    public void refresh()
    {
        presenter.refreshScreen();
    }

    @Override
    public void resetChat(@NonNull String chatId)
    {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTitle(@NonNull String title)
    {
        titleView.setText(title);
    }

    @Override
    public void showCallInfo(@NonNull CallInfo callInfo, @NonNull String name)
    {
        CallInfo.State previous = callState;
        callState = callInfo.getState();
        incomingCall = callInfo.getDirection() == CallInfo.Direction.DIRECTION_INCOMING;
        showCallControls(callState);
        ChatCallbacks callbacks = getCallbacks();
        if (callbacks == null) {
            return;
        }
        if (callState == CallInfo.State.CALLING
                && callInfo.getDirection() == CallInfo.Direction.DIRECTION_INCOMING
                && previous != CallInfo.State.CALLING) {
            callbacks.onIncomingCall(0, presenter.getChatId());
        }
        else if (callState == CallInfo.State.NO_CALL && previous != CallInfo.State.NO_CALL) {
            callbacks.onCallEnded(0, presenter.getChatId());
        }
    }

    /**
     * Accept and reject show while an incoming call rings, cancel while an outgoing one rings or a
     * call connects, and the mute and video buttons while it is established.
     */
    private void showCallControls(@NonNull CallInfo.State state)
    {
        boolean ringing = state == CallInfo.State.CALLING && incomingCall;
        boolean connecting = state == CallInfo.State.CONNECTING || state == CallInfo.State.WAIT_PASSWORD
                || state == CallInfo.State.CALLING && !incomingCall;
        boolean established = state == CallInfo.State.ESTABLISHED;
        acceptButton.setVisibility(ringing ? View.VISIBLE : View.GONE);
        rejectButton.setVisibility(ringing ? View.VISIBLE : View.GONE);
        cancelButton.setVisibility(connecting ? View.VISIBLE : View.GONE);
        showVideoButton.setVisibility(established ? View.VISIBLE : View.GONE);
        muteButton.setVisibility(established ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showCallMenu(@NonNull String chatId)
    {
        new AlertDialog.Builder(getContext())
                .setTitle(titleView.getText())
                .setItems(new CharSequence[] {getString(R.string.im_call_audio), getString(R.string.im_call_video)},
                        ChatDialogClickListener.create(this))
                .show();
    }

    @Override
    public void showCallUi()
    {
        ChatCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onCallRequested(presenter.getChatId());
        }
    }

    @Override
    public void showChatControls()
    {
        callButton.setVisibility(View.VISIBLE);
        videoButton.setVisibility(View.VISIBLE);
        contactsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFullscreenPrompt()
    {
        showCallUi();
    }

    @Override
    public void showItems(@NonNull List<ChatLogItem> newItems)
    {
        items.clear();
        items.addAll(newItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading()
    {
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the text of the message to the clipboard.
     */
    @Override
    public void showMessageAction(long messageId, @Nullable String messageKind)
    {
        ChatLogItem item = findItem(messageId);
        if (item == null || !chatState.getCanCopy()
                || !ChatLogItem.ContentType.TEXT.name().equals(messageKind)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(item.getSenderName(), item.getText()));
        Toast.makeText(getContext(), R.string.msg_text_copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMessageRemoval(long messageId, @Nullable String messageKind)
    {
        ChatLogItem item = findItem(messageId);
        if (item != null && chatState.getCanDelete()) {
            items.remove(item);
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    private ChatLogItem findItem(long messageId)
    {
        for (ChatLogItem item : items) {
            if (item.getId() == messageId) {
                return item;
            }
        }
        return null;
    }

    /**
     * The draft saved for this chat (ChatPresenter's draft stream) goes back into the empty input.
     */
    @Override
    public void showDraft(@NonNull String text)
    {
        if (inputView.getText().length() == 0) {
            inputView.setText(text);
        }
    }

    @Override
    public void showOwnChatPrompt()
    {
        Toast.makeText(getContext(), R.string.err_cant_message_yourself, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void returnToList()
    {
        ChatCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onReturnToList();
        }
    }

    @Override
    public void showSessionInvite(@NonNull String owner)
    {
        ChatCallbacks callbacks = getCallbacks();
        if (callbacks != null) {
            callbacks.onChatRequested(owner);
        }
    }

    @Override
    public void showTyping(@Nullable String name)
    {
        inputView.setHint(name == null ? "" : name);
    }

    @Override
    public void showUpgradePrompt()
    {
        Toast.makeText(getContext(), R.string.button_upgrade_status, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateCallUi(@NonNull CallUiState state, @NonNull CallInfo.State callState,
            @NonNull String name)
    {
        muteButton.setActivated(state.isMicMuted());
        showVideoButton.setActivated(!state.isVideoPaused());
        showCallControls(callState);
    }

    // ChatLogAdapter.Callback

    @Override
    public void onUserClick(long exid, @Nullable String alias)
    {
        if (!TextUtils.isEmpty(alias)) {
            openProfile(alias);
        }
    }

    @Override
    public void onStickerSetClick(long exid, @Nullable String alias)
    {
        if (!TextUtils.isEmpty(alias)) {
            openProfile(alias);
        }
    }

    @Override
    public void onUpgradeClick(ChatLogItem item)
    {
        presenter.openProfile();
    }

    @Override
    public void onSendGiftClick(ChatLogItem item)
    {
        presenter.openDetails();
    }

    @Override
    public void onBreakPrivacyClick(ChatLogItem item)
    {
        presenter.breakPrivacy(item.getId());
    }

    @Override
    public void onDeclineBreakPrivacyClick(ChatLogItem item)
    {
        presenter.declineBreakPrivacy(item.getId());
    }

    // Accessors for the listener classes of this package.
    static void access$3500(ChatFragment2 fragment, DialogInterface dialog, int which)
    {
        fragment.onCallMenuClick(dialog, which);
    }

    static void access$3600(ChatFragment2 fragment, View view)
    {
        fragment.onControlClick(view);
    }

    static boolean access$3900(ChatFragment2 fragment, View view, int keyCode, KeyEvent event)
    {
        return fragment.onKey(view, keyCode, event);
    }

    static boolean access$4800(ChatFragment2 fragment, TextView view, int actionId, KeyEvent event)
    {
        return fragment.onEditorAction(view, actionId, event);
    }
}
