/*
 * Robolectric tests of the settings screen: saving the auto-click service's points as named JSON
 * files, listing and loading them through a dialog, deleting them from its rows, and the profile,
 * shared-scripts and banner hooks. Each test starts from setUp, which launches the main activity,
 * starts AutoClickService and only then builds SettingActivity, so the service and its point list
 * exist before any helper touches them. The private helpers chain a button click to the newest
 * AlertDialog that ShadowAlertDialog reports.
 */
package com.mitetro.autoclickerreplay

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mitetro.autoclickerreplay.activity.AllScriptsActivity
import com.mitetro.autoclickerreplay.activity.LoginActivity
import com.mitetro.autoclickerreplay.activity.ProfileActivity
import com.mitetro.autoclickerreplay.activity.SettingActivity
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.mitetro.autoclickerreplay.service.AutoClickService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var setting: SettingActivity

    @Before
    fun setUp() {
        Host.launchMain()
        // The service is started and its intents delivered before SettingActivity is built,
        // because every helper reaches into AutoClickService.service and its point list.
        AutoClickService.start(Host.app)
        Host.deliverServiceIntents()
        setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        Host.idle()
    }

    @After
    fun tearDown() {
        Host.stopService()
        // Resets the signed-in id so the profile test's value of 7 does not carry into the next
        // test.
        UtilsApp.idUser = 0
    }

    private fun click(id: Int) {
        setting.findViewById<TextView>(id).performClick()
        Host.idle()
    }

    /**
     * Clears the list, then for each argument adds a point through addPoint and overwrites the x
     * of the newest one; placePoints(11, 22) gives two points with x 11 and 22, other fields as
     * addPoint set them.
     */
    private fun placePoints(vararg xs: Int) {
        AutoClickService.getListPoint().clear()
        xs.forEach { AutoClickService.service.addPoint(); AutoClickService.getListPoint().last().x = it }
    }

    /**
     * Presses save, types the name into the dialog's EditText and confirms; the file then appears
     * as "<name>.json" in filesDir.
     */
    private fun save(name: String) {
        click(R.id.btnSaveScript)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(name)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
    }

    /**
     * Service intents are delivered after the click because opening the list hides the service's
     * control group, which the load test checks.
     */
    private fun openLoadDialog(): AlertDialog {
        click(R.id.btnLoadScript)
        Host.deliverServiceIntents()
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Builds every row view from the adapter, 0 until count; callers sort or key rows by name
     * instead of relying on their order.
     */
    private fun rows(dialog: AlertDialog) = (0 until dialog.listView.adapter.count).map {
        dialog.listView.adapter.getView(it, null, dialog.listView)
    }

    @Test
    fun saveWritesTheServicePointsAsANamedScript() {
        placePoints(11, 22)
        save("two")
        placePoints(33)
        save("one")
        // Both files are checked, so the second save must not overwrite the first.
        assertTrue(File(setting.filesDir, "two.json").readText().contains("\"x\":22"))
        assertTrue(File(setting.filesDir, "one.json").readText().contains("\"x\":33"))
    }

    @Test
    fun loadListsTheSavedScriptsAndReplacesThePointsWithTheChosenOne() {
        placePoints(11, 22)
        save("two")
        placePoints(33)
        save("one")
        // Neither of these files may appear as a script: the list must hold exactly "one" and
        // "two".
        File(setting.filesDir, "PersistedInstallation.abc.json").writeText("[]")
        File(setting.filesDir, "notes.txt").writeText("x")
        val dialog = openLoadDialog()
        assertEquals(View.GONE, AutoClickService.service.group_control.visibility)
        val names = rows(dialog).map { it.findViewById<TextView>(R.id.tvFileName).text.toString() }
        assertEquals(listOf("one", "two"), names.sorted())
        // The index is looked up by name since the row order is not fixed.
        shadowOf(dialog).clickOnItem(names.indexOf("two"))
        Host.deliverServiceIntents()
        assertEquals(listOf(11, 22), AutoClickService.getListPoint().map { it.x })
        // Loaded points carry their position numbers as text.
        assertEquals(listOf("1", "2"), AutoClickService.getListPoint().map { it.text })
        assertEquals(View.VISIBLE, AutoClickService.service.group_control.visibility)
        // Each press builds a new dialog rather than reusing the closed one.
        assertTrue(openLoadDialog() !== dialog)
    }

    @Test
    fun rowButtonsDeleteAFileOrDownloadItsScript() {
        placePoints(5)
        save("a")
        placePoints(6, 7)
        save("b")
        var dialog = openLoadDialog()
        val byName = rows(dialog).associateBy { it.findViewById<TextView>(R.id.tvFileName).text.toString() }
        byName.getValue("a").findViewById<View>(R.id.btnDeleteFile).performClick()
        assertFalse(File(setting.filesDir, "a.json").exists())
        assertEquals(1, dialog.listView.adapter.count)
        rows(dialog)[0].findViewById<View>(R.id.btnDownloadFile).performClick()
        Host.idle()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(6, 7), AutoClickService.getListPoint().map { it.x })

        dialog = openLoadDialog()
        rows(dialog)[0].findViewById<View>(R.id.btnDeleteFile).performClick()
        Host.idle()
        assertFalse(dialog.isShowing)
        click(R.id.btnLoadScript)
        assertEquals(setting.getString(R.string.toast_havent_saved_script), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun profileButtonOpensTheProfileWhenSignedInElseOffersLogin() {
        click(R.id.btnProfile)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(setting.getString(R.string.not_signed), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
        // Any non-zero idUser counts as signed in here.
        UtilsApp.idUser = 7
        click(R.id.btnProfile)
        assertEquals(ProfileActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
    }

    @Test
    fun bannerEventsReachAnalytics() {
        // Reads the messages logged under the "FirebaseAnalytics" tag; the banner events come from
        // setting up SettingActivity, so only their prefixes and labels are checked.
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertTrue(events.any { it.startsWith("ad_load") && it.contains("SETTING AD BANNER") })
        assertTrue(events.any { it.startsWith("ad_impression") && it.contains("BANNER") })
    }

    @Test
    fun sharedScriptsButtonOpensTheSharedList() {
        click(R.id.btnAllScripts)
        assertEquals(AllScriptsActivity::class.java.name, shadowOf(setting).nextStartedActivity.component!!.className)
    }
}
