package push.app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Serialized under the name of the updater's nested manifest type.
@Serializable
@SerialName("tt.push.app.core.Updater.Manifest")
data class UpdaterManifest(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val sha256: String,
    val notes: String = "",
) {
    /**
     * Spells out every field, so manifest logs show the URL and expected sha256 together for
     * matching downloads.
     */
    override fun toString(): String =
        "Manifest(versionCode=$versionCode, versionName=$versionName, url=$url, sha256=$sha256, notes=$notes)"
}
