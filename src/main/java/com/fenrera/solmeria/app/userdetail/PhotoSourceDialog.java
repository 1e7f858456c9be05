/*
 * Shows a dialog listing two photo sources, camera and gallery, and reports the choice to the
 * callback supplied by the base dialog fragment. The adapter is built in onCreateDialog and kept
 * in a field. onClick uses it to map the tapped position back to an item.
 */
package com.fenrera.solmeria.app.userdetail;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.ContextMenuAdapter;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;

public class PhotoSourceDialog extends BaseDialogFragment<PhotoSourceDialog.PhotoSourceListener> implements DialogInterface.OnClickListener {

    private static final int OPTION_CAMERA = 0;
    /**
     * Items are matched by these ids, not by list position. For example, the gallery row sits at
     * position 1 but still carries id 2.
     */
    private static final int OPTION_GALLERY = 2;

    private ContextMenuAdapter optionList;

    @NonNull
    public static PhotoSourceDialog newInstance() {
        PhotoSourceDialog fragment = new PhotoSourceDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        optionList = new ContextMenuAdapter(getContext());
        optionList.addItem(
                new ContextMenuAdapter.ContextMenuItem(
                        OPTION_CAMERA,
                        -1,
                        R.string.from_camera
                )
        );
        optionList.addItem(
                new ContextMenuAdapter.ContextMenuItem(
                        OPTION_GALLERY,
                        -1,
                        R.string.from_gallery
                )
        );
        return new AlertDialog
                .Builder(getContext())
                .setAdapter(optionList, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped position in the adapter; the item found there decides the branch
        // through its id.
        ContextMenuAdapter.ContextMenuItem item = optionList.getMenuItem(which);
        // A position with no item only dismisses the dialog and notifies no one.
        if (item == null) {
            dismiss();
        } else {
            PhotoSourceListener listener = getCallback();
            // With no callback attached, the selection is dropped. An id other than the two
            // options falls through the switch with no effect.
            if (listener != null) {
                switch (item.id) {
                    case OPTION_CAMERA:
                        listener.onCameraSelected();
                        break;
                    case OPTION_GALLERY:
                        listener.onGallerySelected();
                        break;
                }
            }
        }
    }

    public interface PhotoSourceListener extends BaseDialogFragment.DialogCallback {

        void onCameraSelected();

        void onGallerySelected();

    }
}
