/*
 * Caches store data (products, gift categories, single gifts, sticker sets, coin packs and
 * subscriptions) and publishes each through an RxJava BehaviorSubject, which hands new subscribers
 * the latest value and then every update. Public get methods start an API fetch when the
 * CacheEntry reports expiry and return the subject; the API replies through callback objects
 * created with this cache, and the package-private set, update and on methods store such results
 * and emit them. giveGift and buyStickerSet wrap a direct API call, and an "ended" result rewrites
 * the cached item as owned and re-emits its list.
 */
package com.fenrera.solmeria.service.listener;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.struct.BuyStickerResult;
import com.fenrera.solmeria.common.struct.CoinPack;
import com.fenrera.solmeria.common.struct.GiveGiftResult;
import com.fenrera.solmeria.common.struct.ItemGroup;
import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.common.struct.UserInfo;
import com.fenrera.solmeria.service.storage.CacheEntry;
import com.fenrera.solmeria.service.store.StoreApi;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.Optional;

public class StoreCache {
    private static final String TAG = StoreCache.class.getSimpleName();
    /**
     * Written into the remaining-time slot when an item is copied as owned.
     */
    private static final int NO_TIME = 0;
    private static final int CACHE_TTL_MINUTE = 60 * 1000;
    private static final int CACHE_TTL_HOUR = CACHE_TTL_MINUTE * 60;
    @NonNull private final Map<Long, Product> giftItemById = new HashMap<>();
    @NonNull private final Map<Long, ShopItem> stickerById = new HashMap<>();
    /**
     * Starting at -1 lets the first refreshGiftById or refreshStickerById call pass the one-minute
     * check.
     */
    private long lastGiftRefresh = -1;
    private long lastStickerRefresh = -1;
    /**
     * The second argument is -1 here and for products and stickers, and 60 * 60 * 1000 = 3,600,000
     * ms for coin packs and subscriptions; how it is used is up to CacheEntry.
     */
    @NonNull private final CacheEntry<List<ItemGroup>> giftCategories = new CacheEntry<>(new ArrayList<>(), -1);
    @NonNull private final CacheEntry<List<UserInfo>> products = new CacheEntry<>(new ArrayList<>(), -1);
    @NonNull private final CacheEntry<List<ShopItem>> stickers = new CacheEntry<>(new ArrayList<>(), -1);
    @NonNull private final CacheEntry<List<CoinPack>> giftItems = new CacheEntry<>(new ArrayList<>(), 60 * 60 * 1000);
    @NonNull private final CacheEntry<List<SubscriptionInfo>> stickerPacks = new CacheEntry<>(new ArrayList<>(), 60 * 60 * 1000);
    /**
     * Optional.empty marks a cleared cache and is what clear emits; the products and subscription
     * subjects carry plain lists and get no such reset.
     */
    @NonNull private final rx.subjects.BehaviorSubject<Optional<List<CoinPack>>> giftItemsSubject = rx.subjects.BehaviorSubject.create();
    @NonNull private final rx.subjects.BehaviorSubject<List<UserInfo>> productsSubject = rx.subjects.BehaviorSubject.create();
    @NonNull private final rx.subjects.BehaviorSubject<Optional<List<ItemGroup>>> categoriesSubject = rx.subjects.BehaviorSubject.create();
    @NonNull private final rx.subjects.BehaviorSubject<List<SubscriptionInfo>> stickerPacksSubject = rx.subjects.BehaviorSubject.create();
    @NonNull private final rx.subjects.BehaviorSubject<Optional<List<ShopItem>>> stickersSubject = rx.subjects.BehaviorSubject.create();
    @NonNull private final StoreApi api;
    /**
     * Not final: getStickerById swaps in a new subject, after which observables taken from the old
     * one get no further values.
     */
    @NonNull private rx.subjects.BehaviorSubject<ShopItem> stickerSubject = rx.subjects.BehaviorSubject.create();
    /**
     * Id whose sticker set stickerSubject carries; 0 means none, and setStickers then skips the
     * re-emit.
     */
    private long stickerId = 0;

    public StoreCache(@NonNull StoreApi api) {
        this.api = api;
    }

