/*
 * Caches the views of a text row for TextMessageRenderer.bind. Two of the four views are optional.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.widget.GiftStatusIndicator;
import com.fenrera.solmeria.app.widget.TimeStampView;

public class TextMessageViewHolder extends MessageViewHolder {

    @Nullable
    protected final GiftStatusIndicator subscriptionIndicator;
    @NonNull
    protected final TextView message;
    @NonNull
    protected final TextView userName;
    @Nullable
    protected final TimeStampView timestamp;

    /**
     * Protected, which still lets MessageFactory call it because it is in the same package.
     */
    protected TextMessageViewHolder(@NonNull View itemView) {
        super(itemView);

        subscriptionIndicator = (GiftStatusIndicator) itemView.findViewById(R.id.room_user_subscription_indicator);
        message = (TextView) itemView.findViewById(R.id.room_message);
        userName = (TextView) itemView.findViewById(R.id.room_user_name);
        timestamp = (TimeStampView) itemView.findViewById(R.id.room_timestamp);
    }
}
