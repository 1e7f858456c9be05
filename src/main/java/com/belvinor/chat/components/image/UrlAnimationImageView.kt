/*
 * Hosts two child views from one inflated binding, a static image view and an animation view, and
 * keeps one of them visible depending on what was last loaded. A LoadInfo that is an
 * AnimationLoadInfo with isAnimated true is routed by url to the animation view, which is then
 * started; every other LoadInfo goes to the static image view. Only loadDrawable, setDrawable,
 * load and setLoadInfo switch visibility; most other setters forward only to the static image view
 * and leave the visible child as it is. Placeholder and error drawables from XML are applied once
 * in init.
 */
package com.belvinor.chat.components.image

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import com.belvinor.chat.components.R
import databinding.UrlAnimationBinding
import java.io.File
import loadinfo.AnimationLoadInfo
import loadinfo.LoadInfo
import loadoptions.CacheStrategy
import loadoptions.LoadOptions
import loadstate.LoadStateListener
import transformation.BitmapTransformation

open class UrlAnimationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Declared before the init block so it is already inflated when init runs, since property
     * initializers and init blocks execute in declaration order; passing this as parent attaches
     * both children to this layout.
     */
    internal val binding = UrlAnimationBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Reads the UrlImageView styleable, so this view accepts the same uiv_placeholder and
        // uiv_error attributes; the array must stay open until recycle below.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UrlImageView, defStyle, 0)
        binding.image.placeholder = typedArray.getDrawable(R.styleable.UrlImageView_uiv_placeholder)
        binding.image.error = typedArray.getDrawable(R.styleable.UrlImageView_uiv_error)
        // Animation load failures are ignored
        binding.animationImage.setFailureListener { }
        // If in edit mode, display a drawable placeholder if supplied, or an image otherwise
        if (isInEditMode && binding.image.placeholder != null) {
            binding.image.setImageDrawable(binding.image.placeholder)
        } else if (isInEditMode) {
            binding.image.setImageResource(R.drawable.circle_pink)
        } else if (binding.image.placeholder != null) {
            // Outside edit mode the placeholder is given to both children, so whichever one a
            // later load makes visible starts out showing it.
            binding.image.loadDrawableWithOptions(binding.image.placeholder)
            binding.animationImage.setImageDrawable(binding.image.placeholder)
        }
        typedArray.recycle()
    }

    /**
     * The backing field only records values assigned through this setter; the XML drawable from
     * init goes straight to binding.image, so this getter stays null until something is assigned
     * here.
     */
    var error: Drawable? = null
        set(value) {
            binding.image.error = value
            field = value
        }

    var placeholder: Drawable? = null
        set(value) {
            binding.image.placeholder = value
            field = value
        }

    val drawable: Drawable?
        get() = binding.image.drawable

    fun applyTransformations(vararg bitmapTransformations: BitmapTransformation) {
        binding.image.setTransformations(*bitmapTransformations)
    }

    /**
     * Safe cast plus == true yields false for null, for any non-animation LoadInfo, and for an
     * AnimationLoadInfo whose isAnimated is false or null.
     */
    private fun isAnimated(loadInfo: LoadInfo?): Boolean {
        return (loadInfo as? AnimationLoadInfo)?.isAnimated == true
    }

    fun loadDrawable(drawable: Drawable?, options: LoadOptions? = null) {
        binding.image.loadDrawableWithOptions(drawable, options)
        binding.image.isVisible = true
        binding.animationImage.isVisible = false
    }

    fun stopAnimation() {
        binding.animationImage.B()
    }

    fun startAnimation() {
        binding.animationImage.L()
    }

    fun startAnimationIfNeeded() {
        if (!binding.animationImage.y()) {
            startAnimation()
        }
    }

    /**
     * cacheStrategy is used only on the static branch; animated input is always loaded from its
     * url.
     */
    fun load(loadInfo: LoadInfo, cacheStrategy: CacheStrategy) {
        if (isAnimated(loadInfo)) {
            binding.animationImage.setAnimationFromUrl((loadInfo as AnimationLoadInfo).url)
            binding.animationImage.isVisible = true
            binding.image.isVisible = false
            startAnimationIfNeeded()
        } else {
            binding.image.loadWithCacheStrategy(loadInfo, cacheStrategy)
            binding.image.isVisible = true
            binding.animationImage.isVisible = false
        }
    }

    fun setAdjustViewBounds(adjustViewBounds: Boolean) {
        binding.image.adjustViewBounds = adjustViewBounds
    }

    fun setBitmap(bitmap: Bitmap?) {
        binding.image.setBitmap(bitmap)
    }

    fun setDrawable(drawable: Drawable?) {
        binding.animationImage.isVisible = false
        binding.image.isVisible = true
        binding.image.setDrawable(drawable)
    }

    fun setFile(file: File) {
        binding.image.setFile(file)
    }

    /**
     * Applied to both children so the hidden one already has matching alpha when a later load
     * shows it.
     */
    fun setImageAlpha(alpha: Int) {
        binding.image.imageAlpha = alpha
        binding.animationImage.imageAlpha = alpha
    }

    open fun setImageBitmap(bitmap: Bitmap) {
        binding.image.setImageBitmap(bitmap)
    }

    open fun setImageDrawable(drawable: Drawable) {
        binding.image.setImageDrawable(drawable)
    }

    fun setImageMatrix(matrix: Matrix) {
        binding.image.setImageMatrix(matrix)
    }

    open fun setImageResource(@DrawableRes resId: Int) {
        binding.image.setImageResource(resId)
    }

    fun setImageTintList(@ColorInt tint: Int) {
        binding.image.imageTintList = ColorStateList.valueOf(tint)
    }

    open fun setImageURI(uri: Uri) {
        binding.image.setImageURI(uri)
    }

    /**
     * Same routing as load, but the static branch assigns the loadInfo property instead of calling
     * loadWithCacheStrategy.
     */
    fun setLoadInfo(loadInfo: LoadInfo) {
        if (isAnimated(loadInfo)) {
            binding.animationImage.setAnimationFromUrl((loadInfo as AnimationLoadInfo).url)
            binding.animationImage.isVisible = true
            binding.image.isVisible = false
            startAnimationIfNeeded()
        } else {
            binding.image.loadInfo = loadInfo
            binding.animationImage.isVisible = false
            binding.image.isVisible = true
        }
    }

    /**
     * Attached to the static image view only, so loads handled by the animation view never reach
     * this listener or the load-state listener below.
     */
    fun setLoadListener(listener: UrlImageView.LoadListener) {
        binding.image.setLoadListener(listener)
    }

    fun setLoadStateListener(listener: LoadStateListener?) {
        binding.image.setLoadStateListener(listener)
    }

    /**
     * Goes to binding.image directly and does not update the placeholder property.
     */
    fun setPlaceholder(@DrawableRes resId: Int) {
        binding.image.setPlaceholder(resId)
    }

    open fun setScaleType(scaleType: ImageView.ScaleType) {
        binding.image.setScaleType(scaleType)
    }
}
