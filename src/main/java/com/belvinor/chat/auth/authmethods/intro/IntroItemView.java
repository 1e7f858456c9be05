/*
 * Renders one intro page as a title and a body text: the layout is inflated once in the
 * constructor, its two text views are kept in a holder, and setModel copies an IntroPage's title
 * and text into them.
 */
package com.belvinor.chat.auth.authmethods.intro;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvinor.chat.auth.R;
import com.belvinor.chat.uicommon.util.ViewUtils;
import com.belvinor.chat.uicommon.views.infinitepager.InfinitePagerItemView;

public class IntroItemView extends InfinitePagerItemView<IntroPage> {

    private class IntroItemHolder {
        private final TextView titleView;
        private final TextView textView;

        private IntroItemHolder(View rootView) {
            this.titleView = (TextView) ViewUtils.findView(rootView, R.id.intro_item_title);
            this.textView = (TextView) ViewUtils.findView(rootView, R.id.intro_item_text);
        }
    }

    private IntroItemHolder holder;

    public IntroItemView(@NonNull Context context) {
        this(context, null, 0);
    }

    public IntroItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntroItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so root is this view itself and the holder finds both
        // text views among its children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.intro_item, this, true);
        holder = new IntroItemHolder(root);
    }

    @Override
    public void setModel(IntroPage item) {
        // Expects a non-null page; each call overwrites the previous page's text.
        holder.titleView.setText(item.getTitle());
        holder.textView.setText(item.getText());
    }
}
