/*
 * Provides a function object taking a Long and an optional previous SemaphoreSegment and returning
 * a new SemaphoreSegment. It extends FunctionReferenceImpl, so it carries reflection metadata:
 * arity 2, owner ActionIdHolder, name createSegment and its JVM signature.
 */
package sync.semaphore

import kotlin.jvm.internal.FunctionReferenceImpl

class CreateSegmentRef(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags),
    kotlin.jvm.functions.Function2<Long, sync.semaphore.SemaphoreSegment?, sync.semaphore.SemaphoreSegment> {
    override fun invoke(p1: Long, p2: sync.semaphore.SemaphoreSegment?): sync.semaphore.SemaphoreSegment {
        val actionId = ActionIdHolder.id

        // Each call builds a fresh segment from p1 and p2, with 0 as the third argument.
        return sync.semaphore.SemaphoreSegment(p1, p2, 0)
    }

    companion object {
        /**
         * JvmField exposes the shared instance as a plain static field.
         */
        @JvmField
        val CREATE_SEGMENT = CreateSegmentRef(
            2, ActionIdHolder::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1
        )
    }
}
