/*
 * Keeps an in-memory map of gift notifications, mirrors it into AppSettings and publishes copies
 * through a BehaviorSubject. refresh rebuilds the map, counters and store type from settings;
 * onGiftEvent and updateGift apply incoming changes, write the whole map back and republish. In
 * onGiftEvent and applySettings, a counter or the store type changes only when the matching
 * AppSettings setter returns true, and the listener then gets onRefresh. The map is guarded by
 * synchronizing on itself; the scalar fields are not.
 */
package com.fenrera.solmeria.service.profile;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.ProductVariant;
import com.fenrera.solmeria.connect.GiftInfo;
import com.fenrera.solmeria.connect.StatusUpdate;
import com.fenrera.solmeria.service.settings.AppSettings;
import com.fenrera.solmeria.service.store.StoreApi;
import com.fenrera.solmeria.utils.IntercomHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftManager {

    /**
     * Sizes below this go to onShowSmall and the rest to onShowLarge: 999 gives small, 1000 gives
     * large.
     */
    public static final int LARGE_LIST_THRESHOLD = 1000;

    private static final String TAG = GiftManager.class.getSimpleName();

    private final StoreApi sessionManager;
    private final GiftListener listener;
    private final AppSettings settings;

    /**
     * Every read and write of this map in the class happens inside synchronized(gifts).
     */
    private final Map<Long, GiftNotification> gifts = new HashMap<>();
    /**
     * Emits list copies from snapshotGifts, so subscribers never hold the live map; the order
     * follows HashMap iteration and is not defined.
     */
    private final rx.subjects.BehaviorSubject<List<GiftNotification>> giftsSubject = rx.subjects.BehaviorSubject.create();

    /**
     * These three fields are outside the gifts lock; refresh copies them from settings
     * unconditionally.
     */
    private int giftCount = 0;
    private int giftTotal = 0;
    private com.fenrera.solmeria.service.cache.UserProfile.AccountLevel storeType = com.fenrera.solmeria.service.cache.UserProfile.AccountLevel.STOCK;

    public GiftManager(@NonNull StoreApi sessionManager, @NonNull GiftListener listener,
                       @NonNull AppSettings settings) {
        this.listener = listener;
        this.settings = settings;
        // The map is still empty here, so this seeds the subject with an empty list and
        // subscribers get a value before the first refresh.
        this.giftsSubject.onNext(snapshotGifts());
        this.sessionManager = sessionManager;
    }

    @NonNull
    public rx.Observable<List<GiftNotification>> observeGifts() {
        return giftsSubject.asObservable();
    }

    public int getGiftCount() {
        return giftCount;
    }

    public int getGiftTotal() {
        return giftTotal;
    }

    @NonNull
    public com.fenrera.solmeria.service.cache.UserProfile.AccountLevel getStoreType() {
        return storeType;
    }

    public void refresh() {
        synchronized (gifts) {
            // Clearing first makes the map match the stored set exactly; mergeGifts only adds
            // missing ids, so without the clear, entries gone from settings would survive.
            gifts.clear();
            mergeGifts(settings.getMyGifts());
        }
        giftsSubject.onNext(snapshotGifts());
        giftCount = settings.getGiftStatusId();
        giftTotal = settings.getTop5Place();
        storeType = settings.getTopColor();
        listener.onRefresh();
        IntercomHelper.setGiftPoints(settings.getGiftPointTotalCount(0L));
    }

    public void onGiftEvent(@NonNull GiftInfo info) {
        int newCount = info.getCount();
        // Only when setGiftStatusId returns true are the field updated and onRefresh fired, so an
        // unchanged count stays silent.
        if (settings.setGiftStatusId(newCount)) {
            giftCount = newCount;
            listener.onRefresh();
        }

        // The value from getExpiry is stored and reported as the gift point total for every event
        // type.
        long points = info.getExpiry();
        settings.setGiftPointTotalCount(points);
        IntercomHelper.setGiftPoints(points);

        // The map is copied under the lock and written to settings after the lock is released.
        if (applyGiftChange(info)) {
            Map<Long, GiftNotification> merged;
            synchronized (gifts) {
                merged = new HashMap<>(gifts);
            }
            settings.setMyGifts(merged);
            giftsSubject.onNext(snapshotGifts());
        }
        // Only ADD_GIFT events whose getCoins and getId values differ lead to the size
        // notification and onGiftAdded; the map change above runs for every type.
        if ((info.getType() == GiftInfo.GiftType.ADD_GIFT)
                && (info.getCoins() != info.getId())) {
            notifyForSize((int) info.getRank());
            listener.onGiftAdded(new GiftNotification(info));
        }
    }

    public void markGiftRead(long giftId) {
        sessionManager.markGiftReadAsync(giftId);
    }

    public void updateGift(StatusUpdate update) {
        Map<Long, GiftNotification> merged;
        synchronized (gifts) {
            // Updates for ids that are not in the map are ignored.
            GiftNotification current = gifts.get(update.getGiftId());
            if (current == null) {
                return;
            }
            // The result of markAsRead replaces the entry under the same id whatever the update
            // carries, then the full map is persisted and republished.
            GiftNotification info = current.markAsRead();
            gifts.put(update.getGiftId(), info);
            merged = new HashMap<>(gifts);
        }
            settings.setMyGifts(merged);
            giftsSubject.onNext(snapshotGifts());
    }

    /**
     * The parameter shadows the field: settings here is the ProductVariant and this.settings is
     * the AppSettings store. onRefresh fires at most once even when both values change.
     */
    public void applySettings(@NonNull ProductVariant settings) {
        boolean showAttention = false;
        int newTotal = settings.getId();
        if (this.settings.setTop5Place(newTotal)) {
            giftTotal = newTotal;
            showAttention = true;
        }
        com.fenrera.solmeria.service.cache.UserProfile.AccountLevel newStore = settings.getFinish();
        if (this.settings.setTopColor(newStore)) {
            storeType = newStore;
            showAttention = true;
        }
        if (showAttention) {
            listener.onRefresh();
        }
    }

    public void onAccessChanged(@NonNull String level, int threshold, @NonNull String oldLevel) {
        // The only case without a notification is level allowed while oldLevel was not; e.g.
        // isAllowed(level)=true with isAllowed(oldLevel)=false gives no call, and every other
        // combination calls notifyForSize(threshold).
        if (listener.isAllowed(level)) {
            if (listener.isAllowed(oldLevel)) {
                notifyForSize(threshold);
            }
        } else {
            notifyForSize(threshold);
        }
    }

    private void notifyForSize(int size) {
        if (size < LARGE_LIST_THRESHOLD) {
            listener.onShowSmall();
        } else {
            listener.onShowLarge();
        }
    }

    @NonNull
    private ArrayList<GiftNotification> snapshotGifts() {
        ArrayList<GiftNotification> snapshot = new ArrayList<>();
        synchronized (gifts) {
            snapshot.addAll(gifts.values());
        }
        return snapshot;
    }

    /**
     * Adds only ids missing from the map and never replaces an entry; returns true when at least
     * one id was added, a result refresh ignores.
     */
    private boolean mergeGifts(@NonNull Map<Long, GiftNotification> input) {
        synchronized (gifts) {
            boolean changed = false;
            for (Long id : input.keySet()) {
                if (!gifts.containsKey(id)) {
                    gifts.put(id, input.get(id));
                    changed = true;
                }
            }
            return changed;
        }
    }

    private boolean applyGiftChange(@NonNull GiftInfo info) {
        synchronized (gifts) {
            // The key comes from getPoints, not getId. ADD_GIFT and SET_GIFT insert only an absent
            // key, so a repeated event leaves the old entry and returns false.
            long identifier = info.getPoints();
            switch (info.getType()) {
                case ADD_GIFT:
                case SET_GIFT:
                    if (!gifts.containsKey(identifier)) {
                        gifts.put(identifier, new GiftNotification(info));
                        return true;
                    }
                    break;
                // Removes only a present key; any other type, or an absent key, ends in false.
                case REMOVE_GIFT:
                    if (gifts.containsKey(identifier)) {
                        gifts.remove(identifier);
                        return true;
                    }
            }
            return false;
        }
    }



    /**
     * Callbacks GiftManager calls synchronously from its own methods; isAllowed is the only one
     * whose result decides anything, in onAccessChanged.
     */
    public interface GiftListener {
        void onRefresh();

        void onGiftAdded(@NonNull GiftNotification info);

        boolean isAllowed(@NonNull String level);

        void onShowSmall();

        void onShowLarge();
    }
}
