package com.belrito.base.activity

import android.content.Intent
import android.os.Bundle
import com.belrito.base.fragment.GroupShowcaseFragment
import events.RefreshEvent
import org.greenrobot.eventbus.EventBus

/** The main screen: one fragment, chosen from the extras. */
class ScanActivity : BelritoBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val arguments = intent.extras ?: Bundle()
            val fragment = GroupShowcaseFragment()
            fragment.arguments = arguments
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        EventBus.getDefault().post(RefreshEvent())
    }
}
