package app.ui

import androidx.compose.runtime.Composer
import app.compose.compose

/** WeatherAlertUi.kt's AlertItem (a checkbox row: [title] over [detail]; the whole row toggles [checked]) for lowered callers, which pass their composer. */
fun AlertItem(title: String, detail: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, composer: Composer, changed: Int) = composer.compose(changed) {
    AlertItem(title, detail, checked, onCheckedChange)
}
