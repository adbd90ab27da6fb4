/*
 * Implements one single-argument function object whose behavior is picked by an integer opcode,
 * with receiver and argument holding what that branch needs. The branches draw a stroked ring with
 * an optional filled circle, merge insets, build a layout, draw shape outlines, resolve and cache
 * typefaces, remove waiters and continuations under locks, shut a recomposer down, record reads,
 * and feed list elements to item selectors. Opcode 4 builds an opcode 3 instance as its draw
 * callback, and opcode 6 stores or evicts TypefaceResults like those that opcode 5 returns. Each
 * branch casts value, receiver and argument to the types it expects, so a mismatch throws
 * ClassCastException.
 */
package app.render3

import adapters.PlatformTypefaceAdapter
import android.graphics.Typeface
import com.google.firebase.messaging.n_2
import coroutines.Builders
import coroutines.PendingContinuation
import coroutines.StartMode
import drawcache.CacheDrawScope
import drawing.DrawCallback
import drawscope.DrawScope
import drawscope.Fill
import drawscope.Stroke
import font.AsyncFontListLoader
import font.AsyncTypefaceResult
import font.CachedTypeface
import font.DefaultFontFamily
import font.Font
import font.FontCacheKey
import font.FontFamilyResolver
import font.FontListFontFamily
import font.FontWeight
import font.GenericFontFamily
import font.ImmutableTypefaceResult
import font.PlatformTypefaceResolver
import font.TypefaceRequest
import font.TypefaceResult
import graphics.Color
import graphics.Outline
import graphics.OutlineDrawing
import graphics.Shape
import insets.InsetsConsumer
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda
import layout.CombinedInsets
import layout.Insets
import locks.Monitor
import lru.LruCache
import observers.ReadListener
import runtime.BroadcastClock
import runtime.FrameAwaiter
import runtime.ReadObserverHost
import runtime.Recomposer
import runtime.RecomposerState
import runtime.ValueState
import screens.ItemKeySelector
import screens.ItemTypeSelector
import selectors.ItemSelector
import storage.PermanentCache
import tasks.LaunchedLoad
import tokens.RadioButtonTokens
import typefacecache.TypefaceRequestCache
import unit.Density
import unit.Dp
import util.Helpers

/**
 * The opcode fixes the branch for the object's whole life; any opcode outside 0 to 28, negative
 * ones included, falls into the last branch.
 */
