package support

object CallbackRunner {

    /** One step of a data class hash: ([hash] + the hash of [value]) times [factor]. */
    @JvmStatic
    fun hashStep(value: Int, hash: Int, factor: Int): Int = (hash + value.hashCode()) * factor
}
