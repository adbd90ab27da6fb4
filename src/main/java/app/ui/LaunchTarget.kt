package app.ui

/** What a launch opens; a mini app ([MiniApp]) is one. */
interface LaunchTarget
