/*
 * Leaves the before and after callbacks empty, so subclasses need to implement only onTextChanged.
 */
package com.ixvinix.glabels.util

import android.text.Editable
import android.text.TextWatcher

abstract class TextWatcherAdapter : TextWatcher {

    override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(editable: Editable) {}

}
