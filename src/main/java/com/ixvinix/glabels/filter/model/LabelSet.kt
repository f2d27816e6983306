/*
 * Holds user, parent and system labels, and derives visible-only copies of the first two.
 */
package com.ixvinix.glabels.filter.model

import java.io.Serializable

class LabelSet(val labels: ArrayList<LabelInfo>,
               val parents: ArrayList<LabelInfo>,
               val system: ArrayList<LabelInfo>) : Serializable {

    /**
     * Kept if always shown, or shown-if-unread with unread count above zero; computed once at
     * construction, so later changes to labels are not reflected.
     */
    val visibleLabels = labels.filterTo(ArrayList()) { it.visibility == "labelShow" || (it.visibility == "labelShowIfUnread" && it.unreadCount > 0) }
    val visibleParents = parents.filterTo(ArrayList()) { it.visibility == "labelShow" || (it.visibility == "labelShowIfUnread" && it.unreadCount > 0) }

}
