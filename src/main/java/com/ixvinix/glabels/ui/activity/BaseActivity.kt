package com.ixvinix.glabels.ui.activity

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.ixvinix.glabels.R
import com.ixvinix.glabels.support.core.AppPreferences
import com.ixvinix.glabels.ui.fragment.dialog.UpgradeToProDialogFragment
import com.ixvinix.glabels.util.AppUtils

/**
 * Parent of the app's screens: applies the chosen theme and runs the pro purchase through the
 * store. A purchase, or one found owned, is recorded and the screen asked to drop its locks.
 */
abstract class BaseActivity : AppCompatActivity(), PurchasesUpdatedListener {

    private lateinit var billingClient: BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(AppUtils.applyWindowTheme(window))
        super.onCreate(savedInstanceState)
        billingClient = BillingClient(this, this)
    }

    /**
     * Called once pro is unlocked, so the screen can hide ads and unlock its pro parts.
     */
    open fun refreshProUi() {}

    fun showUpgradeDialog() {
        UpgradeToProDialogFragment.newInstance().show(supportFragmentManager, "upgradeToPro")
    }

    fun startProPurchase() {
        billingClient.launchBillingFlow(this, PRO_PRODUCT)
    }

    /**
     * Asks the store for owned purchases. Request code 1 is the quiet check at start; for any
     * other code the user asked, and is told when there is nothing to restore.
     */
    fun loadProInventory(requestCode: Int) {
        billingClient.queryPurchasesAsync(object : PurchasesResponseListener {
            override fun onQueryPurchasesResponse(responseCode: Int, purchases: List<Purchase>?) {
                if (ownsPro(responseCode, purchases)) {
                    unlockPro()
                } else if (requestCode != 1) {
                    Toast.makeText(this@BaseActivity, R.string.pro_nothing_to_restore, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        if (ownsPro(responseCode, purchases)) {
            unlockPro()
        } else if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, R.string.pro_purchase_failed, Toast.LENGTH_LONG).show()
        }
    }

    private fun ownsPro(responseCode: Int, purchases: List<Purchase>?): Boolean =
        responseCode == BillingClient.BillingResponseCode.OK && purchases.orEmpty().any { PRO_PRODUCT in it.products }

    private fun unlockPro() {
        AppPreferences.setProPurchased(true)
        refreshProUi()
    }

    companion object {
        private const val PRO_PRODUCT = "glabels_pro"
    }
}
