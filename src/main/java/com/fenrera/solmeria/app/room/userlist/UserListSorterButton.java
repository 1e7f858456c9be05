/*
 * Action button variant whose tap opens either a sort chooser or an upgrade prompt. The floating
 * button and the image button each get the same click behavior and a sort icon. The container
 * supplies the choices through setSortAdapter, the gate flag through setSortEnabled and the
 * receiver through setSortListener. A chosen row index becomes a SortOrder for the listener, and
 * accepting the prompt calls onUpgradeClicked.
 */
package com.fenrera.solmeria.app.room.userlist;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.YesNoDialog;

public class UserListSorterButton extends UserListActionButton {
    private boolean sortEnabled = true;
    @NonNull
    private SortListener sortListener = new SortListener.NoOpSortListener();
    private BaseAdapter sortAdapter;

    public UserListSorterButton(@NonNull Context context) {
        this(context, null);
    }

    public UserListSorterButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserListSorterButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each button gets its own listener instance, and both call onSortClicked with the
        // constructor's context.
        fab.setOnClickListener(createClickListener(context));
        fab.setImageResource(R.drawable.ic_sort_az);

        actionButton.setOnClickListener(createClickListener(context));
        actionButton.setImageResource(R.drawable.ic_sort);
    }

    @NonNull
    private OnClickListener createClickListener(@NonNull final Context context) {
        return view -> onSortClicked(context, view);
    }

    /**
     * With sortEnabled true the tap opens the upgrade prompt; with false it lists sortAdapter's
     * rows in a dialog titled by R.string.sort_by.
     */
    private void onSortClicked(final Context context, final View view) {
        if (sortEnabled) {
            showUpgradeDialog();
        } else {
            new AlertDialog.Builder(context).setTitle(R.string.sort_by).setAdapter(sortAdapter,
                    this::onSortItemSelected).create().show();
        }
    }

    private void onSortItemSelected(DialogInterface dialog, int item) {
        // item is the tapped row's position, for example 0 for the first adapter entry; tapping an
        // adapter row also closes the AlertDialog.
        sortListener.onSortSelected(SortOrder.fromIndex(item));
    }

    public void setSortEnabled(boolean sortEnabled) {
        this.sortEnabled = sortEnabled;
    }

    public void setSortListener(@NonNull SortListener listener) {
        sortListener = listener;
    }

    public void setSortAdapter(@NonNull BaseAdapter adapter) {
        this.sortAdapter = adapter;
    }

    private void showUpgradeDialog() {
        final YesNoDialog dialog = new YesNoDialog(getContext());
        dialog.setDoNotAskVisible(true);
        dialog.setTitle(R.string.upgrade_to_unlock_user_sorting_title);
        dialog.setMessageRes(R.string.upgrade_to_unlock_user_sorting);
        dialog.setNegativeText(R.string.dlg_purchase_pro_decline);
        dialog.setPositiveText(R.string.button_upgrade_status);

        dialog.setResultListener(new YesNoDialog.ResultCallback() {
            @Override
            public void onPositive() {
                // Only the positive button reaches the listener; declining does nothing.
                sortListener.onUpgradeClicked();
            }

            @Override
            public void onNegative() { }
        });

        dialog.show();
    }

    public interface SortListener {
        void onUpgradeClicked();
        void onSortSelected(@NonNull SortOrder order);

        /**
         * Default listener that ignores both events.
         */
        class NoOpSortListener implements SortListener {
            @Override
            public void onUpgradeClicked() { }
            @Override
            public void onSortSelected(@NonNull SortOrder order) { }
        }
    }
}
