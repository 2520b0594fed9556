package com.mitetro.autoclickerreplay

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mitetro.autoclickerreplay.activity.MainActivity
import com.mitetro.autoclickerreplay.service.AutoClickService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import scriptserver.ScriptsStubServer

/**
 * Plays the host's part for the tests: starts the scripts stub server, launches the app from the
 * manifest's launcher intent and delivers the intents the app sends to its service.
 */
object Host {
    val server: ScriptsStubServer by lazy {
        ScriptsStubServer.start(0).also { System.setProperty("scripts.server.url", it.baseUrl()) }
    }
    private var serviceController: ServiceController<AutoClickService>? = null

    val app: Application get() = RuntimeEnvironment.getApplication()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun launchMain(): ActivityController<MainActivity> {
        server
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, launch).setup().also { idle() }
    }

    /** Delivers every intent sent to the service, creating it for the first one as the system does. */
    fun deliverServiceIntents(): AutoClickService? {
        while (true) {
            val sent: Intent = shadowOf(app).nextStartedService ?: break
            // The system hands the service a parcelled copy of what the app sent.
            val parcel = Parcel.obtain().apply { sent.writeToParcel(this, 0); setDataPosition(0) }
            val intent = Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
            if (intent.component?.className != AutoClickService::class.java.name) continue
            if (!AutoClickService.isAlive()) serviceController = Robolectric.buildService(AutoClickService::class.java, intent).create()
            serviceController!!.withIntent(intent).startCommand(0, 0)
        }
        idle()
        return AutoClickService.service
    }

    fun stopService() {
        if (AutoClickService.isAlive()) serviceController?.destroy()
        serviceController = null
    }

    /** Every shown view below root: class, id name and text. */
    fun describe(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        val id = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        out += listOfNotNull(view.javaClass.simpleName, id, (view as? TextView)?.text?.toString()).joinToString(" | ")
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), out)
        return out
    }
}
