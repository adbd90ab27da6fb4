package app.ui

/** The value StateResetAction2's kind 0 writes: a state cleared on purpose, told apart from one never set (null). */
object ClearedValue
