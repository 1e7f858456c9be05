/*
 * Shows the gifts of one category in an auto-fitting grid, driven by a GiftCategoryPresenter. The
 * calls happen in lifecycle order. onCreate builds the presenter, onCreateView builds the adapter,
 * onActivityCreated fetches the host and passes the category id, and onStart/onStop start and stop
 * the presenter. Gift clicks go adapter → presenter → onGiftSelected → host, and a loaded category
 * fills the adapter and sets the host's title.
 */
package com.fenrera.solmeria.app.camfrogstore.gift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.widget.list.GridAutoFitLayoutManager;
import com.fenrera.solmeria.common.struct.ItemGroup;

public class GiftStoreCategoryFragment extends Fragment implements GiftCategoryView {

	private CategoryHost host;
	private GiftCategoryAdapter adapter;
	private GiftCategoryPresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The presenter is created once per fragment instance, so it outlives view recreation.
		presenter = new GiftCategoryPresenter(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gift_store_category, container, false);

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.gift_store_category_recycler_view);
		adapter = new GiftCategoryAdapter(getActivity());
		// Clicks go through the presenter rather than straight to the host, so the presenter
		// decides whether to call onGiftSelected.
		adapter.setOnGiftClickListener(new GiftCategoryAdapter.ClickListener() {
			@Override
			public void onGiftClick(Long giftId) {
				presenter.onGiftClicked(giftId);
			}
		});
		// The column count follows from the dimension resource used as the cell width.
		recyclerView.setLayoutManager(new GridAutoFitLayoutManager(getActivity(), getResources().getDimension(R.dimen.gift_store_item_cell_width)));
		recyclerView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The hosting activity must implement CategoryHost, or this cast throws
		// ClassCastException. The host is null until this point, so showCategory and
		// onGiftSelected rely on the presenter only calling back after onActivityCreated.
		host = (CategoryHost) getActivity();
		// The id is set before onStart runs presenter.start.
		presenter.setCategoryId(host.getCategoryId());
	}

	@Override
	public void onStart() {
		super.onStart();

		presenter.start();
	}

	@Override
	public void onStop() {
		super.onStop();

		presenter.stop();
	}

	@Override
	public void showCategory(ItemGroup category) {

		adapter.setCategory(category);

		host.setCategoryTitle(category.getTitle());
	}

	@Override
	public void onGiftSelected(Long giftId) {
		host.onGiftSelected(giftId);
	}

	/**
	 * Contract the hosting activity fulfils: it supplies the category id, shows the title and
	 * handles a selected gift.
	 */
	public interface CategoryHost {

		Long getCategoryId();

		void setCategoryTitle(String title);

		void onGiftSelected(Long giftId);
	}
}
