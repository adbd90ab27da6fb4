/*
 * Renders one optional string in a Compose text or badge style chosen by the constructor's `kind`.
 * It is a Function3 whose invoke receives the scope, the Composer and the changed flags. Every
 * branch first runs the same skip check, then either skips to the group end or emits its content
 * through composer.compose. The badge kinds 0 and 8 build a nested BadgeLabelLambda of a
 * plain-text kind (1 or 7) as the badge content, so one instance draws the badge and a second
 * draws its label.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.compose.compose
import app.compose.composeValue

// Merged composable lambdas taking (scope, Composer, changed); `kind` selects how `text` is shown.
// Kinds 0 and 8 put the text into a badge when it is present, the others show it as plain,
// bold (3, 5), tinted (4, 6) or caption-styled (9 and above) text.
class BadgeLabelLambda(val text: String?, val kind: Int):
  Function3<Any?,Any?,Any?,Any?>  {
  /**
   * p1, the scope, is never read. Only p2 and p3 are cast, so a non-Composer p2 or a non-Int p3
   * throws ClassCastException before anything is drawn.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
    when (kind) {
      0 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        // Masking with 0x11 and comparing to 16 checks the skip bits; when equal and composer.skipping
        // holds, drawing is skipped.
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val label = text
          // Each outcome opens a replace group with its own key, so switching text between null
          // and non-null swaps the group instead of reusing the badge slots. With null the group
          // stays empty and no badge is drawn.
          if (label != null) {
            composer.startReplaceGroup(1466249142)
            composer.compose(0) { Badge(content = BadgeLabelLambda(label, 1) as @Composable RowScope.() -> Unit) }
          } else {
            composer.startReplaceGroup(-1798334718)
          }
          // Closes whichever of the two groups was opened above, so both paths must reach it.
          composer.endReplaceGroup()
        }
      }
      1 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // A null text is still drawn as a Text, through orEmpty(), rather than skipped.
          composer.compose(0) { Text(text.orEmpty()) }
        }
      }
      2 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          composer.compose(0) { Text(text.orEmpty()) }
        }
      }
      3 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val bold = FontWeight.Bold
          // Kind 3 limits the bold text to one line, while kind 5 uses the same weight with no
          // line limit. Kinds 4 and 6 split the same way for the accent colour.
          composer.compose(0) { Text(text.orEmpty(), fontWeight = bold, maxLines = 1) }
        }
      }
      4 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // The accent colour is looked up through composer.composeValue inside this branch each
          // time it runs, not captured when the lambda is built.
          val color = composer.composeValue { AppTheme.colors.accent }
          composer.compose(0) { Text(text.orEmpty(), color = color, maxLines = 1) }
        }
      }
      5 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val bold = FontWeight.Bold
          composer.compose(0) { Text(text.orEmpty(), fontWeight = bold) }
        }
      }
      6 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val color = composer.composeValue { AppTheme.colors.accent }
          composer.compose(0) { Text(text.orEmpty(), color = color) }
        }
      }
      7 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          composer.compose(0) { Text(text.orEmpty()) }
        }
      }
      8 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val label = text
          if (label != null) {
            composer.startReplaceGroup(-726827465)
            // Kind 8 mirrors kind 0 with different group keys and uses kind 7 as the badge label,
            // which draws plain text just like kind 1.
            composer.compose(0) { Badge(content = BadgeLabelLambda(label, 7) as @Composable RowScope.() -> Unit) }
          } else {
            composer.startReplaceGroup(-1079028634)
          }
          composer.endReplaceGroup()
        }
      }
      9 -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          // Kind 9 and every kind above it get this secondary-coloured caption body; the else
          // branch below repeats it unchanged.
          val color = composer.composeValue { AppTheme.colors.textSecondary }
          val style = AppStyles.hubCaption
          composer.compose(0) { Text(text.orEmpty(), color = color, style = style) }
        }
      }
      else -> {
        val composer = p2 as androidx.compose.runtime.Composer
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.skipping) {
          composer.skipToGroupEnd()
        } else {
          val color = composer.composeValue { AppTheme.colors.textSecondary }
          val style = AppStyles.hubCaption
          composer.compose(0) { Text(text.orEmpty(), color = color, style = style) }
        }
      }
    }
    // Every kind returns Unit, whichever branch ran.
    return Unit
  }

}
