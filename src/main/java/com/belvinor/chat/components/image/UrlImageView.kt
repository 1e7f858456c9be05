/*
 * Image view that loads pictures from URLs, LoadInfo, files, bitmaps or drawables through the
 * BaseLoadImageView loading methods. Styled attributes supply a placeholder and an error drawable,
 * and these go into the default LoadOptions together with any transformations. The URL and
 * LoadInfo shortcuts attach only a cache strategy. CompositeLoadStateListener fans state changes
 * out to several listeners, and setLoadListener adapts the simpler LoadListener onto it.
 */
package com.belvinor.chat.components.image

import D.v1_2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.belvinor.chat.components.R
import com.belvinor.chat.imageloader.components.view.BaseLoadImageView
import ij.ViewUtils
import java.io.File
import k.u_2
import tg.LoadInfo
import vg.LoadState
import vg.LoadStateListener
import wg.CacheStrategy
import wg.LoadOptions
import xg.BitmapTransformation

/**
 * Advanced extension of ImageView, which allow you to set up a image by URL.
 * Additionally this class provides couple callbacks for loading state notification.
 *
 * To setup view by [LoadInfo] you can use [setLoadInfo] method. It initiates loading of cover into
 * the view.
 */
open class UrlImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseLoadImageView(context, attrs, defStyleAttr) {

    /**
     * Both callbacks default to no-ops, so callers override only the outcome they need.
     */
    interface LoadListener {
        fun onLoaded() = Unit

        fun onError() = Unit
    }

    interface LoadingListener : LoadListener {

        fun setLoading(isLoading: Boolean)

        /**
         * Both final outcomes call setLoading(false); nothing in this class calls
         * setLoading(true), so the caller has to mark the start of loading.
         */
        override fun onError() = setLoading(false)

        override fun onLoaded() = setLoading(false)
    }

    /**
     * In the layout editor no load runs, so setting a placeholder shows it at once.
     */
    var placeholder: Drawable? = null
        set(value) {
            field = value
            if (isInEditMode) {
                setImageDrawable(value)
            }
        }
    var error: Drawable? = null

    private var transformations: Array<out BitmapTransformation> = emptyArray()

    init {
        // The typed array is recycled right after both drawables are read; defStyleAttr lets a
        // theme style provide them.
        ViewUtils.obtainContext(this).obtainStyledAttributes(attrs, R.styleable.UrlImageView, defStyleAttr, 0).apply {
            placeholder = getDrawable(R.styleable.UrlImageView_uiv_placeholder)
            error = getDrawable(R.styleable.UrlImageView_uiv_error)
        }.recycle()
        @Suppress("CanBeVal")
        var drawable = placeholder
        // Edit mode shows the placeholder, or a pink circle when none is set. At runtime a
        // placeholder goes through setDrawable with null options.
        if (isInEditMode && drawable != null) {
            setImageDrawable(drawable)
        } else if (isInEditMode) {
            setImageResource(R.drawable.circle_pink)
        } else if (drawable != null) {
            setDrawable(drawable)
        }
    }

    val loadStateListeners = CompositeLoadStateListener()

    /**
     * A new LoadOptions is built on each call from the current placeholder, error and
     * transformations, so changes made after construction are seen by later calls.
     */
    override fun getDefaultOptions(): LoadOptions? = LoadOptions().apply {
        setPlaceholder(this@UrlImageView.placeholder)
        setError(this@UrlImageView.error)
        setTransformations(*this@UrlImageView.transformations)
    }

    fun setTransformations(vararg transformations: BitmapTransformation) {
        this.transformations = transformations
    }

    fun setPlaceholder(@u_2 id: Int) {
        // The !! throws if getDrawable returns null for this id.
        placeholder = context.getDrawable(id)!!
    }

    /**
     * Method to setup the cover loading by url.
     */
    fun setUrl(url: String) = loadUrlWithStrategy(url, CacheStrategy.AUTOMATIC)

    /**
     * Set up the loading of an cover. Cover is specified by given [loadInfo].
     */
    fun setLoadInfo(loadInfo: LoadInfo) {
        loadWithCacheStrategy(loadInfo, CacheStrategy.AUTOMATIC)
    }

    /**
     * Every listener added by addListener is replaced with one that forwards LOADED and ERROR to
     * loadListener. The composite is then registered as the view's load state listener; entries
     * added by insertListener are kept.
     */
    fun setLoadListener(loadListener: LoadListener) {
        loadStateListeners.clearListeners()
        loadStateListeners.addListener { loadState -> notifyLoadState(loadListener, loadState) }
        setLoadStateListener(loadStateListeners)
    }

    fun setFile(file: File) {
        loadModel(file)
    }

    fun setBitmap(bitmap: Bitmap?) {
        loadModel(bitmap)
    }

    fun setDrawable(drawable: Drawable?) {
        loadDrawableWithOptions(drawable, null)
    }

    fun loadUrlWithStrategy(url: String, strategy: CacheStrategy) {
        // These options carry only the cache strategy; the placeholder, error and transformations
        // are not set on them here.
        loadUrlWithOptions(url, LoadOptions().apply { setCacheStrategy(strategy) })
    }

    /**
     * Method to setup the cover loading by url with given [LoadOptions].
     */
    fun loadUrlWithOptions(url: String, loadOptions: LoadOptions) {
        loadModelWithOptions(url, loadOptions)
    }

    fun loadWithCacheStrategy(loadInfo: LoadInfo, strategy: CacheStrategy) {
        loadWithLoadingState(loadInfo, LoadOptions().apply { setCacheStrategy(strategy) })
    }

    /**
     * Set up the loading of an cover. Cover is specified by given [loadInfo].
     *
     * Additionally this method accepts [loadOptions], which will handle additional loading options
     * for the cover.
     */
    fun loadWithOptions(loadInfo: LoadInfo, loadOptions: LoadOptions?) {
        loadWithLoadingState(loadInfo, loadOptions)
    }

    private companion object {
        /**
         * Only LOADED and ERROR reach the listener; every other state is dropped.
         */
        internal fun notifyLoadState(loadListener: LoadListener, loadState: LoadState) {
            return when (loadState) {
                LoadState.LOADED -> loadListener.onLoaded()
                LoadState.ERROR -> loadListener.onError()
                else -> Unit
            }
        }

        private inline fun LoadListener.toLoadStateListener(): LoadStateListener {
            return LoadStateListener { loadState ->
                notifyLoadState(
                        loadListener = this,
                        loadState = loadState
                )
            }
        }
    }

    inner class CompositeLoadStateListener : LoadStateListener {

        private val listeners = ArrayList<LoadStateListener>(1)
        private val indexedListeners = v1_2<LoadStateListener>()

        override fun onLoadStateChanged(loadState: LoadState) {
            // Listeners from addListener run first, in the order they were added, followed by
            // those stored through insertListener.
            listeners.forEach { it.onLoadStateChanged(loadState) }
            for (index in 0 until indexedListeners.x()) {
                indexedListeners.y(index).onLoadStateChanged(loadState)
            }
        }

        fun addListener(listener: LoadStateListener) {
            listeners += listener
        }

        fun insertListener(index: Int, listener: LoadStateListener) {
            indexedListeners.n(index, listener)
        }

        fun removeListener(listener: LoadStateListener) {
            listeners -= listener
        }

        fun removeListenerAt(index: Int) {
            indexedListeners.q(index)
        }

        /**
         * Clears only the addListener list; entries in indexedListeners stay until they are
         * removed with removeListenerAt.
         */
        fun clearListeners() {
            listeners.clear()
        }
    }
}
