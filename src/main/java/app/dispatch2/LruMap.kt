/*
 * Bounded cache built on LinkedHashMap, where kind picks both the value type and the size cap.
 * Kind 1 holds Boolean values up to 64 entries, kind 0 holds Bitmap values up to 32, and any other
 * kind holds Bitmap values up to 24. Lookups and removals accept only String keys, and any other
 * key gives null, false or the given default without touching the map. With accessOrder true,
 * reads move entries to the end, so eviction drops the least recently used one.
 */
package app.dispatch2

import android.graphics.Bitmap

class LruMap(
    initialCapacity: Int,
    loadFactor: Float,
    accessOrder: Boolean,
    val kind: Int,
) : LinkedHashMap<Any?, Any?>(initialCapacity, loadFactor, accessOrder) {
    override fun remove(key: Any?): Any? {
        if (kind == 0) {
            // The cast throws ClassCastException if a value of the wrong type for this kind was
            // stored under the key.
            if (key is String) return super.remove(key) as Bitmap?
            return null
        }
        if (kind == 1) {
            if (key is String) return super.remove(key) as Boolean?
            return null
        }
        if (key is String) return super.remove(key) as Bitmap?
        return null
    }

    override fun remove(key: Any?, value: Any?): Boolean {
        if (kind == 0) {
            if (key is String && value is Bitmap) return super.remove(key, value)
            return false
        }
        if (kind == 1) {
            if (key is String && value is Boolean) return super.remove(key, value)
            return false
        }
        if (key is String && value is Bitmap) return super.remove(key, value)
        return false
    }

    override fun containsKey(key: Any?): Boolean {
        if (kind == 0) {
            if (key is String) return super.containsKey(key)
            return false
        }
        if (kind == 1) {
            if (key is String) return super.containsKey(key)
            return false
        }
        if (key is String) return super.containsKey(key)
        return false
    }

    override fun containsValue(value: Any?): Boolean {
        if (kind == 0) {
            if (value is Bitmap) return super.containsValue(value)
            return false
        }
        if (kind == 1) {
            if (value is Boolean) return super.containsValue(value)
            return false
        }
        if (value is Bitmap) return super.containsValue(value)
        return false
    }

    override fun get(key: Any?): Any? {
        if (kind == 0) {
            if (key is String) return super.get(key) as Bitmap?
            return null
        }
        if (kind == 1) {
            if (key is String) return super.get(key) as Boolean?
            return null
        }
        if (key is String) return super.get(key) as Bitmap?
        return null
    }

    /**
     * A non-String key returns defaultValue unchecked, while a String key first casts it to the
     * kind's type, so a mismatched default throws.
     */
    override fun getOrDefault(key: Any?, defaultValue: Any?): Any? {
        if (kind == 0) {
            if (key is String) return super.getOrDefault(key, defaultValue as Bitmap?) as Bitmap?
            return defaultValue
        }
        if (kind == 1) {
            if (key is String) return super.getOrDefault(key, defaultValue as Boolean?) as Boolean?
            return defaultValue
        }
        if (key is String) return super.getOrDefault(key, defaultValue as Bitmap?) as Bitmap?
        return defaultValue
    }

    /**
     * LinkedHashMap calls this after each insertion, and true evicts the eldest entry. For kind 0,
     * the 33rd put makes size 33, which is above 32, so the oldest entry goes and 32 remain.
     */
    public override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any?, Any?>): Boolean {
        return if (kind == 0) {
            size > 32
        } else if (kind == 1) {
            size > 64
        } else {
            size > 24
        }
    }
}
