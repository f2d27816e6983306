/*
 * Sends Firebase select-content events through one FirebaseAnalytics instance, created when the
 * object is first accessed. Both that setup and each send catch exceptions and report them through
 * Logger instead of throwing.
 */
package com.ixvinix.glabels.support.core

import android.os.Bundle
import com.ixvinix.glabels.GLabels
import com.ixvinix.glabels.UiUtils
import com.google.firebase.analytics.FirebaseAnalytics

object AnalyticsHelper {

  private var firebaseAnalytics: FirebaseAnalytics? = null

  init {
    try {
      firebaseAnalytics = FirebaseAnalytics.getInstance(GLabels.application)
    } catch (e: Exception) {
      Logger.logError(UiUtils.tagOf(this), "Can't start firebase", e)
    }

  }

  fun logSelectContent(contentType: String?, itemId: String? = null, value: Int = -1) {
    try {
      val params = Bundle()
      params.putString(
          FirebaseAnalytics.Param.CONTENT_TYPE,
          contentType
      )
      if (itemId != null) {
        params.putString(
            FirebaseAnalytics.Param.ITEM_ID,
            itemId
        )
      }

      // -1 means "no value", so a real value of -1 is never sent.
      if (value != -1) {
        params.putInt("value",value)
      }

      // If setup failed the instance is null, so !! throws here and the catch below records it.
      firebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
    } catch (e: Exception) {
      Logger.logError(UiUtils.tagOf(this), "failed setting screen", e)
    }

  }
}
