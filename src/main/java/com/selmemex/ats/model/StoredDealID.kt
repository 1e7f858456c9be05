package com.selmemex.ats.model

import kotlinx.serialization.Serializable

/**
 * Data class for stored deal ID.
 *
 * @property dealID The ID associated with the deal.
 * @property version The version associated with the deal.
 */
@Serializable
data class StoredDealID(val dealID: String?, val version: Int?)
