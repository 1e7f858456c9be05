/*
 * Shows a user's profile screen: a header with avatar, name, status and indicators above a grid of
 * received gifts, plus an options menu whose items depend on whether the profile belongs to the
 * signed-in user. onCreate builds a presenter from the factory and gives it two callback objects,
 * one for navigation and one for the view, and the presenter pushes UserDetailState snapshots back
 * through them into showProfile. Taps on views, gift items, menu items and dialog answers are all
 * forwarded to presenter methods or to the hosting activity, which must implement UserDetailHost.
 * Dialogs are shown with this fragment as target and a fixed tag, so their answers come back
 * through onDialogResult and can be re-targeted after recreation. The presenter runs only between
 * onStart and onStop.
 */
package com.fenrera.solmeria.app.userdetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader;
import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.action.AbuseReporter;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.app.d.facade.ConnectionFacade;
import com.fenrera.solmeria.app.d.facade.ContactFacade;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.dialogs.CustomStatusDialogFragment;
import com.fenrera.solmeria.app.userdetail.edit.EditProfileDialogFragment;
import com.fenrera.solmeria.app.dialogs.ErrorDialogFragment;
import com.fenrera.solmeria.app.dialogs.ExpirationDialogFragment;
import com.fenrera.solmeria.app.dialogs.InputValueDialog;
import com.fenrera.solmeria.app.dialogs.MessageDialogFragment;
import com.fenrera.solmeria.app.dialogs.MessageDialogFragment2;
import com.fenrera.solmeria.app.dialogs.OnlineStatusDialog;
import com.fenrera.solmeria.app.dialogs.YesNoDialog;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.userdetail.gift.Gift;
import com.fenrera.solmeria.app.userdetail.gift.GiftListAdapter;
import com.fenrera.solmeria.app.userdetail.gift.ReceivedGiftDialog;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.app.widget.ClientTypeIndicator;
import com.fenrera.solmeria.app.widget.GiftStatusIndicator;
import com.fenrera.solmeria.app.widget.OnlineStatusIndicator;
import com.fenrera.solmeria.app.widget.SubscriptionIndicator;
import com.fenrera.solmeria.app.widget.list.GridAutoFitLayoutManager;
import com.fenrera.solmeria.app.widget.list.SpacingItemDecoration;
import com.fenrera.solmeria.service.cache.UserProfile;
import com.fenrera.solmeria.utils.AnalyticsTracker;

public class UserDetailFragment extends Fragment implements ReceivedGiftDialog.GiftDialogListener, PhotoSourceDialog.PhotoSourceListener {
    /**
     * Tag of the alias input dialog opened by showAddress; the same constant is matched in
     * onDialogResult and onDialogCancelled, so all three uses change together.
     */
    private static final String nicknameArgKey = "mChangeDNDialog";
    private static final int dialogRequestCode = 10;
    private static final String onlineStatusTag = "online_status_dialog";
    /**
     * Request code given to the online status dialog in showStatus; its answer is still dispatched
     * by tag in onDialogResult.
     */
    private static final int onlineStatusRequestCode = 98;
    private static final String giftDialogTag = "gift_dialog";
    private static final String changeCustomStatusTag = "changeCustomStatusDialog";
    private static final String avatarMethodTag = "choose_avatar_method_changing_menu";
    private static final String editProfileOfferTag = "edit_profile_offer_dialog";
    /**
     * Package-visible tag of the edit profile dialog; that dialog is shown without a target, so it
     * is not in the re-target list in onCreateView.
     */
    static final String editProfileTag = "edit_profile_dialog";

