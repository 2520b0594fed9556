/*
 * Does nothing on cancel; the AlertDialog's own dismissal on a button press closes it.
 */
package com.mitetro.autoclickerreplay.activity

import android.content.DialogInterface

internal object SettingNotSignedCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {}
}
