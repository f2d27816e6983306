/*
 * Covers label create, edit, move, visibility and delete from the UI down to the server mailbox
 * and back. start() sets pro ownership through BillingClient's testing hook, seeds Host from
 * labels-mailbox.json and signs in. Tests select rows with a long click, which opens an action
 * mode; action() finds that mode's menu in the window's view tree. Dialogs are answered with
 * answer(), which then calls Host.runStarted. Each result is checked twice: server() reads the
 * mailbox's labels by name, and screen() reads the rendered text. The w480dp-h800dp qualifier
 * fixes the screen size that the row lookups rely on.
 */
package com.ixvinix.glabels

import android.app.Activity
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.ActionMenuView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.ixvinix.glabels.dialog.CategoryPickerSheet
import com.ixvinix.glabels.dialogs.adapters.LabelListAdapter
import com.ixvinix.glabels.ui.activity.MainActivity
import launcher.Host
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Label create, edit, move, visibility and delete, from the action mode and dialogs to the server and back. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h800dp")
class LabelActionsTest {

    private lateinit var main: MainActivity

    /**
     * Ownership is reset after every test so that one test's pro state cannot reach the next.
     */
    @After fun notPro() = BillingClient.setOwnedForTesting("glabels_pro", false)

    private fun start(pro: Boolean = false) {
        BillingClient.setOwnedForTesting("glabels_pro", pro)
        Host.setUp(File("src/test/resources/labels-mailbox.json"))
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Host.idle()
        main.findViewById<View>(R.id.welcome_get_started).performClick()
        Host.runStarted(main, ALICE)
    }

    /**
     * associateBy keeps the last label for a repeated name, so duplicate names would count once.
     */
    private fun server() = Host.server.mailbox().labels(ALICE).associateBy { it.name }

    private fun screen() = Host.show(main, null).lines()

