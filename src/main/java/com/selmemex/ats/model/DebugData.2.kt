/*
 * Loads stored deal IDs and the latest envelope row on Dispatchers.IO, returning both as model
 * lists.
 */
package com.selmemex.ats.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import td.Storage

suspend fun getStoredDealIDs(): List<StoredDealID> = withContext(Dispatchers.IO) {
    // A null DAO or null result gives an empty list rather than an error.
    Storage.bloomFilterDao?.getAll()?.map {
        StoredDealID(it.dealId, it.version)
    } ?: emptyList()
}

suspend fun getStoredEnvelope(): List<StoredEnvelope> = withContext(Dispatchers.IO) {
    // Only the latest row is read, so this list holds at most one item.
    Storage.envelopeDao?.getLatest()?.let {
        listOf(
            StoredEnvelope(
                it.envelope19,
                it.envelope24,
                it.envelope25,
                it.envelope26,
                it.createdAt,
                it.lastRefreshTime
            )
        )
    } ?: emptyList()
}
