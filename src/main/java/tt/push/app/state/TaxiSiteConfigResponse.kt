/*
 * Serializable wrapper around a single TaxiSiteConfig value.
 */
package tt.push.app.state

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import push.app.core.TaxiSiteConfig

@Serializable
@SerialName("tt.push.app.state.AppStore.TaxiSiteConfigResponse")
public data class TaxiSiteConfigResponse(val site: TaxiSiteConfig)
