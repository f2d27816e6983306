package com.ixvinix.glabels.support.core

import com.google.firebase.crashlytics.FirebaseCrashlytics

object Logger {

  /**
   * Logs error.
   *
   * @param tag TAG
   * @param message Message to log
   * @param e Exception
   */
  fun logError(tag: String, message: String, e: Exception) {
    try {
      // Only the exception goes to Crashlytics; tag and message are not sent. Any Crashlytics
      // failure is swallowed so logging never throws.
      FirebaseCrashlytics.getInstance().recordException(e)
    } catch (ignore: Exception) {
    }
  }

  /**
   * Debug log hook; does nothing in this build.
   *
   * @param tag TAG
   * @param message Message to log
   */
  fun logDebug(tag: String, message: String) {
  }
}
