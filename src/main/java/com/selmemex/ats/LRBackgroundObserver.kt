package com.selmemex.ats

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

// Reports to the SDK whether the app is in the foreground or the background.
class LRBackgroundObserver: DefaultLifecycleObserver {
    /**
     * onStop fires when the owner is no longer visible, so the app is reported as backgrounded.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        AppState.setInForeground(false)
    }

    /**
     * onStart fires on becoming visible again.
     */
    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        AppState.setInForeground(true)
    }
}
