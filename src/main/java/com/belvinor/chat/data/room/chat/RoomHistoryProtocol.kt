/*
 * Holds a room's chat history as plain data: a HistoryBlock wraps MessageEntity records with
 * previous and next message strings, and each entity can carry a user, text, event or revision.
 * Attribute fields on User, TextMessage and Event are raw strings, while the Attributes,
 * StickerAttributes and GiftAttributes classes give typed, all-nullable shapes.
 */
package com.belvinor.chat.data.room.chat

import qb.c_2

interface RoomHistoryProtocol {

    data class HistoryMarker(
        val result: String,
        val messageId: String?,
        val amount: Int?
    )

    /**
     * Both neighbour strings are non-null, so a block always names its previous and next message.
     */
    data class HistoryBlock(
        val previousMessage: String,
        val nextMessage: String,
        val messages: List<MessageEntity>
    )

    /**
     * Only id and timestamp are required; a reader must check which of the nullable parts are
     * present.
     */
    data class MessageEntity(
        val id: String,
        val user: User?,
        val message: TextMessage?,
        val event: Event?,
        val revision: Revision?,
        val meta: String?,
        val timestamp: String
    )

    /**
     * Nothing shown converts the attributes string into the nested Attributes class.
     */
    data class User(
        val uid: Int,
        val nick: String,
        val attributes: String?
    ) {

        data class Attributes(
            @field:c_2("display_name")
            val displayName: String?,
            val color: Int?,
            val flair: Int?,
            val level: Int?,
            val flags: Int?,
            val avatar: Int?
        )
    }

    data class TextMessage(
        val message: String,
        val attributes: String?
    )

    data class Event(
        val event: String,
        val id: Int?,
        val user: User?,
        val description: String?,
        val attributes: String?
    )

    data class Revision(
        val action: String,
        val timestamp: String,
        val user: User?
    )

    data class StickerAttributes(
        @field:c_2("set_id")
        val setId: Int?,
        @field:c_2("sticker_id")
        val stickerId: Int?
    )

    /**
     * Several property names differ from their annotation keys, for example imageId against
     * gift_image_hash, so renaming a property leaves its key unchanged.
     */
    data class GiftAttributes(
        @field:c_2("gift_image_hash")
        val imageId: Int?,
        @field:c_2("gift_name")
        val name: String?,
        @field:c_2("gift_text")
        val text: String?,
        @field:c_2("gift_extensions")
        val extensions: Int?,
        @field:c_2("gift_swf")
        val swf: Int?,
        @field:c_2("gift_unique_id")
        val id: Int?,
        @field:c_2("gift_price")
        val price: Int?
    )
}
