package com.ixvinix.glabels.ui.fragment.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Defines a set of basic methods for [DialogFragment]
 */

abstract class BaseDialogFragment : DialogFragment() {

  /**
   * Adds this fragment with a plain transaction and no back stack entry. commit() runs later and
   * throws if the manager's state is already saved.
   */
  override fun show(manager: FragmentManager, tag: String?) {
    val ft = manager.beginTransaction()
    ft.add(this, tag)
    ft.commit()
  }

  /**
   * Clear all the cached views by this fragment
   */
  abstract fun clearCache()

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }
}
