/*
 * Loads an image model into this view through a weakly held Glide RequestManager and reports
 * progress to loadStateListener. The public load methods merge subclass defaults and per-call
 * options into one shared defaultLoadOptions, then call loadWithGlide. loadWithGlide unwraps
 * UrlImageModel to its url and swaps a cached LoadInfo for an empty string. It attaches a listener
 * that reports LOADED or ERROR. In edit mode both lazy properties are null, so nothing is loaded
 * and no state is reported.
 */
package com.belvinor.chat.imageloader.components.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.google.android.material.imageview.ShapeableImageView
import com.belvinor.chat.imageloader.base.UrlImageModel
import glideengine.GlideException
import glideload.DataSource
import gliderequest.RequestListener
import glidetarget.Target
import glideutil.GlideProvider
import glideutil.OptionsApplier
import imagemodel.LoadInfo
import loadoptions.LoadOptions
import loadstate.LoadState
import loadstate.LoadStateListener
import java.lang.ref.WeakReference

/**
 * Image view that loads url and local images through Glide and reports the loading state.
 */
open class BaseLoadImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ShapeableImageView(context, attrs, defStyle) {

    var loadStateListener: LoadStateListener? = null

    /**
     * A single instance that lives as long as the view and is seeded in init; later loads merge
     * into it instead of a fresh object.
     */
    private val defaultLoadOptions: LoadOptions? by lazy {
        if (!isInEditMode) {
            LoadOptions()
        } else {
            null
        }
    }

    private val requestManager: WeakReference<RequestManager>? by lazy {
        if (!isInEditMode) {
            WeakReference(
                GlideProvider.getRequestManager(context)
            )
        } else {
            null
        }
    }

    /**
     * Hook for subclasses; returning null leaves merged options unchanged by defaults.
     */
    open fun getDefaultOptions(): LoadOptions? = null

    /**
     * Exact class match only, so a subclass of UrlImageModel fails the test and is passed to Glide
     * unwrapped.
     */
    fun isSameClass(value: Any, clazz: Class<*>): Boolean = value::class.java == clazz

    private fun <T : Any> getRequestListener(): RequestListener<T> = object : RequestListener<T> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
            loadStateListener?.onStateChanged(LoadState.ERROR)
            // Returning false lets Glide go on with its usual handling of the failure on the
            // target.
            return false
        }

        override fun onResourceReady(resource: T, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            loadStateListener?.onStateChanged(LoadState.LOADED)
            // Returning false lets Glide still set the resource on the target.
            return false
        }
    }

    @JvmOverloads
    fun <M : Any?> loadCustomModel(model: M?, options: LoadOptions? = null) {
        defaultLoadOptions?.apply {
            merge(getDefaultOptions())

            merge(options)
        }
        loadWithGlide(model, defaultLoadOptions)
    }

    @JvmOverloads
    fun loadDrawable(drawable: Drawable?, options: LoadOptions? = null) {
        // Builds its own options from defaults plus the call's options; loadCustomModel then
        // merges these into the shared instance again.
        val loadOptions = LoadOptions()
        loadOptions.merge(getDefaultOptions())

        loadOptions.merge(options)

        loadCustomModel(drawable, loadOptions)
    }

    fun <T : Any?> loadWithGlide(model: T, options: LoadOptions?) {
        val processedModel: Any? = if (model != null && isSameClass(model, UrlImageModel::class.java)) {
            (model as UrlImageModel).url
        } else model

        // Checks the original model, not processedModel, so any cached LoadInfo becomes an empty
        // string whatever it would have unwrapped to.
        val modelToLoad = (model as? LoadInfo)?.let { loadInfo ->
            if (loadInfo.isCached()) {
                ""
            } else {
                processedModel
            }
        } ?: processedModel

        // If the manager is missing or its reference was cleared, the safe-call chain stops and no
        // request is made.
        requestManager?.get()?.run {
            load(modelToLoad)
        }?.t1(getRequestListener())?.let {
            OptionsApplier.applyLoadOptions(it, options)
        }?.let {
            OptionsApplier.applyFinalOptions(it, options)
        }?.into(this)
    }

    fun <M : LoadInfo> loadWithLoadingState(model: M, options: LoadOptions?) {
        // LOADING is reported only for uncached models; cached ones go straight to LOADED or ERROR
        // through the listener.
        if (!model.isCached()) {
            loadStateListener?.onStateChanged(LoadState.LOADING)
        }
        defaultLoadOptions?.apply {
            merge(getDefaultOptions())

            merge(options)
        }
        loadWithGlide(model, defaultLoadOptions)
    }

    init {
        if (!isInEditMode && attrs != null) {
            // Reads the raw layout_width and layout_height attributes so wrap_content can be
            // detected before any layout pass.
            val attributes = context.obtainStyledAttributes(attrs, intArrayOf(
                android.R.attr.layout_width, android.R.attr.layout_height))

            // A missing attribute falls back to MATCH_PARENT, which leaves the flag false.
            val widthAttr = attributes.getLayoutDimension(0, ViewGroup.LayoutParams.MATCH_PARENT)
            val heightAttr = attributes.getLayoutDimension(1, ViewGroup.LayoutParams.MATCH_PARENT)

            // The TypedArray is recycled after both reads and before the flags are set.
            attributes.recycle()

            defaultLoadOptions?.run {
                // For example, layout_width="wrap_content" sets CUSTOM_WIDTH true, while a fixed
                // 48dp sets it false.
                setFlag("CUSTOM_WIDTH", widthAttr == ViewGroup.LayoutParams.WRAP_CONTENT)

                setFlag("CUSTOM_HEIGHT", heightAttr == ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
