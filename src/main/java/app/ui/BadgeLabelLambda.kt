package app.ui

import typography.AppTypography

// Merged composable lambdas taking (scope, Composer, changed); `kind` selects how `text` is shown.
// Kinds 0 and 8 put the text into a badge when it is present, the others show it as plain,
// bold (3, 5), tinted (4, 6) or caption-styled (9 and above) text.
class BadgeLabelLambda(val text: String?, val kind: Int):
  Function3<Any?,Any?,Any?,Any?>  {
  /**
   * p1 is the scope and goes unused; p2 is the composer and p3 the changed flags.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
    when (kind) {
      0 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        // Masking with 0x11 and comparing to 16 checks the skip bits; when equal and composer.E()
        // holds, drawing is skipped.
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          val label = text
          // A null text draws no badge, but a group is still opened and closed so the slot layout
          // stays stable.
          if (label != null) {
            composer.W(1466249142)
            // The badge content is a plain-text kind 1 lambda holding the non-null label.
            u1.o_2.a(null, 0L, 0L, f2.f_2.b(-813536616, BadgeLabelLambda(label, 1), composer), composer, 3072)
          } else {
            composer.W(-1798334718)
          }
          composer.q(false)
        }
      }
      1 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          u1.d6_2.b(text, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        }
      }
      2 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          u1.d6_2.b(text, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        }
      }
      3 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          val bold = w3.s_2.W
          // Passing 1 as a parameter limits this bold text to a single line; kind 5 draws the same
          // bold text without that limit.
          u1.d6_2.b(text, null, 0L, 0L, bold, null, 0L, null, 0L, 0, false, 1, 0, null, composer, 196608, 3456,
              118750)
        }
      }
      4 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          val color = AppTheme.colors(composer).j
          u1.d6_2.b(text, null, color, 0L, null, null, 0L, null, 0L, 0, false, 1, 0, null, composer, 0, 3456, 118778)
        }
      }
      5 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          val bold = w3.s_2.W
          u1.d6_2.b(text, null, 0L, 0L, bold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 196608, 0, 131038)
        }
      }
      6 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          val color = AppTheme.colors(composer).j
          u1.d6_2.b(text, null, color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
        }
      }
      7 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          u1.d6_2.b(text, null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
        }
      }
      8 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          val label = text
          if (label != null) {
            composer.W(-726827465)
            // Same as kind 0, but the badge content uses kind 7. The group keys differ so the two
            // call sites do not share slots.
            u1.o_2.a(null, 0L, 0L, f2.f_2.b(-1563846396, BadgeLabelLambda(label, 7), composer), composer, 3072)
          } else {
            composer.W(-1079028634)
          }
          composer.q(false)
        }
      }
      9 -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          val color = AppTheme.colors(composer).a_3
          val style = AppTypography.caption
          u1.d6_2.b(text, null, color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 65530)
        }
      }
      else -> {
        val composer = p2 as x1.o_2
        val changed = p3 as Int
        if ((changed and 0x11) == 16 && composer.E()) {
          composer.R()
        } else {
          val color = AppTheme.colors(composer).a_3
          val style = AppTypography.caption
          u1.d6_2.b(text, null, color, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, 65530)
        }
      }
    }
    return Unit
  }

}
