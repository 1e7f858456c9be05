/*
 * Keeps sticker pages in a map keyed by page number, with page 0 holding the recent-sticker
 * history. After every change it writes the whole map to AppSettings and emits a copy of the
 * values through an Rx BehaviorSubject. dispatch routes each Broadcast by priority to AsyncLoader,
 * whose listener runs on the worker thread and stores a built page, a placeholder or a removal.
 * refresh reloads from settings, addHistory rewrites page 0, and markSeen clears a page's new
 * flag. Every method that changes pages or history is synchronized on the instance.
 */
package com.fenrera.solmeria.service.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.common.proto.BlobProtos;
import com.fenrera.solmeria.common.struct.Broadcast;
import com.fenrera.solmeria.common.struct.StickerRef;
import com.fenrera.solmeria.common.struct.StickerMessage;
import com.fenrera.solmeria.common.struct.StickerSetInfo;
import com.fenrera.solmeria.service.settings.AppSettings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Manages sticker pages, associate pending broadcast items with blobs, and decodes blob into pages. */
public class BlobPageManager {
    private static final int MAX_PAGES = 20;
    private static final String TAG = BlobPageManager.class.getSimpleName();

    @NonNull
    private final AppSettings settings;
    @NonNull
    private final AsyncLoader loader;
    @NonNull
    private final Callback callback;
    @NonNull
    private Map<Integer, StickerMessage> pages = new HashMap<>();
    @NonNull
    private List<StickerRef> history = new ArrayList<>();
    @NonNull
    private final rx.subjects.BehaviorSubject<List<StickerMessage>> pagesSubject = rx.subjects.BehaviorSubject.create();
    /**
     * Starts at 0, so a first refresh with id 0 does not clear pages or history.
     */
    private long lastRequestId = 0L;
    private final AsyncLoader.LoadListener listener = new AsyncLoader.LoadListener() {
        /**
         * Builds a page from the loaded payload and decodes its images into the image cache.
         */
        @Override
        public void onLoaded(@NonNull final Broadcast item, @NonNull final BlobProtos.BlobMessage.BlobPayload payload) {
            final List<StickerRef> stickers = new ArrayList<>();
            final List<BlobProtos.BlobMessage.BlobChunk> chunks = payload.getChunks();
            final int limit = chunks.size();
            for (int i = 0; i < limit; i++) {
                final BlobProtos.BlobMessage.BlobChunk part = chunks.get(i);
                final long stickerId;
                // The first chunk's image is also cached under the broadcast timestamp, which is
                // the id AsyncLoader fetched this blob by; then every chunk is cached under its
                // own blob id.
                if (i == 0) {
                    final long timestamp = item.getTimestamp();
                    decodeAndStore(timestamp, part.getData().newInput());
                }
                stickerId = part.getBlobId();
                decodeAndStore(stickerId, part.getData().newInput());

                stickers.add(new StickerRef(part.getBlobId(), item.getTimestamp()));
            }

            // The third StickerMessage argument is the slot that markSeen sets to false, so only
            // priority 1 pages start out new. onReset fires only after such a page is stored.
            final boolean reset = item.getPriority() == 1;
            final StickerMessage page = new StickerMessage(item.getCount(), item.getTimestamp(), reset, true,
                    item.getTitle(), item.getBody(), payload.getDescription(), stickers);
            putPage(item.getCount(), page);
            if (reset) {
                callback.onReset();
            }
        }

        /** Stores a placeholder page when remote BLOB fetch failed. */
        @Override
        public void onMiss(@NonNull final Broadcast item) {
            // Stored under the same count key, so a later priority 1 load replaces it, while
            // priority 0 skips it because dispatch finds the key present.
            putPage(item.getCount(), StickerMessage.create(item.getCount(), item.getTimestamp()));
        }

        @Override
        public void onRemoved(@NonNull final Broadcast item) {
            removePage(item.getCount());
        }
    };

    public BlobPageManager(
            @NonNull final AppSettings settings,
            @NonNull final AsyncLoader loader,
            @NonNull final Callback callback) {
        this.settings = settings;
        this.loader = loader;
        this.callback = callback;
    }

