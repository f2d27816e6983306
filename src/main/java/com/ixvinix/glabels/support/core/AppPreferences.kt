/*
 * Wraps one private SharedPreferences file as typed getters and setters, each reading or writing a
 * single key on every call with nothing cached, and each setter writes through apply(). Accounts
 * are stored as "name<<<>>>id" strings in one string set, and widget configs as a set of JSON
 * strings that are keyed by widget id again when read. The object is initialized on first access,
 * so GLabels.application must already be set by then.
 */
package com.ixvinix.glabels.support.core

import android.content.Context
import com.ixvinix.glabels.GLabels
import com.ixvinix.glabels.filter.model.WidgetConfig

object AppPreferences {

  private val prefs = GLabels.application.getSharedPreferences("gLabelsPrefs", Context.MODE_PRIVATE)
  /**
   * Used as a regex by split, which works because < and > have no special meaning there.
   */
  private const val ACCOUNT_PROPERTY_SPLITTER = "<<<>>>"

  val isEducation: Boolean
    get() = prefs.getBoolean("education", false)

  val isGodMode: Boolean
    get() = prefs.getBoolean("prefs_god_mode", false)

  val isDarkTheme: Boolean
    get() = prefs.getBoolean("prefs_dark_theme", false)

  val accountName: String?
    get() = prefs.getString("accountName", null)

  val isProPurchased: Boolean
    get() = prefs.getBoolean("is_pro_purchased", false)

  val isProChecked: Boolean
    get() = prefs.getBoolean("is_pro_checked", false)

  val firstOpenTime: String?
    get() = prefs.getString("prefs_first_open_time", null)

  val lastTimeShownRating: String?
    get() = prefs.getString("prefs_last_time_shown_rating", null)

  val isInRatingFlow: Boolean
    get() = prefs.getBoolean("prefs_in_rating_flow", false)

  /**
   * Defaults to true, so before anything is stored RatingManager treats the first prompt as still
   * available.
   */
  val isNeverShowRating: Boolean
    get() = prefs.getBoolean("prefs_never_show_rating", true)

  val timesCreatedLabel: Int
    get() = prefs.getInt("prefs_times_created_label", 0)

  val timesEditedLabel: Int
    get() = prefs.getInt("prefs_times_edited_label", 0)

  val openAppCount: Int
    get() = prefs.getInt("prefs_open_app_count", 0)

  val isShowRateApp: Boolean
    get() = prefs.getBoolean("prefs_show_rate_app", false)

  /**
   * Defaults to true, unlike most flags here, so the filter starts hidden.
   */
  val isFilterHidden: Boolean
    get() = prefs.getBoolean("is_filter_hidden", true)

  val isShowSystem: Boolean
    get() = prefs.getBoolean("is_show_system", false)

  val isFoldToParent: Boolean
    get() = prefs.getBoolean("is_fold_to_parent", false)

  /**
   * Copied into a new HashSet, so callers can change it without touching the set the preferences
   * returned.
   */
  val accounts: HashSet<String>?
    get() = prefs.getStringSet("prefs_accounts_set", null)?.toHashSet()

