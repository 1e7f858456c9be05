/*
 * Input dialog that asks for a nickname and returns the matching user's profile to start an IM
 * session. submit() validates the text, then looks the contact up on the session executor, with
 * results delivered on the main thread. Null profiles are dropped. A found user that is not a room
 * is returned, while a room or an error shows a message. The positive button stays disabled while
 * a lookup runs.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.service.cache.UserProfile;

import rx.Subscription;

public class StartImSessionDialog extends InputValueDialog {
    /**
     * Holds the latest lookup so onStop can cancel its callbacks.
     */
    private Subscription subscription = null;

    public static StartImSessionDialog newInstance(@NonNull String defaultValue) {
        StartImSessionDialog dialog = new StartImSessionDialog();
        dialog.setArguments(createArguments(R.string.dlg_start_im_session, R.string.dlg_enter_nickname, defaultValue));
        return dialog;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Unsubscribing keeps result and error callbacks from reaching a stopped dialog.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void submit() {
        final Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Disabled at once to block a second submit; each refusal path below enables it again.
        button.setEnabled(false);

        final String nick = editText.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            showMessage(R.string.err_no_nickname);
            button.setEnabled(true);
        } else if (SessionManager.getInstance().getProfileFacade().isCurrentUser(nick)) {
            showMessage(R.string.err_cant_message_yourself);
            button.setEnabled(true);
        } else {
            // The shared NonNullFilter and the two action objects route each result and error back
            // into handleUserResult and handleError.
            subscription = SessionManager.getInstance()
                                         .getContactFacade()
                                         .observeContactDetails(nick)
                                         .subscribeOn(SessionManager.getInstance().getExecutor())
                                         .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                         .filter(NonNullFilter.getInstance())
                                         .subscribe(
                                                 ShowResultAction.create(this, button),
                                                 ShowErrorAction.create(this, button));
        }
    }

    /**
     * Returns a Boolean object because the raw Func1 filter must return one.
     */
    static Boolean isNonNull(UserProfile user) {
        return user != null;
    }

    void handleUserResult(Button button, UserProfile user) {
        // Room entries come from the same contact lookup but cannot start an IM session, so they
        // are reported as not found.
        if (user.getType() != UserProfile.UserType.ROOM) {
            returnResult(createArgs(user));
        } else {
            showMessage(R.string.err_no_user_with_nickname);
            button.setEnabled(true);
        }
    }

    void handleError(Button button, Throwable e) {
        showMessage(R.string.err_no_user_with_nickname);
        button.setEnabled(true);
        Log.e("CFApp:Dialog:InputValueDialog", "", e);
    }

    @NonNull
    private Bundle createArgs(@Nullable UserProfile value) {
        Bundle bundle = new Bundle();
        // Stored under "value", the same key getUser reads.
        bundle.putSerializable("value", value);
        return bundle;
    }

    @Nullable
    public static UserProfile getUser(@NonNull Bundle bundle) {
        // Null when the bundle has no profile under that key.
        return (UserProfile) bundle.getSerializable("value");
    }
}
