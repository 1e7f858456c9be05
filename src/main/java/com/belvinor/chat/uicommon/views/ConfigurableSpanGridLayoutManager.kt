/*
 * A grid layout manager that takes each position's span size from the overridable spanSizeFor,
 * which gives one span to every item by default; setAdapter must be called before lookups go
 * through it.
 */
package com.belvinor.chat.uicommon.views

import adapter.ItemAdapter
import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * GridLayoutManager with configurable span sizes
 */
open class ConfigurableSpanGridLayoutManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {

    @Suppress("MemberVisibilityCanPrivate")
    open fun spanSizeFor(adapter: ItemAdapter, position: Int): Int = 1

    fun setAdapter(adapter: ItemAdapter?) {
        // A null adapter puts back the stock lookup, where each item takes one span.
        setSpanSizeLookup(if (adapter != null) AdapterSpanSizeLookup(adapter) else GridLayoutManager.DefaultSpanSizeLookup())
    }

    /**
     * Inner implementation of SpanSizeLookup
     */
    inner class AdapterSpanSizeLookup(val adapter: ItemAdapter) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int = spanSizeFor(adapter, position)
    }
}
