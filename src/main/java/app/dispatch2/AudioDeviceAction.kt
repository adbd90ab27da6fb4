package app.dispatch2

/** Outcome of creating an account: [Created], [NoSeat] or [Refused]. */
sealed interface AudioDeviceAction