    /**
     * Activity callbacks for navigation; assigned in onCreateView rather than onCreate, so it is
     * null until the first view is created.
     */
    UserDetailHost host;
    /**
     * Created in onCreate, started in onStart and stopped in onStop; every click, gift tap, menu
     * action and dialog answer is routed to it.
     */
    UserDetailPresenterFactory.DetailPresenter presenter;
    /**
     * Cached child views of the current layout, replaced each time onCreateView inflates a new
     * view.
     */
    UserDetailViews views;
    private GiftListAdapter giftAdapter;
    /**
     * Holds the options menu state for the shown nickname; built once in onCreate.
     */
    private OptionsMenuHelper optionsMenuHelper;

    /**
     * Navigation callbacks for the presenter: most forward their arguments unchanged to the host
     * activity, openPhoto opens the received-gift dialog and openProfile renders a state.
     */
    private final UserDetailPresenterFactory.DetailNavigator presenterViewHost =
            new UserDetailPresenterFactory.DetailNavigator() {

                @Override
                @NonNull
                public Context getContext() {
                    return UserDetailFragment.this.getContext();
                }

                @Override
                public void openPhoto(@NonNull Gift gift) {
                    ReceivedGiftDialog dialog = ReceivedGiftDialog.newInstance(gift);
                    // Targeted at this fragment and tagged with giftDialogTag so onCreateView can
                    // point it back here after recreation and its actions keep reaching this
                    // fragment's listener methods.
                    dialog.setTargetFragment(UserDetailFragment.this, 0);
                    dialog.show(getFragmentManager(), giftDialogTag);
                }

                @Override
                public void openUrl(@Nullable String nickname) {
                    host.onSendGift(nickname);
                }

                @Override
                public void openChat(long gift, @Nullable String nickname) {
                    host.onSendCoins(gift, nickname);
                }

                @Override
                public void openProfile(@NonNull UserDetailState profileState) {
                    // Delegates to the private showProfile, the one place where a state snapshot
                    // is written into the views; ProfileView.showProfile below ends in the same
                    // method.
                    showProfile(profileState);
                }
            };

