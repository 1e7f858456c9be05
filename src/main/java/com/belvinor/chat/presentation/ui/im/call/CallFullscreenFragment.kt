/*
 * Runs a full-screen video call screen locked to portrait: incoming frames are drawn by a
 * VideoRenderer on the incoming picture, with the outgoing preview and the call controls
 * alongside. Button clicks go straight to CallFullscreenPresenter, which reports back through
 * CallFullscreenViewBridge to show frames, loading and pause overlays, button icons and the
 * elapsed time. The renderer exists only between onViewCreated and onDestroyView, so frames sent
 * outside that window are dropped by the safe call.
 */
package com.belvinor.chat.presentation.ui.im.call

import Eg.AppComponent
import Mf.Frame
import Mf.VideoFrame
import Sg.ChatVideoCallFragmentBinding
import Zi.AdapterDelegate
import Zi.AdapterDelegates
import Zi.ScreenOrientation
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.bindViewListener
import com.belvinor.chat.uicommon.findComponent
import uh.VideoRenderer
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class CallFullscreenFragment : BaseFragment2<AppComponent>() {
    private val binding by viewBinding(CallFullscreenBindingInflater)

    private val presenter by lazyPresenter { createPresenter() }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it never outlives the view it draws
     * into.
     */
    private var videoView: VideoRenderer? = null

    override val orientation: ScreenOrientation = ScreenOrientation.PORTRAIT

    /**
     * Including the presenter here means reading the plugins builds the lazy presenter.
     */
    override fun getPlugins(): AdapterDelegate = AdapterDelegates(
        super.getPlugins(),
        presenter,
    )

    override fun hasToolbar(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val incomingPicture = binding.incomingPicture
        val requireContext = requireContext()

        // The renderer draws into incomingPicture and takes the resolved primary_1a color as its
        // second argument.
        videoView = VideoRenderer(
            incomingPicture,
            requireContext.getColor(R.color.primary_1a)
        )

        // Tapping the outgoing preview and tapping the camera button both call toggleCamera.
        bindViewListener(
            { binding.outgoingPicture.setOnClickListener(it) },
            { presenter.toggleCamera() }
        )

        bindViewListener(
            { binding.switchOutgoingSourceButton.setOnClickListener(it) },
            { presenter.switchSource() }
        )

        bindViewListener(
            { binding.hangUpButton.setOnClickListener(it) },
            { presenter.hangUp() }
        )

        bindViewListener(
            { binding.pauseButton.setOnClickListener(it) },
            { presenter.togglePause() }
        )

        bindViewListener(
            { binding.micButton.setOnClickListener(it) },
            { presenter.toggleMicrophone() }
        )

        // The icons below follow each button's own state.
        bindViewListener(
            { binding.cameraButton.setOnClickListener(it) },
            { presenter.toggleCamera() }
        )
    }

    /**
     * Every dependency is looked up through findComponent at the moment the lazy presenter is
     * first built.
     */
    private fun createPresenter(): CallFullscreenPresenter {
        return CallFullscreenPresenter(
            callRepository = findComponent<AppComponent>().callRepository(),
            callClock = findComponent<AppComponent>().callClock(),
            presenceRepository = findComponent<AppComponent>().presenceRepository(),
            audioController = findComponent<AppComponent>().audioController(),
            cameraController = findComponent<AppComponent>().cameraController(),
            preferences = findComponent<AppComponent>().chatPreferences(),
            view = CallFullscreenViewBridge(),
        )
    }

    inner class CallFullscreenViewBridge : CallFullscreenPresenter.CallFullscreenPresenterView {
        override fun showFrame(frame: Frame) {
            // Incoming frames go through the renderer, and the safe call skips them when no view
            // exists.
            videoView?.renderFrame(frame)
        }

        override fun showVideoFrame(videoFrame: VideoFrame) {
            // The outgoing preview bypasses the renderer and shows the frame's bitmap directly on
            // the image view.
            binding.outgoingPicture.setImageBitmap(videoFrame.bitmap)
        }

        override fun setLoadingVisible(visible: Boolean) {
            binding.incomingLoadingAnimation.setVisibility(if (visible) View.VISIBLE else View.GONE)

            // The background must be an AnimationDrawable or this cast throws; the animation is
            // started when shown and stopped when hidden, so it does not keep running behind a
            // GONE view.
            val spinnerDrawable = binding.incomingLoadingAnimation.background as AnimationDrawable

            if (visible) {
                spinnerDrawable.start()
            } else {
                spinnerDrawable.stop()
            }
        }

        override fun setCameraIcon(cameraActive: Boolean) {
            // When cameraActive is true the icon is ic_dyn_white_off, otherwise ic_dyn_white_on;
            // setMicIcon chooses its icons the same way.
            binding.cameraButton.setImageResource(
                if (cameraActive) {
                    R.drawable.ic_dyn_white_off
                } else {
                    R.drawable.ic_dyn_white_on
                }
            )
        }

        override fun setPausedOverlayVisible(visible: Boolean) {
            binding.incomingPausedOverlay.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }

        override fun setOutgoingPauseVisible(visible: Boolean) {
            binding.outgoingPauseOverlay.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }

        override fun setElapsedTime(seconds: Long) {
            // formatElapsedTime renders minutes and seconds, and adds hours past one hour, for
            // example 75 gives "01:15" and 3725 gives "1:02:05".
            binding.durationText.setText(DateUtils.formatElapsedTime(seconds))
        }

        override fun setMicIcon(micActive: Boolean) {
            binding.micButton.setImageResource(
                if (micActive) {
                    R.drawable.ic_mic_white_off
                } else {
                    R.drawable.ic_mic_white_on
                }
            )
        }

        override fun setSwitchSourceVisible(visible: Boolean) {
            // GONE removes the switch button from the layout entirely when the presenter hides it.
            binding.switchOutgoingSourceButton.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }

        override fun setOutgoingErrorVisible(visible: Boolean) {
            binding.outgoingErrorOverlay.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }
}

/**
 * Builds the call screen binding the same way as the home screen, calling the static method "d" on
 * ChatVideoCallFragmentBinding through reflection with attachToParent false, and wrapping any
 * failure in a RuntimeException.
 */
private object CallFullscreenBindingInflater : Function2<LayoutInflater, ViewGroup?, ChatVideoCallFragmentBinding> {
    override fun invoke(layoutInflater: LayoutInflater, parent: ViewGroup?) =
        run {
            try {
                @Suppress("UNCHECKED_CAST")
                ChatVideoCallFragmentBinding::class.java.getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
                    .invoke(null, layoutInflater, parent, false) as ChatVideoCallFragmentBinding
            } catch (e: Exception) {
                throw RuntimeException("The ViewBinding inflate function has been changed.", e)
            }
        }
}
