/*
 * Carries out one Gmail label or filter job for an activity that starts it through the companion's
 * start functions and reads the reply in onActivityResult. onCreate either goes straight to work
 * or waits for a sign-in, and that result stores the account in AppPreferences before work runs.
 * work builds a Gmail client for the chosen account on a new thread. run picks the job from the
 * JOB extra and builds the reply intent, and failure turns an IOException into a reply. The result
 * is set and the activity finished back on the UI thread. fetchLabels and the FETCH_FILTERS job
 * also refill FiltersListFragment.lookupTable, a map the filters screen shares.
 */
package com.ixvinix.glabels.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.gmail.Gmail
import com.google.api.services.gmail.GmailScopes
import com.google.api.services.gmail.model.Label
import com.ixvinix.glabels.R
import com.ixvinix.glabels.data.LabelContract
import com.ixvinix.glabels.data.LabelContract.LabelColumns
import com.ixvinix.glabels.filter.model.LabelGroup
import com.ixvinix.glabels.filter.model.LabelInfo
import com.ixvinix.glabels.filter.model.LabelSet
import com.ixvinix.glabels.filter.model.MailFilter
import com.ixvinix.glabels.labels.FiltersListFragment
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.util.AppUtils
import com.ixvinix.glabels.util.GoogleSignInHelper
import java.io.IOException

/**
 * Runs one Gmail call for the activity that started it and answers with setResult. It signs in
 * first when no account is stored or one is being added. The call runs off the main thread; the
 * answer either has no intent (a failure) or carries the extras the caller reads.
 */
class GmailWorkerActivity : AppCompatActivity() {

    /**
     * Set only when onCreate starts a sign-in, and onActivityResult reads the account through it.
     * A result that arrives while it is null ends in a finish with no answer.
     */
    private var signInHelper: GoogleSignInHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADD_ACCOUNT forces a sign-in even when an account is already stored. Without it, the job
        // starts at once with the stored or passed account.
        if (AppPreferences.accountName == null || intent.getBooleanExtra(ADD_ACCOUNT, false)) {
            // The helper connects by itself and starts the sign-in under request code 2912.
            signInHelper = GoogleSignInHelper(this)
        } else {
            work()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the sign-in result is handled here, and any other request code is ignored.
        if (requestCode != 2912) return
        val account = data?.let { signInHelper?.getSignInAccount(it) }
        val email = account?.email
        // A cancelled sign-in, missing data or an account without an email finishes without
        // calling setResult. The caller then sees RESULT_CANCELED with no intent.
        if (email == null) {
            finish()
            return
        }
        val accounts = AppPreferences.accounts ?: HashSet()
        accounts.add(email + "<<<>>>" + account.photoUrl)
        AppPreferences.setAccounts(accounts)
        // The signed-in account becomes the current one, so work falls back to it when no ACCOUNT
        // extra was passed.
        AppPreferences.setAccountName(email)
        work()
    }

    private fun work() {
        // An ACCOUNT extra wins over the stored name. When it is null, the stored name is used,
        // and that is non-null here because onCreate only calls work with an account stored, while
        // the sign-in path stores one first.
        val account = intent.getStringExtra(ACCOUNT) ?: AppPreferences.accountName!!
        // The Gmail calls block, so they run on a plain thread, and only IOException is caught and
        // turned into an answer.
        Thread {
            val answer = try {
                run(gmail(account), account)
            } catch (e: IOException) {
                failure(e)
            }
            runOnUiThread {
                // RESULT_OK needs an answer without EDIT_FAILED_MESSAGE. A null answer, which is a
                // failed non-edit job, reports RESULT_CANCELED. So does a failed edit, which still
                // carries its reason.
                setResult(if (answer == null || answer.hasExtra(EDIT_FAILED_MESSAGE)) Activity.RESULT_CANCELED else Activity.RESULT_OK, answer)
                finish()
            }
        }.start()
    }