  val accountNames: Set<String>?
    get() {
      val names = HashSet<String>()
      // Returns null, not an empty set, when no account set was ever stored.
      for (key in accounts ?: return null) {
        // Trailing empty pieces are dropped, so "bob<<<>>>42" gives [bob, 42], but "bob<<<>>>"
        // gives only [bob] and fails the size check; an entry with the splitter twice has three
        // pieces and is skipped too.
        val split = key.split(ACCOUNT_PROPERTY_SPLITTER.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (split.size == 2) {
          names.add(split[0])
        }
      }

      return names
    }

  val accountId: String?
    get() {
      val accounts = accounts
      var id: String? = null
      if (accounts != null) {
        // The last matching account wins
        for (account in accounts) {
          // Only the entry whose name is accountName matches, so "bob" doesn't match
          // "bobby<<<>>>id". accountName must be set whenever accounts are stored.
          if (account.startsWith(accountName!! + ACCOUNT_PROPERTY_SPLITTER)) {
            val split = account.split(ACCOUNT_PROPERTY_SPLITTER.toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Same splitting rule as accountNames, so an entry with an empty id is ignored and id
            // stays null.
            if (split.size == 2) {
              id = split[1]
            }
          }
        }
      }

      return id
    }

  val theme: Int
    get() = prefs.getInt("prefs_theme", -1)

  val labelWidgets: Set<String>?
    get() = prefs.getStringSet("prefs_label_widgets_set", null)

  val widgets: Map<Int, WidgetConfig>?
    get() {
      // Each call reads and parses every stored JSON string again; it returns null when the key is
      // absent, which is what setWidgets leaves behind for an empty map.
      if (labelWidgets != null) {
        val widgets = HashMap<Int, WidgetConfig>()
        val widgetJsons = labelWidgets.orEmpty()
        for (widgetJson in widgetJsons) {
          val widget = WidgetConfig()
          widget.fromJson(widgetJson)
          // Configs whose parsed widgetId is null are dropped, and if two strings carry the same
          // id, the one kept depends on set iteration order.
          widget.widgetId?.let { widgets.put(it, widget) }
        }
        return widgets
      }
      return null
    }

  fun setBoolean(key: String, b: Boolean) {
    prefs.edit().putBoolean(key, b).apply()
  }

  /**
   * Absent keys read as false here and as -1 in getInt, so callers can't tell an unset key from a
   * stored false or -1.
   */
  fun getBoolean(key: String): Boolean {
    return prefs.getBoolean(key, false)
  }

  fun getInt(key: String): Int {
    return prefs.getInt(key, -1)
  }

  fun setAccounts(accounts: HashSet<String>?) {
    prefs.edit().putStringSet("prefs_accounts_set", accounts).apply()
  }

  fun setShowRateApp(b: Boolean) {
    prefs.edit().putBoolean("prefs_show_rate_app", b).apply()
  }

  fun setEducation(b: Boolean) {
    prefs.edit().putBoolean("education", b).apply()
  }

  fun setFirstOpenTime(s: String?) {
    prefs.edit().putString("prefs_first_open_time", s).apply()
  }

  fun setFoldToParent(b: Boolean) {
    prefs.edit().putBoolean("is_fold_to_parent", b).apply()
  }

  fun setGodMode(b: Boolean) {
    prefs.edit().putBoolean("prefs_god_mode", b).apply()
  }

  fun setInRatingFlow(b: Boolean) {
    prefs.edit().putBoolean("prefs_in_rating_flow", b).apply()
  }

  fun setLastTimeShownRating(s: String?) {
    prefs.edit().putString("prefs_last_time_shown_rating", s).apply()
  }

  fun setOpenAppCount(i: Int) {
    prefs.edit().putInt("prefs_open_app_count", i).apply()
  }

  fun setProChecked(b: Boolean) {
    prefs.edit().putBoolean("is_pro_checked", b).apply()
  }

  fun setProPurchased(b: Boolean) {
    prefs.edit().putBoolean("is_pro_purchased", b).apply()
  }

  fun setAccountName(s: String?) {
    prefs.edit().putString("accountName", s).apply()
  }

  fun setNeverShowRating(b: Boolean) {
    prefs.edit().putBoolean("prefs_never_show_rating", b).apply()
  }

  /**
   * Sets if filter is hidden.
   *
   * @param b - true to hide
   */
  fun setFilterHidden(b: Boolean) {
    prefs.edit().putBoolean("is_filter_hidden", b).apply()
  }

  fun setShowSystem(b: Boolean) {
    prefs.edit().putBoolean("is_show_system", b).apply()
  }

  fun setTimesCreatedLabel(i: Int) {
    prefs.edit().putInt("prefs_times_created_label", i).apply()
  }

  fun setTimesEditedLabel(i: Int) {
    prefs.edit().putInt("prefs_times_edited_label", i).apply()
  }

  fun setLabelWidgets(labelWidget: Set<String>?) {
    prefs.edit().putStringSet("prefs_label_widgets_set", labelWidget).apply()
  }

  fun setInt(key: String, i: Int) {
    prefs.edit().putInt(key, i).apply()
  }

  fun setWidgets(widgets: Map<Int, WidgetConfig>?) {
    // Null and empty maps both store null, which removes the key, so widgets then reads back null
    // rather than an empty map.
    if (widgets.isNullOrEmpty()) {
      setLabelWidgets(null)
      return
    }
    val widgetsJson = ArrayList<String>()
    widgets?.forEach { entry ->
      val jsonStr = entry.value.toJson().toString()
      widgetsJson.add(jsonStr)
    }
    // Map keys aren't stored; the id is recovered from each config's JSON on read, and identical
    // JSON strings collapse into one set entry.
    setLabelWidgets(widgetsJson.toSet())
  }


}
