/*
 * Shows a gem count and plays a timed animation when the count grows. animateGemCountChange fills
 * an old count, a delta and a new count from the stored gemCount, then runs one AnimatorSet over
 * five child views. When the set ends, its listener resets each view and stores the new value.
 * setGemCount shows a value at once, and cancelPendingAnimation stops a running animation.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveGemCountView extends RelativeLayout {

    private TextView gemCountText;
    private View changingBackground;
    private View changingGemIcon;
    private TextView oldGemCountText;
    private TextView deltaText;
    private TextView newGemCountText;

    /**
     * The count shown before an animation starts; it becomes the new value only when the set ends.
     */
    private String gemCount = "0";

    /**
     * The running set, kept so that a later call can cancel it; it stays null until the first
     * animation.
     */
    @Nullable
    private AnimatorSet currentAnimator;

    public LiveGemCountView(@NonNull Context context) {
        this(context, null, 0);
    }

    public LiveGemCountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGemCountView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(Resources2.LayoutRes.live_gem_count_view, this, true);

        // In the layout editor the child lookups are skipped, so every view field stays null
        // there.
        if (isInEditMode()) {
            return;
        }

        gemCountText = (TextView) DensityUtils.findView(this, Resources2.IdRes.live_gem_count);
        changingBackground = DensityUtils.findView(this, Resources2.IdRes.live_gem_count_changing_background);
        changingGemIcon = DensityUtils.findView(this, Resources2.IdRes.live_gem_count_changing_gem_icon);
        oldGemCountText = (TextView) DensityUtils.findView(this, Resources2.IdRes.live_gem_count_old);
        deltaText = (TextView) DensityUtils.findView(this, Resources2.IdRes.live_gem_count_delta);
        newGemCountText = (TextView) DensityUtils.findView(this, Resources2.IdRes.live_gem_count_new);
    }

    /**
     * Puts the same value into the three count texts and clears the delta; a running animation is
     * left alone.
     */
    public void setGemCount(@NonNull String newValue) {
        String message = "setGemCount: " + newValue;

        gemCountText.setText(newValue);
        oldGemCountText.setText(newValue);
        deltaText.setText("");
        newGemCountText.setText(newValue);

        gemCount = newValue;
    }

    public void cancelPendingAnimation() {
        cancelAnimation();
    }

    /**
     * The whole set lasts about 6330 ms: the background fades out from 6130 for 200 ms and shrinks
     * from 6000 for 330 ms. The old count fades in at 200 and leaves at 1150. The delta takes its
     * place, pulses at 3400 and goes at 4500, as the new count slides in.
     */
    public void animateGemCountChange(@NonNull String newValue, @NonNull String gemEarned) {
        cancelAnimation();

        // The main text first shows the stored old value; the delayed post further down switches
        // it to newValue.
        gemCountText.setText(this.gemCount);
        oldGemCountText.setText(this.gemCount);
        deltaText.setText(gemEarned);
        newGemCountText.setText(newValue);

        // A previous animator is cancelled at the start of this method, so its end listener runs
        // before the new set starts on the same views.
        currentAnimator = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        animators.addAll(createBackgroundAnimations(changingBackground));
        animators.addAll(createGemIconAnimations(changingGemIcon));
        animators.addAll(createOldCountAnimations(oldGemCountText));
        animators.addAll(createDeltaAnimations(deltaText));
        animators.addAll(createNewCountAnimations(newGemCountText));

        currentAnimator.playTogether(animators);
        // The values set here equal the start values of each view's first animators, so the next
        // run starts from the same state, for example the background at alpha 0 and scale 0.4.
        currentAnimator.addListener(DensityUtils.animationEndListener(() -> {
            changingBackground.setAlpha(0);
            changingBackground.setScaleX(0.4f);
            changingBackground.setScaleY(0.4f);

            changingGemIcon.setAlpha(0f);
            changingGemIcon.setScaleX(1);
            changingGemIcon.setScaleY(1);

            oldGemCountText.setAlpha(0);
            oldGemCountText.setTranslationY(0);

            deltaText.setTranslationY(-20);
            deltaText.setAlpha(0);

            newGemCountText.setTranslationY(-20);
            newGemCountText.setAlpha(0);

            gemCount = newValue;
        }));
        currentAnimator.start();

        // The view's own post queue is used, so this also works while the view is detached. The
        // post is not removed by cancelAnimation, so the text still changes after a cancel.
        postDelayed(() -> gemCountText.setText(newValue), 500);
    }

    /**
     * Only the set is cancelled; the delayed text change already posted still runs.
     */
    private void cancelAnimation() {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    /**
     * Every offset is a start delay from the start of the set, since all lists are played
     * together. The background grows to 1.1 by 330 ms, then eases between 1.1 and 1.02 until about
     * 6000 ms.
     */
    private List<Animator> createBackgroundAnimations(@NonNull View view) {
        List<Animator> animators = Arrays.asList(
                alphaAnimator(view, 0, 1, 0, 200),
                scaleAnimator(view, 0.4f, 1.1f, 0, 330),

                scaleAnimator(view, 1.1f, 1, 1030, 730),
                scaleAnimator(view, 1, 1.1f, 1760, 800),
                scaleAnimator(view, 1.1f, 1.02f, 2560, 860),
                scaleAnimator(view, 1.02f, 1.1f, 3420, 900),
                scaleAnimator(view, 1.1f, 1.02f, 4320, 860),
                scaleAnimator(view, 1.02f, 1.1f, 5180, 820),

                alphaAnimator(view, 1, 0, 6130, 200),
                scaleAnimator(view, 1.1f, 0.4f, 6000, 330)
        );

        return animators;
    }

    @NonNull
    private List<Animator> createGemIconAnimations(@NonNull View view) {
        // The icon pulses to 1.45 twice: from 170 to 770 ms and from 4200 to 4800 ms.
        List<Animator> animators = Arrays.asList(
                alphaAnimator(view, 0, 1, 200, 150),

                scaleAnimator(view, 1, 1.45f, 170, 400),
                scaleAnimator(view, 1.45f, 1, 570, 200),

                scaleAnimator(view, 1, 1.45f, 4200, 400),
                scaleAnimator(view, 1.45f, 1, 4600, 200),

                alphaAnimator(view, 1, 0, 6000, 200)
        );

        return animators;
    }

    @NonNull
    private List<Animator> createOldCountAnimations(@NonNull View view) {
        // At 1150 ms the old count moves down 10 px while it fades out over the same 200 ms.
        List<Animator> animators = Arrays.asList(
                alphaAnimator(view, 0, 1, 200, 150),
                translationYAnimator(view, 0, +10, 1150, 200),

                alphaAnimator(view, 1, 0, 1150, 200)
        );

        return animators;
    }

    @NonNull
    private List<Animator> createDeltaAnimations(@NonNull View view) {
        // The delta slides down from -20 to 0 just as the old count leaves, and it pops to 1.45
        // between 3400 and 3850 ms.
        List<Animator> animators = Arrays.asList(
                alphaAnimator(view, 0, 1, 1150, 200),
                translationYAnimator(view, -20, 0, 1150, 200),

                scaleAnimator(view, 1, 1.45f, 3400, 300),
                scaleAnimator(view, 1.45f, 1, 3700, 150),

                alphaAnimator(view, 1, 0, 4500, 200),
                translationYAnimator(view, 0, +10, 4500, 200)
        );

        return animators;
    }

    @NonNull
    private List<Animator> createNewCountAnimations(@NonNull View view) {
        // The new count enters at 4500 ms from -20, as the delta fades out, and fades out again at
        // 6100 ms.
        List<Animator> animators = Arrays.asList(
                alphaAnimator(view, 0, 1, 4500, 200),
                translationYAnimator(view, -20, 0, 4500, 200),

                alphaAnimator(view, 1, 0, 6100, 150)
        );

        return animators;
    }

    @NonNull
    private ObjectAnimator translationYAnimator(@NonNull View view, float valueFrom, float valueTo, int offset, int duration) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, valueFrom, valueTo);
        animation.setStartDelay(offset);
        animation.setDuration(duration);

        return animation;
    }

    @NonNull
    private ObjectAnimator alphaAnimator(@NonNull View view, float valueFrom, float valueTo, int offset, int duration) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, View.ALPHA, valueFrom, valueTo);
        animation.setStartDelay(offset);
        animation.setDuration(duration);

        return animation;
    }

    /**
     * Scales X and Y together so the view grows evenly; the delay and duration are set on the set,
     * which passes the duration to both child animators.
     */
    @NonNull
    private AnimatorSet scaleAnimator(@NonNull View view, float valueFrom, float valueTo, int offset, int duration) {
        ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, View.SCALE_X, valueFrom, valueTo);
        ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, View.SCALE_Y, valueFrom, valueTo);

        AnimatorSet animation = new AnimatorSet();
        animation.playTogether(scaleXAnimation, scaleYAnimation);
        animation.setStartDelay(offset);
        animation.setDuration(duration);

        return animation;
    }
}
