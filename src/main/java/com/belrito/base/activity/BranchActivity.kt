/*
 * Starts a Branch session each time the activity becomes visible, building it with a listener
 * bound to this activity and the launching intent's data URI, then calling init once both are set.
 */
package com.belrito.base.activity

import android.net.Uri
import android.os.Bundle

import io.branch.referral.Branch
import io.branch.referral.BranchLogger

class BranchActivity : BelritoBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Branch init
        intent.putExtra("branch_force_new_session",true);
        val builder = Branch.sessionBuilder(this@BranchActivity)
        val callback = BranchInitListener(this@BranchActivity)
        BranchLogger.v("InitSessionBuilder setting BranchReferralInitListener withCallback with $callback")
        builder.withCallback(callback)
        val data: Uri? = intent.data
        BranchLogger.v("InitSessionBuilder setting withData with $data")
        builder.withData(data)
        builder.init()
    }

}
