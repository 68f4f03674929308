/*
 * Reads the paging and search-filter switches from the stored app settings, opening the default
 * Realm on each call.
 */
package models

import io.realm.Realm
import util.RealmHelper

object FeatureFlags {
    fun isZeroBasedPaging() = RealmHelper.getAppSettings(Realm.getDefaultInstance()).isZeroBasedPaging

    fun isSearchFilterEnabled() = RealmHelper.getAppSettings(Realm.getDefaultInstance()).isSearchFilterEnabled
}
