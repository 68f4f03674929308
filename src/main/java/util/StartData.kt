/*
 * Seeds Realm from the bundled startdata.json only once: any stored AppSettings row marks the seed
 * as done, so later calls return at once. Each known top-level key is decoded with Gson into its
 * model class, and all rows are written in one transaction. Keys missing from the file are
 * skipped, and keys in the file that are not in the table map are ignored.
 */
package util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonParser
import io.realm.Realm
import model.AppSettings
import model.Category
import model.Countdown
import model.Integration
import model.Menu
import model.Push
import model.Shop
import model.Showcase
import model.ThemeConfig

/** What the shop's backend syncs, read from assets/startdata.json into Realm on the first start. */
object StartData {
    /**
     * Rows are inserted in this order because mapOf keeps the order of its pairs; each value may
     * be one object or an array of them.
     */
    private val tables = mapOf(
        "appSettings" to AppSettings::class.java, "themeConfig" to ThemeConfig::class.java, "shop" to Shop::class.java,
        "integrations" to Integration::class.java, "pushes" to Push::class.java, "showcases" to Showcase::class.java,
        "countdowns" to Countdown::class.java, "menus" to Menu::class.java, "categories" to Category::class.java
    )

    @JvmStatic
    fun load(context: Context, realm: Realm) {
        if (realm.where(AppSettings::class.java).findFirst() != null) return
        val data = JsonParser.parseString(context.assets.open("startdata.json").reader().readText()).asJsonObject
        val gson = Gson()
        realm.executeTransaction { store ->
            for ((key, type) in tables) {
                val element = data[key] ?: continue
                (if (element.isJsonArray) element.asJsonArray.toList() else listOf(element))
                    .forEach { store.insertOrUpdate(gson.fromJson(it, type)) }
            }
        }
    }
}
