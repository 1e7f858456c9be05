/*
 * Supplies icon-and-title rows to a list from an in-memory list of ContextMenuItem values that
 * callers fill through addItem and empty with clear. getView reuses a recycled row or inflates
 * icon_context_menu, then bindView copies the item's id, icon and title into it. getItemId returns
 * the item's own id rather than its position.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;

import java.util.ArrayList;

public class ContextMenuAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * Changed only by addItem and clear, and neither of them calls notifyDataSetChanged.
	 */
	private ArrayList<ContextMenuItem> items = new ArrayList<>();

	public ContextMenuAdapter(Context context) {
		this.context = context;
	}

	public void addItem(ContextMenuItem item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMenuItem(position);
	}

	public ContextMenuItem getMenuItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.icon_context_menu,
					parent,
					false
			);
		}
		return bindView(items.get(position), convertView);
	}

	private View bindView(ContextMenuItem item, View view) {
		view.setId(item.id);
		ImageView iconView = (ImageView) view.findViewById(R.id.context_menu_icon);
		// An iconResId of -1 hides the icon view with GONE instead of loading a resource.
		if (item.iconResId == -1) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setImageResource(item.iconResId);
		}
		TextView titleView = (TextView) view.findViewById(R.id.context_menu_title);
		titleView.setText(context.getString(item.titleResId));
		return view;
	}

	public void clear() {
		items.clear();
	}

	public static class ContextMenuItem {
		/**
		 * Used both as the adapter's item id and as the id of the row view.
		 */
		public final int id;
		public final int iconResId;
		public final int titleResId;

		public ContextMenuItem(int id, int iconResId, int titleResId) {
			this.id = id;
			this.iconResId = iconResId;
			this.titleResId = titleResId;
		}
	}
}
