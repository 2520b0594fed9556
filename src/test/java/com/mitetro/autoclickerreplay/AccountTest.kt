/*
 * Drives the register, login and profile screens through Robolectric against the scripts server
 * that Host starts, and checks toasts, view visibility, started activities and the user stored in
 * UtilsApp. The top-level helpers do the common steps: they give a unique login, type into and
 * click views by id, and read the latest toast and the next started intent. Every click idles the
 * main looper, so work posted by a listener has run before the next assertion. The server keeps
 * its accounts for the whole run, so each test makes its logins with freshLogin. After each test,
 * reset signs the user out of UtilsApp and stops any service.
 */
package com.mitetro.autoclickerreplay

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.mitetro.autoclickerreplay.activity.LoginActivity
import com.mitetro.autoclickerreplay.activity.ProfileActivity
import com.mitetro.autoclickerreplay.activity.RegisterActivity
import com.mitetro.autoclickerreplay.ktExt.UtilsApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Counter appended to every generated login, so two calls in the same nanosecond still differ;
 * e.g. nanoTime 123456789012 gives "u789012x0", and the next call ends in "x1".
 */
private var seq = 0
/** A login no earlier test used (the stub server lives for the whole run). */
internal fun freshLogin() = "u${System.nanoTime() % 1_000_000}x${seq++}"
internal fun <T : View> Activity.v(id: Int): T = findViewById(id)
internal fun Activity.type(id: Int, text: String) = v<EditText>(id).setText(text)
/**
 * performClick runs the listener at once; idle then runs what it posted to the main looper, such
 * as a toast or a started activity.
 */
internal fun Activity.click(id: Int) { v<View>(id).performClick(); Host.idle() }
internal fun toast(): String = ShadowToast.getTextOfLatestToast().toString()
internal fun str(id: Int): String = Host.app.getString(id)
/**
 * Reading nextStartedActivity takes the intent off the shadow's queue, so a second call returns
 * the following intent or null.
 */
