package com.ixvinix.glabels.util

import android.content.Context
import android.util.TypedValue

import com.ixvinix.glabels.R

/**
 * This is a helper class that provides methods required to retrieve defined theme colors.
 */
object ThemeColors {

    /**
     * Returns the raw data of the resolved attribute, which is a color only when the theme defines
     * the attribute directly as a color.
     */
    fun getColorAccent(context: Context): Int {
        val tv = TypedValue()
        context.theme.resolveAttribute(R.attr.colorAccent, tv, true)
        return tv.data
    }

    fun getTitleColor(context: Context): Int {
        val tv = TypedValue()
        context.theme.resolveAttribute(R.attr.titleColor, tv, true)
        return tv.data
    }
}
