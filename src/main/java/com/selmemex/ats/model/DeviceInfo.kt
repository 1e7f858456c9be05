/*
 * Serializable pair of nullable device version and model strings.
 */
package com.selmemex.ats.model

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfo(
    val version: String?,
    val model: String?
)
