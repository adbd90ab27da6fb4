/*
 * Gathers unrelated helpers behind one abstract typeface factory, and most of them are static
 * members of its companion object. buildAlertItems turns a weather response and a user's alert
 * preferences into a sorted list of notifications, keeping tropical systems only when some track
 * point lies within 1500 km of the site. await, awaitWithTimeout and getResultOrThrow turn a Task
 * into a blocking call, and they must not run on the main thread. Several helpers store two 32-bit
 * values in one Long, or read them back out. The icon getters build each vector icon on first use
 * and keep it in a companion field that later calls return.
 */
package app.compat.util

import activity.DismissOfferTask
import app.push.events.SortKeyComparator
import app.push.events.WeatherNotification
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Looper
import android.util.TypedValue
import android.view.View
import androidx.camera.core.impl.q1
import androidx.compose.foundation.BorderModifierNodeElement
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import common.Preconditions
import fontres.FontFamilyArg
import fonts.FontResponse
import functions.DecorationBox
import functions.Function0
import geometry.CornerRadii
import geometry.Offsets
import geometry.Rect
import graphics.Colors
import graphics.PendingTaskOwner
import graphics.SolidColor
import interaction.InputCallback
import interaction.InteractionSource
import lazyinit.LazyThreadSafetyMode
import lazyinit.LazyValue
import lazyinit.PublicationLazy
import lazyinit.SynchronizedLazy
import lazyinit.UninitializedValue
import lazyinit.UnsafeLazy
import lazylist.KeyIndexMap
import matching.StyleMatcher
import packing.OffsetPacking
import paths.PathHelpers
import pointer.PointerChange
import app.sync.PointerEvent
import pointer.PointerPass
import pointer.PointerScope
import radius.RadiusPacking
import runnables.TaskRunnable
import sources.InteractionSources
import style.FontStyle
import tasks.AwaitListener
import tasks.CanceledListenerEntry
import tasks.Task
import tasks.TaskExecutors
import tasks.TaskImpl
import text.KeyboardActions
import text.KeyboardOptions
import text.TextStyle
import textinput.InputState
import textinput.ScrollPosition
import textinput.ScrollPositionInit
import textinput.TransformationHolder
import tt.push.app.R
import push.app.core.StormPoint
import push.app.core.WeatherAlertPreference
import push.app.core.WeatherResponse
import ui.Modifier
import vector.ImageVector
import vector.ImageVectorBuilder
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Subclasses supply the two abstract typeface factories. The base class adds loading from a
 * resource through a temporary file, and a pick of the nearest font for a style.
 */
abstract class WeatherUtils {
    init {
        ConcurrentHashMap<Any, Any>()
    }

    /**
     * Implemented by subclasses. Nothing in this class calls it.
     */
    abstract fun createFromFontFamily(context: Context, entry: FontFamilyArg, resources: Resources, style: Int): Typeface?

    abstract fun createFromFontFiles(context: Context, preFontFamilies: Array<FontResponse?>, style: Int): Typeface?

    open fun createTypefaceFromResource(context: Context, res: Resources?, id: Int, path: String?, flags: Int): Typeface? {
        // Gets a temporary file from CacheBitmapLoader and copies the resource into it, because
        // Typeface.createFromFile needs a file path. A missing temp file, a failed copy or a
        // RuntimeException from the typeface call each yield null.
        val file =
                CacheBitmapLoader.createTempFile(context)
                        ?: return null

        try {
            if (!CacheBitmapLoader.copyToFile(
                            file,
                            res,
                            id
                    )
            ) {
                return null
            }
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // The finally block runs on every path, including the early null return, so the
            // temporary file is deleted whether or not a typeface was made.
            file.delete()
        }
    }

    /**
     * Scans every font once and keeps the one with the smallest distance from the target. An empty
     * array returns null.
     */
    open fun findClosestFont(fonts: Array<out FontResponse>, mFontStyle: Int): FontResponse? {
        StyleMatcher(18)
        // Only the BOLD and ITALIC bits of the style are read. Bold maps to weight 700 and
        // anything else to 400.
        val targetWeight = if ((mFontStyle and Typeface.BOLD) != 0) 700 else 400
        val targetItalic = (mFontStyle and Typeface.ITALIC) != 0
        var closestFont: FontResponse? = null
        var minDistance = Int.MAX_VALUE
        for (font in fonts) {
            // Calculate distance based on weight and style distance.
            val weightDistance = abs(font.weight - targetWeight)
            val styleDistance = if (font.italic == targetItalic) 0 else 1
            // Doubling the weight gap means any gap of 1 or more outweighs a style mismatch. So
            // style only decides between fonts with equal weight gaps. For a bold, non-italic
            // target, weight 700 italic scores 1, weight 600 upright scores 200, and weight 400
            // upright scores 600.
            val distance = (weightDistance * 2) + styleDistance // Weight matching is more important than style.
            // The comparison is strict, so on a tie the earlier font in the array is kept.
            if (closestFont == null || minDistance > distance) {
                closestFont = font
                minDistance = distance
            }
        }
        return closestFont
    }

