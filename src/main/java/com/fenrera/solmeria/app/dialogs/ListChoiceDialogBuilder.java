/*
 * Builds a list dialog whose rows come from a ContextMenuAdapter. Subclasses add rows with addItem
 * and receive the tapped row through onItemChosen; prepare, from DialogProvider, runs onConfirm.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.fenrera.solmeria.app.dialogs.base.DialogProvider;

public abstract class ListChoiceDialogBuilder extends AlertDialog.Builder implements
		DialogInterface.OnClickListener, DialogProvider {

	public static final int NO_ID = -1;

	private final ContextMenuAdapter adapter;
	protected final Context context;

	public ListChoiceDialogBuilder(@NonNull Context context) {
		super(context);
		this.context = context;
		adapter = new ContextMenuAdapter(context);
		// The builder is its own list click listener, so each tap arrives at onClick with the row
		// position in which.
		setAdapter(adapter, this);
	}

	public void addItem(int id, int iconResId, int titleResId) {
		adapter.addItem(new ContextMenuAdapter.ContextMenuItem(id, iconResId, titleResId));
	}

	public ContextMenuAdapter.ContextMenuItem getItem(int position) {
		return adapter.getMenuItem(position);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positions at or beyond the adapter's item count are ignored, so onItemChosen only ever
		// receives an existing row.
		if (adapter.getCount() > which) {
			onItemChosen(adapter.getMenuItem(which));
		}
	}

	@Override
	public void prepare() {
		onConfirm();
	}

	protected abstract void onItemChosen(ContextMenuAdapter.ContextMenuItem item);

	public abstract void onConfirm();

	public interface DialogActionListener {
		void onItemPicked(@NonNull ContextMenuAdapter.ContextMenuItem item);
	}
}
