package com.ixvinix.glabels.model.widget

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.res.ColorStateList
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.ixvinix.glabels.R
import com.ixvinix.glabels.data.LabelContract
import com.ixvinix.glabels.data.LabelContract.LabelColumns
import com.ixvinix.glabels.filter.model.WidgetConfig
import com.ixvinix.glabels.support.core.AppPreferences

/**
 * Keeps the unread-count widgets up to date: renders each stored widget from the Gmail app's
 * unread count of its label, and again whenever the Gmail app's labels of its account change.
 * Stops when no widgets are stored.
 */
class UnreadWidgetService : Service() {

    private val observers = HashMap<String, ContentObserver>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL, getString(R.string.widget_channel), NotificationManager.IMPORTANCE_MIN))
        }
        startForeground(1, NotificationCompat.Builder(this, CHANNEL).setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.widget_notification)).build())
        updateWidgets()
        return START_STICKY
    }

    private fun updateWidgets() {
        val widgets = AppPreferences.widgets
        if (widgets.isNullOrEmpty()) {
            stopSelf()
            return
        }
        val manager = AppWidgetManager.getInstance(this)
        for ((id, widget) in widgets) {
            val account = widget.account ?: continue
            if (!observers.containsKey(account)) {
                val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
                    override fun onChange(selfChange: Boolean) = updateWidgets()
                }
                contentResolver.registerContentObserver(LabelContract.labelsUri(account), true, observer)
                observers[account] = observer
            }
            manager.updateAppWidget(id, render(widget, unreadCount(account, widget.canonical)))
        }
    }

    private fun unreadCount(account: String, canonical: String?): Int {
        contentResolver.query(LabelContract.labelsUri(account), null, null, null, null)?.use {
            while (it.moveToNext()) {
                if (it.getString(it.getColumnIndexOrThrow(LabelColumns.CANONICAL_NAME)) == canonical) {
                    return it.getInt(it.getColumnIndexOrThrow(LabelColumns.NUM_UNREAD_CONVERSATIONS))
                }
            }
        }
        return 0
    }

    private fun render(widget: WidgetConfig, unread: Int): RemoteViews {
        val views = RemoteViews(packageName, R.layout.unread_widget)
        views.setTextViewText(R.id.unread_widget_title, widget.name)
        views.setTextColor(R.id.unread_widget_title, widget.labelTextColor)
        views.setTextViewTextSize(R.id.unread_widget_title, TypedValue.COMPLEX_UNIT_DIP, widget.labelTextSize)
        views.setTextViewText(R.id.unread_widget_notification_count, unread.toString())
        views.setTextColor(R.id.unread_widget_notification_count, widget.notifTextColor)
        views.setTextViewTextSize(R.id.unread_widget_notification_count, TypedValue.COMPLEX_UNIT_DIP, widget.notifTextSize)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setColorStateList(R.id.unread_widget_notification_bg, "setBackgroundTintList", ColorStateList.valueOf(widget.notifBackgroundColor))
        }
        val badge = if (widget.isNotifShow) View.VISIBLE else View.GONE
        views.setViewVisibility(R.id.unread_widget_notification_bg, badge)
        views.setViewVisibility(R.id.unread_widget_notification_count, badge)
        return views
    }

    override fun onDestroy() {
        for (observer in observers.values) contentResolver.unregisterContentObserver(observer)
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL = "unread_widget"
    }
}
