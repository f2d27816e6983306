package com.ixvinix.glabels

import android.app.Activity
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.glabels.filter.model.WidgetConfig
import com.ixvinix.glabels.model.widget.UnreadWidgetProvider
import com.ixvinix.glabels.model.widget.UnreadWidgetService
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.ui.activity.WidgetConfigurationActivity
import com.ixvinix.glabels.util.AppUtils
import launcher.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The unread-count widget. */
@RunWith(RobolectricTestRunner::class)
class UnreadWidgetTest {

    private val mailbox = File("stubs/standin/sample-mailbox.json")

    private val manager get() = AppWidgetManager.getInstance(Host.app())

    /**
     * Creates a widget so the manager knows its id, then opens its configuration activity with
     * that id as EXTRA_APPWIDGET_ID.
     */
    private fun configure(): Pair<Int, WidgetConfigurationActivity> {
        val id = shadowOf(manager).createWidget(UnreadWidgetProvider::class.java, R.layout.unread_widget)
        val config = Robolectric.buildActivity(WidgetConfigurationActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get()
        Host.runStarted(config, "alice@example.com")
        return id to config
    }

    /**
     * Lays the list out at 1080 by 20000 pixels so every adapter position gets a view holder. A
     * row left unbound would make the !! throw, and a name with no row makes first throw.
     */
    private fun row(config: Activity, name: String): View {
        val recycler = config.findViewById<RecyclerView>(R.id.labels_list_recycler)
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, 20000)
        return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
            .first { it.findViewById<TextView>(R.id.label_name).text == name }
    }

    /**
     * Robolectric records a started service without running it. The intent is checked to be the
     * widget service, then the service is built and started from it with flags 0 and start id 1.
     */
    private fun runService(): UnreadWidgetService {
        val intent = shadowOf(Host.app()).nextStartedService
        assertEquals(UnreadWidgetService::class.java.name, intent.component!!.className)
        return Robolectric.buildService(UnreadWidgetService::class.java, intent).create().startCommand(0, 1).get().also { Host.idle() }
    }

    /**
     * The view last applied to that widget id through the manager.
     */
    private fun view(id: Int, view: Int) = shadowOf(manager).getViewFor(id).findViewById<TextView>(view)

    private fun text(id: Int, view: Int) = view(id, view).text.toString()

    /**
     * An Int goes in as a single extra. Anything else must be an IntArray, or the cast throws.
     */
    private fun provider(action: String, extra: String, id: Any) = UnreadWidgetProvider().onReceive(Host.app(),
        Intent(action).apply { if (id is Int) putExtra(extra, id) else putExtra(extra, id as IntArray) })

