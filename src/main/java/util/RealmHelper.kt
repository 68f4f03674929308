/*
 * Realm lookups that read the first stored row of a single-row type, or a product or page by key.
 * The single-row getters fall back to a fresh unmanaged object instead of null. The by-key lookups
 * return null when nothing matches.
 */
package util

import io.realm.Realm
import model.AppSettings
import model.Page
import model.Product
import model.Shop
import model.ThemeConfig

object RealmHelper {
    @JvmStatic
    fun getAppSettings(realm: Realm): AppSettings = realm.where(AppSettings::class.java).findFirst() ?: AppSettings()

    @JvmStatic
    fun getThemeConfig(realm: Realm): ThemeConfig = realm.where(ThemeConfig::class.java).findFirst() ?: ThemeConfig()

    fun getShop(realm: Realm): Shop = realm.where(Shop::class.java).findFirst() ?: Shop()

    fun getProductById(realm: Realm, id: String?): Product? = realm.where(Product::class.java).equalTo("shopifyId", id).findFirst()

    fun getPageById(id: String?): Page? = Realm.getDefaultInstance().where(Page::class.java).equalTo("id", id).findFirst()

    fun getPageByHandle(handle: String?): Page? = Realm.getDefaultInstance().where(Page::class.java).equalTo("handle", handle).findFirst()
}
