/*
 * Configures the app-wide Glide builder. It passes a loader setting to the builder, makes
 * ARGB_8888 the default decode format, and installs a disk cache factory built with a one-day
 * duration.
 */
package com.belvinor.chat.imageloader.base

import android.content.Context
import com.bumptech.glide.GlideBuilder
import diskcache.DiskCacheConfig
import glideannotation.GlideModule
import glideload.DecodeFormat
import glidemodule.AppGlideModule
import gliderequest.RequestOptions
import glideutil.LoaderConfig
import java.util.concurrent.TimeUnit

/**
 * Glide module that applies the default loader settings.
 */

@GlideModule
internal class InnerGlideModule : AppGlideModule() {

    /**
     * Returning false stops Glide from scanning the manifest for other modules.
     */
    override fun isManifestParsingEnabled(): Boolean = false

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.q(LoaderConfig.DATA_PROVIDER)
        builder.setDefaultRequestOptions(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
        builder.i = DiskCacheConfig.Factory(context, CACHE_DURATION_MILLIS)
    }

    companion object {
        /**
         * One day in milliseconds, 86,400,000.
         */
        private val CACHE_DURATION_MILLIS: Long = TimeUnit.DAYS.toMillis(1L)
    }
}
