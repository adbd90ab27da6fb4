package app.push.events

/** The echo test: talk is looped back to this device and reaches no one else. */
object NoTarget : ConnectionTarget()
