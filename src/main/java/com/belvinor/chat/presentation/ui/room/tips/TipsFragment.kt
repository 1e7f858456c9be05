/*
 * Runs a tips pager over the screen with two fading overlays, all driven by a presenter. Clicks on
 * the first button and on the overlay go to the presenter. The presenter calls back into
 * TipsViewImpl to fade the overlays in and out, fill the pager once and move between pages. Each
 * ViewPager2 page selection updates the indicator and reports to the presenter as either the last
 * tip or another tip. The adapter field is set only in showPages, so goToNextPage and the page
 * callback depend on showPages having run first.
 */
package com.belvinor.chat.presentation.ui.room.tips

import component.AppComponent
import databinding.TipsFragmentBinding
import lifecycle.CompositeLifecycleObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.viewpager2.widget.ViewPager2
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2

class TipsFragment : BaseFragment2<AppComponent>(), TipsContract.View {
    /**
     * The presenter gets an inner TipsViewImpl as its view, so its UI calls reach this fragment's
     * binding and adapter.
     */
    private val tipsPresenter by bindPresenter { TipsPresenter(component.navigation(), component.settings(), component.chatPreferences(), TipsViewImpl()) }
    // inflates the binding through its static inflate method, looked up by name
    private val binding by viewBinding { layoutInflater: LayoutInflater, group: ViewGroup? ->
        try {
            TipsFragmentBinding::class.java
                    .getMethod("d", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, layoutInflater, group, false) as TipsFragmentBinding
        } catch (e: Exception) {
            // Any reflection failure is rethrown with its cause attached, so a changed binding
            // class fails at inflation rather than later.
            throw RuntimeException("The ViewBinding inflate function has been changed.", e)
        }
    }
    /**
     * Combines the presenter with the base class's observers instead of replacing them.
     */
    override val lifecycleObservers get() = CompositeLifecycleObserver(tipsPresenter, super.lifecycleObservers)
    override val isTransparent get() = false
    override fun onBackPressed() = true //disable back button
    private var adapter: TipsAdapter? = null
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        bind({ binding.firstButton.setOnClickListener(it) }, View.OnClickListener { onFirstButtonClick(it) })
        // The overlay view itself is the click target for the second action.
        bind({ binding.overlay.setOnClickListener(it) }, View.OnClickListener { onSecondButtonClick(it) })
    }


    private fun onFirstButtonClick(v: View) {
        tipsPresenter.onFirstButtonClicked()
    }

    private fun onSecondButtonClick(v: View) {
        tipsPresenter.onSecondButtonClicked()
    }

    override fun onPrimaryTipAction() {
        tipsPresenter.onPrimaryTipAction()
    }

    override fun onSecondaryTipAction() {
        tipsPresenter.onSecondaryTipAction()
    }


    companion object {
        const val TIP_COUNT = 2
    }

    /**
     * Leaves the overlay visible for the whole fade-out and removes it from layout only when the
     * animation ends.
     */
    class HideViewOnEndListener(private val fragment: TipsFragment) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) = Unit
        override fun onAnimationRepeat(animation: Animation) = Unit

        override fun onAnimationEnd(animation: Animation) {
            fragment.binding.overlay.visibility = View.GONE
        }
    }

    /**
     * Same pattern as HideViewOnEndListener, applied to the page indicator.
     */
    class HideIndicatorOnEndListener(private val fragment: TipsFragment) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) = Unit
        override fun onAnimationRepeat(animation: Animation) = Unit

        override fun onAnimationEnd(animation: Animation) {
            fragment.binding.pageIndicator.visibility = View.GONE
        }
    }

    inner class TipsViewImpl : TipsPresenter.View {
        override fun showFirstOverlay() {
            binding.overlay.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in);
            binding.overlay.startAnimation(animation)
        }

        override fun hideFirstOverlay() {
            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out);
            // The listener is set before the animation starts, so the end callback that hides the
            // overlay is in place.
            bind({ animation.setAnimationListener(it) },
                 HideViewOnEndListener(this@TipsFragment))
            binding.overlay.startAnimation(animation)
        }

        override fun showSecondOverlay() {
            binding.pageIndicator.visibility = View.VISIBLE
            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in);
            binding.pageIndicator.startAnimation(animation)
        }

        override fun showPages(isGuestMode: Boolean) {
            // Makes showPages run once: a later call returns here, so a different guest flag is
            // ignored and the page callback is not registered twice.
            if (binding.pager.adapter != null) {
                return
            }
            // The adapter receives the negated guest flag.
            adapter = TipsAdapter(this@TipsFragment, requireContext(), isGuestMode.not())
            binding.pager.adapter = adapter
            binding.pageIndicator.setPageCount(adapter!!.count())
            // The register and unregister functions are passed as a pair with the same callback,
            // so bindPageListeners can attach the callback and later detach it.
            bindPageListeners(::registerPageListener, ::unregisterPageListener, pageChangeListener)
        }

        override fun goToNextPage() {
            // Stops at the last page: with a count of 2, page 0 moves to 1, while page 1 stays
            // because 1 < 1 is false.
            if (binding.pager.currentItem < adapter!!.count() - 1) {
                binding.pager.currentItem = binding.pager.currentItem + 1
            }
        }

        override fun goToSecondPage() {
            // Jumps straight to index 1 without checking the adapter's count.
            binding.pager.currentItem = 1
        }

        override fun hideSecondOverlay() {
            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.fade_out);
            bind({ animation.setAnimationListener(it) },
                 HideIndicatorOnEndListener(this@TipsFragment))
            binding.pageIndicator.startAnimation(animation)
        }

        private fun registerPageListener(it: ViewPager2.OnPageChangeCallback) {
            binding.pager.registerOnPageChangeCallback(it)
        }

        private fun unregisterPageListener(it: ViewPager2.OnPageChangeCallback) {
            binding.pager.unregisterOnPageChangeCallback(it)
        }
    }

    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // The indicator is updated before the presenter is told which tip is showing.
            binding.pageIndicator.setSelectedIndex(position)
            // With a count of 2, position 1 calls onLastTipShown and position 0 calls onTipShown.
            if(adapter!!.count()-1 == position){
                tipsPresenter.onLastTipShown()
            } else {
                tipsPresenter.onTipShown()
            }
        }
    }
}
