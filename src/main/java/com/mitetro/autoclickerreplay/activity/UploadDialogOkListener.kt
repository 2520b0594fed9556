/*
 * Uploads the file picked in the upload dialog together with its typed description, then refreshes
 * the user's script list and asks the service to show its views again. The refresh runs once right
 * away and once more one second later through a Handler.
 */
package com.mitetro.autoclickerreplay.activity

import android.content.DialogInterface
import android.os.Handler
import android.view.View
import android.widget.EditText
import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.mitetro.autoclickerreplay.service.AutoClickService
import java.io.File

class UploadDialogOkListener(
    private val listener: UploadButtonClickListener,
    private val dir: List<File>,
    private val viewContent: View
) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        val itemPosition = listener.activity.spinner?.selectedItemId?.toInt()
        // The spinner's selected id, cast to Int, is passed with the dialog's file list to
        // getItem.
        val item = listener.activity.getItem(itemPosition!!, dir)
        val edtDescription = viewContent.findViewById<EditText>(R.id.eDDescription)
        UtilsApp.uploadJsonFileToServer(item, edtDescription.text.toString())
        listener.activity.updateScriptUser(listener.inflater)
        AutoClickService.requestAction(listener.activity, "ACTION_SHOW_VIEWS")

        Handler().postDelayed({
            listener.activity.updateScriptUser(
                listener.inflater
            )
        }, 1000)
    }
}
