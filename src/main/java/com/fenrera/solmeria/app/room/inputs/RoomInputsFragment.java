/*
 * Hosts the room's message input controls: a text field, a send pane, a sticker keyboard and its
 * toggle button. onCreate builds two presenters from SessionManager services and gives each an
 * anonymous view callback defined here. onCreateView inflates the layout into an InputViews holder
 * and wires listeners, whose events return through package-private handlers that forward to the
 * presenters. onActivityCreated fetches the activity's MessageCallback and restores sticker state,
 * and onStart and onStop start and stop both presenters. The view callbacks read views and
 * callback, so they only work once onCreateView and onActivityCreated have run.
 */
package com.fenrera.solmeria.app.room.inputs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.stickerkeyboard.StickerKeyboardButton;
import com.fenrera.solmeria.app.stickerkeyboard.StickerKeyboardPresenter;
import com.fenrera.solmeria.app.stickerkeyboard.StickerKeyboardView;
import com.fenrera.solmeria.app.stickerkeyboard.StickerPack;
import com.fenrera.solmeria.app.util.KeyboardUtils;

import java.util.List;

public class RoomInputsFragment extends Fragment {

    private static final String logTag = RoomInputsFragment.class.getSimpleName();

    /**
     * Parent can provide some necessary callbacks.
     */
    public interface MessageCallback {

        /**
         * A parent provider of the callback.
         */
        interface CallbackProvider {

            /**
             * Get callback of parent.
             * @return callback
             */
            @NonNull
            MessageCallback getMessageCallback();
        }

        /**
         * Passes message text to the parent.
         * @param text message text or null
         */
        void setInputText(@Nullable String text);
    }

    /**
     * Holder of room inputs.
     */
    private class InputViews {

        /**
         * user input field
         */
        private final EditText inputField;

        /**
         * pane with the 'send' button
         */
        private final View sendPane;

        /**
         * sticker keyboard view
         */
        private final StickerKeyboardView stickerKeyboard;

        /**
         * button for sticker keyboard
         */
        private final StickerKeyboardButton stickerButton;

        /**
         * Constructor for room face for the 'room' fragment.
         *
         * @param contentView superview of room views
         */
        private InputViews(@NonNull final View contentView) {
            // All four lookups use the same inflated room_face view, so a holder belongs to the
            // view of one onCreateView call.
            inputField = (EditText) contentView.findViewById(R.id.input_message_field);
            sendPane = contentView.findViewById(R.id.send_messages_pane);
            stickerKeyboard = (StickerKeyboardView) contentView.findViewById(R.id.sticker_keyboard);
            stickerButton = (StickerKeyboardButton) contentView.findViewById(R.id.sticker_keyboard_button);
        }
    }

    /**
     * Set in onActivityCreated from the host activity and null before that;
     * stickerCallback.clearFocus depends on it.
     */
    private MessageCallback callback;

    /**
     * Replaced on every onCreateView; both view callbacks below read it, so they need a created
     * view.
     */
    private InputViews views;

    private RoomInputsPresenter inputPresenter;

    private StickerKeyboardPresenter stickerPresenter;

