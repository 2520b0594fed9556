/*
 * Reads the chosen row's File from the dialog's own adapter. When the service is running, it first
 * detaches every old marker while the list still holds them, then clears the list, attaches the
 * loaded points with drag and tap handling, and recomputes the timer. Either way it then clears
 * the open flag and asks the service to show its views.
 */
package com.mitetro.autoclickerreplay.activity

import android.app.AlertDialog
import android.content.DialogInterface
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.mitetro.autoclickerreplay.service.AutoClickService
import java.io.File

/**
 * A row of the load dialog: replaces the service's points with that script's.
 */
internal class LoadDialogClickListener(private val listener: SettingLoadClickListener) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        val file = (di as AlertDialog).listView.adapter.getItem(i) as File
        if (AutoClickService.isAlive()) {
            AutoClickService.getListPoint().forEach {
                it.detachToWindow(AutoClickService.getWM(), AutoClickService.getCanvas())
            }
            AutoClickService.getListPoint().clear()
            // Because the list was just cleared, the loaded points are numbered 1, 2, 3 and so on,
            // whatever text the file stored.
            UtilsApp.loadMacroFromJsonUploadFile(AutoClickService.getListPoint(), file.readText())
            AutoClickService.getListPoint().forEach {
                it.attachToWindow(AutoClickService.getWM(), AutoClickService.getCanvas())
                AutoClickService.service.updateTouchListenerPoint(it)
            }
            AutoClickService.getTvTimer().text = AutoClickService.getTime()
        }
        listener.isOpenLoadDialog = false
        AutoClickService.requestAction(listener.activity, "ACTION_SHOW_VIEWS")
    }
}
