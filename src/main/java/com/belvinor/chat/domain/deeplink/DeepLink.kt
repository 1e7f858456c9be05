/*
 * Models each navigation target the chat app can open from a link as a closed set of subtypes.
 * Fixed screens are singletons, and targets that need a user id, numeric id, name or text are data
 * classes. Unknown marks a link that matched no target. Every subtype, like the base class,
 * carries @Keep so code shrinking does not remove or rename it.
 */
package com.belvinor.chat.domain.deeplink

import androidx.annotation.Keep
import user.UserId
import subscription.SubscriptionLevel

@Keep
sealed class DeepLink {
    /**
     * Returns false only for Unknown. Any other subtype counts as valid, even one that holds an
     * empty name or a zero id.
     */
    val isValid: Boolean get() = this !is Unknown

    @Keep
    object ContactList : DeepLink()

    @Keep
    object Conversations : DeepLink()

    @Keep
    data class UserProfile(val userID: UserId) : DeepLink()

    @Keep
    data class UserProfileByUid(val uid: Int) : DeepLink()

    @Keep
    data class AddContact(val userID: UserId) : DeepLink()

    @Keep
    data class Im(val userName: String) : DeepLink()

    @Keep
    data class RoomBrowser(val categoryId: Int) : DeepLink()

    @Keep
    data class ReceivedGift(val receivedGiftId: Long) : DeepLink()

    @Keep
    data class StoreGift(val giftId: Long) : DeepLink()

    @Keep
    data class StoreCategoryGift(val giftCategoryId: Long) : DeepLink()

    /**
     * When no user is passed, the id comes from UserId.storeRoomDefault(). The two room subtypes
     * below use the same default.
     */
    @Keep
    data class StoreRoomUpgrade(val userID: UserId = UserId.storeRoomDefault()) : DeepLink()

    @Keep
    data class StoreRoomPromote(val userID: UserId = UserId.storeRoomDefault()) : DeepLink()

    @Keep
    data class StoreRoomVideoUnlock(val userID: UserId = UserId.storeRoomDefault()) : DeepLink()

    @Keep
    object BuyCoins : DeepLink()

    /**
     * A null level means the link names no particular subscription level.
     */
    @Keep
    data class BuySubscriptions(val subLevel: SubscriptionLevel? = null) : DeepLink()

    @Keep
    object ShareAndEarn : DeepLink()

    @Keep
    data class JoinRoom(val roomName: String) : DeepLink()

    @Keep
    object MyProfile : DeepLink()

    @Keep
    object EditProfile : DeepLink()

    @Keep
    object RoomSettings : DeepLink()

    @Keep
    object RoomSubscriptions : DeepLink()

    @Keep
    data class SignUpWithReminder(val reminderId: Int) : DeepLink()
    @Keep
    object SignUp : DeepLink()

    @Keep
    data class StoreSticker(val stickerId: Long) : DeepLink()

    @Keep
    object StoreStickers : DeepLink()

    @Keep
    object UnlockVideo : DeepLink()

    @Keep
    object DailyCheckIn : DeepLink()

    @Keep
    object DebugPanel : DeepLink()

    @Keep
    data class WebLink(
        val webLink: String,
        val autoLogin: Boolean,
    ) : DeepLink()

    @Keep
    data class ExistingConversation(val userID: UserId) : DeepLink()

    @Keep
    data class TriggerInApp(val inAppTriggerEvent: String) : DeepLink()

    /**
     * The value is nullable, so a link may carry no change amount at all.
     */
    @Keep
    data class UpdateRewardsProps(val change: Float?) : DeepLink()

    /**
     * The default comes from storeGiftsDefault(), not from the store room default used above.
     */
    @Keep
    data class StoreGifts(val userID: UserId = UserId.storeGiftsDefault()) : DeepLink()

    @Keep
    object TrialOffer : DeepLink()

    /**
     * Stands for any link that maps to none of the targets above.
     */
    @Keep
    object Unknown : DeepLink()
}
