package app.ui

import java.util.regex.Pattern

class CreateFormContent(
  @JvmField val onCreate: () -> Unit,
  @JvmField val mode: x1.t0_2,
  @JvmField val name: x1.t0_2,
  @JvmField val port: x1.t0_2,
  @JvmField val protocol: x1.t0_2,
  @JvmField val input: x1.t0_2,
  @JvmField val host: x1.t0_2,
  @JvmField val user: x1.t0_2,
  @JvmField val label: x1.t0_2,
  @JvmField val token: x1.t0_2,
  @JvmField val details: x1.t0_2
) : Function2<x1.o_2, Int, Unit> {
  override fun invoke(composer: x1.o_2, changed: Int) {
    // Skips the body when the changed bits are 2, meaning nothing changed, and the composer allows
    // skipping.
    if ((changed and 3) == 2 && composer.E()) {
      composer.R()
    } else {
      if ((mode.value as String?) == "create") {
        composer.W(771113570)
        val sh = Components.createButtonColors(composer)
        var ok = true
        val modifier = Components.createButtonModifier(1, j2.n_2.a, composer, false)
        val nameLength = (name.value as String).length
        // The button is enabled only for names of three or more characters, such as "abc".
        if (nameLength >= 3) {
          // A negotiated entry also needs a three-letter upper-case code
          if (port.value as Boolean && (protocol.value as String?) == "negotiated") {
            val value = input.value as String
            // matches() requires the whole input to be exactly three capitals: "USD" passes, "usd"
            // or "USDX" fails.
            val pattern = Pattern.compile("[A-Z]{3}")
            if (!pattern.matcher(value).matches()) {
              ok = false
            }
          }
        } else {
          ok = false
        }

        val action = onCreate
        val actionChanged = composer.f(action)
        var onClick = composer.N()
        // The handler is rebuilt only when onCreate changes; the state holders it reads are
        // stable.
        if (actionChanged || onClick === x1.l_2.a) {
          val created = FleetUnitAction(name, host, user, label, port, protocol, input, token, action, details)
          composer.g0(created)
          onClick = created
        }

        u1.n3_2.b(onClick as () -> Unit, modifier, ok, null, sh, null, null, null, JobFormStrings.createLabel, composer, 805306368, 488)
      }

      else {
        // An empty group is still opened so that the q(false) below stays balanced in both
        // branches.
        composer.W(693255427)
      }

      composer.q(false)
    }
  }
}
