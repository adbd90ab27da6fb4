/*
 * Gathers unrelated helpers behind one class whose int type selects what the collection factory
 * returns; the other interface methods ignore it. The static helpers pick a Typeface from a family
 * name and style, delete text around a caret while keeping SpanMarker spans whole, strip a prior
 * response, and test HTTP header names against the hop-by-hop set. The instance methods create
 * fresh collections, resolve weight-suffixed font families, validate banner headlines, log
 * profile-installer results, and keep a card background drawable's radius and padding in step with
 * its CardView. Each secondary constructor fixes the type, and the camera one also reads
 * characteristics and submits a task.
 */
package app.ui.text

import app.camera.compat.CharacteristicsReader
import app.camera.task.TranscriptTask
import app.camera.util.Flags
import app.camera.util.Options
import app.camera.util.StringResources
import app.cardview.CallService
import app.cardview.drawable.CardBackground
import app.cardview.drawable.CardMath
import app.emoji.SpanMarker
import app.font.FontFactory
import app.font.FontFamilyInfo
import app.font.FontStyle
import app.graphics.ScratchHolder
import app.http.HttpResponse
import app.input.BatchEditor
import app.nearby.ConfigHolder
import app.profile.ProfileInstallerCallback
import app.style.ForecastLayers
import app.task.CollectionFactory
import app.validation.ContentValidator
import navigation.models.BannerComponents
import android.graphics.Typeface
import android.hardware.camera2.CameraCharacteristics
import android.text.Editable
import android.text.Selection
import android.text.TextUtils
import android.util.Log
import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk
import androidx.camera.core.impl.q1
import androidx.cardview.widget.CardView
import java.util.ArrayDeque
import java.util.TreeMap
import kotlin.math.max
import kotlin.math.min

