package com.mitetro.autoclickerreplay.ktExt

import android.util.DisplayMetrics

object Dimension {
    /**
     * Set by MainActivity before its layout is inflated.
     */
    @JvmField
    var displayMetrics: DisplayMetrics? = null
}
