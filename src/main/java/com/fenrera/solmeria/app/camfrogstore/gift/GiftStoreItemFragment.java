/*
 * Shows one store gift and runs the send flow: picking a receiver, checking the birth date,
 * choosing comment and anonymity, sending, and showing the result. A GiftDetailPresenter holds the
 * logic and calls back into this fragment through GiftDetailView. The fragment reacts by filling
 * in the product fields or by switching which action panel is visible: buy, buy coins, upgrade
 * status or inactive. The hosting activity supplies the gift id and receiver nick through ItemHost
 * and handles navigation to coins and upgrade. Dialog results return through
 * BaseDialogFragment.DialogCallback, keyed by the two tag fields.
 */
package com.fenrera.solmeria.app.camfrogstore.gift;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.camfrogstore.gift.detail.GiftDetailPresenter;
import com.fenrera.solmeria.app.dialogs.BaseDatePickerFragment;
import com.fenrera.solmeria.app.dialogs.DatePickerDialogFragment;
import com.fenrera.solmeria.app.dialogs.InputValueDialogFragment;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.service.profile.MembershipLevel;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import java.util.Date;

public class GiftStoreItemFragment extends Fragment implements BaseDialogFragment.DialogCallback, GiftDetailPresenter.GiftDetailView {

	/**
	 * Both tags are constant variables, being final and initialised with literals, so they can
	 * serve as case labels in onDialogResult. Removing final would break that switch.
	 */
	private final String dialogTag = "InputContactDialogTag";
	private final String datePickerTag = "date_picker_dialog";

