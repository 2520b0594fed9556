package com.mitetro.autoclickerreplay.activity

import android.app.AlertDialog

/**
 * Loads a row's script as a click on the row does, which also closes the dialog.
 */
internal class DownloadCallback(private val dialog: AlertDialog) {
    fun onDownload(position: Int) {
        dialog.listView.performItemClick(null, position, position.toLong())
    }
}
