/*
 * Sets AutoClickService.checkPermPopUP to true and logs it in every lifecycle callback it
 * overrides, without setting any layout. On each resume it also starts MainActivity in a new task.
 */
package com.mitetro.autoclickerreplay.activity

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.mitetro.autoclickerreplay.ktExt.logd
import com.mitetro.autoclickerreplay.service.AutoClickService

class CheckPermPopUp: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AutoClickService.checkPermPopUP = true
        logd(AutoClickService.checkPermPopUP, "checkActivityCreate")
    }
    override fun onResume() {
        super.onResume()

        // This runs on every resume, so returning to this activity launches MainActivity again.
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        AutoClickService.checkPermPopUP = true
        logd(AutoClickService.checkPermPopUP, "checkActivity")
    }

    override fun onPause() {
        super.onPause()
        AutoClickService.checkPermPopUP = true
        logd(AutoClickService.checkPermPopUP, "checkActivity")
    }

    override fun onStart() {
        super.onStart()
        AutoClickService.checkPermPopUP = true
        logd(AutoClickService.checkPermPopUP, "checkActivity")
    }

    override fun onDestroy() {
        super.onDestroy()
        AutoClickService.checkPermPopUP = true
        logd(AutoClickService.checkPermPopUP, "checkActivity")
    }
}