    private fun gmail(account: String): Gmail {
        // The credential asks only for the labels scope and the basic settings scope, on behalf of
        // the named account.
        val credential = GoogleAccountCredential.usingOAuth2(this, listOf(GmailScopes.GMAIL_LABELS, GmailScopes.GMAIL_SETTINGS_BASIC))
            .setSelectedAccountName(account)
        // Setting the ROOT_URL_SETTING system property sends every call to another root, and
        // without it Gmail's default root is used.
        return Gmail.Builder(NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
            .setRootUrl(System.getProperty(ROOT_URL_SETTING, Gmail.DEFAULT_ROOT_URL))
            .setApplicationName(getString(R.string.app_name))
            .build()
    }

    /**
     * Maps the JOB extra to one Gmail call and packs its result into a new reply intent, with "me"
     * meaning the credential's own user. Any number not listed in the branches, including
     * DELETE_FILTER and the default 0, takes the filter-delete branch.
     */
    private fun run(gmail: Gmail, account: String): Intent {
        val labels = gmail.users().labels()
        val filters = gmail.users().settings().filters()
        return when (intent.getIntExtra(JOB, 0)) {
            FETCH_LABELS -> Intent().putExtra(LABELS_LIST, fetchLabels(gmail, account))
            CREATE_LABEL -> {
                val label = LabelInfo().apply {
                    labelName = intent.getStringExtra(NAME)
                    // A missing colour extra reads as -1 before AppUtils.createLabelColors turns
                    // both values into the label colour.
                    textColor = intent.getIntExtra(TEXT_COLOR, -1)
                    backgroundColor = intent.getIntExtra(BACKGROUND_COLOR, -1)
                }
                // The new label is made visible in both the label list and the message list.
                val created = labels.create("me", Label().setName(label.labelName).setLabelListVisibility("labelShow")
                    .setMessageListVisibility("show").setColor(AppUtils.createLabelColors(label))).execute()
                // The reply carries the server's copy of the label, tagged with the account it was
                // created in.
                Intent().putExtra(CREATED_LABEL, LabelInfo(created).apply { accountName = account })
            }
            EDIT_LABEL -> {
                val group = intent.getSerializableExtra(GROUP) as LabelGroup?
                // The dialogs have already given each child its new name, and its colours when the
                // group says so.
                for (label in listOf(intent.getSerializableExtra(LABEL) as LabelInfo) + group?.children.orEmpty()) {
                    // The edited label goes first, then each child of the group if one was passed.
                    // Patches are sent one at a time, so one that throws ends the loop with the
                    // earlier ones already applied.
                    labels.patch("me", label.labelId, Label().setName(label.labelName)
                        .setLabelListVisibility(label.visibility).setColor(AppUtils.createLabelColors(label))).execute()
                }
                // The caller's position comes back unchanged (-1 if none was sent), and the group
                // is handed back only when one was passed.
                Intent().putExtra(LABEL_POSITION, intent.getIntExtra(POSITION, -1)).apply { if (group != null) putExtra(PARENT_DTO, group) }
            }
            DELETE_LABEL -> {
                // Deletes the label by the ID extra, and only the position comes back.
                labels.delete("me", intent.getStringExtra(ID)).execute()
                Intent().putExtra(LABEL_POSITION, intent.getIntExtra(POSITION, -1))
            }
            FETCH_FILTERS -> {
                // System labels are dropped before the lookup table is refilled, so it holds user
                // labels only, as after fetchLabels. The labels here come straight from list, with
                // no per-label get.
                fillLookupTable(labels.list("me").execute().labels.orEmpty().map { LabelInfo(it) }.filter { it.canonicalName != "system" })
                // orEmpty turns a response without a filter field into an empty list, so an
                // account with no filters replies with an empty ArrayList.
                Intent().putExtra(FILTERS_LIST, filters.list("me").execute().filter.orEmpty().mapTo(ArrayList()) { MailFilter(it) })
            }
            EDIT_FILTER -> {
                // This job creates a new filter from the passed MailFilter and deletes nothing.
                // The reply carries the created filter and the caller's position.
                val created = filters.create("me", (intent.getSerializableExtra(FILTER) as MailFilter).toGoogleFilter()).execute()
                Intent().putExtra(CREATED_FILTER, MailFilter(created)).putExtra(FILTER_POSITION, intent.getIntExtra(POSITION, -1))
            }
            else -> {
                filters.delete("me", intent.getStringExtra(ID)).execute()
                Intent().putExtra(FILTER_POSITION, intent.getIntExtra(POSITION, -1))
            }
        }
    }

    /**
     * Edits answer with the server's reason; other calls answer with no intent.
     */
    private fun failure(e: IOException): Intent? {
        val job = intent.getIntExtra(JOB, 0)
        if (job != EDIT_LABEL && job != EDIT_FILTER) return null
        // The reason is taken from the Gmail JSON error message first, then the exception's own
        // message, then a fixed string. For example, a GoogleJsonResponseException whose details
        // are null falls back to e.message.
        val reason = (e as? GoogleJsonResponseException)?.details?.message ?: e.message ?: getString(R.string.error_creating_label)
        return Intent().putExtra(EDIT_FAILED_MESSAGE, reason)
    }

    /**
     * User labels sorted by name, so that sub-labels follow their parent; the top-level ones again
     * as parents, each with its sub-label count in position; and the system labels.
     */
    private fun fetchLabels(gmail: Gmail, account: String): LabelSet {
        // The Gmail app's label links are read first so each label can take its iconName by name.
        // A label with no match gets null.
        val links = gmailAppLinks(account)
        // Each listed label is fetched again with get, one extra request per label, and that full
        // resource builds the LabelInfo.
        val all = gmail.users().labels().list("me").execute().labels.orEmpty().map {
            LabelInfo(gmail.users().labels().get("me", it.id).execute()).apply {
                accountName = account
                iconName = links[labelName]
            }
        }
        // A canonicalName of "system" marks a system label, and every other label counts as a user
        // label.
        val (system, user) = all.partition { it.canonicalName == "system" }
        val labels = user.sortedBy { it.labelName!!.lowercase().replace('/', '\u0000') }.toCollection(ArrayList())
        // Parents are the names without '/'. They are the same objects as in labels, so setting
        // position on them also changes those list items.
        val parents = labels.filterTo(ArrayList()) { !it.labelName!!.contains('/') }
        // position counts descendants at every depth whose names start with the parent plus "/".
        // Work gets 2, for Work/Reports and Work/Reports/2024, and Workshop is not counted under
        // Work.
        for (parent in parents) parent.position = labels.count { it.labelName!!.startsWith(parent.labelName + "/") }
        fillLookupTable(labels)
        return LabelSet(labels, parents, ArrayList(system))
    }

    /**
     * The filters screen's label lookup table (label id -> name) holds the user labels.
     */
    private fun fillLookupTable(labels: List<LabelInfo>) {
        // The table is a shared static map, cleared first so that labels deleted since the last
        // fetch drop out.
        FiltersListFragment.lookupTable.clear()
        // A repeated id keeps the last name, and a null id or name throws at the !!.
        for (label in labels) FiltersListFragment.lookupTable[label.labelId!!] = label.labelName!!
    }

    /**
     * The links of the labels that the Gmail app knows, by name; empty without the Gmail app.
     */
    private fun gmailAppLinks(account: String): Map<String, String> {
        val links = HashMap<String, String>()
        // A null cursor leaves the map empty, and use closes the cursor once the rows are read.
        contentResolver.query(LabelContract.labelsUri(account), null, null, null, null)?.use {
            while (it.moveToNext()) {
                // A repeated name keeps the last row's link. A missing column throws
                // IllegalArgumentException from getColumnIndexOrThrow.
                links[it.getString(it.getColumnIndexOrThrow(LabelColumns.NAME))] = it.getString(it.getColumnIndexOrThrow(LabelColumns.LABEL_URI))
            }
        }
        return links
    }

    companion object {
        /** A system property that points the Gmail client elsewhere than Gmail's own root URL. */
        const val ROOT_URL_SETTING = "glabels.gmail.rootUrl"

        /**
         * Every reply key shares this prefix. WidgetConfigurationActivity reads the labels list by
         * the full spelled-out key, so the prefix and LABELS_LIST must stay in step with it.
         */
        private const val EXTRA = "com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_"
        private const val LABELS_LIST = EXTRA + "LABELS_LIST"
        private const val CREATED_LABEL = EXTRA + "CREATED_LABEL"
        private const val LABEL_POSITION = EXTRA + "LABEL_POSITION"
        private const val PARENT_DTO = EXTRA + "PARENT_DTO"
        private const val EDIT_FAILED_MESSAGE = EXTRA + "EDIT_FAILED_MESSAGE"
        private const val FILTERS_LIST = EXTRA + "FILTERS_LIST"
        private const val FILTER_POSITION = EXTRA + "FILTER_POSITION"
        private const val CREATED_FILTER = EXTRA + "CREATED_FILTER"

        /**
         * Request extras, read back by onCreate, work, run and failure.
         */
        private const val JOB = "job"
        private const val ADD_ACCOUNT = "addAccount"
        private const val ACCOUNT = "account"
        private const val NAME = "name"
        private const val TEXT_COLOR = "textColor"
        private const val BACKGROUND_COLOR = "backgroundColor"
        private const val LABEL = "label"
        private const val GROUP = "group"
        private const val POSITION = "position"
        private const val ID = "id"
        private const val FILTER = "filter"

        private const val FETCH_LABELS = 1
        private const val CREATE_LABEL = 2
        private const val EDIT_LABEL = 3
        private const val DELETE_LABEL = 4
        private const val FETCH_FILTERS = 5
        private const val EDIT_FILTER = 6
        private const val DELETE_FILTER = 7

        /**
         * Every starter passes its job and extras through here. The reply reaches the caller's
         * onActivityResult under the caller's own request code.
         */
        private fun start(activity: Activity, code: Int, job: Int, extras: Intent.() -> Unit) {
            activity.startActivityForResult(Intent(activity, GmailWorkerActivity::class.java).putExtra(JOB, job).apply(extras), code)
        }

        /**
         * Fetches the labels of the stored account, or of [account] when given (the widget set-up
         * lists another account's labels).
         */
        fun startFetchLabels(activity: Activity, code: Int, addAccount: Boolean, account: String? = null) =
            start(activity, code, FETCH_LABELS) { putExtra(ADD_ACCOUNT, addAccount).putExtra(ACCOUNT, account) }

        /**
         * The colours travel as ints and are put back into a LabelInfo in run.
         */
        fun startLabelCreate(activity: Activity, name: String, textColor: Int, backgroundColor: Int, code: Int) =
            start(activity, code, CREATE_LABEL) { putExtra(NAME, name).putExtra(TEXT_COLOR, textColor).putExtra(BACKGROUND_COLOR, backgroundColor) }

        /**
         * run reads label and group back with getSerializableExtra and casts them, so both are
         * expected to be Serializable.
         */
        fun startLabelEdit(activity: Activity, label: LabelInfo, group: LabelGroup?, position: Int, code: Int) =
            start(activity, code, EDIT_LABEL) { putExtra(LABEL, label).putExtra(GROUP, group).putExtra(POSITION, position) }

        /**
         * The position comes back unchanged as LABEL_POSITION.
         */
        fun startLabelDelete(activity: Activity, labelId: String?, position: Int, code: Int) =
            start(activity, code, DELETE_LABEL) { putExtra(ID, labelId).putExtra(POSITION, position) }

        /**
         * No ACCOUNT extra is sent, so filters always come from the stored or newly signed-in
         * account.
         */
        fun startFetchFilters(activity: Activity, code: Int, addAccount: Boolean) =
            start(activity, code, FETCH_FILTERS) { putExtra(ADD_ACCOUNT, addAccount) }

        /**
         * run creates this filter on the server and replies with CREATED_FILTER and
         * FILTER_POSITION.
         */
        fun startFilterEdit(activity: Activity, filter: MailFilter, position: Int, code: Int) =
            start(activity, code, EDIT_FILTER) { putExtra(FILTER, filter).putExtra(POSITION, position) }

        fun startFilterDelete(activity: Activity, filterId: String?, position: Int, code: Int) =
            start(activity, code, DELETE_FILTER) { putExtra(ID, filterId).putExtra(POSITION, position) }
    }
}
