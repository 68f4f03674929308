// Stand-in for the Realm database (its native library cannot load on a JVM): an in-memory store with the called API only.
package io.realm

import android.content.Context
import io.realm.annotations.PrimaryKey

class Realm private constructor() {
    private val tables = HashMap<Class<*>, MutableList<Any>>()

    fun interface Transaction {
        fun execute(realm: Realm)
    }

    @Synchronized
    fun <T> where(type: Class<T>): RealmQuery<T> = RealmQuery(ArrayList(table(type)).map { type.cast(it) })

    fun executeTransaction(transaction: Transaction) = synchronized(this) { transaction.execute(this) }

    /** Replaces the stored object with the same @PrimaryKey value, or adds it. */
    @Synchronized
    fun insertOrUpdate(item: Any) {
        val table = table(item.javaClass)
        val key = item.javaClass.declaredFields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }
            ?.apply { isAccessible = true }
        val index = if (key == null) -1 else table.indexOfFirst { key.get(it) == key.get(item) }
        if (index < 0) table.add(item) else table[index] = item
    }

    fun insertOrUpdate(items: Collection<Any>) = items.forEach { insertOrUpdate(it) }

    private fun table(type: Class<*>) = tables.getOrPut(type) { ArrayList() }

    companion object {
        private var instance = Realm()

        /** Opens a new, empty in-memory store: each process start begins with none of the data. */
        @JvmStatic
        fun init(context: Context) {
            instance = Realm()
        }

        @JvmStatic
        fun getDefaultInstance(): Realm = instance
    }
}

class RealmQuery<T> internal constructor(private val rows: List<T>) {
    fun equalTo(field: String, value: Any?): RealmQuery<T> = RealmQuery(rows.filter { row ->
        row!!.javaClass.getDeclaredField(field).apply { isAccessible = true }.get(row) == value
    })

    fun findFirst(): T? = rows.firstOrNull()

    fun findAll(): List<T> = rows
}

class RealmList<E> : ArrayList<E>()
