/*
 * Runs one of four behaviours chosen by kind, with captured as the payload. Kinds 0 and 1 compose
 * item content for a lazy-list scope or an ItemScope. Kind 2 renders an indexed offer and puts a
 * separator before every offer except the first. Any other kind resolves a typeface for paragraph
 * intrinsics. In the composable branches p3 is the Composer and p4 carries changed bits, which are
 * merged with the composer's own checks before the branch decides to run the content or skip to
 * the group end. captured is cast without a check, so its type must match the kind. Only the
 * typeface branch returns a value.
 */
package app.render2

import android.graphics.Typeface
import app.ui.OfferItem
import app.ui.OfferSeparator
import composable.ComposableLambda
import font.FontFamily
import font.FontResolverImpl
import font.FontStyle
import font.FontSynthesis
import font.FontWeight
import font.ImmutableTypefaceResult
import kotlin.jvm.internal.Lambda
import lazyitems.ItemScope
import org.maplibre.android.maps.TypefaceTracker
import paragraph.ParagraphIntrinsics
import runtime.Composer
import push.app.core.DispatchOffer

class ComposeLambdaAdapter(val captured: Any, val kind: Int) : Lambda<Any?>(4),
    Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (kind) {
            0 -> {
                val itemScope = p1 as LazyItemScope
                (p2 as Number).toInt()
                val composer = p3 as Composer
                var changed = (p4 as Number).toInt()
                // When neither 0x4 nor 0x2 is set, the incoming bits say nothing about the scope,
                // so the composer is asked and 0x4 (changed) or 0x2 (unchanged) is added.
                if (changed and 0x6 == 0) {
                    changed = changed or if (composer.changed(itemScope)) 0x4 else 0x2
                }
                // Skips only when the masked bits equal exactly 0x82 and the composer is skipping.
                // For example, incoming 0x80 with an unchanged scope gives 0x82 and skips, while
                // 0x84 runs the content. Only the scope's bits (changed and 0xE) are passed on.
                if (changed and 0x83 != 0x82 || !composer.skipping) {
                    (captured as (LazyItemScope, Composer, Int) -> Unit)(itemScope, composer, changed and 0xE)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                // Uses the same flag merge and skip test as kind 0, but the content is a
                // ComposableLambda that receives an ItemScope.
                val itemScope = p1 as ItemScope
                (p2 as Number).toInt()
                val composer = p3 as Composer
                var changed = (p4 as Number).toInt()
                if (changed and 0x6 == 0) {
                    changed = changed or if (composer.changed(itemScope)) 0x4 else 0x2
                }
                if (changed and 0x83 != 0x82 || !composer.skipping) {
                    (captured as ComposableLambda).invoke(itemScope, composer, changed and 0xE)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val itemScope = p1 as LazyItemScope
                val index = (p2 as Number).toInt()
                val composer = p3 as Composer
                var changed = (p4 as Number).toInt()
                if (changed and 0x6 == 0) {
                    changed = changed or if (composer.changed(itemScope)) 0x4 else 0x2
                }
                // The index gets its own pair of bits, 0x20 if changed and 0x10 if not, so the
                // skip test below covers both arguments.
                if (changed and 0x30 == 0) {
                    changed = changed or if (composer.changed(index)) 0x20 else 0x10
                }
                // For example, incoming 0x80 with the scope and index both unchanged gives 0x92,
                // so a skipping composer jumps past the whole group.
                if (changed and 0x93 != 0x92 || !composer.skipping) {
                    // index must lie inside the captured list, or the lookup throws.
                    val offer = (captured as List<DispatchOffer>)[index]
                    // Each branch opens its own keyed group, which the first end call closes, and
                    // the second end call closes this outer group; dropping either end would leave
                    // the groups unbalanced.
                    composer.startReplaceGroup(-1235538150)
                    // every offer but the first is preceded by a separator
                    if (index > 0) {
                        composer.startReplaceGroup(-1702423643)
                        OfferSeparator(0, composer)
                    } else {
                        composer.startReplaceGroup(-1259875569)
                    }
                    composer.end(false)
                    OfferItem(offer, composer, 0)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val fontFamily = p1 as FontFamily
                val fontWeight = p2 as FontWeight
                val fontStyle = (p3 as FontStyle).value
                val fontSynthesis = (p4 as FontSynthesis).value
                val intrinsics = captured as ParagraphIntrinsics
                // The family, weight, style and synthesis values go to the intrinsics' resolver,
                // which must be a FontResolverImpl for the cast to hold.
                val result = (intrinsics.fontResolver as FontResolverImpl).resolve(fontFamily, fontWeight, fontStyle, fontSynthesis)
                val typeface: Typeface
                if (result !is ImmutableTypefaceResult) {
                    // results that may still change are tracked on the intrinsics
                    val tracker = TypefaceTracker(result, intrinsics.typefaceTracker)
                    intrinsics.typefaceTracker = tracker
                    typeface = tracker.typeface as Typeface
                } else {
                    typeface = result.value as Typeface
                }
                return typeface
            }
        }
        // The three composable branches fall through to here and return Unit.
        return Unit
    }
}
