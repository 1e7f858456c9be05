/*
 * Base Application that applies a theme style supplied by each subclass.
 */
package com.belvinor.chat.uicommon

import android.app.Application
import android.content.Context
import k.StyleRes

abstract class BaseApp : Application() {

    @StyleRes
    abstract fun getThemeRes(): Int

    /**
     * The theme is set only after super.attachBaseContext, because the base context must exist
     * first.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // Theme style resource
        setTheme(getThemeRes())
    }
}
