/*
 * Hosts the single OpenGL output view held by LiveOutputs. attachOutputView moves that view under
 * this container, and releaseOutputView releases it. The view registers no SDK lifecycle
 * listeners.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.watch;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.solmeria.live.gl.OpenGLView;
import com.solmeria.live.core.output.LiveOutputs;
import com.belvinor.chat.assemble.app.base.sdk.SdkListenerHost;
import com.belvinor.chat.uicommon.sdk.SdkListener;

import java.util.Collections;
import java.util.List;

public class LiveWatchView extends FrameLayout implements SdkListenerHost {
    private static final String TAG = LiveWatchView.class.getSimpleName();

    public LiveWatchView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LiveWatchView(@NonNull Context context, @Nullable AttributeSet attrs)  {
        this(context, attrs, 0);
    }

    public LiveWatchView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public List<SdkListener> getSdkListenerList() {
        return Collections.emptyList();
    }

    /**
     * Throws when LiveOutputs has no output view. If the view is already a child of this
     * container, it returns unchanged. Otherwise it first removes the view from its previous
     * parent, because Android's addView rejects a child that still has a parent. That previous
     * parent is assumed to be a ViewGroup.
     */
    public void attachOutputView() {
        OpenGLView outputView = LiveOutputs.getOutputView();
        if (outputView == null) {
            throw new RuntimeException("Target output view is null");
        }

        ViewParent oldParent = outputView.getParent();
        if (oldParent == this) {
            return;
        }

        if (oldParent != null) {
            ((ViewGroup) oldParent).removeView(outputView);
        }
        addView(outputView);

    }

    /**
     * Releases the output view but leaves it attached to this container. Does nothing when
     * LiveOutputs holds no view.
     */
    public void releaseOutputView() {
        OpenGLView outputView = LiveOutputs.getOutputView();
        if (outputView != null) {
            outputView.release();
        }
    }

}
