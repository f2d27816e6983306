/*
 * Turns the supported_colors resource array, read once on first access, into lowercase #rrggbb
 * strings with alpha masked off; for example, 0xFF00FF00 becomes #00ff00.
 */
package com.ixvinix.glabels.support.core

import com.ixvinix.glabels.GLabels
import com.ixvinix.glabels.R

object SupportedColors {

  private val supportedColorSet: HashSet<String>

  init {
    val intColors = GLabels.application.resources.getIntArray(R.array.supported_colors)

    supportedColorSet = intColors
        .map { String.format("#%06X", 0xFFFFFF and it).toLowerCase() }
        .toHashSet()
  }

  fun getSupportedColors() = supportedColorSet
}
