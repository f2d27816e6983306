package com.ixvinix.glabels

import android.app.Application

/**
 * The application. Objects such as AppPreferences and AnalyticsHelper reach the app context through
 * [application].
 */
class GLabels : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        lateinit var application: GLabels
            private set
    }
}