    /**
     * Gift, category and sticker subscribers see Optional.empty at once, while product and
     * subscription subscribers keep their last list. Only subscriptions are fetched again here;
     * the others wait for their get methods to find the entry expired. The one-minute refresh
     * timestamps are left as they are.
     */
    public void clear() {
        products.invalidate();
        stickerPacks.invalidate();
        giftItemById.clear();
        stickerById.clear();
        giftItemsSubject.onNext(Optional.empty());
        giftItems.invalidate();
        categoriesSubject.onNext(Optional.empty());
        giftCategories.invalidate();
        stickersSubject.onNext(Optional.empty());
        stickers.invalidate();
        refreshStickerPacks();
    }

    @NonNull
    public rx.Observable<List<UserInfo>> getProducts() {
        // Pushes the cached list first, even if stale, so a new subscriber has a value before any
        // fetch returns; the StoreCallback reply pushes again through setProducts.
        productsSubject.onNext(products.getValue());
        if (products.isExpired()) {
            api.fetchBanners(StoreCallback.create(this));
        }
        return productsSubject.asObservable();
    }

    /**
     * A null reply is stored and emitted as an empty list.
     */
    void setProducts(List<UserInfo> products) {
        if (products == null) {
            this.products.setValue(new ArrayList<>());
        } else {
            this.products.setValue(products);
        }
        productsSubject.onNext(this.products.getValue());
    }

    /**
     * Gift categories with gifts.
     */
    @NonNull
    public rx.Observable<Optional<List<ItemGroup>>> getGiftCategories() {
        // Unlike getProducts, nothing is emitted here when the cache is valid; subscribers get the
        // subject's latest value instead.
        if (giftCategories.isExpired()) {
            refreshGiftCategories();
        }
        return categoriesSubject.asObservable();
    }

    public void refreshGiftCategories() {
        api.fetchGiftCategories(BuddyListListener.create(this));
    }

    // called from listener
    void setGiftCategories(List<ItemGroup> categories) {
        if (categories == null) {
            giftCategories.setValue(new ArrayList<>());
        } else {
            giftCategories.setValue(categories);
        }
        categoriesSubject.onNext(Optional.of(giftCategories.getValue()));
    }

    /**
     * Fetches the gift with the given ID from the API, at most once a minute.
     */
    public void refreshGiftById(long giftId) {
        // One timestamp covers every gift id: with the last fetch at 70,000 ms, a call at 100,000
        // ms sees 30,000, not more than 60,000, and is dropped even for a different id.
        if (60 * 1000 < System.currentTimeMillis() - lastGiftRefresh) {
            api.fetchGiftById(giftId, ConnectionInfoListener.create(this));
            lastGiftRefresh = System.currentTimeMillis();
        }
    }

    void updateGiftInCategories(Product giftItem) {
        giftCategories.setValue(replaceGiftInCategories(giftItem));
        categoriesSubject.onNext(Optional.of(giftCategories.getValue()));
    }

    /**
     * Replaces the given gift in a list of categories.
     */
    @NonNull
    private List<ItemGroup> replaceGiftInCategories(@NonNull Product giftItem) {
        List<ItemGroup> categories = giftCategories.getValue();
        List<ItemGroup> result = new ArrayList<>();
        for (ItemGroup category : categories) {
            List<Product> gifts = category.getItems();
            // Every item with a matching id is swapped at its index, so duplicates are all
            // replaced and order is kept; each category is then rebuilt as a new ItemGroup.
            for (int j = 0; j < gifts.size(); j++) {
                Product g = gifts.get(j);
                if (g.getId() == giftItem.getId()) {
                    gifts.remove(j);
                    gifts.add(j, giftItem);
                }
            }
            result.add(new ItemGroup(category.getId(), category.getTitle(), gifts));
        }
        return result;
    }

    /******************************************* Gift sending ****************************************/

    @NonNull
    public rx.Observable<GiveGiftResult> giveGift(long giftId, boolean isPublic, @NonNull String userId,
                                                 @Nullable String orderId, boolean consume) {
        // Observable.create runs the given callback for each subscription, so no gift is sent
        // until something subscribes.
        return rx.Observable.create(MessageSendListener.create(this, giftId, isPublic, userId, orderId, consume));
    }

