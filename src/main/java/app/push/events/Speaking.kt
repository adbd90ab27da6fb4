package app.push.events

/** Who is currently speaking. */
data class Speaking(val name: String)
