/*
 * Renders one conversation row by inflating its layout into itself and binding a
 * ConversationUiModel to the avatar, status, unread badge and selection marker. A null model hides
 * the row together with the divider the caller passes in. Separate setters switch to the
 * active-call avatar and show the call's elapsed time.
 */
package com.belvinor.chat.presentation.ui.im.conversation.list

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import call.ActiveCallTime
import com.belvinor.chat.presentation.R
import databinding.ConversationItemBinding
import model.ConversationUiModel
import utils.ViewUtils

class ConversationItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val binding: ConversationItemBinding =
        ConversationItemBinding.bind(inflate(ViewUtils.getViewContext(this), R.layout.conversation_item_layout, this))

    fun bindConversation(conversation: ConversationUiModel?, p2pItemDivider: View) {
        visibility = if (conversation != null) View.VISIBLE else View.GONE
        p2pItemDivider.visibility = if (conversation != null) View.VISIBLE else View.GONE
        // A null model returns before any binding, so the hidden row keeps its previous content.
        if (conversation == null) return
        binding.avatar.bind(conversation.avatar)
        binding.statusView.setStatus(conversation.status)
        // A count of zero or below hides the badge, but its text is still updated.
        binding.unreadCount.visibility = if (conversation.unreadCount > 0) View.VISIBLE else View.GONE
        binding.unreadCount.text = conversation.unreadCount.toString()
        binding.selectedIndicator.visibility = if (conversation.isSelected) View.VISIBLE else View.GONE
    }

    fun setActiveCallAvatar() {
        binding.activeCallAvatar.setSimpleImage(R.drawable.active_call_avatar)
    }

    fun setActiveCallTime(time: ActiveCallTime) {
        // elapsed() is read as seconds. For 75 it becomes "01:15" inside active_call_elapsed; for
        // 0 or less the plain active_call text is shown.
        binding.time.text = if (time.elapsed() > 0)
            context.getString(R.string.active_call_elapsed, DateUtils.formatElapsedTime(time.elapsed()))
        else
            context.getString(R.string.active_call)
    }
}
