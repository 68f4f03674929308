// Stand-in for the Branch SDK: init() hands back the link's query parameters and logs calls; no network.
package io.branch.referral

import android.app.Activity
import android.net.Uri
import android.util.Log
import org.json.JSONObject

class BranchError

object BranchLogger {
    @JvmStatic fun v(message: String) { Log.d("Branch", message) }
}

class Branch private constructor() {
    fun interface BranchReferralInitListener {
        fun onInitFinished(referringParams: JSONObject?, error: BranchError?)
    }

    class InitSessionBuilder internal constructor(private val activity: Activity) {
        private var cb: BranchReferralInitListener? = null
        private var uri: Uri? = null
        fun withCallback(cb: BranchReferralInitListener) = apply { this.cb = cb }
        fun withData(uri: Uri?) = apply { this.uri = uri }
        fun init() {
            val params = JSONObject()
            uri?.takeIf { it.isHierarchical }?.let { u -> u.queryParameterNames.forEach { params.put(it, u.getQueryParameter(it)) } }
            Log.d("Branch", "init ${activity.javaClass.simpleName} data=$uri params=$params")
            // Calls back at once with the link's query parameters; the Branch SDK answers later
            // with link data fetched from its servers.
            cb?.onInitFinished(params, null)
        }
    }

    companion object {
        @JvmStatic fun sessionBuilder(activity: Activity) = InitSessionBuilder(activity)
    }
}
