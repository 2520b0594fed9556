/*
 * Handles the profile button on the settings screen by checking UtilsApp.idUser. A nonzero id
 * opens ProfileActivity with FLAG_ACTIVITY_NEW_TASK. Otherwise it shows a dialog offering to log
 * in, whose positive button gets a SettingLoginClickListener holding this listener so it can reach
 * the activity.
 */
package com.mitetro.autoclickerreplay.activity

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.ktExt.UtilsApp

/**
 * Opens the profile when signed in, otherwise offers to log in.
 */
internal class SettingProfileClickListener(val activity: SettingActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Only zero counts as signed out; any other value, negative ones included, opens the
        // profile.
        if (UtilsApp.idUser != 0) {
            val intent = Intent(activity, ProfileActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            activity.startActivity(intent)
        } else {
            AlertDialog.Builder(activity, R.style.AppDialog)
                .setMessage(R.string.not_signed)
                .setNegativeButton(R.string.cancel, SettingNotSignedCancelListener)
                .setPositiveButton(R.string.log_into_account, SettingLoginClickListener(this))
                .show()
        }
    }
}