    final void doGiveGift(long giftId, boolean isPublic, String userId,
                                                 String orderId, boolean consume, Subscriber<? super GiveGiftResult> emitter) {
        GiveGiftResult result = api.giveGift(giftId, isPublic, userId, orderId, consume);
        // Only IS_ENDED touches the cache; every result, failures included, is passed to the
        // subscriber.
        if (result.getCode() == GiveGiftResult.GiveGiftCode.IS_ENDED) {
            markGiftOwned(giftId);
        }
        emitter.onNext(result);
    }

    /**
     * If the gift cannot be found, findGiftItem returns null and nothing is changed.
     */
    public void markGiftOwned(long giftId) {
        Product giftItem = findGiftItem(giftId);
        if (giftItem == null) {
            return;
        }
        // The owned copy replaces every entry with this id across the categories, and category
        // subscribers get the new list.
        giftItem = copyAsOwned(giftItem);
        giftCategories.setValue(replaceGiftInCategories(giftItem));
        categoriesSubject.onNext(Optional.of(giftCategories.getValue()));
    }

    @NonNull
    private Product copyAsOwned(@NonNull Product giftItem) {
        // The flag after isGift is forced to true, and NO_TIME (0) is the remaining quantity.
        return new Product(giftItem.getId(), giftItem.getName(), giftItem.getImageId(),
                giftItem.getPrice(), giftItem.getCurrency(), giftItem.getValidFrom(), giftItem.getValidUntil(),
                giftItem.isNew(), giftItem.isPopular(), giftItem.isLimited(), giftItem.isHidden(),
                giftItem.getLevel(), giftItem.isPromoted(), giftItem.isOnSale(), giftItem.getBadge(),
                giftItem.isGift(), true, giftItem.getQuantityAvailable(), NO_TIME, giftItem.isRecurring());
    }

    /**
     * Emits corresponding {@link Product} for the given gift ID.
     */
    @NonNull
    public rx.Observable<Product> getGiftItem(long giftId) {
        return rx.Observable.create(ResultListener.create(this, giftId));
    }

    void emitGiftItem(long giftId, Subscriber<? super Product> emitter) {
        Product giftItem = findGiftItem(giftId);
        if (giftItem == null) {
            // Signals an error rather than emitting null when neither the categories, the id map
            // nor the API has the gift.
            emitter.onError(new Throwable("GiftStoreItem with ID: " + giftId + " not found!"));
        } else {
            emitter.onNext(giftItem);
        }
    }

    @Nullable
    private Product findGiftItem(long giftId) {
        // The refresh is started but not awaited, so the search below still runs on the current,
        // possibly stale, categories.
        if (giftCategories.isExpired()) {
            refreshGiftCategories();
        }
        Product result = null;
        for (ItemGroup gc : giftCategories.getValue()) {
            List<Product> gifts = gc.getItems();
            // No break: with duplicate ids the last match wins.
            for (Product item : gifts) {
                if (item.getId() == giftId) {
                    result = item;
                }
            }
        }
        if (result == null) {
            result = findCachedGift(giftId);
        }
        return result;
    }

    @Nullable
    private Product findCachedGift(long giftId) {
        Product result = giftItemById.get(giftId);
        // Only a non-null API result is stored, so a gift the API lacks is asked for again on
        // every lookup.
        if (result == null) {
            result = api.getGiftById(giftId);
            if (result != null) {
                giftItemById.put(giftId, result);
            }
        }
        return result;
    }

    /**
     * Sticker sets, fetched from the API when the cache has expired.
     */
    @NonNull
    public rx.Observable<Optional<List<ShopItem>>> getStickers() {
        if (stickers.isExpired()) {
            refreshStickers();
        }
        return stickersSubject.asObservable();
    }

    public void refreshStickers() {
        api.fetchAllStickerSets(GroupListListener.create(this));
    }

