/*
 * Robolectric tests for the filters tab, its per-filter sheet and FilterDetailsActivity, using the
 * filters-mailbox.json data that Host loads. The helpers open the tab as a signed-in account and
 * lay out a RecyclerView so every row is bound. They read rows as criteria and action text, open a
 * row's sheet, build the details form from a started intent and drive its label and category
 * pickers. serverFilters lists filters straight from Host's server, so the assertions compare what
 * the UI shows with what the server holds.
 */
package com.ixvinix.glabels

import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.gmail.Gmail
import com.ixvinix.glabels.filter.model.MailFilter
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.ui.activity.FilterDetailsActivity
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The filters tab, the filter sheet and FilterDetailsActivity against the Gmail stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FiltersTest {

    private val alice = "alice@example.com"

    /**
     * Signs in as the given account, switches to the filters tab and lets Host run the filter
     * fetch that the switch starts.
     */
    private fun filtersTab(account: String): MainActivity {
        Host.setUp(File("src/test/resources/filters-mailbox.json"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()
        main.findViewById<View>(R.id.welcome_get_started).performClick()
        Host.runStarted(main, account)
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_filters
        Host.runStarted(main)
        return main
    }

    private fun items(r: RecyclerView): List<View> {
        // The fixed 1080x4000 measure and layout let the list bind its rows, so
        // findViewHolderForAdapterPosition returns a holder for each one. A row left unbound would
        // throw at the !!.
        r.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        r.layout(0, 0, 1080, 4000)
        return (0 until r.adapter!!.itemCount).map { r.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun rows(main: MainActivity) = items(main.findViewById(R.id.filters_list_recycler)).map {
        // The criteria text is trimmed and the action text kept as is, joined by " | ".
        it.findViewById<TextView>(R.id.filter_criteria).text.trim().toString() + " | " + it.findViewById<TextView>(R.id.filter_action).text
    }

    /**
     * Clicking a row opens the filterMenuSheet dialog fragment. Its window's decor view is
     * returned so the sheet's texts and buttons can be looked up.
     */
    private fun sheet(main: MainActivity, row: Int): View {
        items(main.findViewById(R.id.filters_list_recycler))[row].performClick()
        Host.idle()
        return (main.supportFragmentManager.findFragmentByTag("filterMenuSheet") as DialogFragment).dialog!!.window!!.decorView
    }

    /**
     * A null intent builds an empty details form, as for a new filter.
     */
    private fun details(intent: Intent? = null) =
        Robolectric.buildActivity(FilterDetailsActivity::class.java, intent).setup().get().also { Host.idle() }

    private fun menu(activity: AppCompatActivity, id: Int) =
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    /**
     * Taps the start icon of the field's TextInputLayout, finds the picker by tag, clicks the row
     * named choice and returns every row name. When no fragment has that tag, it returns an empty
     * list without clicking. A choice not in the list gives index -1 and throws.
     */
    private fun pick(details: FilterDetailsActivity, field: Int, tag: String, choice: String?): List<String> {
        details.findViewById<TextInputLayout>(field).findViewById<View>(com.google.android.material.R.id.text_input_start_icon).performClick()
        Host.idle()
        val picker = details.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment ?: return emptyList()
        val rows = items(picker.dialog!!.findViewById(R.id.list_recycler))
        val names = rows.map { it.findViewById<TextView>(R.id.label_name).text.toString() }
        rows[names.indexOf(choice)].performClick()
        Host.idle()
        return names
    }

    /**
     * Builds a separate Gmail client that sends a bearer header made from the account name to
     * Host.server's root URL. It lists that account's filters, and orEmpty turns a missing list
     * into an empty one.
     */
    private fun serverFilters(account: String) = Gmail.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance()) {
        it.headers.authorization = "Bearer standin.$account"
    }.setRootUrl(Host.server.rootUrl()).setApplicationName("test").build().users().settings().filters().list("me").execute().filter.orEmpty()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Returns the given ids whose CheckBox is checked, in argument order.
     */
    private fun View.checked(vararg ids: Int) = ids.filter { findViewById<CheckBox>(it).isChecked }

    /**
     * The first three filters render their criteria and actions as text. Search matches row text
     * ignoring case: "REPORT" keeps only the monthly report row, while "example" keeps rows 0 and
     * 2. Collapsing the search view brings every row back.
     */
    @Test
    fun listsFiltersWithTheirTextsAndSearchNarrowsUntilCollapsed() {
        val main = filtersTab(alice)
        val rows = rows(main)
        assertEquals(listOf(
            "Matches: from:(boss@example.com) | Do this: Skip inbox, label:Work",
            "Matches: subject:(monthly report) +attachments | Do this: label:Work/Reports, Star it"), rows.take(2))
        // Row 2's criteria show has-words with +, negated words inside -{}, the size as >bytes and
        // the no-chats flag.
        assertEquals("Matches: to:(team@example.com) +invoice -{draft} >2048 -chats", rows[2].substringBefore(" | "))
        assertTrue(Host.show(main, File("target/filters-list.png")).contains("label:Work/Reports"))

        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_search_label)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("REPORT", true)
        Host.idle()
        assertEquals(listOf(rows[1]), rows(main))
        (search.actionView as SearchView).setQuery("example", true)
        Host.idle()
        assertEquals(listOf(rows[0], rows[2]), rows(main))
        search.collapseActionView()
        Host.idle()
        assertEquals(rows, rows(main))

        AppPreferences.setGodMode(true)
        assertEquals("Matches: from:(Alice) to:(bobemail.org) ", MailFilter().apply { from = "Alice"; to = "bob@example.org" }.toMatchString())
    }

    /**
     * Deletes row 1 and then row 0 of Bob's two filters through the sheet's delete and the confirm
     * dialog. After each delete, the list length equals the row deleted, and the server keeps B1
     * and then nothing.
     */
    @Test
    fun deletesFilterFromItsSheetDownToTheEmptyState() {
        val main = filtersTab("bob@example.com")
        for ((row, texts) in listOf(1 to "Matches: +coupon|Do this: Delete it", 0 to "Matches: from:(mum@example.com)|Do this: Skip inbox")) {
            val sheet = sheet(main, row)
            assertEquals(texts, sheet.text(R.id.filter_criteria).trim() + "|" + sheet.text(R.id.filter_action))
            sheet.findViewById<View>(R.id.filter_action_delete).performClick()
            Host.idle()
            // button1 is the dialog's positive button. Its click starts the work that
            // Host.runStarted then runs.
            ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
            Host.runStarted(main)
            assertEquals(row, rows(main).size)
            assertEquals(listOf("B1").take(row), serverFilters("bob@example.com").map { it.id })
        }
        // With no filters left, the empty-state text shows.
        assertTrue(Host.show(main, File("target/filters-empty.png")).contains(main.getString(R.string.filters_list_empty)))
    }

    @Test
    fun createsFilterWithCriteriaSizeLabelCategoryAndActions() {
        val main = filtersTab(alice)
        main.findViewById<View>(R.id.fab).performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        // MainActivity starts the details screen under 79, and the result is passed back under the
        // same code below.
        assertEquals(79, started.requestCode)
        val details = details(started.intent)
        details.findViewById<EditText>(R.id.field_from).setText("news@example.com")
        details.findViewById<EditText>(R.id.field_size).setText(">2048")
        // The label picker lists these three names, and picking Work fills the apply-label field.
        assertEquals(listOf("Home", "Work", "Work/Reports"), pick(details, R.id.button_add_label, "SelectLabelForFilter", "Work"))
        assertEquals("Work", details.window.decorView.text(R.id.field_apply_label))
        // With a label already set, the icon tap clears it and opens no picker. pick therefore
        // finds nothing under the tag and returns an empty list.
        assertEquals(emptyList<String>(), pick(details, R.id.button_add_label, "SelectLabelForFilter_none", null))
        assertEquals("", details.window.decorView.text(R.id.field_apply_label))
        // With the field empty again, the tap opens the picker and Home is chosen.
        pick(details, R.id.button_add_label, "SelectLabelForFilter", "Home")
        // The category picker offers these five, compared as a set so their order does not matter.
        assertEquals(setOf("Social", "Updates", "Forum", "Personal", "Promotions"),
            pick(details, R.id.button_add_category, "SelectCategoryForFilter", "Social").toSet())
        details.findViewById<View>(R.id.field_archive).performClick()
        details.findViewById<View>(R.id.field_star).performClick()

        // The help menu opens HelpDialog with a WebView on the support page, and dismissing the
        // dialog must destroy the WebView.
        menu(details, R.id.action_help)
        Host.idle()
        val help = details.supportFragmentManager.findFragmentByTag("HelpDialog") as DialogFragment
        val web = help.dialog!!.findViewById<ViewGroup>(androidx.appcompat.R.id.custom).getChildAt(0) as WebView
        assertEquals("https://support.google.com/mail/answer/7190", shadowOf(web).lastLoadedUrl)
        help.dismiss()
        Host.idle()
        assertTrue(shadowOf(web).wasDestroyCalled())
        assertTrue(Host.show(details, File("target/filter-create.png")).contains("Social"))

        // Saving starts the worker, Host runs it, and the details screen then finishes.
        menu(details, R.id.action_save)
        Host.runStarted(details)
        assertTrue(details.isFinishing)
        // The details result is handed to MainActivity under 79, as the system would deliver it.
        shadowOf(main).callOnActivityResult(79, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        Host.idle()
        val rows = rows(main)
        // The new filter comes first, making four rows. Its action text lists Skip inbox, Star it,
        // the label and then the category.
        assertEquals(4, rows.size)
        assertTrue(rows[0], rows[0].startsWith("Matches: from:(news@example.com)") && rows[0].contains(">2048"))
        assertTrue(rows[0], rows[0].endsWith("Skip inbox, Star it, label:Home, category:Social"))
        Host.show(main, File("target/filter-created.png"))
        val created = serverFilters(alice).single { it.criteria.from == "news@example.com" }
        // ">2048" is stored as size 2048 with the comparison "larger".
        assertEquals(listOf(2048, "larger"), listOf(created.criteria.getSize(), created.criteria.sizeComparison))
        // Archive becomes removing INBOX. Star, label Home and category Social become the added
        // ids STARRED, Label_3 and CATEGORY_SOCIAL.
        assertEquals(listOf(listOf("STARRED", "Label_3", "CATEGORY_SOCIAL"), listOf("INBOX")), listOf(created.action.addLabelIds, created.action.removeLabelIds))
    }

    /**
     * Editing row 1 fills in its subject, label and boxes. Saving a new subject leaves three rows
     * with the edited filter first, and F2 gone from the server.
     */
    @Test
    fun editsTheFilterAtPositionOne() {
        val main = filtersTab(alice)
        sheet(main, 1).findViewById<View>(R.id.filter_action_edit).performClick()
        Host.idle()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(79, started.requestCode)
        val details = details(started.intent)
        val form = details.window.decorView
        assertEquals(listOf("monthly report", "Work/Reports"), listOf(form.text(R.id.field_subject), form.text(R.id.field_apply_label)))
        assertEquals(listOf(R.id.field_has_attachments, R.id.field_star), form.checked(R.id.field_has_attachments, R.id.field_star, R.id.field_archive))
        details.findViewById<EditText>(R.id.field_subject).setText("quarterly report")
        Host.show(details, File("target/filter-edit.png"))
        menu(details, R.id.action_save)
        Host.runStarted(details)
        shadowOf(main).callOnActivityResult(79, shadowOf(details).resultCode, shadowOf(details).resultIntent)
        Host.idle()

        val rows = rows(main)
        assertEquals(3, rows.size)
        assertTrue(rows[0], rows[0].contains("subject:(quarterly report)"))
        assertFalse(rows.toString(), rows.any { it.contains("monthly") })
        Host.show(main, File("target/filter-edited.png"))
        val server = serverFilters(alice)
        // Only two-character ids are compared, which leaves out the new filter's id: F1 and F3
        // remain.
        assertEquals(listOf("F1", "F3"), server.map { it.id }.filter { it.length == 2 })
        // The edited filter keeps Work/Reports, sent as Label_2, and the star.
        assertEquals(listOf("Label_2", "STARRED"), server.single { it.criteria.subject == "quarterly report" }.action.addLabelIds.sorted())
    }

    /**
     * Four blank forms are each given a subject, a size text and some action boxes, then saved one
     * by one.
     */
    @Test
    fun saveParsesTheSizeAndKeepsExclusiveActionsApart() {
        Host.setUp(File("src/test/resources/filters-mailbox.json"))
        // "<100" becomes smaller than 100 and ">200" becomes larger than 200. A bare "300" and "<
        // 1.5" are saved with no size at all, as the expected list shows.
        for ((i, size) in listOf("<100", ">200", "300", "< 1.5").withIndex()) {
            val details = details()
            val form = details.window.decorView
            details.findViewById<EditText>(R.id.field_subject).setText("case $i")
            details.findViewById<EditText>(R.id.field_size).setText(size)
            when (i) {
                0 -> {
                    form.findViewById<View>(R.id.field_archive).performClick()
                    form.findViewById<View>(R.id.field_as_important).performClick()
                    // Checking archive and mark-important disables delete and not-important.
                    assertFalse(form.findViewById<View>(R.id.field_delete).isEnabled || form.findViewById<View>(R.id.field_not_important).isEnabled)
                }
                1 -> {
                    // Clicking archive twice leaves it unchecked. Delete and not-important are
                    // then checked, and that disables archive.
                    for (id in intArrayOf(R.id.field_archive, R.id.field_archive, R.id.field_delete, R.id.field_not_important)) form.findViewById<View>(id).performClick()
                    assertEquals(listOf(R.id.field_delete, R.id.field_not_important), form.checked(R.id.field_archive, R.id.field_delete, R.id.field_as_important, R.id.field_not_important))
                    assertFalse(form.findViewById<View>(R.id.field_archive).isEnabled)
                }
                else -> form.findViewById<View>(R.id.field_mark_read).performClick()
            }
            menu(details, R.id.action_save)
            Host.runStarted(details, alice)
            assertTrue(details.isFinishing)
        }
        val saved = serverFilters(alice).filter { it.criteria.subject?.startsWith("case") == true }.map {
            listOf(it.criteria.getSize(), it.criteria.sizeComparison, it.action.addLabelIds.orEmpty(), it.action.removeLabelIds.orEmpty())
        }
        // Archive removes INBOX and important adds IMPORTANT. Delete adds TRASH and not-important
        // removes IMPORTANT. Mark read removes UNREAD.
        assertEquals(listOf(
            listOf(100, "smaller", listOf("IMPORTANT"), listOf("INBOX")),
            listOf(200, "larger", listOf("TRASH"), listOf("IMPORTANT")),
            listOf(null, null, emptyList<String>(), listOf("UNREAD")),
            listOf(null, null, emptyList<String>(), listOf("UNREAD"))), saved)
    }

    /**
     * Row 2 loads every field and box back into the form. Saving it unchanged is refused as a
     * duplicate, and a form with only Star is refused for having no criteria, so neither reaches
     * the server.
     */
    @Test
    fun storedFilterComesBackIntoTheFormAndADuplicateOrACriterialessFilterIsRefused() {
        val main = filtersTab(alice)
        sheet(main, 2).findViewById<View>(R.id.filter_action_edit).performClick()
        Host.idle()
        val details = details(shadowOf(main).nextStartedActivityForResult.intent)
        val form = details.window.decorView
        assertEquals(listOf("team@example.com", "invoice", "draft", ">2048", "bk@example.com", "Home", "Social"),
            listOf(R.id.field_to, R.id.field_has_words, R.id.field_negative, R.id.field_size, R.id.field_forward_to, R.id.field_apply_label, R.id.field_categorize).map { form.text(it) })
        val boxes = intArrayOf(R.id.field_archive, R.id.field_delete, R.id.field_mark_read, R.id.field_star, R.id.field_spam,
            R.id.field_as_important, R.id.field_not_important, R.id.field_has_attachments, R.id.field_no_chats)
        // Exactly these six of the nine boxes are checked.
        assertEquals(listOf(R.id.field_archive, R.id.field_mark_read, R.id.field_star, R.id.field_spam, R.id.field_not_important, R.id.field_no_chats), form.checked(*boxes))

        menu(details, R.id.action_save)
        Host.runStarted(details)
        // The form stays open and shows "Filter already exists".
        assertFalse(details.isFinishing)
        assertTrue(Host.show(details, File("target/filter-duplicate.png")).contains("Filter already exists"))

        val bare = details()
        bare.findViewById<View>(R.id.field_star).performClick()
        menu(bare, R.id.action_save)
        Host.runStarted(bare, alice)
        assertFalse(bare.isFinishing)
        assertTrue(Host.show(bare, null).contains("Filter doesn't have any criteria"))
        // The server still holds exactly F1, F2 and F3.
        assertEquals(listOf("F1", "F2", "F3"), serverFilters(alice).map { it.id })

        // For row 0, the worker is built by hand from the intent the form started, so its create
        // runs before the server is stopped.
        sheet(main, 0).findViewById<View>(R.id.filter_action_edit).performClick()
        Host.idle()
        val edit = details(shadowOf(main).nextStartedActivityForResult.intent)
        edit.findViewById<EditText>(R.id.field_subject).setText("boss")
        menu(edit, R.id.action_save)
        val create = Robolectric.buildActivity(GmailWorkerActivity::class.java, shadowOf(edit).nextStartedActivityForResult.intent).setup().get()
        // Waits until the create has finished, then stops the server so anything the form starts
        // afterwards fails.
        Host.await { create.isFinishing }
        Host.server.stop()
        shadowOf(edit).callOnActivityResult(79, shadowOf(create).resultCode, shadowOf(create).resultIntent)
        Host.runStarted(edit)
        shadowOf(main).callOnActivityResult(79, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        Host.idle()
        // MainActivity still ends with four rows: the three filters it had plus the created one.
        assertEquals(4, rows(main).size)
    }
}
