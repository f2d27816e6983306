/*
 * Covers the settings screen, the pro purchase with the ads and menu items it governs, and the
 * theme rules. signIn() seeds Host and signs in through MainActivity. settings() opens
 * PreferencesActivity from the intent that the settings menu item started. Purchase state comes
 * only from BillingClient's testing hook and is reset after each test. It is read back through
 * AppUtils.isProVersion, while the theme choice is stored in AppPreferences. The theme tests
 * change the preference keys and the night qualifier directly and check AppUtils.isDarkTheme after
 * each change.
 */
package com.ixvinix.glabels

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.android.billingclient.api.BillingClient
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.ui.activity.MainActivity
import com.ixvinix.glabels.ui.activity.PreferencesActivity
import com.ixvinix.glabels.util.AppUtils
import launcher.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings, the pro purchase and ads, and the theme rules. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * Resetting ownership after each test keeps pro state from leaking into the next test.
     */
    @After fun unpaid() = BillingClient.setOwnedForTesting("glabels_pro", false)

    private fun signIn(): MainActivity {
        Host.setUp(File("stubs/standin/sample-mailbox.json"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()
        main.findViewById<View>(R.id.welcome_get_started).performClick()
        Host.runStarted(main, "alice@example.com")
        return main
    }

    /**
     * Building PreferencesActivity from the queued intent starts it as that menu click would.
     */
    private fun settings(main: MainActivity): PreferencesActivity {
        shadowOf(main).clickMenuItem(R.id.menu_settings)
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(PreferencesActivity::class.java, intent).setup().get().also { Host.idle() }
    }

    private fun click(activity: android.app.Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        Host.idle()
    }

    /**
     * Writes a screenshot under target/shots and returns the screen text for assertions.
     */
    private fun shot(activity: android.app.Activity, name: String) =
        Host.show(activity, File("target/shots").apply { mkdirs() }.resolve("$name.png"))

    /**
     * Opens the upgrade dialog from the donate item and accepts it. Whether pro is then unlocked
     * depends only on the ownership set before the call.
     */
    private fun upgrade(main: MainActivity) {
        shadowOf(main).clickMenuItem(R.id.action_donate)
        Host.idle()
        assertNotNull(main.supportFragmentManager.findFragmentByTag("upgradeToPro"))
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        Host.idle()
    }

    @Test fun settingsRowsForAFreeUser() {
        val prefs = settings(signIn())
        val shown = shot(prefs, "settings")
        // The screen text must include Theme, Restore purchase and the string 1.0.
        assertTrue(shown.contains("Theme") && shown.contains("Restore purchase") && shown.contains("1.0"))
        assertEquals(View.GONE, prefs.findViewById<View>(R.id.adView).visibility)

        click(prefs, R.id.pref_feedback)
        // The feedback row starts a chooser, and the mail intent travels inside it as
        // EXTRA_INTENT.
        val mail = shadowOf(prefs).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue(mail.dataString!!.startsWith("mailto:feedback@mail.example?subject="))
        // The data string is URI-encoded, so it is decoded before its ending is compared.
        assertTrue(Uri.decode(mail.dataString).endsWith(" VANILLA_ICE_CREAM"))

        click(prefs, R.id.pref_restore_purchase)
        // With nothing owned, restore shows this toast and pro stays off.
        assertEquals("There is no purchase to restore.", ShadowToast.getTextOfLatestToast())
        assertFalse(AppUtils.isProVersion)

        click(prefs, R.id.pref_dark_theme)
        // The upsell here is tagged "UpgradeToPro", while MainActivity's is "upgradeToPro", and
        // tag lookups are case-sensitive. The stored theme stays at -1.
        assertNotNull(prefs.supportFragmentManager.findFragmentByTag("UpgradeToPro"))
        assertEquals(-1, AppPreferences.theme)
    }

    @Test fun themeChoiceIsStoredAndRestartsTheApp() {
        val main = signIn()
        BillingClient.setOwnedForTesting("glabels_pro", true)
        val prefs = settings(main)
        // Restore unlocks pro only because ownership was set just before.
        click(prefs, R.id.pref_restore_purchase)
        assertTrue(AppUtils.isProVersion)

        click(prefs, R.id.pref_dark_theme)
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 1 stores theme 1, and a restart dialog follows.
        shadowOf(choice.listView).performItemClick(1)
        Host.idle()
        assertEquals(1, AppPreferences.theme)
        val restart = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(restart.isShowing)
        restart.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()

        // Accepting the restart finishes both activities and relaunches MainActivity, whose intent
        // is built again here.
        assertTrue(prefs.isFinishing && main.isFinishing)
        val again = shadowOf(main).nextStartedActivity
        assertEquals(MainActivity::class.java.name, again.component!!.className)
        val dark = Robolectric.buildActivity(MainActivity::class.java, again).setup().get()
        Host.idle()
        shot(dark, "dark")
        // After the restart, colorPrimary resolves to dark_primary.
        assertEquals(dark.getColor(R.color.dark_primary), AppUtils.resolveThemeColor(dark, R.attr.colorPrimary))
    }

    @Test fun upgradeUnpaidUnlocksNothingAndPaidUnlocksPro() {
        val main = signIn()
        // No toast exists before the upgrade, so the toast checked next comes from this flow.
        assertNull(ShadowToast.getTextOfLatestToast())
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        upgrade(main)
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast())
        assertFalse(AppUtils.isProVersion)
        // While unpaid, the show-system item carries the "(Pro)" suffix.
        assertEquals("Show system labels (Pro)", toolbar.menu.findItem(R.id.menu_show_system).title.toString())

        BillingClient.setOwnedForTesting("glabels_pro", true)
        upgrade(main)
        assertTrue(AppUtils.isProVersion)
        // After a paid upgrade, the donate item is gone, the ad view is GONE and system labels
        // such as INBOX can be shown.
        assertNull(toolbar.menu.findItem(R.id.action_donate))
        assertEquals(View.GONE, main.findViewById<View>(R.id.adView).visibility)
        toolbar.menu.performIdentifierAction(R.id.menu_show_system, 0)
        Host.idle()
        assertTrue(shot(main, "pro").contains("INBOX", ignoreCase = true))

        click(main, R.id.fab)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.label_text_color_wrapper).performClick()
        Host.idle()
        // For pro, the colour field opens the picker and no upsell appears.
        assertNotNull(main.supportFragmentManager.findFragmentByTag("color_dialog"))
        assertNull(main.supportFragmentManager.findFragmentByTag("upgradeToPro"))
    }

    @Test fun darkThemeChoices() {
        Host.setUp(File("stubs/standin/sample-mailbox.json"))
        AppPreferences.setInt("prefs_theme", 1)
        // Theme 1 does not count as dark until pro is active; building MainActivity with ownership
        // set turns it on.
        assertFalse(AppUtils.isDarkTheme())
        BillingClient.setOwnedForTesting("glabels_pro", true)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Host.idle()
        assertTrue(AppUtils.isDarkTheme())
        AppPreferences.setBoolean("prefs_dark_theme", true)
        AppPreferences.setInt("prefs_theme", 0)
        // Theme 0 is light even while prefs_dark_theme is true, and theme -1 follows that boolean.
        assertFalse(AppUtils.isDarkTheme())
        AppPreferences.setInt("prefs_theme", -1)
        assertTrue(AppUtils.isDarkTheme())
        AppPreferences.setBoolean("prefs_dark_theme", false)
        assertFalse(AppUtils.isDarkTheme())
        AppPreferences.setInt("prefs_theme", 2)
        // Theme 2 follows the night qualifier: "+night" makes it dark and "+notnight" makes it
        // light.
        RuntimeEnvironment.setQualifiers("+night")
        assertTrue(AppUtils.isDarkTheme())
        RuntimeEnvironment.setQualifiers("+notnight")
        assertFalse(AppUtils.isDarkTheme())
    }
}
