package com.mitetro.autoclickerreplay.point.view

import android.app.AlertDialog
import android.widget.Button

/**
 * Holds a point's edit dialog: its views, the dialog and its save button.
 */
abstract class AbstractViewHolderDialog {
    var dialog: AlertDialog? = null
    var saveButton: Button? = null

    abstract fun updateViewDialogParam()

    abstract fun saveEditDialog()

    abstract fun requireSettingEdit()

    abstract fun isRequire(): Boolean
}