    /**
     * All members below are static. The icon fields are the only mutable state.
     */
    companion object {
        /**
         * Each field caches the vector built by its matching getter. It stays null until that
         * getter first runs, and later calls return the stored instance.
         */
        @JvmField var calendarMonthIcon: ImageVector? = null
        @JvmField var descriptionIcon: ImageVector? = null
        @JvmField var groupsIcon: ImageVector? = null
        @JvmField var locationOnIcon: ImageVector? = null
        @JvmField var peopleIcon: ImageVector? = null
        @JvmField var extraIcon: ImageVector? = null
        @JvmField var straightenIcon: ImageVector? = null
        @JvmField var wifiTetheringIcon: ImageVector? = null

        /**
         * Appends one name per set bit in a fixed order: bit 4, then bit 1, then bit 2. The names
         * are joined by "|". For example, 7 gives "IMAGE_CAPTURE|PREVIEW|VIDEO_CAPTURE", 3 gives
         * "PREVIEW|VIDEO_CAPTURE", and 0 gives an empty string. Other bits are ignored.
         */
        @JvmStatic
        fun describeUseCases(flags: Int): String {
            val names = mutableListOf<String>()
            if (flags and 4 != 0) names.add("IMAGE_CAPTURE")
            if (flags and 1 != 0) names.add("PREVIEW")
            if (flags and 2 != 0) names.add("VIDEO_CAPTURE")
            return names.joinToString("|")
        }

        /**
         * Appends a border element after the receiver's existing modifiers, painting the given
         * width with a solid brush of the packed color.
         */
        @JvmStatic
        fun withBorder(receiver: Modifier, width: Float, color: Long, shape: PendingTaskOwner): Modifier {
            return receiver.then(BorderModifierNodeElement(width, SolidColor(color), shape))
        }

        /**
         * Passes true for resolveRefs, so a reference to another attribute is followed to its
         * final value. The boolean result is ignored, so an attribute that does not resolve
         * returns the TypedValue as constructed.
         */
        @JvmStatic
        fun resolveThemeAttribute(context: Context, attrRes: Int): TypedValue {
            val outValue = TypedValue()
            context.theme.resolveAttribute(attrRes, outValue, true)
            return outValue
        }

        /**
         * Stores the owner as a view tag under R.id.view_tree_on_back_pressed_dispatcher_owner.
         * Code that reads the back-dispatcher owner from this view finds it under that key.
         */
        @JvmStatic
        fun setOnBackPressedDispatcherOwner(view: View, owner: DismissOfferTask) {
            view.setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, owner)
        }

        /**
         * Subtracts the inset from the x and y radius separately and clamps each at zero. For
         * example, radius (8, 4) with inset 6 becomes (2, 0).
         */
        @JvmStatic
        fun shrinkRadius(inset: Float, radius: Long): Long {
            return RadiusPacking.pack(
                Math.max(0.0f, CornerRadii.getX(radius) - inset),
                Math.max(0.0f, CornerRadii.getY(radius) - inset),
            )
        }

        /**
         * Reads the high and low 32 bits as signed ints, converts them to floats and repacks their
         * float bits with packFloats. For example, packInts(3, -4) becomes the packed floats (3.0,
         * -4.0).
         */
        @JvmStatic
        fun toOffsetCompat(packed: Long): Long =
            packFloats((packed shr 32).toInt().toFloat(), (packed and 0xffffffffL).toInt().toFloat())

