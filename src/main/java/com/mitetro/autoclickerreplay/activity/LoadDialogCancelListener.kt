/*
 * On a cancel with no row chosen, clears the listener's open flag and asks the service to show its
 * views, the same two steps taken after a load.
 */
package com.mitetro.autoclickerreplay.activity

import android.content.DialogInterface
import com.mitetro.autoclickerreplay.service.AutoClickService

internal class LoadDialogCancelListener(private val listener: SettingLoadClickListener) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        listener.isOpenLoadDialog = false
        AutoClickService.requestAction(listener.activity, "ACTION_SHOW_VIEWS")
    }
}