class CompatHelper(
    @JvmField val type: Int,
) : CollectionFactory, ProfileInstallerCallback, FontFactory, ContentValidator {

    /**
     * Keeps only type 2; the source argument is not stored.
     */
    constructor(
        source: androidx.camera.core.impl.n_2,
    ) : this(2) {
    }

    /**
     * Fixes the type at 21 and passes UseTorchAsFlashQuirk's class to quirks.j.
     */
    constructor(
        quirks: q1
    ) : this(21) {
        quirks.j(UseTorchAsFlashQuirk::class.java)
    }

    /**
     * Fixes the type at 16. It reads the supported hardware level, builds a type-21 helper from
     * the same quirks, then submits a TranscriptTask over the characteristics with code 19 to
     * StringResources.execute. The config, options and flags arguments are not read.
     */
    constructor(
        config: ConfigHolder,
        characteristics: CharacteristicsReader,
        quirks: q1,
        options: Options,
        flags: Flags,
    ) : this(16) {
        val level =
            characteristics.get(
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL
            )

        val compatQuirkSettings = CompatHelper(quirks)
        StringResources.execute(TranscriptTask(characteristics, 19))
    }

    /**
     * Both integers are ignored; the instance always has type 8.
     */
    constructor(first: Int, second: Int) : this(8)

    companion object {
        /**
         * Select Typeface from the construct information.
         */
        @JvmStatic
        fun createTypeface(
            familyName: String?,
            style: FontStyle,
            styleBits: Int
        ): Typeface {
            // Only the fully default request short-circuits to Typeface.DEFAULT: no style bits,
            // NORMAL style, and a null or empty family. Any other combination goes through
            // ForecastLayers.resolveStyle.
            if (styleBits == 0 && style == FontStyle.NORMAL && (familyName.isNullOrEmpty())) {
                return Typeface.DEFAULT
            }

            val typefaceStyle = ForecastLayers.resolveStyle(styleBits, style)
            // A non-empty family is looked up by name with the resolved style; otherwise the
            // platform default face for that style is returned.
            return if (!familyName.isNullOrEmpty()) {
                Typeface.create(familyName, typefaceStyle)
            } else {
                Typeface.defaultFromStyle(typefaceStyle)
            }
        }

        @JvmField
        var sInstance: CompatHelper? = null

        @JvmField
        var sAltInstance: CompatHelper? = null

        /**
         * Returns the shared scratch area of 91 floats, creating it on first use.
         */
        @JvmStatic
        fun getScratchFloats(): FloatArray {
            // The array is cached in ScratchHolder.scratch, so later calls return the same array
            // and see earlier writes.
            return ScratchHolder.scratch ?: FloatArray(91).also {
                ScratchHolder.scratch = it
            }
        }

        // Deletes text around a collapsed caret, but only when the widened region touches at least
        // one SpanMarker span. Lengths count chars, or code points when inCodePoints is set.
        // Returns true only after a deletion.
        @JvmStatic
        fun deleteSurroundingText(
            batch: BatchEditor,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Check preconditions.
            if (
                editable == null ||
                beforeLength < 0 || afterLength < 0
            ) return false

            var start = Selection.getSelectionStart(editable)
            var end = Selection.getSelectionEnd(editable)
            // A missing selection or a ranged selection is rejected, so the method only acts on a
            // caret.
            if (
                start == -1 || end == -1 ||
                start != end
            ) return false

            if (inCodePoints) {
                // In code-point mode the whole call fails if either side would split a surrogate
                // pair, and the text is left untouched.
                val deltaBefore = findIndexBackward(editable, start, beforeLength)
                    .takeIf { it != -1 } ?: return false
                val deltaAfter = findIndexForward(editable, end, afterLength)
                    .takeIf { it != -1 } ?: return false

                start = deltaBefore
                end = deltaAfter
            } else {
                // Char mode clamps to the text bounds instead of failing. For example, caret 2
                // with beforeLength 5 gives start 0.
                start = (start - beforeLength).coerceAtLeast(0)
                end = (end + afterLength).coerceAtMost(editable.length)
            }

            // Find the spans inside this region.
            val spans = editable.getSpans(
                start,
                end,
                SpanMarker::class.java
            )

            // With no SpanMarker span in range, nothing is deleted and false is returned, even if
            // the range holds plain text.
            if (spans == null || spans.isEmpty()) {
                return false
            }

            // Extend the region so that no span is deleted only in part.
            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                // Example: text "ab", then a marker span over [2, 4), then "cd", with the caret at
                // 4 and beforeLength 1 in char mode. The region [3, 4) widens to [2, 4), so the
                // whole span is removed.
                start = min(spanStart, start)
                end = max(spanEnd, end)
            }

            // Make sure we don't go beyond the bounds of the editable.
            start = max(start, 0)
            end = min(end, editable.length)

            // The delete is bracketed by beginBatchEdit and endBatchEdit on the supplied editor,
            // so it is grouped as one batch edit.
            batch.beginBatchEdit()
            editable.delete(start, end)
            batch.endBatchEdit()

            return true
        }

        /**
         * Walks back from [start] over [codePoints] code points; returns -1 on a broken
         * surrogate pair or invalid input.
         */
        private fun findIndexBackward(text: CharSequence, start: Int, codePoints: Int): Int {
            var index = start
            var remaining = codePoints.coerceAtLeast(0)
            val length = text.length
            if (index < 0 || length < index || remaining < 0) return -1
            var waitingHighSurrogate = false
            while (true) {
                if (remaining == 0) return index
                // Running past the start with code points still owed returns 0, clamping to the
                // text start, unless a low surrogate is still waiting for its high half.
                index--
                if (index < 0) return if (waitingHighSurrogate) -1 else 0
                val c = text[index]
                // Example: for "a" followed by a surrogate pair at indices 1 and 2, start 3 and
                // one code point. Index 2 is a low surrogate, so the walk waits; index 1 is its
                // high half, so the count drops to 0 and 1 is returned.
                if (waitingHighSurrogate) {
                    if (!Character.isHighSurrogate(c)) return -1
                    remaining--
                    waitingHighSurrogate = false
                } else if (!Character.isSurrogate(c)) {
                    remaining--
                } else if (Character.isHighSurrogate(c)) {
                    // A high surrogate reached without first passing its low half means the pair
                    // is broken or the start index splits it, so -1 is returned.
                    return -1
                } else {
                    waitingHighSurrogate = true
                }
            }
        }

        /**
         * Walks forward from [end] over [codePoints] code points; returns -1 on a broken
         * surrogate pair or invalid input.
         */
        private fun findIndexForward(text: CharSequence, end: Int, codePoints: Int): Int {
            var index = end
            var remaining = codePoints.coerceAtLeast(0)
            val length = text.length
            if (index < 0 || length < index || remaining < 0) return -1
            var waitingLowSurrogate = false
            while (true) {
                if (remaining == 0) return index
                // Reaching the end with code points still owed returns length, unless a high
                // surrogate is still waiting for its low half.
                if (index >= length) return if (waitingLowSurrogate) -1 else length
                val c = text[index]
                if (waitingLowSurrogate) {
                    if (!Character.isLowSurrogate(c)) return -1
                    remaining--
                    index++
                    waitingLowSurrogate = false
                } else if (!Character.isSurrogate(c)) {
                    remaining--
                    index++
                } else if (Character.isLowSurrogate(c)) {
                    // A low surrogate with no high surrogate before it is unpaired, or end splits
                    // a pair, so -1 is returned.
                    return -1
                } else {
                    // The high surrogate is stepped over now but counted only once its low half is
                    // confirmed.
                    index++
                    waitingLowSurrogate = true
                }
            }
        }

        // When a prior response is set, returns a rebuilt copy with priorResponse cleared. A null
        // response, or one without a prior response, is returned as is.
        @JvmStatic
        fun normalizeState(response: HttpResponse?): HttpResponse? {
            var response = response
            if (response?.priorResponse != null) {
                val builder = response.toBuilder()
                builder.priorResponse = null
                response = builder.build()
            }
            return response
        }

        @JvmStatic
        fun isEndToEndHeader(headerName: String?): Boolean {
            // Returns false for the eight hop-by-hop header names, compared case-insensitively. It
            // returns true for any other name, including null, since equals with a null argument
            // yields false.
            return !"Connection".equals(headerName, ignoreCase = true) &&
                    !"Keep-Alive".equals(headerName, ignoreCase = true) &&
                    !"Proxy-Authenticate".equals(headerName, ignoreCase = true) &&
                    !"Proxy-Authorization".equals(headerName, ignoreCase = true) &&
                    !"TE".equals(headerName, ignoreCase = true) &&
                    !"Trailers".equals(headerName, ignoreCase = true) &&
                    !"Transfer-Encoding".equals(headerName, ignoreCase = true) &&
                    !"Upgrade".equals(headerName, ignoreCase = true)
        }
    }

    /**
     * Builds a new empty collection on each call: an ArrayDeque for type 23 and a TreeMap for
     * every other type.
     */
    override fun create(): Any {
        val sDefaultConverter: Any = when (type) {
            23 -> ArrayDeque<Any>()

            else -> TreeMap<Any, Any>()
        }
        return sDefaultConverter
    }

    override fun fromStyle(styleBits: Int, style: FontStyle): Typeface {
        // Passes no family name, so the result is Typeface.DEFAULT or the platform default for the
        // resolved style.
        return createTypeface(null/* family name */, style, styleBits)
    }

    override fun fromFamily(
        family: FontFamilyInfo, style: FontStyle, styleBits: Int
    ): Typeface {
        var familyName: String = family.familyName
        // Append a suffix for the weight.
        val weightClass = style.weight / 100

        // Weight is bucketed by hundreds: 0–199 adds -thin, 200–399 -light, 500–599 -medium and
        // 800–1099 -black. Weights 400–499 and 600–799 keep the name. Example: weight 300 gives
        // class 3, so "sans" becomes "sans-light".
        if (weightClass in 0..1) {
            familyName += "-thin"
        } else if (weightClass in 2..3) {
            familyName += "-light"
        } else if (weightClass == 4) {
            // Do nothing.
        } else if (weightClass == 5) {
            familyName += "-medium"
        } else if (6 <= weightClass && weightClass <= 7) {
            // Do nothing.
        } else if (weightClass in 8..10) {
            familyName += "-black"
        }

        // Try to create typeface with the new family.
        val newTypeface: Typeface? = if (familyName.isNotEmpty()) {
            // The suffixed typeface is kept only if it differs from both the default face in the
            // resolved style and the family-less result. A name the platform resolves to a default
            // face is therefore rejected, and the original family is used instead.
            createTypeface(familyName, style, styleBits).takeIf {
                it != Typeface.create(
                    Typeface.DEFAULT, ForecastLayers.resolveStyle(styleBits, style)
                ) && it != createTypeface(null, style, styleBits)
            }
        } else {
            null
        }

        // If new family generates a different typeface, return it. Otherwise create Typeface
        // from its original font family.
        return newTypeface ?: createTypeface(family.familyName, style, styleBits)
    }

    override fun isValid(components: BannerComponents): Boolean {
        // TextUtils.isEmpty treats null and an empty string alike, so a missing or empty headline
        // fails.
        return !TextUtils.isEmpty(components.headline)
    }

    override fun onDiagnosticCompressed() {
        // Only writes a debug log line under the ProfileInstaller tag.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Maps the code to its constant name; any unlisted code, such as 9, logs an empty message.
     */
    override fun onResultReceived(code: Int, data: Any?) {
        val msg =
            when (code) {
                1 ->
                    "RESULT_INSTALL_SUCCESS"

                2 ->
                    "RESULT_ALREADY_INSTALLED"

                3 ->
                    "RESULT_UNSUPPORTED_ART_VERSION"

                4 ->
                    "RESULT_NOT_WRITABLE"

                5 ->
                    "RESULT_DESIRED_FORMAT_UNSUPPORTED"

                6 ->
                    "RESULT_BASELINE_PROFILE_NOT_FOUND"

                7 ->
                    "RESULT_IO_EXCEPTION"

                8 ->
                    "RESULT_PARSE_EXCEPTION"

                10 ->
                    "RESULT_INSTALL_SKIP_FILE_SUCCESS"

                11 ->
                    "RESULT_DELETE_SKIP_FILE_SUCCESS"

                else -> ""
            }

        // Codes 6, 7 and 8 are failures and carry a throwable.
        if (
            code == 6 ||
            code == 7 ||
            code == 8
        ) {
            // For codes 6 to 8, data must be a Throwable or null; any other object makes the cast
            // throw ClassCastException.
            Log.e("ProfileInstaller", msg, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", msg)
        }
    }

    /**
     * Sets corner radius.
     */
    fun setCornerRadius(owner: CallService, radius: Float) {
        // owner.background must be a CardBackground and owner.cardView a CardView, or these casts
        // throw.
        val cardView: CardBackground = owner.background as CardBackground
        val cardViewDelegate: CardView = owner.cardView as CardView
        val useCompatPadding: Boolean = cardViewDelegate.useCompatPadding
        val preventCornerOverlap: Boolean = cardViewDelegate.preventCornerOverlap
        // The drawable is updated, its padding refreshed and the drawable invalidated only when
        // one of the three values changed, so repeating the same call causes no redraw.
        if (
            radius != cardView.radius ||
            cardView.compatPadding != useCompatPadding ||
            cardView.preventOverlap != preventCornerOverlap
        ) {
            cardView.radius = radius
            cardView.compatPadding = useCompatPadding
            cardView.preventOverlap = preventCornerOverlap
            cardView.refreshPadding(null)
            cardView.invalidateSelf()
        }
        // Without compat padding the owner gets zero padding, and the drawable's radius and inset
        // are not used for it.
        if (!cardViewDelegate.useCompatPadding) {
            owner.setPadding(0, 0, 0, 0)
            return
        }
        // Reads back the same drawable just updated, so after a change its radius equals the
        // argument.
        val card: CardBackground = owner.background as CardBackground
        val radius = card.radius
        val elevation = card.inset
        // Paddings are rounded up, so the applied padding is never less than computed: 4.2 becomes
        // 5. Horizontal padding goes on left and right, vertical padding on top and bottom.
        val paddingHorizontal = kotlin.math.ceil(
            CardMath.calculateHorizontalPadding(
                radius,
                elevation, cardViewDelegate.preventCornerOverlap
            ).toDouble()
        ).toInt()
        val paddingVertical = kotlin.math.ceil(
            CardMath.calculateVerticalPadding(
                radius,
                elevation, cardViewDelegate.preventCornerOverlap
            ).toDouble()
        ).toInt()
        owner.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
    }
}
