/*
 * Renders one social proof entry (an image, a name and a message) inside the infinite pager, using
 * a layout chosen by the style. setStyle inflates that style's layout and looks up its views. It
 * must therefore run before setModel or any alpha setter, since they all read the cached views.
 * The alpha setters let SocialProof's page transformers fade the content and the optional
 * background pieces separately.
 */
package com.belvinor.chat.authentication.authmethods.socialproof;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinor.chat.authentication.ResourceIds;
import com.belvinor.chat.uicommon.ViewUtils;
import com.belvinor.chat.uicommon.views.infinitepager.InfinitePagerItemView;

public class SocialProofItemView extends InfinitePagerItemView<SocialProofModel> {

    /**
     * Null until setStyle runs.
     */
    private ItemViews views;

    public SocialProofItemView(@NonNull final Context context) {
        this(context, null);
    }

    public SocialProofItemView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialProofItemView(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        // No layout is inflated here, because the style given to setStyle decides which layout is
        // used.
        super(context, attrs, defStyleAttr);
    }

    public void setStyle(@NonNull final SocialProofStyle style) {
        final View view = LayoutInflater.from(getContext())
                .inflate(style.getLayoutId(), this, true);
        views = new ItemViews(view);
    }

    @Override
    public void setModel(@NonNull final SocialProofModel model) {
        views.imageView.setImageDrawable(model.getImageDrawable());
        views.nameView.setText(model.getName());
        views.messageView.setText(model.getMessage());
    }

    /**
     * All three content views share one alpha, so the image and the texts fade together.
     */
    public void setContentAlpha(final float alpha) {
        views.imageView.setAlpha(alpha);
        views.nameView.setAlpha(alpha);
        views.messageView.setAlpha(alpha);
    }

    /**
     * A style's layout may leave out the background part views, in which case these setters do
     * nothing.
     */
    public void setRightBackgroundPartAlpha(final float alpha) {
        if (views.rightPartView != null) {
            views.rightPartView.setAlpha(alpha);
        }
    }

    public void setLeftBackgroundPartAlpha(final float alpha) {
        if (views.leftPartView != null) {
            views.leftPartView.setAlpha(alpha);
        }
    }

    public void setBackgroundAlpha(final float alpha) {
        if (views.backgroundView != null) {
            views.backgroundView.setAlpha(alpha);
        }
    }

    private class ItemViews {

        @NonNull
        private final ImageView imageView;

        @NonNull
        private final TextView nameView;

        @NonNull
        private final TextView messageView;

        /**
         * Nullable because a layout need not contain the background views; every setter that uses
         * them checks for null first.
         */
        @Nullable
        private final View backgroundView;

        @Nullable
        private final View rightPartView;

        @Nullable
        private final View leftPartView;

        private ItemViews(@NonNull final View view) {
            imageView = (ImageView) ViewUtils.findView(view, ResourceIds.id.social_proof_image);
            nameView = (TextView) ViewUtils.findView(view, ResourceIds.id.social_proof_name);
            messageView = (TextView) ViewUtils.findView(view, ResourceIds.id.social_proof_message);
            backgroundView = ViewUtils.findView(view, ResourceIds.id.social_proof_background);
            rightPartView = ViewUtils.findView(view, ResourceIds.id.social_proof_right_background_part);
            leftPartView = ViewUtils.findView(view, ResourceIds.id.social_proof_left_background_part);
        }

    }

}
