/*
 * Serializable record of four nullable envelope strings plus optional expiration and last-refresh
 * times.
 */
package com.selmemex.ats.model

import kotlinx.serialization.Serializable

@Serializable
data class StoredEnvelope(
    val envelope19: String?,
    val envelope24: String?,
    val envelope25: String?,
    val envelope26: String?,
    val expirationTime: Long?,
    val lastRefreshTime: Long?
)
