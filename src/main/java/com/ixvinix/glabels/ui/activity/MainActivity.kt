/*
 * Hosts the main screen, where bottom navigation switches between a labels pane and a filters
 * pane, alongside an add button, an account avatar and picker, a banner ad and an inline rating
 * panel. Network work goes to GmailWorkerActivity starters that take a request code.
 * onActivityResult matches each answer to its code and passes it to LabelsListFragment or
 * FiltersListFragment, which it finds by their class-name tags. Three pieces of shared state
 * connect the steps: currentTab picks what the add button, menu and search act on; filtersPending
 * forces the filters pane to rebuild after an account pick; labelCache holds labels created here
 * until a runtime-update broadcast refreshes them. onCreate must run before the rest, since it
 * inflates the binding that every other method uses.
 */
package com.ixvinix.glabels.ui.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.ixvinix.glabels.GLabels
import com.ixvinix.glabels.R
import com.ixvinix.glabels.UiUtils
import com.ixvinix.glabels.binding.ActivityMainBinding
import com.ixvinix.glabels.util.AppUtils
import com.ixvinix.glabels.util.VolleyHolder
import com.ixvinix.glabels.support.core.AnalyticsHelper
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.support.core.Logger
import com.ixvinix.glabels.support.core.RatingManager
import com.ixvinix.glabels.filter.model.LabelSet
import com.ixvinix.glabels.filter.model.MailFilter
import com.ixvinix.glabels.filter.model.LabelInfo
import com.ixvinix.glabels.filter.model.LabelGroup
import com.ixvinix.glabels.data.ObserverRegistry
import com.ixvinix.glabels.sync.RefreshHelper
import com.ixvinix.glabels.dialogs.DialogHelper
import com.ixvinix.glabels.labels.FiltersListFragment
import com.ixvinix.glabels.labels.GetStartedFragment
import com.ixvinix.glabels.labels.GetStartedFragment.OnGetStartedClickListener
import com.ixvinix.glabels.labels.LabelsListFragment
import com.ixvinix.glabels.ui.fragment.dialog.ColorPickerDialogFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

/**
 * Acts as the get-started listener for GetStartedFragment. onCreate wires up the bottom
 * navigation, the add button and the account icon.
 */
class MainActivity : BaseActivity(), OnGetStartedClickListener {

    /**
     * Created and registered in onCreate. onDestroy unregisters it only when it is non-null.
     */
    private var labelsReceiver: GLabelsReceiver? = null
    /**
     * Holds "labels" or "filters" once switchTab runs. While it is null, the add button, the menu
     * and search all take the labels branch.
     */
    private var currentTab: String? = null
    /**
     * Set after the first failed labels fetch, so onActivityResult retries at most once per
     * activity instance. Nothing in this class resets it.
     */
    private var labelsRetried = false
    /**
     * Every account pick sets this. It makes showFiltersFragment rebuild the filters pane even
     * when one already exists, and showFiltersFragment clears it.
     */
    private var filtersPending = false
    /**
     * The items shown in the account picker. Index 0 is the add-account entry whenever a stored
     * list exists. The init block below gives it one placeholder entry for when no list is stored.
     */
    private lateinit var accountNames: Array<CharSequence?>
    /**
     * refreshAccountState registers with it under the account name. onDestroy unregisters using
     * the account name current at that moment.
     */
    private val accountSyncManager = ObserverRegistry()
    /**
     * Labels created in this session, keyed by name. Cleared when a fresh label list arrives with
     * code 147, and again after the runtime-update broadcast refreshes each entry.
     */
    private val labelCache = HashMap<String, LabelInfo>()
    private lateinit var binding: ActivityMainBinding

