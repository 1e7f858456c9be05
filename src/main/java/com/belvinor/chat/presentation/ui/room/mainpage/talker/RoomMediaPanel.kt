/*
 * Hosts the room's talker area: a horizontal avatar list fed by TalkerAdapter, a talker view, name
 * and level labels, and a microphone button, all inflated into this layout. Avatar, talker-view
 * and microphone clicks go to the nullable listener. The microphone Lottie view comes from outside
 * through setMicrophoneAnimationView. Until that call, setMicButtonActivated and the animation
 * half of setMicrophoneVisible do nothing. setMicButtonActivated and the update listener both
 * change the animation's frame range, and micActive records whether the looping state was entered.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.talker

import talkers.TalkerState
import video.MyVideoModel
import databinding.RoomMediaPanelBinding
import decoration.ItemSpacing
import display.DialogSizer
import users.UserId
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

class RoomMediaPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

    interface Listener {
        fun onTalkerSelected(user: UserId)
        fun onTalkerClicked()
        fun onMicClicked()
    }

    private val binding = RoomMediaPanelBinding.inflate(LayoutInflater.from(context), this)
    private var microphoneAnimationView: LottieAnimationView? = null
    private val animationFrames = MicAnimationFrames()

    private var talkerAdapter: TalkerAdapter? = TalkerAdapter(object : TalkerAdapter.Listener {
        override fun onTalkerSelected(userId: UserId) {
            listener?.onTalkerSelected(userId)
        }
    })

    /**
     * True between an activating call and the next deactivating one; it decides whether
     * deactivation sets the closing segment.
     */
    private var micActive = false
    var listener: Listener? = null

    init {
        binding.avatarList.apply {
            itemAnimator = null
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(
                ItemSpacing(0, DialogSizer.dpToPx(3f))
            )
            adapter = talkerAdapter
        }

        binding.talkerView.setOnClickListener {
            listener?.onTalkerClicked()
        }

        binding.microphoneButton.setOnClickListener {
            listener?.onMicClicked()
        }
        micActive = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        microphoneAnimationView?.apply {
            D()
            F()
            o()
        }
    }

    /**
     * Changes only whether the button accepts input; showing and hiding it is done by
     * setMicrophoneVisible.
     */
    fun setMicrophoneEnabled(isVisible: Boolean) {
        binding.microphoneButton.isEnabled = isVisible
    }

    fun setMicrophoneVisible(isVisible: Boolean) {
        binding.microphoneButton.visibility = if (isVisible) View.VISIBLE else View.GONE
        microphoneAnimationView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun bindTalker(talker: MyVideoModel) {
        binding.talkerView.bind(talker)
    }

    fun updateContent(state: TalkerState) {
        // An empty talker list hides the avatar list and the three labels, and any non-empty list
        // shows them again.
        binding.avatarList.visibility = if (state.talkers.isEmpty()) View.GONE else View.VISIBLE
        binding.achievementLevel.visibility = if (state.talkers.isEmpty()) View.GONE else View.VISIBLE
        binding.talkerName.visibility = if (state.talkers.isEmpty()) View.GONE else View.VISIBLE
        binding.talkingPhraseEnd.visibility = if (state.talkers.isEmpty()) View.GONE else View.VISIBLE

        // The level, name colour, name and phrase are set in the block handed to submitItems
        // rather than directly, so they are applied when the adapter runs that block.
        talkerAdapter?.submitItems(state.talkers) {
            binding.achievementLevel.setLoadInfo(state.achievement)
            binding.talkerName.setTextColor(state.tint)
            binding.talkerName.text = state.displayName
            binding.talkingPhraseEnd.text = state.talkingPhraseEnd
        }
    }

    fun setMicButtonActivated(isActivated: Boolean) {
        val animationScale = DialogSizer.animatorScale(context)
        microphoneAnimationView?.run {

            // Activation sets the range from currentFrame (0) to 300 with infinite repeat. Once
            // the update listener sees a frame from 16 up to 249, it narrows the range to 16..250,
            // so the loop stays in that part.
            if (isActivated) {
                micActive = true
                setMinAndMaxFrame(animationFrames.currentFrame, animationFrames.loopStartFrame)
                repeatCount = LottieDrawable.INFINITE
                C()

                // When the scale is zero, the view is put on frame 100 and the whole method
                // returns at once.
                if (animationScale == 0f) {
                    microphoneAnimationView?.setFrame(animationFrames.micOnFrame)
                    return
                }
            } else {
                o()
                // Only a transition from active sets the range 250..300 with no repeat. Frame 250
                // fails the listener's 16..<250 check, so this segment is not clamped back into
                // the loop. A repeated deactivation sets nothing.
                if (micActive) {
                    setMinAndMaxFrame(animationFrames.idleEndFrame, animationFrames.loopStartFrame)
                    repeatCount = 0
                    C()
                }
                micActive = false
            }
        }
    }

    fun setMicrophoneAnimationView(microphoneAnimation: LottieAnimationView) {
        microphoneAnimationView = microphoneAnimation
        // Once playback reaches the loop segment, it is restricted to that segment.
        microphoneAnimation.addAnimatorUpdateListener {
            val last = animationFrames.loopEndFrame
            val first = animationFrames.idleEndFrame
            val currentFrame = microphoneAnimation.getFrame()
            if (currentFrame in last..<first) {
                microphoneAnimation.setMinAndMaxFrame(last, first)
            }
        }
    }
}
