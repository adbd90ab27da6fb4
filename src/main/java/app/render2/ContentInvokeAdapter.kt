/*
 * Stores a target, a content value and a flag int, and replays them as a (Composer, Int) callback
 * chosen by kind. Kinds 0, 2 and 3 call an item provider's Item and treat flags as the item index.
 * Kind 1 calls a ComposableLambda. Kinds 4 to 6 call layout and text-style wrappers, 7 and 8 call
 * CompositionLocalProvider, 9 calls a content slot, and other kinds call a modifier helper.
 * LazyItemProvider registers kind 0 as its restart-scope update, so a recomposition calls Item
 * again with the same index and item. From kind 4 on, flags are treated as changed bits: 0x1 is
 * set on them and they go through updateChangedFlags.
 */
package app.render2

import app.compat.util.ModifierExt
import composable.ComposableLambda
import kotlin.jvm.internal.Lambda
import layouts.ContentSlot
import layoutscope.LayoutScope
import lazyitems.ItemsProvider
import lazylayout.LazyLayoutItemProvider
import listui.ListLayouts
import material.TextStyleProvider
import runtime.Composer
import runtime.CompositionLocalProvider
import runtime.ProvidedValue
import runtime.updateChangedFlags
import scoped.ScopedLayouts
import text.TextStyleDef
import ui.Modifier

class ContentInvokeAdapter : Lambda<Unit>, Function2<Any?, Any?, Unit> {
    /**
     * Selects the branch in invoke. It must agree with the runtime types of target and content,
     * because both are cast without a check.
     */
    val kind: Int
    val content: Any?
    val flags: Int
    val target: Any

    /**
     * Fixes kind 3, so target is treated as a LazyLayoutItemProvider and state as the item index.
     */
    constructor(state: Int, itemsHolder: LazyLayoutItemProvider, content: Any?) : super(2) {
        this.kind = 3
        this.target = itemsHolder
        this.flags = state
        this.content = content
    }

    constructor(itemsHolder: LazyLayoutItemProvider, state: Int, content: Any?, changed: Int, kindValue: Int) : super(2) {
        this.kind = kindValue
        this.target = itemsHolder
        this.flags = state
        this.content = content
    }

    /**
     * For targets that are not item providers, such as a Modifier, LayoutScope or array of
     * ProvidedValue; here state holds the caller's changed bits.
     */
    constructor(owner: Any, state: Int, kindValue: Int, extra: Any?) : super(2) {
        this.kind = kindValue
        this.target = owner
        this.content = extra
        this.flags = state
    }

    override fun invoke(p1: Any?, p2: Any?) {
        when (this.kind) {
            0 -> {
                // Calls LazyItemProvider.Item again with the stored index and item; the flags
                // passed are rebuilt from 1 rather than taken from the stored bits.
                val composer = p1 as Composer
                (p2 as Number).toInt()
                (this.target as LazyItemProvider).Item(this.flags, this.content, composer, updateChangedFlags(1))
            }
            1 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                // The stored flags go through updateChangedFlags and then get bit 0x1 set before
                // the lambda receives them.
                val lambda = this.target as ComposableLambda
                lambda.invoke(this.content, composer, updateChangedFlags(this.flags) or 0x1)
            }
            2 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                (this.target as ItemsProvider).Item(this.flags, this.content, composer, updateChangedFlags(1))
            }
            3 -> {
                val composer = p1 as Composer
                // Skips only when the low two bits equal 0x2 and the composer is skipping; 0x0,
                // 0x1 or 0x3 always compose the item.
                if ((p2 as Number).toInt() and 0x3 != 0x2 || !composer.skipping) {
                    (this.target as LazyLayoutItemProvider).Item(this.flags, this.content, composer, 0x0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                ListLayouts.container(this.target as Modifier, this.content as ComposableLambda, composer, updateChangedFlags(this.flags or 0x1))
            }
            5 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                ScopedLayouts.layout(this.target as LayoutScope, this.content as ComposableLambda, composer, updateChangedFlags(this.flags or 0x1))
            }
            6 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                TextStyleProvider.provide(this.target as TextStyleDef, this.content as Function2<Composer, Int, Unit>, composer, updateChangedFlags(this.flags or 0x1))
            }
            7 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                val values = this.target as Array<ProvidedValue<*>>
                // A copy of the stored array goes to the provider, so the provider and this
                // adapter do not share one array.
                CompositionLocalProvider(values.copyOf(), this.content as Function2<Composer, Int, Unit>, composer, updateChangedFlags(this.flags or 0x1))
            }
            8 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                CompositionLocalProvider(this.target as ProvidedValue<*>, this.content as Function2<Composer, Int, Unit>, composer, updateChangedFlags(this.flags or 0x1))
            }
            9 -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                val slot = this.target as ContentSlot
                slot.content(this.content, composer, updateChangedFlags(this.flags or 0x1))
            }
            else -> {
                val composer = p1 as Composer
                (p2 as Number).toInt()
                val modifier = this.target as Modifier
                val block = this.content as Function1<Any?, Unit>
                // ModifierExt.applyModifier takes the flags first, then the block, the modifier
                // and the composer, which is not the order they are stored in.
                ModifierExt.applyModifier(updateChangedFlags(this.flags or 0x1), block, modifier, composer)
            }
        }
    }
}
