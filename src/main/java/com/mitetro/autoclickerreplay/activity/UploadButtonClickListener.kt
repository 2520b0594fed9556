/*
 * Handles the upload button by starting the auto-click service and collecting the saved json files
 * from the app's files directory. If any exist, it shows a dialog to pick one, otherwise a toast.
 * The same file list feeds both the dialog view and the positive-button listener, so the selection
 * is resolved against the list the dialog shows.
 */
package com.mitetro.autoclickerreplay.activity

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.service.AutoClickService

/**
 * Opens a dialog to pick one of the saved json files and upload it to the server.
 */
class UploadButtonClickListener(
    val activity: ProfileActivity
    , val inflater: LayoutInflater) : View.OnClickListener {
    override fun onClick(v: View?) {
        AutoClickService.start(activity)

        val dir = activity.filesDir.listFiles(JsonFileFilter).toMutableList()
        if (dir.isNotEmpty()) {
            val viewContent = activity.createViewDialogUploadFile(dir)
            // The service's views are hidden while the dialog is open, and the OK listener asks
            // for ACTION_SHOW_VIEWS afterwards.
            AutoClickService.requestAction(activity, "ACTION_HIDE_VIEWS")
            val dialog = AlertDialog.Builder(activity, R.style.AppDialog)
                .setTitle(activity.resources.getString(R.string.load_script))
                .setView(viewContent)
                .setOnCancelListener(ProfileDialogCancelListener(activity))
                .setPositiveButton(R.string.upload, UploadDialogOkListener(this, dir, viewContent))
                .create()
            dialog.show()
        } else {
            Toast.makeText(activity, R.string.toast_havent_saved_script, Toast.LENGTH_LONG).show()
        }
    }
}