    void setStickers(List<ShopItem> stickerSets) {
        stickers.setValue(stickerSets == null ? new ArrayList<>() : stickerSets);
        stickersSubject.onNext(Optional.of(stickers.getValue()));
        // Re-emits the watched sticker set from the fresh list, so its subscriber sees the updated
        // data.
        if (stickerId != 0) {
            emitStickerById(stickerId);
        }
    }

    /**
     * Fetches the sticker set with the given ID from the API, at most once a minute.
     */
    public void refreshStickerById(long stickerSetId) {
        // Same one-minute check as for gifts, with its own timestamp shared by all sticker set
        // ids.
        if (60 * 1000 < System.currentTimeMillis() - lastStickerRefresh) {
            api.fetchStickerSetById(stickerSetId, StatusListener.create(this));
            lastStickerRefresh = System.currentTimeMillis();
        }
    }

    void updateSticker(ShopItem sticker) {
        stickers.setValue(replaceSticker(sticker));
        stickersSubject.onNext(Optional.of(stickers.getValue()));
    }

    /**
     * Replaces the given sticker in the cached list and returns a copy of that list.
     */
    @NonNull
    private List<ShopItem> replaceSticker(@NonNull ShopItem sticker) {
        List<ShopItem> stickers = this.stickers.getValue();
        List<ShopItem> result = new ArrayList<>();
        for (int i = 0; i < stickers.size(); i++) {
            ShopItem si = stickers.get(i);
            if (si.getId() == sticker.getId()) {
                // The list returned by getValue is also changed at the matched index before the
                // copy is built.
                stickers.remove(i);
                stickers.add(i, sticker);
                si = sticker;
            }
            // Every entry, matched or not, is rebuilt through the constructor, so the result
            // shares no ShopItem objects with the old list.
            result.add(new ShopItem(si.getId(), si.getName(), si.getStartTime(), si.isFree(),
                    si.getPrice(), si.getDuration(), si.getIds(), si.isFeatured(),
                    si.getDescription(), si.isOnSale(), si.isTrial(), si.getQuantity(),
                    si.getSortOrder(), si.isGiftable()));
        }
        return result;
    }

    /**
     * Buys a sticker set; if the server reports it as ended, the cached set is converted to owned.
     */
    @NonNull
    public rx.Observable<BuyStickerResult> buyStickerSet(long stickerSetId, int time, @Nullable String receipt, boolean viaIap) {
        return rx.Observable.create(TransferListener.create(this, stickerSetId, time, receipt, viaIap));
    }

    void doBuyStickerSet(long stickerSetId, int time, String receipt, boolean viaIap, Subscriber<? super BuyStickerResult> emitter) {
        BuyStickerResult result = api.buyStickerSet(stickerSetId, time, receipt, viaIap);
        // Only ERROR_IS_ENDED changes the cache; the result goes to the subscriber either way.
        if (result.getCode() == BuyStickerResult.BuyStickerCode.ERROR_IS_ENDED) {
            markStickerOwned(stickerSetId);
        }
        emitter.onNext(result);
    }

    /**
     * findSticker returns null when the set is not cached, and nothing is changed then.
     */
    public void markStickerOwned(long stickerSetId) {
        ShopItem sticker = findSticker(stickerSetId);
        if (sticker == null) {
            return;
        }
        sticker = copyStickerAsOwned(sticker);
        stickers.setValue(replaceSticker(sticker));
        stickersSubject.onNext(Optional.of(stickers.getValue()));
    }

    /**
     * @return null if not found, while also starting an asynchronous task to fetch the sticker from API
     */
    @Nullable
    private ShopItem findSticker(long stickerSetId) {
        if (stickers.isExpired()) {
            refreshStickers();
        }
        List<ShopItem> stickers = this.stickers.getValue();
        for (int i = 0; i < stickers.size(); i++) {
            ShopItem stickerSet = stickers.get(i);
            if (stickerSet.getId() == stickerSetId) {
                return stickerSet;
            }
        }
        loadStickerById(stickerSetId);
        return null;
    }

