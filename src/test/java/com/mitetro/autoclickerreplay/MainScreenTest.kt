/*
 * Tests the main screen: the consent dialog on first launch, the ad shown before the auto-click
 * service starts, the service stopping, and the screen handing work to the service. Host launches
 * MainActivity from the launcher intent and delivers the app's service intents. setUp resets
 * Appodeal's static fields by reflection so no ad starts loaded, and tearDown stops the service
 * Host created. launchAndConsent gets a test past the first-run dialog. Several assertions read
 * statics on MainActivity and AutoClickService, such as actionButton, navController and
 * visibleActionButton.
 */
package com.mitetro.autoclickerreplay

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.ImageView
import com.appodeal.ads.Appodeal
import com.mitetro.autoclickerreplay.activity.AdActivity
import com.mitetro.autoclickerreplay.activity.CheckPermPopUp
import com.mitetro.autoclickerreplay.activity.MainActivity
import com.mitetro.autoclickerreplay.service.AutoClickService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /** The ad stand-in keeps its state in statics, which outlive a test: it starts unloaded. */
    @Before
    fun setUp() = listOf("initializedTypes" to 0, "interstitialLoading" to false, "interstitialLoaded" to false).forEach { (name, value) ->
        Appodeal::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    @After
    fun tearDown() = Host.stopService()

    /**
     * Reads the resource id the action button's drawable was created from, so play and stop are
     * told apart by id.
     */
    private fun icon() = shadowOf((MainActivity.actionButton as ImageView).drawable).createdFromResId

    /** Launches the main screen and answers the consent dialog of the first run. */
    private fun launchAndConsent(): MainActivity {
        val main = Host.launchMain().get()
        // Drops the first activity the launch started, so later reads of the queue see only what
        // the test triggers.
        shadowOf(main).nextStartedActivity
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the consent callback before the screen is used.
        Host.idle()
        return main
    }

    @Test
    fun launchAsksConsentOnceInitializesAdsAndShowsTheScreen() {
        val main = Host.launchMain().get()
        val consent = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(consent.isShowing)
        assertFalse(Appodeal.isLoaded(Appodeal.INTERSTITIAL))
        // Declining consent still lets the ads initialise: after idling, an interstitial is loaded
        // and an "ad_load" event is logged.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        Host.idle()
        assertTrue(Appodeal.isLoaded(Appodeal.INTERSTITIAL))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("ad_load") })
        val ask = shadowOf(main).nextStartedActivity
        // The activity started after consent is the permission request, and coarse location is
        // among the asked names.
        assertTrue(ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.contains(Manifest.permission.ACCESS_COARSE_LOCATION))
        assertEquals(R.id.faq_fragment, MainActivity.navController.currentDestination!!.id)
        assertEquals(R.drawable.ic_play, icon())
        assertTrue(main.tutorialButton.isShown)

        // With the dialog record cleared, a second launch that shows nothing proves consent is
        // asked only once.
        ShadowAlertDialog.reset()
        Host.launchMain()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun playShowsTheAdThenStartsTheServiceAndPlayAgainStopsIt() {
        launchAndConsent()
        MainActivity.actionButton.performClick()
        // The ad screen is started from the application context, so it is read from the app's
        // queue rather than the activity's.
        val adIntent = shadowOf(Host.app).nextStartedActivity
        assertEquals(AdActivity::class.java.name, adIntent.component!!.className)
        assertEquals("true", adIntent.getStringExtra("ad_request"))
        // The service is not started until the ad screen has run.
        assertFalse(AutoClickService.isAlive())

        val ad = Robolectric.buildActivity(AdActivity::class.java, adIntent).setup().get()
        Host.idle()
        // Idling lets the ad screen show and close itself; only then is the service intent waiting
        // for Host to deliver.
        assertTrue(ad.isFinishing)
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("ad_close") })
        val service = Host.deliverServiceIntents()!!
        assertEquals(R.drawable.ic_stop, icon())

        MainActivity.actionButton.performClick()
        // A second press makes the service stop itself and turns the icon back to play.
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(R.drawable.ic_play, icon())
    }

    @Test
    fun playWithAPurchaseSkipsTheAd() {
        (Host.app as App).clientBilling.addPurchaseForTest("remove_ads")
        launchAndConsent()
        MainActivity.actionButton.performClick()
        // With the "remove_ads" purchase no ad screen is started, and the service intent is sent
        // at once.
        assertNull(shadowOf(Host.app).nextStartedActivity)
        assertTrue(Host.deliverServiceIntents() != null)
        assertEquals(R.drawable.ic_stop, icon())
    }

    @Test
    fun tutorialButtonOpensTheTutorialPage() {
        val main = Host.launchMain().get()
        main.tutorialButton.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The tutorial opens as a VIEW intent on an https address.
        assertTrue(intent.data.toString().startsWith("https://"))
    }

    @Test
    fun leavingTheMainScreenClosesTheService() {
        val main = Host.launchMain()
        // Starts the service directly, without the play button or the ad.
        AutoClickService.start(Host.app)
        Host.deliverServiceIntents()
        main.destroy()
        // Destroying the activity sends a close request; peek leaves it queued so
        // deliverServiceIntents can hand it to the service.
        assertEquals("ACTION_CLOSE_SERVICE", shadowOf(Host.app).peekNextStartedService().action)
        Host.deliverServiceIntents()
        assertFalse(AutoClickService.isAlive())
        // After the close the action button is marked visible again.
        assertTrue(MainActivity.visibleActionButton)
    }

    @Test
    fun checkPermPopUpSetsTheFlagAndHandsOverToTheMainScreen() {
        // Cleared first, so the assertion shows that creating the pop-up sets the flag.
        AutoClickService.checkPermPopUP = false
        val popUp = Robolectric.buildActivity(CheckPermPopUp::class.java).setup().get()
        assertTrue(AutoClickService.checkPermPopUP)
        assertEquals(MainActivity::class.java.name, shadowOf(popUp).nextStartedActivity.component!!.className)
    }
}