internal fun Activity.started(): Intent = shadowOf(this).nextStartedActivity
/** Registers and signs in a fresh user through the app's server calls; returns the login. */
internal fun signIn(): String = freshLogin().also { UtilsApp.registr(it, "password1"); UtilsApp.login(it, "password1") }

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Reading the lazy server starts it on first use and sets scripts.server.url before any
     * activity sends a request.
     */
    @Before fun server() { Host.server }
    @After fun reset() { UtilsApp.idUser = 0; UtilsApp.userName = ""; Host.stopService() }

    /**
     * setup drives the activity to resumed before its fields are filled; repeat defaults to pass
     * so the two passwords match unless a test passes another.
     */
    private fun register(login: String, pass: String, repeat: String = pass) =
        Robolectric.buildActivity(RegisterActivity::class.java).setup().get().apply {
            type(R.id.eDLogin, login); type(R.id.eDPass, pass); type(R.id.eDReapeatPass, repeat)
        }

    /** Success opens the login screen; later tries need the captcha; a taken login is refused. */
    @Test fun registerOpensLoginThenCaptchaAndTakenLogin() {
        val login = freshLogin()
        val a = register(login, "password1")
        // The captcha box is hidden before the first attempt and appears only after a
        // registration, as checked below.
        assertEquals(View.GONE, a.v<View>(R.id.checkBoxRecaptch).visibility)
        a.click(R.id.buttonRegistr)
        assertEquals(str(R.string.successful_registration), toast())
        assertEquals(LoginActivity::class.java.name, a.started().component!!.className)
        assertEquals(View.VISIBLE, a.v<View>(R.id.checkBoxRecaptch).visibility)
        // The box is now shown but not ticked, so this try is refused with the captcha message
        // before reaching the server.
        a.click(R.id.buttonRegistr)
        assertEquals(str(R.string.error_captch), toast())
        a.click(R.id.checkBoxRecaptch)
        assertTrue(a.v<CheckBox>(R.id.checkBoxRecaptch).isChecked)
        a.click(R.id.buttonRegistr)
        // The same login was registered by the first click, so the server refuses it.
        assertEquals(str(R.string.login_busy), toast())
    }

    /** 16-character limit, short login and password messages; nothing is registered. */
    @Test fun registerValidation() {
        // Both fields keep only 16 characters: the 20-letter login becomes "abcdefghijklmnop" and
        // the 20 p's shrink to 16.
        val a = register("abcdefghijklmnopqrst", "p".repeat(20))
        assertEquals("abcdefghijklmnop", a.v<EditText>(R.id.eDLogin).text.toString())
        assertEquals(16, a.v<EditText>(R.id.eDPass).text.length)
        a.type(R.id.eDLogin, "abc"); a.type(R.id.eDPass, "password1"); a.type(R.id.eDReapeatPass, "password2")
        a.click(R.id.buttonRegistr)
        // A 3-letter login and two different passwords fail in one try, and the toast joins the
        // login message before the password message.
        assertEquals(str(R.string.message_login_error) + str(R.string.message_password_error), toast())
        a.type(R.id.eDLogin, freshLogin()); a.type(R.id.eDPass, "short"); a.type(R.id.eDReapeatPass, "short")
        a.click(R.id.checkBoxRecaptch); a.click(R.id.buttonRegistr)
        assertEquals(str(R.string.message_password_lenght_error), toast())
        // No screen was opened by any of the refused attempts.
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    /** The Google result registers the e-mail's name part (password: the account id); a cancel says so. */
    @Test fun googleSignInRegistersNamePart() {
        val name = freshLogin()
        val a = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        a.click(R.id.btnSignGoogle)
        val req = shadowOf(a).nextStartedActivityForResult
        // The test answers the sign-in request itself with an intent carrying the "id" and "email"
        // extras that the activity reads.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().putExtra("id", "g42").putExtra("email", "$name@mail.test"))
        assertEquals(name, UtilsApp.userName)
        // A login with the name part and "g42" finishes the login screen, which shows the account
        // exists with that password.
        assertTrue(login(name, "g42").isFinishing)
        assertEquals(str(R.string.successful_login), toast())
        a.click(R.id.btnSignGoogle)
        // A cancelled result with an empty intent only shows the cancel toast.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, Intent())
        assertEquals("Sign in cancel", toast())
    }

    private fun login(name: String, pass: String) = Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
        type(R.id.eDLogin, name); type(R.id.eDPass, pass); click(R.id.btnLogin)
    }

    /** With no answer from the server a login neither signs in nor says anything. */
    @Test fun loginWithoutAnAnswerFromTheServer() {
        // Points the app at a loopback address that the test expects to leave unanswered.
        System.setProperty("scripts.server.url", "http://127.0.0.1:1/")
        try {
            val a = login(freshLogin(), "password1")
            assertEquals(null, ShadowToast.getLatestToast())
            // Comparing a pair checks in one assertion that no user id was stored and the screen
            // stayed open.
            assertEquals(0 to false, UtilsApp.idUser to a.isFinishing)
        } finally {
            // Restored in finally, so later tests reach the server even when an assertion above
            // fails.
            System.setProperty("scripts.server.url", Host.server.baseUrl())
        }
    }

    /** A wrong password, then the captcha, then the profile with the name, empty list, leave. */
    @Test fun loginCaptchaProfileAndLeave() {
        val name = freshLogin()
        // Registers through UtilsApp directly, without the register screen.
        UtilsApp.registr(name, "password1")
        val a = login(name, "password9")
        assertEquals(str(R.string.error_login), toast())
        assertEquals(0, UtilsApp.idUser)
        assertEquals(View.VISIBLE, a.v<View>(R.id.checkBoxRecaptch2).visibility)
        a.type(R.id.eDPass, "password1"); a.click(R.id.btnLogin)
        // The correct password is still refused while the captcha box, shown after the failed try,
        // is unticked.
        assertEquals(str(R.string.error_captch), toast())
        a.click(R.id.checkBoxRecaptch2); a.click(R.id.btnLogin)
        assertEquals(str(R.string.successful_login), toast())
        assertTrue(a.isFinishing)
        val intent = a.started()
        assertEquals(ProfileActivity::class.java.name, intent.component!!.className)
        // The profile is built from the intent the login screen started, as the system would do.
        val p = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        assertEquals(name, p.v<TextView>(R.id.tvName).text.toString())
        assertEquals("0", p.v<TextView>(R.id.tvScriptsNumb).text.toString())
        assertEquals(View.VISIBLE, p.v<View>(R.id.cLNoComments).visibility)
        p.click(R.id.btnLeave)
        assertTrue(p.isFinishing)
        // Leave clears both the stored id and the stored name.
        assertEquals(0 to "", UtilsApp.idUser to UtilsApp.userName)
    }
}