    /**
     * This is a depth-first search that returns the first view of the given type, the root
     * included, or null if there is none.
     */
    private fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(type) } }

    /**
     * Scrolling to the row and idling binds it. A missing name gives -1, and the !! throws.
     */
    private fun row(name: String): View {
        val list = main.findViewById<RecyclerView>(R.id.labels_list_recycler)
        val i = (list.adapter as LabelListAdapter).labels.indexOfFirst { it.labelName == name }
        list.scrollToPosition(i)
        Host.idle()
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun select(name: String) = row(name).performLongClick().also { Host.idle() }

    private fun action(id: Int) {
        // The contextual bar's items are not in the activity's options menu, so the item is
        // triggered through the ActionMenuView inside ActionBarContextView.
        main.window.decorView.find(ActionBarContextView::class.java)!!.find(ActionMenuView::class.java)!!.menu.performIdentifierAction(id, 0)
        Host.idle()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * A null name leaves the field as it was prefilled. The default form is read when the call is
     * made, so pass the form explicitly once a colour picker has opened on top of it.
     */
    private fun answer(name: String?, form: AlertDialog = dialog()) {
        if (name != null) form.findViewById<EditText>(R.id.dialog_edit_text)!!.setText(name)
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.runStarted(main)
    }

    /**
     * The colour's index comes from supported_colors, so a colour outside that array gives -1 and
     * the lookup throws. The dialog() call below returns the picker, not form.
     */
    private fun pickColour(form: AlertDialog, wrapper: Int, colour: Int) {
        form.findViewById<View>(wrapper)!!.performClick()
        Host.idle()
        val grid = dialog().findViewById<RecyclerView>(R.id.colorsRecyclerView)!!
        val i = main.resources.getIntArray(R.array.supported_colors).indexOf(colour)
        grid.scrollToPosition(i)
        Host.idle()
        grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        Host.idle()
    }

    @Test
    fun createLabelAndSubLabel() {
        start()
        main.findViewById<View>(R.id.fab).performClick()
        Host.idle()
        // Masking with TYPE_MASK_CLASS compares only the class bits and ignores any variation
        // flags.
        assertEquals(InputType.TYPE_CLASS_TEXT, dialog().findViewById<EditText>(R.id.dialog_edit_text)!!.inputType and InputType.TYPE_MASK_CLASS)
        // The spaces around the name must be trimmed, because the server key is exactly Trips.
        answer(" Trips ")
        assertEquals("labelShow", server()["Trips"]!!.labelListVisibility)
        assertNull(server()["Trips"]!!.backgroundColor)

        select("Work")
        main.findViewById<View>(R.id.fab).performClick()
        Host.idle()
        // With Work selected, the create dialog shows the parent prefix "Work/", and the new label
        // becomes Work/Q3.
        assertEquals("Work/", dialog().findViewById<TextView>(R.id.dialog_parent)!!.text.toString())
        answer("Q3")
        assertTrue(server().containsKey("Work/Q3"))
        assertTrue(screen().containsAll(listOf("Trips", "Work/Q3", "Work")))
    }

    @Test
    fun renameWithSubLabelsAndTheirColours() {
        start(pro = true)
        // Tapping the row's icon also selects it, in place of the long click that select() uses.
        row("Work").findViewById<View>(R.id.label_icon).performClick()
        Host.idle()
        action(R.id.action_edit_label)
        val form = dialog()
        // The colour 0xFF16A766 must reach the server as "#16a766", without alpha and in
        // lower-case hex.
        pickColour(form, R.id.label_background_color_wrapper, 0xFF16A766.toInt())
        // With the sub-label option checked, the rename and the colour also apply to Work/Old Work
        // and Work/Reports. Workshop only starts with "Work" and has no slash, so it stays
        // unchanged at "#123456".
        form.findViewById<View>(R.id.label_change_sublables)!!.performClick()
        answer("Job", form)
        val labels = server()
        assertEquals(listOf("Home", "INBOX", "Job", "Job/Old Work", "Job/Reports", "Workshop"), labels.keys.sorted())
        for (name in listOf("Job", "Job/Old Work", "Job/Reports")) assertEquals(name, "#16a766", labels[name]!!.backgroundColor)
        assertEquals("#123456", labels["Workshop"]!!.backgroundColor)
        assertTrue(screen().containsAll(listOf("Job", "Job/Old Work", "Job/Reports", "Workshop")))
    }

    @Test
    fun moveUnderAnotherParentThenToNoParent() {
        start()
        // parentRow picks a row by position, where 0 is the no-parent row; otherwise the row is
        // found by parentName. If both are null, indexOf gives -1 and the click throws.
        fun moveTo(label: String, parentRow: Int?, parentName: String? = null) {
            select(label)
            action(R.id.action_parent_label)
            // The sheet is searched among the child fragments of the activity's fragments, and
            // single() fails if there are none or more than one.
            val sheet = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<CategoryPickerSheet>().single()
            val list = sheet.requireView().findViewById<RecyclerView>(R.id.list_recycler)
            // Every row must already be bound, so the whole list has to fit on the configured
            // screen.
            val rows = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            val names = rows.map { it.findViewById<TextView>(R.id.label_name).text.toString() }
            assertEquals("No parent (top level)", names[0])
            rows[parentRow ?: names.indexOf(parentName)].performClick()
            Host.runStarted(main)
        }
        moveTo("Work/Reports", null, "Home")
        assertTrue(server().containsKey("Home/Reports"))
        assertTrue(screen().contains("Home/Reports"))
        moveTo("Home/Reports", 0)
        // After moving to the top level, the label keeps its background colour, which the test
        // expects to be "#fad165".
        assertEquals("#fad165", server()["Reports"]!!.backgroundColor)
        assertTrue(screen().contains("Reports"))
    }

    @Test
    fun hideLabel() {
        start()
        select("Home")
        action(R.id.action_visibility)
        // Item 2 of the visibility list is the choice that stores labelHide.
        shadowOf(dialog().listView).performItemClick(2)
        Host.runStarted(main)
        assertEquals("labelHide", server()["Home"]!!.labelListVisibility)
        assertTrue(screen().contains("Home (hidden)"))
    }

    @Test
    fun deleteLabel() {
        start()
        select("Workshop")
        action(R.id.action_delete)
        assertTrue(dialog().findViewById<TextView>(android.R.id.message)!!.text.contains("Workshop"))
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.runStarted(main)
        assertTrue(!server().containsKey("Workshop"))
        val shown = screen()
        // Deleting Workshop must leave Work/Reports, which shares its first four letters.
        assertTrue(!shown.contains("Workshop") && shown.contains("Work/Reports"))
    }

    @Test
    fun emptyNameCreatesNothingAndRefusedNamesComeBack() {
        start()
        main.findViewById<View>(R.id.fab).performClick()
        Host.idle()
        // With an empty name, the positive button launches nothing for a result.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
        assertNull(shadowOf(main).nextStartedActivityForResult)
        main.findViewById<View>(R.id.fab).performClick()
        Host.idle()
        // "home" differs from the existing Home only in letter case. The server stays at 6 labels
        // and an error line is shown.
        answer("home")
        assertEquals(6, server().size)
        assertTrue(screen().contains("Could not create it. Please try again."))

        select("Work")
        action(R.id.action_edit_label)
        // Renaming Work to Home is refused: Work survives and the list still holds one Home.
        answer("Home")
        assertTrue(server().containsKey("Work"))
        assertTrue(screen().contains("Label name exists or conflicts"))
        assertEquals(1, (main.findViewById<RecyclerView>(R.id.labels_list_recycler).adapter as LabelListAdapter).labels.count { it.labelName == "Home" })

        select("Workshop")
        action(R.id.action_edit_label)
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idle()
        // Confirming an unchanged edit still launches a worker for a result. Cancelling that
        // worker must leave Workshop on screen.
        shadowOf(main).callOnActivityResult(shadowOf(main).nextStartedActivityForResult.requestCode, Activity.RESULT_CANCELED, null)
        Host.idle()
        assertTrue(screen().contains("Workshop"))
    }

    @Test
    fun coloursNeedProOffPaletteColoursFallBackAndSubLabelsTakeTheParentsColours() {
        start()
        main.findViewById<View>(R.id.fab).performClick()
        Host.idle()
        // For a free user, the colour field opens the upgrade dialog and not the colour picker.
        dialog().findViewById<View>(R.id.label_text_color_wrapper)!!.performClick()
        Host.idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("upgradeToPro") != null)
        assertNull(main.supportFragmentManager.findFragmentByTag("color_dialog"))

        select("Workshop")
        action(R.id.action_edit_label)
        answer("Workshops")
        // A plain rename for a free user stores Workshop's "#123456" background back as "#ffffff",
        // with text "#000000".
        assertEquals(listOf("#ffffff", "#000000"), server()["Workshops"]!!.let { listOf(it.backgroundColor, it.textColor) })

        BillingClient.setOwnedForTesting("glabels_pro", true)
        // After ownership is flipped, loadProInventory is called so that the next dialog sees pro.
        main.loadProInventory(2)
        Host.idle()
        main.findViewById<View>(R.id.fab).performClick()
        Host.idle()
        val form = dialog()
        pickColour(form, R.id.label_background_color_wrapper, 0xFFFAD165.toInt())
        pickColour(form, R.id.label_text_color_wrapper, 0xFF000000.toInt())
        answer("Yellow", form)
        assertEquals(listOf("#fad165", "#000000"), server()["Yellow"]!!.let { listOf(it.backgroundColor, it.textColor) })

        select("Work")
        main.findViewById<View>(R.id.fab).performClick()
        Host.idle()
        answer("Q4")
        // Work/Q4 takes Work's colours, "#4a86e8" on "#ffffff", without any colour being picked.
        assertEquals(listOf("#4a86e8", "#ffffff"), server()["Work/Q4"]!!.let { listOf(it.backgroundColor, it.textColor) })
    }

    @Test
    fun systemLabelsCantBeSelected() {
        start(pro = true)
        shadowOf(main).clickMenuItem(R.id.menu_show_system)
        Host.idle()
        select("INBOX")
        // A long click on INBOX alone starts no action mode; the bar is either absent or not
        // shown.
        assertNull(main.window.decorView.find(ActionBarContextView::class.java)?.takeIf { it.isShown })
        select("Work")
        select("INBOX")
        action(R.id.action_delete)
        // Once Work is selected, INBOX is not added to the selection, so the delete message names
        // only 'Work'.
        assertTrue(dialog().findViewById<TextView>(android.R.id.message)!!.text.contains("'Work'"))
    }

    private companion object { const val ALICE = "alice@example.com" }
}
