/*
 * Decides whether to show the rating prompt from counters and timestamps kept in AppPreferences.
 * shouldShowRating first honors an ongoing rating flow, then latches isShowRateApp once the usage
 * thresholds are met. It allows at most two prompts: the first at once, and the second only when
 * AppUtils.daysSince of lastTimeShownRating reaches 10, after which isNeverShowRating is cleared.
 * resetRating ends the flow and, while that flag is still set, zeroes the counters so eligibility
 * has to be earned again.
 */
package com.ixvinix.glabels.support.core

import com.ixvinix.glabels.UiUtils
import com.ixvinix.glabels.util.AppUtils

object RatingManager {
  private fun isRatingAllowed(daysSinceFirstOpen: Long): Boolean {
    // For example, one created label, two opens and two days since first open are enough, while
    // zero labels created or edited never are.
    return (AppPreferences.timesCreatedLabel >= 1 || AppPreferences.timesEditedLabel >= 1) &&
        AppPreferences.openAppCount >= 2 && daysSinceFirstOpen >= 2
  }

  fun resetRating() {
    AppPreferences.setInRatingFlow(false)
    if (AppPreferences.isNeverShowRating) {
      AppPreferences.setShowRateApp(false)
      AppPreferences.setTimesCreatedLabel(0)
      AppPreferences.setTimesEditedLabel(0)
      AppPreferences.setFirstOpenTime(null)
      AppPreferences.setOpenAppCount(0)
    }
  }

  fun shouldShowRating(): Boolean {
    val firstOpenTime = AppPreferences.firstOpenTime
    // A missing or empty first-open time counts as 0 days, which fails the two-day rule.
    val daysSinceFirstOpen: Long =
        if (firstOpenTime.orEmpty().isNotEmpty())
          AppUtils.daysSince(firstOpenTime!!.toLong())
        else 0

    Logger.logDebug(
        UiUtils.tagOf(this), "Rating: In Rating flow: ${AppPreferences.isInRatingFlow} Allow rating: ${AppPreferences.isShowRateApp}. " +
        "Open app count: ${AppPreferences.openAppCount}. Days since first: $daysSinceFirstOpen " +
        "Labels created count: ${AppPreferences.timesCreatedLabel} Labels edited count: ${AppPreferences.timesEditedLabel}"
    )

    if (AppPreferences.isInRatingFlow) {
      Logger.logDebug(UiUtils.tagOf(this), "Rating: Show rating in flow")
      return true
    }

    if (isRatingAllowed(daysSinceFirstOpen)) {
      Logger.logDebug(UiUtils.tagOf(this), "Rating: User is allowed to rate")
      AppPreferences.setShowRateApp(true)
    }

    // Once set, isShowRateApp stays true here; only resetRating clears it, and only while
    // isNeverShowRating is still true.
    if (AppPreferences.isShowRateApp && AppPreferences.isNeverShowRating) {
      val lastTimeShownRating = AppPreferences.lastTimeShownRating
      if (lastTimeShownRating != null) {
        val daysDiffShowAndNow = AppUtils.daysSince(lastTimeShownRating.toLong())
        if (daysDiffShowAndNow < 10) {
          Logger.logDebug(UiUtils.tagOf(this), "Rating: User is not allowed to rate second time")
          return false
        }
        AppPreferences.setNeverShowRating(false)
        Logger.logDebug(UiUtils.tagOf(this), "Rating: User is allowed to rate second and last time")
        return true
      }
      Logger.logDebug(UiUtils.tagOf(this), "Rating: Show rating for first time")
      return true
    }
    Logger.logDebug(UiUtils.tagOf(this), "Rating: User is not allowed to rate")
    return false
  }
}
