/*
 * Builds and shows the app's stock dialogs from an activity: a color picker fragment, a text-input
 * dialog, a confirmation and a single-choice list. Each method builds a new dialog and shows it,
 * and the object holds no fields, so nothing is kept between calls. Results come back only through
 * the listeners the caller passes in.
 */
package com.ixvinix.glabels.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.text.InputType
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.ixvinix.glabels.R
import com.ixvinix.glabels.ui.fragment.dialog.ColorPickerDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object DialogHelper {

    fun showColorPicker(activity: AppCompatActivity, selectedColor: Int, listener: ColorPickerDialogFragment.ColorPickListener) {
        // The picker offers the colors from the supported_colors resource array and is added under
        // the fragment tag "color_dialog" on the activity's support fragment manager.
        val colors = activity.resources.getIntArray(R.array.supported_colors)
        val dialog = ColorPickerDialogFragment.newInstance(colors, selectedColor)
        dialog.setListener(listener)
        dialog.show(activity.supportFragmentManager, "color_dialog")
    }

    fun showEditTextDialog(activity: Activity, view: View, title: String, positiveText: String,
                           negativeText: String, positiveListener: DialogInterface.OnClickListener,
                           negativeListener: DialogInterface.OnClickListener) {
        // The passed view must contain an EditText with id dialog_edit_text, or setting its input
        // type fails.
        val editText = view.findViewById<EditText>(R.id.dialog_edit_text)
        // This replaces the whole input type: text, starting sentences with a capital.
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        MaterialAlertDialogBuilder(activity)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(positiveText, positiveListener)
            .setNegativeButton(negativeText, negativeListener)
            .create()
            .show()
    }

    fun showConfirmDialog(activity: Activity, message: String, positiveText: String,
                          negativeText: String, clickListener: DialogInterface.OnClickListener,
                          cancelable: Boolean = true) {
        // The negative button has no listener, so pressing it only closes the dialog; only the
        // positive choice reaches clickListener.
        MaterialAlertDialogBuilder(activity)
            .setMessage(message)
            .setPositiveButton(positiveText, clickListener)
            .setNegativeButton(negativeText, null)
            .setCancelable(cancelable)
            .create()
            .show()
    }

    fun showSingleChoiceDialog(activity: Activity, checkedItem: Int, values: Array<CharSequence>,
                               listener: DialogInterface.OnClickListener) {
        // There are no buttons, and picking an item does not close the dialog, so the listener
        // gets the chosen index and must dismiss the dialog itself; a checkedItem of -1 leaves
        // nothing checked.
        MaterialAlertDialogBuilder(activity)
            .setSingleChoiceItems(values, checkedItem, listener)
            .create()
            .show()
    }
}
