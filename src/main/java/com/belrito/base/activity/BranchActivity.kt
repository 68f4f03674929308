package com.belrito.base.activity

import android.net.Uri
import android.os.Bundle

import io.branch.referral.e_2
import io.branch.referral.j_2

import j3.o_2

class BranchActivity : BelritoBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Branch init
        intent.putExtra("branch_force_new_session",true);
        val builder = e_2.c(this@BranchActivity, null)
        val callback = o_2(this@BranchActivity, 1)
        j_2.d("InitSessionBuilder setting BranchReferralInitListener withCallback with $callback")
        builder.a = callback
        val data: Uri? = intent.data
        j_2.d("InitSessionBuilder setting withData with $data")
        // Null when the activity was opened without a link; it is passed on unchanged.
        builder.c = data
        builder.a()
    }

}