class FontLoadLambda(
    val opcode: Int,
    val receiver: Any?,
    val argument: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * The value's expected type changes with the opcode: DrawScope for 0 and 3, Insets for 1, and
     * a Number index for 11 onwards. Each branch returns either Unit or the value it computed.
     */
    override fun invoke(value: Any?): Any? {
        when (this.opcode) {
            0 -> {
                val scope = value as DrawScope
                val strokePx = scope.toPx(RadioButtonMetrics.strokeWidth)
                val state1 = this.receiver as ValueState
                val color = (state1.getValue() as Color).value
                val iconSize = RadioButtonTokens.iconSize
                val two = 2f
                val radius = scope.toPx(iconSize / two)
                // The ring radius is shrunk by half the stroke because a stroke is centred on its
                // path. For example, with a 20 px icon and a 2 px stroke the radius is 10 - 1 = 9,
                // so the stroke spans 8 to 10 px and stays inside the icon.
                val halfStroke = strokePx / two
                DrawScope.drawCircle(scope, color, radius - halfStroke, 0L, Stroke(strokePx, 0.0f, 0, 0, null, 30), 108)
                val state2 = this.argument as ValueState
                // The filled circle is drawn only for a strictly positive Dp radius, so a zero
                // state draws the ring alone; the same half stroke is subtracted and the color
                // state is read again.
                if (java.lang.Float.compare((state2.getValue() as Dp).value, 0f) > 0) {
                    DrawScope.drawCircle(
                        scope,
                        (state1.getValue() as Color).value,
                        scope.toPx((state2.getValue() as Dp).value) - halfStroke,
                        0L,
                        Fill.INSTANCE,
                        108
                    )
                }
                return Unit
            }
            1 -> {
                val affinityWithGivenShape = value as Insets
                val textInputSelectionController = this.receiver as InsetsConsumer
                val textInputSession = this.argument as Insets
                // The captured insets come first and the incoming insets second. The pair is
                // written into the consumer's consumed state rather than returned, so readers of
                // that state see the combination.
                val combined = CombinedInsets(
                    textInputSession,
                    affinityWithGivenShape
                )
                textInputSelectionController.consumed.setValue(combined)
                return Unit
            }
            2 -> {
                val constraints = value as LayoutConstraints
                val layoutNode = this.receiver as Density
                val measurePolicy = this.argument as Function1<Any?, Any?>
                // A new ConstrainedLayout is built on every call from the captured density, the
                // incoming constraints and the captured measure function; nothing is kept between
                // calls.
                return ConstrainedLayout(layoutNode, constraints, measurePolicy)
            }
            3 -> {
                val drawScope = value as DrawScope
                val state3 = this.receiver as Outline
                val state4 = this.argument as ColorSource
                // The color is read from the ColorSource reference at draw time, so a color change
                // shows on the next draw without building a new outline.
                OutlineDrawing.drawOutline(drawScope, state3, (state4.colorRef.get() as Color).value)
                return Unit
            }
            4 -> {
                val sp = value as CacheDrawScope
                // The outline is made once per call of this branch, from the cache scope's current
                // size and layout direction, and is then captured by the opcode 3 instance below.
                val outline = (this.receiver as Shape).createOutline(
                    sp.drawParams.getSize(),
                    sp.drawParams.getLayoutDirection(),
                    sp
                )
                val state4 = this.argument as ColorSource
                // The opcode 3 instance takes the outline as receiver and the same ColorSource as
                // argument and becomes the draw-behind body, so each draw reuses this outline.
                val controllerLoadApplier = FontLoadLambda(3, outline, state4)
                return sp.onDrawBehind(DrawCallback(controllerLoadApplier, 24))
            }
            // Resolves a TypefaceRequest into a TypefaceResult. A FontListFontFamily goes through
            // font matching and the typeface caches, while any other family leaves result null and
            // drops to the platform resolver further down.
            5 -> {
                val frameInfo = value as Function1<Any?, Any?>
                val contextualFlowScope = this.receiver as FontFamilyResolver
                val listAdapter = contextualFlowScope.listAdapter
                val selection = this.argument as TypefaceRequest
                val fontLoader = contextualFlowScope.fontLoader
                val shape = contextualFlowScope.defaultTypefaces
                val textField = selection.family
                var result: Any?
                if (textField !is FontListFontFamily) {
                    result = null
                } else {
                    var painters: List<*> = textField.fonts
                    val lineCount = selection.weight
                    val positionPx = selection.style
                    // targetList holds the candidate fonts. Each fallback pass below replaces it,
                    // and its first element, if there is one, is the font that gets loaded.
                    var targetList = ArrayList<Any?>(painters.size)
                    for (i in 0 until painters.size) {
                        val font = painters[i]
                        // An exact match keeps fonts of the requested weight and style.
                        if ((font as Font).weight == lineCount && font.style == positionPx) {
                            targetList.add(font)
                        }
                    }
                    if (targetList.isEmpty()) {
                        val sorted = ArrayList<Any?>(painters.size)
                        for (i in 0 until painters.size) {
                            val font = painters[i]
                            // Without an exact match, the fonts of the requested style are the
                            // candidates. An empty result leaves painters unchanged.
                            if ((font as Font).style == positionPx) {
                                sorted.add(font)
                            }
                        }
                        if (!sorted.isEmpty()) {
                            // If no font has the requested style, painters keeps every font, so
                            // the weight passes below can then choose a font of another style.
                            painters = sorted
                        }
                        // No exact match: fall back to the closest available weight
                        val valueVar = lineCount.compareTo(FontWeight.NORMAL)
                        // valueVar sorts requests into three bands: below NORMAL, above MEDIUM,
                        // and NORMAL to MEDIUM inclusive. pageVar is the requested numeric weight
                        // that each candidate is compared against.
                        val pageVar = lineCount.weight
                        if (valueVar < 0) {
                            // Light weights prefer the nearest lighter weight
                            var bestDiff: FontWeight? = null
                            var closestAbove: FontWeight? = null
                            // Each pass keeps the heaviest weight under the target and the
                            // lightest weight above it; a candidate equal to the target sets both
                            // and ends the scan. With a target of 300 in this band and fonts at
                            // 200, 250 and 600, 250 is kept below and 600 above.
                            for (i2 in 0 until painters.size) {
                                val candidate = (painters[i2] as Font).weight
                                val candidateWeight = candidate.weight
                                if (candidateWeight.compareTo(pageVar) < 0) {
                                    if (bestDiff == null || candidateWeight.compareTo(bestDiff.weight) > 0) {
                                        bestDiff = candidate
                                    }
                                } else {
                                    if (candidateWeight.compareTo(pageVar) <= 0) {
                                        bestDiff = candidate
                                        closestAbove = bestDiff
                                        break
                                    }
                                    if (closestAbove == null || candidateWeight.compareTo(closestAbove.weight) < 0) {
                                        closestAbove = candidate
                                    }
                                }
                            }
                            // The lighter side wins, and the nearest heavier weight is used only
                            // when nothing lighter exists; for the example above, 250 is chosen.
                            if (bestDiff == null) {
                                bestDiff = closestAbove
                            }
                            // Every font with the chosen weight is kept, so several fonts can
                            // remain, but only the first is loaded.
                            targetList = ArrayList(painters.size)
                            for (i3 in 0 until painters.size) {
                                val font = painters[i3]
                                if ((font as Font).weight == bestDiff) targetList.add(font)
                            }
                        } else {
                            val anchorWeight = FontWeight.MEDIUM
                            if (lineCount.compareTo(anchorWeight) > 0) {
                                // Bold weights prefer the nearest heavier weight
                                var below: FontWeight? = null
                                var above: FontWeight? = null
                                for (i4 in 0 until painters.size) {
                                    val candidate = (painters[i4] as Font).weight
                                    val candidateWeight = candidate.weight
                                    if (candidateWeight.compareTo(pageVar) < 0) {
                                        if (below == null || candidateWeight.compareTo(below.weight) > 0) {
                                            below = candidate
                                        }
                                    } else {
                                        if (candidateWeight.compareTo(pageVar) <= 0) {
                                            below = candidate
                                            above = below
                                            break
                                        }
                                        if (above == null || candidateWeight.compareTo(above.weight) < 0) {
                                            above = candidate
                                        }
                                    }
                                }
                                // The heavier side wins whenever it exists. With a target of 700
                                // in this band and fonts at 400 and 900, 900 is chosen; 400 would
                                // be chosen only if no font weighed 700 or more.
                                if (above != null) {
                                    below = above
                                }
                                targetList = ArrayList(painters.size)
                                for (i5 in 0 until painters.size) {
                                    val font = painters[i5]
                                    if ((font as Font).weight == below) targetList.add(font)
                                }
                            } else {
                                // Regular weights first look at weights up to the anchor
                                var bestByWeight: FontWeight? = null
                                var closeAbove: FontWeight? = null
                                for (i6 in 0 until painters.size) {
                                    val candidate = (painters[i6] as Font).weight
                                    if (candidate.weight.compareTo(anchorWeight.weight) <= 0) {
                                        val candidateWeight = candidate.weight
                                        if (candidateWeight.compareTo(pageVar) < 0) {
                                            if (bestByWeight == null || candidateWeight.compareTo(bestByWeight.weight) > 0) {
                                                bestByWeight = candidate
                                            }
                                        } else {
                                            if (candidateWeight.compareTo(pageVar) <= 0) {
                                                bestByWeight = candidate
                                                closeAbove = bestByWeight
                                                break
                                            }
                                            if (closeAbove == null || candidateWeight.compareTo(closeAbove.weight) < 0) {
                                                closeAbove = candidate
                                            }
                                        }
                                    }
                                }
                                // Here the nearest weight above the target is preferred, but only
                                // among weights up to MEDIUM. If the target is 400 and fonts at
                                // 300 and 500 both weigh no more than MEDIUM, the 500 font is
                                // chosen.
                                if (closeAbove != null) {
                                    bestByWeight = closeAbove
                                }
                                targetList = ArrayList(painters.size)
                                for (i7 in 0 until painters.size) {
                                    val font = painters[i7]
                                    if ((font as Font).weight == bestByWeight) targetList.add(font)
                                }
                                // The second pass runs only when no font weighs MEDIUM or less.
                                // Every remaining font is then heavier than MEDIUM and so heavier
                                // than the target, and the lightest of them is chosen; empty
                                // painters leave targetList empty.
                                if (targetList.isEmpty()) {
                                    // Then look at weights from the anchor upwards
                                    val anchorWeight2 = FontWeight.MEDIUM
                                    var lower: FontWeight? = null
                                    var upper: FontWeight? = null
                                    for (i8 in 0 until painters.size) {
                                        val candidate = (painters[i8] as Font).weight
                                        if (anchorWeight2 == null || candidate.weight.compareTo(anchorWeight2.weight) >= 0) {
                                            val candidateWeight = candidate.weight
                                            if (candidateWeight.compareTo(pageVar) < 0) {
                                                if (lower == null || candidateWeight.compareTo(lower.weight) > 0) {
                                                    lower = candidate
                                                }
                                            } else {
                                                if (candidateWeight.compareTo(pageVar) <= 0) {
                                                    lower = candidate
                                                    upper = lower
                                                    break
                                                }
                                                if (upper == null || candidateWeight.compareTo(upper.weight) < 0) {
                                                    upper = candidate
                                                }
                                            }
                                        }
                                    }
                                    if (upper != null) {
                                        lower = upper
                                    }
                                    targetList = ArrayList(painters.size)
                                    for (i9 in 0 until painters.size) {
                                        val font = painters[i9]
                                        if ((font as Font).weight == lower) targetList.add(font)
                                    }
                                }
                            }
                        }
                    }
                    val asyncCache = listAdapter.asyncCache
                    val loaded: Pair<Any?, Any?>
                    // targetList ends empty only when the family's font list is empty, because
                    // every band picks some weight from any non-empty list; in that case the
                    // default typefaces answer the whole request.
                    if (targetList.size > 0) {
                        val fontFamily = targetList[0] as Font
                        // The lookup holds the shared Monitor while it tries the LruCache and then
                        // the PermanentCache, both keyed by the chosen font.
                        val cachedState = synchronized(asyncCache.H as Monitor) {
                            val key = FontCacheKey(fontFamily)
                            (asyncCache.B as LruCache).get(key) as CachedTypeface?
                                ?: (asyncCache.C as PermanentCache).get(key) as CachedTypeface?
                        }
                        val immutable: Any?
                        if (cachedState != null) {
                            // A cache hit is used as it is, even one whose value is null; that
                            // value then fails at the null check below, and the loader is not
                            // called again.
                            immutable = cachedState.value
                        } else {
                            immutable = try {
                                // On a cache miss the font is loaded synchronously on the calling
                                // thread, and any exception is rethrown as an
                                // IllegalStateException that names the font.
                                fontLoader.loadBlocking(fontFamily)
                            } catch (e: Exception) {
                                throw IllegalStateException("Unable to load font $fontFamily", e)
                            }
                            val key2 = FontCacheKey(fontFamily)
                            // A successful load goes into the LruCache. A null load is kept in the
                            // PermanentCache as an empty entry, so later requests for that font
                            // fail from the cache and do not load it again.
                            synchronized(asyncCache.H as Monitor) {
                                if (immutable == null) {
                                    (asyncCache.C as PermanentCache).put(key2, CachedTypeface(null))
                                } else {
                                    (asyncCache.B as LruCache).put(key2, CachedTypeface(immutable))
                                }
                            }
                        }
                        if (immutable == null) {
                            throw IllegalStateException("Unable to load font $fontFamily")
                        }
                        val immutableFont = Helpers.synthesizeTypeface(
                            selection.synthesis,
                            immutable,
                            fontFamily,
                            selection.weight,
                            selection.style
                        )
                        loaded = Pair(null, immutableFont)
                    } else {
                        loaded = Pair(null, shape.invoke(selection))
                    }
                    val fontList = loaded.first as List<*>?
                    val initialValue = loaded.second
                    if (fontList == null) {
                        result = ImmutableTypefaceResult(initialValue, true)
                    } else {
                        val asyncCache2 = listAdapter.asyncCache
                        val loader = AsyncFontListLoader(fontList, initialValue, selection, asyncCache2, frameInfo, fontLoader)
                        Builders.launch(listAdapter.scope, null, StartMode.UNDISPATCHED, LaunchedLoad(loader, null, 5), 1)
                        result = AsyncTypefaceResult(loader)
                    }
                }

                // This block is reached only for families that are not a FontListFontFamily,
                // because the font-list path either sets result or throws.
                if (result == null) {
                    val platformAdapter: PlatformTypefaceAdapter = (this.receiver as FontFamilyResolver).platformAdapter
                    val request = this.argument as TypefaceRequest
                    val resolver = platformAdapter.resolver as PlatformTypefaceResolver
                    val family = request.family
                    val style = request.style
                    val weight = request.weight
                    // A null family and DefaultFontFamily both get the platform default for the
                    // requested style and weight, a GenericFontFamily goes to createNamed, and any
                    // other family throws IllegalStateException.
                    val typeface: Typeface? = when {
                        family == null || family is DefaultFontFamily -> resolver.createDefault(style, weight)
                        family is GenericFontFamily -> resolver.createNamed(family, weight, style)
                        else -> throw IllegalStateException("Could not load font")
                    }
                    result = ImmutableTypefaceResult(typeface, true)
                }
                return result
            }
            6 -> {
                val resourceData = value as TypefaceResult
                val painters2 = this.receiver as TypefaceRequestCache
                val state5 = painters2.lock as Monitor
                val selection2 = this.argument as TypefaceRequest
                synchronized(state5) {
                    // Under the cache's lock, a cacheable result replaces the entry stored for its
                    // request, and an uncacheable one removes any entry stored under that request.
                    if (resourceData.isCacheable()) {
                        (painters2.results as LruCache).put(selection2, resourceData)
                    } else {
                        (painters2.results as LruCache).remove(selection2)
                    }
                }
                return Unit
            }
            7 -> {
                val clock = this.receiver as BroadcastClock
                val lock = clock.lock
                val awaiter = this.argument as FrameAwaiter
                // Removing the awaiter and clearing hasAwaiters happen inside one locked block, so
                // the flag drops to 0 only when the list is empty. Removing an awaiter that is not
                // in the list leaves the list unchanged.
                synchronized(lock) {
                    clock.awaiters.remove(awaiter)
                    if (clock.awaiters.isEmpty()) {
                        clock.hasAwaiters.set(0)
                    }
                }
                return Unit
            }
            8 -> {
                val registry = this.receiver as n_2
                val lock = registry.b
                val job1 = this.argument as PendingContinuation
                // The pending continuation is dropped from the receiver's list while its lock is
                // held; if the list does not hold it, nothing changes.
                synchronized(lock) {
                    (registry.c as ArrayList<Any?>).remove(job1)
                }
                return Unit
            }
            9 -> {
                // value is an incoming Throwable and may be null; argument is the close cause
                // captured when this instance was built.
                val cause = value as Throwable?
                val job2 = this.receiver as Recomposer
                val lock = job2.stateLock
                val closeCause = this.argument as Throwable?
                synchronized(lock) {
                    // An incoming cause that is not a CancellationException is attached to the
                    // close cause as a suppressed exception, so both are kept. With no close
                    // cause, the incoming cause is dropped and closeCause becomes null.
                    if (closeCause != null) {
                        val suppressed = if (cause is CancellationException) null else cause
                        if (suppressed != null) Helpers.addSuppressed(closeCause, suppressed)
                    }
                    // closeCause is written before the state flow turns ShutDown, and both happen
                    // under stateLock, so a reader that takes the lock and sees ShutDown also sees
                    // the cause.
                    job2.closeCause = closeCause
                    job2.stateFlow.setValue(RecomposerState.ShutDown)
                }
                return Unit
            }
            10 -> {
                val v = this.receiver as ReadObserverHost
                // The read is recorded in the host first and then passed to the optional listener,
                // which is skipped when argument is null.
                v.recordReadOf(value)
                val affinity = this.argument as ReadListener?
                affinity?.onRead(value)
                return Unit
            }
            // From opcode 11 on, every branch turns the Number into an Int index, takes that
            // element from the captured list, passes it to the captured selector and returns the
            // result. toInt truncates fractions, so 2.7 reads element 2, and an index outside the
            // list throws IndexOutOfBoundsException.
            11 -> {
                val e = value as Number
                val i = e.toInt()
                val constructEntry = this.receiver as ItemSelector
                val entryDescriptor = this.argument as ArrayList<*>
                val first = entryDescriptor[i]
                return constructEntry.invoke(first)
            }
            12, 13, 14 -> {
                val e = value as Number
                val i = e.toInt()
                val constructEntry = this.receiver as ItemSelector
                val entryDescriptor = this.argument as List<*>
                val first = entryDescriptor[i]
                return constructEntry.invoke(first)
            }
            // These ItemKeySelector branches accept any List, while 20 and 21 below require an
            // ArrayList.
            15, 16, 17, 18, 19 -> {
                val value1 = value as Number
                val qualifier1 = value1.toInt()
                val qualifier = this.receiver as ItemKeySelector
                val qualifier2 = this.argument as List<*>
                val qualifier3 = qualifier2[qualifier1]
                return qualifier.invoke(qualifier3)
            }
            20, 21 -> {
                val qualifier4 = value as Number
                val qualifier5 = qualifier4.toInt()
                val qualifier6 = this.receiver as ItemKeySelector
                val qualifier7 = this.argument as ArrayList<*>
                val qualifier8 = qualifier7[qualifier5]
                return qualifier6.invoke(qualifier8)
            }
            22, 23, 24 -> {
                val gradientIndex = value as Number
                val i1 = gradientIndex.toInt()
                val self = this.receiver as ItemKeySelector
                val gradientStops = this.argument as List<*>
                val stop = gradientStops[i1]
                return self.invoke(stop)
            }
            25, 26, 27 -> {
                val value1 = value as Number
                val qualifier9 = value1.toInt()
                // ItemTypeSelector branches use the same index lookup: 25 to 27 accept any List,
                // while 28 and every unmatched opcode require an ArrayList.
                val dispatcherQualifier1 = this.receiver as ItemTypeSelector
                val dispatcherQualifier2 = this.argument as List<*>
                val dispatcherQualifier3 = dispatcherQualifier2[qualifier9]
                return dispatcherQualifier1.invoke(dispatcherQualifier3)
            }
            28 -> {
                val qualifier10 = value as Number
                val qualifier11 = qualifier10.toInt()
                val dispatcherQualifier4 = this.receiver as ItemTypeSelector
                val dispatcherQualifier5 = this.argument as ArrayList<*>
                val dispatcherQualifier6 = dispatcherQualifier5[qualifier11]
                return dispatcherQualifier4.invoke(dispatcherQualifier6)
            }
            else -> {
                val index = value as Number
                val i2 = index.toInt()
                return (this.receiver as ItemTypeSelector).invoke((this.argument as ArrayList<*>)[i2])
            }
        }
    }
}
