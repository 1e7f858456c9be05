/*
 * Renders Vungle banner ads. The ad's placement and optional markup go to Vungle's Banners API,
 * and a load callback adds the returned banner view to the caller's container, then reports the
 * outcome to the listener. One singleton serves as both renderer and factory, and Factory.install
 * registers it in the AdRenderer maps. Exceptions and load failures are turned into RENDERER_ERROR
 * AdErrors.
 */
package com.valtator.render

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.valtator.Ad
import com.valtator.AdError
import com.valtator.internal.Installer
import com.valtator.internal.Logger
import com.vungle.warren.AdConfig
import com.vungle.warren.BannerAdConfig
import com.vungle.warren.Banners
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.error.VungleException

object VungleRenderer : AdRenderer, AdRenderer.RenderFactory {
    /**
     * Key used to identify Vungle Ads.
     */
    public const val VENDOR_KEY = "vungle"
    /**
     * Indicates if ads should start muted
     */
    @JvmField public var startMuted: Boolean = false

    /**
     * A null placement throws inside runCatching, so this logs a warning and returns null instead
     * of propagating; blank markup is passed on as null.
     */
    override fun createRenderer(ad: Ad, context: Context): AdController? = runCatching {
        VungleRendererAd(
            ad,
            ad.placement!!,
            ad.markup.takeIf { it.isNotBlank() }
        )
    }.onFailure {
        Logger.log(Log.WARN, "Error loading Vungle Ad: ${it.localizedMessage}")
    }.getOrNull()

    override fun <T> render(ad: Ad, container: ViewGroup, listener: T) where T : AdRenderer.Listener, T : AdError.Listener {
        // Loading is asynchronous: exceptions thrown here, such as from a null placement, go
        // straight to listener.onError, while later results arrive through AdLoadCallback.
        runCatching {
            val placement = ad.placement!!
            val markup = ad.markup.takeIf(String::isNotBlank)
            val adSize = ad.toAdSize()
            // startMuted is read on every call, so changing it only affects later loads.
            val bannerConfig = BannerAdConfig(adSize).also { it.setMuted(startMuted) }
            Banners.loadBanner(
                placement,
                markup,
                bannerConfig,
                AdLoadCallback(
                    ad,
                    placement,
                    markup,
                    bannerConfig,
                    listener,
                    this,
                    container,
                )
            )
        }.exceptionOrNull()?.let {
            listener.onError(createError(ad.placement, it))
        }
    }

    internal class AdLoadCallback<T>(
        private val ad: Ad,
        private val placement: String,
        private val markup: String?,
        private val bannerConfig: BannerAdConfig,
        private val listener: T,
        private val renderer: VungleRenderer,
        private val container: ViewGroup,
    ) : LoadAdCallback where T : AdRenderer.Listener, T : AdError.Listener {
        override fun onAdLoad(placementId: String) {
            val rendererAd = VungleAdWrapper(ad)
            // Fetches the loaded banner with the same placement, markup and config used for
            // loading; a null view is reported as an error with no cause.
            val vungleAdView = Banners.getBanner(placement, markup, bannerConfig, rendererAd)
            if (vungleAdView == null) {
                listener.onError(renderer.createError(placement, null))
            } else {
                vungleAdView.disableLifeCycleManagement(true)
                container.addView(vungleAdView)
                // The banner is added to the container before rendering, and the wrapper gets the
                // banner before onRendered is called.
                vungleAdView.renderAd()
                rendererAd.attachBanner(vungleAdView)
                listener.onRendered(rendererAd)
            }
        }

        override fun onError(placementId: String, exception: VungleException) {
            listener.onError(renderer.createError(placement, exception))
        }
    }

    /**
     * Height chooses the size first: 320x50 gives BANNER, 300x50 gives BANNER_SHORT, any width at
     * 90 gives BANNER_LEADERBOARD, 300x250 gives VUNGLE_MREC, and 320x100 falls back to
     * VUNGLE_DEFAULT.
     */
    internal fun Ad.toAdSize(): AdConfig.AdSize = when (height) {
        50 -> when (width) {
            300 -> AdConfig.AdSize.BANNER_SHORT
            320 -> AdConfig.AdSize.BANNER
            else -> AdConfig.AdSize.VUNGLE_DEFAULT
        }
        90 -> AdConfig.AdSize.BANNER_LEADERBOARD
        250 -> AdConfig.AdSize.VUNGLE_MREC
        else -> AdConfig.AdSize.VUNGLE_DEFAULT
    }

    internal fun Ad.markupOrNull() = markup.takeIf(String::isNotBlank)

    /**
     * A null placement appears as "null" in the message.
     */
    internal fun createError(placement: String?, exception: Throwable?) =
        AdError(AdError.Type.RENDERER_ERROR, "Error loading Vungle Ad $placement", exception)

    class Factory : Installer {
        override fun install() {
            AdRenderer.factories[VENDOR_KEY] = VungleRenderer
            AdRenderer.renderers[VENDOR_KEY] = VungleRenderer
        }
    }
}
