/*
 * Builds the settings screen and wires each preference row to an action: a theme pick asks for a
 * restart, feedback sends an email, restore reruns BaseActivity's pro inventory load, and about
 * shows the version name. Ads are requested only for non-pro users. The refreshProUi override
 * hides them and unlocks the theme choice.
 */
package com.ixvinix.glabels.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.ixvinix.glabels.binding.PreferencesActivityBinding
import com.ixvinix.glabels.ui.view.Preference
import com.ixvinix.glabels.util.AppUtils

/**
 * Settings: the theme (pro, applied after a restart), feedback, restoring the pro purchase and the
 * app's version.
 */
class PreferencesActivity : BaseActivity() {

    private lateinit var binding: PreferencesActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreferencesActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The chosen index is stored under the preference's key, which AppUtils.isDarkTheme reads.
        binding.prefDarkTheme.setOnSingleSelectListener(object : Preference.SingleSelectListener {
            override fun onItemSelected(position: Int, value: String) {
                AppUtils.showRestartDialog(this@PreferencesActivity)
            }
        })
        binding.prefFeedback.setListener(object : Preference.PreferenceClickListener {
            override fun onPreferenceClick() {
                AppUtils.sendFeedbackEmail(this@PreferencesActivity)
            }
        })
        binding.prefRestorePurchase.setListener(object : Preference.PreferenceClickListener {
            override fun onPreferenceClick() {
                // loadProInventory is inherited from BaseActivity, and its argument is passed as
                // is.
                loadProInventory(2)
            }
        })
        binding.prefAbout.setSummary(AppUtils.getAppVersionName())

        // The ad view's visibility follows the load outcome, and pro users never request an ad
        // here.
        if (!AppUtils.isProVersion) {
            binding.adView.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    binding.adView.visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    binding.adView.visibility = View.GONE
                }
            }
            binding.adView.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Hides any ad and unlocks the theme pick. It reads binding, which is lateinit, so calling it
     * before onCreate has inflated the layout throws.
     */
    override fun refreshProUi() {
        binding.adView.visibility = View.GONE
        binding.prefDarkTheme.unlock()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow just finishes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
