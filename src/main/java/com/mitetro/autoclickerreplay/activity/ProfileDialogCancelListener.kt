/*
 * Dialog cancel handler for ProfileActivity that shows the AutoClickService views again, by a
 * direct call and by requesting ACTION_SHOW_VIEWS.
 */
package com.mitetro.autoclickerreplay.activity

import android.content.DialogInterface

import com.mitetro.autoclickerreplay.service.AutoClickService

internal class ProfileDialogCancelListener(private val activity: ProfileActivity): DialogInterface.OnCancelListener {

   override fun onCancel(dialog: DialogInterface) {
      AutoClickService.showViews()
      AutoClickService.requestAction(activity, "ACTION_SHOW_VIEWS")
   }
}
