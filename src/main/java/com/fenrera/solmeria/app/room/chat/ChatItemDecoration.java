/*
 * Adds a fixed 3 dp spacing through SpacingItemDecoration. Each time RecyclerView asks for an
 * item's offsets, it also recolours that item's message and name views for the ChatStyle. WHITE
 * uses the grey message colour from resources. BLACK and BLACK_BUBBLE use white message text and
 * turn pure-black names light grey.
 */
package com.fenrera.solmeria.app.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.app.widget.list.SpacingItemDecoration;

public class ChatItemDecoration extends SpacingItemDecoration {

    /**
     * Converted from dp to pixels once, when the class loads.
     */
    private static final int SPACING = ViewUtils.dpToPx(3f);

    @NonNull
    private final Context context;

    @NonNull
    private final ChatFragment.ChatStyle style;


    public ChatItemDecoration(@NonNull Context context, @NonNull ChatFragment.ChatStyle style) {
        super(SPACING);
        this.context = context;
        this.style = style;

    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Either lookup may return null for row layouts without these ids, so both views are
        // null-checked before use.
        final TextView messageView = (TextView) view.findViewById(R.id.room_message);
        final TextView nameView = (TextView) view.findViewById(R.id.room_user_name);

        final int textColor;

        switch (style) {
            case WHITE:
            // Any style other than BLACK or BLACK_BUBBLE gets the grey message text.
            default:
                textColor = ContextCompat.getColor(this.context, R.color.gray_message_text_color);
                break;

            case BLACK:
                textColor = Color.WHITE;
                fixBlackTextColor(nameView);
                break;

            case BLACK_BUBBLE:
                textColor = Color.WHITE;
                fixBlackTextColor(nameView);
                super.getItemOffsets(outRect, view, parent, state);
                break;
        }

        if (messageView != null) {
            messageView.setTextColor(textColor);
        }
    }

    // Black names are unreadable on a dark background, so they are shown in light grey.
    private void fixBlackTextColor(@Nullable TextView textView) {
        if (textView != null) {
            final int fallbackColor = Color.parseColor("#c8c8c8");
            // Only exact opaque black is replaced, and other name colours stay as they are. After
            // the change the name is no longer black, so later passes leave it alone.
            boolean isBlack = textView.getCurrentTextColor() == Color.BLACK;
            if (isBlack) {
                textView.setTextColor(fallbackColor);
            }
        }
    }
}
