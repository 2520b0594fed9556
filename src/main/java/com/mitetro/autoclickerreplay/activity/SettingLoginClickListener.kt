/*
 * Handles the positive button of the not-signed-in dialog by starting LoginActivity from the
 * profile listener's activity with FLAG_ACTIVITY_NEW_TASK.
 */
package com.mitetro.autoclickerreplay.activity

import android.content.DialogInterface
import android.content.Intent

internal class SettingLoginClickListener(private val listener: SettingProfileClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val intent = Intent(listener.activity, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        listener.activity.startActivity(intent)
    }
}
