/*
 * Dialog fragment showing one received gift, with buttons to message the sender, buy a gift or
 * cancel. newInstance serializes the Gift into the arguments, and onCreateDialog reads it back,
 * fills the image and message, and picks the buttons and title. For a named sender it starts a
 * contact lookup that retitles the dialog through TitleUpdateAction. Button presses reach
 * onInstantMessageClick, onBuyClick or onCancelClick through small listener classes, which notify
 * the callback and dismiss, and onStop ends the lookup subscription.
 */
package com.fenrera.solmeria.app.userdetail.gift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.dialogs.base.BaseDialogFragment;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.service.cache.UserProfile;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

public class ReceivedGiftDialog extends BaseDialogFragment<ReceivedGiftDialog.GiftDialogListener>
{
    private static final String TAG = ReceivedGiftDialog.class.getSimpleName();
    /**
     * Bundle key shared by newInstance and onCreateDialog.
     */
    private static final String GIFT_ARG = "my_gift";

    /**
     * Read from the arguments in onCreateDialog and handed to the callbacks when a button is
     * pressed.
     */
    private Gift gift;
    /**
     * Stays null when no contact lookup starts, which is why onStop checks it.
     */
    private Subscription subscription = null;
    /**
     * Kept so that updateTitle can change the title after onCreateDialog has returned.
     */
    private AlertDialog dialog;

    public interface GiftDialogListener extends BaseDialogFragment.DialogCallback
    {
        void onInstantMessage(@NonNull Gift gift);

        void onBuyGift(@NonNull Gift gift);
    }

    @NonNull
    public static ReceivedGiftDialog newInstance(@NonNull Gift gift)
    {
        Bundle args = new Bundle();
        // Keeping the gift in the arguments instead of a field lets the fragment rebuild its
        // dialog after recreation, because onCreateDialog reads it from there.
        args.putSerializable(GIFT_ARG, gift);

        ReceivedGiftDialog dialogFragment = new ReceivedGiftDialog();
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Expects arguments set by newInstance. A null gift is handled below like an anonymous
        // sender.
        gift = (Gift)getArguments().getSerializable(GIFT_ARG);

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.received_gift_dialog_fragment, null);
        BlobImageView giftImage = (BlobImageView)rootView.findViewById(R.id.gift_dialog_image);
        TextView descriptionView = (TextView)rootView.findViewById(R.id.gift_dialog_message);

        String senderName;
        if (gift != null)
        {
            giftImage.loadImageById(gift.getImageId(), ContextCompat.getDrawable(getContext(), R.drawable.gift_placeholder));

            // TextUtils.isEmpty also covers null, so an empty message hides the text view
            // entirely; otherwise the message is shown with its HTML formatting.
            if (TextUtils.isEmpty(gift.getMessage()))
            {
                descriptionView.setVisibility(View.GONE);
            }
            else
            {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(gift.getFormattedMessage());
            }

            senderName = gift.getSenderDisplayName();
        }
        else
        {
            // A missing gift is treated as anonymous: no message button and the anonymous title.
            senderName = "";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
            .setView(rootView);

        // The message button is added only when the sender name is non-empty and the profile
        // facade's isCurrentUser returns false for it. Example: an empty name skips it, and so
        // does a name matching the current profile.
        if (!TextUtils.isEmpty(senderName) && !SessionManager.getInstance().getProfileFacade().isCurrentUser(senderName))
        {
            builder.setPositiveButton(R.string.instant_message,
                                      InstantMessageClickListener.create(this));
        }

        // Buy and cancel are added in every case, so the dialog always has at least these two
        // buttons.
        builder.setNeutralButton(R.string.button_buy,
                                 BuyGiftClickListener.create(this));

        builder.setNegativeButton(R.string.cancel,
                                  CancelClickListener.create(this));

        // The first title uses the raw sender name, and one of the branches below may replace it.
        builder.setTitle(getString(R.string.gift_dialog_header, senderName));

        dialog = builder.create();

        if (TextUtils.isEmpty(senderName))
        {
            // The anonymous case overwrites the title built above, which would otherwise show an
            // empty name.
            dialog.setTitle(getString(R.string.gift_dialog_header, getString(R.string.anonymous)));

        }
        else
        {
            // The title is replaced with the sender's profile name once it is loaded
            subscription = SessionManager.getInstance().getContactFacade().observeContactDetails(senderName)
                .subscribeOn(SessionManager.getInstance().getExecutor())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TitleUpdateAction.create(this), ErrorLogAction.getInstance());
        }

        // The dialog is returned before the lookup finishes. The lookup runs on the session
        // executor and delivers its result on the main thread, where updateTitle changes the
        // dialog.
        return dialog;
    }

    void updateTitle(UserProfile profile)
    {
        // A null profile leaves the current title in place.
        if (profile != null)
        {
            dialog.setTitle(getString(R.string.gift_dialog_header, profile.getDisplayName()));
        }
    }

    static void logError(Throwable throwable)
    {
        // Logs under the class tag with an empty message, keeping only the throwable's stack
        // trace.
        Log.e(TAG, "", throwable);
    }

    @Override
    public void onStop()
    {
        // Unsubscribing here stops a late lookup result from reaching updateTitle once the
        // fragment has stopped.
        super.onStop();

        if (subscription != null)
        {
            subscription.unsubscribe();
        }
    }

    void onInstantMessageClick(DialogInterface dialog, int which)
    {
        // Without a callback, the press only dismisses the dialog.
        GiftDialogListener callback = getCallback();

        if (callback != null)
        {
            callback.onInstantMessage(gift);
        }

        dismiss();
    }

    void onCancelClick(DialogInterface dialog, int which)
    {
        // Cancel is reported through the base class rather than the gift callbacks, and no gift is
        // passed.
        notifyCancelled();
        dismiss();
    }

    void onBuyClick(DialogInterface dialog, int which)
    {
        // Follows the same pattern as onInstantMessageClick: it notifies the callback when one
        // exists, then dismisses in every case.
        GiftDialogListener callback = getCallback();

        if (callback != null)
        {
            callback.onBuyGift(gift);
        }

        dismiss();
    }
}
