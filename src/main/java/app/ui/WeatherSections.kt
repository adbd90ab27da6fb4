package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import app.compose.compose
import app.theme.ThemeColors

/** Parts of the weather card's sections (app.ui.ContentLambda2 kind 10). */
object WeatherSections {
    /** A section's title, bold in the primary text colour. */
    @JvmStatic
    fun title(text: String, composer: Composer, changed: Int) = composer.compose(changed) {
        Text(text, color = ThemeColors.current(composer).textPrimary, fontWeight = FontWeight.Bold)
    }
}
