/*
 * Shows a gift combo badge made of a circular progress ring, a seconds countdown and a briefly
 * shown multiplier label. startCountdown starts the ring's animation and a one-second
 * CountDownTimer that rewrites the seconds text and calls listener.onFinished when it ends.
 * showMultiplier pulses the ring layout and, at the same time, pops and fades the label.
 * setMaxDuration should be called before startCountdown, because the ring's starting angle is the
 * remaining time over that maximum. In the layout editor no views are looked up, so the public
 * methods are for runtime only.
 */
package com.belvinor.chat.assemble.presentation.livebroadcast.store.combo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvinor.chat.assemble.Resources2;
import com.belvinor.chat.assemble.app.util.DensityUtils;
import com.belvinor.chat.utils.ExpirationInfo;
import com.belvinor.chat.utils.log.Logger;

import java.util.Locale;

public class GiftComboView extends FrameLayout {

    private ViewHolder views;

    /**
     * Defaults to a no-op so onFinished can be called without a null check.
     */
    @NonNull
    private Listener listener = new Listener.EmptyListener();
    @Nullable
    private CountDownTimer countDownTimer;

    /**
     * One set is reused across showMultiplier calls, so cancelling it stops a pulse still playing
     * from the previous call.
     */
    @NonNull
    private final AnimatorSet animatorSet = new AnimatorSet();

    public GiftComboView(@NonNull Context context) {
        this(context, null, 0);
    }

    public GiftComboView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftComboView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(Resources2.LayoutRes.view_gift_combo, this, true);

