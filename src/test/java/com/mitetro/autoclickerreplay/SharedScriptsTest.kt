/*
 * Robolectric tests of shared scripts against the stub server held in Host.server: uploading from
 * the profile, editing, loading and deleting one's own scripts, paging, sorting and searching the
 * public list, and comments with star ratings. Scripts are written straight into filesDir as
 * one-point JSON files and sent with UtilsApp.uploadJsonFileToServer. Loading into
 * AutoClickService is checked through points(), which maps the service's points to (x, y) pairs.
 * After each test, reset clears the signed-in user and stops the service.
 */
package com.mitetro.autoclickerreplay

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.SearchView
import android.widget.Spinner
import android.widget.TextView
import com.mitetro.autoclickerreplay.activity.AllScriptsActivity
import com.mitetro.autoclickerreplay.activity.LoginActivity
import com.mitetro.autoclickerreplay.activity.ProfileActivity
import com.mitetro.autoclickerreplay.activity.ScriptCommentsActivity
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import com.mitetro.autoclickerreplay.service.AutoClickService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SharedScriptsTest {
    @Before fun server() { Host.server }
    @After fun reset() { UtilsApp.idUser = 0; UtilsApp.userName = ""; Host.stopService() }

    /**
     * Writes one point at (x, 20) with delay 300 and text "1"; upload then sends it with the
     * description "d-<name>", which the comments header shows.
     */
    private fun save(name: String, x: Int = 10) =
        File(Host.app.filesDir, "$name.json").writeText("""[{"x":$x,"y":20,"delay":300,"duration":0,"text":"1"}]""")
    private fun upload(name: String, x: Int = 10) { save(name, x); UtilsApp.uploadJsonFileToServer(name, "d-$name") }
    /**
     * Advances the main looper's clock by ms, running work posted with delays that fall due in
     * that window.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()
    private fun AlertDialog.ok() { getButton(DialogInterface.BUTTON_POSITIVE).performClick(); Host.idle() }
    private fun ViewGroup.rows() = (0 until childCount).map { getChildAt(it) }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Counts how many of the given ImageViews show ic_star_on, by resource id; a rating of 4 fills
     * four of five.
     */
    private fun View.stars(vararg ids: Int) = ids.count { shadowOf(findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.ic_star_on }
    private fun profile() = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    /**
     * Same order as SettingsTest's setUp: main activity first, then the service and its pending
     * intents.
     */
    private fun startService() { Host.launchMain(); AutoClickService.start(Host.app); Host.deliverServiceIntents() }
    private fun points() = AutoClickService.getListPoint().map { it.x to it.y }

    /** No saved script -> toast; the dialog hides the overlay until it closes; the upload is listed once. */
    @Test fun uploadSavedScript() {
        signIn(); startService()
        val p = profile()
        p.click(R.id.btn_upload_script)
        assertEquals(str(R.string.toast_havent_saved_script), toast())
        save("s1")
        // Delivers pending service intents first so the canvas visibility reflects what the
        // profile screen sent; the !! fails the test if no result comes back.
        fun overlay() = Host.deliverServiceIntents()!!.let { AutoClickService.getCanvas().visibility }
        p.click(R.id.btn_upload_script)
        assertEquals(View.GONE, overlay())
        // Cancelling the upload dialog must bring the overlay back without uploading.
        dialog().cancel(); Host.idle()
        assertEquals(View.VISIBLE, overlay())
        p.click(R.id.btn_upload_script)
        assertEquals(View.GONE, overlay())
        dialog().findViewById<EditText>(R.id.eDDescription).setText("my taps")
        dialog().ok()
        // Advances a second of looper time before checking the overlay and the profile list.
        later(1000)
        assertEquals(View.VISIBLE, overlay())
        val rows = p.v<ViewGroup>(R.id.scrollLinear).rows()
        assertEquals(1, rows.size)
        assertEquals("Name: s1|Description: my taps", rows[0].text(R.id.tvScriptName) + "|" + rows[0].text(R.id.tvScriptDiscription))
        assertEquals("1", p.v<TextView>(R.id.tvScriptsNumb).text.toString())
        assertEquals(View.GONE, p.v<View>(R.id.cLNoComments).visibility)
    }

    /** Edit name and description, load into the service (error toast without one), delete. */
    @Test fun ownScriptEditLoadDelete() {
        // Uploads "a" (x 11) and "b" (x 22); row 0 is "a" and row 1 is "b" below.
        signIn(); upload("a", 11); upload("b", 22)
        val p = profile()
        val list = p.v<ViewGroup>(R.id.scrollLinear)
        assertEquals("2", p.v<TextView>(R.id.tvScriptsNumb).text.toString())
        list.rows()[0].performClick(); later(500)
        dialog().findViewById<EditText>(R.id.eDNameScript).setText("renamed")
        dialog().findViewById<EditText>(R.id.eDDescriptionScript).setText("new text")
        dialog().ok()
        assertEquals("Name: renamed", list.rows()[0].text(R.id.tvScriptName))
        assertEquals("Description: new text", list.rows()[0].text(R.id.tvScriptDiscription))
        // With the service not running, loading shows the error toast instead.
        list.rows()[1].findViewById<View>(R.id.btnUploadScript).performClick()
        assertEquals(str(R.string.error_start_service), toast())
        startService()
        // One point already exists, so the single (22, 20) result proves loading replaces the
        // points instead of appending.
        AutoClickService.service.addPoint()
        list.rows()[1].findViewById<View>(R.id.btnUploadScript).performClick()
        assertEquals(listOf(22 to 20), points())
        list.rows()[0].findViewById<View>(R.id.btnDeletScript).performClick()
        assertEquals(listOf("Name: b"), list.rows().map { it.text(R.id.tvScriptName) })
        assertEquals("1", p.v<TextView>(R.id.tvScriptsNumb).text.toString())
    }

    /** Pages of ten with "more", re-sort from the spinner, search, load from the list. */
    @Test fun sharedListPagesSortsSearchesLoads() {
        signIn()
        // The value prefixes every name, so the search below matches only this test's eleven
        // uploads.
        val tag = freshLogin()
        for (i in 1..11) upload("$tag-$i", i)
        val a = Robolectric.buildActivity(AllScriptsActivity::class.java).setup().get(); Host.idle()
        val list = a.v<ViewGroup>(R.id.scriptsLayout)
        // Skips the row that holds btnMore and strips the "Name: " prefix.
        fun names() = list.rows().filter { it.findViewById<View>(R.id.btnMore) == null }.map { it.text(R.id.tvScriptName).removePrefix("Name: ") }
        // The first page holds ten scripts, newest first: 11 down to 2.
        assertEquals((11 downTo 2).map { "$tag-$it" }, names())
        list.rows().last().findViewById<View>(R.id.btnMore).performClick()
        // "more" appends the eleventh, "$tag-1", at index 10.
        assertEquals("$tag-1", names()[10])
        // Spinner position 2 reloads a single page of ten in case-insensitive name order, which
        // must match the server's getAllScripts(0, 2) answer.
        a.v<Spinner>(R.id.spinnerSortScripts).setSelection(2); Host.idle()
        val sorted = names()
        assertEquals(10, sorted.size)
        assertEquals(sorted.sortedWith(String.CASE_INSENSITIVE_ORDER), sorted)
        assertEquals(UtilsApp.getAllScripts(0, 2)!!.body()!!.script_name, sorted)
        a.v<SearchView>(R.id.searchVAllScript).setQuery("$tag-1", true)
        // "$tag-1" matches -11, -10 and -1, still newest first.
        assertEquals(listOf("$tag-11", "$tag-10", "$tag-1"), names())
        // Row 1 is "$tag-10", uploaded with x 10, hence (10, 20).
        list.rows()[1].findViewById<View>(R.id.btnUploadScript).performClick()
        assertEquals(str(R.string.error_start_service), toast())
        startService()
        list.rows()[1].findViewById<View>(R.id.btnUploadScript).performClick()
        assertEquals(listOf(10 to 20), points())
    }

    /** With no answer from the server a search empties the list and the comments screen stays open. */
    @Test fun searchAndCommentsWithoutAnAnswerFromTheServer() {
        signIn(); upload(freshLogin())
        val a = Robolectric.buildActivity(AllScriptsActivity::class.java).setup().get()
        // Points the server URL at port 1 of localhost, where no answer is expected; finally
        // restores the stub's URL so later tests reach it again.
        System.setProperty("scripts.server.url", "http://127.0.0.1:1/")
        try {
            a.v<SearchView>(R.id.searchVAllScript).setQuery("x", true)
            assertEquals(0, a.v<ViewGroup>(R.id.scriptsLayout).childCount)
            val c = Robolectric.buildActivity(ScriptCommentsActivity::class.java,
                Intent().putExtra("EXTRA_ID_SCRIPT", "1").putExtra("EXTRA_SCRIPT_RATING", "0")).setup().get()
            assertEquals(0, c.v<ViewGroup>(R.id.scrollLinear).childCount)
        } finally {
            System.setProperty("scripts.server.url", Host.server.baseUrl())
        }
    }

    /**
     * Searches the name, taps the first row, then builds ScriptCommentsActivity from the Intent
     * the list started, carrying that script's extras.
     */
    private fun openComments(name: String): ScriptCommentsActivity {
        val a = Robolectric.buildActivity(AllScriptsActivity::class.java).setup().get()
        a.v<SearchView>(R.id.searchVAllScript).setQuery(name, true)
        a.v<ViewGroup>(R.id.scriptsLayout).rows()[0].performClick()
        return Robolectric.buildActivity(ScriptCommentsActivity::class.java, a.started()).setup().get()
    }

    /** Header, a signed-in 4-star comment shows and sets the rating; not signed -> login dialog. */
    @Test fun commentsAddAndNotSigned() {
        val user = signIn()
        val name = freshLogin()
        upload(name)
        var c = openComments(name)
        // Before any comment the rating reads "0" and the empty-comments view shows.
        assertEquals("Name: $name|Description: d-$name|0", c.text(R.id.tVName) + "|" + c.text(R.id.tVDesc) + "|" + c.text(R.id.tVRating))
        assertEquals(View.VISIBLE, c.v<View>(R.id.cLNoComments).visibility)
        c.click(R.id.btnComment)
        val d = dialog()
        // Tapping the fourth star gives a rating of 4.
        d.findViewById<View>(R.id.iVStars4).performClick()
        d.findViewById<EditText>(R.id.eDComment).setText("works")
        d.ok(); later(1000)
        val row = c.v<ViewGroup>(R.id.scrollLinear).rows().single()
        assertEquals("Author: $user|Comment: works|4", row.text(R.id.tVUserName) + "|" + row.text(R.id.tVComment) + "|" + row.stars(R.id.iVMiniStars1, R.id.iVMiniStars2, R.id.iVMiniStars3, R.id.iVMiniStars4, R.id.iVMiniStars5))
        // Reopened so the header shows the new average, "4.0", and four filled stars.
        c = openComments(name)
        assertEquals("4.0", c.text(R.id.tVRating))
        assertEquals(4, c.window.decorView.stars(R.id.iVStars1, R.id.iVStars2, R.id.iVStars3, R.id.iVStars4, R.id.iVStars5))
        // Signed out: confirming the comment dialog opens the not-signed dialog, whose button
        // starts LoginActivity, and the list keeps its one comment.
        UtilsApp.idUser = 0
        c.click(R.id.btnComment); dialog().ok()
        val notSigned = dialog()
        assertEquals(str(R.string.not_signed), shadowOf(notSigned).message.toString())
        notSigned.ok()
        assertEquals(LoginActivity::class.java.name, c.started().component!!.className)
        assertEquals(1, c.v<ViewGroup>(R.id.scrollLinear).childCount)
    }

    private fun android.app.Activity.text(id: Int) = v<TextView>(id).text.toString()
}
