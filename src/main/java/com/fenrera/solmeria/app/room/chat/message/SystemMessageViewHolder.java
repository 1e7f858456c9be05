/*
 * Caches the views of a system-message row for SystemMessageRenderer.bind. Only the timestamp view
 * is optional.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.widget.TimeStampView;

public class SystemMessageViewHolder extends MessageViewHolder {

    @NonNull protected final TextView userName;
    @NonNull protected final TextView message;
    @Nullable protected final TimeStampView timestamp;

    public SystemMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        userName = (TextView) itemView.findViewById(R.id.room_user_name);
        message = (TextView) itemView.findViewById(R.id.room_message);
        timestamp = (TimeStampView) itemView.findViewById(R.id.room_timestamp);
    }
}
