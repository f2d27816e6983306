/*
 * Shows a grid of color swatches, one per entry in colors, with a marker on the swatch equal to
 * selectedColor. Each holder keeps the color it was last bound to and hands it to the
 * OnColorSelectedListener when its row is tapped. The adapter itself never changes the selection,
 * because selectedColor is fixed at construction.
 */
package com.ixvinix.glabels.dialogs.adapters

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.glabels.R
import com.ixvinix.glabels.UiUtils

class ColorAdapter(private val context: Context,
                   private val listener: OnColorSelectedListener,
                   private val colors: IntArray,
                   private val selectedColor: Int) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.color_grid_item, parent, false)
        return ColorViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        val color = colors[position]
        holder.bind(color)
    }

    override fun getItemCount(): Int {
        return colors.size
    }

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        private val colorView: TextView
        private val selectedMarker: ImageView
        /**
         * Holds the color last passed to bind; onClick reports this value, so it follows the row
         * as it is recycled.
         */
        private var color = 0

        init {
            colorView = view.findViewById(R.id.color_view)
            selectedMarker = view.findViewById(R.id.selected_color_view)
            view.setOnClickListener(this)
        }

        fun bind(color: Int) {
            this.color = color
            // The color_view background must be a GradientDrawable shape; tinting it fills the
            // swatch with the color.
            val shape = colorView.background as GradientDrawable
            shape.setColor(color)
            // Both branches set the marker because recycled holders keep the visibility of the
            // swatch they showed before.
            if (color == selectedColor) {
                UiUtils.setVisibility(View.VISIBLE, selectedMarker)
            } else {
                UiUtils.setVisibility(View.GONE, selectedMarker)
            }
        }

        override fun onClick(view: View) {
            listener.onColorSelected(color)
        }

    }

    interface OnColorSelectedListener {
        fun onColorSelected(color: Int)
    }
}
