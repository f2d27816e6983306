/*
 * Holds a widget's label and notification styling and round-trips it through JSON with toJson and
 * fromJson. The field defaults apply only to new instances. fromJson overwrites every field, and
 * missing keys get the org.json fallbacks (0, empty string, false) rather than those defaults.
 */
package com.ixvinix.glabels.filter.model

import android.graphics.Color
import java.io.Serializable
import org.json.JSONObject

class WidgetConfig(canonical: String? = null, account: String? = null) : Serializable {

    var widgetId: Int? = null

    var name: String? = null
    var canonical = canonical
    var account = account

    var labelTextSize = 13f
    var labelTextColor: Int = Color.WHITE

    var isNotifShow = true
    var notifBackgroundColor: Int = Color.parseColor("#4a86e8")
    var notifTextColor: Int = Color.WHITE
    var notifTextSize = 13f

    fun fromJson(jsonString: String) {
        val jsonObject = JSONObject(jsonString)
        // A missing widgetId becomes 0, not null; missing canonical, account and name become empty
        // strings.
        widgetId = jsonObject.optInt("widgetId")
        canonical = jsonObject.optString("canonical")
        account = jsonObject.optString("account")
        name = jsonObject.optString("name")
        // toJson writes sizes as floats, but optInt truncates them, so 13.5 reads back as 13.
        labelTextSize = jsonObject.optInt("labelTextSize").toFloat()
        labelTextColor = jsonObject.optInt("labelTextColor")
        isNotifShow = jsonObject.optBoolean("notifShow")
        notifBackgroundColor = jsonObject.optInt("notifBackgroundColor")
        notifTextColor = jsonObject.optInt("notifTextColor")
        notifTextSize = jsonObject.optInt("notifTextSize").toFloat()


    }

    fun toJson(): JSONObject {
        return JSONObject().apply {
            // putOpt skips null values, so a null widgetId, canonical, account or name leaves its
            // key out.
            putOpt("widgetId", widgetId)
            putOpt("canonical", canonical)
            putOpt("account", account)
            putOpt("name", name)
            putOpt("labelTextSize", labelTextSize)
            putOpt("labelTextColor", labelTextColor)
            putOpt("notifShow", isNotifShow)
            putOpt("notifBackgroundColor", notifBackgroundColor)
            putOpt("notifTextColor", notifTextColor)
            putOpt("notifTextSize", notifTextSize)
        }
    }

}
