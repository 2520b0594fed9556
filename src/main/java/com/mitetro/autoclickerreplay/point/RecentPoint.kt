/*
 * Defines a zero-duration point type that is shown as one row of a settings table and edited
 * through a dialog that changes only its delay. Edits to X and Y in the row are written into the
 * point's layout params and pushed to the overlay window at once, while the arrow buttons swap the
 * point with a neighbour in AutoClickService's shared point list and rebuild the table. The edit
 * dialog is inflated, wrapped in PointHolderDialogEdit, filled from the point, then shown as an
 * overlay. Saving copies the delay back and refreshes the canvas and timer. Parcel restoration
 * goes through PointBuilder.
 */
package com.mitetro.autoclickerreplay.point

import android.accessibilityservice.GestureDescription
import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat

import com.mitetro.autoclickerreplay.App
import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.activity.TablePointsActivity
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.mitetro.autoclickerreplay.ktExt.logd
import com.mitetro.autoclickerreplay.point.view.AbstractViewHolderDialog
import com.mitetro.autoclickerreplay.service.AutoClickService
import com.google.gson.JsonObject

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_setting_home_point.view.editDelay

class RecentPoint : Point {
    constructor(builder: PointBuilder) : super(builder)

    /**
     * Runs after whichever super constructor was called, so the duration is 0 whether the point
     * came from a builder, a parcel or JSON.
     */
    init {
        super.duration = 0
    }

    /**
     * Loaded once per instance from the application context; the !! throws if the drawable cannot
     * be resolved.
     */
    override val drawableViewDefault: Drawable = ContextCompat.getDrawable(App.appComponent.appContext, R.drawable.draw_recent_point)!!


    constructor(parcel: Parcel) : super(parcel)

    constructor(json: JsonObject) : super(json)


    /**
     * Fills and wires every cell before the row is attached; the two image steps run last because
     * they only restyle arrows that btnDown and btnUp have already wired.
     */
    override fun createTableView(tableLayout: TableLayout, inflater: LayoutInflater) {
        val tr = inflater.inflate(R.layout.table_row_for_table_setting_points_home, null) as TableRow
        imageTypePoint(tr)
        edX(tr)
        edY(tr)
        edDelay(tr)
        btnDown(tr, tableLayout, inflater)
        btnUp(tr, tableLayout, inflater)
        imageBtnDown(tr)
        imageBtnUp(tr)
        tableLayout.addView(tr)
    }

    fun imageTypePoint(tr: TableRow) {
        val typePoint = tr.findViewById<View>(R.id.linearLayoutTypePoint)
        val imageType = typePoint.findViewById<ImageView>(R.id.imageType)
        imageType.setBackgroundResource(R.drawable.ic_recent_point)
    }

