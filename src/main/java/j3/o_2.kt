package j3

import android.app.Activity
import android.content.Intent
import com.belrito.base.activity.ScanActivity
import com.belrito.theme3.activity.Theme3ProductDetailActivity
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject

/** Opens what the link's parameters name, then closes the link entry. */
class o_2(private val activity: Activity, private val kind: Int) : Branch.BranchReferralInitListener {
    override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
        val params = referringParams ?: JSONObject()
        val intent = Intent(activity, if (params.has("productId")) Theme3ProductDetailActivity::class.java else ScanActivity::class.java)
        params.keys().forEach { intent.putExtra(it, params.optString(it)) }
        activity.startActivity(intent)
        activity.finish()
    }
}
