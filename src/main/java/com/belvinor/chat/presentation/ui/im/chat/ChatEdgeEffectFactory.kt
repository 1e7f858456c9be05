package com.belvinor.chat.presentation.ui.im.chat

import styles.ChatTheme

import android.widget.EdgeEffect

import androidx.recyclerview.widget.RecyclerView

// Tints the overscroll glow of the chat list with the theme color.
class ChatEdgeEffectFactory(private val theme: ChatTheme) : RecyclerView.EdgeEffectFactory() {
    /**
     * A new glow is built for every edge the list asks for, so each one picks up the theme color.
     */
    override fun createEdgeEffect(
        view: RecyclerView,
        direction: Int,
    ): EdgeEffect {
        return EdgeEffect(view.context).apply {
            color = theme.edgeEffectColor
        }
    }
}
