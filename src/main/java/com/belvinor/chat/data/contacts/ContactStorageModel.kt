/*
 * Read-only contact fields, all set once through the constructor; equality is by identity, since
 * this is not a data class.
 */
package com.belvinor.chat.data.contacts

import androidx.annotation.Keep

@Keep
class ContactStorageModel(
    val id: Long,
    val nick: String,
    val gender: String,
    val karma: Int,
    val customStatus: String,
    val clientType: String,
    val clientExtensions: Int,
    val profileExtensions: Int,
    val onlineStatus: String,
    val isInPrivacy: Boolean,
    val achievementImageId: Long,
    val age: Int,
    val nickColor: Int,
    val proStatus: String,
    val roomSubscriptionLevel: String,
    val alias: String,
    val avatarId: Long,
    val stgImageId: Long,
    val imColorSchemeID: Long,
)
