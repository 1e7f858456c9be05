/*
 * Base fragment for screens drawn with Jetpack Compose: it builds a ComposeView instead of
 * inflating a layout, and in onViewCreated wraps the subclass's renderContent in composition
 * locals for the home action, the screen host and the fragment itself. Subclasses reach presenters
 * and state adapters through get-or-create helpers that return an existing instance of the
 * requested type before building a new one. State adapters sit in a list owned by the fragment and
 * cleared only in onDestroy, so they outlive view recreation.
 */
package com.belvinor.chat.uicommon.fragment.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.Lifecycle
import com.belvinor.chat.uicommon.BaseFragment2
import kotlinx.coroutines.flow.StateFlow
import presenter.AdapterDelegate
import screen.ScreenPresenter
import uicompose.LocalChatId
import uicompose.LocalChatScreenState
import uicompose.LocalOnHomeClicked
import uicompose.collectState

public abstract class BaseComposableScreenFragment<P : ScreenPresenter> : BaseFragment2<P>() {

    @PublishedApi
    internal val stateAdapters: MutableList<StateAdapter<*>> = mutableListOf()

    public fun registerStateAdapter(stateAdapter: StateAdapter<*>) {
        stateAdapters += stateAdapter
    }

    /**
     * Searches a copy of the presenter store for the first instance of Presenter, so one presenter
     * per reified type is shared; createPresenter runs only when none exists, and the new
     * presenter is then added.
     */
    public inline fun <reified Presenter : AdapterDelegate> getOrCreatePresenter(crossinline createPresenter: () -> Presenter): Presenter =
        presenterStore()
            .presenters
            .toList()
            .filterIsInstance<Presenter>()
            .firstOrNull()
            ?: createPresenter().also { presenter ->
                addPresenter(presenter)
                // Brings a late-added presenter up to the screen's state: STARTED replays onStart,
                // RESUMED replays onStart then onResume, and any other state replays nothing.
                when (lifecycle.currentState) {
                    Lifecycle.State.STARTED -> presenter.onStart()
                    Lifecycle.State.RESUMED -> {
                        presenter.onStart()
                        presenter.onResume()
                    }

                    else -> Unit
                }
            }

    /**
     * Returns the first registered adapter of type Adapter, so a repeat call with the same type
     * ignores createStateAdapter.
     */
    public inline fun <reified Adapter : StateAdapter<*>> getOrCreateStateAdapter(createStateAdapter: () -> Adapter): Adapter =
        stateAdapters
            .toList()
            .filterIsInstance<Adapter>()
            .firstOrNull()
            ?: createStateAdapter().also { adapter ->
                registerStateAdapter(adapter)
            }

    /**
     * Returns a snapshot of the registered state adapters
     */
    public fun currentStateAdapters(): List<StateAdapter<*>> =
        stateAdapters.toList()

    @Composable
    public abstract fun renderContent()

    // region creating and configuring view

    override fun onPrepare() {

    }

    /**
     * Final because onViewCreated casts the root view to ComposeView.
     */
    final override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ComposeView {
        screenHost().setToolbar(null)
        return ComposeView(requireContext()).apply {
            // Treats the compose root as a single unit in transitions.
            setTransitionGroup(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stateAdapters.clear()
    }

    @CallSuper
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            CompositionLocalProvider(
                LocalOnHomeClicked provides ::onHomePressed,
                LocalChatId provides screenHost(),
                LocalChatScreenState provides this@BaseComposableScreenFragment,
            ) {
                renderContent()
            }
        }
    }

    override fun onRelease() {
    }

    // endregion

    /**
     * Provides a way to use state holders for composable screen fragments, such as presenters or handlers
     *
     */
    public fun interface StateAdapter<S : Any> {
        /**
         * Provides a flow state accessor for composable
         */
        @Composable
        public fun createState(): State<S> =
            collectState(this)

        public fun stateFlow(): StateFlow<S>
    }
}
