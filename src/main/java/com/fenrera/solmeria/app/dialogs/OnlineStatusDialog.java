/*
 * Lets the user pick an online status from a list and toggle a privacy switch, then returns the
 * combined flag bits. onCreateDialog reads the starting UserFlags from the arguments, seeds the
 * switch and posts list setup through ListSetupRunnable. setupList then selects the row matching
 * the current flags. Each row tap replaces the status, and the switch only updates the privacy
 * field. Only the OK button merges the two in buildResult and sends the bits as an int under
 * STATUS_KEY, the same key that held the Serializable flags in the arguments.
 */
package com.fenrera.solmeria.app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListViewCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.service.cache.UserProfile.UserFlags;

public class OnlineStatusDialog extends BaseDialogFragment implements DialogInterface.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String STATUS_KEY = "status";

    /**
     * These values are adapter positions: row 0 means plain online and rows 1 to 3 are the special
     * statuses.
     */
    private interface StatusItemIds {
        int ITEM_NONE = 0;
        int ITEM_FIRST = 1;
        int ITEM_SECOND = 2;
        int ITEM_THIRD = 3;
    }

    /**
     * Position of the away status in the list.
     */
    public static final int STATUS_ITEM_ID = StatusItemIds.ITEM_FIRST;

    private OnlineStatusAdapter statusAdapter;
    private UserFlags status;
    /**
     * The field stays false when the arguments hold no status.
     */
    private boolean privacy = false;

    public static OnlineStatusDialog newInstance(UserFlags status) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(STATUS_KEY, status);

        OnlineStatusDialog dialog = new OnlineStatusDialog();
        dialog.setArguments(arguments);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.online_status_dialog, null);

        status = (UserFlags) getArguments().getSerializable(STATUS_KEY);

        if (status != null) {
            // The switch starts from isPrivacyOn, and buildResult writes the switch back through
            // setPrivacy.
            privacy = status.isPrivacyOn();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setView(contentView)
                .setTitle(R.string.dlg_select_status)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this);

        ListViewCompat statusList = (ListViewCompat) contentView.findViewById(R.id.status_list);
        SwitchCompat privacySwitch = (SwitchCompat) contentView.findViewById(R.id.status_privacy);

        statusAdapter = new OnlineStatusAdapter(getContext());

        // statusAdapter is created before the post, so setupList always finds it set when the
        // runnable runs.
        statusList.post(ListSetupRunnable.create(this, statusList));

        privacySwitch.setChecked(privacy);
        // The listener is attached after setChecked, so seeding the switch does not fire
        // onCheckedChanged.
        privacySwitch.setOnCheckedChangeListener(this);

        return builder.create();
    }

    void setupList(ListViewCompat statusList) {
        statusList.setAdapter(statusAdapter);
        statusList.setOnItemClickListener(OnlineStatusDialog.this);
        // The adapter highlights the row for the flags read from the arguments, for example row 2
        // for a busy status.
        statusAdapter.select(currentStatusIndex());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each tap starts from online, so earlier flags, including the privacy bit, do not carry
        // over; buildResult sets privacy again.
        status = UserFlags.online();

        // ITEM_NONE and any other position leave the status plain online.
        switch (position) {
            case StatusItemIds.ITEM_FIRST:
                status.setAway();
                break;
            case StatusItemIds.ITEM_SECOND:
                status.setBusy();
                break;
            case StatusItemIds.ITEM_THIRD:
                status.setInvisible();
                break;
        }

        statusAdapter.select(position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        privacy = isChecked;
    }

    /**
     * This mutates the status field itself, so privacy is written into the same flags object
     * before getBits. For example, picking busy with the switch off gives busy bits with privacy
     * cleared.
     */
    public Bundle buildResult() {
        Bundle result = new Bundle();

        if (privacy) {
            status.setPrivacy();
        } else {
            status.clearPrivacy();
        }

        result.putInt(STATUS_KEY, status.getBits());

        return result;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int result) {
        // Other button codes, such as a neutral button, are ignored. A back press or a touch
        // outside reaches onCancel in the base class, which also calls notifyCancelled.
        switch (result) {
            default:
                break;
            case Dialog.BUTTON_POSITIVE:
                sendResult(buildResult());
                break;
            case Dialog.BUTTON_NEGATIVE:
                notifyCancelled();
                break;
        }
    }

    private int currentStatusIndex() {
        // Order matters: away wins over busy, then invisible; when none of them is set the
        // result is ITEM_NONE (0).
        return status.isAway() ?
                StatusItemIds.ITEM_FIRST :
                (status.isBusy() ?
                        StatusItemIds.ITEM_SECOND :
                        (status.isBlocked() ?
                                StatusItemIds.ITEM_THIRD :
                                StatusItemIds.ITEM_NONE
                        )
                );
    }
}