    fun edX(tr: TableRow) {
        val edXPoint = tr.findViewById<EditText>(R.id.xPoint)
        edXPoint.setText(x.toString())
        // Fires on both focus gain and focus loss, each time flipping visible against the overlay
        // view's current visibility; an emptied field is refilled from params.x with the cursor
        // placed at the end.
        edXPoint.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            visible = if (view.visibility == View.GONE) View.VISIBLE else View.GONE
            if (edXPoint.text.toString() == "") {
                edXPoint.setText(params.x.toString())
                edXPoint.setSelection(edXPoint.text.length)
            }
        }
        edXPoint.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                if (edXPoint.text.toString() != "") {
                    // Clamps to the display width: with a width of 1080, typing 2000 rewrites the
                    // text to 1080, and that setText re-enters this watcher, which then takes the
                    // else branch before the overlay is moved by updateViewLayout.
                    val display = (UtilsApp.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    if (edXPoint.text.toString().toInt() > display.width) {
                        edXPoint.setText(display.width.toString())
                        params.x = edXPoint.text.toString().toInt()
                    } else {
                        params.x = edXPoint.text.toString().toInt()
                    }
                    AutoClickService.getWM().updateViewLayout(view, params)
                }
            }
        })
    }

    fun edY(tr: TableRow) {
        val edYPoint = tr.findViewById<EditText>(R.id.yPoint)
        edYPoint.setText(y.toString())
        // Same focus handling as the X field, but an emptied field is refilled from y rather than
        // from params.y.
        edYPoint.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            visible = if (view.visibility == View.GONE) View.VISIBLE else View.GONE
            if (edYPoint.text.toString() == "") {
                edYPoint.setText(y.toString())
                edYPoint.setSelection(edYPoint.text.length)
            }
        }
        edYPoint.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                if (edYPoint.text.toString() != "") {
                    // Clamps against the display height the same way the X field clamps against
                    // width, then moves the overlay window to the new params.
                    val display = (UtilsApp.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    if (edYPoint.text.toString().toInt() > display.height) {
                        edYPoint.setText(display.height.toString())
                        params.y = edYPoint.text.toString().toInt()
                    } else {
                        params.y = edYPoint.text.toString().toInt()
                    }
                    AutoClickService.getWM().updateViewLayout(view, params)
                }
            }
        })
    }

    fun edDelay(tr: TableRow) {
        val edDelayPoint = tr.findViewById<EditText>(R.id.delayPoint)
        edDelayPoint.setText(delay.toString())
        // Toggles visibility like the coordinate fields; an emptied field is refilled with the
        // stored delay.
        edDelayPoint.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            visible = if (view.visibility == View.GONE) View.VISIBLE else View.GONE
            if (edDelayPoint.text.toString() == "") {
                edDelayPoint.setText(delay.toString())
            }
        }
        edDelayPoint.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                // The else pairs with the inner if, so empty text leaves delay unchanged; 100000
                // or more is replaced by the numb99999 string resource, and that rewrite re-enters
                // the watcher.
                if (edDelayPoint.text.toString() != "")
                    if (edDelayPoint.text.toString().toInt() >= 100000) {
                        edDelayPoint.setText(UtilsApp.context.resources.getString(R.string.numb99999))
                        edDelayPoint.setSelection(edDelayPoint.text.length)
                        delay = edDelayPoint.text.toString().toLong()
                    } else {
                        delay = edDelayPoint.text.toString().toLong()
                    }
            }
        })
    }

    /**
     * text holds the point's 1-based position as a string, and the lexicographic compareTo only
     * requires it to sort after "0".
     */
    fun btnDown(tr: TableRow, tableLayout: TableLayout, inflater: LayoutInflater) {
        val btnTableDown = tr.findViewById<Button>(R.id.butttonDownPoint)
        btnTableDown.setOnClickListener {
            // The size check stops the last row from moving down. Example with text "2" and five
            // points: entries at indices 1 and 2 swap, index 1 is labelled "2" and index 2 "3",
            // then the whole table is rebuilt.
            if (text.compareTo("0") > 0 && text.toInt() < AutoClickService.getListPoint().size) {
                val p = AutoClickService.getListPoint()[text.toInt() - 1]
                val id = text.toInt()
                AutoClickService.getListPoint()[id - 1] = AutoClickService.getListPoint()[text.toInt()]
                AutoClickService.getListPoint()[text.toInt()] = p
                AutoClickService.getListPoint()[text.toInt() - 1].text = (id).toString()
                AutoClickService.getListPoint()[text.toInt()].text = (text.toInt() + 1).toString()
                TablePointsActivity.updateTable(tableLayout, inflater)
            }
        }
    }

    /**
     * Moves the entry one place up in the shared list; the list is logged before each attempt.
     */
    fun btnUp(tr: TableRow, tableLayout: TableLayout, inflater: LayoutInflater) {
        val btnTableUp = tr.findViewById<Button>(R.id.butttonUpPoint)
        btnTableUp.setOnClickListener {
            AutoClickService.getListPoint().logd()
            // Requires text to sort after "1", which keeps the first row in place. Example with
            // text "3": indices 2 and 1 swap, index 2 is labelled "3" and index 1 "2".
            if (text.compareTo("1") > 0 && text.toInt() <= AutoClickService.getListPoint().size) {
                val p = AutoClickService.getListPoint()[text.toInt() - 1]
                val id = text.toInt()
                AutoClickService.getListPoint()[id - 1] = AutoClickService.getListPoint()[id - 2]
                AutoClickService.getListPoint()[id - 2] = p
                AutoClickService.getListPoint()[id - 1].text = text.toInt().toString()
                AutoClickService.getListPoint()[id - 2].text = (text.toInt() - 1).toString()
                TablePointsActivity.updateTable(tableLayout, inflater)
            }
        }
    }

    /**
     * Only changes the image for the last row; the click listener stays attached, and its size
     * check blocks the swap.
     */
    fun imageBtnDown(tr: TableRow) {
        val btnLinearDown = tr.findViewById<View>(R.id.linerLayoutDownPoint)
        val btnTableDown = btnLinearDown.findViewById<Button>(R.id.butttonDownPoint)
        if (text.toInt() == AutoClickService.getListPoint().size) {
            btnTableDown.setBackgroundResource(R.drawable.ic_arrow_down_disable)
        }
    }

    /**
     * Marks the first row's up arrow as disabled by image only, matching the guard in btnUp.
     */
    fun imageBtnUp(tr: TableRow) {
        val btnLinearUp = tr.findViewById<View>(R.id.linerLayoutUpPoint)
        val btnTableUp = btnLinearUp.findViewById<Button>(R.id.butttonUpPoint)
        if (text == "1") {
            btnTableUp.setBackgroundResource(R.drawable.ic_arrow_up_disable)
        }
    }

    override val command: GestureDescription
        get() = throw NotImplementedError("An operation is not implemented: Not yet implemented")

    override fun createHolderDialog(viewContent: View): AbstractViewHolderDialog {
        return PointHolderDialogEdit(viewContent, this)
    }

    /**
     * Inflates through a themed wrapper of the activity context so the dialog layout picks up the
     * AppDialogGradient style.
     */
    override fun createViewDialog(): View {
        return LayoutInflater.from(ContextThemeWrapper(App.activityComponent.activityContext, R.style.AppDialogGradient)).inflate(R.layout.dialog_setting_home_point, null, false)
    }

    override fun showEditDialog() {
        //creating view and  setting customView

        val content = createViewDialog()
        val holderDialogEdit = createHolderDialog(content)

        // Fills editDelay before the dialog exists; its watchers fire here while saveButton is
        // still null, so nothing is disabled yet.
        holderDialogEdit.updateViewDialogParam()

        //creating title dialog
        val customView = UtilsApp.getDialogTitle(view.context, view.context.getString(R.string.setting_point))

        //creating dialog
        val dialogEdit: AlertDialog = AlertDialog.Builder(view.context, R.style.AppDialog)
                .setCustomTitle(customView)
                .setView(content)
                .setPositiveButton(R.string.save) { _, _ ->
                    holderDialogEdit.saveEditDialog()
                    // After saving, redraws the overlay canvas and recomputes the timer label,
                    // since the delay affects the total time shown.
                    AutoClickService.getCanvas()?.invalidate()
                    AutoClickService.getTvTimer().text = AutoClickService.getTime()
                }
                .create()

        //setting dialog parametrs and showing it
        holderDialogEdit.dialog = dialogEdit
        // Sets the overlay window type so the dialog can appear over other apps.
        dialogEdit.window?.setType(UtilsApp.windowsTypeApplicationOverlay)
        dialogEdit.show()

        //disabled save button if needed
        holderDialogEdit.saveButton = dialogEdit.getButton(AlertDialog.BUTTON_POSITIVE)
    }

    /**
     * Holds the delay editor for one point; duplicate and delete are sent to AutoClickService as
     * named actions carrying the point, and each closes the dialog.
     */
    class PointHolderDialogEdit(override val containerView: View, private val point: Point) : AbstractViewHolderDialog(), LayoutContainer {
        init {
            val btnDuplicate = containerView.findViewById<Button>(R.id.btn_duplicate)
            btnDuplicate.setOnClickListener {
                AutoClickService.requestAction(point.appContext, "ACTION_DUPLICATE_POINT", "point", point)
                dialog?.cancel()
            }
            val btnDelete = containerView.findViewById<Button>(R.id.btn_delete)
            btnDelete.setOnClickListener {
                AutoClickService.requestAction(point.appContext, "ACTION_DELETE_POINT", "point", point)
                dialog?.cancel()
            }

            // Registered first, so the save-button check sees the raw text before the clamping
            // watcher below rewrites it; each rewrite runs both watchers again.
            containerView.editDelay.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    requireSettingEdit()
                }
            })
            // Keeps the delay in range: a negative value becomes "0" and 100000 or more becomes
            // the numb99999 resource, with the cursor moved to the end after every change.
            containerView.editDelay.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(editable: Editable) {
                    if (containerView.editDelay.text.toString() != "") {
                        if (containerView.editDelay.text.toString().toInt() < 0) {
                            containerView.editDelay.setText(0.toString())
                        } else if (containerView.editDelay.text.toString().toInt() >= 100000) {
                            containerView.editDelay.setText(UtilsApp.context.resources.getString(R.string.numb99999))
                        }
                    }
                    containerView.editDelay.setSelection(containerView.editDelay.text.length)
                }
            })
        }

        override fun updateViewDialogParam() {
            containerView.editDelay.setText(point.delay.toString())
        }


        override fun saveEditDialog() {
            // An empty field is saved as a delay of 0 instead of failing to parse.
            val delay: Long = if (containerView.editDelay.text.toString() != "") {
                containerView.editDelay.text.toString().toLong()
            } else {
                0
            }
            point.delay = delay
        }

        override fun requireSettingEdit() {
            saveButton?.isEnabled = isRequire()
        }

        override fun isRequire(): Boolean {
            // Save is allowed only when the field is non-empty and parses to a value of zero or
            // more.
            return containerView.editDelay.text.isNotEmpty() && containerView.editDelay.text.toString().toInt() >= 0
        }
    }

    /**
     * The companion object is the Parcelable creator; it rebuilds a point of this class from the
     * parcel through PointBuilder.
     */
    companion object CREATOR : Parcelable.Creator<Point> {
        override fun createFromParcel(parcel: Parcel): Point {
            return PointBuilder.invoke().buildFrom(RecentPoint::class.java, parcel)
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }

}
