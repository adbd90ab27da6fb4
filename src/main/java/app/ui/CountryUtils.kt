package app.ui

import java.util.Locale

object CountryUtils {
    private val isoCountries: Set<String> =
        Locale.getISOCountries().toSet()

    fun flagEmoji(code: String): String {
        val letters = code.trim().uppercase(Locale.ROOT)
        // Regional indicator symbols start at U+1F1E6, which is 'A' + 127397.
        val flag = if (letters.length == 2 && letters.all { it in 'A'..'Z' }) {
            // Regional indicator offset: 'U' (85) + 127397 = 127482, which is U+1F1FA.
            String(Character.toChars(letters[0].code + 127397)) +
                    String(Character.toChars(letters[1].code + 127397))
        } else ""
        val name = countryName(code)
        // With no flag the bare name is returned, with no leading spaces.
        return if (flag.isEmpty()) name else "$flag  $name"
    }

    fun countryName(code: String): String {
        val iso = code.trim().uppercase(Locale.ROOT)
        // Codes that are not two-letter ISO regions fall back to the trimmed input as given.
        return if (iso.length == 2 && iso in isoCountries) {
            val name = Locale.Builder().setRegion(iso).build().displayCountry
            // Falls back to the code when the platform has no localized name.
            if (name.isBlank() || name == iso) iso else name
        } else code.trim()
    }

    /** Sorts ISO country codes for a search query. */
    fun filterCountries(query: String, codes: List<String>): List<String> {
        if (query.isBlank()) {
            // The code is the tie-breaker, so equal names still sort stably.
            return codes.sortedWith(compareBy({ countryName(it) }, { it }))
        }
        return codes.sortedWith(
            compareByDescending<String> { matchQuality(it, query) }
                .thenBy { countryName(it) }
        )
    }

    /**
     * Returns 3 for an exact code or name prefix, 2 for a word prefix, 1 for a substring, 0
     * otherwise or for a blank query.
     */
    fun matchQuality(code: String, query: String): Int {
        val needle = query.trim().lowercase(Locale.ROOT)
        if (needle.isEmpty()) return 0
        val iso = code.trim().lowercase(Locale.ROOT)
        if (iso == needle) return 3
        val name = countryName(code).lowercase(Locale.ROOT)
        if (name.startsWith(needle, false)) return 3
        // Splitting on '(' lets "congo" match a word inside names with parentheses.
        val words = name.split(' ', '-', '(')
        if (words.any { it.startsWith(needle, false) }) return 2
        if (name.contains(needle, false)) return 1
        return 0
    }
}
