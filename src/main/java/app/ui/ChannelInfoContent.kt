package app.ui

import app.theme.ThemeColors

class ChannelInfoContent(@JvmField val info: ChannelInfo, @JvmField val palette: ThemeColors, @JvmField val kind: Int) : Function2<x1.o_2, Int, Unit> {
  override fun invoke(composer: x1.o_2, changed: Int) {
    when (kind) {
      0 -> {
        if ((changed and 3) == 2 && composer.E()) {
          composer.R()
        } else {
          // This emits a Column node by hand; policy, locals, hash and modifier are set in that
          // order before any children.
          val columnPolicy = e1.t_2.a(e1.j.c, j2.b_2.b0, composer, 0)
          val hash = composer.P
          val compositionLocalMap = composer.m()
          val modifier = j2.a_2.c(j2.n_2.a, composer)
          val factory = i3.i_2.b
          composer.a0()
          if (composer.O) {
            composer.l(factory)
          } else {
            composer.j0()
          }
          x1.d_2.Y(i3.i_2.e, columnPolicy, composer)
          x1.d_2.Y(i3.i_2.d, compositionLocalMap, composer)
          val setHash = i3.i_2.f
          if (composer.O || composer.N() != hash) {
            o6.a_2.w(hash, composer, hash, setHash)
          }
          x1.d_2.Y(i3.i_2.c, modifier, composer)
          val header = info
          val title = header.title
          val colors = palette
          u1.d6_2.b(title, null, colors.textPrimary, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131066)
          val subtitle = header.subtitle
          if (subtitle == null) {
            // The null branch still opens a group, with a distinct key, so the q(false) stays
            // balanced.
            composer.W(690439270)
          }

          else {
            composer.W(690439271)
            u1.d6_2.b(subtitle, null, colors.textSecondary, af.e_2.w(10), null, null, 0L, null, 0L, 0, false, 0, 0, null, composer,
              3072, 0, 131058)
          }

          // The first call closes the subtitle group and the second closes the column node.
          composer.q(false)
          composer.q(true)
        }
      }
      else -> {
        if ((changed and 3) == 2 && composer.E()) {
          composer.R()
        } else {
          val icon = info.icon
          val tint = palette.iconTint
          // The icon is drawn at a fixed size of 20.
          u1.d1_2.b(icon, null, androidx.compose.foundation.layout.c_2.l(j2.n_2.a, 20f), tint, composer, 432, 0)
        }
      }
    }
  }
}
