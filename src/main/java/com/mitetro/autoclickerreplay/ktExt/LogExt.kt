/*
 * Logs any value's toString at debug level, under LOG_TAG unless another tag is given.
 */
@file:JvmName("LogExt")

package com.mitetro.autoclickerreplay.ktExt

import android.util.Log

const val LOG_TAG = "AutoClickerReplay"

@JvmOverloads
fun logd(value: Any?, tag: String = LOG_TAG) {
    Log.d(tag, value.toString())
}

/**
 * Renamed on the JVM because it would otherwise compile to the same static logd(Object, String) as
 * the function above.
 */
@JvmName("logdReceiver")
fun Any?.logd(tag: String = LOG_TAG) = logd(this, tag)
