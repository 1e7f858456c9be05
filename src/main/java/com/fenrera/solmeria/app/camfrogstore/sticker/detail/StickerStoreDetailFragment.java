/*
 * Shows one sticker set and drives buying or gifting it through StickerStoreDetailPresenter:
 * clicks are forwarded to the presenter, and the presenter calls back the StickerDetailView show
 * methods to switch the screen between states. The presenter is built in onCreate, loaded in
 * onActivityCreated with the id and nick from the host activity, and started and stopped with the
 * fragment. View references live in the StickerDetailViews holder made in onCreateView, which runs
 * before onActivityCreated, so they exist when loading begins. The gift receiver is chosen in a
 * tagged input dialog whose result returns through onDialogResult.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialog.DialogFactory;
import com.fenrera.solmeria.app.dialog.helper.DialogHelper;
import com.fenrera.solmeria.app.mvp.view.StickerDetailView;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.utils.list.GridAutoFitLayoutManager;
import com.fenrera.solmeria.common.struct.StickerSetStoreItem;
import com.fenrera.solmeria.service.contacts.ContactInfo;

public class StickerStoreDetailFragment extends Fragment implements DialogHelper.DialogHelperCallback,
		StickerDetailView {

	/**
	 * One tag is used to show the dialog, to restore it after recreation and to route its result,
	 * so all three must stay equal.
	 */
	private static final String RECEIVER_DIALOG_TAG = "inputContactDialog";

	private StickerDetailViews views;
	private StickerStoreDetailPresenter presenter;
	private StickerListAdapter stickerAdapter;
	/**
	 * Set only in onActivityCreated; showGiftPrompt and closeScreen read it, so they must not run
	 * before that.
	 */
	private StickerDetailHost host;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		presenter = new StickerStoreDetailPresenter(this, getLoaderManager());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the activity does not implement StickerDetailHost.
		host = (StickerDetailHost) getActivity();
		// The nick may be null here, which the presenter receives unchanged.
		presenter.load(host.getStickerSetId(), host.getNickToGiveGift());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sticker_store_detail, container, false);
		views = new StickerDetailViews(rootView);
		views.buyStickerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onBuyStickerClicked();
			}
		});
		views.buyCoinsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				presenter.onBuyCoinsClicked();
			}
		});
		// The layout manager gets the cell width dimension in pixels, from which it fits the grid
		// to the list width.
		views.stickerList.setLayoutManager(new GridAutoFitLayoutManager(getActivity(), getResources()
				.getDimension(R.dimen.sticker_store_item_cell_width)));
		views.receiverNick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onReceiverClicked(v);
			}
		});
		stickerAdapter = new StickerListAdapter(getActivity());
		views.stickerList.setAdapter(stickerAdapter);
		// After recreation, this fragment is reattached as the callback of a receiver dialog still
		// open under the tag, so its result is not lost.
		if (savedInstanceState != null) {
			DialogHelper.restore(getFragmentManager(), RECEIVER_DIALOG_TAG, this, 0);
		}
		return rootView;
	}

	private void onReceiverClicked(View v) {
		showReceiverDialog();
	}

	@Override
	public void onDialogResult(String dialogTag, Bundle result) {
		// Only the receiver tag is handled; results for any other tag are ignored.
		switch (dialogTag) {
			case RECEIVER_DIALOG_TAG:
				ContactInfo selectedContact = DialogFactory.getContactInfo(result);
				presenter.onReceiverSelected(selectedContact);
				break;
		}
	}

	private void showReceiverDialog() {
		// The input starts empty; the chosen contact comes back later through onDialogResult.
		DialogFactory.createInputDialog(R.string.dlg_choose_gift_receiver, "").show(getFragmentManager(),
				RECEIVER_DIALOG_TAG, this, 0);
	}

	@Override
	public void onDialogDismissed(String dialogTag) {

	}

	@Override
	public void onStart() {
		super.onStart();
		presenter.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		presenter.stop();
	}

	@Override
	public void showSticker(StickerSetStoreItem sticker, CharSequence nick) {
		views.stickerImage.loadImage(sticker.getIconUrl(), ContextCompat.getDrawable(getContext(), R.drawable
				.sticker_placeholder_big));
		views.receiverNick.setText(nick);
		// An expired set shows the free label and hides the price and coins text; a current one
		// does the reverse. showGiftPrompt may later override these.
		views.freeLabel.setVisibility(sticker.isExpired() ? View.VISIBLE : View.GONE);
		views.coinsInfoContainer.setVisibility(sticker.isExpired() ? View.GONE : View.VISIBLE);
		views.additionalText.setVisibility(sticker.isExpired() ? View.GONE : View.VISIBLE);
		// A non-empty price string also shows the coins icon and clears the placeholder
		// backgrounds in setAmount.
		views.setAmount(String.valueOf(sticker.getPrice()));
		views.setTitleText(sticker.getName());
		stickerAdapter.setStickerIds(sticker.getStickerIds());
		views.copyrightText.setVisibility(sticker.hasIconUrl() ? View.VISIBLE : View.GONE);
		views.copyrightText.setText(sticker.getStartTime());
	}

	@Override
	public void showGiftPrompt() {
		// Null or empty nick means adding for oneself; otherwise the nick, for example "bob", is
		// substituted into the give_a_sticker_to format.
		boolean adding = TextUtils.isEmpty(host.getNickToGiveGift());
		views.buyStickerButton.setText(adding ? getString(R.string.add_free_sticker) : getString(R.string.send_free_sticker));
		views.receiverNick.setText(adding ? getString(R.string.give_a_sticker_to_self) : String.format
				(getString(R.string.give_a_sticker_to), host.getNickToGiveGift()));
		// These override the price-related visibility that showSticker chose, since a gift prompt
		// is always free.
		views.freeLabel.setVisibility(View.VISIBLE);
		views.coinsInfoContainer.setVisibility(View.GONE);
		views.additionalText.setVisibility(View.GONE);
	}

	@Override
	public void showAlreadyHaveSticker() {
		// Reuses additionalText as the message, with grey text on a transparent background,
		// replacing any placeholder or red styling left from earlier states.
		views.receiverNick.setVisibility(View.GONE);
		views.alreadyHasView.setVisibility(View.VISIBLE);
		views.additionalText.setVisibility(View.VISIBLE);
		views.additionalText.setText(getString(R.string.already_have_sticker));
		views.buttonsView.setVisibility(View.GONE);
		views.coinsInfoContainer.setVisibility(View.GONE);
		views.additionalText.setBackgroundResource(R.color.transparent);
		views.additionalText.setTextColor(ContextCompat.getColor(getContext(), R.color
				.solmeria_main_grey));
	}

	@Override
	public void showLoadError() {
		// Tapping OK finishes the activity; dismissing the dialog by other means leaves the screen
		// open.
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.title_solmeria_store_activity)
				.setMessage(R.string.sticker_set_info_load_fail)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes the activity directly instead of through host.closeScreen.
						getActivity().finish();
					}
				})
				.show();
	}

	@Override
	public void showCantPurchase() {
		views.receiverNick.setVisibility(View.GONE);
		views.buttonsView.setVisibility(View.GONE);
		views.coinsInfoContainer.setVisibility(View.GONE);
		views.additionalText.setVisibility(View.VISIBLE);
		views.additionalText.setText(getString(R.string.cant_purchase_sticker));
		views.additionalText.setBackgroundResource(R.color.transparent);
		views.additionalText.setTextColor(ContextCompat.getColor(getContext(), R.color
				.solmeria_main_grey));
	}

	@Override
	public void hideProgress() {
		views.progressView.setVisibility(View.GONE);

	}

	@Override
	public void showProgress() {
		views.progressView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showBuyResult(boolean isSuccess, String description) {
		// The title picks the success or failure string; OK only dismisses, so any follow-up is
		// left to the presenter.
		new AlertDialog.Builder(getActivity()).setCancelable(true)
				.setTitle(
						getResources().getString(
								isSuccess ? R.string.buy_sticker_result_title : R.string.buy_sticker_result_fail_title
						))
				.setMessage(description)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	public void closeScreen() {
		host.closeScreen();
	}

	@Override
	public void showBuyCoinsButton() {
		// Switches to the buy-coins button and colours the coins count red, which
		// showBuyStickerButton reverts to grey.
		views.buyCoinsButton.setVisibility(View.VISIBLE);
		views.buyStickerButton.setVisibility(View.GONE);
		views.additionalText.setTextColor(ContextCompat.getColor(getContext(), R.color.red_dark));
	}

	@Override
	public void showBuyStickerButton() {
		views.buyCoinsButton.setVisibility(View.GONE);
		views.buyStickerButton.setVisibility(View.VISIBLE);
		views.additionalText.setTextColor(ContextCompat.getColor(getContext(), R.color
				.solmeria_main_grey));
	}

	@Override
	public void showCoinsCount(Long coins) {
		// Hides the coins spinner; the count, for example 120, is formatted into my_coins_count,
		// and the non-empty text clears the placeholder background.
		views.progressCoinsView.setVisibility(View.GONE);
		views.additionalText.setVisibility(View.VISIBLE);
		views.setAdditionalText(String.format(getString(R.string.my_coins_count), coins));
	}

	/**
	 * Holds every view the fragment changes; its setters paint a placeholder background while a
	 * value is empty, so unloaded fields show as blocks.
	 */
	private class StickerDetailViews {
		private View rootView;
		private BlobImageView stickerImage;
		private TextView amountText;
		private TextView titleText;
		private View freeLabel;
		private View coinsIcon;
		private TextView additionalText;
		private final View coinsInfoContainer;
		private final TextView copyrightText;
		private final View progressView;
		private final View progressCoinsView;
		private final TextView receiverNick;
		private View buttonsView;
		private Button buyStickerButton;
		private Button buyCoinsButton;
		private RecyclerView stickerList;
		private View alreadyHasView;

		public StickerDetailViews(View rootView) {
			this.rootView = rootView;
			this.stickerImage = (BlobImageView) this.rootView.findViewById(R.id.detail_image);
			this.amountText = (TextView) this.rootView.findViewById(R.id.detail_amount);
			this.coinsInfoContainer = this.rootView.findViewById(R.id.coins_info_container);
			this.freeLabel = this.rootView.findViewById(R.id.detail_free_label);
			this.coinsIcon = this.rootView.findViewById(R.id.coins_icon);
			this.copyrightText = (TextView) this.rootView.findViewById(R.id.detail_copyright);
			this.additionalText = (TextView) this.rootView.findViewById(R.id.detail_additional_text);
			this.receiverNick = (TextView) this.rootView.findViewById(R.id.detail_receiver_nick);
			this.titleText = (TextView) this.rootView.findViewById(R.id.detail_title);
			this.buyStickerButton = (Button) this.rootView.findViewById(R.id.detail_buy_sticker);
			this.buyCoinsButton = (Button) this.rootView.findViewById(R.id.detail_buy_coins);
			this.buttonsView = this.rootView.findViewById(R.id.detail_buttons_view);
			this.stickerList = (RecyclerView) this.rootView.findViewById(R.id.detail_sticker_list);
			this.progressView = this.rootView.findViewById(R.id.detail_progress);
			this.progressCoinsView = this.rootView.findViewById(R.id.detail_progress_coins);
			this.alreadyHasView = this.rootView.findViewById(R.id.sticker_already_has);
		}

		public void setAmount(String amount) {
			this.amountText.setText(amount);
			// Empty amount gives placeholder backgrounds and hides the coins icon; "25" gives
			// transparent backgrounds with the icon visible.
			this.amountText.setBackgroundResource(TextUtils.isEmpty(amount) ? R.color.placeholder_color : R
					.color.transparent);
			this.coinsIcon.setVisibility(TextUtils.isEmpty(amount) ? View.GONE : View.VISIBLE);
			this.coinsInfoContainer.setBackgroundResource(TextUtils.isEmpty(amount) ? R.color.placeholder_color : R
					.color.transparent);
		}

		public void setTitleText(String title) {
			this.titleText.setText(title);
			this.titleText.setBackgroundResource(TextUtils.isEmpty(title) ? R.color.placeholder_color : R.color
					.transparent);
		}

		public void setAdditionalText(String text) {
			this.additionalText.setText(text);
			this.additionalText.setBackgroundResource(TextUtils.isEmpty(text) ? R.color.placeholder_color : R
					.color.transparent);
		}
	}

	/**
	 * Contract the host activity must implement; the fragment reads the nick again in
	 * showGiftPrompt, so the value should not change while the screen is open.
	 */
	public interface StickerDetailHost {

		Long getStickerSetId();

		String getNickToGiveGift();

		void setScreenTitle(String title);

		void closeScreen();
	}
}
