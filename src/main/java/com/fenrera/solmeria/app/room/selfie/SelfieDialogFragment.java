/*
 * Shows the generated collage in a dialog and lets the user share it. newInstance puts the selfie
 * list into the fragment arguments. onCreate passes that list, shared session services, an image
 * saver and any saved state to a SelfiePreviewPresenter. The fragment's lifecycle calls drive the
 * presenter: onStart builds or re-shows the image, onSaveInstanceState keeps its URI, onStop stops
 * it. The presenter reports back through the inner SelfieDialogCallback, which fills the image
 * view, enables the confirm button, opens the share chooser or shows errors.
 */
package com.fenrera.solmeria.app.room.selfie;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.MessageDialogFragment2;
import com.fenrera.solmeria.app.session.SessionManager;

import java.util.ArrayList;

/**
 * Both views and presenter are created in lifecycle callbacks, so neither can be used before
 * onCreate and onCreateDialog have run.
 */
public class SelfieDialogFragment extends AppCompatDialogFragment {

    private static final String TAG = SelfieDialogFragment.class.getSimpleName();
    private static final String SELFIE_LIST_KEY = "selfie_list";

    private SelfieViews views;
    private SelfiePreviewPresenter presenter;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    /**
     * The list travels as parcelable arguments, so the same selfies reach the presenter again when
     * the system recreates the fragment.
     */
    public static SelfieDialogFragment newInstance(@NonNull ArrayList<SelfiePreviewModel> selfies) {
        SelfieDialogFragment fragment = new SelfieDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(SELFIE_LIST_KEY, selfies);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only for fragments made through newInstance.
        ArrayList<SelfiePreviewModel> selfies = getArguments()
                .getParcelableArrayList(SELFIE_LIST_KEY);
        // Passing savedInstanceState lets the presenter restore an already saved selfie URI
        // instead of building the collage again.
        presenter = new SelfiePreviewPresenter(new SelfieDialogCallback(),
                SessionManager.getInstance().getConnectionHub(),
                SessionManager.getInstance().getExecutor(),
                SessionManager.getInstance().getServiceFacade(),
                new SelfieImageSaver(getContext()),
                selfies,
                savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting the presenter here either builds the collage or shows the saved one, so
        // onCreateDialog has already created the views the callback touches.
        presenter.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the superclass saves so the presenter's URI key is added to the same bundle.
        presenter.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    /**
     * Builds the preview dialog with the confirm button initially disabled.
     */
    @NonNull
    public AppCompatDialog createDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = (AppCompatDialog) super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getString(R.string.dlg_title_selfie_preview));
        // The content view must be set before SelfieViews looks up its children, or findViewById
        // returns null.
        dialog.setContentView(R.layout.selfie_preview_fragment);
        views = new SelfieViews(dialog);
        views.confirmButton.setOnClickListener(ConfirmClickListener.newInstance(this));
        // The button stays disabled until onSelfieReady, so confirm cannot fire before a URI
        // exists.
        views.confirmButton.setEnabled(false);
        return dialog;
    }

    void onConfirmClicked(View v) {
        // Confirm starts sharing through the presenter, which only opens the chooser when a saved
        // URI exists.
        presenter.discardSelfie();
    }

    /**
     * Holds the two dialog children the callbacks update.
     */
    private class SelfieViews {

        private final ImageView imageView;
        private final Button confirmButton;

        public SelfieViews(AppCompatDialog dialog) {
            imageView = (ImageView) dialog.findViewById(R.id.selfie_imageview);
            confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
        }
    }

    private class SelfieDialogCallback implements SelfiePreviewPresenter.SelfieView {

        @Override
        public void onNoCameras() {
            Resources resources = getResources();
            MessageDialogFragment2.newInstance(resources.getString(R.string.dlg_cant_create_selfie_title),
                    resources.getString(R.string.err_not_enough_cameras_for_selfie))
                    .show(getFragmentManager(), "alert_dialog");
            // dismiss only applies when the fragment is shown as a dialog; the message dialog is
            // shown either way.
            if (getShowsDialog()) {
                dismiss();
            }
        }

        @Override
        public void onSelfieReady(@NonNull Uri uri) {
            // Enabling confirm here is what allows sharing once the image has been saved.
            views.confirmButton.setEnabled(true);
            views.imageView.setImageURI(uri);
        }

        @Override
        public void onShare(@NonNull Uri uri) {
            Activity activity = getActivity();
            Resources resources = activity.getResources();
            // Body text and hashtags go on separate lines in one EXTRA_TEXT string.
            String message = resources.getString(R.string.str_selfie_message_body)
                    + "\n" + resources.getString(R.string.str_selfie_twitter_hashtags);
            // Share targets whose package or activity name contains "facebook" are routed to
            // SelfieHandleActivity; every other target receives the intent directly.
            new SelfieShareAction().execute(activity, SelfieShareAction.createArguments(
                    message,
                    "https://www.videochat.example",
                    resources.getString(R.string.str_selfie_email_subject),
                    new ComponentName(activity, SelfieHandleActivity.class),
                    uri,
                    new String[]{"facebook"}));
        }

        @Override
        public void onSelfieError() {
            Toast.makeText(getActivity(), R.string.err_cant_create_selfie, Toast.LENGTH_LONG).show();
        }

        @NonNull
        @Override
        public Context getContext() {
            // Lets the presenter reach a Context through this fragment without holding the
            // Activity itself.
            return SelfieDialogFragment.this.getContext();
        }
    }

}
