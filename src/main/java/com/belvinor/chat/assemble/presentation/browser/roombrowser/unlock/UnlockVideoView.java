/*
 * Displays an unlock button and a timer container whose icons come from styled attributes, and
 * reports unlock taps to an optional Listener. The presenter side drives it through
 * UnlockVideoContract to toggle visibility and set the timer text. Every child lookup goes through
 * findCachedViewById, which lazily builds an id-to-view map. The layout has to be inflated before
 * any cached lookup, because a lookup made earlier would find nothing.
 */
package com.belvinor.chat.assemble.presentation.browser.roombrowser.unlock;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.belvinor.chat.assemble.AppResources;
import com.belvinor.chat.uicommon.util.ViewExtensions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class UnlockVideoView extends FrameLayout implements UnlockVideoContract {
    /**
     * Optional; when null, unlock taps are ignored.
     */
    @Nullable
    private Listener listener;

    @Nullable
    public final Listener getListener() {
        return this.listener;
    }

    public final void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisible(boolean visible) {
        ViewExtensions.setVisible(this, visible);
    }

    @Override
    public void setUnlockButtonVisible(boolean visible) {
        // The lookup is cached, so repeated visibility toggles search the hierarchy only once per
        // id.
        AppCompatImageView button = (AppCompatImageView) this.findCachedViewById(AppResources.IdRes.roombrowser_unlock_video_button);
        ViewExtensions.setVisible((View) button, visible);
    }

    @Override
    public void setTimerContainerVisible(boolean visible) {
        LinearLayoutCompat timerContainer = (LinearLayoutCompat) this.findCachedViewById(AppResources.IdRes.roombrowser_timer_container);
        ViewExtensions.setVisible((View) timerContainer, visible);
    }

    @Override
    public void setTimerText(@NotNull String time) {
        AppCompatTextView textView = (AppCompatTextView) this.findCachedViewById(AppResources.IdRes.roombrowser_timer);
        textView.setText((CharSequence) time);
    }

    /**
     * Inflation comes first so that the cached lookups below find the children.
     */
    public UnlockVideoView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.roombrowser_unlock_video_layout, (ViewGroup) this, true);
        TypedArray attributes = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.UnlockVideoView, defStyleAttr, 0);

        try {
            // Both reads fall back to -1 when the attribute is not set in XML or the style.
            int resourceId = attributes.getResourceId(AppResources.StyleableRes.UnlockVideoView_uvv_unlock_src, -1);
            int resourceId1 = attributes.getResourceId(AppResources.StyleableRes.UnlockVideoView_uvv_timer_src, -1);
            ((AppCompatImageView) this.findCachedViewById(AppResources.IdRes.roombrowser_unlock_video_button)).setImageResource(resourceId);
            ((AppCompatImageView) this.findCachedViewById(AppResources.IdRes.timer_icon)).setImageResource(resourceId1);
        } finally {
            // Recycled in finally so the TypedArray is released even if a lookup or
            // setImageResource throws.
            attributes.recycle();
        }

        ((AppCompatImageView) this.findCachedViewById(AppResources.IdRes.roombrowser_unlock_video_button)).setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener is read at tap time, so one set after construction is still used,
                // and a tap does nothing while it is null.
                Listener listener = UnlockVideoView.this.getListener();
                if (listener != null) {
                    listener.onUnlockClicked();
                }
            }
        }));
    }

    public UnlockVideoView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, AppResources.ColorRes.corePresentationUnlockVideoViewStyle);
    }

    public UnlockVideoView(@NotNull Context context) {
        this(context, null);
    }

    /**
     * On the first call for an id the result of findViewById is stored; a null result is stored
     * too, but get returns null for it as well, so that id is searched again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cacheView = (View) this.viewCache.get(id);
        if (cacheView == null) {
            cacheView = this.findViewById(id);
            this.viewCache.put(id, cacheView);
        }
        return cacheView;
    }

    /**
     * Emptying the map makes later calls look their views up again instead of using the stored
     * references.
     */
    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }


    /**
     * Stays null until the first lookup creates it; clearFindViewByIdCache allows for that.
     */
    private HashMap viewCache;


    //region listener

    public interface Listener {

        void onUnlockClicked();
    }

    //endregion

}
