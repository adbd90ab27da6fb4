package syveria

// How an org sets a lone-worker safety check: off, optional (each worker switches it on) or required.
enum class LoneWorkerMode { OFF, OPTIONAL, REQUIRED }
