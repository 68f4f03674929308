// Stand-in for the Branch SDK's content object: holds what it is given.
package io.branch.indexing

import io.branch.referral.util.ContentMetadata

class BranchUniversalObject {
    enum class CONTENT_INDEX_MODE { PUBLIC, PRIVATE }

    internal var title: String? = null
    internal var id: String? = null
    internal var indexMode: CONTENT_INDEX_MODE? = null
    internal var localMode: CONTENT_INDEX_MODE? = null
    internal var metadata: ContentMetadata? = null

    fun setTitle(title: String) = apply { this.title = title }
    fun setCanonicalIdentifier(id: String?) = apply { this.id = id }
    fun setContentIndexingMode(mode: CONTENT_INDEX_MODE) = apply { indexMode = mode }
    fun setLocalIndexMode(mode: CONTENT_INDEX_MODE) = apply { localMode = mode }
    fun setContentMetadata(metadata: ContentMetadata) = apply { this.metadata = metadata }
}
