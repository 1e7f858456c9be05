/*
 * Shows gift events in a RecyclerView and exposes its presenter as the single SDK listener of this
 * host. The constructor builds a GiftEventPresenter from the gifts, users and achievements
 * managers of the AppComponent instance, passing an ItemsListener. Each list the presenter reports
 * replaces the adapter items and returns the list to its first position, with item changes
 * animated by GiftEventItemAnimator. In the layout editor only the layout is inflated, and no
 * presenter or adapter is created.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.chat.gift;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.base.sdk.SdkListenerHost;
import com.belvinor.chat.assemble.app.di.AppComponent;
import com.belvinor.chat.assemble.app.util.DensityUtils;
import com.belvinor.chat.assemble.app.widget.NonScrollableLinearLayoutManager;
import com.belvinor.chat.uicommon.sdk.SdkListener;

import java.util.Collections;
import java.util.List;

public class GiftEventListView extends FrameLayout implements SdkListenerHost {
	private ListHolder holder;
	private GiftEventAdapter adapter;
	/**
	 * Holds the presenter; the field is named for its role as the SDK listener returned by
	 * getSdkListenerList.
	 */
	private GiftEventPresenter sdkListener;

	public GiftEventListView(@NonNull Context context) {
		this(context, null);
	}

	public GiftEventListView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GiftEventListView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(Resources2.LayoutRes.view_broadcast_gift_event_list, this, true);
		if (!isInEditMode()) {
			holder = new ListHolder(this);

			final AppComponent appComponent = AppComponent.getInstance();
			sdkListener = new GiftEventPresenter(appComponent.getGiftsManager(), appComponent.getUsersManager(),
					appComponent.getAchievementsManager(), new GiftEventResourceProvider(context), new ItemsListener());

			adapter = new GiftEventAdapter();
			// GiftEventRenderer is the only renderer added, so it draws every item the presenter
			// supplies.
			adapter.addRenderer(new GiftEventRenderer());

			holder.recyclerView.setItemAnimator(new GiftEventItemAnimator());

			holder.recyclerView.setLayoutManager(new NonScrollableLinearLayoutManager(context));
			holder.recyclerView.setAdapter(adapter);
		}
	}

	@NonNull
	@Override
	public List<SdkListener> getSdkListenerList() {
		// The host exposes exactly one listener, the presenter built in the constructor.
		return Collections.singletonList(sdkListener);
	}

	private class ItemsListener implements GiftEventPresenter.Listener {
		@Override
		public void onGiftEventsChanged(@NonNull List<GiftEventItem> items) {
			adapter.setItems(items);
			// Scrolling back to position 0 after each update keeps the first item in view, since
			// the layout manager is a NonScrollableLinearLayoutManager.
			holder.recyclerView.getLayoutManager().scrollToPosition(0);
		}
	}

	private class ListHolder {
		@NonNull private final RecyclerView recyclerView;

		private ListHolder(@NonNull View parentView) {
			recyclerView = (RecyclerView) DensityUtils.findView(parentView, Resources2.IdRes.live_gift_event_list);
		}
	}
}