    @Test
    fun configureSaveAndCountFollowsGmail() {
        Host.setUp(mailbox)
        val (id, config) = configure()
        row(config, "Work").performClick()
        Host.idle()
        val dialog = ShadowDialog.getLatestDialog()
        // Read before saving, so the rendered widget can be compared with the preview's color.
        val previewColor = dialog.findViewById<TextView>(R.id.unread_widget_notification_count).currentTextColor
        dialog.findViewById<View>(android.R.id.button1).performClick()
        Host.idle()
        assertEquals(Activity.RESULT_OK, shadowOf(config).resultCode)
        assertEquals(id, shadowOf(config).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        runService()
        assertEquals("Work", text(id, R.id.unread_widget_title))
        assertEquals("4", text(id, R.id.unread_widget_notification_count))
        assertEquals(previewColor, view(id, R.id.unread_widget_notification_count).currentTextColor)
        // After the count changes in the mailbox, an idle alone updates the widget to 9, with no
        // new start command.
        Host.server.mailbox().setUnread("alice@example.com", "Work", 9)
        Host.idle()
        assertEquals("9", text(id, R.id.unread_widget_notification_count))
    }

    @Test
    fun styleDialogPreviewIsTheWidgetAndItsChoicesAreRendered() {
        Host.setUp(mailbox)
        val (id, config) = configure()
        row(config, "INBOX").performClick()
        Host.idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val preview = dialog.findViewById<TextView>(R.id.unread_widget_title)!!
        dialog.findViewById<EditText>(R.id.label_name)!!.setText("Mail")
        assertEquals("Mail", preview.text.toString())
        assertNotNull(dialog.findViewById<View>(R.id.unread_widget_notification_bg))
        // Turns the count off, so the rendered count view is GONE.
        dialog.findViewById<View>(R.id.pref_notif_show)!!.performClick()
        dialog.findViewById<View>(android.R.id.button1)!!.performClick()
        Host.idle()
        runService()
        assertEquals("Mail", text(id, R.id.unread_widget_title))
        assertEquals(View.GONE, view(id, R.id.unread_widget_notification_count).visibility)
        // The typed name changes only the title; the stored label stays INBOX.
        assertEquals("INBOX", AppPreferences.widgets!![id]!!.canonical)
    }

    @Test
    fun anotherAccountsLabelAsksForPro() {
        Host.setUp(mailbox)
        AppPreferences.setAccounts(hashSetOf("alice@example.com<<<>>>a", "bob@example.com<<<>>>b"))
        AppPreferences.setAccountName("alice@example.com")
        val (_, config) = configure()
        // Index 2 is the right-hand drawable. It is absent on the current account's labels and set
        // on another account's.
        assertNull(row(config, "Work").findViewById<TextView>(R.id.label_name).compoundDrawables[2])
        config.findViewById<View>(R.id.account_switch).performClick()
        Host.idle()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val items = (0 until picker.listView.adapter.count).map { picker.listView.adapter.getItem(it).toString() }
        shadowOf(picker.listView).performItemClick(items.indexOf("bob@example.com"))
        Host.runStarted(config)
        assertEquals("bob@example.com", config.findViewById<TextView>(R.id.widget_account).text.toString())
        val family = row(config, "Family")
        assertNotNull(family.findViewById<TextView>(R.id.label_name).compoundDrawables[2])
        family.performClick()
        Host.idle()
        // Without pro, another account's label opens the upgrade dialog and no style dialog.
        assertNotNull(config.supportFragmentManager.findFragmentByTag("upgradeToPro"))
        assertNull(config.supportFragmentManager.findFragmentByTag("unreadWidgetStyle"))
    }

    @Test
    fun providerUpdatesStartTheServiceAndDeletionsDropConfigs() {
        Host.setUp(mailbox)
        val (a, b) = List(2) { shadowOf(manager).createWidget(UnreadWidgetProvider::class.java, R.layout.unread_widget) }
        AppPreferences.setWidgets(mapOf(a to WidgetConfig("Work", "alice@example.com").apply { widgetId = a },
            b to WidgetConfig("Family", "bob@example.com").apply { widgetId = b }))
        provider(AppWidgetManager.ACTION_APPWIDGET_UPDATE, AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(a, b))
        runService()
        // Deleting one of two widgets drops only its config and leaves the service running.
        provider(AppWidgetManager.ACTION_APPWIDGET_DELETED, AppWidgetManager.EXTRA_APPWIDGET_ID, a)
        assertEquals(setOf(b), AppPreferences.widgets!!.keys)
        assertNull(shadowOf(Host.app()).nextStoppedService)
        // Deleting the last widget leaves no widget map at all, not an empty one, and stops the
        // service.
        provider(AppWidgetManager.ACTION_APPWIDGET_DELETED, AppWidgetManager.EXTRA_APPWIDGET_ID, b)
        assertNull(AppPreferences.widgets)
        assertEquals(UnreadWidgetService::class.java.name, shadowOf(Host.app()).nextStoppedService.component!!.className)
    }

    @Test
    fun serviceRendersEachWidgetInItsStyleAndStopsWithoutWidgets() {
        Host.setUp(mailbox)
        val a = shadowOf(manager).createWidget(UnreadWidgetProvider::class.java, R.layout.unread_widget)
        val b = shadowOf(manager).createWidget(UnreadWidgetProvider::class.java, R.layout.unread_widget)
        AppPreferences.setWidgets(mapOf(
            a to WidgetConfig("Projects", "bob@example.com").apply { widgetId = a; name = "P"; labelTextColor = 0xFF112233.toInt(); labelTextSize = 20f; notifBackgroundColor = 0xFF0B804B.toInt() },
            b to WidgetConfig("Gone", "alice@example.com").apply { widgetId = b; name = "G" }))
        AppUtils.startUnreadWidgetService(Host.app())
        val service = runService()
        assertEquals("P", text(a, R.id.unread_widget_title))
        assertEquals(0xFF112233.toInt(), view(a, R.id.unread_widget_title).currentTextColor)
        // labelTextSize is stored unscaled; the rendered size is that value times the display
        // density.
        assertEquals(20f * Host.app().resources.displayMetrics.density, view(a, R.id.unread_widget_title).textSize)
        assertEquals(0xFF0B804B.toInt(), shadowOf(manager).getViewFor(a).findViewById<View>(R.id.unread_widget_notification_bg).backgroundTintList!!.defaultColor)
        assertEquals("3", text(a, R.id.unread_widget_notification_count))
        assertEquals("0", text(b, R.id.unread_widget_notification_count))
        val notification = shadowOf(service).lastForegroundNotification
        assertNotNull(Host.app().getSystemService(NotificationManager::class.java).getNotificationChannel(notification.channelId))
        AppPreferences.setWidgets(emptyMap())
        // Runs the start command with a null intent. With no widgets left, the service stops
        // itself.
        service.onStartCommand(null, 0, 2)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun widgetConfigJsonRoundTrip() {
        Host.setUp(mailbox)
        AppPreferences.setWidgets(mapOf(7 to WidgetConfig("Work", "alice@example.com").apply {
            widgetId = 7; name = "W"; labelTextSize = 13.5f; isNotifShow = false; notifBackgroundColor = 0x11223344 }))
        val back = AppPreferences.widgets!![7]!!
        // Worked numbers: 13.5 comes back as 13, so sizes lose their fraction in the round trip.
        // notifTextSize is never set and reads 13.
        assertEquals(listOf("Work", "alice@example.com", "W", 13f, false, 0x11223344, 13f),
            listOf(back.canonical, back.account, back.name, back.labelTextSize, back.isNotifShow, back.notifBackgroundColor, back.notifTextSize))
        // An entry holding only widgetId reads back with empty strings, zero size and color, and
        // isNotifShow false.
        AppPreferences.setLabelWidgets(setOf("{\"widgetId\":9}"))
        val partial = AppPreferences.widgets!![9]!!
        assertEquals(listOf("", "", 0f, 0, false), listOf(partial.canonical, partial.name, partial.labelTextSize, partial.labelTextColor, partial.isNotifShow))
    }
}
