/*
 * Builds a two-pane tablet screen, with a conversation list in one child container and a chat log
 * in another, split by a guideline. onViewCreated adds both child fragments and creates the
 * tooltip controller over the root view, and onDestroyView clears those references again. The
 * presenter is built lazily from the app component's conversations, floating-bar and tooltip
 * managers. It drives the screen through the inner view implementation, which resizes the split,
 * offsets the floating bar and shows the tooltip. Navigation requests are passed through runOnView
 * to the list fragment.
 */
package com.belvinor.chat.presentation.ui.im.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import base.AdapterDelegates
import base.FragmentUtils
import base.FragmentViewInflater
import com.belvinor.chat.components.tooltip.TooltipController
import com.belvinor.chat.components.tooltip.TooltipFactory
import com.belvinor.chat.presentation.R
import com.belvinor.chat.presentation.ui.im.chat.ChatFragment
import com.belvinor.chat.presentation.widget.TooltipRootLayout
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.FloatingBarUtils
import com.belvinor.chat.uicommon.FragmentComponents
import com.belvinor.chat.uicommon.presenter.PresenterDelegate
import com.belvinor.chat.uicommon.views.StatusBarView
import databinding.ConversationsTabletFragmentBinding
import di.AppComponent
import java.lang.reflect.Method
import navigation.ConversationsNavigator
import utils.DialogSizer
import utils.GuidelineLayout

class ConversationsTabletFragment : BaseFragment2<AppComponent>(), ConversationsNavigator, FragmentViewInflater<AppComponent> {

    private val binding by viewBinding(BindingInflater)
    private val conversationsTabletPresenter by PresenterDelegate {
        ConversationsTabletPresenter(
            FragmentComponents.getComponent<AppComponent>(this).conversationsManager(),
            FragmentComponents.getComponent<AppComponent>(this).floatingBarManager(),
            FragmentComponents.getComponent<AppComponent>(this).tooltipManager(),
            ConversationsTabletViewImpl()
        )
    }
    private var conversationsFragment: ConversationsFragment? = null
    private var tooltip: TooltipController? = null

    override fun getLifecycleObservers() = AdapterDelegates(conversationsTabletPresenter, super.getLifecycleObservers())
    override fun getStatusBarTopPadding() = 0
    override fun getLeftScreenPadding() = 0
    override fun getRightScreenPadding() = 0
    override fun isPhoneLayout() = false
    override fun usesTabletLayout() = true
    override fun getCollapsingToolbarId() = 0
    override fun getFloatingBarContainerId() = R.id.floating_bar_container
    override fun inflateTopStub(inflater: LayoutInflater, stub: ViewStub) = super.inflateTopStub(inflater, stub)

    /**
     * The base implementation still runs, but returning null means this screen supplies no status
     * bar view of its own.
     */
    override fun createStatusBarView(inflater: LayoutInflater, parent: ViewGroup): StatusBarView? {
        super.createStatusBarView(inflater, parent)
        return null
    }

    override fun inflateBottomStub(inflater: LayoutInflater, stub: ViewStub) = super.inflateBottomStub(inflater, stub)

    /**
     * After teardown both fields are null, so openUserConversation and the tooltip calls become
     * no-ops instead of reaching views that are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        conversationsFragment = null
        tooltip = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new list fragment is created on each view creation. replace() with a fixed tag swaps
        // out any instance already in the container, so the field and the shown fragment are the
        // same object.
        conversationsFragment = ConversationsFragment()
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.conversations_container, conversationsFragment!!, "conversations_fragment_tag")
        transaction.commit()

        // The chat pane starts from a SavedState built with false; the fragment carries it as its
        // arguments.
        val chatFragment = FragmentUtils.withArguments(ChatFragment(), ChatFragment.SavedState(false))

        // Each pane has its own transaction, and commit() only schedules the work, so neither
        // child is attached yet when this method returns.
        val transaction2 = childFragmentManager.beginTransaction()
        transaction2.replace(R.id.chat_log_container, chatFragment, "chat_fragment_tag")
        transaction2.commit()

        // The controller needs the inflated root view, so it exists only between onViewCreated and
        // onDestroyView; every tooltip?. call depends on that.
        tooltip = TooltipController(binding.conversationsRootView, R.attr.solmeriaTooltipStyle)
    }

    override fun openUserConversation(userName: String) {
        // Does nothing while the list fragment is null, for example before the view is created.
        runOnView { conversationsFragment?.openUserConversation(userName) }
    }

    inner class ConversationsTabletViewImpl : ConversationsTabletPresenter.ConversationsTabletView {

        override fun updateLayoutWidth(wide: Boolean) {
            // With base and pbase both 1, the fraction resource is returned as is. A resource of
            // 40% gives 0.4, so the guideline sits at 0.4 of the container width; when not wide it
            // moves to 1, the full width.
            val percent: Float = if (wide) {
                resources.getFraction(R.fraction.conversations_layout_width, 1, 1)
            } else {
                1f
            }

            val layout = GuidelineLayout(binding.conversationsTabletContainer)
            layout.setGuidelinePercent(binding.guideline, percent)
            layout.applyChanges()
        }

        override fun setFloatingBarPosition(offset: Int) {
            FloatingBarUtils.setFloatingBarOffset(this@ConversationsTabletFragment, binding.floatingBarContainer, offset, false)
        }

        override fun showTooltip(enable: Boolean) {
            // The close listener is installed again on each call, and on close it dismisses
            // whatever tooltip the controller currently holds.
            binding.conversationsRootView.setOnCloseTooltipListener(object : TooltipRootLayout.OnCloseTooltipListener {
                override fun onClose() {
                    tooltip?.dismiss()
                }
            })
            // Menu item 4 is the anchor the tooltip points at
            val toolbar = FragmentComponents.getComponent<AppComponent>(this@ConversationsTabletFragment).mainToolbar().findMenuItemView(4)
            // If the controller is null, nothing is shown. Otherwise the lambda hands its builder
            // receiver to configureTooltip.
            tooltip?.show(enable, toolbar) { configureTooltip(this) }
        }

        /**
         * The builder gets text, no arrow, cancelable set, and offsets of 2 dp and -16 dp
         * converted to pixels. show() comes last so all settings are in place before display.
         */
        private fun configureTooltip(builder: TooltipFactory.TooltipBuilder) {
            builder.setText(R.string.get_noticed_send_a_virtual_gift)
            builder.showArrow = false
            builder.cancelable = true
            builder.offsetX = DialogSizer.dpToPx(2f)
            builder.offsetY = DialogSizer.dpToPx(-16f)
            builder.show()
        }
    }

    // Inflates the binding through its static inflate method, looked up by reflection
    object BindingInflater : Function2<LayoutInflater, ViewGroup?, ConversationsTabletFragmentBinding> {
        /**
         * Calls the static method "d" with parameters (LayoutInflater, ViewGroup, primitive
         * boolean), a null receiver and false as the last argument. Any failure, whether the
         * method is missing or inflation throws, is rethrown wrapped in a RuntimeException.
         */
        override fun invoke(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): ConversationsTabletFragmentBinding {
            try {
                val method: Method = ConversationsTabletFragmentBinding::class.java.getMethod(
                        "d",
                        LayoutInflater::class.java,
                        ViewGroup::class.java,
                        Boolean::class.java)
                return method.invoke(null, layoutInflater, viewGroup, false) as ConversationsTabletFragmentBinding
            } catch (e: Exception) {
                throw RuntimeException("The ViewBinding inflate function has been changed.", e)
            }
        }
    }
}
