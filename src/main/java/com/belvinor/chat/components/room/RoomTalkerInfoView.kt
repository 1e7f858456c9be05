/*
 * Shows a room's talkers as a horizontal avatar strip with a count, an animated mic icon and a mic
 * countdown. `bindState` drives it all: it toggles the mic animation, restarts the countdown,
 * hands the filtered talker list to the adapter, and sets the expand arrow and count text. Avatar
 * clicks go from the renderer to `listener`. The animator and the `CountDownTimer` are shared
 * state: each update cancels the old run before starting a new one, and a detach listener cancels
 * both.
 */
package com.belvinor.chat.components.room

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvinor.chat.components.R
import com.belvinor.chat.components.details.UrlAvatarView
import databinding.RoomTalkerInfoBinding
import decoration.SpacingItemDecoration
import diff.ItemDiffCallback
import image.LoadInfo
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.PI
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.random.Random
import renderer.ItemRenderer
import renderer.ItemViewFinder
import renderer.RendererAdapter
import talkers.RoomTalkersState
import talkers.TalkerModel
import utils.dp
import utils.getColorFromAttr

class RoomTalkerInfoView : ConstraintLayout {

    private val binding = RoomTalkerInfoBinding.inflate(LayoutInflater.from(context), this)
    private val micTimerFormat by lazy { createTimerFormat() }
    private val fakeVolumeAnimator by lazy { createFakeVolumeAnimator() }
    private val adapter: RendererAdapter

    /**
     * Holds the running countdown so the next `updateMicTimer` or a detach can cancel it; it stays
     * null until a timed single talker is bound.
     */
    private var countDownTimer: CountDownTimer? = null

    fun interface Listener {

        fun onTalkerSelected(talker: TalkerModel)
    }

    var listener: Listener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        with(binding) {
            animatedMicIcon.isActivated = true
        }

        adapter = RendererAdapter().apply {
            setDiffCallback(ItemDiffCallback(0), false)
            registerRenderer(activeTalkerRenderer)
        }

        binding.activeTalkers.apply {
            // With no item animator, `setItems` swaps the strip contents without add, remove or
            // change animations on every bind.
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(SpacingItemDecoration(0, 3f.dp))
            this.adapter = this@RoomTalkerInfoView.adapter
        }

