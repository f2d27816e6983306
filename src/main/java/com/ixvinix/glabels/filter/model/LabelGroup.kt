/*
 * Serializable holder for a parent name, its child labels and an expanded flag.
 */
package com.ixvinix.glabels.filter.model

import java.io.Serializable

class LabelGroup(val parentName: String,
                 label: LabelInfo,
                 val children: ArrayList<LabelInfo>) : Serializable {
    var isExpanded = false
}
