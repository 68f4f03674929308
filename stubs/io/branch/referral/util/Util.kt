// Stand-in for the Branch SDK event utilities: logs each event through android.util.Log; no network.
package io.branch.referral.util

import android.content.Context
import android.util.Log
import io.branch.indexing.BranchUniversalObject

class ContentMetadata {
    internal val custom = LinkedHashMap<String, String?>()
    fun addCustomMetadata(key: String, value: String?) = apply { custom[key] = value }
}

enum class CurrencyType { USD, EUR, GBP, TRY }

enum class BRANCH_STANDARD_EVENT { VIEW_ITEM }

class BranchEvent(private val event: BRANCH_STANDARD_EVENT) {
    private val items = mutableListOf<BranchUniversalObject>()
    private var description: String? = null
    fun addContentItems(vararg items: BranchUniversalObject) = apply { this.items += items }
    fun setDescription(description: String) = apply { this.description = description }
    fun logEvent(context: Context): Boolean {
        Log.d("Branch", "logEvent ${event.name} description=$description items=" +
            items.joinToString { "${it.title}/${it.id}${it.metadata?.custom ?: ""}" })
        return true
    }
}
