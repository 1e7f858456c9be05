/*
 * Hosts a three-page ViewPager2 store with gift, sticker and room-upgrade tabs, and builds each
 * page for the user ID taken from the fragment arguments. onViewCreated sets the pager adapter,
 * labels the tabs through a TabLayoutMediator and registers a listener that records the selected
 * tab. It then restores the page from saved state or from the arguments. The recorded position is
 * written to the saved-state bundle, so a recreated fragment reopens the same page.
 */
package com.belvinor.chat.presentation.ui.marketplace.virtual

import component.AppComponent
import gifts.GiftListFragment
import roomupgrade.RoomUpgradeFragment
import stickers.StickerStoreFragment
import fragments.withUserId
import model.UserId
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.belvinor.chat.presentation.R
import com.belvinor.chat.uicommon.BaseFragment2
import com.belvinor.chat.uicommon.setupTabs
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.io.Serializable

class SolmeriaStoreFragment : BaseFragment2<AppComponent>() {

    private val binding by viewBinding(BindingInflater)
    private val selectedTabKey = "KEY_SELECTED_TAB"

    /**
     * TabSelectionListener updates this field and onSaveInstanceState writes it out. In
     * onViewCreated, a local with the same name shadows it.
     */
    private var selectedTab: Int = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(selectedTabKey, selectedTab)
    }

    override fun onStart() {
        super.onStart()
        title = getString(R.string.title_solmeria_store_activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val arguments = args<StoreArguments>()

        val adapter = StorePagerAdapter(this, arguments.userID)
        binding.pager.adapter = adapter

        // The mediator is attached after the adapter is set. Positions outside TabIds get no
        // label.
        TabLayoutMediator(
            binding.tabs,
            binding.pager
        ) { tab, position ->
            when (position) {
                TabIds.GIFTS -> tab.setText(R.string.title_virtual_gift_store_fragment)
                TabIds.STICKERS -> tab.setText(R.string.title_sticker_store_fragment)
                TabIds.ROOM_UPGRADE -> tab.setText(R.string.title_room_upgrade)
                else -> {}
            }
        }.attach()

        setupTabs(
            { binding.tabs.addOnTabSelectedListener(it) },
            { binding.tabs.removeOnTabSelectedListener(it) },
            TabSelectionListener()
        )

        // Saved state takes priority over the arguments. getInt returns 0 when the key is absent
        // from a non-null bundle.
        val selectedTab = savedInstanceState?.getInt(selectedTabKey) ?: arguments.selectedTab

        val pager = binding.pager
        // Posting delays the page switch to a later message on the view's thread, after the
        // adapter and mediator are in place.
        pager.post {
            pager.currentItem = selectedTab
        }
    }

    private inner class StorePagerAdapter(fragment: Fragment, val mReceiverUserID: UserId) :
        FragmentStateAdapter(fragment) {

        override fun getItemCount() = 3

        override fun createFragment(position: Int): Fragment {
            // Positions other than 0 to 2 fall back to the sticker page. Every page gets the
            // receiver user ID attached.
            return when (position) {
                TabIds.GIFTS -> GiftListFragment()
                TabIds.STICKERS -> StickerStoreFragment()
                TabIds.ROOM_UPGRADE -> RoomUpgradeFragment()
                else -> StickerStoreFragment()
            }.withUserId(mReceiverUserID)
        }
    }

    private inner class TabSelectionListener : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            selectedTab = tab.position
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {}
        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    private class StoreArguments(val userID: UserId, val selectedTab: Int) : Serializable

    /**
     * The adapter and the tab mediator share these page indices, so each must stay below
     * getItemCount.
     */
    private interface TabIds {
        companion object {
            const val GIFTS = 0
            const val STICKERS = 1
            const val ROOM_UPGRADE = 2
        }
    }
}