    /**
     * Maps the two bottom navigation items to switchTab. Returning false for any other item tells
     * the view not to mark it as selected.
     */
    private val navigationListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.navigation_labels -> {
                    switchTab("labels")
                    true
                }
                R.id.navigation_filters -> {
                    switchTab("filters")
                    true
                }
                else -> false
            }
        }

    init {
        accountNames = arrayOf("")
    }

    /**
     * Request code 79 routes the editor's answer to onActivityResult, which hands the created
     * filter to the filters fragment.
     */
    private fun openNewFilter() {
        AnalyticsHelper.logSelectContent("filters", "fab add")
        startActivityForResult(Intent(
            this,
            FilterDetailsActivity::class.java
        ), 79)
    }

    // Prompt the user for the label name
    private fun showCreateLabelDialog() {
        // A single layout holds the name field, the two color swatches and the preview.
        val inflater = LayoutInflater.from(this)
        val queryView = inflater.inflate(R.layout.dialog_edit_text, null)
        val editText = queryView.findViewById<EditText>(R.id.dialog_edit_text)
        val labelTextColorWrapper = queryView.findViewById<LinearLayout>(R.id.label_text_color_wrapper)
        val labelBackgroundColorWrapper = queryView.findViewById<LinearLayout>(R.id.label_background_color_wrapper)
        val labelPreview = queryView.findViewById<TextView>(R.id.label_preview)

        // If a label is selected in the labels list, it becomes the parent and the dialog creates
        // a sub-label under it.
        val labelsListFragment =
            supportFragmentManager.findFragmentByTag(
                LabelsListFragment::class.java.simpleName
            ) as? LabelsListFragment
        val selectedLabel: LabelInfo? = labelsListFragment?.selectedLabel
        if (selectedLabel != null) {
            AnalyticsHelper.logSelectContent("labels", "fab add sub")
        } else {
            AnalyticsHelper.logSelectContent("labels", "fab add")
        }

        // Each swatch stores its chosen color as its own text color, starting from the layout's
        // value, and shows it through its GradientDrawable background. Their currentTextColor
        // values are what finally get sent.
        val labelTextColor = queryView.findViewById<TextView>(R.id.label_text_color)
        val labelBackgroundColor = queryView.findViewById<TextView>(R.id.label_background_color)

        // These casts need GradientDrawable backgrounds in the layout; any other drawable type
        // throws ClassCastException here.
        val textColorBackground = labelTextColor.background as GradientDrawable
        val backgroundColorBackground = labelBackgroundColor.background as GradientDrawable
        textColorBackground.setColor(labelTextColor.currentTextColor)
        backgroundColorBackground.setColor(labelBackgroundColor.currentTextColor)

        labelPreview.setTextColor(labelTextColor.currentTextColor)
        // The preview shares the background swatch's drawable object. Each later setColor on it
        // therefore recolors the preview's background too, which is why the background picker
        // below never touches the preview.
        labelPreview.background = backgroundColorBackground

        // For a sub-label, the dialog shows the parent's full name followed by a slash in front of
        // the input, and swaps the hint and tip texts.
        if (selectedLabel != null) {
            editText.hint = getString(R.string.parent_label_hint)
            queryView.findViewById<TextView>(R.id.dialog_parent).visibility = View.VISIBLE
            queryView.findViewById<TextView>(R.id.dialog_parent).text = selectedLabel.labelName + "/"
            queryView.findViewById<TextView>(R.id.dialog_tip).text = getString(R.string.parent_label_tip)

            // jump the gun and select parent colors?
            if (AppUtils.isProVersion) {
                labelTextColor.setTextColor(selectedLabel.textColor)
                textColorBackground.setColor(selectedLabel.textColor)
                labelBackgroundColor.setTextColor(selectedLabel.backgroundColor)
                backgroundColorBackground.setColor(selectedLabel.backgroundColor)
            }
        }

        // For non-pro users a tap opens the upgrade dialog instead of the picker. The analytics
        // event is logged either way.
        labelTextColorWrapper.setOnClickListener {
            AnalyticsHelper.logSelectContent("labels", "add color click")
            if(!AppUtils.isProVersion) {
                showUpgradeDialog()
                return@setOnClickListener
            }

            // The picker opens at the swatch's current color. A pick updates the swatch, its
            // drawable and the preview text together.
            DialogHelper.showColorPicker(this@MainActivity, labelTextColor.currentTextColor, object: ColorPickerDialogFragment.ColorPickListener {
                override fun onColorPicked(color: Int) {
                    labelTextColor.setTextColor(color)
                    textColorBackground.setColor(color)
                    labelPreview.setTextColor(color)
                }
            })
        }

        labelBackgroundColorWrapper.setOnClickListener {
            AnalyticsHelper.logSelectContent("labels", "add color click")
            if(!AppUtils.isProVersion) {
                showUpgradeDialog()
                return@setOnClickListener
            }

            // No preview call is needed here because the preview shares backgroundColorBackground.
            DialogHelper.showColorPicker(this@MainActivity, labelBackgroundColor.currentTextColor, object: ColorPickerDialogFragment.ColorPickListener {
                override fun onColorPicked(color: Int) {
                    labelBackgroundColor.setTextColor(color)
                    backgroundColorBackground.setColor(color)
                }
            })
        }

        // The title depends on whether a parent label was selected when the dialog opened, not
        // when it is confirmed.
        val title = getString(if (selectedLabel == null) R.string.create_label_title else R.string.create_sublabel_title)
        val create = getString(R.string.create)
        val cancel = getString(android.R.string.cancel)
        DialogHelper.showEditTextDialog(
            this,
            queryView,
            title,
            create,
            cancel,
            DialogInterface.OnClickListener { _, _ ->
                if (editText.text == null || editText.text.toString().trim { it <= ' ' }.isEmpty()) {
                    return@OnClickListener
                }
                // A sub-label name is the parent's full name, a slash, then the trimmed input,
                // e.g. parent "Work" plus " Q3 " gives "Work/Q3". Empty or blank input closes the
                // dialog without creating anything.
                val labelName: String = if (selectedLabel != null)
                    selectedLabel.labelName
                        .toString() + '/' + editText.text.toString().trim { it <= ' ' }
                else editText.text.toString().trim { it <= ' ' }
                // Request code 97 sends the answer to onActivityResult, which caches the created
                // label and adds it to the list.
                GmailWorkerActivity.startLabelCreate(this@MainActivity,
                    labelName,
                    labelTextColor.currentTextColor,
                    labelBackgroundColor.currentTextColor,
                    97
                )
            },
            NoOpClickListener.instance
        )
    }

    /**
     * Builds the filters pane only the first time, or after an account pick, so switching tabs
     * back and forth does not refetch. Each build starts a filters fetch that is answered with
     * code 2912.
     */
    private fun showFiltersFragment() {
        if (supportFragmentManager.findFragmentByTag(FiltersListFragment::class.java.simpleName) == null || filtersPending) {
            filtersPending = false
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(
                R.id.fragment_filters,
                FiltersListFragment(),
                FiltersListFragment::class.java.simpleName
            )
            fragmentTransaction.commit()

            binding.addButton.show()
            binding.addButton.extend()

            binding.accountIcon.visibility = View.VISIBLE

            GmailWorkerActivity.startFetchFilters(this, 2912, false)
        }
    }

    /**
     * Always replaces the labels pane with a new fragment and fetches labels with code 147. The
     * fragment has no labels until that answer calls setLabels.
     */
    private fun showLabelsFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(
            R.id.fragment,
            LabelsListFragment(),
            LabelsListFragment::class.java.simpleName
        )
        fragmentTransaction.commit()

        binding.addButton.show()
        binding.addButton.extend()

        binding.accountIcon.visibility = View.VISIBLE

        GmailWorkerActivity.startFetchLabels(this, 147, false)
    }

    /**
     * Runs on every resume and after every successful labels fetch. The stored account id is
     * passed to Volley as the image request URL, and nothing is loaded when it is null.
     */
    private fun refreshAccountState() {
        if (AppPreferences.accountId != null) {
            VolleyHolder.imageLoader.get(AppPreferences.accountId, object : ImageLoader.ImageListener {
                override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
                    // Volley can first answer immediately with an empty container when the image
                    // is not cached, so a null bitmap is skipped and the later response sets the
                    // icon. In god mode the icon is never replaced.
                    if (response.bitmap != null && !AppPreferences.isGodMode) {
                        val roundedBitmap =
                            RoundedBitmapDrawableFactory.create(resources, response.bitmap)
                        // Half the larger side turns a square image into a circle. For example, 96
                        // by 96 gives a radius of 48.
                        roundedBitmap.setCornerRadius(Math.max(
                            response.bitmap
                                .width, response.bitmap.height
                        ) / 2.0f)
                        binding.accountIcon.setImageDrawable(roundedBitmap)
                    }
                }

                // Any load failure falls back to the bundled default avatar.
                override fun onErrorResponse(error: VolleyError) {
                    showDefaultAvatar()
                }
            })
        }

        // In god mode the title is left as it was instead of showing the account name.
        if(!AppPreferences.isGodMode) {
            binding.appTitle.text = AppPreferences.accountName
        }

        // Called on each run of this method with the current account name.
        accountSyncManager.registerObserver(this, AppPreferences.accountName, true)
    }

    /**
     * Used in onCreate so the icon is not blank before the account image loads, and again whenever
     * that load fails.
     */
    private fun showDefaultAvatar() {
        val defaultAvatarBitmap = BitmapFactory.decodeResource(
            resources,
            R.drawable.no_profile_image
        )
        val roundedBitmap =
            RoundedBitmapDrawableFactory.create(resources, defaultAvatarBitmap)
        roundedBitmap.setCornerRadius(Math.max(
            defaultAvatarBitmap.width,
            defaultAvatarBitmap.height
        ) / 2.0f)
        binding.accountIcon.setImageDrawable(roundedBitmap)
    }

    private fun showAccountPicker() {
        AnalyticsHelper.logSelectContent("account", "select click")

        // When an account is set but no account set is stored, the set is seeded with the current
        // name joined to a fixed marker, so the picker has at least one real entry.
        if (AppPreferences.accountName != null && AppPreferences.accountNames == null) {
            AppPreferences.setAccounts(HashSet(
                listOf(AppPreferences.accountName + "<<<>>>")
            ))
        }

        val accounts = AppPreferences.accountNames
        val options = accounts?.toMutableList()
        // The "add account" option is always at index 0, so in god mode index 1 is the first real
        // account. The god-mode masking is applied only when a list exists, and only to the names
        // shown: a pick stores the real name.
        if (options != null && options.isNotEmpty()) {
            options.add(0, GLabels.application.getString(R.string.add_account))
            accountNames = options.toTypedArray<CharSequence?>()
            if(AppPreferences.isGodMode) {
                accountNames[1] = "example@email.com"
            }
        }

        // With no stored list, accountNames keeps its earlier contents, which is the init
        // placeholder on first use.
        val builder = MaterialAlertDialogBuilder(this)
        builder.setItems(accountNames,
            DialogInterface.OnClickListener { _, index ->
                filtersPending = true
                // Any pick sets filtersPending. A real account is stored under its unmasked name,
                // taken from options at the same index, and its labels are fetched. The
                // add-account entry fetches with true as the last argument, unlike every other
                // fetch in this class.
                if (accountNames[index] != getString(R.string.add_account)) {
                    AnalyticsHelper.logSelectContent("account", "new click")
                    AppPreferences.setAccountName(options?.getOrNull(index) ?: accountNames[index].toString())
                    GmailWorkerActivity.startFetchLabels(this@MainActivity, 147, false)
                } else {
                    AnalyticsHelper.logSelectContent("account", "switch")
                    GmailWorkerActivity.startFetchLabels(this@MainActivity, 147, true)
                }
            }
        )
        builder.show()
    }

    /**
     * Shows the inline rating panel, not a dialog, and does nothing while the activity is
     * finishing. Before showing it, the method stores the in-flow flag and the time shown, in
     * milliseconds as text.
     */
    private fun showRateDialog() {
        if (isFinishing) {
            return
        }

        AppPreferences.setInRatingFlow(true)
        AppPreferences.setLastTimeShownRating(System.currentTimeMillis().toString())

        binding.rateWrapper.root.visibility = View.VISIBLE

        if (!AppPreferences.isNeverShowRating) {
            binding.rateWrapper.rateNegative.text = getString(R.string.rate_dialog_never)
        }

        // Both buttons reset the rating state and hide the panel. Only the positive one also
        // clears never-show and opens the store page through AppUtils.
        binding.rateWrapper.rateNegative.setOnClickListener {
            RatingManager.resetRating()
            binding.rateWrapper.root.visibility = View.GONE
        }

        binding.rateWrapper.ratePositive.setOnClickListener {
            AppPreferences.setNeverShowRating(false)
            RatingManager.resetRating()
            AppUtils.openPlayStore(this@MainActivity)
            binding.rateWrapper.root.visibility = View.GONE
        }
    }

    // Switch main content pane
    private fun switchTab(tab: String) {
        // Only toggles which pane is visible, so the labels pane is never rebuilt here. The
        // filters pane is built through showFiltersFragment's own check. The menu is rebuilt
        // because onCreateOptionsMenu depends on currentTab.
        Logger.logDebug(UiUtils.tagOf(this), "Switching to tab $tab")
        binding.fragment.visibility = (if (tab == "labels") View.VISIBLE else View.GONE)
        binding.fragmentFilters.visibility = (if (tab == "filters") View.VISIBLE else View.GONE)
        currentTab = tab

        invalidateOptionsMenu()

        if (currentTab == "filters") showFiltersFragment()
        invalidateOptionsMenu()
    }

    /**
     * Runs when pro status changes. It hides the ad and rebuilds the menu so the pro branch of
     * onCreateOptionsMenu applies.
     */
    override fun refreshProUi() {
        if (binding.adView != null) {
            binding.adView.visibility = View.GONE
            invalidateOptionsMenu()
        }
    }

    /**
     * If Gmail is not detected, the user can still continue after confirming. Either path loads
     * the labels pane.
     */
    override fun onGetStarted() {
        if (AppUtils.isGmailInstalled(this)) {
            showLabelsFragment()
        } else {
            DialogHelper.showConfirmDialog(this,
                "eLabels requires the official Gmail application installed and enabled, as it only supports Gmail accounts. If it is, click continue.",
                "Continue",
                "Dismiss",
                DialogInterface.OnClickListener { _, _ ->
                    showLabelsFragment()
                })
        }
    }

    /**
     * One shared listener that does nothing, used as the cancel action of the create-label dialog.
     */
    private class NoOpClickListener private constructor() : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}

        companion object {
            val instance = NoOpClickListener()
        }
    }

    /**
     * Dispatches on request code: 147 label list, 97 created label, 43 deleted label, 1984 edited
     * label, 2912 filter list, 34 deleted filter, 79 created or edited filter. Except for 79,
     * success is judged by the expected extra being present, not by resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        if (requestCode == 147) {
            if (intent != null && intent.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_LABELS_LIST")) {
                // A fresh list makes labels cached from earlier creations unnecessary. The avatar,
                // title and menu are then refreshed for what may be a new account.
                labelCache.clear()
                refreshAccountState()

                invalidateOptionsMenu()

                val labels = intent.getSerializableExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_LABELS_LIST") as LabelSet
                (supportFragmentManager.findFragmentByTag(
                    LabelsListFragment::class.java.simpleName
                ) as? LabelsListFragment)?.setLabels(labels)
                // On a fresh start the bottom navigation stays hidden until this first successful
                // labels fetch.
                binding.navigation.visibility = View.VISIBLE

                // After an account pick on the filters tab, the filters pane is rebuilt for the
                // new account only once its labels have arrived.
                if (filtersPending && currentTab == "filters") {
                    showFiltersFragment()
                }
            } else if (!labelsRetried) {
                // On the first failure the labels pane is reloaded, which fetches again. Later
                // failures only show an error.
                labelsRetried = true
                showLabelsFragment()
            } else {
                Snackbar.make(
                    binding.root,
                    getString(R.string.error_getting_labels),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } else if (requestCode == 97) {
            if (intent != null && intent.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_CREATED_LABEL")) {
                val labelInfo = intent.getSerializableExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_CREATED_LABEL") as LabelInfo
                val labelName = labelInfo.labelName
                if (labelName != null) {
                    Logger.logDebug("RuntimeObserverFlow",
                        "New label. Adding $labelName to list")
                    // Cached so the next runtime-update broadcast refreshes it through
                    // RefreshHelper. A label with a null name reaches the list but not the cache.
                    labelCache[labelName] = labelInfo
                }
                (supportFragmentManager.findFragmentByTag(
                    LabelsListFragment::class.java.simpleName
                ) as? LabelsListFragment)?.addLabel(labelInfo)
                // Each successful create, delete or edit in this class is followed by a Gmail sync
                // request.
                AppUtils.triggerGmailSync(this)
                AppPreferences.setTimesCreatedLabel(AppPreferences.timesCreatedLabel + 1)
            } else {
                Snackbar.make(
                    binding.root,
                    getString(R.string.error_creating_label),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } else if (requestCode == 43) {
            // The -1 default is never used here, because this branch runs only when the position
            // extra exists.
            if (intent != null && intent.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_LABEL_POSITION")) {
                (supportFragmentManager.findFragmentByTag(
                    LabelsListFragment::class.java.simpleName
                ) as? LabelsListFragment)?.removeLabelAt(intent.getIntExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_LABEL_POSITION", -1))
                AppUtils.triggerGmailSync(this)
            } else {
                Snackbar.make(
                    binding.root,
                    getString(R.string.error_deleting_labels),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } else if (requestCode == 1984) {
            // When a parent group comes back, the fragment updates rows from that group. Otherwise
            // it updates only the row at the position.
            val fragment = supportFragmentManager.findFragmentByTag(
                LabelsListFragment::class.java.simpleName)
            if (intent != null && intent.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_LABEL_POSITION")) {
                val position = intent.getIntExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_LABEL_POSITION", -1)
                if (intent.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_PARENT_DTO")) {
                    (fragment as? LabelsListFragment)?.updateLabelsAt(position,
                        intent.getSerializableExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_PARENT_DTO") as LabelGroup)
                } else {
                    (fragment as? LabelsListFragment)?.updateLabelAt(position)
                }
                AppUtils.triggerGmailSync(this)
                // Counts successful label edits in preferences, just as creations are counted
                // above.
                AppPreferences.setTimesEditedLabel(AppPreferences.timesEditedLabel + 1)
            } else if (intent?.hasExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_EDIT_FAILED_MESSAGE") == true) {
                // A failed edit carries the failure message; backing out of the edit answers with
                // no intent and changes nothing. The snackbar is indefinite, so it stays until the
                // OK action dismisses it.
                val snack =
                    Snackbar.make(binding.root, intent!!.getStringExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_EDIT_FAILED_MESSAGE")!!, Snackbar.LENGTH_INDEFINITE)
                snack.setAction(android.R.string.ok, SnackbarDismissListener(snack))
                snack.show()
                (fragment as? LabelsListFragment)?.updateLabelAt(
                    intent.getIntExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_LABEL_POSITION", 0))
                // The dialogs changed the label in the list before sending it, so the labels are
                // fetched again to show what the server kept.
                GmailWorkerActivity.startFetchLabels(this, 147, false)
            }
        } else if (requestCode == 2912) {
            // On failure the fragment still receives an empty list, which replaces any filters it
            // was showing.
            var filters = ArrayList<MailFilter>()
            if (intent != null && intent.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_FILTERS_LIST")) {
                filters = intent.getSerializableExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_FILTERS_LIST") as ArrayList<MailFilter>
            } else {
                Snackbar.make(binding.root, getString(R.string.error_getting_filters), Snackbar.LENGTH_LONG).show()
            }
            (supportFragmentManager.findFragmentByTag(
                FiltersListFragment::class.java.simpleName
            ) as? FiltersListFragment)?.setFilters(filters)

        } else if (requestCode == 34) {
            // The filter at the returned position is removed from the list only when the answer
            // carries that position.
            if (intent != null && intent.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_FILTER_POSITION")) {
                (supportFragmentManager.findFragmentByTag(
                    FiltersListFragment::class.java.simpleName
                ) as? FiltersListFragment)
                    ?.removeFilterAt(intent.getIntExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_FILTER_POSITION", -1))
                AppUtils.triggerGmailSync(this)
            } else {
                Snackbar.make(
                    binding.root,
                    getString(R.string.error_deleting_filter),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        } else if (requestCode == 79) {
            // Only RESULT_OK is handled, so leaving the editor changes nothing. When a position
            // also comes back, the old entry there is removed before applyFilter receives the new
            // filter.
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_CREATED_FILTER")) {
                    if(intent.extras!!.containsKey("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_FILTER_POSITION")) {
                        (supportFragmentManager.findFragmentByTag(
                            FiltersListFragment::class.java.simpleName
                        ) as? FiltersListFragment)
                            ?.removeFilterAt(intent.getIntExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_FILTER_POSITION", -1))
                    }
                    val createdFilter =
                        intent.getSerializableExtra("com.ixvinix.glabels.ui.activity.MainActivity.EXTRA_CREATED_FILTER") as MailFilter
                    (supportFragmentManager.findFragmentByTag(
                        FiltersListFragment::class.java.simpleName
                    ) as? FiltersListFragment)
                        ?.applyFilter(createdFilter)
                    AppUtils.triggerGmailSync(this)
                } else {
                    Snackbar.make(
                        binding.root,
                        getString(R.string.error_creating_label),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Everything else in this class uses binding, so it has to be set before any other step.
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setTitle("")
        }

        // Set first so the icon shows something while refreshAccountState loads the account image
        // in onResume.
        showDefaultAvatar()

        // The add button follows currentTab: a new filter on the filters tab, otherwise the
        // create-label dialog.
        binding.addButton.setOnClickListener {
            if (currentTab == "filters") {
                openNewFilter()
            } else {
                showCreateLabelDialog()
            }
        }
        binding.accountIcon.setOnClickListener{ showAccountPicker() }

        // Shown again only after a labels fetch succeeds, or on restore when the labels fragment
        // exists.
        binding.navigation.visibility = View.GONE
        binding.navigation.setOnNavigationItemSelectedListener(navigationListener)

        // On first launch, users with a saved account go straight to labels and others get the
        // start screen. After a restore the fragments already exist, so only the controls and
        // the bottom navigation are shown again.
        if (savedInstanceState == null) {
            if (AppPreferences.accountName != null) {
                showLabelsFragment()
            } else {
                binding.navigation.visibility = View.GONE
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(
                    R.id.fragment,
                    GetStartedFragment(),
                    GetStartedFragment::class.java.simpleName
                )
                // commitAllowingStateLoss lets this commit go through even if state has already
                // been saved, at the cost of the change possibly being lost.
                fragmentTransaction.commitAllowingStateLoss()
            }
        } else {
            if (supportFragmentManager.findFragmentByTag(
                    LabelsListFragment::class.java.simpleName
                ) != null
            ) {
                binding.addButton.show()
                binding.addButton.extend()

                binding.accountIcon.visibility = View.VISIBLE
                binding.navigation.visibility = View.VISIBLE
            }
        }

        // Registered as not exported, so broadcasts from other apps cannot reach it.
        labelsReceiver = GLabelsReceiver()
        val filter = IntentFilter()
        filter.addAction("com.ixvinix.glabels.ui.activity.PRO_IAP_PURCHASED")
        filter.addAction("KILL_APP_INTENT")
        filter.addAction("com.ixvinix.glabels.ui.activity.INTENT_RUNTIME_LABELS_UPDATE")
        ContextCompat.registerReceiver(this, labelsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // The flag is stored before the call, so later launches skip the inventory check while the
        // flag stays set.
        if (!AppUtils.isProVersion && !AppPreferences.isProChecked) {
            AppPreferences.setProChecked(true)
            loadProInventory(1)
        }

        // Ads load only for non-pro users with an account. The view's visibility then follows the
        // load outcome below.
        if (!AppUtils.isProVersion && AppPreferences.accountName != null) {
            binding.adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    Logger.logDebug(UiUtils.tagOf(this), "onAdFailedToLoad $errorCode")
                    binding.adView.visibility = View.GONE
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Logger.logDebug(UiUtils.tagOf(this), "onAdLoaded")
                    binding.adView.visibility = View.VISIBLE
                }
            }

            val adRequest =
                AdRequest.Builder().build()
            binding.adView.loadAd(adRequest)
        }

        // The open count goes up on every creation of this activity, including restores. The
        // first-open time is written only when none is stored.
        AppPreferences.setOpenAppCount(AppPreferences.openAppCount + 1)
        val firstOpenTime = AppPreferences.firstOpenTime
        if (firstOpenTime == null || firstOpenTime.isEmpty()) {
            AppPreferences.setFirstOpenTime(System.currentTimeMillis().toString())
        }

        // RatingManager decides from the stored counts and times. Creating labels or edits only
        // updates those counts.
        if (RatingManager.shouldShowRating())
            showRateDialog()
    }

    /**
     * Without a stored account the menu is left empty. It fills in once the labels fetch calls
     * invalidateOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (AppPreferences.accountName == null) {
            return true
        }

        menuInflater.inflate(R.menu.menu_main, menu)

        // The filters tab drops the label-filter item. The labels tab copies check states from
        // preferences and marks the system item as Pro for non-pro users.
        if (currentTab == "filters") {
            menu.removeItem(R.id.menu_filter_label)
        } else {
            val foldMenu = menu.findItem(R.id.menu_fold_to_parent)
            foldMenu?.isChecked = AppPreferences.isFoldToParent

            val hidden = menu.findItem(R.id.menu_show_hidden)
            hidden?.isChecked = AppPreferences.isFilterHidden

            val system = menu.findItem(R.id.menu_show_system)
            if (system != null && AppUtils.isProVersion) {
                system.isChecked = AppPreferences.isShowSystem
            } else {
                system.title = "${getString(R.string.show_system)} (Pro)"
            }
        }

        val searchLabel = menu.findItem(R.id.menu_search_label)
        val searchView = searchLabel.actionView as SearchView
        // Logs which pane the search was opened on.
        searchView.setOnSearchClickListener {
            if (currentTab == "filters") {
                AnalyticsHelper.logSelectContent("filters", "search")
            } else {
                AnalyticsHelper.logSelectContent("labels", "search")
            }
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            // Submitting searches whichever pane currentTab selects. If that fragment is missing,
            // nothing happens.
            override fun onQueryTextSubmit(query: String): Boolean {
                if (currentTab == "filters") {
                    val fragment = supportFragmentManager.findFragmentByTag(
                        FiltersListFragment::class.java.simpleName
                    ) as? FiltersListFragment
                    fragment?.search(query)
                } else {
                    val fragment = supportFragmentManager.findFragmentByTag(
                        LabelsListFragment::class.java.simpleName) as? LabelsListFragment

                    fragment?.filterLabels(query)
                }
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Typing this exact text turns god mode on, and nothing here turns it off. God
                // mode masks the first account in the picker, leaves the title alone and stops the
                // avatar from being replaced.
                if (newText == "#applay_glabels_god_mode") {
                    AppPreferences.setGodMode(true)
                }
                // Clearing or collapsing the search box restores the full list.
                if (newText.isEmpty()) onQueryTextSubmit(newText)

                return true
            }
        })

        // Pro users lose the donate item, and the filter and settings items always show in the
        // action bar.
        if (AppUtils.isProVersion) {
            menu.removeItem(R.id.action_donate)

            val addFilter = menu.findItem(R.id.menu_filter_label)
            addFilter?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            val settings = menu.findItem(R.id.menu_settings)
            settings?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        return true
    }

    /**
     * The observer is removed under the account name current at destroy time.
     */
    override fun onDestroy() {
        super.onDestroy()

        accountSyncManager.unregisterObserver(this, AppPreferences.accountName)
        if (labelsReceiver != null) {
            unregisterReceiver(labelsReceiver)
        }
    }

    /**
     * Checkable items flip their check mark first and pass the new state to the labels fragment,
     * if one is attached. Every branch except fold and donate then falls through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_donate -> {
                showUpgradeDialog()
                return true
            }
            R.id.menu_fold_to_parent -> {
                item.isChecked = !item.isChecked
                (supportFragmentManager.findFragmentByTag(
                    LabelsListFragment::class.java.simpleName
                ) as LabelsListFragment?)?.setFoldToParent(item.isChecked)
                return true
            }
            R.id.menu_show_hidden -> {
                item.isChecked = !item.isChecked
                (supportFragmentManager.findFragmentByTag(
                    LabelsListFragment::class.java.simpleName
                ) as LabelsListFragment?)?.setShowHidden(item.isChecked);
            }
            R.id.menu_show_system -> {
                // Non-pro users get the upgrade dialog, and the check mark is left unchanged.
                if (AppUtils.isProVersion) {
                    item.isChecked = !item.isChecked
                    (supportFragmentManager.findFragmentByTag(
                        LabelsListFragment::class.java.simpleName
                    ) as LabelsListFragment?)?.setShowSystem(item.isChecked)
                } else {
                    showUpgradeDialog()
                }
            }
            R.id.menu_settings -> startActivity(Intent(this, PreferencesActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Refreshes the account state on every return to the screen, which re-registers the observer
     * each time.
     */
    override fun onResume() {
        super.onResume()
        refreshAccountState()
    }

    /**
     * Inner class, so it can reach the activity's cache, binding and lifecycle methods.
     */
    inner class GLabelsReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            // Restarts the screen: this instance finishes and a new MainActivity goes through
            // onCreate again.
            if ("KILL_APP_INTENT" == action) {
                finish()
                startActivity(Intent(this@MainActivity, MainActivity::class.java))
            } else if ("com.ixvinix.glabels.ui.activity.INTENT_RUNTIME_LABELS_UPDATE" == action) {
                // Refreshes each label created this session for the current account, which must be
                // set. The cache is then emptied, so each label is refreshed by one broadcast
                // only.
                for ((key, value) in labelCache) {
                    Logger.logDebug("RuntimeObserverFlow", "update data for $key")
                    val canonical = RefreshHelper.refreshLabel(this@MainActivity,
                        AppPreferences.accountName!!, value);
                    Logger.logDebug("RuntimeObserverFlow", "update data for $key new canonical: ${canonical?.canonicalName}")
                }
                labelCache.clear()
            }
        }
    }

    /**
     * Holds the snackbar it belongs to, so its OK action can dismiss that same snackbar.
     */
    private class SnackbarDismissListener(private val snackbar: Snackbar) : View.OnClickListener {

        override fun onClick(view: View) {
            snackbar.dismiss()
        }
    }

}
