package app.render

import java.util.UUID
import kotlin.jvm.internal.Lambda

/** Supplier lambda: [kind] 0 yields a random UUID string, every other kind yields null. */
class IdSupplier(arity: Int, val kind: Int) : Lambda<Any?>(arity), Function0<Any?> {
    /**
     * Each call to kind 0 makes a fresh UUID; kinds 1 and 2 differ only by identity and both
     * return null.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> UUID.randomUUID().toString()
            1 -> null
            else -> null
        }

    /**
     * Shared zero-arity instances, so callers reuse one object per kind.
     */
    companion object {
        @JvmField
        val UUID_SUPPLIER = IdSupplier(0, 0)

        @JvmField
        val NULL_SUPPLIER_1 = IdSupplier(0, 1)

        @JvmField
        val NULL_SUPPLIER_2 = IdSupplier(0, 2)
    }
}
