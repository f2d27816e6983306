/*
 * Robolectric tests that drive MainActivity through first sign-in, account switching and the
 * labels list, using a sample mailbox that Host loads. signIn boots the activity, taps the welcome
 * button and lets Host run the started activities as the given account. The helpers read the label
 * adapter's list and the toolbar menu. Assertions compare AppPreferences, adapter names and
 * positions, and the screen text that Host.show returns.
 */
package com.ixvinix.glabels

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvinix.glabels.dialogs.adapters.FilterAdapter
import com.ixvinix.glabels.dialogs.adapters.LabelListAdapter
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.ui.activity.MainActivity
import launcher.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Sign-in and accounts, and the labels list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountsAndLabelsTest {

    /**
     * Kept so a test can recreate the same activity, as the rotation check does.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /**
     * Host.setUp loads the mailbox before the activity is built. Host.idle then settles it before
     * the get-started tap.
     */
    private fun signIn(account: String = "alice@example.com"): MainActivity {
        Host.setUp(File("stubs/standin/sample-mailbox.json"))
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        Host.idle()
        main.findViewById<View>(R.id.welcome_get_started).performClick()
        Host.runStarted(main, account)
        return main
    }

    private fun labels(main: MainActivity) =
        (main.findViewById<RecyclerView>(R.id.labels_list_recycler).adapter as LabelListAdapter).labels

    private fun menu(main: MainActivity) = main.findViewById<Toolbar>(R.id.toolbar).menu

    private fun names(main: MainActivity) = labels(main).map { it.labelName }

    /**
     * Opens the account chooser from the account icon and clicks the row whose text equals name. A
     * name that is not in the list fails through first. account goes to Host.runStarted for any
     * sign-in the pick starts, as with "Add account".
     */
    private fun pickAccount(main: MainActivity, name: String, account: String? = null) {
        main.findViewById<View>(R.id.account_icon).performClick()
        Host.idle()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val index = (0 until list.count).first { list.getItemAtPosition(it).toString() == name }
        list.performItemClick(list.getChildAt(index), index, index.toLong())
        Host.runStarted(main, account)
    }

    /**
     * Alice signs in as the first and only account. Adding Bob from the filters tab makes him
     * current and shows his labels and filters, and picking Alice again brings her labels back.
     */
    @Test
    fun signsInOnFirstUseAndSwitchesAccounts() {
        val main = signIn()
        assertEquals("alice@example.com", AppPreferences.accountName)
        assertEquals(setOf("alice@example.com"), AppPreferences.accountNames)
        // The text of the screen starts with the current account on its own line.
        assertTrue(Host.show(main, null).startsWith("alice@example.com\n"))
        assertTrue("Work" in names(main))

        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_filters
        // Switching to the filters tab starts a filter fetch, which Host runs before the account
        // is added.
        Host.runStarted(main)
        pickAccount(main, "Add account", "bob@example.com")
        assertEquals(setOf("alice@example.com", "bob@example.com"), AppPreferences.accountNames)
        assertEquals("bob@example.com", main.findViewById<TextView>(R.id.app_title).text)
        assertTrue("Family" in names(main) && "Work" !in names(main))
        val filters = (main.findViewById<RecyclerView>(R.id.filters_list_recycler).adapter as FilterAdapter).filters
        // Bob's two filters in list order: one with a from address and one without.
        assertEquals(listOf("mum@example.com", null), filters.map { it.from })

        pickAccount(main, "alice@example.com")
        assertEquals("alice@example.com", AppPreferences.accountName)
        assertTrue("Work" in names(main))
    }

    /**
     * The expected order follows fetchLabels' sort, where Work's children come before Workshop.
     */
    @Test
    fun listsUserLabelsByNameWithFoldHiddenAndSearch() {
        val main = signIn()
        assertEquals(listOf("Home", "Newsletters", "Receipts", "Work", "Work/Reports", "Work/Reports/2024", "Workshop"), names(main))
        assertTrue(Host.show(main, null).contains("Receipts (hidden)"))
        // The first row's icon is drawn into a bitmap. One pixel near its top centre and the
        // icon's text colour are compared with fixed ARGB values.
        val icon = main.findViewById<RecyclerView>(R.id.labels_list_recycler).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.label_icon)
        val drawn = Bitmap.createBitmap(icon.width, icon.height, Bitmap.Config.ARGB_8888).also { icon.draw(Canvas(it)) }
        assertEquals(listOf(0xFFFAD165.toInt(), 0xFF000000.toInt()), listOf(drawn.getPixel(icon.width / 2, icon.height / 8), icon.currentTextColor))

        // Folding keeps only parents, each with its descendant count in position, so Work shows 2.
        menu(main).performIdentifierAction(R.id.menu_fold_to_parent, 0)
        assertEquals(listOf("Home", "Newsletters", "Receipts", "Work", "Workshop"), names(main))
        assertEquals(listOf(0, 0, 0, 2, 0), labels(main).map { it.position })
        // Toggling show-hidden removes Receipts, which the screen text marked as hidden.
        menu(main).performIdentifierAction(R.id.menu_show_hidden, 0)
        assertEquals(listOf("Home", "Newsletters", "Work", "Workshop"), names(main))

        // A second fold action unfolds the list, so the searches run over the six visible labels.
        menu(main).performIdentifierAction(R.id.menu_fold_to_parent, 0)
        val search = menu(main).findItem(R.id.menu_search_label).actionView as SearchView
        // Search ignores case: WORK matches Work, its children and Workshop.
        search.setQuery("WORK", true)
        assertEquals(listOf("Work", "Work/Reports", "Work/Reports/2024", "Workshop"), names(main))
        search.setQuery("rep", true)
        assertEquals(listOf("Work/Reports", "Work/Reports/2024"), names(main))
        // A query that matches nothing leaves the previous result on screen rather than emptying
        // the list.
        search.setQuery("nothing", true)
        assertEquals(listOf("Work/Reports", "Work/Reports/2024"), names(main))
        search.setQuery("wor", true)
        assertEquals(listOf("Work", "Work/Reports", "Work/Reports/2024", "Workshop"), names(main))
        // Clearing the query without submitting brings back the full list, still without the
        // hidden label.
        search.setQuery("", false)
        assertEquals(listOf("Home", "Newsletters", "Work", "Work/Reports", "Work/Reports/2024", "Workshop"), names(main))

        // After recreation the bottom navigation is visible and the same six labels are listed.
        val rotated = controller.recreate().get()
        Host.idle()
        assertEquals(View.VISIBLE, rotated.findViewById<View>(R.id.navigation).visibility)
        assertEquals(6, labels(rotated).size)
    }

    /**
     * The menu title carries the pro mark. Without pro, the action opens the upgradeToPro fragment
     * and INBOX stays out of the list.
     */
    @Test
    fun showSystemNeedsPro() {
        val main = signIn()
        assertEquals("Show system labels (Pro)", menu(main).findItem(R.id.menu_show_system).title)
        menu(main).performIdentifierAction(R.id.menu_show_system, 0)
        Host.idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("upgradeToPro") != null)
        assertTrue(names(main).none { it == "INBOX" })
    }

    /**
     * With Host's server stopped before sign-in, runStarted reports 2 runs, and the screen then
     * shows the error_getting_labels text.
     */
    @Test
    fun aFailedFetchIsRetriedOnceThenReported() {
        Host.setUp(File("stubs/standin/sample-mailbox.json"))
        Host.server.stop()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()
        main.findViewById<View>(R.id.welcome_get_started).performClick()
        assertEquals(2, Host.runStarted(main, "alice@example.com"))
        assertTrue(Host.show(main, null).contains(main.getString(R.string.error_getting_labels)))
    }
}
