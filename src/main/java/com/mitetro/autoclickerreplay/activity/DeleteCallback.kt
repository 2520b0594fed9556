package com.mitetro.autoclickerreplay.activity

import android.app.AlertDialog
import java.io.File

/**
 * Deletes a row's script file and its row; the dialog closes when none is left.
 */
internal class DeleteCallback(private val files: MutableList<File>, private val dialog: AlertDialog) {
    fun onDelete(adapter: SettingActivity.ScriptSavedAdapterFiles, position: Int) {
        files.removeAt(position).delete()
        adapter.notifyDataSetChanged()
        if (files.isEmpty()) dialog.cancel()
    }
}
