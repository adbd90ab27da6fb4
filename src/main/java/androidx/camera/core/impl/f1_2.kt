package androidx.camera.core.impl

import diff.DiffOwner
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import ui.ModifierChain
import ui.ModifierElement
import vectors.ItemVector

/**
 * Two unrelated uses share these fields: an observable value with observers guarded by C, and a
 * diff callback over two item vectors.
 */
class f1_2 : i1_2 {
    @JvmField
    var C: Any

    @JvmField
    var A: Int

    @JvmField
    var B: Boolean

    @JvmField
    var L: Any

    @JvmField
    val M: Any

    @JvmField
    var H: Any

    constructor(initialValue: Any?) {
        C = Any()
        A = 0
        B = false
        L = HashMap<h1_2, b2_2>()
        M = CopyOnWriteArraySet<b2_2>()
        // H holds the current value; each observer wrapper shares this reference.
        H = AtomicReference<Any?>(initialValue)
    }

    constructor(
        owner: DiffOwner,
        chain: ModifierChain,
        offset: Int,
        before: ItemVector,
        after: ItemVector,
        active: Boolean
    ) {
        M = owner
        C = chain
        A = offset
        H = before
        L = after
        B = active
    }

    override fun a(observer: h1_2) {
        synchronized(C) {
            val wrapper = (L as HashMap<h1_2, b2_2>).remove(observer)
            if (wrapper != null) {
                // The wrapper is deactivated before removal so an in-flight delivery can see it is
                // stale.
                wrapper.C.set(false)
                (M as CopyOnWriteArraySet<b2_2>).remove(wrapper)
            }
        }
    }

    override fun b(executor: Executor, observer: h1_2) {
        val wrapper = synchronized(C) {
            // Re-adding an observer replaces its earlier registration, so each observer has one
            // active wrapper.
            val previous = (L as HashMap<h1_2, b2_2>).remove(observer)
            if (previous != null) {
                previous.C.set(false)
                (M as CopyOnWriteArraySet<b2_2>).remove(previous)
            }
            val created = b2_2(H as AtomicReference<Any?>, executor, observer)
            (L as HashMap<h1_2, b2_2>).put(observer, created)
            (M as CopyOnWriteArraySet<b2_2>).add(created)
            created
        }
        // The first delivery happens outside the lock so observer code never runs while C is held.
        wrapper.a(0)
    }

    fun c(oldIndex: Int, newIndex: Int): Boolean {
        val before = H as ItemVector
        val offset = A
        // Indices are relative to offset in both vectors; for example offset 2 and oldIndex 1 read
        // before[3].
        val previous = before.content[oldIndex + offset] as ModifierElement
        val next = (L as ItemVector).content[offset + newIndex] as ModifierElement
        // Elements of the same class count as the same item, so they are updated in place rather
        // than replaced.
        return previous == next || previous.javaClass == next.javaClass
    }
}
