package app.dispatch2

/** The organisation's wallet balance and licence seats, as [loadWalletSummary] folds them together. */
data class WalletSummary internal constructor(
    val balanceCents: Long,
    val totalSeats: Int,
    val assignedSeats: Int,
    val availableSeats: Int,
    internal val seats: List<Seat>,
)