    /**
     * Inputs presenter's view. On connection changes, NOT_CONNECTED hides both the send pane and
     * the sticker button, STILL_CONNECTING shows only the send pane, and CONNECTED shows both.
     */
    private final RoomInputsPresenter.InputsView presenterView = new RoomInputsPresenter.InputsView() {

        @NonNull
        @Override
        public Context getContext() {
            // The fragment has a context only while it is attached to its activity.
            return RoomInputsFragment.this.getContext();
        }

        @Override
        public void hideSendPane() {
            views.sendPane.setVisibility(View.GONE);
        }

        @Override
        public void showSendPane() {
            views.sendPane.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideStickerButton() {
            views.stickerButton.setVisibility(View.GONE);
        }

        @Override
        public void showStickerButton() {
            views.stickerButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void clearInput() {
            // The presenter calls this only after it has sent a non-empty message.
            views.inputField.setText(null);
        }
    };

    /**
     * Sticker presenter's view. Going by the code, clearFocus clears the parent's input text by
     * passing null, hasFocus collapses the button and toggles the keyboard, and requestFocus
     * expands the button and shows the keyboard.
     */
    private final StickerKeyboardPresenter.StickerKeyboardView2 stickerCallback = new StickerKeyboardPresenter.StickerKeyboardView2() {
        @NonNull
        @Override
        public Context getContext() {
            return RoomInputsFragment.this.getContext();
        }

        @Override
        public void showStickers(@NonNull List<StickerPack> packs) {
            views.stickerKeyboard.setStickerSets(packs);
        }

        @Override
        public void clearFocus() {
            // Requires onActivityCreated to have set callback.
            callback.setInputText(null);
        }

        @Override
        public boolean hasFocus() {
            // The button is collapsed first; the presenter then receives whatever toggleVisibility
            // returns.
            views.stickerButton.setExpanded(false);
            return views.stickerKeyboard.toggleVisibility();
        }

        @Override
        public void requestFocus() {
            views.stickerButton.setExpanded(true);
            views.stickerKeyboard.showKeyboard();
            views.stickerKeyboard.show();
        }

        @Override
        public void hideKeyboard() {
            KeyboardUtils.hideKeyboard(getActivity());
        }

        @Override
        public void showKeyboard() {
            KeyboardUtils.showKeyboard(getActivity());
        }

        @Override
        public void setKeyboardVisible(final boolean visible) {
            // The flag only controls the button's new indicator, not the keyboard itself.
            views.stickerButton.setNewIndicatorVisible(visible);
        }
    };

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both presenters share the session's connection hub and executor; the sticker presenter
        // also receives the list facade and busy state.
        final SessionManager manager = SessionManager.getInstance();
        // presenterView and stickerCallback are field initializers, so they already exist here,
        // but views stays null until onCreateView.
        inputPresenter = new RoomInputsPresenter(manager.getConnectionHub(), manager.getExecutor(),
                manager.getRoomSessionFacade(), manager.getProfileFacade(), presenterView);
        stickerPresenter = new StickerKeyboardPresenter(stickerCallback, manager.getConnectionHub(),
                manager.getExecutor(), manager.getListFacade(), manager.getBusyState());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        final View view = inflater.inflate(R.layout.room_face, container, false);
        views = new InputViews(view);
        views.stickerButton.setOnClickListener(StickerButtonClickListener.create(this));
        // Keyboard events map onto sticker presenter calls: onHide goes to onStoreClicked, a page
        // scroll to onPageSelected, a tab selection to onAttached, and a visibility change to
        // onKeyboardVisibilityChanged.
        views.stickerKeyboard.setListener(new StickerKeyboardView.KeyboardListener() {
            @Override
            public void onHide() {
                stickerPresenter.onStoreClicked();
            }

            @Override
            public void onPageScrolled2(int position) {
                stickerPresenter.onPageSelected(position);
            }

            @Override
            public void onProgress(long packId, long stickerId) {
                // A tapped sticker reaches both presenters: the sticker presenter gets the sticker
                // id, and the inputs presenter sends pack id and sticker id to the room client.
                stickerPresenter.onStickerTapped(stickerId);
                inputPresenter.sendSticker(packId, stickerId);
            }

            @Override
            public void onTabSelected(int position) {
                stickerPresenter.onAttached();
            }

            @Override
            public void onVisibilityChanged(final boolean visible) {
                stickerPresenter.onKeyboardVisibilityChanged(visible);
            }
        });
        // The send button stays out of InputViews because only its click listener is needed.
        final View sendButton = view.findViewById(R.id.send_message_btn);
        sendButton.setOnClickListener(SendClickListener.create(this));
        // Editor actions and field taps go through small listener classes that call the
        // package-private handlers below.
        views.inputField.setOnEditorActionListener(EditorActionListener.create(this));
        views.inputField.setOnClickListener(InputFieldClickListener.create(this));
        return view;
    }

    final void onStickerToggleClick(final View view) {
        stickerPresenter.toggleKeyboard();
    }

    final void onSendClick(final View view) {
        // sendMessage ignores empty text; otherwise it sends the text and clears the field through
        // presenterView.clearInput.
        inputPresenter.sendMessage(views.inputField.getText().toString());
    }

    final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
        // IME_ACTION_UNSPECIFIED has the value 0, the same as IME_NULL, which a hardware Enter key
        // reports, so Enter sends just like the keyboard's Send action. Returning true consumes
        // the action; any other action returns false and keeps its default handling.
        switch (actionId) {
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_SEND:
                inputPresenter.sendMessage(views.inputField.getText().toString());
                return true;
            default:
                return false;
        }
    }

    final void onInputFieldClick(final View view) {
        // Each tap on the text field resets the sticker keyboard state in the presenter.
        stickerPresenter.resetKeyboardState();
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Sticker state goes into the same bundle that onActivityCreated later passes to
        // restoreState.
        stickerPresenter.saveState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement CallbackProvider, or this cast throws
        // ClassCastException.
        final MessageCallback.CallbackProvider provider = (MessageCallback.CallbackProvider) getActivity();
        callback = provider.getMessageCallback();
        // Relies on onCreateView having set views; the decor view is the root of the whole window.
        views.stickerKeyboard.observeLayout(getActivity().getWindow().getDecorView());
        // savedInstanceState is null on first creation and is passed through unchanged.
        stickerPresenter.restoreState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sticker presenter starts first here and also stops first in onStop; both run only
        // between onStart and onStop.
        stickerPresenter.start();
        inputPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        stickerPresenter.stop();
        inputPresenter.stop();
    }

    /**
     * Calls {@link StickerKeyboardPresenter#consumePendingHide()}.
     * @return response from the call
     */
    public boolean isStickerKeyboardVisible() {
        return stickerPresenter.consumePendingHide();
    }
}
