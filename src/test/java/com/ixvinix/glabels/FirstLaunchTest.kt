/*
 * Drives MainActivity under Robolectric from a fresh install through the Get started button. Each
 * test seeds Host from the sample mailbox, sometimes with permissions withheld, and builds the
 * activity with start(). It then clicks through the UI and reads the activity's queues of launched
 * intents and permission requests through Robolectric shadows. Host.idle is called after every
 * interaction and before anything is asserted.
 */
package com.ixvinix.glabels

import android.Manifest
import android.view.View
import com.ixvinix.glabels.ui.activity.GmailWorkerActivity
import com.ixvinix.glabels.ui.activity.MainActivity
import launcher.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The start screen, the permissions it asks for and the Gmail-installed check. */
@RunWith(RobolectricTestRunner::class)
class FirstLaunchTest {

    /**
     * The path is relative, so java.io.File resolves it against the directory the test runs in.
     */
    private val mailbox = File("stubs/standin/sample-mailbox.json")

    /**
     * setup() takes the activity through create, start and resume, and Host.idle runs before the
     * activity is returned.
     */
    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { Host.idle() }

    @Test
    fun freshInstallShowsStartScreenAndGetStartedFetchesLabels() {
        Host.setUp(mailbox)
        val main = start()
        // Host.show gets no output file here; only the text it returns is searched.
        assertTrue(Host.show(main, null).contains("Get started"))

        main.findViewById<View>(R.id.welcome_get_started).performClick()
        // nextStartedActivityForResult removes the oldest queued launch, so each call consumes one
        // entry.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(GmailWorkerActivity::class.java.name, started.intent.component!!.className)
        // The same request code, 147, is asserted again in the Gmail-missing test below.
        assertEquals(147, started.requestCode)
    }

    @Test
    fun permissionsAreAskedOneAfterTheOther() {
        // With grant = false the runtime permission requests below actually happen.
        Host.setUp(mailbox, grant = false)
        val main = start()
        main.findViewById<View>(R.id.welcome_get_started).performClick()
        Host.idle()
        // button1 is the dialog's positive button; accepting it leads to the first runtime
        // request.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        Host.idle()
        val accounts = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.GET_ACCOUNTS), accounts.requestedPermissions.toList())

        // The grant is recorded on the shadow application before the callback runs, so any
        // permission check the activity makes agrees with the result array, where 0 is
        // PERMISSION_GRANTED.
        shadowOf(main.application).grantPermissions(Manifest.permission.GET_ACCOUNTS)
        main.onRequestPermissionsResult(accounts.requestCode, accounts.requestedPermissions, intArrayOf(0))
        Host.idle()
        val provider = shadowOf(main).lastRequestedPermission
        assertEquals(listOf("com.google.android.gm.permission.READ_CONTENT_PROVIDER"), provider.requestedPermissions.toList())
        // -1 is PERMISSION_DENIED, so the second permission is refused.
        main.onRequestPermissionsResult(provider.requestCode, provider.requestedPermissions, intArrayOf(-1))
        Host.idle()
        // generateSequence stops at the first null, so this drains every queued for-result launch
        // and fails if any of them targeted GmailWorkerActivity after the denial.
        assertFalse(generateSequence { shadowOf(main).nextStartedActivityForResult }
            .any { it.intent.component?.className == GmailWorkerActivity::class.java.name })
    }

    @Test
    fun withoutGmailAppTheUserConfirmsFirst() {
        Host.setUp(mailbox)
        // With the Gmail package gone, Get started must wait for the user's confirmation before
        // launching anything.
        shadowOf(Host.app().packageManager).removePackage("com.google.android.gm")
        val main = start()
        main.findViewById<View>(R.id.welcome_get_started).performClick()
        Host.idle()
        // Nothing is launched until the confirmation dialog is accepted.
        assertEquals(null, shadowOf(main).nextStartedActivityForResult)
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        Host.idle()
        assertEquals(147, shadowOf(main).nextStartedActivityForResult.requestCode)
    }
}
