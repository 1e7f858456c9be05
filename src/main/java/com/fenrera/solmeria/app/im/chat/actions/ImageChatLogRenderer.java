/*
 * Builds and fills the views for image chat log entries, using the incoming or outgoing layout by
 * the item's direction; other directions get no view from createView and no binding. createView
 * stores a holder in the view's tag and the bind methods cast it back, so a view must come from
 * createView for an item of the same direction. Each bind resets the system line and dialogs
 * before applying the status, so a view can be bound again for another item. Dialog buttons get
 * listener objects that call back into this renderer, which forwards each click to the adapter
 * callback.
 */
package com.fenrera.solmeria.app.im.chat.actions;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.image.BlobImageView;
import com.fenrera.solmeria.app.widget.TimeStampView;

public class ImageChatLogRenderer {

    /**
     * Receives the dialog button clicks from every view this renderer binds; set once in the
     * constructor.
     */
    @NonNull
    private final ChatLogAdapter.Callback callback;

    public ImageChatLogRenderer(@NonNull ChatLogAdapter.Callback callback) {
        this.callback = callback;
    }

    @Nullable
    public View createView(LayoutInflater inflater, ViewGroup viewGroup, ChatLogItem item) {
        // Returned as null for any direction other than INCOMING and OUTGOING.
        View view = null;
        switch (item.getDirection()) {
            case INCOMING:
                view = inflater.inflate(R.layout.chatlog_image_incoming, viewGroup, false);
                view.setTag(new IncomingImageHolder(view));
                break;
            case OUTGOING:
                view = inflater.inflate(R.layout.chatlog_image_outgoing, viewGroup, false);
                view.setTag(new OutgoingImageHolder(view));
                break;
        }

        return view;
    }

    /**
     * Leaves the view untouched for other directions, matching createView.
     */
    public void bindView(View view, Context context, ChatLogItem item) {
        switch (item.getDirection()) {
            case INCOMING:
                bindIncoming(view, context, item);
                break;
            case OUTGOING:
                bindOutgoing(view, context, item);
                break;
        }
    }

    /**
     * Public, so it can be called directly; the view's tag must still hold an IncomingImageHolder
     * or the cast fails.
     */
    public void bindIncoming(View view, Context context, ChatLogItem item) {
        Resources r = context.getResources();
        IncomingImageHolder holder = (IncomingImageHolder) view.getTag();

        String senderName = item.getSenderName();

        // The sender line gets no colour here, unlike in the text renderer, so it keeps whatever
        // the layout gives it.
        holder.senderName.setText(String.format("%s: ", senderName));

        holder.image.loadSticker(item.getImageId());

        holder.timestamp.setTimestamp(item.getTimestamp());

        // Resets the system line to hidden with default colours, so a notice left from an earlier
        // item does not stay on screen.
        holder.systemText.setVisibility(View.GONE);
        holder.systemText.setBackgroundColor(ContextCompat.getColor(context, R.color.send_gift_dialog_bg));
        holder.systemText.setTextColor(ContextCompat.getColor(context, R.color.send_gift_dialog_header_text));

        switch (item.getStatus()) {

            // Only PRIVACY_BROKEN shows the notice, with the name as its single format argument.
            case PRIVACY_BROKEN:
                holder.systemText.setVisibility(View.VISIBLE);
                holder.systemText.setText(String.format(r.getString(R.string.privacy_broken_incoming), (Object) senderName));
                holder.systemText.setBackgroundColor(ContextCompat.getColor(context, R.color.break_privacy_dialog_bg));
                holder.systemText.setTextColor(ContextCompat.getColor(context, R.color.break_privacy_dialog_header_text));
                return;
            default:
                return;
        }
    }

