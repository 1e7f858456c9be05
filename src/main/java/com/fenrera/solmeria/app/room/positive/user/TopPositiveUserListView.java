package com.fenrera.solmeria.app.room.positive.user;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.util.ViewUtils;
import com.fenrera.solmeria.service.room.activity.ContactEntry;

import java.util.List;

/**
 * The positive bar page listing the room's top users in a horizontal row. A tap on a name reports
 * that user's name; the last item asks to send a gift.
 */
public class TopPositiveUserListView extends HorizontalScrollView {

    private static final int ITEM_MARGIN = 8; //dp

    @NonNull
    private final LinearLayout row;
    @Nullable
    private Listener listener = null;

    public TopPositiveUserListView(@NonNull Context context) {
        this(context, null);
    }

    public TopPositiveUserListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole row with the given users, in the given order.
     */
    public void setUsers(@NonNull List<ContactEntry> users) {
        row.removeAllViews();
        for (final ContactEntry user : users) {
            final TextView item = createItem(user.getDisplayName());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onUserClick(user.getName());
                    }
                }
            });
            row.addView(item);
        }
        final TextView giftItem = createItem(getContext().getString(R.string.menu_send_virtual_gift));
        giftItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSendGiftClick();
                }
            }
        });
        row.addView(giftItem);
    }

    @NonNull
    private TextView createItem(@NonNull CharSequence text) {
        final TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ViewUtils.dpToPx(ITEM_MARGIN);
        params.rightMargin = ViewUtils.dpToPx(ITEM_MARGIN);
        item.setLayoutParams(params);
        return item;
    }

    public interface Listener {
        void onUserClick(@NonNull String nick);

        void onSendGiftClick();
    }
}
