/*
 * Empty start and stop tracking callbacks, so subclasses implement only onProgressChanged.
 */
package com.ixvinix.glabels.util

import android.widget.SeekBar

abstract class SeekBarChangeAdapter : SeekBar.OnSeekBarChangeListener {

    override fun onStartTrackingTouch(bar: SeekBar) {}

    override fun onStopTrackingTouch(bar: SeekBar) {}

}
