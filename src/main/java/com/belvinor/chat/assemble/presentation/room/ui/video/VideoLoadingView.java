/*
 * Shows a loading indicator of three white dots in a centered horizontal row and animates it by
 * dimming one dot at a time. startAnimation makes the view visible and subscribes to an RxJava
 * interval whose ticks run on the main thread. stopAnimation hides the view and disposes the
 * subscription. The disposable and the current dot index are the only animation state, and both
 * are reset on every start.
 */
package com.belvinor.chat.assemble.presentation.room.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.belvinor.chat.assemble.R;
import com.belvinor.chat.uicommon.utils.LayoutUtils;
import com.belvinor.chat.uicommon.utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoLoadingView extends FrameLayout {

    private static final String TAG = VideoLoadingView.class.getSimpleName();
    /**
     * Delay between dot changes, so one full cycle over three dots takes 2100 ms.
     */
    private static final int FRAME_INTERVAL_MS = 700;
    private static final int DOT_SIZE_DP = 7;
    private static final int DOT_SPACING_DP = 8;
    private static final int DOT_COUNT = 3;

    /**
     * The running interval subscription, or null when stopped; startAnimation disposes any
     * previous one first, so only one runs at a time.
     */
    private Disposable animation = null;
    private int currentDot = 0;
    private final List<ImageView> dots;

    public VideoLoadingView(Context context) {
        this(context, null, 0);
    }

    public VideoLoadingView(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dots = new ArrayList<>();

        final LinearLayoutCompat box = new LinearLayoutCompat(getContext());
        box.setOrientation(LinearLayoutCompat.HORIZONTAL);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(box, layoutParams);

        for (int i = 0; i < DOT_COUNT; i++) {
            final ImageView image = new ImageView(getContext());
            image.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.white_circle));

            final LinearLayoutCompat.LayoutParams imageLayoutParams = new LinearLayoutCompat.LayoutParams(
                    ViewUtils.dpToPx(DOT_SIZE_DP), ViewUtils.dpToPx(DOT_SIZE_DP));

            // Only dots after the first get a start margin, so the spacing falls between dots and
            // not before the row.
            if (i > 0)
                LayoutUtils.setMarginStart(context, imageLayoutParams, DOT_SPACING_DP);

            box.addView(image, imageLayoutParams);

            dots.add(image);
        }
    }

    public void startAnimation() {
        setVisibility(VISIBLE);

        if (animation != null) {
            animation.dispose();
            animation = null;
        }

        currentDot = 0;

        // With a zero initial delay the first dot is dimmed at once; ticks are moved to the main
        // thread because they change view alpha.
        animation = Observable.interval(0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTick, VideoLoadingView::onError);
    }

    /**
     * Dims the current dot to half alpha, shows the others at full alpha, then advances with
     * wraparound, so successive ticks dim dots 0, 1, 2, 0 and so on.
     */
    private void onTick(Long ignored) throws Exception {
        for (int i = 0; i < DOT_COUNT; i++) {
            dots.get(i).setAlpha(i != currentDot ? 1.0f : 0.5f);
        }

        currentDot = (currentDot + 1) % DOT_COUNT;

        requestLayout();
    }

    public void stopAnimation() {
        setVisibility(GONE);

        if (animation != null) {
            animation.dispose();
            animation = null;
        }
    }

    /**
     * An error ends the interval; giving RxJava this handler keeps it from being reported as
     * unhandled.
     */
    private static void onError(Throwable ignored) throws Exception {
        // do nothing
    }
}