        /**
         * Builds warnings first and storms second into one list, then sorts it. A feed with no
         * warnings and no qualifying storms gives an empty list.
         */
        @JvmStatic
        fun buildAlertItems(
            response: WeatherResponse,
            preference: WeatherAlertPreference,
        ): List<WeatherNotification> {
            // The site label falls back in order: custom label, site name, the facility's short
            // name, then "your site". A blank short name falls back to the facility's full name,
            // and a null at any step ends in "your site".
            val siteLabel =
                preference.customLabel.ifBlank {
                    preference.siteName.ifBlank {
                        response.facility?.shortName?.let { name -> name.ifBlank { response.facility?.name } }
                            ?: "your site"
                    }
                }
            val items = mutableListOf<WeatherNotification>()
            // Warnings are gated by their preference switch and by the feed's active flag. Only
            // items whose level is exactly "warning" become notifications. A missing description
            // falls back to a sentence naming the site.
            if (preference.warningsEnabled) {
                response.alerts?.let { warnings ->
                    if (warnings.active) {
                        warnings.items
                            .filter { warning -> warning.level == "warning" }
                            .forEach { warning ->
                                items += WeatherNotification(
                                    id = "warning:${warning.id}",
                                    title = warning.title,
                                    body = warning.description
                                        ?: "Official warning for $siteLabel",
                                )
                            }
                    }
                }
            }
            // Storms have no master switch. Each category passes only when its own preference is
            // enabled, and unknown categories are always dropped. A response with no facility
            // skips every cyclone, because distance cannot be measured.
            response.stormWatch?.let { stormWatch ->
                if (stormWatch.active) {
                    // The forecast track is tried first and the cyclone's current position last.
                    // Only the first point within range matters, so the scan stops at the first
                    // hit.
                    stormWatch.cyclones
                        .filter { cyclone ->
                            when (cyclone.category) {
                                "hurricane" -> preference.hurricanesEnabled
                                "storm" -> preference.stormsEnabled
                                "depression" -> preference.depressionsEnabled
                                else -> false
                            }
                        }
                        .forEach { cyclone ->
                            val site = response.facility ?: return@forEach
                            (cyclone.forecastTrack + listOf(StormPoint(cyclone.latitude, cyclone.longitude)))
                                .firstOrNull { point ->
                                    // Haversine distance in km (12742 km is the Earth's diameter).
                                    val dLat = (point.latitude - site.latitude) * 0.017453292519943295
                                    // Multiplying by 0.017453292519943295 turns degree differences
                                    // into radians, as the sine and cosine calls require.
                                    val dLon = (point.longitude - site.longitude) * 0.017453292519943295
                                    val halfLat = dLat / 2
                                    val latTerm = Math.sin(halfLat) * Math.sin(halfLat)
                                    val cosProduct =
                                        Math.cos(point.latitude * 0.017453292519943295) *
                                            Math.cos(site.latitude * 0.017453292519943295)
                                    val halfLon = dLon / 2
                                    // This gives the haversine term a = sin²(dLat/2) +
                                    // cos(lat1)·cos(lat2)·sin²(dLon/2). For two identical points,
                                    // a is 0.
                                    val a = Math.sin(halfLon) * (Math.sin(halfLon) * cosProduct) + latTerm
                                    // atan2(√a, √(1−a)) is half the central angle, so multiplying
                                    // by the diameter gives the great-circle distance. A point
                                    // qualifies when that distance is 1500 km or less. For
                                    // example, identical points give 0 km and pass.
                                    Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 12742.0 <= 1_500.0
                                }
                                ?: return@forEach
                            // The title prefix comes from the category. The fallback branch is
                            // only reachable for categories that passed the filter above.
                            val label =
                                when (cyclone.category) {
                                    "hurricane" -> "Hurricane"
                                    "storm" -> "Tropical storm"
                                    "depression" -> "Tropical depression"
                                    else -> "Tropical system"
                                }
                            // Optional parts are dropped when null. Wind is multiplied by 3.6 and
                            // rounded, so 33 becomes 119 km/h, and pressure 965.4 rounds to 965
                            // hPa.
                            val body =
                                listOfNotNull(
                                    cyclone.windSpeed?.let { wind -> "${(wind.toDouble() * 3.6).roundToInt()} km/h sustained" },
                                    cyclone.pressure?.let { pressure -> "${pressure.toDouble().roundToInt()} hPa" },
                                )
                            // A blank storm name yields an empty suffix, so the title is just the
                            // category label. Otherwise a space separates the label and the name.
                            val suffix = cyclone.name.ifBlank { null }?.let { " $it" }.orEmpty()
                            // The id combines the cyclone id and category. The body is the site
                            // label, then the joined details, or "Active near" plus the site when
                            // no details exist.
                            items +=
                                WeatherNotification(
                                    id = "storm:${cyclone.id}:${cyclone.category}",
                                    title = "$label$suffix",
                                    body = "$siteLabel · ${body.joinToString(" · ").ifBlank { "Active near $siteLabel" }}",
                                )
                        }
                }
            }
            // Sorting uses SortKeyComparator(3) and returns a new list, leaving the working list
            // unsorted.
            return items.sortedWith(SortKeyComparator(3))
        }

        /**
         * Keeps only ids. distinct removes repeats while keeping the first occurrence's order, and
         * the ids are joined one per line. An empty list gives an empty string.
         */
        @JvmStatic
        fun joinAlertMessages(items: List<WeatherNotification>): String {
            return items.map { it.id }
                .distinct()
                .joinToString("\n")
        }

        /**
         * Expects a completed TaskImpl, because the cast fails for any other Task type. Success
         * returns the result, cancellation throws CancellationException, and any other failure
         * wraps the task's exception in ExecutionException.
         */
        @JvmStatic
        @Throws(ExecutionException::class)
        fun <T> getResultOrThrow(task: Task<T>): T {
            if (task.isSuccessful()) {
                return task.getResult()
            }
            if ((task as TaskImpl<*>).canceled) {
                throw CancellationException("Task is already canceled")
            }
            throw ExecutionException(task.getException())
        }

        /**
         * Places first in the high 32 bits and second in the low 32 bits. Masking second stops a
         * negative value from sign-extending into the high half. For example, packInts(1, -1) is
         * 0x00000001FFFFFFFF.
         */
        @JvmStatic
        fun packInts(first: Int, second: Int): Long {
            return (second.toLong() and 0xffffffffL) or (first.toLong() shl 32)
        }

        /**
         * Wraps TextFieldCore and adds a remembered transformation. The defaults are a saved
         * scroll position starting at 0, a remembered interaction source, and single-line input.
         */
        @Composable
        @JvmStatic
        fun InputField(
            state: InputState,
            modifier: Modifier,
            scrollPosition: ScrollPosition =
                SaveableState.rememberSaved(saver = ScrollPosition.Saver, init = ScrollPositionInit(0)),
            style: TextStyle,
            keyboardOptions: KeyboardOptions,
            keyboardActions: KeyboardActions,
            interactionSource: InteractionSource = InteractionSources.rememberSource(),
            singleLine: Boolean = true,
            decorationBox: DecorationBox,
        ) {
            // The holder is recreated only when state or style changes. A new keyboardActions
            // value alone keeps the holder built with the old actions.
            val transformation =
                remember(state, style) { TransformationHolder(InputCallback(style, state, keyboardActions, 1)) }
            CacheBitmapLoader.TextFieldCore(
                modifier,
                scrollPosition,
                transformation,
                style,
                interactionSource,
                singleLine,
                keyboardOptions,
                keyboardActions,
                decorationBox,
            )
        }

