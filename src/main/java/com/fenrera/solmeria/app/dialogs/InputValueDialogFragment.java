/*
 * Asks for a nickname and resolves it to a UserProfile before returning. submit disables the OK
 * button, then either shows an error for empty input or subscribes to a contact-details lookup.
 * ResultConsumer passes a found profile to onUserFound, which returns it in a bundle under
 * "value", and ErrorConsumer passes failures to onUserError. showMessage posts
 * EnableButtonRunnable, so the message and the re-enabled button come on a later turn of the UI
 * queue.
 */
package com.fenrera.solmeria.app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.util.TextFilters;
import com.fenrera.solmeria.service.cache.UserProfile;

import rx.Subscription;

public class InputValueDialogFragment extends InputValueDialog {

	/**
	 * Derived from String.hashCode of a fixed string, so it has the same value on every run.
	 */
	public static final int TAG_HASH = "AddContactDialog".hashCode();
	//|     Private members    |===========================================================================
	private Button button;
	private Subscription subscription = null;

	public static InputValueDialogFragment newInstance(@StringRes int titleId, @NonNull String value) {
		return (InputValueDialogFragment) new InputValueDialogFragment().configure(
				titleId,
				R.string.dlg_enter_nickname,
				value
		).setInputFilter(TextFilters.DISPLAY_NAME_FILTER);
	}

	//|     InputValueDialog methods    |====================================================================
	@Override
	protected void showMessage(@StringRes int messageId) {
		getOkButton().post(EnableButtonRunnable.create(this, messageId));
	}

	void enableAfterError(int messageId) {
		super.showMessage(messageId);
		getOkButton().setEnabled(true);
	}

	public Button getOkButton() {
		if (button == null) {
			// Looked up once and then cached; alertDialog must already be non-null on the first
			// call.
			button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		}
		return button;
	}

	@Override
	protected void submit() {
		final Button button = getOkButton();
		button.setEnabled(false);
		final String input = editText.getText().toString();
		{
			if (TextUtils.isEmpty(input)) {
				// showMessage only posts the re-enable, so the button is also enabled immediately
				// here.
				showMessage(R.string.err_no_nickname);
				button.setEnabled(true);

			} else {
				// The lookup runs on the session executor with results delivered through
				// AndroidSchedulers.mainThread(). Null profiles are filtered out, so a null result never reaches
				// onUserFound.
				subscription = SessionManager.getInstance().getContactFacade().observeContactDetails(input).subscribeOn(
						SessionManager.getInstance().getExecutor()
				).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).filter(NotNullPredicate.getInstance()).subscribe(ResultConsumer.create(this),
				                                                        ErrorConsumer.create(
						                                                        this)
				);
			}
		}
	}

	static Boolean isPresent(UserProfile userProfile) {
		return userProfile != null;
	}

	void onUserFound(UserProfile userProfile) {
		returnResult(buildResult(userProfile));
	}

	void onUserError(Throwable err) {
		showMessage(R.string.err_no_user_with_nickname);
		Log.e("CFApp:Dialog:InputValueDialog", "", err);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unsubscribing keeps a pending lookup from delivering to a stopped fragment. subscription
		// stays null until the first non-empty submit.
		if (subscription != null) {
			subscription.unsubscribe();
		}
	}

	private Bundle buildResult(UserProfile userProfile) {
		Bundle args = new Bundle();
		{
			args.putSerializable("value", userProfile);
		}
		return args;
	}

	//|     Public methods    |=====================================================================
	public static UserProfile getResult(Bundle bundle) {
		return (UserProfile) bundle.getSerializable("value");
	}
}
