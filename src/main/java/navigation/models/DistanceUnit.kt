package navigation.models

/** The unit system distances are given in. */
enum class DistanceUnit {
    IMPERIAL,
    METRIC,
}
