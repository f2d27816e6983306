/*
 * Converts between Gmail API Filter objects and a flat serializable model, and renders criteria
 * and actions as readable summary strings. The constructor copies criteria and action fields,
 * leaving them null when no filter is given; toGoogleFilter rebuilds a Filter from the current
 * fields. classifyLabels sorts addLabels into categories, custom labels and extra actions, then
 * clears addLabels; classifyRemoveLabels sorts removeLabels into extra actions without clearing
 * them. Calling toGoogleFilter after classifyLabels therefore sends an empty add list unless
 * labels are added again.
 */
package com.ixvinix.glabels.filter.model

import com.google.api.services.gmail.model.Filter
import com.google.api.services.gmail.model.FilterAction
import com.google.api.services.gmail.model.FilterCriteria
import com.ixvinix.glabels.labels.FiltersListFragment
import com.ixvinix.glabels.support.core.AppPreferences
import java.io.Serializable

class MailFilter(filter: Filter? = null) : Serializable {

    var filterId = filter?.id
    var forward = filter?.action?.forward
    /**
     * Falls back to an empty mutable list when the filter or its action has none, so callers can
     * add ids without null checks.
     */
    var addLabels = filter?.action?.addLabelIds ?: mutableListOf()
    var removeLabels = filter?.action?.removeLabelIds ?: mutableListOf()
    var from = filter?.criteria?.from
    var to = filter?.criteria?.to
    var subject = filter?.criteria?.subject
    var query = filter?.criteria?.query
    var negatedQuery = filter?.criteria?.negatedQuery
    var hasAttachment = filter?.criteria?.hasAttachment
    var excludeChats = filter?.criteria?.excludeChats
    var size = filter?.criteria?.getSize()
    var sizeOperator = filter?.criteria?.sizeComparison

    /**
     * These three collections are filled by classifyLabels, classifyRemoveLabels and
     * toActionString and never cleared here, so repeated calls add to the lists again; the set
     * ignores duplicates.
     */
    val customLabels: MutableList<String> = mutableListOf()
    val extraActions: MutableList<String> = ArrayList()
    val categories: MutableSet<String> = mutableSetOf()

    companion object{
        // Keys decide which added label ids count as categories; values are the names shown in
        // action strings.
        val categoryNames = hashMapOf("CATEGORY_SOCIAL" to "Social", "CATEGORY_UPDATES" to "Updates", "CATEGORY_FORUMS" to "Forum", "CATEGORY_PERSONAL" to "Personal", "CATEGORY_PROMOTIONS" to "Promotions")
        private val MASKED_PART = Regex("@[^.]*(?=\\.)")
    }

    // True unless the text is still only the prefix or already holds a comma
    private fun needsSeparator(builder: StringBuilder): Boolean {
        return builder.toString() != "Do this: " && !builder.trim().contains(",")
    }

    /**
     * Each phrase is followed by ", ", and the end is trimmed and stripped of one comma. E.g. with
     * neither id in lookupTable, removeLabels ["UNREAD"] and addLabels ["STARRED"] give "Do this:
     * Mark as read, " first, which already holds a comma, so the result is "Do this: Mark as read,
     * Star it".
     */
    fun toActionString(): String {

        val builder = StringBuilder()

        builder.append("Do this: ")

        // Ends with a space, not a comma, so needsSeparator later sees no comma and ", " is
        // inserted before added labels.
        if (forward != null) builder.append("forward: $forward ")

        // Each removed label's name is followed by ", ", so several of them stay apart.
        if (removeLabels.isNotEmpty()) {
            removeLabels.forEach { label ->
                when {
                    // lookupTable is checked first, so an id present there shows its mapped name
                    // even if it is "UNREAD" or "INBOX".
                    FiltersListFragment.lookupTable.containsKey(label) -> builder.append("${FiltersListFragment.lookupTable[label]}, ")
                    label == "UNREAD" -> builder.append("Mark as read, ")
                    label == "INBOX" -> builder.append("Skip inbox, ")
                    else -> builder.append("$label, ")
                }
            }
        }

        if (addLabels.isNotEmpty()) {
            if (builder.trim().isNotEmpty() && needsSeparator(builder)) builder.append(", ")
            addLabels.forEach { label ->
                when {
                    FiltersListFragment.lookupTable.containsKey(label) -> builder.append("label:${FiltersListFragment.lookupTable[label]}, ")
                    label == "TRASH" -> builder.append("${if (needsSeparator(builder)) ", " else ""}Delete it, ")
                    label == "STARRED" -> builder.append("${if (needsSeparator(builder)) ", " else ""}Star it, ")
                    categoryNames.containsKey(label) -> {
                        // Rendering also records category ids into the same set that
                        // classifyLabels fills.
                        categories.add(label)
                        builder.append("${if (needsSeparator(builder)) ", " else ""}category:${categoryNames[label]}, ")
                    }
                    else -> builder.append("$label, ")
                }
            }
        }

        // With nothing to show, this returns "Do this:".
        return builder.toString().trim().removeSuffix(",")
    }

