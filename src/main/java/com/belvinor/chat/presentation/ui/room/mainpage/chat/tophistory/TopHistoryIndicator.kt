/*
 * Shows one button above the chat history whose label, icon and left padding come from the bound
 * HistoryIndicatorModel, next to a close button. bindModel stores the model, and the indicator's
 * click handler reads it at tap time. A tap therefore goes to onNewMessagesClick or onRulesClick
 * depending on the variant bound last. Before the first bind, indicator taps do nothing, while the
 * close button reports onCloseClick in every state.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.chat.tophistory

import tophistorymodel.HistoryIndicatorModel
import tophistorymodel.NewMessages
import tophistorymodel.RoomRules

import databinding.TopHistoryIndicatorBinding

import graphics.DrawableUtils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.view.isVisible
import androidx.core.view.updatePadding

import com.google.android.material.theme.overlay.MaterialThemeOverlay
import com.belvinor.chat.presentation.R

import extensions.dpToPx

class TopHistoryIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(MaterialThemeOverlay.wrap(context, attrs, defStyle, 0), attrs, defStyle) {

    interface Listener {
        fun onNewMessagesClick()
        fun onCloseClick()
        fun onRulesClick()
    }

    private val binding = TopHistoryIndicatorBinding.bind(inflate(this.context, R.layout.top_history_indicator, this))
    /**
     * Null until bindModel is first called, and read on every indicator tap to pick the callback.
     */
    private var model: HistoryIndicatorModel? = null
    var listener: Listener? = null

    init {
        binding.indicatorButton.setOnClickListener {
            when (model) {
                null -> Unit
                is NewMessages -> listener?.onNewMessagesClick()
                is RoomRules -> listener?.onRulesClick()
            }
        }
        binding.closeButton.setOnClickListener {
            listener?.onCloseClick()
        }
    }

    fun bindModel(model: HistoryIndicatorModel) {
        this.model = model
        // Visibility comes from the model itself, so text and icon are still updated when the
        // indicator is hidden.
        isVisible = model.isVisible
        when (model) {
            is NewMessages -> {
                binding.indicatorButton.text = context.getString(R.string.new_messages, model.count)
                binding.indicatorButton.icon = DrawableUtils.getDrawable(context, R.drawable.arrow_up)
                // With the arrow icon the left padding is 8dp, against 12dp for the icon-less
                // rules label.
                binding.indicatorButton.updatePadding(left = dpToPx(8f).toInt())
            }
            is RoomRules -> {
                binding.indicatorButton.setText(context.getString(R.string.view_room_rules))
                binding.indicatorButton.icon = null
                binding.indicatorButton.updatePadding(left = dpToPx(12f).toInt())
            }
        }
    }
}
