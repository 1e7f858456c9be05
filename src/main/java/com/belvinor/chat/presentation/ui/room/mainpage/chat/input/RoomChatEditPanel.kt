/*
 * A small bar that shows the text of the message being edited and passes clicks on its close
 * button to a callback.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.chat.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.RoomChatEditPanelBinding

class RoomChatEditPanel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding = RoomChatEditPanelBinding.inflate(LayoutInflater.from(context), this)

    /**
     * A null message leaves the text view empty.
     */
    fun setMessageToEdit(message: String?) {
        binding.messageText.text = message
    }

    fun setOnCloseClickListener(listener: () -> Unit) {
        // Setting a listener replaces the previous one, because the view keeps only a single click
        // listener.
        binding.closeButton.setOnClickListener {
            listener()
        }
    }
}
