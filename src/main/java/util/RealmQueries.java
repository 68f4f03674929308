/*
 * Static Realm queries that find rows by id, push type or the favourite flag. Single-row lookups
 * return null when nothing matches, except findMenu, which falls back to an empty unmanaged Menu.
 * The push lookups open the default Realm themselves instead of taking one.
 */
package util;

import java.util.List;

import io.realm.Realm;
import model.Category;
import model.Menu;
import model.Product;
import model.Push;
import model.Showcase;

public class RealmQueries {
    public static Showcase getShowcaseById(Realm realm, String id) {
        return realm.where(Showcase.class).equalTo("id", id).findFirst();
    }

    public static Push getWelcomePush() {
        return Realm.getDefaultInstance().where(Push.class).equalTo("type", "welcome").findFirst();
    }

    public static Push getAbandonCartPush() {
        return Realm.getDefaultInstance().where(Push.class).equalTo("type", "abandon").findFirst();
    }

    /** An unknown menu gives a menu with no id, which lists all products. */
    public static Menu findMenu(Realm realm, String id) {
        Menu menu = realm.where(Menu.class).equalTo("id", id).findFirst();
        return menu != null ? menu : new Menu();
    }

    public static Category findCategory(Realm realm, String id) {
        return realm.where(Category.class).equalTo("id", id).findFirst();
    }

    public static List<Product> getFavorites(Realm realm) {
        // Returns the live query results as a List; it holds every product flagged favourite and
        // is empty when there are none.
        return realm.where(Product.class).equalTo("favorite", true).findAll();
    }
}
