package app.distance

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import geo.LengthUnits
import java.text.NumberFormat
import java.util.Locale
import navigation.models.DistanceUnit
import org.maplibre.turf.TurfConversion
import rounding.RoundingStep
import settings.DeviceSettings
import tt.push.app.R

/**
 * Formats distances in the appropriate units (metric or imperial).
 *
 * This class provides methods to format distances in the appropriate units based on the locale and unit system.
 * The unit system is taken from the device settings unless an imperial or metric one is given.
 *
 * @param context the context
 * @param localeOverride the locale to use for formatting, if not the system locale
 * @param unitType the unit system to use for formatting, used only if it is imperial or metric
 * @param roundingIncrement the step to round short distances to
 */
class DistanceFormatter(context: Context, localeOverride: String?, unitType: DistanceUnit, roundingIncrement: RoundingStep) {
    private val numberFormat: NumberFormat
    private val unitSystem: DistanceUnit
    private val unitNames: Map<String, String>
    private val roundingStep = roundingIncrement

    init {
        // Localised unit names
        unitNames = mapOf(
            Pair("kilometers", context.getString(R.string.kilometers)),
            Pair("meters", context.getString(R.string.meters)),
            Pair("miles", context.getString(R.string.miles)),
            Pair("feet", context.getString(R.string.feet)))

        // Pick a locale
        val locale = if (localeOverride != null) Locale(localeOverride) else DeviceSettings.deviceLocale(context)
        // The NumberFormat is shared and its maximumFractionDigits is changed on each call, so
        // concurrent formatDistance calls on one instance can interfere.
        numberFormat = NumberFormat.getNumberInstance(locale)

        // Pick a unit system
        unitSystem = when {
            // Any unit type other than IMPERIAL or METRIC falls back to the device default.
            listOf(DistanceUnit.IMPERIAL, DistanceUnit.METRIC).contains(unitType) -> unitType
            else -> DeviceSettings.defaultUnitType(context)
        }
    }

    /**
     * Format a distance (in meters)
     *
     * @param meters the distance in meters
     * @return the formatted distance
     */
    fun formatDistance(meters: Double): SpannableString {
        // Despite the names, feet holds metres and miles holds kilometres when the unit system is
        // metric, so both branches below work in the active system's units.
        val feet = TurfConversion.convertLength(meters, LengthUnits.of("meters"), LengthUnits.of(if (DistanceUnit.IMPERIAL == unitSystem) "feet" else "meters"))
        val miles = TurfConversion.convertLength(meters, LengthUnits.of("meters"), LengthUnits.of(if (DistanceUnit.IMPERIAL == unitSystem) "miles" else "kilometers"))
        @Suppress("CascadeIf")
        if (miles > 10) {
            // Round miles or kilometres to a whole number (no decimal point)
            numberFormat.maximumFractionDigits = 0
            return spanWithUnit(numberFormat.format(miles), if (DistanceUnit.IMPERIAL == unitSystem) "miles" else "kilometers")
        } else if (feet < 401.0) {
            // Round feet or metres to the nearest "roundingStep" feet or metres
            val rounded = java.lang.Math.round(feet).toInt()
            // Integer division rounds down to a multiple of the step, e.g. 137 with a step of 25
            // becomes 125; zero or tiny distances are raised to one step below.
            var step = (rounded / roundingStep.step) * roundingStep.step
            if (step < roundingStep.step) {
                step = roundingStep.step
            }
            return spanWithUnit(step.toString(), if (DistanceUnit.IMPERIAL == unitSystem) "feet" else "meters")
        } else {
            // Round miles or kilometres to one decimal place (with decimal point)
            numberFormat.maximumFractionDigits = 1
            return spanWithUnit(numberFormat.format(miles), if (DistanceUnit.IMPERIAL == unitSystem) "miles" else "kilometers")
        }
    }

    fun spanWithUnit(number: String, unit: String): SpannableString {
        // The number and unit name are joined with a single space, which the span offsets below
        // rely on.
        val s = SpannableString(String.format("%s %s", number, unitNames[unit]))
        s.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, number.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The unit name starts after the number plus its separating space and is drawn at 65%
        // size.
        s.setSpan(RelativeSizeSpan(0.65f), number.length + 1, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }
}