    /**
     * View callbacks for the presenter: they show dialogs, toggle the avatar progress spinner or
     * forward to the host; dialog-based ones target this fragment with a fixed tag so the answer
     * arrives in onDialogResult.
     */
    private final UserDetailPresenterFactory.ProfileView presenterDialogListener =
            new UserDetailPresenterFactory.ProfileView() {

            @NonNull
            @Override
            public Context getContext() {
                return UserDetailFragment.this.getContext();
            }

            @Override
                public void showTitle(@NonNull String title) {
                    ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(title);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    // Added without a tag and committed with commitAllowingStateLoss, so the call
                    // does not throw if the fragment state was already saved, though the dialog
                    // may then be dropped on restore.
                    transaction.add(dialog, null);
                    transaction.commitAllowingStateLoss();
                }

                @Override
                public void showEmpty() {
                    PhotoSourceDialog photoDialog = PhotoSourceDialog.newInstance();
                    photoDialog.setTargetFragment(UserDetailFragment.this, 0);
                    // The choice made in this dialog comes back through the PhotoSourceListener
                    // methods onCameraSelected and onGallerySelected.
                    photoDialog.show(getFragmentManager(), avatarMethodTag);
                }

                @Override
                public void finishScreen() {
                    host.onEditAvatar();
                }

                @Override
                public void showEmptyList() {
                    // Hides the avatar spinner shown by showLoadingView before reporting that the
                    // avatar could not be saved.
                    views.avatarProgress.setVisibility(View.GONE);
                    MessageDialogFragment2 dialog = MessageDialogFragment2.newInstance(
                            getString(R.string.empty_string),
                            getString(R.string.can_not_save_avatar)
                    );

                    dialog.setTargetFragment(UserDetailFragment.this, 12345);
                    dialog.show(getFragmentManager(), "error_dialog_tag");
                }

                @Override
                public void showBlocked() {
                    // Only ends the avatar spinner; no dialog is shown in this case.
                    views.avatarProgress.setVisibility(View.GONE);
                }

                @Override
                public void showLoadingView() {
                    views.avatarProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void showName(@NonNull String alias) {
                    // The entered text comes back under changeCustomStatusTag and is passed to
                    // presenter.setStatusText.
                    CustomStatusDialogFragment.newInstance(alias).showWithTarget(
                            getFragmentManager(), changeCustomStatusTag, UserDetailFragment.this, 0);
                }

                @Override
                public void showAddress(@NonNull String value) {
                    // Opens the alias input with the given value; on confirm onDialogResult passes
                    // the entered text to presenter.changeAlias, on cancel onDialogCancelled calls
                    // presenter.resumeAlias.
                    ExpirationDialogFragment.newInstance("", value)
                            .showWithTarget(getFragmentManager(),
                                    nicknameArgKey,
                                    UserDetailFragment.this,
                                    0
                            );
                }

                @Override
                public void showNote(@Nullable String nickname) {
                    host.onSendGift(nickname);
                }

                @Override
                public void showLastSeen(long imageId, @Nullable String caption) {
                    host.onSendCoins(imageId, caption);
                }

                @Override
                public void showCode(int message) {
                    // Created directly from the activity instead of through the fragment manager,
                    // so it has no tag and is answered only through the callback set below.
                    final YesNoDialog dialog = new YesNoDialog(getActivity());
                    dialog.setMessageRes(message);
                    dialog.show();

                    // Each answer passes the dialog's isDoNotAskAnymore value to the matching
                    // presenter call, confirming or cancelling the pending status.
                    dialog.setResultListener(new YesNoDialog.ResultCallback() {
                        @Override
                        public void onPositive() {
                            presenter.confirmPendingStatus(dialog.isDoNotAskAnymore());
                        }

                        @Override
                        public void onNegative() {
                            presenter.cancelPendingStatus(dialog.isDoNotAskAnymore());
                        }
                    });
                }

                @Override
                public void showStatus(@NonNull UserProfile.UserFlags status) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();

                    // Looks up an existing online status dialog by tag so repeated requests do not
                    // stack a second copy; when one is already present the call does nothing.
                    Fragment oldDialog = getFragmentManager().findFragmentByTag(onlineStatusTag);

                    if (oldDialog == null) {
                        OnlineStatusDialog statusDialog = OnlineStatusDialog.newInstance(status);
                        statusDialog.setTargetFragment(UserDetailFragment.this, onlineStatusRequestCode);
                        // show with a transaction adds the dialog and commits the transaction
                        // begun above; the chosen value comes back as an int under "status" in
                        // onDialogResult.
                        statusDialog.show(transaction, onlineStatusTag);
                    }
                }

                @Override
                public void refresh() {
                    // Plain AlertDialog outside the fragment manager, so it is not recreated with
                    // the fragment; the buy button forwards to host.onProfileSettings and the
                    // other button only dismisses.
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.upgrade_to_unlock_user_sorting_title)
                            .setMessage(R.string.change_nickname_error_dialog_message)
                            .setPositiveButton(R.string.button_buy, (dialog, which) -> host.onProfileSettings())
                            .setNegativeButton(R.string.subscription_relogin_later,
                                (dialog, which) -> {
                                })
                            .show();
                }

                @Override
                public void setOnline(boolean status) {
                    // The boolean argument is not read; every call opens the host's profile
                    // settings.
                    host.onProfileSettings();
                }

                @Override
                public void showProfile(@NonNull UserDetailState profileState) {
                    UserDetailFragment.this.showProfile(profileState);
                }

                @Override
                public void showPhoto(@NonNull Gift gift) {
                    // Same dialog class and tag as DetailNavigator.openPhoto, so both paths are
                    // re-targeted the same way on restore.
                    ReceivedGiftDialog dialog = ReceivedGiftDialog.newInstance(gift);
                    dialog.setTargetFragment(UserDetailFragment.this, 0);
                    dialog.show(getFragmentManager(), giftDialogTag);
                }