        // Stops the animation and the countdown once the view is detached. The view is never
        // attached while it is built, so the listener is always registered.
        addOnAttachStateChangeListener(AttachStateListener(this, this))
    }

    /**
     * A getter with no backing field, so the constructor can read it even though it is declared
     * further down; each read builds a new renderer. Per item, a click forwards the talker to
     * `listener`, the ignore indicator follows `isIgnored`, and the avatar loads from the talker's
     * avatar fields.
     */
    private val activeTalkerRenderer
        get() = ItemRenderer<TalkerModel, ItemViewFinder>(
            R.layout.item_active_talker,
            TalkerModel::class.java,
            { t, binding, payload ->
                binding
                    .onClick { dispatchTalkerClick(t) }
                    .setVisible(R.id.ignore_indicator, t.isIgnored)
                    .find(R.id.talker_avatar) { avatar: UrlAvatarView -> avatar.bindAvatar(t) }
            },
            0,
        )

    fun bindState(state: RoomTalkersState) {
        // The mic shows for any non-empty list, even when the only talker is a queue position that
        // the strip below drops.
        setMicIndicatorVisible(visible = state.talkers.isNotEmpty())
        updateMicTimer(talkers = state.talkers)

        // Only a lone talker is filtered: if it is a queue position the strip becomes empty, while
        // with two or more talkers every one is kept.
        val talkers = state.talkers.let {
            if (it.size == 1) it.filter { talker -> talker.isQueuePosition.not() } else it
        }
        // The expand arrow gets load info only when exactly one talker is left after filtering;
        // otherwise it gets `LoadInfo.empty()`.
        val indicator = if (talkers.size == 1) {
            talkers.single().loadInfo
        } else {
            LoadInfo.empty()
        }
        adapter.setItems(talkers)
        binding.expandArrow.setLoadInfo(indicator)
        binding.talkersCount.setTextColor(state.talkersTextColor)
        binding.talkersCount.text = state.talkersCount
    }

    fun setQueuePositionVisible(visible: Boolean) {
        binding.queuePositionIndicator.isVisible = visible
    }

    fun setMicIndicatorVisible(visible: Boolean) {
        // Cancelling first fires `AnimatorResetListener`, which sets the icon level back to 0, so
        // hiding leaves a still icon and showing again starts a fresh run.
        fakeVolumeAnimator.cancel()
        binding.animatedMicIcon.isVisible = visible
        if (visible) fakeVolumeAnimator.start()
    }

    fun updateMicTimer(talkers: List<TalkerModel>) {
        countDownTimer?.cancel()
        binding.micTimer.text = ""

        val singleTalker = talkers.takeIf { it.size == 1 }?.single()
        val gmi = singleTalker?.micStartTime
        val timeout = singleTalker?.micTimeLimit ?: 0
        if (singleTalker != null && gmi != null && timeout != 0) {
            // Milliseconds left until the limit. For example, `micStartTime` 10_000, limit 30 s
            // and now 25_300 give 14_700, which is rounded to 15_000 for the timer. If the time is
            // already past, the value is negative and the timer finishes at once, clearing the
            // text.
            val timeoutMillis = (gmi + timeout * 1000L) - System.currentTimeMillis()
            countDownTimer = object : CountDownTimer(timeoutMillis.roundToSecond(), 1000) {

                override fun onFinish() {
                    binding.micTimer.text = ""
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Rounding to the nearest second keeps the display in step with the one-second
                    // ticks: 14_980 ms shows " (00:15)" rather than " (00:14)".
                    val millisRounded = millisUntilFinished.roundToSecond()
                    val seconds = millisRounded / 1000
                    // Below 10 seconds the text switches to the error color.
                    val color = context.getColorFromAttr(
                        if (seconds < 10) R.attr.v2ColorErrorA else R.attr.v2ColorOnBackground,
                    )

                    binding.micTimer.text = micTimerFormat.format(millisRounded)
                    binding.micTimer.setTextColor(color)
                }
            }
            binding.micTimer.isVisible = true
            countDownTimer?.start()
        }
    }

    fun setQueuePositionText(text: String, first: Boolean) {
        with(binding.queuePositionIndicator) {
            // The activated state marks the first position; the text color is picked to match.
            isActivated = first
            this.text = text
            setTextColor(
                context.getColorFromAttr(
                    if (first) {
                        R.attr.commonComponentsQueuePositionIndicatorFirstColor
                    } else {
                        R.attr.commonComponentsQueuePositionIndicatorColor
                    },
                ),
            )
        }
    }

    private fun dispatchTalkerClick(t: TalkerModel) {
        listener?.onTalkerSelected(t)
    }

    private fun UrlAvatarView.bindAvatar(t: TalkerModel) = loadAvatar(
        t.avatarUrl,
        t.avatarName,
        t.avatarStyle,
    )

    /**
     * Rounds half up to whole seconds: 1_499 becomes 1_000 and 1_500 becomes 2_000.
     */
    private fun Long.roundToSecond(): Long {
        return (this / 1000f).roundToLong() * 1000L
    }

    /**
     * The constructor passes the same view as both references. On detach the listener unregisters
     * itself, then stops the animator and the countdown.
     */
    private class AttachStateListener(
        private val view: View,
        private val talkerView: RoomTalkerInfoView,
    ) : View.OnAttachStateChangeListener {

        override fun onViewAttachedToWindow(v: View) {}

        override fun onViewDetachedFromWindow(v: View) {
            view.removeOnAttachStateChangeListener(this)
            talkerView.fakeVolumeAnimator.cancel()
            talkerView.countDownTimer?.cancel()
        }
    }

    // Simulates a speaking volume by varying the mic icon's drawable level
    private fun createFakeVolumeAnimator(): ValueAnimator {
        return ValueAnimator.ofInt(0, 100).apply {
            duration = 1400
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            addListener(AnimatorResetListener(this@RoomTalkerInfoView))
            addUpdateListener {
                val progress = it.animatedFraction
                // The sine makes a hump over each pass. Fraction 0 gives 10 to 19, and fraction
                // 0.5 gives 90 to 99, with up to 9 of random jitter. Multiplying by 100 maps this
                // onto the drawable level range of 0 to 10000.
                val fakeVolume = 10 + (80 * sin(progress * PI)).toInt() + Random.nextInt(10)
                binding.animatedMicIcon.drawable.level = fakeVolume.coerceIn(0, 100) * 100
            }
        }
    }

    /**
     * Only cancellation matters here: it zeroes the mic drawable's level so a stopped animation
     * does not leave the icon mid-volume.
     */
    private class AnimatorResetListener(private val view: RoomTalkerInfoView) : Animator.AnimatorListener {

        override fun onAnimationEnd(animation: Animator) = Unit

        override fun onAnimationCancel(animation: Animator) {
            view.binding.animatedMicIcon.drawable.level = 0
        }

        override fun onAnimationRepeat(animation: Animator) = Unit

        override fun onAnimationStart(animation: Animator) = Unit
    }

    private companion object {
        /**
         * The literal text wraps the time as " (mm:ss)", with a leading space before the
         * parenthesis. The remaining time is a duration, so it is formatted in UTC, where no zone
         * offset shifts its minutes.
         */
        fun createTimerFormat() = SimpleDateFormat("' ('mm:ss')'", Locale.getDefault())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
    }
}
