package com.ixvinix.glabels

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.widget.TextView

/**
 * Small view helpers shared by the screens.
 */
object UiUtils {

    /**
     * The log tag of an object: its class's simple name.
     */
    fun tagOf(any: Any): String = any.javaClass.simpleName

    fun setVisibility(visibility: Int, vararg views: View) {
        for (view in views) view.visibility = visibility
    }

    /**
     * Sets the compound drawables of a text view by resource id; 0 leaves a side empty.
     */
    fun setDrawables(view: TextView, left: Int, top: Int, right: Int, bottom: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }

    /**
     * Unwraps context wrappers until an activity is found, or returns null when there is none.
     */
    fun findActivity(context: Context): Activity? {
        var current: Context? = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }
}
