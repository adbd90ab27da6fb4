package push.app.core

import kotlinx.serialization.Serializable

/** Marine observation: wave, swell and sea temperature readings, each optional. */
@Serializable
data class MarineObs(
    val waveHeightM: Double? = null,
    val wavePeriodS: Double? = null,
    val waveDirDeg: Double? = null,
    val swellHeightM: Double? = null,
    val swellPeriodS: Double? = null,
    val swellDirDeg: Double? = null,
    val seaTempC: Double? = null,
)