    /**
     * Reloads the pages from the settings. A request id different from the last one clears the current pages and
     * history first.
     *
     * @param requestId
     *         id of the request.
     */
    public synchronized void refresh(final long requestId) {
        final boolean newRequest = requestId != lastRequestId;
        if (newRequest) {
            pages.clear();
            history.clear();
        }

        // Passes the current map, which was just cleared if the id is new, and keeps the returned
        // map as pages; later puts and removes act on that map.
        pages = settings.getMyStickers(pages);
        // If settings hold page 0, its stickers become history and the pages are only published.
        // Otherwise page 0 is rebuilt from the current history, which also saves.
        if (pages.containsKey(0)) {
            history = pages.get(0).getStickers();
            publish();
        } else {
            putPage(0, StickerMessage.fromStickers(history));
        }

        lastRequestId = requestId;
    }

    public void cancel() {
        loader.refreshPaths();
    }

    public synchronized void dispatch(@NonNull final Broadcast item) {
        // Priority 0 loads a page only if its count is not yet a key. Priority 1 always loads and
        // may announce its sticker set, priority 2 queues a removal, and other values do nothing.
        switch (item.getPriority()) {
            case 0:
                if (!pages.containsKey(item.getCount())) {
                    loader.loadAsync(item, listener);
                }
                break;
            case 1:
                loader.loadAsync(item, listener);
                cacheImage(item);
                break;
            case 2:
                loader.postRemoval(item, listener);
            default:
                break;
        }
    }

    /**
     * Add a sticker to the front of the history.
     */
    public synchronized void addHistory(final long blobId, final long timestamp) {
        final StickerRef sticker = new StickerRef(blobId, timestamp);
        // Removing first, by StickerRef equality, moves a repeated sticker to the front instead of
        // listing it twice.
        history.remove(sticker);
        if (history.isEmpty()) {
            history.add(sticker);
        } else {
            history.add(0, sticker);
        }

        // Example: 20 refs plus a new one makes 21, which is cut to the first 20 so the oldest is
        // dropped; the subList is copied into a new list.
        if (history.size() > MAX_PAGES) {
            history = new ArrayList<>(history.subList(0, MAX_PAGES));
        }

        putPage(0, StickerMessage.fromStickers(history));
    }

    /** Clears the new flag of the page with the given id. */
    public synchronized void markSeen(final int stickerId) {
        if (!pages.containsKey(stickerId)) {
            return;
        }
        final StickerMessage page = pages.get(stickerId);
        if (page.isNew()) {
            // Rebuilds the page with every field kept and the new flag false. Pages that are
            // missing or already seen are neither saved nor published.
            final StickerMessage updated = new StickerMessage(page.getStickerId(), page.getBlobId(), false,
                    page.isCompleted(), page.getSenderNick(), page.getSenderAlias(), page.getDescription(),
                    page.getStickers());
            putPage(stickerId, updated);
        }
    }

    @NonNull
    public rx.Observable<List<StickerMessage>> observePages() {
        return pagesSubject.asObservable();
    }

    private synchronized void removePage(final int id) {
        pages.remove(id);
        publish();
        settings.setMyStickers(pages);
    }

    /**
     * Publishes before saving, and hands settings the live map rather than a copy.
     */
    private synchronized void putPage(final int id, final StickerMessage content) {
        pages.put(id, content);
        publish();
        settings.setMyStickers(pages);
    }

    private void publish() {
        pagesSubject.onNext(new ArrayList<>(pages.values()));
    }

    private void cacheImage(@NonNull final Broadcast item) {
        // TextUtils.isEmpty treats null as empty, so the set info is sent only for a real title
        // that the callback has not yet cached.
        if (!TextUtils.isEmpty(item.getTitle()) && !callback.hasCachedImage(item.getTitle())) {
            final StickerSetInfo content = new StickerSetInfo(item.getCount(), item.getExpiry(), item.getSender(),
                    item.getTitle(), item.getBody());
            callback.onItemSaved(content);
        }
    }

    /** Decodes an image and puts it into the image cache under the given id. */
    private void decodeAndStore(final long blobId, @NonNull final InputStream data) {
        try {
            // decodeStream returns null for data it cannot decode, and that null is passed to put
            // unchanged; an OutOfMemoryError is logged and the image skipped.
            final Bitmap bitmap = BitmapFactory.decodeStream(data);
            SessionManager.getInstance().getImageLoader().put(blobId, bitmap);
        } catch (final OutOfMemoryError error) {
            Log.e(TAG,
                    "Can't decode image stream for blobID: " + blobId + " " + error.getLocalizedMessage());
        }
    }

    public interface Callback {
        void onReset();

        void onItemSaved(@NonNull StickerSetInfo info);

        boolean hasCachedImage(@NonNull String title);
    }
}
