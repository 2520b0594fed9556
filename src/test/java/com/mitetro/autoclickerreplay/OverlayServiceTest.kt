/*
 * Tests the floating control panel of AutoClickService and the points it places, records and
 * plays. setUp launches the main screen, starts the service and takes the instance Host created;
 * the tests then click buttons inside group_control and read the point list from AutoClickService.
 * Touches are MotionEvents built by hand, and later moves the main looper's clock by set
 * milliseconds, so recording and playback delays are checked exactly. Dialog buttons that act
 * through service intents (duplicate, delete, hide and show) need Host.deliverServiceIntents
 * before the assertions, and tearDown destroys the service after each test.
 */
package com.mitetro.autoclickerreplay

import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_RECENTS
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TableLayout
import android.widget.TextView
import com.mitetro.autoclickerreplay.activity.MainActivity
import com.mitetro.autoclickerreplay.activity.SettingActivity
import com.mitetro.autoclickerreplay.activity.TablePointsActivity
import com.mitetro.autoclickerreplay.point.Point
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OverlayServiceTest {
    private lateinit var service: AutoClickService

    @Before
    fun setUp() {
        Host.launchMain()
        AutoClickService.start(Host.app)
        service = Host.deliverServiceIntents()!!
    }

    @After
    fun tearDown() = Host.stopService()

    private fun click(id: Int) {
        // Looks the button up inside the control panel and idles, so the handler's posted work has
        // run.
        service.group_control.findViewById<View>(id).performClick()
        Host.idle()
    }

    private fun points(): List<Point> = AutoClickService.getListPoint()

    /**
     * Builds an event with down time 0, the current uptime and no meta state; dispatchTouchEvent
     * returns whether the view handled it, which the recording test checks.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))

    private fun tap(view: View) {
        // A down and an up at the same spot with no move in between, so the point treats it as a
        // tap rather than a drag.
        touch(view, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(view, MotionEvent.ACTION_UP, 10f, 10f)
    }

    /**
     * Moves the paused main looper's clock forward and runs every task due by then;
     * SystemClock.uptimeMillis advances with it.
     */
    private fun later(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun addPointAndLongPressAddsOneAndOpensItsEditDialog() {
        click(R.id.add_point)
        assertEquals(listOf("1"), points().map { it.text })
        assertTrue(points()[0].view.isAttachedToWindow)
        // A long press is handled, adds a second point and opens that point's edit dialog.
        assertTrue(service.group_control.findViewById<View>(R.id.add_point).performLongClick())
        assertEquals(listOf("1", "2"), points().map { it.text })
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun removePointRemovesTheLastOne() {
        click(R.id.add_point)
        click(R.id.add_point)
        val last = points()[1]
        click(R.id.remove_point)
        assertEquals(listOf("1"), points().map { it.text })
        assertFalse(last.view.isAttachedToWindow)
        click(R.id.remove_point)
        // Removing from an already empty list leaves it empty without failing.
        click(R.id.remove_point)
        assertTrue(points().isEmpty())
    }

    @Test
    fun hidePointsHidesAndShowsThemAll() {
        click(R.id.add_point)
        click(R.id.hide_points)
        assertEquals(View.GONE, points()[0].visible)
        click(R.id.add_point)
        // A point added while the points are hidden starts hidden too.
        assertEquals(View.GONE, points()[1].visible)
        click(R.id.hide_points)
        assertTrue(points().all { it.visible == View.VISIBLE })
    }

    @Test
    fun dragMovesAPointAndATapOpensItsDialogToEditDuplicateAndDelete() {
        click(R.id.add_point)
        val point = points()[0]
        val (x, y) = point.x to point.y
        touch(point.view, MotionEvent.ACTION_DOWN, 0f, 0f)
        touch(point.view, MotionEvent.ACTION_MOVE, 100f, 50f)
        touch(point.view, MotionEvent.ACTION_UP, 100f, 50f)
        // The point moves by exactly the move offset from the down position, here 100 to the right
        // and 50 down.
        assertEquals(x + 100 to y + 50, point.x to point.y)
        // The latest dialog has no delay field, so the drag did not open the edit dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.editDelay) == null)

        tap(point.view)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val delay = dialog.findViewById<EditText>(R.id.editDelay)
        // A new point's delay is 1000 ms.
        assertEquals("1000", delay.text.toString())
        delay.setText("")
        // An empty delay disables OK, and "123456" is clamped to "99999", which enables it again.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        delay.setText("123456")
        assertEquals("99999", delay.text.toString())
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertEquals(99999L, point.delay)
        // Saving refreshes the panel timer with the new total from getTime.
        assertEquals(AutoClickService.getTime(), AutoClickService.getTvTimer().text.toString())

        tap(point.view)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.btn_duplicate).performClick()
        // Duplicate acts through a service intent, which is delivered before checking that the
        // copy has the same delay.
        Host.deliverServiceIntents()
        assertEquals(listOf(99999L, 99999L), points().map { it.delay })
        val second = points()[1]
        tap(point.view)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<Button>(R.id.btn_delete).performClick()
        Host.deliverServiceIntents()
        assertEquals(listOf(second), points())
        // Deleting the first point leaves the copy, numbered "1" again.
        assertEquals("1", second.text)
    }

    @Test
    fun recordTurnsTapsIntoPointsDelayedByTheTimeBetweenThem() {
        // The first recorded point's delay is measured from the moment recording starts.
        val start = SystemClock.uptimeMillis()
        click(R.id.record_points_start_pause)
        val canvas = AutoClickService.getCanvas()!!
        later(300)
        val first = SystemClock.uptimeMillis()
        touch(canvas, MotionEvent.ACTION_DOWN, 200f, 400f)
        later(700)
        val second = SystemClock.uptimeMillis()
        touch(canvas, MotionEvent.ACTION_DOWN, 250f, 450f)
        assertEquals(listOf(200 to 400, 250 to 450), points().map { it.x to it.y })
        // Each delay is the time since the previous touch: 300 ms from start to the first tap,
        // then 700 ms to the second.
        assertEquals(listOf(first - start, second - first), points().map { it.delay })
        assertTrue(second - first >= 700)
        click(R.id.record_points_start_pause)
        // After pausing, the canvas no longer handles touches, so no third point is added.
        assertFalse(touch(canvas, MotionEvent.ACTION_DOWN, 10f, 10f))
        assertEquals(2, points().size)
    }

    @Test
    fun startPausePlaysThePointsInOrderAfterTheirDelaysAndStopsWhenPressedAgain() {
        click(R.id.add_point)
        click(R.id.add_point)
        points()[1].delay = 500
        // The shadow's list of performed global actions is read once and checked as playback goes
        // on; each played point appears as GLOBAL_ACTION_RECENTS.
        val actions = shadowOf(service).globalActionsPerformed
        // Total time is 1000 + 500 = 1500 ms, shown as "00:01.500".
        assertEquals("00:01.500", AutoClickService.getTime())
        click(R.id.start_pause)
        later(999)
        // At 999 ms the first point's 1000 ms delay has not yet passed.
        assertEquals(listOf<Int>(), actions)
        later(1)
        assertEquals(listOf(GLOBAL_ACTION_RECENTS), actions)
        later(500)
        // The second point fires 500 ms after the first.
        assertEquals(listOf(GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_RECENTS), actions)

        click(R.id.start_pause)
        later(1000)
        click(R.id.start_pause)
        later(5000)
        assertEquals(3, actions.size)
    }

    @Test
    fun pointsTableEditsAndReordersThePoints() {
        click(R.id.add_point)
        click(R.id.add_point)
        val (first, second) = points()
        click(R.id.settings_table_points)
        val intent = shadowOf(service).nextStartedActivity
        assertEquals(TablePointsActivity::class.java.name, intent.component!!.className)
        val table = Robolectric.buildActivity(TablePointsActivity::class.java, intent).setup().get()
            .findViewById<TableLayout>(R.id.table)
        // One header row plus one row per point gives 3.
        assertEquals(3, table.childCount)
        // While the table is open the control panel is hidden.
        assertEquals(View.GONE, service.group_control.visibility)
        table.getChildAt(1).findViewById<EditText>(R.id.xPoint).setText("7")
        table.getChildAt(2).findViewById<EditText>(R.id.delayPoint).setText("250")
        // Editing a cell writes to the point at once, with no save step.
        assertEquals(7, first.x)
        assertEquals(250L, second.delay)
        table.getChildAt(1).findViewById<Button>(R.id.butttonDownPoint).performClick()
        assertEquals(listOf(second, first), points())
        // Moving a row down swaps the points, and their numbers follow the new order.
        assertEquals(listOf("1", "2"), points().map { it.text })
        table.getChildAt(2).findViewById<Button>(R.id.butttonDownPoint).performClick()
        table.getChildAt(1).findViewById<Button>(R.id.butttonUpPoint).performClick()
        // Moving the last row down and the first row up change nothing.
        assertEquals(listOf(second, first), points())
        table.getChildAt(2).findViewById<Button>(R.id.butttonUpPoint).performClick()
        assertEquals(listOf(first, second), points())
    }

    @Test
    fun shareSettingAndCloseButtons() {
        click(R.id.shareApp)
        val chooser = shadowOf(service).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing opens a chooser wrapping an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
        click(R.id.setting)
        assertEquals(SettingActivity::class.java.name, shadowOf(service).nextStartedActivity.component!!.className)

        // Set to false first, so the final assertion shows that closing sets it back.
        MainActivity.visibleActionButton = false
        click(R.id.add_point)
        val point = points()[0]
        click(R.id.close)
        // Close stops the service and removes its points from the window.
        assertFalse(AutoClickService.isAlive())
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertFalse(point.view.isAttachedToWindow)
        assertTrue(MainActivity.visibleActionButton)
    }

    @Test
    fun hideAndShowViewsOnRequest() {
        click(R.id.add_point)
        AutoClickService.requestAction(Host.app, "ACTION_HIDE_VIEWS")
        Host.deliverServiceIntents()
        // The hide request hides both the panel and the points, and the show request restores
        // both.
        assertEquals(View.GONE, service.group_control.visibility)
        assertEquals(View.GONE, points()[0].visible)
        AutoClickService.requestAction(Host.app, "ACTION_SHOW_VIEWS")
        Host.deliverServiceIntents()
        assertEquals(View.VISIBLE, service.group_control.visibility)
        assertEquals(View.VISIBLE, points()[0].visible)
        // With one point at its default 1000 ms delay, the timer reads "00:01.000".
        assertEquals("00:01.000", service.group_control.findViewById<TextView>(R.id.tvTimer).text.toString())
    }
}
