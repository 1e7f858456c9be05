/*
 * Declares the data shapes for chat history, nested in one interface. A HistoryBlock holds a list
 * of MessageEntity items between previousMessage and nextMessage strings. Each entity has a
 * required sender and may also carry text, an Event or a Revision.
 */
package com.belvinor.chat.data.im

import qb.c_2

interface ImHistoryProtocol {
    data class User(val uid: Int, val nick : String, val bot: Boolean)
    data class TextMessage(val message: String)
    data class RoomInviteAttributes(val text: String)
    /**
     * Every field is nullable, so any of these keys may be absent.
     */
    data class GiftAttributes(
        @field:c_2("gift_image_hash") val imageId: Int?,
        @field:c_2("gift_name") val name: String?,
        @field:c_2("gift_text") val text: String?,
        @field:c_2("gift_extensions") val extensions: Int?,
        @field:c_2("gift_swf") val swf: Int?,
        @field:c_2("gift_unique_id") val id: Int?,
        @field:c_2("gift_price") val price: Int?,
        @field:c_2("gift_operation_Id") val operationId: Int?,
    )
    data class StickerAttributes(
        @field:c_2("set_id") val setId: Int?,
        @field:c_2("sticker_id") val stickerId: Int?
    )
    data class StickerSetAttributes(
        @field:c_2("image_blob_id") val imageBlobId: Int?,
        @field:c_2("set_blob_id") val blobId: Int?,
        @field:c_2("set_id") val setId: Int?,
        @field:c_2("sticker_set_name") val name: String?
    )
    /**
     * attributes stays a plain String, and no field here refers to the gift, sticker or
     * sticker-set attribute classes.
     */
    data class Event(val event: String, val id: Int?, val user: User?, val attributes: String?)
    data class Revision(val action: String, val timestamp: String, val user: User?)
    /**
     * user is required even when event or revision carries its own optional user.
     */
    data class MessageEntity(
        val id: String,
        val user: User,
        val message: TextMessage?,
        val event: Event?,
        val revision: Revision?,
        val timestamp: String
    )
    data class HistoryBlock(
        val previousMessage: String,
        val nextMessage: String,
        val messages: List<MessageEntity>
    )
    /**
     * Only result is required, so a marker may omit messageId and amount.
     */
    data class HistoryMarker(val result: String, val messageId: String?, val amount: Int?)
}