    /**
     * Convert sticker to OWNED.
     */
    @NonNull
    private ShopItem copyStickerAsOwned(@NonNull ShopItem sticker) {
        // Compared with the copy in replaceSticker, the slot filled there from isTrial is set to
        // true here and the slot filled from getSortOrder gets NO_TIME (0).
        return new ShopItem(sticker.getId(), sticker.getName(), sticker.getStartTime(),
                sticker.isFree(), sticker.getPrice(), sticker.getDuration(), sticker.getIds(),
                sticker.isFeatured(), sticker.getDescription(), sticker.isOnSale(), true,
                sticker.getQuantity(), NO_TIME, sticker.isGiftable());
    }

    @NonNull
    public rx.Observable<ShopItem> getStickerById(long stickerId) {
        // A new id, or a subject ended by an error, gets a fresh subject, so values from the old
        // id do not reach the new subscribers.
        if (this.stickerId != stickerId || stickerSubject.hasThrowable()){
            this.stickerId = stickerId;
            stickerSubject = rx.subjects.BehaviorSubject.create();
        }
        emitStickerById(stickerId);
        return stickerSubject.asObservable();
    }

    /**
     * Searches the sticker list first; on a miss loadStickerById checks stickerById and asks the
     * API only if that misses too.
     */
    private void emitStickerById(long stickerId) {
        if (stickers.isExpired()) {
            refreshStickers();
        }
        List<ShopItem> stickers = this.stickers.getValue();
        for (ShopItem stickerSet : stickers) {
            if (stickerSet.getId() == stickerId) {
                // Returns on the first match, unlike findGiftItem, so with duplicate ids the first
                // wins.
                stickerSubject.onNext(stickerSet);
                return;
            }
        }
        loadStickerById(stickerId);
    }

    private void loadStickerById(long stickerId) {
        ShopItem sticker = stickerById.get(stickerId);
        if (sticker == null) {
            // The id goes into the callback so the reply can be matched to it in onStickerFetched.
            api.fetchStickerSetById(stickerId, TimeListener.create(this, stickerId));
        } else {
            stickerSubject.onNext(sticker);
        }
    }

    void onStickerFetched(long stickerId, ShopItem sticker) {
        if (sticker != null) {
            // Stored by id, so a later request for a set missing from the sticker list is answered
            // without the API.
            stickerById.put(stickerId, sticker);
            stickerSubject.onNext(sticker);
        } else {
            // An error ends the current subject, so later emits for this id are lost until
            // getStickerById replaces it.
            stickerSubject.onError(new Throwable("Sticker with ID: " + stickerId + " not found!"));
        }
    }

    /********************************************** Coins **************************************************************/

    @NonNull
    public rx.Observable<Optional<List<CoinPack>>> getGiftItems() {
        // A valid cache emits nothing here; subscribers get the subject's last value, which exists
        // only after a fetch or clear.
        if (giftItems.isExpired()) {
            refreshGiftItems();
        }
        return giftItemsSubject.asObservable();
    }

    private void refreshGiftItems() {
        api.fetchCoinPacks(UserListListener.create(this));
    }

    void setGiftItems(List<CoinPack> coinPacks) {
        // A null fetch result is stored as an empty list.
        giftItems.setValue(coinPacks == null ? new ArrayList<>() : coinPacks);
        giftItemsSubject.onNext(Optional.of(giftItems.getValue()));
    }

    /********************************************** Sticker packs ******************************************************/

    @NonNull
    public rx.Observable<List<SubscriptionInfo>> getStickerPacks() {
        // An empty list also counts as missing, so an empty reply leads to a new fetch on every
        // call, while a non-empty cached list is re-emitted each time.
        if (stickerPacks.isExpired()|| stickerPacks.getValue().isEmpty()) {
            refreshStickerPacks();
        } else {
            stickerPacksSubject.onNext(stickerPacks.getValue());
        }
        return stickerPacksSubject.asObservable();
    }

    private void refreshStickerPacks() {
        api.fetchSubscriptions(RoomListListener.create(this));
    }

    void setStickerPacks(List<SubscriptionInfo> subscriptions) {
        // A null fetch result is stored as an empty list, like the other setters.
        stickerPacks.setValue(subscriptions == null ? new ArrayList<>() : subscriptions);
        stickerPacksSubject.onNext(stickerPacks.getValue());
    }
}
