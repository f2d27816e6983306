/*
 * Signs in through MainActivity and checks that tapping a label row fires an ACTION_VIEW intent
 * for that label's Gmail content URI. A label created in the app opens nothing until the server
 * mailbox held by Host knows about it. The test changes that mailbox directly and idles so that
 * the app's refresh runs. It ends by counting the content observers on the account's labels URI
 * across the lifecycle, to check that observers are registered and removed in pairs.
 */
package com.ixvinix.glabels

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.glabels.data.LabelContract
import com.ixvinix.glabels.ui.activity.MainActivity
import launcher.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Opening a label in the Gmail app, and the runtime refresh of new labels. */
@RunWith(RobolectricTestRunner::class)
class GmailAppTest {

    private val alice = "alice@example.com"

    /**
     * The fixed 1080 by 4000 pixel measure and layout make the RecyclerView bind its rows, so
     * findViewHolderForAdapterPosition can return a holder. A missing name gives index -1, and the
     * !! then throws.
     */
    private fun tap(main: MainActivity, name: String) {
        val list = main.findViewById<RecyclerView>(R.id.labels_list_recycler)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        val labels = (list.adapter as com.ixvinix.glabels.dialogs.adapters.LabelListAdapter).labels
        list.findViewHolderForAdapterPosition(labels.indexOfFirst { it.labelName == name })!!.itemView.performClick()
        Host.idle()
    }

    /**
     * This drains every started activity and keeps the data string of the last ACTION_VIEW intent,
     * or null if none was started. Because the queue is drained, the next call sees only launches
     * made after this one.
     */
    private fun opened(main: MainActivity): String? =
        generateSequence { shadowOf(main).nextStartedActivity }.lastOrNull { it.action == Intent.ACTION_VIEW }?.dataString

    @Test
    fun tapOpensAKnownLabelAndCreatedLabelsBecomeOpenableOnceGmailHasThem() {
        Host.setUp(File("stubs/standin/sample-mailbox.json"))
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        Host.idle()
        main.findViewById<View>(R.id.welcome_get_started).performClick()
        // Host.runStarted is given the account name on the first run only; the later calls omit
        // it.
        Host.runStarted(main, alice)

        tap(main, "Work")
        assertEquals("content://com.google.android.gm/$alice/label/Work", opened(main))

        main.findViewById<View>(R.id.fab).performClick()
        Host.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.dialog_edit_text)!!.setText("Travel")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.runStarted(main)
        tap(main, "Travel")
        // Gmail has no Travel label yet, so the tap opens nothing and a sync hint is shown
        // instead.
        assertEquals(null, opened(main))
        assertTrue(Host.show(main, null).contains("New label, please manually sync"))

        // Once the server mailbox reports one unread message in Travel and the test idles, the
        // same tap opens the label URI.
        Host.server.mailbox().setUnread(alice, "Travel", 1)
        Host.idle()
        tap(main, "Travel")
        assertEquals("content://com.google.android.gm/$alice/label/Travel", opened(main))

        // This is a lambda rather than a value, so each call counts the observers at that moment.
        val observers = { shadowOf(main.contentResolver).getContentObservers(LabelContract.labelsUri(alice)).size }
        controller.pause().resume()
        // A pause and resume must leave exactly one observer, so registering again on resume must
        // not add a duplicate; destroy must leave none.
        assertEquals(1, observers())
        controller.pause().stop().destroy()
        assertEquals(0, observers())
    }
}
