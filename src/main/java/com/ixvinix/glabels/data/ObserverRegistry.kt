package com.ixvinix.glabels.data

import android.app.Activity
import android.content.Intent
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper

/**
 * Watches the Gmail app's labels of each account and, on a change, tells this app with the
 * INTENT_RUNTIME_LABELS_UPDATE broadcast. Each account is observed once.
 */
class ObserverRegistry {

    private val observers = HashMap<String, ContentObserver>()

    fun registerObserver(activity: Activity, account: String?, notifyForDescendants: Boolean) {
        if (account == null || observers.containsKey(account)) return
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                activity.sendBroadcast(Intent("com.ixvinix.glabels.ui.activity.INTENT_RUNTIME_LABELS_UPDATE")
                    .setPackage(activity.packageName))
            }
        }
        activity.contentResolver.registerContentObserver(LabelContract.labelsUri(account), notifyForDescendants, observer)
        observers[account] = observer
    }

    fun unregisterObserver(activity: Activity, account: String?) {
        observers.remove(account)?.let { activity.contentResolver.unregisterContentObserver(it) }
    }
}
