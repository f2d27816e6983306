/*
 * Lets the user edit a Gmail filter in a form and, on save, hands it to GmailWorkerActivity, then
 * returns that activity's result to the caller. onCreate reads the filter and its list position
 * from intent extras, links pairs of checkboxes so only one of each pair can be on, loads an ad
 * for some users and fills the form through populateFields. Labels and categories are picked in
 * CategoryPickerSheet and come back through onLabelChosen. saveFilter turns the form back into the
 * filter's addLabels and removeLabels and starts request 79. onActivityResult may then start
 * delete request 34 before it finishes, and createIntent carries the first result across that
 * second request.
 */
package com.ixvinix.glabels.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.ixvinix.glabels.R
import com.ixvinix.glabels.binding.ActivityFilterDetailsBinding
import com.ixvinix.glabels.labels.FiltersListFragment
import com.ixvinix.glabels.ui.fragment.dialog.WebViewDialogFragment
import com.ixvinix.glabels.dialog.CategoryPickerSheet
import com.ixvinix.glabels.util.AppUtils
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.support.core.Logger
import com.ixvinix.glabels.filter.model.MailFilter
import com.ixvinix.glabels.UiUtils.tagOf
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class FilterDetailsActivity : BaseActivity(), CategoryPickerSheet.OnLabelChosenListener {
    private lateinit var filter: MailFilter
    private lateinit var createIntent: Intent
    private lateinit var binding: ActivityFilterDetailsBinding
    /**
     * Stays -1 unless the launching intent supplies a position, and is passed unchanged to
     * startFilterEdit.
     */
    private var filterPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFilterDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.title = getString(R.string.filter_details)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        intent?.let {
            // A missing extra, or one of another type, falls back to an empty MailFilter, so
            // filter is set whenever this block runs; the isInitialized check at the end of
            // onCreate covers the case where it does not.
            filter = (it.getSerializableExtra("com.ixvinix.glabels.ui.activity.FilterDetailsActivity.EXTRA_FILTER_DTO") as? MailFilter) ?: MailFilter()
            filterPosition = it.getIntExtra("com.ixvinix.glabels.ui.activity.FilterDetailsActivity.EXTRA_FILTER_POSITION", -1)
        }

        // Archive and delete exclude each other: checking one clears and disables the other, and
        // unchecking it enables the other again. The listener only reacts to a change in state, so
        // clearing a box that is already clear triggers nothing.
        binding.fieldArchive.setOnCheckedChangeListener { _, isChecked ->
            binding.fieldDelete.isChecked = false
            binding.fieldDelete.isEnabled = !isChecked
        }
        binding.fieldDelete.setOnCheckedChangeListener { _, isChecked ->
            binding.fieldArchive.isChecked = false
            binding.fieldArchive.isEnabled = !isChecked
        }
        // Same exclusive pairing as archive and delete, here between always important and never
        // important.
        binding.fieldAsImportant.setOnCheckedChangeListener { _, isChecked ->
            binding.fieldNotImportant.isChecked = false
            binding.fieldNotImportant.isEnabled = !isChecked
        }
        binding.fieldNotImportant.setOnCheckedChangeListener { _, isChecked ->
            binding.fieldAsImportant.isChecked = false
            binding.fieldAsImportant.isEnabled = !isChecked
        }

        // Ads load only when this is not the pro version and an account name is stored. The view
        // becomes visible only once an ad has loaded, and is hidden again if loading fails.
        if (!AppUtils.isProVersion && AppPreferences.accountName != null) {
            val adRequest = AdRequest.Builder().build()
            binding.adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Logger.logDebug(tagOf(this), "onAdLoaded")
                    binding.adView.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    Logger.logDebug(tagOf(this), "onAdFailedToLoad $errorCode")
                    binding.adView.visibility = View.GONE
                }
            }
            binding.adView.loadAd(adRequest)
        }

        if (::filter.isInitialized) {
            populateFields()
        }
    }

    /**
     * Hides the ad and asks for the options menu to be built again.
     */
    override fun refreshProUi() {
        binding.adView.visibility = View.GONE
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_filter, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishes without calling setResult, then falls through to the superclass call at the
            // end of this method.
            android.R.id.home -> finish()
            R.id.action_save -> {
                saveFilter()
                return true
            }
            R.id.action_help -> {
                WebViewDialogFragment.newInstance().show(supportFragmentManager, "HelpDialog")
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 79: filter was created or edited, 34: the replaced filter was deleted
        if (requestCode == 79) {
            // On failure the activity stays open, so the user can change the form and save again.
            // The message comes from the worker's extra when present, or else from the generic
            // string.
            if (data == null || !data.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_CREATED_FILTER")) {
                Snackbar.make(binding.root,
                              data?.getStringExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_EDIT_FAILED_MESSAGE")
                                          ?: getString(R.string.error_creating_label),
                              Snackbar.LENGTH_LONG).show()
            } else {
                // A position other than -1, the one new filters carry, together with a non-empty
                // filterId means an existing filter was edited: the new one is created, so the old
                // one is deleted now, and the result from this step is kept in createIntent so
                // request 34 can return it.
                if (data.extras!!.getInt("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_FILTER_POSITION") != -1
                        && filter.filterId != null && filter.filterId!!.isNotEmpty()) {
                    val position = data.extras!!.getInt("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_FILTER_POSITION")
                    createIntent = data
                    GmailWorkerActivity.startFilterDelete(this, filter.filterId, position, 34)
                } else {
                    // Either a new filter was created, or there was no old id to delete, so the
                    // create result goes straight back to the caller.
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        } else if (requestCode == 34) {
            // createIntent is assigned only on the delete path in request 79. Request 34 is
            // started only from that path, so the property is initialized by the time this runs.
            // A failed delete answers with no intent: the old filter stays, and so does its row.
            if (data == null) createIntent.removeExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_FILTER_POSITION")
            setResult(Activity.RESULT_OK, createIntent)
            finish()
        }
    }

    override fun onLabelChosen(type: Int, name: String, id: String) {
        // type 0 is a label, anything else a category
        if (type == 0) {
            // Each pick is appended to the list, but the field shows only one name, chosen by
            // buildLabelText, and saveFilter sends only the first id in the list.
            filter.customLabels.add(id)
            binding.fieldApplyLabel.setText(buildLabelText())
            updateStartIcon(binding.fieldApplyLabel, binding.buttonAddLabel)
        } else {
            filter.categories.add(id)
            binding.fieldCategorize.setText(buildCategoryText())
            updateStartIcon(binding.fieldCategorize, binding.buttonAddCategory)
        }
    }

    private fun populateFields() {
        // Both classify calls run before the reads below of customLabels, categories and
        // extraActions.
        filter.classifyLabels()
        filter.classifyRemoveLabels()

        binding.fieldFrom.setText(filter.from)
        binding.fieldTo.setText(filter.to)
        binding.fieldSubject.setText(filter.subject)
        binding.fieldHasWords.setText(filter.query)
        binding.fieldNegative.setText(filter.negatedQuery)

        // The size field is filled only when the filter has a size; a null size leaves the field
        // empty.
        filter.size?.let {
            binding.fieldSize.setText(filter.getSizeExpression())
        }

        // A null flag leaves its checkbox in the state the layout gives it.
        filter.excludeChats?.let { excluded -> binding.fieldNoChats.isChecked = excluded }
        filter.hasAttachment?.let { hasAttachments -> binding.fieldHasAttachments.isChecked = hasAttachments }

        buildLabelText()?.let { binding.fieldApplyLabel.setText(it) }
        buildCategoryText()?.let { binding.fieldCategorize.setText(it) }

        binding.fieldForwardTo.setText(filter.forward)

        // The start icon toggles. If the field has text, the click clears both the text and
        // customLabels. If the field is empty, the click opens the picker with type 0, and the
        // chosen label arrives later through onLabelChosen, which updates the icon again.
        binding.buttonAddLabel.setStartIconOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (binding.fieldApplyLabel.text!!.isNotEmpty()) {
                    Logger.logDebug(tagOf(this@FilterDetailsActivity), "Clear label")
                    binding.fieldApplyLabel.text?.clear()
                    filter.customLabels.clear()
                } else {
                    Logger.logDebug(tagOf(this@FilterDetailsActivity), "Add label")
                    CategoryPickerSheet.newInstance(0)
                            .show(supportFragmentManager, "SelectLabelForFilter")
                }
                updateStartIcon(binding.fieldApplyLabel, binding.buttonAddLabel)
            }
        })

        // Works like the label button, but for categories, with picker type 1.
        binding.buttonAddCategory.setStartIconOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (binding.fieldCategorize.text!!.isNotEmpty()) {
                    Logger.logDebug(tagOf(this@FilterDetailsActivity), "Clear category")
                    binding.fieldCategorize.text?.clear()
                    filter.categories.clear()
                } else {
                    Logger.logDebug(tagOf(this@FilterDetailsActivity), "Add category")
                    CategoryPickerSheet.newInstance(1)
                            .show(supportFragmentManager, "SelectCategoryForFilter")
                }
                updateStartIcon(binding.fieldCategorize, binding.buttonAddCategory)
            }
        })

        updateStartIcon(binding.fieldApplyLabel, binding.buttonAddLabel)
        updateStartIcon(binding.fieldCategorize, binding.buttonAddCategory)

        // Maps stored actions back to checkboxes, mirroring saveFilter: for example "UNREAD"
        // checks mark-as-read and "INBOX" checks archive. Strings not listed here are ignored.
        filter.extraActions.forEach {
            when (it) {
                "UNREAD" -> binding.fieldMarkRead.isChecked = true
                "STARRED" -> binding.fieldStar.isChecked = true
                "INBOX" -> binding.fieldArchive.isChecked = true
                "SPAM" -> binding.fieldSpam.isChecked = true
                "TRASH" -> binding.fieldDelete.isChecked = true
                "IMPORTANT_ALWAYS" -> binding.fieldAsImportant.isChecked = true
                "IMPORTANT_NEVER" -> binding.fieldNotImportant.isChecked = true
            }
        }
    }

    /**
     * Shows the delete icon when the field has any text and the add icon when it is empty, so the
     * icon always matches what a click on it will do.
     */
    private fun updateStartIcon(field: TextInputEditText, layout: TextInputLayout) {
        if (field.length() > 0) {
            layout.setStartIconDrawable(R.drawable.ic_delete_forever_white_24dp)
        } else {
            layout.setStartIconDrawable(R.drawable.ic_add_white_24dp)
        }
    }

    /**
     * Returns the lookupTable name of the first id in customLabels that the table contains, or
     * null if it contains none. For example, with ids [a, b] and only b in the table, it returns
     * b's name. The builder never holds more than one name.
     */
    private fun buildLabelText(): String? {
        val builder = StringBuilder()
        for (labelId in filter.customLabels) {
            if (FiltersListFragment.lookupTable.containsKey(labelId)) {
                builder.append(FiltersListFragment.lookupTable[labelId])
                return builder.toString()
            }
        }

        return null
    }

    /**
     * Same lookup as buildLabelText, using categories and MailFilter.categoryNames.
     */
    private fun buildCategoryText(): String? {
        val builder = StringBuilder()
        for (categoryId in filter.categories) {
            if (MailFilter.categoryNames.containsKey(categoryId)) {
                builder.append(MailFilter.categoryNames[categoryId])
                return builder.toString()
            }
        }

        return null
    }

    private fun saveFilter() {
        // Both lists are rebuilt from the checkboxes on every save, so saving twice does not add
        // entries twice. customLabels and categories are not cleared here.
        filter.addLabels.clear()
        filter.removeLabels.clear()

        // Text from the form replaces the old values; a field left blank gives an empty string.
        filter.from = binding.fieldFrom.text?.toString()
        filter.to = binding.fieldTo.text?.toString()
        filter.subject = binding.fieldSubject.text?.toString()
        filter.forward = binding.fieldForwardTo.text?.toString()
        filter.query = binding.fieldHasWords.text?.toString()
        filter.negatedQuery = binding.fieldNegative.text?.toString()
        filter.hasAttachment = binding.fieldHasAttachments.isChecked
        filter.excludeChats = binding.fieldNoChats.isChecked

        // A leading "<" sets the operator to smaller and ">" sets it to larger, otherwise it is
        // unspecified. For example, "<1024" splits into ["", "1024"], which gives size 1024. Text
        // without an operator, or with no whole number after it, leaves size unchanged.
        binding.fieldSize.text?.let {
            // The checks use contains, so "<" anywhere wins over ">" anywhere.
            if (it.contains("<")) {
                filter.sizeOperator = "smaller"
            } else if (it.contains(">")) {
                filter.sizeOperator = "larger"
            } else {
                filter.sizeOperator = "unspecified"
            }

            val sizeData = binding.fieldSize.text?.split("<", ">")
            // Only the part after the first operator counts. For example, "10<20" splits into
            // ["10", "20"] and sets size 20.
            if (!sizeData.isNullOrEmpty() && sizeData.size > 1) {
                sizeData[1].trim().toIntOrNull()?.let { filter.size = it }
            }
        }

        // Archiving removes INBOX and deleting adds TRASH. The else-if matches the exclusive
        // pairing in the form.
        if (binding.fieldArchive.isChecked) {
            filter.removeLabels.add("INBOX")
        } else if (binding.fieldDelete.isChecked) {
            filter.addLabels.add("TRASH")
        }

        // Mark as read removes UNREAD, and the spam checkbox removes SPAM rather than adding it.
        if (binding.fieldMarkRead.isChecked) {
            filter.removeLabels.add("UNREAD")
        }
        if (binding.fieldStar.isChecked) {
            filter.addLabels.add("STARRED")
        }
        if (binding.fieldSpam.isChecked) {
            filter.removeLabels.add("SPAM")
        }

        if (binding.fieldAsImportant.isChecked) {
            filter.addLabels.add("IMPORTANT")
        } else if (binding.fieldNotImportant.isChecked) {
            filter.removeLabels.add("IMPORTANT")
        }

        // Only the first custom label and the first category are sent as labels to add.
        if (filter.customLabels.isNotEmpty()) {
            filter.addLabels.add(filter.customLabels.first())
        }

        if (filter.categories.isNotEmpty()) {
            filter.addLabels.add(filter.categories.first())
        }

        // The result comes back to onActivityResult as request 79, along with the original list
        // position.
        GmailWorkerActivity.startFilterEdit(this, filter, filterPosition, 79)
    }
}
