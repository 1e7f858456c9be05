/*
 * A chat input bar that turns button taps, editor actions, key events and text changes into calls
 * on ChatInputListener. The owner drives its state through setters, such as send-button
 * visibility, sticker indicator, input text and the nested edit panel. The edit panel's close
 * button is routed back as onEditCanceled.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.chat.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import uiutils.DialogSizer
import databinding.RoomChatInputPanelBinding

class RoomChatInputPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = RoomChatInputPanelBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The click handlers read this field only when an event fires, so it can be set after
     * construction, and while it is null events are dropped.
     */
    var listener: ChatInputListener? = null
    val giftButton: MaterialButton
        get() {
            return binding.giftButton
        }

    init {
        binding.apply {
            giftButton.setOnClickListener { listener?.onGiftClick() }
            sendButton.setOnClickListener { listener?.onSendMessage() }
            stickerButton.setOnClickListener { listener?.onStickerToggle() }

            // Both the editor action and the key listener lead to onSendMessage, so the listener
            // can receive sends from either path.
            messageInput.setOnEditorActionListener(DialogSizer.createEditorActionListener {
                listener?.onSendMessage()
            })
            messageInput.setOnKeyListener(DialogSizer.createKeyListener {
                listener?.onSendMessage()
            })
            // Programmatic changes also reach this watcher, because setText and clear notify
            // TextWatchers.
            messageInput.addTextChangedListener(DialogSizer.createTextWatcher {
                listener?.onMessageEdited(it)
            })

            editPanel.setOnCloseClickListener { listener?.onEditCanceled() }
        }
    }

    fun setNewStickerIconVisible(visible: Boolean) {
        binding.newStickerIcon.visibility = if (visible) VISIBLE else GONE
    }

    fun setSendButtonVisible(visible: Boolean) {
        binding.sendButton.visibility = if (visible) VISIBLE else GONE
    }

    fun setInputText(text: String?) {
        binding.messageInput.apply {
            // This setText also triggers onMessageEdited through the text watcher.
            setText(text)
            // Moves the cursor to the end once the new text is laid out
            post {
                // When text is null, the cursor goes to position 0.
                setSelection(this.text?.length ?: 0)
            }
        }
    }

    fun setEditMessage(message: String?) {
        // A non-null message shows the panel, and null hides it and clears its text.
        binding.editPanel.visibility = if (message != null) VISIBLE else GONE
        binding.editPanel.setMessageToEdit(message)
    }

    fun clearInputText() {
        binding.messageInput.text?.clear()
    }

    fun setStickerKeyboardIndicator(indicate: Boolean) {
        // This only reflects the sticker keyboard state; clicking the button still goes through
        // onStickerToggle.
        binding.stickerButton.isChecked = indicate
    }

    interface ChatInputListener {
        fun onSendMessage()
        fun onStickerToggle()
        fun onEditCanceled()
        fun onGiftClick()
        fun onMessageEdited(message: String)
    }
}
