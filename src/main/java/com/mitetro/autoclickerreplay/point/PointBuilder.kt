package com.mitetro.autoclickerreplay.point

import android.os.Parcel

/**
 * Holds a new point's values for the Point(builder) constructor.
 */
class PointBuilder private constructor() {
    var x = 0
    var y = 0
    var delay = 0L
    var duration = 0L
    var text = "1"

    /**
     * Unparcels through the class's Parcel constructor.
     */
    fun buildFrom(clazz: Class<out Point>, parcel: Parcel): Point =
        clazz.getConstructor(Parcel::class.java).newInstance(parcel)

    companion object {
        operator fun invoke() = PointBuilder()
    }
}
