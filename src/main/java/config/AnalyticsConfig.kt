/*
 * True only when a stored "analytics" integration exists and is active.
 */
package config

import model.Integration

object AnalyticsConfig {
    @JvmStatic
    fun isEnabled() = Integration.isActive("analytics")
}
