/*
 * Checks what MainActivity does around leaving. Back on the home screen asks before finishing. A
 * startup message put in app.adsModel shows a dialog that cannot be cancelled, and its positive
 * button goes to the store page of the message's package. An enabled timer schedules a task after
 * its minutes.
 */
package com.lanmevex.drinking.book

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper.getMainLooper
import android.os.SystemClock
import com.lanmevex.drinking.book.model.AdsModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Back on the home screen, the startup message and the auto-exit timer. */
class SettingsTest : AppTest() {

    /**
     * Must run before startMain, which is when the message dialog is shown; pkg is the package id
     * put into the store links.
     */
    private fun showMessage() {
        app.adsModel = AdsModel().apply {
            msg = AdsModel.Msg().apply { msg = "A new version is out"; btnPos = "Update"; btnNega = "Later"; pkg = "com.example.drinks" }
        }
    }

    @Test
    fun backOnHomeAsksBeforeExiting() {
        val main = startMain()
        main.onBackPressed()
        shadowOf(getMainLooper()).idle()
        assertEquals(main.getString(R.string.message_exit_app), dialogMessage())
        // The negative button keeps the activity. A second back shows the dialog again, and its
        // positive button finishes the activity.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        shadowOf(getMainLooper()).idle()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun startupMessageCannotBeCancelledAndOpensTheStore() {
        showMessage()
        val main = startMain()
        assertEquals("A new version is out", dialogMessage())
        assertEquals("Later", latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        assertFalse(shadowOf(latestDialog()).isCancelable)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(Uri.parse("market://details?id=com.example.drinks"), shadowOf(main).nextStartedActivity.data)
        assertTrue(main.isFinishing)
    }

    @Test
    fun withoutAMarketAppTheStoreWebPageOpens() {
        showMessage()
        // With checkActivities on, Robolectric throws for an intent that no activity resolves. The
        // market link therefore fails, and only the web store page registered here can open.
        shadowOf(app).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.drinks"))
        shadowOf(app.packageManager).addResolveInfoForIntent(web, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        val main = startMain()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(getMainLooper()).idle()
        assertEquals(web.data, shadowOf(main).nextStartedActivity.data)
        assertTrue(main.isFinishing)
    }

    @Test
    fun timerSchedulesTheExitAfterItsMinutes() {
        app.isTimerEnabled = true
        app.timerMinutes = 3
        startMain()
        // This is the delay of the last task posted on the main looper. Three minutes is 180000
        // ms, and the check allows it to be 1000 ms off.
        val due = shadowOf(getMainLooper()).lastScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        assertEquals(3 * 60 * 1000.0, due.toDouble(), 1000.0)
    }
}
