/*
 * Handles the load button on the settings screen. It starts the auto-click service and lists the
 * JSON scripts saved in the app's files directory. When any exist, it hides the service's views
 * and shows the scripts in a dialog whose adapter gets delete and download callbacks. The
 * isOpenLoadDialog flag stops a second click from opening another dialog; it is set before any
 * work, and this method resets it only when no scripts exist. The dialog's click and cancel
 * listeners are handed this object.
 */
package com.mitetro.autoclickerreplay.activity

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.service.AutoClickService

/**
 * Opens the saved-script picker; its flag keeps a second click from opening another one.
 */
internal class SettingLoadClickListener(val activity: SettingActivity) : View.OnClickListener {
    var isOpenLoadDialog = false

    override fun onClick(view: View) {
        if (!isOpenLoadDialog) {
            isOpenLoadDialog = true
            AutoClickService.start(activity)
            // The !! throws if listFiles returns null, which it does when filesDir cannot be
            // listed as a directory.
            val files =
                ArrayList(listOf(*activity.filesDir.listFiles(JsonFileFilter)!!))
            if (files.isNotEmpty()) {
                AutoClickService.requestAction(
                    activity,
                    "ACTION_HIDE_VIEWS"
                )
                val inflater = LayoutInflater.from(activity)
                val adapter =
                    SettingActivity.ScriptSavedAdapterFiles(
                        files,
                        inflater
                    )
                val dialog =
                    AlertDialog.Builder(activity, R.style.AppDialog)
                        .setTitle(activity.resources.getString(R.string.load_script))
                        .setAdapter(adapter, LoadDialogClickListener(this))
                        .setOnCancelListener(
                            LoadDialogCancelListener(this)
                        )
                        .create()
                // The callbacks are attached after create() because they need the dialog instance.
                // DeleteCallback also gets the same list the adapter displays.
                adapter.setCallbackDelete(DeleteCallback(files, dialog))
                adapter.setCallbackDownload(DownloadCallback(dialog))
                dialog.show()
            } else {
                Toast.makeText(activity, R.string.toast_havent_saved_script, Toast.LENGTH_LONG)
                    .show()
                // Resetting here lets a later click try again once a script has been saved.
                isOpenLoadDialog = false
            }
        }
    }
}
