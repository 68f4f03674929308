/*
 * The customer block of a tracking event, with CommonUtils.getUniqueId() serialized under the key
 * $id.
 */
package tracking

import com.google.gson.annotations.SerializedName
import util.CommonUtils

class CustomerProperties {
    @SerializedName("\$id")
    val id = CommonUtils.getUniqueId()
}
