/*
 * Holds the frame bounds and start frame that RoomMediaPanel sets on its microphone Lottie
 * animation.
 */
package com.belvinor.chat.presentation.ui.room.mainpage.talker

internal class MicAnimationFrames {
    val micOnFrame: Int = 100
    val loopEndFrame: Int = 16
    val loopStartFrame: Int = 300
    val idleEndFrame: Int = 250
    var currentFrame: Int = 0
}
