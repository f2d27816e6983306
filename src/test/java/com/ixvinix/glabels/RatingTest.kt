/*
 * Checks the rating card in MainActivity and the rules in RatingManager.shouldShowRating. All of
 * the state lives in AppPreferences: counts of created labels, edited labels and app opens,
 * first-open and last-shown times stored as strings, and the show, never-show and in-flow flags.
 * allow() writes a set of counters that passes the rules, and each test changes one value from it.
 * The UI tests build MainActivity fresh with open() and read the visibility of the card that holds
 * rate_title.
 */
package com.ixvinix.glabels

import android.view.View
import android.widget.TextView
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.support.core.RatingManager
import com.ixvinix.glabels.ui.activity.MainActivity
import launcher.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The rating prompt in MainActivity and RatingManager's rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class RatingTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private val day = 24 * 3600 * 1000L

    /**
     * Times are stored as strings of epoch milliseconds. For example, ago(1.5) is the current time
     * minus 129,600,000.
     */
    private fun ago(days: Double) = (System.currentTimeMillis() - (days * day).toLong()).toString()

    /**
     * By default one label has been created, the app has been opened twice and the first open was
     * three days ago. The rules test below shows that two opens and two days are the lowest values
     * that pass.
     */
    private fun allow(created: Int = 1, edited: Int = 0, opens: Int = 2, days: Double = 3.0) {
        AppPreferences.setTimesCreatedLabel(created)
        AppPreferences.setTimesEditedLabel(edited)
        AppPreferences.setOpenAppCount(opens)
        AppPreferences.setFirstOpenTime(ago(days))
    }

    private fun open(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { Host.idle() }

    private fun prompt(main: MainActivity) = main.findViewById<View>(R.id.rate_title).parent as View

    @Test fun promptShownWhenCountersAllowAndRateOpensTheStore() {
        Host.setUp(File("stubs/standin/sample-mailbox.json"))
        val first = open()
        first.findViewById<View>(R.id.welcome_get_started).performClick()
        Host.runStarted(first, "alice@example.com")
        assertEquals(View.GONE, prompt(first).visibility)

        // One open is one short of the rules' minimum, yet the card shows after this launch, so
        // opening MainActivity itself must raise the count.
        allow(opens = 1)
        val main = open()
        Host.runStarted(main)
        // Host.show is given a target file under target/shots this time, besides returning the
        // screen text.
        val shown = Host.show(main, File("target/shots").apply { mkdirs() }.resolve("rate.png"))
        assertTrue(shown.contains("Enjoying gLabels?") && shown.contains("Not now") && shown.contains("Rate"))

        main.findViewById<View>(R.id.rate_positive).performClick()
        assertEquals("market://details?id=com.ixvinix.glabels", shadowOf(main).nextStartedActivity.dataString)
        assertEquals(View.GONE, prompt(main).visibility)
        // After Rate, the card stays hidden even though the counters qualify again.
        allow()
        assertEquals(View.GONE, prompt(open()).visibility)
    }

    @Test fun notNowResetsTheCountersAndTheSecondPromptIsTheLast() {
        Host.setUp(File("stubs/standin/sample-mailbox.json"))
        AppPreferences.setAccountName("alice@example.com")
        allow(opens = 1)
        val main = open()
        // Not now zeroes the created and open counts and clears the first-open time, so the very
        // next launch stays hidden.
        main.findViewById<View>(R.id.rate_negative).performClick()
        assertEquals(View.GONE, prompt(main).visibility)
        assertEquals(0, AppPreferences.timesCreatedLabel)
        assertEquals(0, AppPreferences.openAppCount)
        assertNull(AppPreferences.firstOpenTime)
        assertEquals(View.GONE, prompt(open()).visibility)

        allow(opens = 1)
        // When the card was last shown ten days ago, the second card appears, and its negative
        // button reads "Don't ask again" instead.
        AppPreferences.setLastTimeShownRating(ago(10.0))
        val second = open()
        assertEquals(View.VISIBLE, prompt(second).visibility)
        assertEquals("Don't ask again", second.findViewById<TextView>(R.id.rate_negative).text.toString())
        second.findViewById<View>(R.id.rate_negative).performClick()
        allow(opens = 1)
        // After "Don't ask again", the card stays hidden even thirty days later with qualifying
        // counters.
        AppPreferences.setLastTimeShownRating(ago(30.0))
        assertEquals(View.GONE, prompt(open()).visibility)
    }

    @Test fun ratingRules() {
        Host.setUp(File("stubs/standin/sample-mailbox.json"))
        fun rated(created: Int = 1, edited: Int = 0, opens: Int = 2, days: Double = 2.0, lastShown: Double? = null): Boolean {
            // Each case first clears the show flag and sets the never-show flag, so the cases do
            // not depend on one another.
            AppPreferences.setShowRateApp(false)
            AppPreferences.setNeverShowRating(true)
            allow(created, edited, opens, days)
            AppPreferences.setLastTimeShownRating(lastShown?.let { ago(it) })
            return RatingManager.shouldShowRating()
        }
        assertTrue(rated())
        assertTrue(rated(created = 0, edited = 1))
        // Either a created or an edited label is enough, but with neither the check fails.
        assertFalse(rated(created = 0))
        assertFalse(rated(opens = 1))
        assertFalse(rated(days = 1.5))
        // 9.9 days since the card was last shown fails and leaves the never-show flag set. 10.0
        // days passes and clears it, so shouldShowRating also writes preferences.
        assertFalse(rated(lastShown = 9.9))
        assertTrue(AppPreferences.isNeverShowRating)
        assertTrue(rated(lastShown = 10.0))
        assertFalse(AppPreferences.isNeverShowRating)
        // A second call right after a true result returns false, with the counters unchanged.
        assertFalse(RatingManager.shouldShowRating())
        // While the in-rating-flow flag is set, the check passes even with every counter at zero.
        AppPreferences.setInRatingFlow(true)
        allow(created = 0, opens = 0, days = 0.0)
        assertTrue(RatingManager.shouldShowRating())
    }
}
