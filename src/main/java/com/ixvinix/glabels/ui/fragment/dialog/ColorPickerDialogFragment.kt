/*
 * Shows a grid of colors in a dialog and reports the one the user picks. newInstance puts the
 * palette and the preselected color into the arguments bundle, and onCreateDialog reads them back
 * to build a ColorAdapter. The fragment acts as the adapter's OnColorSelectedListener:
 * onColorSelected passes the color to the ColorPickListener given to setListener, then dismisses
 * the dialog.
 */
package com.ixvinix.glabels.ui.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.glabels.R
import com.ixvinix.glabels.dialogs.adapters.ColorAdapter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * [BaseDialogFragment] for picking a color
 */

class ColorPickerDialogFragment : BaseDialogFragment(), ColorAdapter.OnColorSelectedListener {

  private var viewCache: HashMap<Int, View>? = null

  private lateinit var alert: AlertDialog
  private var selectedColor: Int = 0
  private lateinit var colors: IntArray
  private lateinit var listener: ColorPickListener

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val arguments = this.arguments
    if (arguments != null) {
      // The !! means a bundle without the color array throws here; newInstance always stores one.
      colors = arguments.getIntArray(ARG_COLORS_LIST)!!
      selectedColor = arguments.getInt(ARG_SELECTED_COLOR)
    }
    val customLayout = LayoutInflater.from(activity).inflate(R.layout.color_picker_view, null)
    val colorsRecyclerView = customLayout.findViewById<RecyclerView>(R.id.colorsRecyclerView)
    colorsRecyclerView.setHasFixedSize(true)
    // Four columns wide, so 10 colors fill rows of 4, 4 and 2.
    colorsRecyclerView.layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
    // This fragment is passed as the adapter's selection listener, so picks reach onColorSelected.
    colorsRecyclerView.adapter = ColorAdapter(activity!!, this, colors, selectedColor)
    alert = MaterialAlertDialogBuilder(requireActivity())
        .setView(customLayout)
        .create()
    alert.show()
    return alert
  }

  /**
   * Set a listener when a color is picked
   */
  fun setListener(listener: ColorPickListener) {
    this.listener = listener
  }

  override fun onColorSelected(color: Int) {
    // listener is lateinit, so setListener must be called before a color is picked or this throws.
    listener.onColorPicked(color)
    dismiss()
  }

  override fun clearCache() {
    if (viewCache != null) {
      viewCache?.clear()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearCache()
  }

  interface ColorPickListener {
    fun onColorPicked(color: Int)
  }

  companion object {
    private const val ARG_SELECTED_COLOR =
        "com.ixvinix.glabels.ui.fragment.dialog.ColorPickerDialogFragment.ARG_SELECTED_COLOR"
    private const val ARG_COLORS_LIST =
        "com.ixvinix.glabels.ui.fragment.dialog.ColorPickerDialogFragment.ARG_COLORS_LIST"

    /**
     * Both values go into the arguments bundle so onCreateDialog can read them back.
     */
    fun newInstance(colors: IntArray, selectedColor: Int): ColorPickerDialogFragment {
      val args = Bundle()
      args.putInt(ARG_SELECTED_COLOR, selectedColor)
      args.putIntArray(ARG_COLORS_LIST, colors)
      val instance = ColorPickerDialogFragment()
      instance.arguments = args
      return instance
    }
  }
}
