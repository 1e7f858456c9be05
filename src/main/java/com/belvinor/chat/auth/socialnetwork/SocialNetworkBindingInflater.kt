package com.belvinor.chat.auth.socialnetwork

import android.view.LayoutInflater
import android.view.ViewGroup
import com.belvinor.chat.auth.databinding.SignUpFormBinding

internal object SocialNetworkBindingInflater {
    /**
     * @param layoutInflater - layout inflater
     * @param viewGroup - parent view group
     * @return inflated [SignUpFormBinding]
     */
    fun inflate(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): SignUpFormBinding {
        // Passing false for attachToParent means the parent only supplies layout params, so the
        // caller must add the root view itself.
        return SignUpFormBinding.inflate(layoutInflater, viewGroup, false)
    }
}
