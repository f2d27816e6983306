/*
 * Copies a Gmail API label's id, name, type, counts, visibility and colors into a serializable
 * record, with defaults when no label is given.
 */
package com.ixvinix.glabels.filter.model

import android.graphics.Color
import com.google.api.services.gmail.model.Label
import java.io.Serializable

class LabelInfo(label: Label? = null) : Serializable {
    var labelId: String? = label?.id
    var labelName: String? = label?.name
    var canonicalName: String? = label?.type
    var accountName: String? = null
    var messageCount = label?.messagesTotal ?: 0
    var unreadCount = label?.messagesUnread ?: 0
    var position = 0
    var backgroundColor = Color.WHITE
    var textColor = Color.WHITE
    var iconName: String? = null
    /**
     * Defaults to "labelShow", so labels without a visibility setting pass LabelSet's visibility
     * filter.
     */
    var visibility = label?.labelListVisibility ?: "labelShow"
    var isHidden = false
    init {
        label?.color?.let {
            // Color.parseColor throws on a malformed color string, which aborts construction.
            backgroundColor = Color.parseColor(it.backgroundColor)
            textColor = Color.parseColor(it.textColor)
        }
    }
}
