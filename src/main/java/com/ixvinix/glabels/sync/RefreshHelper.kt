package com.ixvinix.glabels.sync

import android.content.Context
import com.ixvinix.glabels.data.LabelContract
import com.ixvinix.glabels.data.LabelContract.LabelColumns
import com.ixvinix.glabels.filter.model.LabelInfo

object RefreshHelper {

    /**
     * Looks the label up by name in the Gmail app's labels of the account and takes its canonical
     * name and link from there. Returns the label, or null while the Gmail app doesn't have it yet.
     */
    fun refreshLabel(context: Context, account: String, label: LabelInfo): LabelInfo? {
        context.contentResolver.query(LabelContract.labelsUri(account), null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndexOrThrow(LabelColumns.NAME)) == label.labelName) {
                    label.canonicalName = cursor.getString(cursor.getColumnIndexOrThrow(LabelColumns.CANONICAL_NAME))
                    label.iconName = cursor.getString(cursor.getColumnIndexOrThrow(LabelColumns.LABEL_URI))
                    return label
                }
            }
        }
        return null
    }
}
