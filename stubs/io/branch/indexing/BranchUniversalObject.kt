// Stand-in for the Branch SDK's content object: holds what the event log prints.
package io.branch.indexing

import io.branch.referral.util.ContentMetadata

class BranchUniversalObject {
    enum class CONTENT_INDEX_MODE { PUBLIC }

    internal var title: String? = null
    internal var id: String? = null
    internal var metadata: ContentMetadata? = null

    fun setTitle(title: String) = apply { this.title = title }
    fun setCanonicalIdentifier(id: String?) = apply { this.id = id }
    fun setContentIndexingMode(mode: CONTENT_INDEX_MODE) = this
    fun setLocalIndexMode(mode: CONTENT_INDEX_MODE) = this
    fun setContentMetadata(metadata: ContentMetadata) = apply { this.metadata = metadata }
}
