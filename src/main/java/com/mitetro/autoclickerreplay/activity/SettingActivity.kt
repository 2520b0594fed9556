/*
 * Wires the screen's four buttons and, only while ads are shown, a bottom banner whose callbacks
 * get a bundle naming the ad format and unit. Saving turns each of the service's points into its
 * toJson object and writes them as one JSON array under filesDir. The load and profile buttons go
 * to listener classes. The saved-script rows come from the adapter below, whose delete and
 * download buttons call back into DeleteCallback and DownloadCallback.
 */
package com.mitetro.autoclickerreplay.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.appodeal.ads.Appodeal
import com.mitetro.autoclickerreplay.App
import com.mitetro.autoclickerreplay.R
import com.mitetro.autoclickerreplay.service.AutoClickService
import com.google.gson.JsonArray

import java.io.File

/**
 * Saves and loads scripts, and leads to the profile and the shared scripts.
 */
class SettingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        findViewById<Button>(R.id.btnSaveScript).setOnClickListener { showSaveDialog() }
        findViewById<Button>(R.id.btnLoadScript).setOnClickListener(SettingLoadClickListener(this))
        findViewById<Button>(R.id.btnProfile).setOnClickListener(SettingProfileClickListener(this))
        findViewById<Button>(R.id.btnAllScripts).setOnClickListener {
            startActivity(Intent(this, AllScriptsActivity::class.java))
        }
        // App.isShowAd asks the billing client, so the banner callbacks are set and the banner
        // shown only while no in-app purchase is recorded.
        if (App.isShowAd()) {
            val bundleAd = Bundle().apply {
                putString("ad_format", "BANNER")
                putString("ad_unit_name", "SETTING AD BANNER")
            }
            Appodeal.setBannerCallbacks(SettingBannerCallbacks(bundleAd))
            Appodeal.show(this, Appodeal.BANNER_BOTTOM)
        }
    }

    /**
     * Writes the service's points to <name>.json in filesDir.
     */
    private fun showSaveDialog() {
        val edName = EditText(this).apply { setHint(R.string.script_name) }
        AlertDialog.Builder(this, R.style.AppDialog)
            .setTitle(R.string.save_script)
            .setView(edName)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.save) { _, _ ->
                val points = JsonArray()
                // getListPoint is null when the service is not running; the ?. call then skips the
                // loop and the file holds an empty array.
                AutoClickService.getListPoint()?.forEach { points.add(it.toJson()) }
                // writeText replaces any file of the same name, so saving under an existing name
                // overwrites that script. The name is used exactly as typed.
                File(filesDir, "${edName.text}.json").writeText(App.appComponent.gson.toJson(points))
            }
            .show()
    }

    /**
     * A row per saved script: its name, a download (load) button and a delete button.
     */
    internal class ScriptSavedAdapterFiles(val files: MutableList<File>, private val inflater: LayoutInflater) : BaseAdapter() {
        /**
         * Both callbacks start null, and a row's buttons do nothing until the dialog's owner sets
         * them.
         */
        private var callbackDelete: DeleteCallback? = null
        private var callbackDownload: DownloadCallback? = null

        fun setCallbackDelete(callback: DeleteCallback) {
            callbackDelete = callback
        }

        fun setCallbackDownload(callback: DownloadCallback) {
            callbackDownload = callback
        }

        override fun getCount() = files.size

        override fun getItem(position: Int) = files[position]

        /**
         * Ids are just positions, so they shift down when a file above is deleted.
         */
        override fun getItemId(position: Int) = position.toLong()

        /**
         * Rows are recycled through convertView, so the name and both listeners are set again on
         * every call. Each listener captures this call's position, which keeps a reused row from
         * acting on the file it showed before.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val row = convertView ?: inflater.inflate(R.layout.inflater_script_file, parent, false)
            row.findViewById<TextView>(R.id.tvFileName).text = files[position].nameWithoutExtension
            row.findViewById<View>(R.id.btnDeleteFile).setOnClickListener { callbackDelete?.onDelete(this, position) }
            row.findViewById<View>(R.id.btnDownloadFile).setOnClickListener { callbackDownload?.onDownload(position) }
            return row
        }
    }
}
