/*
 * Provides a function object that maps a Long and an optional previous SemaphoreSegment to a new
 * SemaphoreSegment. As a FunctionReferenceImpl it reports arity 2, owner ActionIdHolder, the name
 * createSegment and its JVM signature.
 */
package sync.semaphore

import kotlin.jvm.internal.FunctionReferenceImpl

class CreateSegmentRefCopy(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    kotlin.jvm.functions.Function2<Long, sync.semaphore.SemaphoreSegment?, sync.semaphore.SemaphoreSegment> {
    override fun invoke(p1: Long, p2: sync.semaphore.SemaphoreSegment?): sync.semaphore.SemaphoreSegment {
        val actionId = ActionIdHolder.id

        // Every invocation creates a new segment from p1 and p2, passing 0 as the third argument.
        return sync.semaphore.SemaphoreSegment(p1, p2, 0)
    }

    companion object {
        /**
         * A single shared instance, exposed to Java as a static field.
         */
        @JvmField
        val CREATE_SEGMENT = CreateSegmentRefCopy(
            2, ActionIdHolder::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1
        )
    }
}
