/*
 * Every point owns its overlay window parameters, which double as its screen position, plus a
 * delay, a duration and its row text. Subclasses supply the gesture, the marker drawing and the
 * edit dialog. A point can be built from a PointBuilder, a Parcel or a JSON object, and it writes
 * the same five values back to the last two. Construction injects both Contexts from
 * App.activityComponent, so initActivityComponent must have run before any point is made.
 */
package com.mitetro.autoclickerreplay.point

import android.accessibilityservice.GestureDescription
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TableLayout
import android.widget.TextView

import com.mitetro.autoclickerreplay.App
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.mitetro.autoclickerreplay.point.view.AbstractViewHolderDialog
import com.google.gson.JsonObject

import javax.inject.Inject

/**
 * A marker on the screen, shown as its own overlay window, that the service plays in list order.
 */
abstract class Point : Parcelable {
    @Inject
    lateinit var appContext: Context

    @Inject
    lateinit var mainActivityContext: Context

    /**
     * x and y below read and write these params, so moving a point and laying out its window use
     * the same numbers.
     */
    val params = WindowManager.LayoutParams(
        WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT,
        UtilsApp.windowsTypeApplicationOverlay,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }

    var x: Int
        get() = params.x
        set(value) { params.x = value }

    var y: Int
        get() = params.y
        set(value) { params.y = value }

    var delay = 0L
    var duration = 0L

    abstract val drawableViewDefault: Drawable
    abstract val command: GestureDescription

    /**
     * Kept as a Lazy object rather than only a delegate so the text setter can ask whether the
     * marker exists yet.
     */
    private val lazyView = lazy {
        TextView(appContext).apply {
            background = drawableViewDefault
            gravity = Gravity.CENTER
            text = this@Point.text
        }
    }
    val view: TextView by lazyView

    /**
     * The point's 1-based row number, shown on its marker.
     */
    var text = "1"
        set(value) {
            field = value
            // Before the marker exists only the field changes, and the lazy block copies it in
            // when the view is made.
            if (lazyView.isInitialized()) view.text = value
        }

    var visible: Int
        get() = view.visibility
        set(value) { view.visibility = value }

    private var attached = false

    /**
     * Runs before each constructor body, so the Contexts are in place before any value is copied
     * in.
     */
    init {
        App.activityComponent.inject(this)
    }

    constructor(builder: PointBuilder) {
        x = builder.x
        y = builder.y
        delay = builder.delay
        duration = builder.duration
        text = builder.text
    }

    constructor(parcel: Parcel) {
        x = parcel.readInt()
        y = parcel.readInt()
        delay = parcel.readLong()
        duration = parcel.readLong()
        text = parcel.readString() ?: text
    }

    /**
     * All five keys must be present: a missing one gives a null element and the conversion throws.
     */
    constructor(json: JsonObject) {
        x = json.get("x").asInt
        y = json.get("y").asInt
        delay = json.get("delay").asLong
        duration = json.get("duration").asLong
        text = json.get("text").asString
    }

    fun toJson() = JsonObject().apply {
        addProperty("x", x)
        addProperty("y", y)
        addProperty("delay", delay)
        addProperty("duration", duration)
        addProperty("text", text)
    }

    /**
     * Must write in the order the Parcel constructor reads: x, y, delay, duration, text.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(x)
        parcel.writeInt(y)
        parcel.writeLong(delay)
        parcel.writeLong(duration)
        parcel.writeString(text)
    }

    override fun describeContents() = 0

    fun setTouchable(touchable: Boolean, windowManager: WindowManager) {
        // Only FLAG_NOT_TOUCHABLE changes. While the point is detached, the change waits in params
        // for the next addView.
        params.flags = if (touchable) params.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        else params.flags or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        if (attached) windowManager.updateViewLayout(view, params)
    }

    fun attachToWindow(windowManager: WindowManager, canvas: View?) {
        // The flag makes a repeated attach add nothing and a detach of a window never added remove
        // nothing; a given canvas is redrawn either way.
        if (!attached) windowManager.addView(view, params)
        attached = true
        canvas?.invalidate()
    }

    fun detachToWindow(windowManager: WindowManager, canvas: View?) {
        if (attached) windowManager.removeView(view)
        attached = false
        canvas?.invalidate()
    }

    abstract fun createTableView(tableLayout: TableLayout, inflater: LayoutInflater)

    abstract fun createHolderDialog(viewContent: View): AbstractViewHolderDialog

    abstract fun createViewDialog(): View

    abstract fun showEditDialog()
}
