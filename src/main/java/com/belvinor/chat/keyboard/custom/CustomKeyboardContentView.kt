/*
 * Shows one sticker grid panel in one of three states: the grid, an empty placeholder or a failure
 * view. Styled attributes give the item spacing and item width, which set up the grid's decoration
 * and its column width. Callers attach an adapter, which also switches the panel to the grid. They
 * also attach a RetryListener, which receives the grid's scroll events and taps on the failure
 * view.
 */
package com.belvinor.chat.keyboard.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.chat.keyboard.R
import com.belvinor.chat.uicommon.views.GridAutoFitLayoutManager
import decoration.SpacingItemDecoration
import scroll.ScrollListener

internal class CustomKeyboardContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    private val recyclerView: RecyclerView
    private val emptyView: View
    private val failView: View

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.sticker_keyboard_content_view, this, true)

        recyclerView = findViewById(R.id.stickers_recycler_view)
        emptyView = findViewById(R.id.stickers_recently_empty_view)
        // The failure view starts hidden, so the panel first shows the grid or the empty view,
        // whichever the layout leaves visible.
        failView = findViewById<View>(R.id.stickers_fail_view).apply {
            isVisible = false
        }

        // If the XML does not set these attributes, their values come from the
        // Widget_Keyboard_CustomKeyboard_ContentView style. If neither sets one, the 0f defaults
        // below apply.
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.CustomKeyboardContentView,
            defStyle,
            R.style.Widget_Keyboard_CustomKeyboard_ContentView,
        )

        val itemSpacing = a.getDimension(
            R.styleable.CustomKeyboardContentView_itemSpacing,
            0f
        )

        val itemSize = a.getDimension(
            R.styleable.CustomKeyboardContentView_itemWidth,
            0f
        )

        a.recycle()

        // The same spacing goes on all four sides of every item.
        val spacing = itemSpacing.toInt()
        recyclerView
            .addItemDecoration(
                SpacingItemDecoration(
                    spacing,
                    spacing,
                    spacing,
                    spacing,
                    true
                )
            )

        // Passes the width of one cell including its spacing; for example, an item width of 48px
        // with 8px spacing gives 56f.
        recyclerView.layoutManager = GridAutoFitLayoutManager(
            context,
            itemSize + itemSpacing,
        )
    }

    /**
     * Each show method hides the other two views, so only one of the three states is visible at a
     * time.
     */
    fun showFailView() {
        recyclerView.isVisible = false
        emptyView.isVisible = false
        failView.isVisible = true
    }

    fun showEmptyView() {
        recyclerView.isVisible = false
        failView.isVisible = false
        emptyView.isVisible = true
    }

    fun showRecyclerView() {
        failView.isVisible = false
        emptyView.isVisible = false
        recyclerView.isVisible = true
    }

    /**
     * Switches to the grid before attaching the adapter, so a new adapter is never hidden behind
     * the empty or failure view.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        showRecyclerView()

        recyclerView.adapter = adapter
    }

    /**
     * The scroll listener is added, not replaced, so calling this twice leaves both listeners
     * receiving scroll events.
     */
    fun setListener(listener: RetryListener) {
        recyclerView.addOnScrollListener(listener)
        failView.setOnClickListener { listener.onRetry() }
    }

    /**
     * A single object that receives grid scroll callbacks and retry taps from the failure view.
     */
    abstract class RetryListener : ScrollListener() {
        abstract fun onRetry()
    }
}
