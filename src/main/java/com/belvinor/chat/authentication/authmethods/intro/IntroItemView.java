/*
 * Shows one intro page as a title and a body text inside the infinite pager. The three-argument
 * constructor inflates the intro item layout into this view and caches its two text views once.
 * setModel then only copies the model's title and text into them, so the same view can be rebound
 * by calling it again.
 */
package com.belvinor.chat.authentication.authmethods.intro;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belvinor.chat.authentication.ResourceIds;
import com.belvinor.chat.uicommon.ViewUtils;
import com.belvinor.chat.uicommon.views.infinitepager.InfinitePagerItemView;

public class IntroItemView extends InfinitePagerItemView<IntroModel> {

    private ItemViews views;

    public IntroItemView(@NonNull final Context context) {
        this(context, null);
    }

    public IntroItemView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroItemView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final View view = LayoutInflater.from(getContext())
                .inflate(ResourceIds.layout.intro_item, this, true);
        views = new ItemViews(view);
    }

    @Override
    public void setModel(@NonNull final IntroModel model) {
        views.titleView.setText(model.getTitle());
        views.textView.setText(model.getText());
    }

    /**
     * Holds the looked-up text views so that each bind skips a view search.
     */
    private class ItemViews {

        @NonNull
        private final TextView titleView;

        @NonNull
        private final TextView textView;

        private ItemViews(@NonNull final View view) {
            titleView = (TextView) ViewUtils.findView(view, ResourceIds.id.intro_item_title);
            textView = (TextView) ViewUtils.findView(view, ResourceIds.id.intro_item_text);
        }

    }

}
