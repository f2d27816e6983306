package com.ixvinix.glabels.model.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.util.AppUtils

/**
 * The unread-count widget: UnreadWidgetService draws it; a deleted widget's settings are dropped.
 */
class UnreadWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        AppUtils.startUnreadWidgetService(context)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val widgets = HashMap(AppPreferences.widgets.orEmpty())
        for (id in appWidgetIds) widgets.remove(id)
        AppPreferences.setWidgets(widgets)
        if (widgets.isEmpty()) context.stopService(Intent(context, UnreadWidgetService::class.java))
    }
}
