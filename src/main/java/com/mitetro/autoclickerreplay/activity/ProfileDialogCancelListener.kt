package com.mitetro.autoclickerreplay.activity

import android.content.DialogInterface

import com.mitetro.autoclickerreplay.service.AutoClickService

internal class ProfileDialogCancelListener(activity: ProfileActivity): DialogInterface.OnCancelListener {
   private val activity: ProfileActivity

   /**
    * Shows the views directly and also sends the same request as an action to the service.
    */
   override fun onCancel(dialog: DialogInterface) {
      AutoClickService.showViews()
      AutoClickService.requestAction(activity, "ACTION_SHOW_VIEWS")
   }

   init {
      this.activity = activity
   }
}
