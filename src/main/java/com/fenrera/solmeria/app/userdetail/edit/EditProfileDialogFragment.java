/*
 * Shows a full-screen, frameless dialog for editing the birthday, gender and avatar, and passes
 * each user action to a UserDetailEditPresenter while implementing the view callbacks that
 * presenter drives. The presenter is built in onActivityCreated from SessionManager services,
 * started in onStart and stopped in onStop, so the click and key handlers wired there only ever
 * reach a live presenter. A date picker and a photo-source menu are shown as child dialogs that
 * target this fragment under fixed tags. Their results come back through onDialogResult and the
 * PhotoSourceListener methods, and camera or gallery choices are handed on to the host activity's
 * DialogListener.
 */
package com.fenrera.solmeria.app.userdetail.edit;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.contacts.Contact;
import com.fenrera.solmeria.app.dialogs.BaseDatePickerFragment;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.userdetail.AvatarView;
import com.fenrera.solmeria.app.userdetail.PhotoSourceDialog;

import java.util.Date;

public class EditProfileDialogFragment extends BaseDialogFragment implements UserDetailEditPresenter.UserDetailEditView,
        PhotoSourceDialog.PhotoSourceListener{

    //<editor-fold desc="Fields">

    private static final String TAG_DATE_PICKER
            = "dialog_date_picker";
    /**
     * Tag for the photo-source menu; like TAG_DATE_PICKER above, it is the key by which
     * onCreateView finds a still-shown dialog after recreation, so the show calls and the lookups
     * must use the same value.
     */
    private static final String TAG_AVATAR_MENU
            = "choose_avatar_method_changing_menu";

    /**
     * Replaced on each onCreateView, so it always refers to the most recently inflated layout.
     */
    private DialogViews views;
    /**
     * Null until onActivityCreated; every handler and lifecycle callback below dereferences it.
     */
    private UserDetailEditPresenter presenter;
    /**
     * Supplied by the host activity in onActivityCreated and used only by the camera and gallery
     * callbacks.
     */
    private DialogListener listener;

    //</editor-fold>


    //<editor-fold desc="Construction">

    @NonNull
    public static EditProfileDialogFragment newInstance() {
        final EditProfileDialogFragment adapter = new EditProfileDialogFragment();
        Bundle args = new Bundle();

        adapter.setArguments(args);
        return adapter;
    }

    //</editor-fold>


    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME with the full-screen, no-title theme lets the inflated layout cover the
        // whole screen with no dialog frame or title.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    @Override
    @Nullable
    public View onCreateView(
            final @NonNull LayoutInflater inflater,
            final @Nullable ViewGroup container,
            final @Nullable Bundle savedInstanceState) {

        // Makes the dialog window's own background transparent, so only the inflated layout's
        // background is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Inflated with no parent, so layout parameters on the XML root are not applied.
        View view =  View.inflate(getContext(), R.layout.registration_finalise_fragment, null);
        views = new DialogViews(view);

        // Only on recreation: the date picker or photo-source menu may still be in the fragment
        // manager under its tag, so each is pointed back at this new instance with request code 0,
        // the same code used when they are first shown.
        if ( savedInstanceState != null ) {
            // Re-set any persistent handlers.

            BaseDialogFragment.setTargetByTag(
                    getFragmentManager(),
                    TAG_DATE_PICKER,
                    this,
                    0
            );

            BaseDialogFragment.setTargetByTag(
                    getFragmentManager(),
                    TAG_AVATAR_MENU,
                    this,
                    0
            );
        }


        return view;
    }

    @Override
    public void onActivityCreated( final @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Precondition: the host activity implements DialogListener.ListenerProvider; any other
        // activity makes this cast throw ClassCastException.
        listener = ((DialogListener.ListenerProvider) getActivity()).getListener();

        final SessionManager sessionManager = SessionManager.getInstance();

        // A new presenter is created each time the activity is created, with this fragment passed
        // in as its view.
        presenter = new UserDetailEditPresenter(
                sessionManager.getConnectionHub(),
                sessionManager.getExecutor(),
                sessionManager.getProfileFacade(),
                sessionManager.getImageLoader(),
                this
        );

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                return EditProfileDialogFragment.this.onDialogKey(dialog, keyCode, event);
            }
        });

        views.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EditProfileDialogFragment.this.onCancelClicked(view);
            }
        });
        views.birthdayField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EditProfileDialogFragment.this.onBirthdayClicked(view);
            }
        });
        views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                EditProfileDialogFragment.this.onSubmitClicked(view);
            }
        });
    }

    /**
     * Consumes only the key-up of Back. A Back press sends ACTION_DOWN, which returns false so
     * default handling goes on, then ACTION_UP, which returns true and calls
     * presenter.hideLoading, so the dialog's own cancel-on-back never runs. Every other key
     * returns false.
     */
    private boolean onDialogKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        final boolean handled;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            handled = true;
            this.presenter.hideLoading();
        } else {
            handled = false;
        }

        return handled;
    }

    private void onCancelClicked(final View view) {
        this.presenter.onCancel();
    }

    private void onBirthdayClicked(final View view) {
        // Passes the field's current text as displayed; the picker itself is opened later, in
        // showAgeRange.
        this.presenter.updateAgeRange(views.birthdayField.getText().toString());
    }

    private void onSubmitClicked(final View view) {
        // Sends the raw birthday text and the spinner's zero-based position; showProfileDetails
        // selects position genderId - 1, so genderId 1 corresponds to position 0 here.
        presenter.saveProfileDetails(
                views.birthdayField.getText().toString(),
                views.genderSpinner.getSelectedItemPosition()
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        this.presenter.start();
    }

    @Override
    public void onSaveInstanceState(final @NonNull Bundle outState) {
        // Adds nothing beyond the base state; the presenter is not saved and is rebuilt in
        // onActivityCreated.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // The presenter is stopped before super.onStop, while the fragment is still started,
        // mirroring onStart where it starts after super.
        this.presenter.stop();
        super.onStop();
    }

    public void showBirthdayText(
            @NonNull final String path_to_photo
    ) {
        // Forwards the photo path to the presenter's uploadAvatar; no view is changed here.
        this.presenter.uploadAvatar(path_to_photo);
    }

    //<editor-fold desc="PhotoSourceListener">

    @Override
    public void onCameraSelected() {
        // Both choices go straight to the activity's listener, which is only set once
        // onActivityCreated has run.
        listener.onCameraSelected();
    }

    @Override
    public void onGallerySelected() {
        listener.onGallerySelected();
    }

    //</editor-fold>

    //<editor-fold desc="BaseDialogFragment">

    @Override
    public void onDialogResult( @NonNull final String TAG,
                                @NonNull final Bundle params) {
        // Only date-picker results are handled; results under any other tag, the avatar menu
        // included, are ignored, and a null date read from the picker bundle is skipped.
        if (TAG_DATE_PICKER.equals(TAG)) {
            final Date date = BaseDatePickerFragment.getSetDate(params);

            if (date != null) {
                this.presenter.saveBirthday(date);
            }
        }
    }

    @Override
    public void onDialogCancelled( @NonNull final String TAG) {
        // no action
    }

    //</editor-fold>

    //<editor-fold desc="UserDetailEditView">

    @Override
    public void showBirthday(@NonNull final String text) {
        views.birthdayField.setText(text);
    }

    @Override
    public void showAgeRange(
            @NonNull final Date minDate,
            @NonNull final Date maxDate,
            @NonNull final Date initialDate) {
        // A new picker is built on every call with the presenter's bounds and start date; it
        // targets this fragment with request code 0 under TAG_DATE_PICKER, the tag that
        // onDialogResult and onCreateView match on.
        BaseDatePickerFragment picker =
            BaseDatePickerFragment.newInstance(
                minDate,
                maxDate,
                initialDate
            );
        picker.setTargetFragment(this, 0);
        picker.show(getFragmentManager(), TAG_DATE_PICKER);
    }

    @Override
    public void showError(@NonNull final String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(final boolean loading) {
        // Both branches end in dismiss: true reports an empty result bundle through sendResult,
        // false reports a cancellation through notifyCancelled.
        if (loading) {
            this.sendResult(new Bundle());
        } else {
            this.notifyCancelled();
        }

        this.dismiss();
    }

    @Override
    public void showMessage(@NonNull final String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProfileDetails(
            final boolean showOverlay,
            final long userId,
            final byte genderId,
            @NonNull final String nick,
            @NonNull final String birthdayText) {
        // userId and nick are passed through; genderId greater than 1 becomes the boolean
        // argument, e.g. genderId 2 gives true and genderId 1 gives false.
        views.avatarView.setUser(
                userId,
                (genderId > 1),
                false,
                Contact.Kind.USER,
                nick
        );

        // With the overlay, the change-avatar label gets white text over a black shadow (radius 5,
        // offset 0,2); without it, the shadow colour is transparent and the text uses
        // black_opacity_20.
        if (showOverlay) {
            views.avatarButton.setShadowLayer(5, 0, 2,
                    ContextCompat.getColor(getContext(), android.R.color.black));
            views.avatarButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        } else {
            views.avatarButton.setShadowLayer(5, 0, 2,
                    ContextCompat.getColor(getContext(), android.R.color.transparent));
            views.avatarButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black_opacity_20));
        }
        views.birthdayField.setText(birthdayText);
        // Ids are 1-based and spinner positions 0-based, so genderId 2 selects position 1;
        // onSubmitClicked sends that position back unchanged.
        views.genderSpinner.setSelection(genderId - 1);
    }

    @Override
    public void dismissDialog() {
        // Opens the photo-source menu targeting this fragment under TAG_AVATAR_MENU; the user's
        // choice returns through onCameraSelected or onGallerySelected.
        PhotoSourceDialog photoSourceDialog = PhotoSourceDialog.newInstance();
        photoSourceDialog.setTargetFragment(this, 0);
        photoSourceDialog.show(getFragmentManager(), TAG_AVATAR_MENU);
    }

    @Override
    public void showUploadStarted() {
        views.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAvatarProgress() {
        // GONE removes the progress view from layout, not just from sight.
        views.progressView.setVisibility(View.GONE);
    }

    @Override
    public void showAvatarError() {
        // Goes through showError, so the avatar failure appears as a long toast.
        showError(getString(R.string.can_not_save_avatar));
    }

    //</editor-fold>

    //<editor-fold desc="classes">

    public interface DialogListener {

        void onCameraSelected();

        void onGallerySelected();

        /**
         * Implemented by the host activity; onActivityCreated casts the activity to this type to
         * obtain the listener.
         */
        interface ListenerProvider {
            @NonNull
            DialogListener getListener();
        }
    }

    /**
     * Holds the layout's views, looked up once per inflation; each cast assumes the layout
     * declares that view type, otherwise construction throws ClassCastException.
     */
    private class DialogViews {
        private final AvatarView avatarView;
        private final TextView avatarButton;
        private final EditText birthdayField;
        private final Button submitButton;
        private final AppCompatSpinner genderSpinner;
        private final View progressView;

        public DialogViews(@NonNull final View base) {
            avatarView = (AvatarView) base.findViewById(R.id.image_layer);
            avatarButton = (TextView) base.findViewById(R.id.avatar_change_button);
            birthdayField = (EditText) base.findViewById(R.id.rn_edt_birthday);
            submitButton = (Button) base.findViewById(R.id.rn_btn_register);
            genderSpinner = (AppCompatSpinner) base.findViewById(R.id.gender_spinner);
            progressView = base.findViewById(R.id.avatar_progress);
        }
    }

    //</editor-fold>
}
