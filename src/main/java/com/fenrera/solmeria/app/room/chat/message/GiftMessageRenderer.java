/*
 * Fills a GiftMessageViewHolder from a GiftMessage. It sets the optional message line, the sender
 * or an anonymous label, the formatted caption and the gift image. It then attaches two listeners:
 * one on the whole row and one on the name. Both listeners call back into the static methods
 * below, which translate a click into a ChatActionListener call.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.room.chat.ChatAdapter;

public class GiftMessageRenderer extends ChatMessageRenderer {

    /**
     * Overridden so that every holder access in this class goes through the gift-typed cast.
     */
    @NonNull
    @Override
    protected MessageViewHolder getViewHolder() {
        return getGiftViewHolder();
    }

    public GiftMessageRenderer(@NonNull MessageViewHolder holder, @NonNull Context context) {
        super(holder, context);
    }

    @Override
    public void bind(@NonNull ChatMessage chatMessage, @NonNull ChatAdapter.ChatActionListener listener) {

        // Throws ClassCastException if a non-gift message reaches this renderer. MessageFactory
        // pairs gift holders with gift messages to avoid that.
        GiftMessage message = (GiftMessage) chatMessage;
        String messageText = message.getText();

        GiftMessageViewHolder holder = getGiftViewHolder();
        // TextUtils.isEmpty is true for both null and "", so either value hides the line instead
        // of leaving an empty gap. The text is still set, so a reused holder shows no stale
        // content.
        holder.message.setVisibility(TextUtils.isEmpty(messageText) ? View.GONE : View.VISIBLE);
        holder.message.setText(messageText);

        // Taken before the anonymity check, so the row listener receives the sender name even when
        // the name view shows the anonymous label.
        String userName = message.getUserIdText();
        if (message.isAnonymous()) {
            holder.userName.setText(R.string.anonymous);
        } else {
            holder.userName.setText(message.getUserName());
        }

        // The caption is inserted into the room_gift_message_title format string rather than shown
        // as it is.
        holder.caption.setText(getContext().getString(R.string.room_gift_message_title, message.getGiftCaption()));
        // Loads by the gift image id and passes the ic_sad_gift drawable along with it.
        holder.image.loadImageById(message.getGiftImageId(), ContextCompat.getDrawable(getContext(), R.drawable.ic_sad_gift));

        holder.itemView.setOnClickListener(GiftMessageClickListener.newGiftMessageClickListener(listener, message, userName));

        // The colour is applied in both branches, so an anonymous label takes the sender's colour
        // too.
        holder.userName.setTextColor(message.getTextColor());
        holder.userName.setOnClickListener(UserNameClickListener.newUserNameClickListener(listener, message));
    }

    /**
     * Reports the gift count, caption and captured user name to the listener. The view argument is
     * not read.
     */
    static void onGiftMessageClicked(@NonNull ChatAdapter.ChatActionListener listener,
                                     @NonNull GiftMessage message,
                                     @NonNull String userName,
                                     View view) {
        listener.onUserSelected(message.getGiftCount(), message.getGiftCaption(), userName);
    }

    /**
     * Reports the base user name, which holds the sender name given to the GiftMessage
     * constructor.
     */
    static void onUserNameClicked(@NonNull ChatAdapter.ChatActionListener listener, @NonNull GiftMessage message, View view) {
        listener.onNoticeClicked(message.getUserName());
    }

    /**
     * Casts the shared holder. This works only when the renderer was built for a
     * GiftMessageViewHolder, as MessageFactory.createRenderer ensures.
     */
    @NonNull
    protected GiftMessageViewHolder getGiftViewHolder() {
        return (GiftMessageViewHolder) super.getViewHolder();
    }
}
