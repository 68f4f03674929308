package com.belrito.base.activity

import android.app.Activity
import android.content.Intent
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import io.branch.referral.Branch
import io.branch.referral.BranchError
import model.Product
import network.ProductRequests
import org.json.JSONObject
import utils.ListCallback

/** Opens what the link's parameters name, then closes the link entry. */
class BranchInitListener(private val activity: Activity) : Branch.BranchReferralInitListener {
    override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
        val params = referringParams ?: JSONObject()
        if (!params.has("productId")) return open(ScanActivity::class.java, params)
        // The product page reads its product from Realm, so the linked product is fetched first; an unknown one opens the main screen.
        ProductRequests.loadProduct(params.getString("productId"), object : ListCallback {
            override fun onSuccess(products: List<Product>, nextPageToken: String?) =
                open(if (products.isEmpty()) ScanActivity::class.java else Theme3ProductDetailActivity::class.java, params)

            override fun onFailure(message: String?) = open(ScanActivity::class.java, params)
        })
    }

    private fun open(screen: Class<out Activity>, params: JSONObject) {
        val intent = Intent(activity, screen)
        params.keys().forEach { intent.putExtra(it, params.optString(it)) }
        activity.startActivity(intent)
        activity.finish()
    }
}