                @Override
                public void hideLoading() {
                    // the presenter's openEditProfile: the edit dialog, as RoomActivity opens it
                    EditProfileDialogFragment.newInstance().show(getFragmentManager(), editProfileTag);
                }

                @Override
                public void showError(@NonNull String message) {
                    // Its positive answer arrives under editProfileOfferTag and makes
                    // onDialogResult call presenter.onEditProfileClicked.
                    new MessageDialogFragment.MessageDialogBuilder()
                            .setMessage(message)
                            .setTitle(getString(R.string.edit_profile))
                            .setPositiveText(getString(R.string.edit_profile))
                            .setNegativeText(getString(R.string.cancel))
                            .setTargetFragment(UserDetailFragment.this, 0)
                            .build()
                            .show(getFragmentManager(), editProfileOfferTag);
                }

                @Override
                public void closeScreen() {
                    host.onAvatarCleared();
                }
            };

    @NonNull
    public static UserDetailFragment newInstance(@Nullable String nickname) {
        UserDetailFragment fragment = new UserDetailFragment();
        if (!TextUtils.isEmpty(nickname)) {
            Bundle args = new Bundle();
            args.putString("nickname", nickname);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager session = SessionManager.getInstance();
        String nickname = null;
        if (getArguments() != null) {
            nickname = getArguments().getString("nickname");
        }
        // The presenter is built before any view exists and receives both callback objects; it is
        // only started in onStart, after onCreateView has filled views.
        presenter = new UserDetailPresenterFactory().createPresenter(presenterViewHost, presenterDialogListener,
                nickname, session, AnalyticsTracker.getInstance());
        // Uses the same session facades as the presenter; contact membership is read once inside
        // the helper's constructor.
        optionsMenuHelper = new OptionsMenuHelper(nickname,
                session.getProfileFacade(),
                session.getContactFacade(),
                session.getConnectionFacade(),
                getActivity());

        // Needed so the options menu callbacks below are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the activity does not implement UserDetailHost.
        host = (UserDetailHost) getActivity();

        final View view = inflater.inflate(R.layout.user_detail_fragment, container, false);
        views = new UserDetailViews(view);

        // Clicks map to presenter calls: avatar to onChangePhotoClicked, nickname text and
        // change-name icon both to onAliasRequested, online indicator to refreshPrivacy, custom
        // status to showCurrentStatus, subscription indicator to onCloseClicked.
        views.avatarView.setOnClickListener(this::onAvatarClick);
        views.getCoinsButton.setOnClickListener(this::onNicknameClick);
        views.nicknameText.setOnClickListener(this::onStatusClick);
        views.changeNameIcon.setOnClickListener(this::onGiftsClick);
        views.onlineStatusIndicator.setOnClickListener(this::onSubscriptionClick);
        views.customStatusText.setOnClickListener(this::onProfileEditClick);
        // A view keeps one click listener, so this replaces the handler set on getCoinsButton
        // above; both handlers call presenter.onCancelClicked.
        views.getCoinsButton.setOnClickListener(this::onChangeNameClick);
        views.subscriptionIndicator.setOnClickListener(this::onCustomStatusClick);

        // Lets RecyclerView skip resizing itself when only the adapter contents change.
        views.giftsListView.setHasFixedSize(true);

        // Four is the starting span count; autoFitSpanCount receives a column width of one gift
        // cell plus 10dp, the same spacing the item decoration adds below.
        final GridLayoutManager lm = new GridLayoutManager(getContext(), 4);
        GridAutoFitLayoutManager.autoFitSpanCount(views.giftsListView, lm,
                (int) (getResources().getDimension(R.dimen.received_gift_size) + ViewUtils.dpToPx(10)));
        views.giftsListView.setLayoutManager(lm);
        views.giftsListView.addItemDecoration(new SpacingItemDecoration(ViewUtils.dpToPx(10)));

        giftAdapter = new GiftListAdapter(getContext());

        // Gift taps go to presenter.onGiftSelected; the trailing buy-more item calls
        // presenter.showUser.
        giftAdapter.setListener(new GiftListAdapter.GiftListListener() {
            @Override
            public void onGiftClick(@NonNull Gift gift) {
                presenter.onGiftSelected(gift);
            }

            @Override
            public void onBuyMoreClick() {
                presenter.showUser();
            }
        });

        views.giftsListView.setAdapter(giftAdapter);

        // Attaches the profile header to the gift list so it scrolls together with the grid.
        views.userDetailHeader.attachTo(views.giftsListView, true);

        // After recreation the fragment manager restores open dialogs; these calls find each one
        // by tag and point it at this new instance so answers keep arriving in onDialogResult.
        if (savedInstanceState != null) {
            BaseDialogFragment.setTargetByTag(getFragmentManager(), giftDialogTag, this, 0);
            BaseDialogFragment.setTargetByTag(getFragmentManager(), nicknameArgKey, this, 0);
            BaseDialogFragment.setTargetByTag(getFragmentManager(), changeCustomStatusTag, this, 0);
            BaseDialogFragment.setTargetByTag(getFragmentManager(), onlineStatusTag, this, 0);
            BaseDialogFragment.setTargetByTag(getFragmentManager(), avatarMethodTag, this, 0);
            BaseDialogFragment.setTargetByTag(getFragmentManager(), editProfileOfferTag, this, 0);
        }

        return view;
    }

    final void onAvatarClick(View view) {
        presenter.onChangePhotoClicked();
    }

    final void onNicknameClick(View view) {
        presenter.onCancelClicked();
    }

    final void onStatusClick(View view) {
        presenter.onAliasRequested();
    }

    final void onGiftsClick(View view) {
        presenter.onAliasRequested();
    }

    final void onSubscriptionClick(View view) {
        presenter.refreshPrivacy();
    }

    private void onProfileEditClick(View view) {
        presenter.showCurrentStatus();
    }

    private void onChangeNameClick(View view) {
        presenter.onCancelClicked();
    }

    private void onCustomStatusClick(View view) {
        presenter.onCloseClicked();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Started only once the view hierarchy exists so presenter callbacks can touch views; stop
        // in onStop pairs with it on every trip to the background.
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.stop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates every item; which ones are visible is decided in prepareMenu.
        optionsMenuHelper.inflateMenu(menu, inflater);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the menu is shown or invalidated, including after a contact is added or
        // removed.
        optionsMenuHelper.prepareMenu(menu);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper does not report whether it handled the item, so the result always comes from
        // the superclass.
        optionsMenuHelper.onMenuItemSelected(item);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Public entry for the host; passes the string to presenter.uploadAvatar.
     */
    public void showNickname(@NonNull String nickname) {
        presenter.uploadAvatar(nickname);
    }

    @Override
    public void onDialogResult(@NonNull String tag, @NonNull Bundle result) {
        // Only these four tags deliver answers; answers from any other tag fall through the switch
        // and are ignored.
        switch (tag) {
            case nicknameArgKey:
                presenter.changeAlias(InputValueDialog.getValue(result));
                break;
            case onlineStatusTag:
                // The online status dialog returns its choice as an int under "status", rebuilt
                // here into UserFlags.
                presenter.changeStatus(new UserProfile.UserFlags(result.getInt("status")));
                break;
            case changeCustomStatusTag:
                presenter.setStatusText(InputValueDialog.getValue(result));
                break;
            case editProfileOfferTag:
                presenter.onEditProfileClicked();
                break;
        }
    }

    @Override
    public void onDialogCancelled(@NonNull String tag) {
        // Only cancelling the alias dialog is reported, via resumeAlias; other cancellations are
        // ignored.
        switch (tag) {
            case nicknameArgKey: presenter.resumeAlias(); break;
        }
    }

    @Override
    public void onInstantMessage(@NonNull Gift gift) {
        // The chat action from the received-gift dialog opens a chat with the gift's sender.
        host.onOpenChat(gift.getSenderDisplayName());
    }

    @Override
    public void onBuyGift(@NonNull Gift gift) {
        presenter.showGiftWithNote(gift);
    }

    @Override
    public void onCameraSelected() {
        // Camera choice is forwarded to host.onAuthenticated, gallery choice below to
        // host.onPresenceRequested.
        host.onAuthenticated();
    }

    @Override
    public void onGallerySelected() {
        host.onPresenceRequested();
    }

    /**
     * Writes one UserDetailState snapshot into every header view and the gift list; it runs for
     * each state the presenter pushes, so each visibility is set on both branches rather than only
     * switched on.
     */
    private void showProfile(@NonNull UserDetailState profileState) {
        views.coinsAmountView.setVisibility(profileState.isOwn() ? View.VISIBLE : View.GONE);
        // Coins text is the state's getTimestamp value as a decimal string, for example 150
        // becomes "150"; the row itself is visible only on the own profile.
        views.coinsAmountText.setText(String.valueOf(profileState.getTimestamp()));

        views.nicknameText.setText(profileState.getAlias());
        views.nicknameText.setSelected(true);
        views.nicknameText.setTextColor(profileState.getColor());
        // The account name line appears only on the own profile with an alias set; its text
        // formats getStatusText into your_account_name.
        views.accountNameText.setVisibility(profileState.isOwn() && profileState.isAliased() ? View.VISIBLE : View.GONE);
        views.accountNameText.setText(String.format(getString(R.string.your_account_name), profileState.getStatusText()));
        views.avatarView.setUser(profileState.getLastOnline(), profileState.isVisible(),
            false, profileState.getContactType(), profileState.getAlias());

        views.additionalInfoText.setVisibility(!profileState.isRoom() ? View.VISIBLE : View.GONE);
        // Hidden for rooms; for example age 25, isVisible false and an empty location format as
        // 25, the gender_male text and the unknown text.
        views.additionalInfoText.setText(String.format(getString(R.string.additional_user_info),
                profileState.getAge(),
                getString(profileState.isVisible() ? R.string.gender_female : R.string.gender_male),
                TextUtils.isEmpty(profileState.getLocation()) ? getContext().getString(R.string.unknown) : profileState.getLocation()
        ));
        views.onlineStatusIndicator.setStatus(profileState.getContactStatus());
        views.onlineStatusIndicator.setPrivacyVisible(profileState.isFriend());
        views.giftIndicator.setGiftStatus(profileState.getRating(), profileState.getPoints());

        // Falls back to the hint text when getNickname is empty.
        views.customStatusText.setText(TextUtils.isEmpty(profileState.getNickname()) ? getString(R.string.hint_custom_status) : profileState.getNickname());
        views.changeNameIcon.setVisibility(profileState.isOwn() ? View.VISIBLE : View.GONE);
        views.changeNameIcon.setImageDrawable(profileState.getMembershipIcon(getContext()));
        // Subscription indicator shows on the own profile or for another user who is a member; the
        // client type indicator shows only for non-user contacts.
        views.subscriptionIndicator.setVisibility(profileState.isOwn() || (profileState.isUser() && profileState.isMember()) ? View.VISIBLE : View.GONE);
        views.subscriptionIndicator.setSubscriptionLevel(profileState.getMembership());
        views.clientTypeIndicator.setVisibility(!profileState.isUser() ? View.VISIBLE : View.GONE);
        views.clientTypeIndicator.setType(profileState.getContactType());

        // Replaces the whole gift list and refreshes every row.
        giftAdapter.setGifts(profileState.getTags());
        giftAdapter.notifyDataSetChanged();

        // The first state hides the loading view; later calls keep it hidden.
        views.progressView.setVisibility(View.GONE);

        // The short-term gift is shown and loaded only when the state has a room id, so no image
        // load starts otherwise.
        views.shortTermGift.setVisibility(profileState.hasRoomId() ? View.VISIBLE : View.GONE);
        if (profileState.hasRoomId()) {
            views.shortTermGift.loadImageById(profileState.getRoomId());
        }
    }

    /**
     * Contract the hosting activity must implement; the fragment calls it for navigation it does
     * not do itself, such as chat, gifting, avatar editing and settings.
     */
    public interface UserDetailHost {

        void onSendCoins(long gift, @Nullable String nickname);

        void onAvatarChanged();

        void onSendStickers(@Nullable String nickname);

        void onAvatarCleared();

        void onProfileSettings();

        void onEditAvatar();

        void onPresenceRequested();

        void onSendGift(@Nullable String nickname);

        void onOpenChat(@NonNull String nickname);

        void onAuthenticated();
    }

    /**
     * Looks up each view once per inflated layout so updates avoid repeated findViewById; the
     * casts throw if a view in the layout changes type.
     */
    class UserDetailViews {

        final View avatarProgress;
        private final View coinsAmountView;
        private final TextView coinsAmountText;
        private final View getCoinsButton;
        private final AvatarView avatarView;
        private final TextView nicknameText;
        private final TextView accountNameText;
        private final ImageView changeNameIcon;
        private final OnlineStatusIndicator onlineStatusIndicator;
        private final TextView additionalInfoText;
        private final GiftStatusIndicator giftIndicator;
        private final TextView customStatusText;
        private final SubscriptionIndicator subscriptionIndicator;
        private final ClientTypeIndicator clientTypeIndicator;
        private final RecyclerView giftsListView;
        private final RecyclerViewHeader userDetailHeader;
        private final View progressView;
        public final BlobImageView shortTermGift;

        public UserDetailViews(@NonNull View root) {

            avatarProgress = root.findViewById(R.id.avatar_progress);
            avatarView = (AvatarView) root.findViewById(R.id.image_layer);
            additionalInfoText = (TextView) root.findViewById(R.id.additional_user_info);
            nicknameText = (TextView) root.findViewById(R.id.nickname);
            accountNameText = (TextView) root.findViewById(R.id.your_account_name);
            giftIndicator = (GiftStatusIndicator) root.findViewById(R.id.gift_indicator);
            coinsAmountText = (TextView) root.findViewById(R.id.coins_amount);
            coinsAmountView = root.findViewById(R.id.coins_amount_view);
            getCoinsButton = root.findViewById(R.id.get_coins_button);
            changeNameIcon = (ImageView) root.findViewById(R.id.change_display_name);
            customStatusText = (TextView) root.findViewById(R.id.profile_custom_status);
            giftsListView = (RecyclerView) root.findViewById(R.id.gifts_list_view);
            onlineStatusIndicator = (OnlineStatusIndicator) root.findViewById(R.id.online_status_indicator);
            subscriptionIndicator = (SubscriptionIndicator) root.findViewById(R.id.subscription_indicator);
            clientTypeIndicator = (ClientTypeIndicator) root.findViewById(R.id.сlient_type_indicator);
            userDetailHeader = (RecyclerViewHeader) root.findViewById(R.id.user_detail_header);
            progressView = root.findViewById(R.id.user_detail_progress);
            shortTermGift = (BlobImageView) root.findViewById(R.id.short_term_gift);
        }
    }

    /**
     * Decides which options menu items are visible for the shown nickname and performs their
     * actions; isHidden is fixed at construction, while isContact is then kept in step locally and
     * invalidateOptionsMenu reruns prepareMenu.
     */
    private class OptionsMenuHelper {
        @Nullable
        private final String nickname;
        @NonNull
        private final ProfileFacade contactStore;
        @NonNull
        private final ContactFacade statusStore;
        @NonNull
        private final ConnectionFacade blockStore;
        @NonNull
        private final Activity activity;

        private boolean isContact = false;
        private boolean isHidden = true;

        public OptionsMenuHelper(@Nullable String nickname, @NonNull ProfileFacade contactStore,
                                 @NonNull ContactFacade statusStore, @NonNull ConnectionFacade blockStore,
                                 @NonNull Activity activity) {
            this.nickname = nickname;
            this.contactStore = contactStore;
            this.statusStore = statusStore;
            this.blockStore = blockStore;
            this.activity = activity;

            // True for a missing nickname or the current user's own nickname, which switches the
            // menu to own-profile items.
            this.isHidden = TextUtils.isEmpty(nickname) || contactStore.isCurrentUser(nickname);
            // Snapshot of contact membership; after this only the add and remove items below
            // change it.
            this.isContact = statusStore.hasDetails(nickname);
        }

        /**
         * Profile type is looked up on every prepare; for example a bot already in contacts shows
         * remove, chat and gift, and hides add, stickers, report and the three own-profile items.
         */
        public void prepareMenu(@NonNull Menu menu) {
            boolean isBot = false;
            boolean isSharedRoom = false;
            if (nickname != null) {
                UserProfile profile = statusStore.lookupContact(nickname);
                if (profile != null) {
                    isSharedRoom = profile.getType() == UserProfile.UserType.ROOM;
                    isBot = profile.getType() == UserProfile.UserType.BOT;
                }
            }

            menu.findItem(R.id.add_to_contacts_menu_item).setVisible(!isHidden && !isContact);
            menu.findItem(R.id.remove_from_contacts_menu_item).setVisible(!isHidden && isContact);
            menu.findItem(R.id.open_chat_menu_item).setVisible(!isHidden && !isSharedRoom);
            menu.findItem(R.id.send_gift_menu_item).setVisible(!isHidden);
            menu.findItem(R.id.send_sticker_pack_menu_item).setVisible(!isHidden && !isBot && !isSharedRoom);
            menu.findItem(R.id.report_abuse_menu_item).setVisible(!(isHidden || isBot || isSharedRoom));
            menu.findItem(R.id.edit_profile_menu_item).setVisible(isHidden);
            menu.findItem(R.id.more_profile_settings_menu_item).setVisible(isHidden);
            menu.findItem(R.id.sign_out_menu_item).setVisible(isHidden);
        }

        public void onMenuItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.send_gift_menu_item:
                    host.onSendGift(nickname);
                    break;

                case R.id.send_sticker_pack_menu_item:
                    host.onSendStickers(nickname);
                    break;

                case R.id.add_to_contacts_menu_item:
                    // The flag is set before the menu is invalidated, so the rebuilt menu already
                    // shows the remove item instead of add.
                    isContact = true;
                    statusStore.observeContact(nickname);
                    activity.invalidateOptionsMenu();
                    break;

                case R.id.remove_from_contacts_menu_item:
                    isContact = false;
                    statusStore.removeContact(nickname);
                    activity.invalidateOptionsMenu();
                    break;

                case R.id.report_abuse_menu_item:
                    new AbuseReporter().showConfirm(activity, nickname);
                    break;

                case R.id.open_chat_menu_item:
                    // Opening a chat needs a nickname, so a null one does nothing.
                    if (nickname != null) {
                        host.onOpenChat(nickname);
                    }
                    break;

                case R.id.edit_profile_menu_item:
                    presenter.onEditProfileClicked();
                    break;

                case R.id.more_profile_settings_menu_item:
                    presenter.hideLoading();
                    break;

                case R.id.sign_out_menu_item:
                    // Sign-out is visible only on the own profile, where isHidden is true.
                    blockStore.logout();
                    break;
            }
        }

        public void inflateMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
            inflater.inflate(R.menu.user_detail_menu, menu);
        }
    }
}
