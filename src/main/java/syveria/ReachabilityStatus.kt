package syveria

/** Whether this device can be reached for talk right now. */
enum class ReachabilityStatus { READY, NOT_READY }
