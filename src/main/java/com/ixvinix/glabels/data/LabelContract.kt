package com.ixvinix.glabels.data

import android.net.Uri
import com.ixvinix.glabels.support.core.AppPreferences

/**
 * The Gmail app's labels content provider: its URIs and the columns this app reads.
 */
object LabelContract {

    private const val AUTHORITY = "com.google.android.gm"

    /**
     * The labels of one account, e.g. content://com.google.android.gm/me@example.com/labels.
     */
    fun labelsUri(account: String): Uri = Uri.parse("content://$AUTHORITY/$account/labels")

    object LabelColumns {
        const val CANONICAL_NAME = "canonicalName"
        const val NAME = "name"
        const val NUM_UNREAD_CONVERSATIONS = "numUnreadConversations"
        const val LABEL_URI = "labelUri"
    }

    object LabelSpecCheck {
        /**
         * The free version covers the account in use; labels of any other account need pro.
         */
        fun requiresPro(accountName: String): Boolean = accountName != AppPreferences.accountName
    }
}
