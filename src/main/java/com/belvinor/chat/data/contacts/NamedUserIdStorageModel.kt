/*
 * Read-only id, nick and display name; @Keep blocks shrinker removal.
 */
package com.belvinor.chat.data.contacts

import androidx.annotation.Keep

@Keep
class NamedUserIdStorageModel(
    val id: Long,
    val nick: String,
    val displayName: String
)