        /**
         * Stores the raw IEEE bits of first in the high half and second in the low half. The mask
         * keeps second's sign bit out of the high half. For example, packFloats(1f, 2f) is
         * 0x3F80000040000000.
         */
        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            val high = first.toRawBits().toLong()
            return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
        }

        /**
         * Suspends on the Main pass until an event matches the 0x42 type mask and every change is
         * a new, unconsumed press. It then returns the first change. Events that do not match are
         * skipped, and the loop keeps waiting.
         */
        @JvmStatic
        suspend fun awaitFirstPress(scope: PointerScope): PointerChange {
            while (true) {
                val event = scope.awaitEvent(PointerPass.Main)
                val changes = event.changes
                if ((event.type and 0x42) != 0 &&
                    changes.all { change -> !change.isConsumed && !change.previousPressed && change.pressed }
                ) {
                    return changes[0]
                }
            }
        }

        /**
         * A zero offset returns 0 instead of calling atan2 with two zeros. Passing x before y,
         * then negating, measures the angle from the y axis. For example, (0, 1) gives 0 and (1,
         * 0) gives -90 degrees.
         */
        @JvmStatic
        fun angleDegrees(offset: Long): Float {
            if (Offsets.getX(offset) == 0.0f && Offsets.getY(offset) == 0.0f) {
                return 0.0f
            }
            return -Math.atan2(Offsets.getX(offset).toDouble(), Offsets.getY(offset).toDouble()).toFloat() * 180.0f / 3.1415927f
        }

        /**
         * Blocks the calling thread until the task finishes, and rejects the main thread before
         * doing anything else. A task that is already complete returns at once without registering
         * listeners.
         */
        @JvmStatic
        @Throws(InterruptedException::class, ExecutionException::class)
        fun <T> await(task: Task<T>): T {
            if (Looper.getMainLooper() === Looper.myLooper()) {
                throw IllegalStateException("Must not be called on the main application thread")
            }
            Preconditions.checkNotMainThread()
            Preconditions.checkNotNull(task, "Task must not be null")
            if (task.isComplete()) {
                return getResultOrThrow(task)
            }
            val listener = AwaitListener()
            val executor = TaskExecutors.direct
            // The same listener is registered for success and failure, and through the
            // CanceledListenerEntry for cancellation. The direct executor runs it on whichever
            // thread completes the task.
            task.addOnSuccessListener(executor, listener)
            task.addOnFailureListener(executor, listener)
            val impl = task as TaskImpl<*>
            impl.listenerQueue.enqueue(CanceledListenerEntry(executor, listener))
            // Runs after all three registrations, so the queued entries exist before the task is
            // asked to notify.
            impl.notifyIfComplete()
            // Waits without a limit. Once the latch opens, getResultOrThrow turns the finished
            // task into a result or an exception.
            listener.latch.await()
            return getResultOrThrow(task)
        }

        /**
         * Same flow as await, but the wait is bounded. The timeout is always read as seconds, so 5
         * waits up to five seconds.
         */
        @JvmStatic
        @Throws(InterruptedException::class, ExecutionException::class, TimeoutException::class)
        fun <T> awaitWithTimeout(task: Task<T>, timeout: Long): T {
            val unit = TimeUnit.SECONDS
            if (Looper.getMainLooper() === Looper.myLooper()) {
                throw IllegalStateException("Must not be called on the main application thread")
            }
            Preconditions.checkNotMainThread()
            Preconditions.checkNotNull(task, "Task must not be null")
            Preconditions.checkNotNull(unit, "TimeUnit must not be null")
            if (task.isComplete()) {
                return getResultOrThrow(task)
            }
            val listener = AwaitListener()
            val executor = TaskExecutors.direct
            task.addOnSuccessListener(executor, listener)
            task.addOnFailureListener(executor, listener)
            val impl = task as TaskImpl<*>
            impl.listenerQueue.enqueue(CanceledListenerEntry(executor, listener))
            impl.notifyIfComplete()
            // latch.await returns false when the time runs out before the listener fires. That
            // becomes a TimeoutException even though the task may still finish later.
            if (!listener.latch.await(timeout, unit)) {
                throw TimeoutException("Timed out waiting for Task")
            }
            return getResultOrThrow(task)
        }

        /**
         * Averages the current or previous positions of pointers that are pressed both now and
         * before, ignoring new and released pointers. For example, (0, 0) and (10, 20) give (5,
         * 10). With no such pointer it returns 9205357640488583168L, which calculateCentroidSize
         * checks for.
         */
        @JvmStatic
        fun calculateCentroid(event: PointerEvent, useCurrent: Boolean): Long {
            val changes = event.changes
            var sum = 0L
            var count = 0
            for (i in 0 until changes.size) {
                val change = changes[i]
                if (change.pressed && change.previousPressed) {
                    sum = Offsets.plus(sum, if (useCurrent) change.position else change.previousPosition)
                    count++
                }
            }
            if (count == 0) {
                return 9205357640488583168L
            }
            return Offsets.divide(count, sum)
        }

        /**
         * Mean distance from the centroid to each counted pointer. For example, (0, 0) and (10,
         * 20) around (5, 10) are each √125 away, so the result is about 11.18. The sentinel
         * centroid returns 0. Otherwise the same pressed filter guarantees count is at least one.
         */
        @JvmStatic
        fun calculateCentroidSize(event: PointerEvent, useCurrent: Boolean): Float {
            val centroid = calculateCentroid(event, useCurrent)
            var total = 0.0f
            if (Offsets.isSame(centroid, 9205357640488583168L)) {
                return 0.0f
            }
            val changes = event.changes
            var count = 0
            for (i in 0 until changes.size) {
                val change = changes[i]
                if (change.pressed && change.previousPressed) {
                    total = Offsets.getDistance(
                        Offsets.minus(if (useCurrent) change.position else change.previousPosition, centroid)
                    ) + total
                    count++
                }
            }
            return total / count
        }

        /**
         * Returns the task at once. The callable runs later on the executor through TaskRunnable,
         * which receives the task it is meant to complete.
         */
        @JvmStatic
        fun joinTaskCalls(executor: Executor, callable: Callable<*>): TaskImpl<Any?> {
            Preconditions.checkNotNull(executor, "Executor must not be null")
            val task = TaskImpl<Any?>()
            executor.execute(TaskRunnable(17, task, callable))
            return task
        }

        /**
         * A null argument is ignored. An IOException from close is printed and swallowed, while
         * any other exception still propagates.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (
                        e: IOException) { e.printStackTrace()
                }
            }
        }

        /**
         * Reads the int as ARGB. Each channel is masked to 0 to 255, and alpha is scaled to 0 to 1
         * with at most three decimals. Locale.US keeps the decimal point a dot. For example,
         * 0x80FF0000 gives "rgba(255, 0, 0, 0.502)", and full alpha prints as 1.
         */
        @JvmStatic
        fun toCssColor(color: Int): String {
            val numberInstance = NumberFormat.getNumberInstance(Locale.US) as DecimalFormat
            numberInstance.applyPattern("#.###")
            val alpha = numberInstance.format((((color shr 24) and 0xff) / 255.0f).toDouble())
            return "rgba(${(color shr 16) and 0xff}, ${(color shr 8) and 0xff}, ${color and 0xff}, $alpha)"
        }

        /**
         * All four edges are inclusive, so a point lying exactly on the boundary counts as inside.
         */
        @JvmStatic
        fun containsPoint(rect: Rect, x: Float, y: Float): Boolean {
            if (x <= rect.right && rect.left <= x) {
                if (y <= rect.bottom && rect.top <= y) {
                    return true
                }
            }
            return false
        }

        /**
         * Copies in 8192-byte chunks until read returns -1. Neither stream is closed here, and any
         * IOException from reading propagates.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun copyStream(input: InputStream, output: ByteArrayOutputStream) {
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read >= 0) {
                output.write(buffer, 0, read)
                read = input.read(buffer)
            }
        }

        /**
         * Keeps the given index unless the key no longer sits there. In that case it returns the
         * key's current index if the map knows it. For example, index 5 whose key moved to 2
         * returns 2. A null key, an empty map or an unknown key returns the index unchanged.
         */
        @JvmStatic
        fun findIndexByKey(index: Int, keys: KeyIndexMap, key: Any?): Int {
            if (key != null && keys.itemCount != 0 && (index >= keys.itemCount || key != keys.getKey(index))) {
                val found = keys.getIndex(key)
                if (found != -1) {
                    return found
                }
            }
            return index
        }

        /**
         * Returns a task that already holds the value, so listeners and await see it as complete.
         */
        @JvmStatic
        fun <T> forResult(value: T): TaskImpl<T> {
            val task = TaskImpl<T>()
            task.setResult(value)
            return task
        }

        @JvmStatic
        fun getSmallShape(): FontStyle = FontStyle.SMALL

        @JvmStatic
        fun getSecondaryShape(): FontStyle = FontStyle.SECONDARY

        /**
         * Reads both halves as float bits, halves them and repacks them. For example, (100, 40)
         * becomes (50, 20). The sentinel value fails the check with "Size is unspecified".
         */
        @JvmStatic
        fun halveSize(size: Long): Long {
            check(size != 9205357640488583168L) { "Size is unspecified" }
            return OffsetPacking.pack(
                Float.fromBits((size shr 32).toInt()) / 2.0f,
                Float.fromBits((size and 0xffffffffL).toInt()) / 2.0f,
            )
        }

        /**
         * SYNCHRONIZED passes the initializer straight to its constructor. The other two holders
         * get it by assignment, together with the shared uninitialized marker, which they hold
         * until first access.
         */
        @JvmStatic
        fun <T> createLazy(mode: LazyThreadSafetyMode, initializer: Function0<T>): LazyValue<T> {
            val uninitialized = UninitializedValue.INSTANCE
            return when (mode) {
                LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazy(initializer)
                LazyThreadSafetyMode.PUBLICATION -> {
                    val holder = PublicationLazy<T>()
                    holder.initializer = initializer
                    holder.currentValue = uninitialized
                    holder
                }
                LazyThreadSafetyMode.NONE -> {
                    val holder = UnsafeLazy<T>()
                    holder.initializer = initializer
                    holder.currentValue = uninitialized
                    holder
                }
            }
        }

        /**
         * Same as createLazy with SYNCHRONIZED, but returns the concrete type.
         */
        @JvmStatic
        fun <T> newSynchronizedLazy(initializer: Function0<T>): SynchronizedLazy<T> = SynchronizedLazy(initializer)

        /**
         * Builds on the first call only, on a 24×24 viewport filled black, then stores the result
         * in locationOnIcon. The path call sequence defines the shape, so reordering or changing
         * any argument changes the drawing.
         */
        @JvmStatic
        fun getLocationOnIcon(): ImageVector {
            val cached = locationOnIcon
            if (cached != null) {
                return cached
            }
            val builder = ImageVectorBuilder("Filled.LocationOn", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Colors.BLACK)
            val path = PathHelpers.startAt(12.0f, 2.0f)
            path.k(8.13f, 2.0f, 5.0f, 5.13f, 5.0f, 9.0f)
            path.l(0.0f, 5.25f, 7.0f, 13.0f, 7.0f, 13.0f)
            path.v(7.0f, -7.75f, 7.0f, -13.0f)
            path.l(0.0f, -3.87f, -3.13f, -7.0f, -7.0f, -7.0f)
            path.i()
            path.t(12.0f, 11.5f)
            path.l(-1.38f, 0.0f, -2.5f, -1.12f, -2.5f, -2.5f)
            path.v(1.12f, -2.5f, 2.5f, -2.5f)
            path.v(2.5f, 1.12f, 2.5f, 2.5f)
            path.v(-1.12f, 2.5f, -2.5f, 2.5f)
            path.i()
            ImageVectorBuilder.addFilledPath(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
            val icon = builder.build()
            locationOnIcon = icon
            return icon
        }

        /**
         * Same build-once pattern as the location icon, stored in peopleIcon.
         */
        @JvmStatic
        fun getPeopleIcon(): ImageVector {
            val cached = peopleIcon
            if (cached != null) {
                return cached
            }
            val builder = ImageVectorBuilder("Filled.People", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Colors.BLACK)
            val path = PathHelpers.startAt(16.0f, 11.0f)
            path.l(1.66f, 0.0f, 2.99f, -1.34f, 2.99f, -3.0f)
            path.u(17.66f, 5.0f, 16.0f, 5.0f)
            path.l(-1.66f, 0.0f, -3.0f, 1.34f, -3.0f, 3.0f)
            path.v(1.34f, 3.0f, 3.0f, 3.0f)
            path.i()
            path.t(8.0f, 11.0f)
            path.l(1.66f, 0.0f, 2.99f, -1.34f, 2.99f, -3.0f)
            path.u(9.66f, 5.0f, 8.0f, 5.0f)
            path.k(6.34f, 5.0f, 5.0f, 6.34f, 5.0f, 8.0f)
            path.v(1.34f, 3.0f, 3.0f, 3.0f)
            path.i()
            path.t(8.0f, 13.0f)
            path.l(-2.33f, 0.0f, -7.0f, 1.17f, -7.0f, 3.5f)
            path.r(1.0f, 19.0f)
            path.p(14.0f)
            path.A(-2.5f)
            path.l(0.0f, -2.33f, -4.67f, -3.5f, -7.0f, -3.5f)
            path.i()
            path.t(16.0f, 13.0f)
            path.l(-0.29f, 0.0f, -0.62f, 0.02f, -0.97f, 0.05f)
            path.l(1.16f, 0.84f, 1.97f, 1.97f, 1.97f, 3.45f)
            path.r(17.0f, 19.0f)
            path.p(6.0f)
            path.A(-2.5f)
            path.l(0.0f, -2.33f, -4.67f, -3.5f, -7.0f, -3.5f)
            path.i()
            ImageVectorBuilder.addFilledPath(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
            val icon = builder.build()
            peopleIcon = icon
            return icon
        }

        /**
         * Same build-once pattern. Its path starts with a line and adds a second subpath through
         * appendSubpath. The result is cached in straightenIcon.
         */
        @JvmStatic
        fun getStraightenIcon(): ImageVector {
            val cached = straightenIcon
            if (cached != null) {
                return cached
            }
            val builder = ImageVectorBuilder("Filled.Straighten", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Colors.BLACK)
            val path = PathHelpers.startWithLine(21.0f, 6.0f, 3.0f, 6.0f)
            path.l(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            path.A(8.0f)
            path.l(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
            path.p(18.0f)
            path.l(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            path.r(23.0f, 8.0f)
            path.l(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
            PathHelpers.appendSubpath(path, 21.0f, 16.0f, 3.0f, 16.0f)
            path.r(3.0f, 8.0f)
            path.p(2.0f)
            path.A(4.0f)
            path.p(2.0f)
            path.r(7.0f, 8.0f)
            path.p(2.0f)
            path.A(4.0f)
            path.p(2.0f)
            path.r(11.0f, 8.0f)
            path.p(2.0f)
            path.A(4.0f)
            path.p(2.0f)
            path.r(15.0f, 8.0f)
            path.p(2.0f)
            path.A(4.0f)
            path.p(2.0f)
            path.r(19.0f, 8.0f)
            path.p(2.0f)
            path.A(8.0f)
            path.i()
            ImageVectorBuilder.addFilledPath(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
            val icon = builder.build()
            straightenIcon = icon
            return icon
        }

        /**
         * Same build-once pattern, stored in wifiTetheringIcon.
         */
        @JvmStatic
        fun getWifiTetheringIcon(): ImageVector {
            val cached = wifiTetheringIcon
            if (cached != null) {
                return cached
            }
            val builder = ImageVectorBuilder("Filled.WifiTethering", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Colors.BLACK)
            val path = PathHelpers.startAt(12.0f, 11.0f)
            path.l(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
            path.v(0.9f, 2.0f, 2.0f, 2.0f)
            path.v(2.0f, -0.9f, 2.0f, -2.0f)
            path.v(-0.9f, -2.0f, -2.0f, -2.0f)
            path.i()
            path.t(18.0f, 13.0f)
            path.l(0.0f, -3.31f, -2.69f, -6.0f, -6.0f, -6.0f)
            path.v(-6.0f, 2.69f, -6.0f, 6.0f)
            path.l(0.0f, 2.22f, 1.21f, 4.15f, 3.0f, 5.19f)
            path.s(1.0f, -1.74f)
            path.l(-1.19f, -0.7f, -2.0f, -1.97f, -2.0f, -3.45f)
            path.l(0.0f, -2.21f, 1.79f, -4.0f, 4.0f, -4.0f)
            path.v(4.0f, 1.79f, 4.0f, 4.0f)
            path.l(0.0f, 1.48f, -0.81f, 2.75f, -2.0f, 3.45f)
            path.s(1.0f, 1.74f)
            path.l(1.79f, -1.04f, 3.0f, -2.97f, 3.0f, -5.19f)
            path.i()
            path.t(12.0f, 3.0f)
            path.k(6.48f, 3.0f, 2.0f, 7.48f, 2.0f, 13.0f)
            path.l(0.0f, 3.7f, 2.01f, 6.92f, 4.99f, 8.65f)
            path.s(1.0f, -1.73f)
            path.k(5.61f, 18.53f, 4.0f, 15.96f, 4.0f, 13.0f)
            path.l(0.0f, -4.42f, 3.58f, -8.0f, 8.0f, -8.0f)
            path.v(8.0f, 3.58f, 8.0f, 8.0f)
            path.l(0.0f, 2.96f, -1.61f, 5.53f, -4.0f, 6.92f)
            path.s(1.0f, 1.73f)
            path.l(2.99f, -1.73f, 5.0f, -4.95f, 5.0f, -8.65f)
            path.l(0.0f, -5.52f, -4.48f, -10.0f, -10.0f, -10.0f)
            path.i()
            ImageVectorBuilder.addFilledPath(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
            val icon = builder.build()
            wifiTetheringIcon = icon
            return icon
        }

        /**
         * Same build-once pattern, except that the path starts from q1(3, false) rather than a
         * PathHelpers start. The result is stored in calendarMonthIcon.
         */
        @JvmStatic
        fun getCalendarMonthIcon(): ImageVector {
            val cached = calendarMonthIcon
            if (cached != null) {
                return cached
            }
            val builder = ImageVectorBuilder("Filled.CalendarMonth", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Colors.BLACK)
            val path = q1(3, false)
            path.t(19.0f, 4.0f)
            path.p(-1.0f)
            path.z(2.0f)
            path.p(-2.0f)
            path.A(2.0f)
            path.o(8.0f)
            path.z(2.0f)
            path.o(6.0f)
            path.A(2.0f)
            path.o(5.0f)
            path.k(3.89f, 4.0f, 3.01f, 4.9f, 3.01f, 6.0f)
            path.r(3.0f, 20.0f)
            path.l(0.0f, 1.1f, 0.89f, 2.0f, 2.0f, 2.0f)
            path.p(14.0f)
            path.l(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            path.z(6.0f)
            path.k(21.0f, 4.9f, 20.1f, 4.0f, 19.0f, 4.0f)
            path.i()
            path.t(19.0f, 20.0f)
            path.o(5.0f)
            path.z(10.0f)
            path.p(14.0f)
            path.z(20.0f)
            path.i()
            path.t(9.0f, 14.0f)
            path.o(7.0f)
            path.A(-2.0f)
            path.p(2.0f)
            path.z(14.0f)
            path.i()
            path.t(13.0f, 14.0f)
            path.p(-2.0f)
            path.A(-2.0f)
            path.p(2.0f)
            path.z(14.0f)
            path.i()
            path.t(17.0f, 14.0f)
            path.p(-2.0f)
            path.A(-2.0f)
            path.p(2.0f)
            path.z(14.0f)
            path.i()
            path.t(9.0f, 18.0f)
            path.o(7.0f)
            path.A(-2.0f)
            path.p(2.0f)
            path.z(18.0f)
            path.i()
            path.t(13.0f, 18.0f)
            path.p(-2.0f)
            path.A(-2.0f)
            path.p(2.0f)
            path.z(18.0f)
            path.i()
            path.t(17.0f, 18.0f)
            path.p(-2.0f)
            path.A(-2.0f)
            path.p(2.0f)
            path.z(18.0f)
            path.i()
            ImageVectorBuilder.addFilledPath(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
            val icon = builder.build()
            calendarMonthIcon = icon
            return icon
        }

        /**
         * Same build-once pattern. The last subpath is closed by PathHelpers.finishSubpath instead
         * of a direct call, and the result is stored in descriptionIcon.
         */
        @JvmStatic
        fun getDescriptionIcon(): ImageVector {
            val cached = descriptionIcon
            if (cached != null) {
                return cached
            }
            val builder = ImageVectorBuilder("Filled.Description", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Colors.BLACK)
            val path = PathHelpers.startWithLine(14.0f, 2.0f, 6.0f, 2.0f)
            path.l(-1.1f, 0.0f, -1.99f, 0.9f, -1.99f, 2.0f)
            path.r(4.0f, 20.0f)
            path.l(0.0f, 1.1f, 0.89f, 2.0f, 1.99f, 2.0f)
            path.r(18.0f, 22.0f)
            path.l(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            path.r(20.0f, 8.0f)
            path.s(-6.0f, -6.0f)
            path.i()
            path.t(16.0f, 18.0f)
            path.r(8.0f, 18.0f)
            path.A(-2.0f)
            path.p(8.0f)
            path.A(2.0f)
            path.i()
            path.t(16.0f, 14.0f)
            path.r(8.0f, 14.0f)
            path.A(-2.0f)
            path.p(8.0f)
            path.A(2.0f)
            path.i()
            path.t(13.0f, 9.0f)
            path.r(13.0f, 3.5f)
            PathHelpers.finishSubpath(path, 18.5f, 9.0f, 13.0f, 9.0f)
            ImageVectorBuilder.addFilledPath(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
            val icon = builder.build()
            descriptionIcon = icon
            return icon
        }

        /**
         * Same build-once pattern with six closed subpaths, stored in groupsIcon.
         */
        @JvmStatic
        fun getGroupsIcon(): ImageVector {
            val cached = groupsIcon
            if (cached != null) {
                return cached
            }
            val builder = ImageVectorBuilder("Filled.Groups", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidColor(Colors.BLACK)
            val path = PathHelpers.startAt(12.0f, 12.75f)
            path.l(1.63f, 0.0f, 3.07f, 0.39f, 4.24f, 0.9f)
            path.l(1.08f, 0.48f, 1.76f, 1.56f, 1.76f, 2.73f)
            path.r(18.0f, 18.0f)
            path.o(6.0f)
            path.s(0.0f, -1.61f)
            path.l(0.0f, -1.18f, 0.68f, -2.26f, 1.76f, -2.73f)
            path.k(8.93f, 13.14f, 10.37f, 12.75f, 12.0f, 12.75f)
            path.i()
            path.t(4.0f, 13.0f)
            path.l(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            path.l(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
            path.v(-2.0f, 0.9f, -2.0f, 2.0f)
            path.k(2.0f, 12.1f, 2.9f, 13.0f, 4.0f, 13.0f)
            path.i()
            path.t(5.13f, 14.1f)
            path.k(4.76f, 14.04f, 4.39f, 14.0f, 4.0f, 14.0f)
            path.l(-0.99f, 0.0f, -1.93f, 0.21f, -2.78f, 0.58f)
            path.k(0.48f, 14.9f, 0.0f, 15.62f, 0.0f, 16.43f)
            path.z(18.0f)
            path.s(4.5f, 0.0f)
            path.A(-1.61f)
            path.k(4.5f, 15.56f, 4.73f, 14.78f, 5.13f, 14.1f)
            path.i()
            path.t(20.0f, 13.0f)
            path.l(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
            path.l(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
            path.v(-2.0f, 0.9f, -2.0f, 2.0f)
            path.k(18.0f, 12.1f, 18.9f, 13.0f, 20.0f, 13.0f)
            path.i()
            path.t(24.0f, 16.43f)
            path.l(0.0f, -0.81f, -0.48f, -1.53f, -1.22f, -1.85f)
            path.k(21.93f, 14.21f, 20.99f, 14.0f, 20.0f, 14.0f)
            path.l(-0.39f, 0.0f, -0.76f, 0.04f, -1.13f, 0.1f)
            path.l(0.4f, 0.68f, 0.63f, 1.46f, 0.63f, 2.29f)
            path.z(18.0f)
            path.s(4.5f, 0.0f)
            path.z(16.43f)
            path.i()
            path.t(12.0f, 6.0f)
            path.l(1.66f, 0.0f, 3.0f, 1.34f, 3.0f, 3.0f)
            path.l(0.0f, 1.66f, -1.34f, 3.0f, -3.0f, 3.0f)
            path.v(-3.0f, -1.34f, -3.0f, -3.0f)
            path.k(9.0f, 7.34f, 10.34f, 6.0f, 12.0f, 6.0f)
            path.i()
            ImageVectorBuilder.addFilledPath(builder, path.A, 0, fill, 1.0f, 2, 1.0f)
            val icon = builder.build()
            groupsIcon = icon
            return icon
        }
    }
}