    /**
     * Unlike the text renderer, there is no body layout to hide and no text colour, and there are
     * no DELIVERED or P2P_ cases, so those statuses fall to default and show only the image.
     */
    public void bindOutgoing(@NonNull View view, @NonNull Context context, @NonNull ChatLogItem item) {

        Resources r = context.getResources();
        OutgoingImageHolder holder = (OutgoingImageHolder) view.getTag();

        String senderName = item.getSenderName();

        holder.senderName.setText(String.format("%s: ", senderName));

        holder.image.loadSticker(item.getImageId());

        holder.timestamp.setTimestamp(item.getTimestamp());

        // Hides both dialogs and the system line before the switch, since each case below only
        // turns on what it needs.
        holder.privacyBreakDialog.setVisibility(View.GONE);
        holder.sendGiftDialog.setVisibility(View.GONE);

        holder.systemText.setVisibility(View.GONE);
        holder.systemText.setBackgroundColor(ContextCompat.getColor(context, R.color.send_gift_dialog_bg));
        holder.systemText.setTextColor(ContextCompat.getColor(context, R.color.send_gift_dialog_header_text));

        switch (item.getStatus()) {

            // NOT_DELIVERED and BLOCKED show the same offline text.
            case NOT_DELIVERED:
                holder.systemText.setVisibility(View.VISIBLE);
                holder.systemText.setText(r.getString(R.string.im_user_is_offline));
                return;

            case BLOCKED:
                holder.systemText.setVisibility(View.VISIBLE);
                holder.systemText.setText(r.getString(R.string.im_user_is_offline));
                return;

            case KARMA_REJECTED:
                holder.systemText.setVisibility(View.VISIBLE);
                holder.systemText.setText(r.getString(R.string.sys_msg_reject_by_rating));
                return;

            case TEEN_REJECTED:
                holder.systemText.setVisibility(View.VISIBLE);
                holder.systemText.setText(r.getString(R.string.sys_msg_only_teens_message));
                return;

            case PRIVACY_REJECTED: {
                // Same dialog as the text renderer's PRIVACY_REJECTED: header picked by
                // canUpgrade, sender name as both format arguments, and the upgrade button shown
                // only when canUpgrade is true.
                holder.sendGiftDialog.setVisibility(View.VISIBLE);
                holder.sendGiftHeader.setText(String.format(
                        item.canUpgrade() ? r.getString(R.string.send_or_upgrade_gift_dialog_header)
                                : r.getString(R.string.send_gift_dialog_header), senderName, senderName));
                // Upgrade goes through onCancelClick to callback.onUpgradeClick, send gift through
                // onResendClick to callback.onSendGiftClick. New listeners on every bind keep a
                // reused view tied to the current item.
                holder.upgradeButton.setOnClickListener(ImageCancelClickListener.create(this, item));
                holder.sendGiftButton.setOnClickListener(ImageResendClickListener.create(this, item));
                holder.upgradeButton.setVisibility(item.canUpgrade() ? View.VISIBLE : View.GONE);
                return;
            }

            case PRIVACY_BREAK_AVAILABLE: {
                holder.privacyBreakDialog.setVisibility(View.VISIBLE);
                // Passed as the second format argument, after the escaped name.
                int priceInStars = item.getPrivacyBreakPrice();
                // the header is rendered as HTML, so the sender name is escaped
                holder.breakPrivacyHeader.setText(Html.fromHtml(String.format(r.getString(R.string.break_privacy_dialog_header), TextUtils.htmlEncode(senderName), priceInStars)));
                // Break goes through onAcceptClick to callback.onBreakPrivacyClick, decline
                // through onDeclineClick to callback.onDeclineBreakPrivacyClick; these method
                // names map to different callbacks than the same names in ChatBubbleRenderer.
                holder.breakPrivacyButton.setOnClickListener(ImageAcceptClickListener.create(this, item));
                holder.declineBreakPrivacyButton.setOnClickListener(ImageDeclineClickListener.create(this, item));
                return;
            }

            default:
                return;
        }
    }

    /**
     * Forwarders called by the listener classes; only the item reaches the callback.
     */
    final void onCancelClick(ChatLogItem item, View v) {
        callback.onUpgradeClick(item);
    }

    final void onResendClick(ChatLogItem item, View v) {
        callback.onSendGiftClick(item);
    }

    final void onAcceptClick(ChatLogItem item, View v) {
        callback.onBreakPrivacyClick(item);
    }

    final void onDeclineClick(ChatLogItem item, View v) {
        callback.onDeclineBreakPrivacyClick(item);
    }

    private static class IncomingImageHolder {

        public final TextView senderName;
        public final BlobImageView image;
        public final ProgressBar progress;
        public final TextView systemText;
        public final TimeStampView timestamp;

        public IncomingImageHolder(View v) {
            senderName = (TextView) v.findViewById(R.id.im_sender_id);
            image = (BlobImageView) v.findViewById(R.id.im_image);
            progress = (ProgressBar) v.findViewById(R.id.progress);
            systemText = (TextView) v.findViewById(R.id.chatlog_message_system_text);
            timestamp = (TimeStampView) v.findViewById(R.id.im_timestamp);
        }

    }

    /**
     * The two private button fields are still reachable from the enclosing renderer, as Java
     * allows for nested classes.
     */
    private static class OutgoingImageHolder {

        public final TextView senderName;
        public final BlobImageView image;
        public final ProgressBar progress;
        private final Button breakPrivacyButton;
        private final Button declineBreakPrivacyButton;
        public final LinearLayout privacyBreakDialog;
        public final LinearLayout sendGiftDialog;
        public final TextView systemText;
        public final TextView breakPrivacyHeader;
        public final TextView sendGiftHeader;
        public final Button upgradeButton;
        public final Button sendGiftButton;
        public final TimeStampView timestamp;

        public OutgoingImageHolder(View v) {
            senderName = (TextView) v.findViewById(R.id.im_sender_id);
            image = (BlobImageView) v.findViewById(R.id.im_image);
            progress = (ProgressBar) v.findViewById(R.id.progress);
            privacyBreakDialog = (LinearLayout) v.findViewById(R.id.chat_log_privacy_break_dialog);
            sendGiftDialog = (LinearLayout) v.findViewById(R.id.chat_log_send_gift_dialog);
            systemText = (TextView) v.findViewById(R.id.chatlog_message_system_text);
            breakPrivacyHeader = (TextView) v.findViewById(R.id.break_privacy_dialog_header);
            breakPrivacyButton = (Button) v.findViewById(R.id.break_privacy_button);
            declineBreakPrivacyButton = (Button) v.findViewById(R.id.decline_break_privacy_button);
            sendGiftHeader = (TextView) v.findViewById(R.id.send_gift_dialog_header);
            upgradeButton = (Button) v.findViewById(R.id.chat_log_upgrade_button);
            sendGiftButton = (Button) v.findViewById(R.id.chat_log_send_gift_button);
            timestamp = (TimeStampView) v.findViewById(R.id.im_timestamp);
        }

    }

}