    /**
     * Checks run in order: a category id goes to categories even if lookupTable also has it,
     * "IMPORTANT" becomes "IMPORTANT_ALWAYS", and anything else, such as "STARRED", becomes an
     * extra action.
     */
    fun classifyLabels() {
        if (addLabels.isNotEmpty()) {
            addLabels.forEach {
                when {
                    categoryNames.containsKey(it) -> categories.add(it)
                    FiltersListFragment.lookupTable.containsKey(it) -> customLabels.add(it)
                    it == "IMPORTANT" -> extraActions.add("IMPORTANT_ALWAYS")
                    else -> extraActions.add(it)
                }
            }
        }
        addLabels.clear()
    }

    /**
     * Unlike classifyLabels, this leaves removeLabels intact, so toGoogleFilter still sends them.
     */
    fun classifyRemoveLabels() {
        if (removeLabels.isNotEmpty()) {
            removeLabels.forEach {
                when {
                    it == "IMPORTANT" -> extraActions.add("IMPORTANT_NEVER")
                    else -> extraActions.add(it)
                }
            }
        }
    }

    /**
     * Builds fresh criteria and action objects; null fields are passed through as null, and the id
     * is set only when known, so a new filter carries none.
     */
    fun toGoogleFilter(): Filter {

        val filter = Filter()
        filterId?.let { filter.setId(it) }

        filter.setCriteria(FilterCriteria())
        filter.criteria.setFrom(from)
        filter.criteria.setTo(to)
        filter.criteria.setSubject(subject)
        filter.criteria.setQuery(query)
        filter.criteria.setNegatedQuery(negatedQuery)
        filter.criteria.setHasAttachment(hasAttachment)
        filter.criteria.setExcludeChats(excludeChats)
        filter.criteria.setSize(size)
        filter.criteria.setSizeComparison(sizeOperator)

        filter.setAction(FilterAction())
        filter.action.setForward(forward)
        filter.action.setAddLabelIds(addLabels)
        filter.action.setRemoveLabelIds(removeLabels)

        return filter
    }

    /**
     * Each present criterion is followed by a space; from and to are masked only when isGodMode is
     * true.
     */
    fun toMatchString(): String {
        val builder = StringBuilder()
        builder.append("Matches: ")
        from?.let {
            // The masked form replaces the text from the first "@" up to the next "." with
            // "email"; a value with no "@" or no later "." is shown as it is.
            if (!AppPreferences.isGodMode) builder.append("from:($it) ")
            else builder.append("from:(${it.replaceFirst(MASKED_PART, "email")}) ")
        }
        to?.let {
            if (!AppPreferences.isGodMode) builder.append("to:($it) ")
            else builder.append("to:(${it.replaceFirst(MASKED_PART, "email")}) ")
        }
        subject?.let {
            builder.append("subject:($it) ")
        }
        query?.let {
            builder.append("+$it ")
        }
        negatedQuery?.let {
            builder.append("-{$it} ")
        }
        // E.g. size 1000 with "larger" appends ">1000 "; any other operator, including null, adds
        // nothing.
        size?.let {
            when (sizeOperator) {
                "unspecified" -> builder.append("?$it ")
                "larger" -> builder.append(">$it ")
                "smaller" -> builder.append("<$it ")
                else -> {}
            }
        }
        if (hasAttachment == true) builder.append("+attachments ")
        // Unlike the other parts, this has no trailing space, and the result is not trimmed.
        if (excludeChats == true) builder.append("-chats")

        return builder.toString()
    }

    /**
     * Returns null without a size, and an empty string when the operator is none of the three.
     */
    fun getSizeExpression(): String? {
        return size?.let {
            when (sizeOperator) {
                "unspecified" -> "?$it"
                "larger" -> ">$it"
                "smaller" -> "<$it"
                else -> ""
            }
        }
    }

}
