package app.ui

import android.content.Context

/**
 * Saved taxi places: home, work, airport and hotel, kept in the app's shared preferences.
 */
object TaxiPlaces {
    val SLOTS: List<String> = listOf("home", "work", "airport", "hotel")

    /**
     * Uses the application context so a short-lived Activity context is never held.
     */
    private fun prefs(ctx: Context) = ctx.applicationContext.getSharedPreferences("taxi-places", Context.MODE_PRIVATE)

    /** Saved address for a slot, or null when unset or blank. */
    fun loadPlace(ctx: Context, slot: String): String? =
        prefs(ctx).getString(slot, null)?.trim()?.takeIf { it.isNotEmpty() }

    /** Saves [address] for a slot as typed, blank included (a blank one reads back as unset). */
    fun savePlace(ctx: Context, slot: String, address: String) {
        prefs(ctx).edit().putString(slot, address).apply()
    }

    /**
     * Best display name for a slot. Airport and hotel are their own name; home and work have
     * none until an address is saved.
     */
    fun resolveLabel(address: String?, slot: String): String? = when {
        // A saved address always wins over the slot name.
        !address.isNullOrBlank() -> address
        // Only airport and hotel fall back to the slot key; home and work stay null so the caller
        // can ask for an address.
        slot == "airport" || slot == "hotel" -> slot
        else -> null
    }
}
