package app.compat.util

/** Kotlin's Result for Java callers, which can't reach its inline-class members: a failure, and the failure of a value. */
object ResultUtils {
    @JvmStatic
    fun failure(t: Throwable): Any = Result.failure<Any?>(t)

    /** The exception of a value made by [failure]; null for any other value. */
    @JvmStatic
    fun exceptionOrNull(value: Any?): Throwable? = (value as? Result<*>)?.exceptionOrNull()
}
