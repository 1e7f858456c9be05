/*
 * Shows a sticker set's details as a passive view driven by StickerDetailPresenter. The presenter
 * is built in onCreate from session-wide services. onCreateView then inflates the layout, wires
 * the click listeners and sets up the grid. onActivityCreated fetches the host activity and
 * initialises the presenter with the set id and gift nick, and onStart and onStop start and stop
 * the presenter. The presenter calls back through the show and hide methods to switch the screen
 * between its states: free, priced, already owned, unavailable, loading and error. Results from
 * the two dialogs come back through onDialogResult, keyed by tag.
 */
package com.fenrera.solmeria.app.camfrogstore.sticker.detail;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.fenrera.solmeria.app.dialogs.BaseDatePickerFragment;
import com.fenrera.solmeria.app.dialogs.DatePickerDialogFragment;
import com.fenrera.solmeria.app.dialogs.InputValueDialogFragment;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.widget.RemainProgressView;
import com.fenrera.solmeria.app.widget.list.GridAutoFitLayoutManager;
import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.utils.AnalyticsTracker;

import java.util.Date;

public class StickerDetailFragment extends Fragment
    implements StickerDetailPresenter.StickerDetailView, BaseDialogFragment.DialogCallback {
  /**
   * Tag used to show the receiver input dialog, to re-target it after the fragment is recreated,
   * and to route its result.
   */
  private static final String CONTACT_DIALOG_TAG = "inputContactDialog";
  private final String DATE_PICKER_DIALOG_TAG = "date_picker_dialog";
  private StickerDetailViews views;
  private StickerDetailPresenter presenter;
  private StickerDetailAdapter adapter;
  /**
   * Stays null until onActivityCreated, so callbacks that read host depend on init having happened
   * first.
   */
  private StickerDetailHost host;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter is created once per fragment instance, before the view exists, so it is ready
    // when onActivityCreated and onStart use it.
    presenter = new StickerDetailPresenter(this,
        SessionManager.getInstance().getConnectionHub(),
        SessionManager.getInstance().getExecutor(),
        SessionManager.getInstance().getProfileFacade(),
        SessionManager.getInstance().getGiftFacade(),
        AnalyticsTracker.getInstance());
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Assumes the hosting activity implements StickerDetailHost; any other activity fails here
    // with a ClassCastException.
    host = (StickerDetailHost) getActivity();
    // The id may be 0 and the nick may be null, depending on what the launching intent carried.
    presenter.init(host.getStickerSetId(), host.getNickToGiveGift());
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_sticker_store_detail, container, false);
    views = new StickerDetailViews(view);
    // Each listener forwards to one of the package-private handlers below, so none of them need to
    // reach into the views.
    views.buyStickerButton.setOnClickListener(ForFragmentClickListener.newInstance(this));
    views.buyCoinsButton.setOnClickListener(BuyCoinsClickListener.newInstance(this));
    views.stickerList.setLayoutManager(
        new GridAutoFitLayoutManager(getActivity(), getResources().getDimension(R.dimen.sticker_store_item_cell_width)));
    views.receiverNickText.setOnClickListener(GiftClickListener.newInstance(this));
    adapter = new StickerDetailAdapter(getActivity());
    views.stickerList.setAdapter(adapter);
    // On recreation, dialogs still shown under these tags are pointed back at this fragment so
    // that their results are not lost; on a fresh start there is nothing to re-attach.
    if (savedInstanceState != null) {
      BaseDialogFragment.setTargetByTag(getFragmentManager(), CONTACT_DIALOG_TAG, this, 0);
      BaseDialogFragment.setTargetByTag(getFragmentManager(), DATE_PICKER_DIALOG_TAG, this, 0);
    }
    
    return view;
  }

  final void onBuyCoinsClick(View v) {
    presenter.onBuyCoinsClicked();
  }

  final void onBuyStickerClick(View v) {
    presenter.onBuyStickerClicked();
  }

  final void onGiftButtonClick(View v) {
    showReceiverDialog();
  }

  private void showReceiverDialog() {
    // The result comes back through onDialogResult under CONTACT_DIALOG_TAG, because this fragment
    // is set as the dialog's target.
    InputValueDialogFragment.newInstance(R.string.dlg_choose_gift_receiver,
        "")
        .showWithTarget(getFragmentManager(), CONTACT_DIALOG_TAG, this, 0);
  }

  @Override
  public void onDialogResult(@NonNull String tag, @NonNull Bundle args) {
    // Each dialog is told apart by tag, and unknown tags are ignored; cancellations are ignored
    // entirely in onDialogCancelled.
    switch (tag) {
      case CONTACT_DIALOG_TAG:
        // The dialog's result bundle is converted into a profile before it reaches the presenter.
        final UserProfile profile = InputValueDialogFragment.getResult(args);
        presenter.onReceiverSelected(profile);
        break;
      case DATE_PICKER_DIALOG_TAG:
        presenter.onDateSelected(BaseDatePickerFragment.getSetDate(args));
        break;
      default:
        break;
    }
  }

  @Override
  public void onDialogCancelled(@NonNull String tag) {
    // ignore
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with presenter.stop in onStop, so the presenter runs only while the fragment is
    // started.
    presenter.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    presenter.stop();
  }

  @Override
  public void showStickerDetail(@NonNull ShopItem item, @NonNull CharSequence receiverNick) {
    // The main image is requested by the item's getStartTime value, with the large placeholder
    // shown meanwhile.
    views.image.loadImageById(item.getStartTime(), ContextCompat.getDrawable(getContext(), R.drawable.sticker_placeholder_big));
    views.receiverNickText.setVisibility(View.VISIBLE);
    views.receiverNickText.setText(receiverNick);
    // isExpired switches the layout: when true, only the free label shows and the coin row and
    // additional text are hidden; when false, the reverse happens.
    views.freeLabel.setVisibility(item.isExpired() ? View.VISIBLE : View.GONE);
    views.coinsInfoContainer.setVisibility(item.isExpired() ? View.GONE : View.VISIBLE);
    views.additionalText.setVisibility(item.isExpired() ? View.GONE : View.VISIBLE);
    // setAmount clears the placeholder backgrounds and shows the coin icon whenever this text is
    // non-empty.
    views.setAmount(String.valueOf(item.getDuration()));
    views.setTitle(item.getName());
    // The adapter copies these ids and rebinds the whole grid.
    adapter.setStickerSetIds(item.getIds());
    views.copyrightText.setVisibility(item.hasDescription() ? View.VISIBLE : View.GONE);
    views.copyrightText.setText(item.getDescription());
  }

  @Override
  public void showFreeStickerState() {
    // A null or empty nick both count as buying for oneself; for example, a nick of "" selects
    // add_free_sticker and give_a_sticker_to_self.
    final boolean selfDonate = TextUtils.isEmpty(host.getNickToGiveGift());
    views.buyStickerButton.setText(selfDonate ? getString(R.string.add_free_sticker) : getString(R.string.send_free_sticker));
    views.receiverNickText.setVisibility(View.VISIBLE);
    views.receiverNickText
        .setText(selfDonate ? getString(R.string.give_a_sticker_to_self) : String.format(getString(R.string.give_a_sticker_to), host.getNickToGiveGift()));
    views.freeLabel.setVisibility(View.VISIBLE);
    views.coinsInfoContainer.setVisibility(View.GONE);
    views.additionalText.setVisibility(View.GONE);
  }

  @Override
  public void showAlreadyOwned() {
    // The owned state hides the buttons, the receiver line and the coin row, and turns the
    // additional text into a plain grey note on a transparent background.
    views.receiverNickText.setVisibility(View.GONE);
    views.alreadyHasView.setVisibility(View.VISIBLE);
    views.additionalText.setVisibility(View.VISIBLE);
    views.additionalText.setText(getString(R.string.already_have_sticker));
    views.buttonsView.setVisibility(View.GONE);
    views.coinsInfoContainer.setVisibility(View.GONE);
    views.additionalText.setBackgroundResource(R.color.transparent);
    views.additionalText.setTextColor(ContextCompat.getColor(getContext(), R.color.solmeria_main_grey));
  }

  @Override
  public void showLoadError() {
    // Only the OK button triggers a retry; closing the dialog any other way leaves the screen
    // without retrying.
    new AlertDialog.Builder(getContext())
      .setTitle(R.string.title_solmeria_store_activity)
      .setMessage(R.string.sticker_set_info_load_fail)
      .setPositiveButton(R.string.ok, RetryClickListener.newInstance(this))
      .show();
  }

  final void onRetryClick(DialogInterface dlg, int which) {
    presenter.onRetryClicked();
  }

  @Override
  public void showPurchaseUnavailable() {
    // Uses the same grey-note styling as showAlreadyOwned, but without the owned marker view.
    views.receiverNickText.setVisibility(View.GONE);
    views.buttonsView.setVisibility(View.GONE);
    views.coinsInfoContainer.setVisibility(View.GONE);
    views.additionalText.setVisibility(View.VISIBLE);
    views.additionalText.setText(getString(R.string.cant_purchase_sticker));
    views.additionalText.setBackgroundResource(R.color.transparent);
    views.additionalText.setTextColor(ContextCompat.getColor(getContext(), R.color.solmeria_main_grey));
  }

  @Override
  public void showLimitedProgress(int soldCount, int allCount) {
    views.limitedView.setVisibility(View.VISIBLE);
    // Sold and total counts are passed as given to the progress view.
    views.limitedView.setProgress(soldCount, allCount);
  }

  @Override
  public void hideLimitedProgress() {
    views.limitedView.setVisibility(View.GONE);
    views.limitedView.setVisibility(View.GONE);
  }

  @Override
  public void setLoading(boolean loading) {
    // The loading flag toggles soldOutView and dims the main image.
    views.soldOutView.setVisibility(loading ? View.VISIBLE : View.GONE);
    // From API 16 on, setImageAlpha uses a 0–255 scale, where 85 is one third opacity; older
    // versions use View.setAlpha on a 0–1 scale, where 0.3 gives roughly the same dim.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      views.image.setImageAlpha(loading ? 85 : 255);
    } else {
      views.image.setAlpha(loading ? 0.3f : 1);
    }
  }

  @Override
  public void hideCoinsProgress() {
    views.progressView.setVisibility(View.GONE);
  }

  @Override
  public void showCoinsProgress() {
    views.progressView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showBuyResult(boolean isSuccess, @NonNull String message) {
   // The success flag chooses only the title; the message is shown as given, and OK simply
   // dismisses the dialog.
   new AlertDialog.Builder(getActivity())
      .setCancelable(true)
      .setTitle(getResources().getString(isSuccess ? R.string.buy_sticker_result_title : R.string.buy_sticker_result_fail_title))
      .setMessage(message)
      .setPositiveButton(R.string.ok, DismissClickListener.getInstance())
      .create()
      .show();
  }

  /**
   * Static so that the shared DismissClickListener can call it without holding any fragment.
   */
  static void dismissDialog(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }

  @Override
  public void onReceiverPickRequested() {
    host.openGiftReceiverPicker();
  }

  /**
   * This state and showBuyStickerButton are exclusive: each shows one purchase button, hides the
   * other, and sets the colour of the additional text (dark red here, grey there).
   */
  @Override
  public void showBuyCoinsButton() {
    views.buyCoinsButton.setVisibility(View.VISIBLE);
    views.buyStickerButton.setVisibility(View.GONE);
    views.additionalText.setTextColor(ContextCompat.getColor(getContext(), R.color.red_dark));
  }

  @Override
  public void showBuyStickerButton() {
    views.buyCoinsButton.setVisibility(View.GONE);
    views.buyStickerButton.setVisibility(View.VISIBLE);
    views.additionalText.setTextColor(ContextCompat.getColor(getContext(), R.color.solmeria_main_grey));
  }

  @Override
  public void showCoinBalance(long accountBalance) {
    // Only the coins progress view is hidden here; progressView is driven separately by
    // showCoinsProgress and hideCoinsProgress.
    views.coinsProgressView.setVisibility(View.GONE);
    views.additionalText.setVisibility(View.VISIBLE);
    // The balance is inserted into the my_coins_count format string as a long.
    views.setAdditionalText(String.format(getString(R.string.my_coins_count), accountBalance));
  }

  @Override
  public void showDatePicker(@NonNull Date currentDate, @NonNull Date minDate, @NonNull Date maxDate) {
    final DatePickerDialogFragment fragment = DatePickerDialogFragment
      .newInstance(
        getContext().getResources().getString(R.string.enter_our_date_of_birth_title),
        getContext().getResources().getString(R.string.confirm),
        currentDate, minDate, maxDate
      );
    // The target must be set before show so that the chosen date comes back through onDialogResult
    // under DATE_PICKER_DIALOG_TAG.
    fragment.setTargetFragment(this, 0);
    fragment.show(getFragmentManager(), DATE_PICKER_DIALOG_TAG);
  }

  @Override
  public void showAgeError() {
    new AlertDialog.Builder(getContext())
      .setTitle(R.string.title_solmeria_store_activity)
      .setMessage(R.string.buy_sticker_pack_age_error)
      .setPositiveButton(R.string.ok, AgeErrorClickListener.newInstance(this))
      .show();
  }

  final void onAgeErrorOk(DialogInterface dialog, int which) {
    // OK after the age error triggers the same presenter retry as the load-error dialog.
    presenter.onRetryClicked();
  }

  @Override
  public void onCloseRequested() {
    // Reuses the host's onAuthenticated, which finishes the activity.
    host.onAuthenticated();
  }

  /**
   * The contract the hosting activity must meet; it supplies the launch data and handles closing
   * and receiver picking.
   */
  public interface StickerDetailHost {
    void onAuthenticated();
    long getStickerSetId();
    @Nullable
    String getNickToGiveGift();
    void openGiftReceiverPicker();
  }

  /**
   * Holds the view references for one inflated layout; it is rebuilt on every onCreateView, so it
   * never outlives its view.
   */
  private class StickerDetailViews {
    private final View rootView;
    private final BlobImageView image;
    private final TextView amountText;
    private final View coinsInfoContainer;
    private final View freeLabel;
    private final View coinsIcon;
    private final TextView copyrightText;
    private final TextView additionalText;
    private final TextView receiverNickText;
    private final TextView titleText;
    private final Button buyStickerButton;
    private final Button buyCoinsButton;
    private final View buttonsView;
    private final RecyclerView stickerList;
    private final View progressView;
    private final View coinsProgressView;
    private final View alreadyHasView;
    private final RemainProgressView limitedView;
    private final View soldOutView;

    public StickerDetailViews(View view) {
      this.rootView = view;
      image = (BlobImageView) rootView.findViewById(R.id.detail_image);
      amountText = (TextView) rootView.findViewById(R.id.detail_amount);
      coinsInfoContainer = rootView.findViewById(R.id.coins_info_container);
      freeLabel = rootView.findViewById(R.id.detail_free_label);
      coinsIcon = rootView.findViewById(R.id.coins_icon);
      copyrightText = (TextView) rootView.findViewById(R.id.detail_copyright);
      additionalText = (TextView) rootView.findViewById(R.id.detail_additional_text);
      receiverNickText = (TextView) rootView.findViewById(R.id.detail_receiver_nick);
      titleText = (TextView) rootView.findViewById(R.id.detail_title);
      buyStickerButton = (Button) rootView.findViewById(R.id.detail_buy_sticker);
      buyCoinsButton = (Button) rootView.findViewById(R.id.detail_buy_coins);
      buttonsView = rootView.findViewById(R.id.detail_buttons_view);
      stickerList = (RecyclerView) rootView.findViewById(R.id.detail_sticker_list);
      progressView = rootView.findViewById(R.id.detail_progress);
      coinsProgressView = rootView.findViewById(R.id.detail_progress_coins);
      alreadyHasView = rootView.findViewById(R.id.sticker_already_has);
      limitedView = (RemainProgressView) rootView.findViewById(R.id.limited_view);
      soldOutView = rootView.findViewById(R.id.sold_out_view);
    }

    /**
     * An empty amount shows placeholder-coloured backgrounds and hides the coin icon; any
     * non-empty amount makes the backgrounds transparent and shows the icon.
     */
    public void setAmount(String amount) {
      amountText.setText(amount);
      amountText.setBackgroundResource(TextUtils.isEmpty(amount) ? R.color.placeholder_color : R.color.transparent);
      coinsIcon.setVisibility(TextUtils.isEmpty(amount) ? View.GONE : View.VISIBLE);
      coinsInfoContainer.setBackgroundResource(TextUtils.isEmpty(amount) ? R.color.placeholder_color : R.color.transparent);
    }

    /**
     * An empty title keeps the placeholder background; any non-empty title clears it.
     */
    public void setTitle(String title) {
      titleText.setText(title);
      titleText.setBackgroundResource(TextUtils.isEmpty(title) ? R.color.placeholder_color : R.color.transparent);
    }

    /**
     * Always makes the text visible, so callers do not need to show it first; empty text shows the
     * placeholder background.
     */
    public void setAdditionalText(String text) {
      additionalText.setVisibility(View.VISIBLE);
      additionalText.setText(text);
      additionalText.setBackgroundResource(TextUtils.isEmpty(text) ? R.color.placeholder_color : R.color.transparent);
    }
  }
}
