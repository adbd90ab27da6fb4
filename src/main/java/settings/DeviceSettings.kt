package settings

import android.content.Context
import java.util.Locale
import navigation.models.DistanceUnit

/** The device's locale and the unit system that goes with it. */
object DeviceSettings {
    /** The countries that give distances in miles and feet. */
    private val imperialCountries = setOf("US", "LR", "MM")

    fun deviceLocale(context: Context): Locale {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    fun defaultUnitType(context: Context): DistanceUnit =
        if (deviceLocale(context).country.uppercase(Locale.ROOT) in imperialCountries) DistanceUnit.IMPERIAL else DistanceUnit.METRIC
}
