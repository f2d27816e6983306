package com.ixvinix.glabels.filter.model

import android.graphics.Color
import c.a.c.b.a.c.d_2
import java.io.Serializable

class LabelInfo(label: d_2? = null) : Serializable {
    var labelId: String? = label?.n()
    var labelName: String? = label?.s()
    var canonicalName: String? = label?.t()
    var accountName: String? = null
    var messageCount = label?.q() ?: 0
    var unreadCount = label?.r() ?: 0
    var position = 0
    var backgroundColor = -1
    var textColor = -1
    var iconName: String? = null
    /**
     * With no source label the label counts as always shown.
     */
    var visibility = label?.o() ?: "labelShow"
    var isHidden = false
    /**
     * Color.parseColor throws IllegalArgumentException on a color string it cannot read.
     */
    init {
        label?.m()?.let {
            backgroundColor = Color.parseColor(it.n())
            textColor = Color.parseColor(it.m())
        }
    }
}
