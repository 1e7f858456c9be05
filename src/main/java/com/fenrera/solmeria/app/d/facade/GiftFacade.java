/*
 * Wraps the solmeria service connector for shop items, gifts, sticker purchases, subscriptions and
 * coin packs, checking isConnected before each service call. When unbound, most observe methods
 * return an Observable that completes without emitting. giveGift instead emits a result with code
 * UNKNOWN, so its subscriber always gets one answer. The four boolean methods return true only
 * when the request was handed to the service and false when unbound.
 */
package com.fenrera.solmeria.app.d.facade;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.app.connector.solmeria.SolmeriaServiceConnector;
import com.fenrera.solmeria.common.struct.BuyStickerResult;
import com.fenrera.solmeria.common.struct.CoinPack;
import com.fenrera.solmeria.common.struct.GiveGiftResult;
import com.fenrera.solmeria.common.struct.ItemGroup;
import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.common.struct.UserInfo;
import com.fenrera.solmeria.service.listener.SubscriptionInfo;

import java.util.List;

import java8.util.Optional;
import rx.Observable;

public class GiftFacade {

	/**
	 * Final and set once; the service is fetched from it on each call and never cached.
	 */
	private final SolmeriaServiceConnector session;

	public GiftFacade( SolmeriaServiceConnector session ) {
		this.session = session;
	}

	@NonNull
	public Observable<Optional<List<ShopItem>>> getGifts() {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeShopItems();
	}

	@NonNull
	public Observable<ShopItem> getGift( long giftId ) {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeShopItem( giftId );
	}

	@NonNull
	public Observable<GiveGiftResult> giveGift( long userId,
												 boolean cash,
												 @NonNull String itemId,
												 String message,
												 boolean postOnWall ) {
		if ( !session.isConnected() ) {
			// When unbound, a GiveGiftResult with code UNKNOWN is emitted once, so callers receive
			// one result rather than a bare completion.
			return Observable.just( new GiveGiftResult( GiveGiftResult.GiveGiftCode.UNKNOWN ) );
		}
		return session.getService().giveGift( userId, cash, itemId, message, postOnWall );

	}

	/**
	 * Buys set of sticker.
	 *
	 * @param stickerSetId sticker set id.
	 * @param price        price of sticker set
	 * @param payment      set payment type.
	 * @return purchase result.
	 */
	@NonNull
	public Observable<BuyStickerResult> buySticker( Long stickerSetId,
													 int price,
													 @Nullable String payment,
													 boolean paid ) {
		if ( !session.isConnected() ) {
			// Completes without emitting when unbound, so a subscriber that waits only for onNext
			// sees no result at all; the paid flag and the nullable payment go to the service
			// unchanged.
			return Observable.empty();
		}
		return session.getService().buySticker( stickerSetId, price, payment, paid );
	}

	@NonNull
	public Observable<Product> getUserInfo( long userId ) {

		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeProduct( userId );

	}

	@NonNull
	public Observable<List<UserInfo>> getStickers() {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeUserInfoList();
	}

	@NonNull
	public Observable<List<SubscriptionInfo>> getNotifications() {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeSubscriptions();
	}

	@NonNull
	public Observable<Optional<List<ItemGroup>>> getPendingRequests() {
		if ( !session.isConnected() ) {
			return Observable.empty();
		}
		return session.getService().observeItemGroups();
	}

	public boolean clearHistory() {
		if ( session.isConnected() ) {
			session.getService().restorePurchases();
			// true means only that the request was forwarded; the return value carries no result
			// from the service.
			return true;
		}
		return false;
	}

	public boolean removeItem( long contractId ) {
		if ( session.isConnected() ) {
			session.getService().joinRoom( contractId );
			return true;
		}
		return false;
	}

	public boolean flushQueue() {
		if ( session.isConnected() ) {
			session.getService().refreshPurchases();
			return true;
		}
		return false;
	}

	public boolean dismissItem( long contractId ) {
		if ( session.isConnected() ) {
			session.getService().leaveRoom( contractId );
			return true;
		}
		return false;
	}

	@NonNull
	public Observable<Optional<List<CoinPack>>> getFavorites() {
		// The bound case is checked first here, with the same effect as in the other methods: the
		// service's stream when bound, an empty Observable otherwise.
		if ( session.isConnected() ) {
			return session.getService().observeCoinPacks();
		}
		return Observable.empty();
	}
}
