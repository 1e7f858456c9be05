/*
 * Common RecyclerView holder base, so that the factory and the renderers can pass any message
 * holder through one type.
 */
package com.fenrera.solmeria.app.room.chat.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class MessageViewHolder extends RecyclerView.ViewHolder {

    public MessageViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