        if (!isInEditMode()) {
            views = new ViewHolder(this);
        }
    }

    /**
     * Forwards to the ring, where this is the time that maps to a full circle.
     */
    public void setMaxDuration(long duration) {
        views.progress.setMaxDuration(duration);
    }

    public interface Listener {

        void onFinished();

        class EmptyListener implements Listener {

            @Override
            public void onFinished() { }
        }
    }

    private class ViewHolder {

        @NonNull
        private final View progressLayout;
        @NonNull
        private final CircularProgress progress;
        @NonNull
        private final TextView timerText;
        @NonNull
        private final TextView multiplierText;

        /**
         * Each id must resolve to a view of the cast type in view_gift_combo, or the casts throw
         * during construction.
         */
        public ViewHolder(@NonNull View view) {
            progressLayout = DensityUtils.findView(view, Resources2.IdRes.combo_view_progress_layout);
            progress = (CircularProgress) DensityUtils.findView(view, Resources2.IdRes.combo_view_progress);
            timerText = (TextView) DensityUtils.findView(view, Resources2.IdRes.combo_view_timer);
            multiplierText = (TextView) DensityUtils.findView(view, Resources2.IdRes.combo_view_combo_multiplier);
        }
    }

    public void setListener(@NonNull Listener listener) {
        this.listener = listener;
    }

    public void startCountdown(@NonNull ExpirationInfo expiration) {
        long expirationMillis = expiration.getExpirationMillis();

        // A negative value is logged and treated as zero for the ring and the initial text.
        if (expirationMillis < 0) {
            Logger.warning(
                    new Exception(),
                    String.format(Locale.US, "Warning! Negative expiration time value received: %d ms", expirationMillis)
            );

            expirationMillis = 0;
        }

        views.progress.startProgress(expirationMillis);
        // Whole seconds, truncated: 4500 ms shows "4".
        views.timerText.setText(String.format(Locale.getDefault(), "%d", expirationMillis / 1000L));

        // Stopping the earlier timer keeps it from overwriting the text or calling onFinished
        // after a new countdown begins.
        cancelCountdown();

        countDownTimer = new CountDownTimer(expiration.getExpirationMillis(), 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive about once per 1000 ms; with 2999 ms left the text shows "2".
                views.timerText.setText(String.format(Locale.getDefault(), "%d", millisUntilFinished / 1000L));
            }

            @Override
            public void onFinish() {
                listener.onFinished();
            }
        };

        countDownTimer.start();
    }

    public void showMultiplier(int multiplier) {
        animatorSet.cancel();

        views.multiplierText.setVisibility(VISIBLE);
        // E.g. multiplier 3 shows "x3".
        views.multiplierText.setText(String.format(Locale.getDefault(), "x%d", multiplier));

        final AnimatorSet progressBarAnimation = new AnimatorSet();
        progressBarAnimation.playSequentially(
                createGrowAnimation(),
                createShrinkAnimation()
        );

        final AnimatorSet multiplierAnimation = new AnimatorSet();
        multiplierAnimation.playSequentially(
                createMultiplierGrowAnimation(),
                createMultiplierShrinkAnimation(),
                createFadeAnimation()
        );

        // The ring pulse takes 200 ms (grow 100, shrink 100) while the label takes 900 ms (grow
        // 100, shrink 100, fade 700), so the whole set ends after 900 ms.
        animatorSet.playTogether(
                progressBarAnimation,
                multiplierAnimation
        );

        // Restores every property the label animations change, so the next call starts from scale
        // 1, full opacity and no offset, and hides the label again.
        animatorSet.addListener(DensityUtils.createEndListener(() -> {
            views.multiplierText.setVisibility(GONE);
            views.multiplierText.setScaleX(1);
            views.multiplierText.setScaleY(1);
            views.multiplierText.setAlpha(1f);
            views.multiplierText.setTranslationY(0);
        }));

        animatorSet.start();
    }

    private void cancelCountdown() {
        // Only cancels; the field keeps pointing at the stopped timer until startCountdown
        // replaces it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @NonNull
    private AnimatorSet createGrowAnimation() {
        // Scales the ring layout up by 18% over 100 ms; createShrinkAnimation brings it back to 1.
        final ObjectAnimator animScaleX = ObjectAnimator.ofFloat(views.progressLayout, "scaleX", 1f, 1.18f);
        final ObjectAnimator animScaleY = ObjectAnimator.ofFloat(views.progressLayout, "scaleY", 1f, 1.18f);

        final AnimatorSet growAnimatorSet = new AnimatorSet();
        growAnimatorSet.playTogether(animScaleX, animScaleY);
        growAnimatorSet.setInterpolator(new AccelerateInterpolator());
        growAnimatorSet.setDuration(100);

        return growAnimatorSet;
    }

    @NonNull
    private AnimatorSet createShrinkAnimation() {
        final ObjectAnimator animScaleX = ObjectAnimator.ofFloat(views.progressLayout, "scaleX", 1.18f, 1f);
        final ObjectAnimator animScaleY = ObjectAnimator.ofFloat(views.progressLayout, "scaleY", 1.18f, 1f);

        final AnimatorSet growAnimatorSet = new AnimatorSet();
        growAnimatorSet.playTogether(animScaleX, animScaleY);
        growAnimatorSet.setInterpolator(new AccelerateInterpolator());
        growAnimatorSet.setDuration(100);

        return growAnimatorSet;
    }

    @NonNull
    private AnimatorSet createMultiplierGrowAnimation() {
        // The label grows further than the ring, to 1.4 times, before
        // createMultiplierShrinkAnimation brings it back.
        final ObjectAnimator animScaleX = ObjectAnimator.ofFloat(views.multiplierText, "scaleX", 1f, 1.4f);
        final ObjectAnimator animScaleY = ObjectAnimator.ofFloat(views.multiplierText, "scaleY", 1f, 1.4f);

        final AnimatorSet growAnimatorSet = new AnimatorSet();
        growAnimatorSet.playTogether(animScaleX, animScaleY);
        growAnimatorSet.setInterpolator(new AccelerateInterpolator());
        growAnimatorSet.setDuration(100);

        return growAnimatorSet;
    }

    @NonNull
    private AnimatorSet createMultiplierShrinkAnimation() {
        final ObjectAnimator animScaleX = ObjectAnimator.ofFloat(views.multiplierText, "scaleX", 1.4f, 1f);
        final ObjectAnimator animScaleY = ObjectAnimator.ofFloat(views.multiplierText, "scaleY", 1.4f, 1f);

        final AnimatorSet growAnimatorSet = new AnimatorSet();
        growAnimatorSet.playTogether(animScaleX, animScaleY);
        growAnimatorSet.setInterpolator(new AccelerateInterpolator());
        growAnimatorSet.setDuration(100);

        return growAnimatorSet;
    }

    @NonNull
    private AnimatorSet createFadeAnimation() {
        final ObjectAnimator animFade = ObjectAnimator.ofFloat(views.multiplierText, "alpha", 1f, 0f);
        // A negative translation lifts the label 10 dp while it fades to transparent over 700 ms,
        // slowing toward the end.
        final ObjectAnimator animDepart = ObjectAnimator.ofFloat(views.multiplierText, "translationY", 0, -DensityUtils.dpToPx(10));

        final AnimatorSet growAnimatorSet = new AnimatorSet();
        growAnimatorSet.playTogether(animFade, animDepart);
        growAnimatorSet.setInterpolator(new DecelerateInterpolator());
        growAnimatorSet.setDuration(700);

        return growAnimatorSet;
    }
}
