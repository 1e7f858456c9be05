/*
 * Application base that installs the context holder as soon as the base context is attached, runs
 * the app initializer after the framework's onCreate, and logs memory callbacks before passing
 * them on.
 */
package com.belvinor.chat.presentation.base

import android.content.Context
import appcontext.ContextInstaller
import com.belvinor.chat.presentation.controller.AppInitializer
import com.belvinor.chat.uicommon.BaseApp
import logging.Logger

abstract class BaseApplication : BaseApp() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Called after super so the base context is set, and before onCreate, so the holder is in
        // place when AppInitializer runs.
        ContextInstaller.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        AppInitializer.initialize(this)
    }

    override fun onLowMemory() {
        Logger.log("onLowMemory")
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        // Turns the level into a log label. A value that is not one of the listed constants, such
        // as 7, logs as "?(7)?".
        val levelStr = when (level) {
            TRIM_MEMORY_RUNNING_MODERATE -> "RUNNING_MODERATE($level){5,10,15}"
            TRIM_MEMORY_RUNNING_LOW -> "RUNNING_LOW($level){5,10,15}"
            TRIM_MEMORY_RUNNING_CRITICAL -> "RUNNING_CRITICAL($level){5,10,15}"
            TRIM_MEMORY_UI_HIDDEN -> "UI_HIDDEN($level){20,40,60,80}"
            TRIM_MEMORY_BACKGROUND -> "BACKGROUND($level){20,40,60,80}"
            TRIM_MEMORY_MODERATE -> "MODERATE($level){20,40,60,80}"
            TRIM_MEMORY_COMPLETE -> "COMPLETE($level){20,40,60,80}"
            else -> "?($level)?"
        }
        Logger.log("onTrimMemory $levelStr")
        super.onTrimMemory(level)
    }
}