	private ItemViews views;
	private ItemHost host;
	private GiftDetailPresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The presenter is built once per fragment instance from session-wide singletons. It
		// survives view recreation, unlike views.
		presenter = new GiftDetailPresenter(this,
				SessionManager.getInstance().getConnectionHub(),
				SessionManager.getInstance().getExecutor(),
				SessionManager.getInstance().getGiftFacade(),
				SessionManager.getInstance().getProfileFacade(),
				AnalyticsTracker.getInstance());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gift_store_item, container, false);
		views = new ItemViews(view);

		// Method references keep the listeners out of onCreateView. The three package-private
		// handlers are final, and the receiver handler is private.
		views.buyGiftButton.setOnClickListener(this::onBuyGiftClicked);

		views.buyCoinsButton.setOnClickListener(this::onBuyCoinsClicked);

		views.upgradeButton.setOnClickListener(this::onUpgradeClicked);

		views.receiverNameText.setOnClickListener(this::onReceiverClicked);

		// Restored dialogs lose their in-memory target after recreation. Without re-targeting both
		// tags, receiver and birth-date results would not reach onDialogResult.
		if (savedInstanceState != null) {
			// Re-attach this fragment as callback of a receiver dialog restored after recreation
			BaseDialogFragment.setTargetByTag(getFragmentManager(), dialogTag, this, 0);
			BaseDialogFragment.setTargetByTag(getFragmentManager(), datePickerTag, this, 0);
		}

		return view;
	}

	final void onBuyGiftClicked(View v) {
		// The checkbox and comment are read at click time, so edits made while sending is disabled
		// cannot slip in.
		boolean anonimously = views.anonymousCheckBox.isChecked();
		String comment = views.commentInput.getText().toString();
		presenter.confirmSend(anonimously, comment);
	}

	final void onBuyCoinsClicked(View v) {
		// host is set in onActivityCreated, which runs before the user can click.
		host.openCoinsStore();
	}

	final void onUpgradeClicked(View v) {
		host.openUpgrade();
	}

	private void onReceiverClicked(View v) {
		presenter.onRecipientHint();
	}

	@Override
	public void showRecipientHint() {
		// Opens with an empty initial value. The chosen contact comes back in onDialogResult under
		// dialogTag.
		InputValueDialogFragment.newInstance(R.string.dlg_choose_gift_receiver, "")
				.showWithTarget(getFragmentManager(), dialogTag, this, 0);
	}

	@Override
	public void onDialogResult(@NonNull String tag, @NonNull Bundle result) {
		// Results under any other tag are ignored.
		switch (tag) {
			case dialogTag:
				UserProfile contactInfo = InputValueDialogFragment.getResult(result);
				// A null result leaves the current recipient unchanged.
				if (contactInfo != null) {
					presenter.updateRecipient(contactInfo);
				}
				break;
			case datePickerTag:
				// The picked date goes straight to the presenter, which decides whether the age
				// check passes.
				presenter.onAgeVerified(BaseDatePickerFragment.getSetDate(result));
				break;
		}
	}

	/**
	 * Cancelling either dialog changes nothing, and the presenter is not told.
	 */
	@Override
	public void onDialogCancelled(@NonNull String tag) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The activity must implement ItemHost, or this cast throws. The nick may be null. The
		// receiver is set here before onStart calls presenter.start.
		host = (ItemHost) getActivity();
		presenter.setReceiver(host.getGiftItemId(), host.getNickToGiveGift());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Tracked on every resume, including returns from the coins or upgrade screens.
		AnalyticsTracker.getInstance().trackStoreGiftScreen();
	}

	@Override
	public void onStart() {
		super.onStart();

		// start and stop are paired with the fragment's visible lifetime.
		presenter.start();
	}

	@Override
	public void onStop() {
		super.onStop();

		presenter.stop();
	}

	@Override
	public void showGiftMessage(@NonNull Product item, CharSequence receiverName) {

		// The placeholder drawable shows until the image for the id is loaded.
		views.image.loadImageById(item.getImageId(), ContextCompat.getDrawable(getContext(), R.drawable.gift_placeholder));

		// The name and price mocks are hidden once real data has arrived.
		views.nameMock.setVisibility(View.GONE);
		views.newIcon.setVisibility(item.isNew() ? View.VISIBLE : View.GONE);
		views.nameText.setText(item.getName());
		views.durationText.setText(getString(R.string.description_gift_duration, item.getValidFrom()));
		views.durationText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));

		if (item.isCoins()) {
			// The cast to long drops any fraction, so the coin price shows as a whole number
			// followed by the coins label.
			views.priceText.setText(getString(R.string.description_gift_price, (long) item.getPrice(), getString(R.string.coins)));
			views.coinsIcon.setVisibility(View.VISIBLE);
		} else {
			// A currency price keeps its String.valueOf form; an empty string fills the third
			// placeholder.
			views.priceText.setText(getString(R.string.description_gift_price_currency, String.valueOf(item.getPrice()), item.getCurrency(), ""));
			views.coinsIcon.setVisibility(View.GONE);
		}

		views.priceMock.setVisibility(View.GONE);

		views.receiverNameText.setText(receiverName);

		// UNKNOWN and FREE hide the level icon. Each of the other three levels shows its own
		// drawable.
		switch (item.getLevel()) {
			case UNKNOWN:
			case FREE:
				views.subLevelIcon.setVisibility(View.GONE);
				break;
			case PRO:
				views.subLevelIcon.setVisibility(View.VISIBLE);
				views.subLevelIcon.setImageResource(R.drawable.gift_pro);
				break;
			case EXTREME:
				views.subLevelIcon.setVisibility(View.VISIBLE);
				views.subLevelIcon.setImageResource(R.drawable.gift_extreme);
				break;
			case GOLD:
				views.subLevelIcon.setVisibility(View.VISIBLE);
				views.subLevelIcon.setImageResource(R.drawable.gift_gold);
				break;
		}

		views.hdIcon.setVisibility(item.isHidden() ? View.VISIBLE : View.GONE);
		// The X icon is reset first so a reused view does not keep a stale badge. If an item is
		// both popular and limited, the limited check runs last and its ic_x_3 image wins.
		views.xIcon.setVisibility(View.GONE);

		if (item.isPopular()) {
			views.xIcon.setImageResource(R.drawable.ic_x_2);
			views.xIcon.setVisibility(View.VISIBLE);
		}

		if (item.isLimited()) {
			views.xIcon.setImageResource(R.drawable.ic_x_3);
			views.xIcon.setVisibility(View.VISIBLE);
		}

		host.setStoreTitle(item.getName());

		// The badge text is always set, but it is shown only when hasBadge is true.
		views.copyrightText.setText(item.getBadge());
		views.copyrightText.setVisibility(item.hasBadge() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void showGiftResult(boolean success, @NonNull String resultText) {
		// The dialog cannot be cancelled, so OK is the only way out. On success the activity
		// finishes; on failure the user stays on this screen.
		new AlertDialog.Builder(getActivity())
				.setTitle(success ? R.string.give_gift_result_title : R.string.give_gift_fail_title)
				.setMessage(resultText)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, (dialog, which) -> onGiftResultDismissed(success, dialog, which))
				.show();
	}

	final void onGiftResultDismissed(boolean success, DialogInterface dialog, int which) {
		dialog.dismiss();
		if (success) {
			getActivity().finish();
		}
	}

	@Override
	public void showBirthDatePrompt() {
		// Of the four action panels plus the inactive text, only the buy panel stays visible, and
		// the duration text is shown.
		views.buyGiftLayout.setVisibility(View.VISIBLE);
		views.buyUnknownLayout.setVisibility(View.GONE);
		views.buyCoinsLayout.setVisibility(View.GONE);
		views.upgradeStatusLayout.setVisibility(View.GONE);
		views.inactiveDescription.setVisibility(View.GONE);
		views.durationText.setVisibility(View.VISIBLE);
	}

	@Override
	public void showNotEnoughTime() {
		// Only the buy-coins panel stays visible, and the duration text is hidden.
		views.buyCoinsLayout.setVisibility(View.VISIBLE);
		views.buyUnknownLayout.setVisibility(View.GONE);
		views.buyGiftLayout.setVisibility(View.GONE);
		views.upgradeStatusLayout.setVisibility(View.GONE);
		views.inactiveDescription.setVisibility(View.GONE);
		views.durationText.setVisibility(View.GONE);
	}

	@Override
	public void showSending() {
		// Disabling the inputs while a send runs stops a second send and keeps the comment and
		// flag fixed. hideSending reverses exactly these five changes.
		views.progressView.setVisibility(View.VISIBLE);
		views.buyGiftButton.setEnabled(false);
		views.buyCoinsButton.setEnabled(false);
		views.commentInput.setEnabled(false);
		views.anonymousCheckBox.setEnabled(false);
	}

	@Override
	public void hideSending() {
		views.progressView.setVisibility(View.GONE);
		views.buyGiftButton.setEnabled(true);
		views.buyCoinsButton.setEnabled(true);
		views.commentInput.setEnabled(true);
		views.anonymousCheckBox.setEnabled(true);
	}

	@Override
	public void showTimeLeft(long coinsCount, boolean enoughCoins) {

		// The count is grey when there are enough coins and red otherwise. The transparent
		// background replaces the loading placeholder look.
		views.coinsText.setText(getString(R.string.my_coins_count, coinsCount));
		views.coinsText.setTextColor(enoughCoins ?
				Color.parseColor("#919095") :
				Color.parseColor("#e92236"));
		views.coinsText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
	}

	@Override
	public void showPrice(@NonNull MembershipLevel membershipLevel) {
		// Levels without a case, such as FREE, leave the status text empty.
		String statusText = "";

		switch (membershipLevel) {
			case PRO:
				statusText = getString(R.string.gift_status_pro);
				break;
			case EXTREME:
				statusText = getString(R.string.gift_status_extreme);
				break;
			case GOLD:
				statusText = getString(R.string.gift_status_gold);
				break;
		}
		views.upgradeStatusText.setText(statusText);

		// Only the upgrade-status panel stays visible.
		views.upgradeStatusLayout.setVisibility(View.VISIBLE);
		views.buyUnknownLayout.setVisibility(View.GONE);
		views.buyCoinsLayout.setVisibility(View.GONE);
		views.buyGiftLayout.setVisibility(View.GONE);
		views.inactiveDescription.setVisibility(View.GONE);
	}

	@Override
	public void showLoadError() {
		// OK finishes the activity. The builder keeps its default cancelable setting, so back
		// dismisses the dialog without finishing.
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.title_solmeria_store_activity)
				.setMessage(R.string.gift_info_load_fail)
				.setPositiveButton(R.string.ok, this::onLoadErrorDismissed)
				.show();
	}

	private void onLoadErrorDismissed(DialogInterface dialog, int which) {
		getActivity().finish();
	}

	@Override
	public void showGiftExpired() {
		// Unlike the other panel switches, this one also hides the buy-coins button itself, not
		// just its layout.
		views.inactiveDescription.setVisibility(View.VISIBLE);
		views.buyCoinsLayout.setVisibility(View.GONE);
		views.buyCoinsButton.setVisibility(View.GONE);
		views.buyUnknownLayout.setVisibility(View.GONE);
		views.buyGiftLayout.setVisibility(View.GONE);
		views.upgradeStatusLayout.setVisibility(View.GONE);
	}

	/**
	 * A limited gift: how many are left of how many.
	 */
	@Override
	public void showLimitedQuantity(int available, int remaining) {
		// The text shows the remaining count and replaces the duration text set by
		// showGiftMessage.
		views.durationText.setText(getString(R.string.limited_quantity_of_store_item, remaining));
	}

	@Override
	public void setSendEnabled(boolean enabled) {
		views.buyGiftButton.setEnabled(enabled);
	}

	@Override
	public void showBirthDatePicker(@NonNull Date birthDate, @NonNull Date minDate, @NonNull Date maxDate) {
		// The picker is limited to the range from minDate to maxDate.
		final DatePickerDialogFragment fragment = DatePickerDialogFragment.newInstance(
				getString(R.string.enter_our_date_of_birth_title), getString(R.string.confirm),
				birthDate, minDate, maxDate);
		// The target and datePickerTag route the picked date to onDialogResult. After recreation,
		// onCreateView restores the target by tag.
		fragment.setTargetFragment(this, 0);
		fragment.show(getFragmentManager(), datePickerTag);
	}

	@Override
	public void showBirthDateError() {
		// A null listener means OK only closes the dialog and the user stays on the screen.
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.title_solmeria_store_activity)
				.setMessage(R.string.buy_sticker_pack_age_error)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	@Override
	public void showLoading() {
		// Loading and sending share one progress view, so hiding either one hides it for both.
		views.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		views.progressView.setVisibility(View.GONE);
	}

	/**
	 * A product that is not a gift has nothing to buy here.
	 */
	@Override
	public void resetGift() {
		views.buyGiftLayout.setVisibility(View.GONE);
	}

	@Override
	public void showRetry() {
		// A retry request reuses the load-error dialog, whose OK closes the activity.
		showLoadError();
	}

	/**
	 * Contract the hosting activity fulfils: it supplies the gift id and receiver nick, shows the
	 * title and opens the coins and upgrade screens.
	 */
	public interface ItemHost {

		Long getGiftItemId();

		void setStoreTitle(String title);

		@Nullable
		String getNickToGiveGift();

		void openCoinsStore();

		void openUpgrade();
	}

	/**
	 * Looks up every child view once per inflation. Each cast must match the layout's widget type,
	 * or construction throws ClassCastException.
	 */
	private class ItemViews {
		private final BlobImageView image;
		private final View nameMock;
		private final ImageView newIcon;
		private final ImageView xIcon;
		private final ImageView hdIcon;
		private final TextView nameText;
		private final TextView durationText;
		private final ImageView subLevelIcon;
		private final ImageView coinsIcon;
		private final TextView priceText;
		private final View priceMock;
		private final TextView receiverNameText;
		private final TextView coinsText;
		private final EditText commentInput;
		private final CheckBox anonymousCheckBox;
		private final Button buyGiftButton;
		private final Button buyCoinsButton;
		private final View buyUnknownLayout;
		private final View buyCoinsLayout;
		private final View buyGiftLayout;
		private final View progressView;
		private final View upgradeStatusLayout;
		private final TextView upgradeStatusText;
		private final Button upgradeButton;
		private final TextView inactiveDescription;
		private final TextView copyrightText;

		public ItemViews(View view) {
			nameText = (TextView) view.findViewById(R.id.gift_store_item_name);
			durationText = (TextView) view.findViewById(R.id.gift_store_item_duration);
			image = (BlobImageView) view.findViewById(R.id.gift_store_item_image);

			subLevelIcon = (ImageView) view.findViewById(R.id.gift_sub_level);
			priceText = (TextView) view.findViewById(R.id.gift_store_item_price);

			priceMock = view.findViewById(R.id.gift_price_mock);

			coinsText = (TextView) view.findViewById(R.id.text_coins_amount);

			receiverNameText = (TextView) view.findViewById(R.id.receiver_name);
			commentInput = (EditText) view.findViewById(R.id.input_gift_store_item_comment);
			anonymousCheckBox = (CheckBox) view.findViewById(R.id.checkbox_anonymous);
			buyGiftButton = (Button) view.findViewById(R.id.button_buy_gift);
			buyGiftLayout = view.findViewById(R.id.layout_buy_gift);

			buyUnknownLayout = view.findViewById(R.id.layout_buy_unknown);

			buyCoinsButton = (Button) view.findViewById(R.id.button_buy_coins);
			buyCoinsLayout = view.findViewById(R.id.layout_buy_coins);

			progressView = view.findViewById(R.id.detail_progress);

			upgradeStatusLayout = view.findViewById(R.id.layout_upgrade_status);
			upgradeStatusText = (TextView) view.findViewById(R.id.text_upgrade_status);
			upgradeButton = (Button) view.findViewById(R.id.button_upgrade_status);

			newIcon = (ImageView) view.findViewById(R.id.gift_is_new);
			xIcon = (ImageView) view.findViewById(R.id.gift_is_X);
			hdIcon = (ImageView) view.findViewById(R.id.gift_is_HD);

			nameMock = view.findViewById(R.id.gift_name_mock);
			coinsIcon = (ImageView) view.findViewById(R.id.coins_icon);

			inactiveDescription = (TextView) view.findViewById(R.id.text_inactive_description);

			copyrightText = (TextView) view.findViewById(R.id.gift_copyright);
		}
	}
}
