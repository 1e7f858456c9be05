/*
 * Builds and fills the views for text chat log entries, picking the incoming, outgoing or system
 * layout by the item's direction. createView inflates the layout and stores a holder of its child
 * views in the view's tag, and bindView reads that holder back, so a view must come from
 * createView for an item of the same direction before it is bound. Binding first resets every
 * status-dependent widget and then applies the item's status, so a view filled for one item can be
 * filled again for another. Buttons in the outgoing bubble get small listener objects that call
 * back into this renderer, which forwards each click to the adapter callback.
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
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.widget.TimeStampView;

public class ChatBubbleRenderer {

    /**
     * Receives every button click from the bubbles this renderer binds; set once in the
     * constructor.
     */
    @NonNull
    private final ChatLogAdapter.Callback callback;

    public ChatBubbleRenderer(@NonNull ChatLogAdapter.Callback callback) {
        this.callback = callback;
    }

    @Nullable
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @NonNull ChatLogItem item) {
        // Stays null when the direction matches none of the cases below, and that null is what the
        // caller gets.
        View view = null;
        switch (item.getDirection()) {
            case INCOMING:
                // attachToRoot is false, so the view is not added to viewGroup here; viewGroup
                // only supplies layout parameters.
                view = inflater.inflate(R.layout.chatlog_incoming_bubble, viewGroup, false);
                // The holder looks up the child views once per inflated view; the bind methods
                // cast the tag back to this exact type.
                view.setTag(new IncomingBubbleHolder(view));
                break;
            case OUTGOING:
                view = inflater.inflate(R.layout.chatlog_outgoing_bubble, viewGroup, false);
                view.setTag(new OutgoingBubbleHolder(view));
                break;
            case SYSTEM:
                view = inflater.inflate(R.layout.chatlog_system_bubble, viewGroup, false);
                view.setTag(new SystemBubbleHolder(view));
                break;
        }

        return view;
    }

    /**
     * Dispatches on direction the same way as createView; if the tag holds a holder for another
     * direction, the cast in the bind method throws ClassCastException.
     */
    public void bindView(@NonNull View view, @NonNull Context context, @NonNull ChatLogItem item) {
        switch (item.getDirection()) {
            case INCOMING:
                bindIncoming(view, context, item);
                break;
            case OUTGOING:
                bindOutgoing(view, context, item);
                break;
            case SYSTEM:
                bindSystem(view, context, item);
                break;
        }
    }

    private void bindIncoming(@NonNull View view, @NonNull Context context, @NonNull ChatLogItem item) {
        Resources r = context.getResources();
        IncomingBubbleHolder holder = (IncomingBubbleHolder) view.getTag();

        String senderName = item.getSenderName();
        holder.senderName.setTextColor(ContextCompat.getColor(context, R.color.incoming_message_sender));
        // The format appends a colon and a space, e.g. "sam" becomes "sam: "; a null name prints
        // as "null: ".
        holder.senderName.setText(String.format("%s: ", senderName));

        String message = item.getText();
        // Incoming text always gets the delivered colour, whereas outgoing text starts in the
        // undelivered one.
        holder.text.setTextColor(ContextCompat.getColor(context, R.color.chat_log_text_delivered));
        holder.text.setText(message);

        holder.timestamp.setTimestamp(item.getTimestamp());

        // Resets the system line to hidden with the default colours, because the view may still
        // show the privacy-broken notice from an item bound earlier.
        holder.systemText.setVisibility(View.GONE);
        holder.systemText.setBackgroundColor(ContextCompat.getColor(context, R.color.send_gift_dialog_bg));
        holder.systemText.setTextColor(ContextCompat.getColor(context, R.color.send_gift_dialog_header_text));

        // Only PRIVACY_BROKEN shows the system line; every other status leaves it hidden.
        switch (item.getStatus()) {

            case PRIVACY_BROKEN:
                holder.systemText.setVisibility(View.VISIBLE);
                // The cast passes senderName as a single format argument.
                holder.systemText.setText(String.format(r.getString(R.string.privacy_broken_incoming), (Object) senderName));
                holder.systemText.setBackgroundColor(ContextCompat.getColor(context, R.color.break_privacy_dialog_bg));
                holder.systemText.setTextColor(ContextCompat.getColor(context, R.color.break_privacy_dialog_header_text));
                return;

        }
    }

    private void bindOutgoing(@NonNull View view, @NonNull Context context, @NonNull ChatLogItem item) {
        Resources r = context.getResources();
        OutgoingBubbleHolder holder = (OutgoingBubbleHolder) view.getTag();

        String senderName = item.getSenderName();
        holder.senderName.setTextColor(ContextCompat.getColor(context, R.color.outgoing_message_sender));
        holder.senderName.setText(String.format("%s: ", senderName));

        String message = item.getText();
        // Outgoing text starts undelivered; only DELIVERED and PRIVACY_BROKEN switch it to the
        // delivered colour below.
        holder.text.setTextColor(ContextCompat.getColor(context, R.color.chat_log_text_undelivered));
        holder.text.setText(message);

        holder.timestamp.setTimestamp(item.getTimestamp());

        // Restores the default state: message body visible, both dialogs and the system line
        // hidden. Each status case below changes only what it needs, so without this reset a view
        // bound again would keep the previous item's dialog or hidden body.
        holder.layout.setVisibility(View.VISIBLE);
        holder.privacyBreakDialog.setVisibility(View.GONE);
        holder.sendGiftDialog.setVisibility(View.GONE);

        holder.systemText.setVisibility(View.GONE);
        holder.systemText.setBackgroundColor(ContextCompat.getColor(context, R.color.send_gift_dialog_bg));
        holder.systemText.setTextColor(ContextCompat.getColor(context, R.color.send_gift_dialog_header_text));

        switch (item.getStatus()) {

            case DELIVERED:
                holder.text.setTextColor(ContextCompat.getColor(context, R.color.chat_log_text_delivered));
                return;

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

            // The P2P_ variants hide the message body and leave only the notice; the plain
            // variants show both.
            case P2P_KARMA_REJECTED:
                holder.layout.setVisibility(View.GONE);
                holder.systemText.setVisibility(View.VISIBLE);
                holder.systemText.setText(r.getString(R.string.sys_msg_reject_by_rating));
                return;

            case TEEN_REJECTED:
                holder.systemText.setVisibility(View.VISIBLE);
                holder.systemText.setText(r.getString(R.string.sys_msg_only_teens_message));
                return;

            case P2P_TEEN_REJECTED:
                holder.layout.setVisibility(View.GONE);
                holder.systemText.setVisibility(View.VISIBLE);
                holder.systemText.setText(r.getString(R.string.sys_msg_only_teens_message));
                return;

            case PRIVACY_REJECTED: {
                bindPrivacyRejected(item, r, holder, senderName);
                return;
            }

            // The dialog is filled first, then the body is hidden, leaving only the send-gift
            // dialog on screen.
            case P2P_PRIVACY_REJECTED: {
                bindPrivacyRejected(item, r, holder, senderName);
                holder.layout.setVisibility(View.GONE);
                return;
            }

            case PRIVACY_BREAK_AVAILABLE: {
                bindBreakAvailable(item, r, holder, senderName);
                return;
            }

            case PRIVACY_BROKEN:
                holder.text.setTextColor(ContextCompat.getColor(context, R.color.chat_log_text_delivered));
                return;

            // Any other status keeps the reset state: the body in the undelivered colour and
            // nothing else shown.
            default:
                return;
        }
    }

    /**
     * System bubbles show only the text in the system colour, with no timestamp, sender line or
     * status handling.
     */
    private void bindSystem(@NonNull View view, @NonNull Context context, @NonNull ChatLogItem item) {
        SystemBubbleHolder holder = (SystemBubbleHolder) view.getTag();

        String message = item.getText();
        holder.text.setTextColor(ContextCompat.getColor(context, R.color.system_message));
        holder.text.setText(message);
    }

    /**
     * Shows the break-privacy dialog with its header and a listener on each of its two buttons.
     * New listeners are made on every bind, so the buttons of a view bound again always act on the
     * item bound last.
     */
    private void bindBreakAvailable(@NonNull ChatLogItem item,
                                    @NonNull Resources r,
                                    @NonNull OutgoingBubbleHolder holder,
                                    @NonNull String senderName) {
        holder.privacyBreakDialog.setVisibility(View.VISIBLE);
        // Passed as the second format argument, after the escaped name.
        int priceInStars = item.getPrivacyBreakPrice();
        // the header is rendered as HTML, so the sender name is escaped
        holder.breakPrivacyHeader.setText(Html.fromHtml(String.format(r.getString(R.string.break_privacy_dialog_header), TextUtils.htmlEncode(senderName), priceInStars)));
        // The break button goes through onCancelClick to callback.onBreakPrivacyClick, the decline
        // button through onResendClick to callback.onDeclineBreakPrivacyClick.
        holder.breakPrivacyButton.setOnClickListener(BubbleCancelClickListener.create(this, item));
        holder.declineBreakPrivacyButton.setOnClickListener(BubbleResendClickListener.create(this, item));
    }

    private void bindPrivacyRejected(@NonNull ChatLogItem item,
                                     @NonNull Resources r,
                                     @NonNull OutgoingBubbleHolder holder,
                                     @NonNull String senderName) {
        // The header string is chosen by canUpgrade, and the sender name is passed as both the
        // first and the second format argument; it is set as plain text, not HTML.
        holder.sendGiftDialog.setVisibility(View.VISIBLE);
        holder.sendGiftHeader.setText(String.format(
                item.canUpgrade() ? r.getString(R.string.send_or_upgrade_gift_dialog_header)
                        : r.getString(R.string.send_gift_dialog_header), senderName, senderName));
        // Upgrade goes through onAcceptClick to callback.onUpgradeClick.
        holder.upgradeButton.setOnClickListener(BubbleAcceptClickListener.create(this, item));
        holder.sendGiftButton.setOnClickListener(ActionClickListener.create(this, item));
        // Set on every bind, because a view bound again could still carry the previous item's
        // visibility.
        holder.upgradeButton.setVisibility(item.canUpgrade() ? View.VISIBLE : View.GONE);
    }

    /**
     * Forwarders called by the listener classes; only the item reaches the callback, the clicked
     * view is not passed on.
     */
    final void onCancelClick(ChatLogItem item, View v) {
        callback.onBreakPrivacyClick(item);
    }

    final void onResendClick(ChatLogItem item, View v) {
        callback.onDeclineBreakPrivacyClick(item);
    }

    final void onAcceptClick(ChatLogItem item, View v) {
        callback.onUpgradeClick(item);
    }

    final void onDeclineClick(ChatLogItem item, View v) {
        callback.onSendGiftClick(item);
    }

    /**
     * Views of the system layout; bindSystem fills only text.
     */
    private static class SystemBubbleHolder {

        public final TextView senderName;
        public final TextView text;

        public SystemBubbleHolder(View v) {
            senderName = (TextView) v.findViewById(R.id.im_sender_id);
            text = (TextView) v.findViewById(R.id.im_txt);
        }

    }

    private static class IncomingBubbleHolder {

        public final TextView senderName;
        public final TextView text;
        public final TextView systemText;
        public final TimeStampView timestamp;

        public IncomingBubbleHolder(View v) {
            senderName = (TextView) v.findViewById(R.id.im_sender_id);
            text = (TextView) v.findViewById(R.id.im_txt);
            systemText = (TextView) v.findViewById(R.id.chatlog_message_system_text);
            timestamp = (TimeStampView) v.findViewById(R.id.im_timestamp);
        }

    }

    /**
     * Child views of the outgoing layout, looked up once; layout is the message body that the P2P_
     * statuses hide.
     */
    private static class OutgoingBubbleHolder {

        public final LinearLayout layout;

        public final TextView senderName;
        public final TextView text;
        public final LinearLayout privacyBreakDialog;
        public final LinearLayout sendGiftDialog;
        public final TextView systemText;
        public final TextView breakPrivacyHeader;
        public final Button breakPrivacyButton;
        public final Button declineBreakPrivacyButton;
        public final TextView sendGiftHeader;
        public final Button upgradeButton;
        public final Button sendGiftButton;
        public final TimeStampView timestamp;

        public OutgoingBubbleHolder(View v) {
            layout = (LinearLayout) v.findViewById(R.id.message_layout);
            senderName = (TextView) v.findViewById(R.id.im_sender_id);
            text = (TextView) v.findViewById(R.id.im_txt);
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
