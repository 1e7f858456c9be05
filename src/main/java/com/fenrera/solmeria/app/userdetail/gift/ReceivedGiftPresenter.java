/*
 * Presenter for a user's received-gift screen: it loads gifts, converts them for the view and
 * decides what a gift tap shows. The constructor fixes whether the username belongs to the current
 * user, and onLoad uses that to choose between two data sources. Results return through
 * GiftsLoadedAction, SenderLoadedAction and LoadErrorAction to showGifts, onSenderGiftsLoaded and
 * logError. onGiftSelected applies the same test to choose between a note view and marking the
 * gift read before showing its details.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenrera.solmeria.app.base.BasePresenter;
import com.fenrera.solmeria.app.base.ContextProvider;
import com.fenrera.solmeria.app.d.facade.ProfileFacade;
import com.fenrera.solmeria.app.d.hub.ConnectionHub;
import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.StickerSetInfo2;

import rx.Scheduler;

import java.util.List;

import java8.util.Optional;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ReceivedGiftPresenter extends BasePresenter
{
    public interface ReceivedGiftView extends ContextProvider
    {
        void showLoadError();

        void showGiftNote(long senderId, @Nullable String note);

        void showGiftDetails(@NonNull Gift gift);

        void showUser(@Nullable String nickname);

        void showGiftList(@NonNull List<Gift> gifts);
    }

    @NonNull private final ReceivedGiftView view;
    @NonNull private final ProfileFacade giftStore;
    @Nullable private String username = null;
    /**
     * Always replaced in the constructor from giftStore.isCurrentUser(username) before any other
     * method can read it.
     */
    private boolean isCurrentUser = true;

    public ReceivedGiftPresenter(@NonNull ReceivedGiftView view,
                                 @Nullable String username,
                                 @NonNull ConnectionHub connection,
                                 @NonNull Scheduler scheduler,
                                 @NonNull ProfileFacade giftStore)
    {
        super(connection, scheduler);

        this.view = view;
        this.username = username;
        this.giftStore = giftStore;

        isCurrentUser = this.giftStore.isCurrentUser(this.username);
    }

    //region Lifecycle Management

    @Override
    protected void onLoad()
    {
        // A null or empty username counts as the own profile, so gifts load through
        // observeFriends.
        if (TextUtils.isEmpty(username) || isCurrentUser)
        {
            subscribe(giftStore.observeFriends(), GiftsLoadedAction.create(this));
        }
        else
        {
            // Any other user loads through observeAlias; its Optional result reaches
            // onSenderGiftsLoaded and its failure reaches logError.
            subscribe(giftStore.observeAlias(username), SenderLoadedAction.create(this), LoadErrorAction.create(this));
        }
    }

    //endregion

    //region Update View

    void showGifts(@NonNull List<GiftNotification> gifts)
    {
        // Each GiftNotification becomes a Gift through GiftMapper in the received order. The
        // mapper is raw-typed, hence the unchecked cast to List.
        view.showGiftList((List)StreamSupport.stream(gifts)
            .map(GiftMapper.getInstance())
            .collect(Collectors.toList()));
    }

    void onSenderGiftsLoaded(Optional<StickerSetInfo2> gifts)
    {
        // An empty Optional leaves the view unchanged.
        if (gifts.isPresent())
        {
            showGifts(gifts.get().getItems());
        }
    }

    void logError(Throwable throwable)
    {
        // The throwable itself is not passed on, so the view only learns that loading failed.
        view.showLoadError();
    }

    public void showUser()
    {
        view.showUser(username);
    }

    //endregion

    //region Actions

    public void onGiftSelected(@NonNull Gift gift)
    {
        // Same test as in onLoad: a non-empty username that does not belong to the current user.
        if (!TextUtils.isEmpty(username) && !isCurrentUser)
        {
            showGiftWithNote(gift);
        }
        else
        {
            // Unseen gifts are marked read on the server before their details are shown.
            if (! gift.isSeen())
            {
                // The local Gift keeps its seen flag unchanged, since Gift has no setter for it.
                giftStore.markGiftRead(gift.getGiftId());
            }

            view.showGiftDetails(gift);
        }
    }

    public void showGiftWithNote(@NonNull Gift gift)
    {
        String note = gift.getNote();

        // Null and empty notes both reach the view as null, so the view only has to check for
        // null. Example: a note of "" becomes null.
        if (TextUtils.isEmpty(note))
        {
            note = null;
        }

        view.showGiftNote(gift.getSenderId(), note);
    }

    //endregion
}
