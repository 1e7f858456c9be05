/*
 * Serializable holder for a port, URL and enabled flag, each nullable but defaulting to 0, empty
 * string and false.
 */
package com.selmemex.ats.model

import kotlinx.serialization.Serializable

@Serializable
internal data class AdvancedLogging(
    val port: Int? = 0,
    val url: String? = "",
    val isEnabled: Boolean? = false,
)
