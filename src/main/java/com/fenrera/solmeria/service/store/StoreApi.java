/*
 * Wraps the store backend in three kinds of traffic: JSON-RPC 2.0 calls to json/rpc.php for
 * aliases, gifts, sticker sets, banners, user info and device reports; plain HTTP for the avatar
 * upload, the products document and purchase verification; and a nested parser that turns the
 * replies into model objects. Every RPC goes through callRpc. Before each attempt, callRpc blocks
 * for a fresh cookie from the AuthTokenProvider and writes it, with the API version, into the
 * caller's parameter map. The fetch methods, setUserAliasAsync, markGiftReadAsync and
 * sendCirculate queue these blocking calls on one single-thread executor, which is also exposed as
 * an Rx scheduler, so they run one at a time in submission order and their callbacks fire on that
 * worker thread. Failures mostly come back as null, empty lists or result codes rather than
 * exceptions.
 */
package com.fenrera.solmeria.service.store;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenrera.solmeria.app.util.AppUtils;
import com.fenrera.solmeria.app.util.BitmapUtils;
import com.fenrera.solmeria.common.struct.BuyStickerResult;
import com.fenrera.solmeria.common.struct.CoinPack;
import com.fenrera.solmeria.common.struct.GiftNotification;
import com.fenrera.solmeria.common.struct.GiveGiftResult;
import com.fenrera.solmeria.common.struct.ItemGroup;
import com.fenrera.solmeria.common.struct.Product;
import com.fenrera.solmeria.common.struct.SetUserAliasResult;
import com.fenrera.solmeria.common.struct.ShopItem;
import com.fenrera.solmeria.common.struct.StickerPreview;
import com.fenrera.solmeria.common.struct.StickerSetInfo2;
import com.fenrera.solmeria.common.struct.UserInfo;
import com.fenrera.solmeria.inappbilling.PurchaseException;
import com.fenrera.solmeria.inappbilling.PurchaseInfo;
import com.fenrera.solmeria.inappbilling.VerificationResult;
import com.fenrera.solmeria.service.UrlConfig;
import com.fenrera.solmeria.service.listener.SubscriptionInfo;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Error;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Request;
import com.thetransactioncompany.jsonrpc2.JSONRPC2Response;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2Session;
import com.thetransactioncompany.jsonrpc2.client.JSONRPC2SessionException;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for work with http-request for api.store
 */
public class StoreApi {

    //
    // Constants
    //

    private static final String TAG = StoreApi.class.getSimpleName();

    /**
     * Extra sends allowed after a server error in callRpc. tries goes 0, 1, 2 with a retry each
     * time, and the check fails at 3, so one call is sent at most four times.
     */
    private static final int MAX_TRIALS = 3;

    /**
     * Not used for the cookie hand-off: each pollAuthCookie call uses its own queue, so a cookie
     * that arrives late cannot be taken by a later request.
     */
    private final BlockingQueue<String> tokenQueue = new LinkedBlockingQueue<>();

    //
    // Fields
    //

    private JSONRPC2Session rpcClient;

    /**
     * Supplies the auth cookie for every RPC attempt and avatar upload through pollAuthCookie; it
     * is set once in the constructor.
     */
    @NonNull
    private final AuthTokenProvider authProvider;

    /**
     * One core thread, one maximum thread and an unbounded queue, so queued tasks run strictly one
     * after another, in submission order, on the same worker. The 5000 ms keep-alive applies only
     * to threads above the core size, so it does not retire the single core thread. Each task can
     * block for up to 5 s waiting for a cookie, plus network time, and this delays everything
     * queued behind it.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 5000L,
            TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Rx view of the same executor, so work subscribed on it shares the single worker thread and
     * its queue with the executor.execute tasks.
     */
    private final Scheduler scheduler = Schedulers.from(executor);

    //
    // Constructor
    //

    public StoreApi(@NonNull AuthTokenProvider authProvider) {
        // initClient only reads UrlConfig, so it can run before authProvider is assigned.
        initClient();
        this.authProvider = authProvider;
    }

    //
    // Methods
    //

    public void resetClient() {
        // Builds a new session from the URL that UrlConfig returns now, so a changed API address
        // applies to later sends.
        initClient();
    }

    public void initClient() {
        // If the URL cannot be built, the exception is only printed and rpcClient keeps its
        // previous value, which is still null when this runs from the constructor.
        try {
            rpcClient = new JSONRPC2Session(buildRpcUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private URL buildRpcUrl() throws MalformedURLException {
        // buildUpon copies the configured base, and path replaces its path with json/rpc.php while
        // the scheme and host stay.
        return new URL(UrlConfig.getUrl(UrlConfig.URL_API)
                .buildUpon()
                .path("json/rpc.php")
                .build().toString());
    }

    /**
     * Sends one JSON-RPC request and returns its result, retrying only on the server-error code.
     * The caller's map must be mutable, because auth_cookie and version are written into it on
     * every attempt, overwriting the values from an earlier try. A transport failure is not
     * retried and surfaces as a client-error RpcException with an empty message.
     */
    @NonNull
    private Object callRpc(String method, Map<String, Object> params)
            throws  RpcException {

        JSONRPC2Response response;
        int tries = 0;
        while (true) {
            try {
                // The id is the current time in whole seconds, so two requests started within the
                // same second carry the same id.
                long requestId = AppUtils.currentTimeSeconds();
                // add auth_cookie param
                params.put("auth_cookie", pollAuthCookie());
                // add API version param
                params.put("version", "1.2");

                // Blocks this thread until the HTTP exchange finishes, after a cookie wait of up
                // to 5 s has already happened.
                response = rpcClient.send(new JSONRPC2Request(method, params, requestId));
            } catch (JSONRPC2SessionException ex) {
                Log.e(TAG, "Call error: " + ex.toString());
                throw new RpcException(RpcException.CODE_CLIENT_ERROR, "");
            }

            // check response
            if (response.indicatesSuccess()) {
                return response.getResult();

            } else {
                JSONRPC2Error error = response.getError();
                Log.e(TAG, "JSON RPC Error: " + error.getCode() + " : " +
                        error.getLocalizedMessage());

                // error -32000 is retried up to MAX_TRIALS times
                if (error.getCode() == RpcException.CODE_SERVER_ERROR && tries < MAX_TRIALS) {
                    tries++;
                    // Looping back fetches a fresh cookie and a new id before resending.
                    continue;
                }

                // Other error codes, or a server error once the retries are used up, reach the
                // caller as an RpcException built from the JSON-RPC error.
                throw new RpcException(error);
            }
        }
    }

    @NonNull
    public Observable<SetUserAliasResult> setUserAliasAsync(@NonNull final String alias) {
        // Nothing is sent until subscription. The call then runs on the shared single-thread
        // scheduler, so the subscriber is notified on that worker thread.
        return Observable.<SetUserAliasResult>create(subscriber -> emitSetUserAlias(alias, subscriber))
                .subscribeOn(scheduler);
    }

    /**
     * Emits one result and then completes. RPC failures arrive as a result value rather than
     * through onError, because setUserAlias converts them into a code.
     */
    void emitSetUserAlias(String alias, Subscriber<? super SetUserAliasResult> subscriber) {
        subscriber.onNext(setUserAlias(alias));
        subscriber.onCompleted();
    }

    @NonNull
    public SetUserAliasResult setUserAlias(@NonNull String alias) {
        // Only the alias is set here; callRpc adds the cookie and version to this map.
        Map<String, Object> params = new HashMap<>();
        params.put("alias", alias);

        try {
            // The RPC result value is ignored; success is signalled only by the absence of an
            // error.
            callRpc("setUserAlias", params);
            return new SetUserAliasResult(SetUserAliasResult.SetUserAliasCode.OK);
        } catch (RpcException rpcExc) {
            // Passes the RpcException code, whether it came from the server or is the client-error
            // code, to the result unchanged.
            return new SetUserAliasResult(rpcExc.getCode());
        }
    }

    @NonNull
    public Observable<StickerPreview> uploadAvatarAsync(@NonNull final String path,
                                                      @NonNull final AvatarCallback callback) {
        // Unlike setUserAliasAsync, no subscribeOn is applied, so the bitmap decoding and the HTTP
        // upload run on whatever thread subscribes.
        return Observable.create(subscriber -> uploadAvatar(path, callback, subscriber));
    }

    /**
     * Loads the picture cropped square and encodes it as JPEG at quality 80 in memory. It POSTs
     * the raw bytes to save_avatar.php with the cookie and version in the query string, then reads
     * a one-line JSON reply holding id and result. On success the subscriber gets onNext and
     * onCompleted before the callback is invoked, each with its own StickerPreview holding the
     * same id and bitmap.
     */
    void uploadAvatar(String path, AvatarCallback callback,
                              Subscriber<? super StickerPreview> subscriber) {
        Bitmap bitmap = BitmapUtils.loadSquareBitmap(path);
        if (bitmap == null) {
            // A load failure ends the stream with onError before any cookie request or network
            // use.
            subscriber.onError(new Throwable("Can't update profile picture - cannot update image"));
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        // Unlike the RPC calls, the cookie travels in the URL query; pollAuthCookie may block here
        // for up to 5 s.
        String urlString = UrlConfig.getUrl(UrlConfig.URL_API)
                .buildUpon()
                .path("json/save_avatar.php")
                .appendQueryParameter("auth_cookie", pollAuthCookie())
                .appendQueryParameter("version", "1.2")
                .build().toString();
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(urlString).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);


            // Writing and closing the stream sends the body, which is the JPEG bytes with no
            // Content-Type set by this code.
            OutputStream os = con.getOutputStream();
            os.write(out.toByteArray());
            os.flush();
            os.close();

            InputStream is = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // Only the first line of the reply is parsed, so the JSON is expected on a single
            // line.
            final String result = reader.readLine();

            final JSONObject jsonObj = new JSONObject(result);
            // Both keys must be present; a reply missing either ends with onError and no callback.
            if (!jsonObj.has("id") || !jsonObj.has("result")) {
                subscriber.onError(new Throwable("Invalid web response"));
                return;
            }

            // The id is converted through its text form, so a numeric 42 and a string "42" both
            // give 42L.
            final long id = Long.valueOf(String.valueOf(jsonObj.get("id")));
            final String res = String.valueOf(jsonObj.get("result"));
            // Compared ignoring case, so "ok" counts as success; any other result text becomes the
            // error message.
            if ("OK".equalsIgnoreCase(res)) {
                subscriber.onNext(new StickerPreview(id, bitmap));
                subscriber.onCompleted();
                callback.onUploaded(new StickerPreview(id, bitmap));
            } else {
                subscriber.onError(new Throwable(res));
            }
        } catch (JSONException | IOException e) {
            // Network failures and unparseable JSON both end the stream through onError, and the
            // callback is not called.
            subscriber.onError(e);
        }
    }

    /**
     * Runs the blocking lookup on the executor and delivers the value, or null on RPC failure, to
     * the callback on that worker thread.
     */
    public void fetchSecondsBeforeAliasChange(@NonNull ResultCallback<Long> callback) {
        executor.execute(() -> deliverSecondsBeforeAliasChange(callback));
    }

    final void deliverSecondsBeforeAliasChange(ResultCallback<Long> callback) {
        callback.onResult(getSecondsBeforeAliasChange());
    }

    @Nullable
    public Long getSecondsBeforeAliasChange() {
        try {
            // Empty but mutable map, because callRpc writes the cookie and version into it.
            Map<String, Object> params = new HashMap<>();
            final Object r = callRpc("getSecondsBeforeAliasChange", params);
            return Long.valueOf(String.valueOf(r));
        } catch (RpcException rpcExc) {
            return null;
        }
    }

    /**
     * Queues getGiftCategories on the single worker; the callback runs there and gets null when
     * the call or the parse fails.
     */
    public void fetchGiftCategories(@NonNull ResultCallback<List<ItemGroup>> callback) {
        executor.execute(() -> deliverGiftCategories(callback));
    }

    final void deliverGiftCategories(ResultCallback<List<ItemGroup>> callback) {
        callback.onResult(getGiftCategories());
    }

    /**
     * The callback gets null both on RPC failure and when the reply lacks a required gift field.
     */
    public void fetchGiftById(long giftId, @NonNull ResultCallback<Product> callback) {
        executor.execute(() -> deliverGiftById(callback, giftId));
    }

    void deliverGiftById(ResultCallback<Product> callback, long giftId) {
        callback.onResult(getGiftById(giftId));
    }

    /**
     * Call method <b>getCategoryListWithGifts</b>
     *
     * @return gift category list
     */
    @Nullable
    public List<ItemGroup> getGiftCategories() {

        Map<String, Object> params = new HashMap<>();
        params.put("locale", AppUtils.getDefaultLocaleName());

        try {
            // Two failure paths give null: an RPC error, or a ParseException when the result
            // cannot be walked as a category list. A single malformed category is only dropped.
            return StoreParser.parseGiftCategories(
                    callRpc("getCategoryListWithGifts", params));
        } catch (RpcException | StoreParser.ParseException rpcExc) {
            return null;
        }
    }

    /**
     * Call method <b>getGiftById</b>
     *
     * @param giftId api.gift-store id
     * @return gift item or null
     */
    @Nullable
    public Product getGiftById(final long giftId) {

        final Map<String, Object> params = new HashMap<>();
        params.put("gift_id", giftId);
        params.put("locale", AppUtils.getDefaultLocaleName());
        try {
            // parseGiftItem returns null for a malformed gift instead of throwing, so only
            // RpcException needs catching here.
            return StoreParser.parseGiftItem(callRpc("getGiftById", params));
        } catch (final RpcException e) {
            return null;
        }
    }

    @Nullable
    public ShopItem getStickerSetById(final long setId) {

        final Map<String, Object> params = new HashMap<>();
        params.put("set_id", setId);
        params.put("locale", AppUtils.getDefaultLocaleName());
        try {
            // Sent as the RPC method getStickerById with set_id; a malformed reply gives null from
            // parseStickerSet.
            return StoreParser.parseStickerSet(callRpc("getStickerById", params));
        } catch (final RpcException e) {
            return null;
        }
    }

    /**
     * Call method <b>giveGift</b>
     *
     * @param id            gift id
     * @param anonym        true to send the gift anonymously
     * @param comment       user message
     * @param receiver_nick receiver nick
     * @param age_verified  true if age verified by user
     * @return result of callRpc method
     */
    @NonNull
    public GiveGiftResult giveGift(long id, boolean anonym, @NonNull String comment,
                                   @Nullable String receiver_nick, boolean age_verified) {

        Map<String, Object> params = new HashMap<>();
        params.put("gift_id", id);
        // anonym is sent as the integer 1 or 0, whereas age_verified below goes as a JSON boolean.
        params.put("anonym", anonym ? 1 : 0);
        params.put("comment", comment);
        // Without a receiver nick the key is left out entirely rather than sent as null.
        if (receiver_nick != null) {
            params.put("receiver_nick", receiver_nick);
        }
        params.put("age_verified", age_verified);

        try {
            // Success is judged only by the absence of an RPC error; the result value is not read.
            callRpc("giveGift", params);
            return new GiveGiftResult(GiveGiftResult.GiveGiftCode.OK);
        } catch (RpcException rpcExc) {
            // The RpcException code is passed to GiveGiftResult unchanged.
            return new GiveGiftResult(rpcExc.getCode());
        }
    }

    /**
     * Call method <b>buyStickerSet</b>
     *
     * @param id            sticker set id
     * @param product_type  product type
     * @param receiver_nick receiver nick
     * @param age_verified  true if age verified by user
     * @return result of callRpc method
     */
    @NonNull
    public BuyStickerResult buyStickerSet(long id, int product_type,
                                          @Nullable String receiver_nick,
                                          boolean age_verified) {

        Map<String, Object> params = new HashMap<>();
        params.put("set_id", id);
        // product_type goes as the integer given; receiver_nick and age_verified follow the same
        // rules as in giveGift.
        params.put("product_type", product_type);
        if (receiver_nick != null) {
            params.put("receiver_nick", receiver_nick);
        }
        params.put("age_verified", age_verified);

        try {
            callRpc("buyStickerSet", params);
            return new BuyStickerResult(BuyStickerResult.BuyStickerCode.OK);
        } catch (RpcException rpcExc) {
            return new BuyStickerResult(rpcExc.getCode());
        }
    }

    /**
     * Mark received gift as read
     *
     * @param gift_act_id gift activity id
     * @return true if success
     */
    public boolean markGiftRead(final long gift_act_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("gift_act_id", gift_act_id);

        try {
            // Sent as doneReadGift; true means the server returned no error.
            callRpc("doneReadGift", params);
            return true;
        } catch (RpcException rpcExc) {
            // Failures are only printed, and the caller sees false.
            rpcExc.printStackTrace();
            return false;
        }
    }

    /**
     * Drops the boolean so the call fits a Runnable; failures show only in the printed stack
     * trace.
     */
    void markGiftReadQuietly(final long gift_act_id) {
        markGiftRead(gift_act_id);
    }

    public void markGiftReadAsync(final long giftActId) {
        // Queued behind any pending work on the single worker, with no callback for the outcome.
        executor.execute(() -> markGiftReadQuietly(giftActId));
    }

    /**
     * Call method <b>getBannersList</b>
     *
     * @return Banners list
     */
    @Nullable
    public List<UserInfo> getBanners() {
        try {
            // A new HashMap rather than an immutable empty map, because callRpc puts the cookie
            // and version into it.
            return StoreParser.parseBanners(callRpc("getBannersList", new HashMap<String, Object>()));
        } catch (RpcException | StoreParser.ParseException rpcExc) {
            return null;
        }
    }

    public void fetchBanners(@NonNull ResultCallback<List<UserInfo>> callback) {
        executor.execute(() -> deliverBanners(callback));
    }

    final void deliverBanners(ResultCallback<List<UserInfo>> callback) {
        callback.onResult(getBanners());
    }

    /**
     * Call method <b>getAllStickerSetsData</b>
     *
     * @return sticker set list
     */
    @Nullable
    public List<ShopItem> getAllStickerSets() {

        Map<String, Object> params = new HashMap<>();
        params.put("locale", AppUtils.getDefaultLocaleName());

        try {
            // Null when the RPC fails or the result is not a list; a set with missing fields or
            // bad numbers is dropped on its own.
            return StoreParser.parseStickerSets(
                    callRpc("getAllStickerSetsData", params));
        } catch (RpcException | StoreParser.ParseException rpcExc) {
            return null;
        }
    }

    public void fetchAllStickerSets(@NonNull ResultCallback<List<ShopItem>> callback) {
        executor.execute(() -> deliverAllStickerSets(callback));
    }

    final void deliverAllStickerSets(ResultCallback<List<ShopItem>> callback) {
        callback.onResult(getAllStickerSets());
    }

    /**
     * The callback receives null when the RPC fails or the set reply is malformed.
     */
    void deliverStickerSetById(ResultCallback<ShopItem> callback, long stickerSetId) {
        callback.onResult(getStickerSetById(stickerSetId));
    }

    public void fetchStickerSetById(long stickerSetId, @NonNull ResultCallback<ShopItem> callback) {
        executor.execute(() -> deliverStickerSetById(callback, stickerSetId));
    }

    /**
     * Runs on the worker thread; getUserInfo returns null on RPC failure or when a required
     * profile key is missing.
     */
    void deliverUserInfo(ResultCallback<StickerSetInfo2> callback, String nick) {
        final StickerSetInfo2 info = getUserInfo(nick);
        callback.onResult(info);
    }

    public void fetchUserInfo(@NonNull String nick, @NonNull ResultCallback<StickerSetInfo2> callback) {
        executor.execute(() -> deliverUserInfo(callback, nick));
    }

    @Nullable
    private StickerSetInfo2 getUserInfo(@NonNull String nick) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("nick", nick);
        // Always asks for 20 gifts; the nick is the only caller-chosen parameter.
        params.put("gift_qty", 20);

        try {
            // Only RpcException is caught here; parseUserInfo itself returns null for missing keys
            // or bad values.
            return StoreParser.parseUserInfo(callRpc("getUserInfo", params));
        } catch (final RpcException e) {
            return null;
        }
    }

    /**
     * Blocks the calling thread until the provider delivers a cookie or 5 s pass. It runs once per
     * RPC attempt and once per avatar upload, so a slow provider delays every request by up to
     * that long. The provider may answer synchronously or from another thread; either way, offer
     * puts the value into a queue that no other request shares.
     */
    @NonNull
    private String pollAuthCookie() {
        // asks authProvider to put the current auth cookie into a queue owned by this request
        final BlockingQueue<String> requestQueue = new LinkedBlockingQueue<>();
        // offer never blocks on this unbounded queue, so the provider's callback returns at once;
        // any second value simply stays unread.
        authProvider.requestFromWeb(requestQueue::offer);
        try {
            // wait up to 5 seconds for the cookie; on timeout an empty string is sent
            final String cookie = requestQueue.poll(5, TimeUnit.SECONDS);
            // A null from poll means the timeout passed; it becomes an empty cookie rather than
            // failing the request.
            return cookie != null ? cookie : "";
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Catching InterruptedException clears the thread's interrupt flag, and the request
            // still goes ahead with an empty cookie.
            return "";
        }
    }

    final void dispatchCirculate(String id_type, String device_id, String phone, String os) {
        postCirculate(id_type, device_id, phone, os);
    }

    /**
     * Returns true as soon as the report is queued; the outcome of the RPC is never reported back.
     */
    public boolean sendCirculate(@NonNull String id_type, @NonNull String device_id,
                                 @Nullable String phone, @Nullable String os) {
        executor.execute(() -> dispatchCirculate(id_type, device_id, phone, os));
        return true;
    }

    private void postCirculate(@NonNull String id_type, @NonNull String device_id,
                                 @Nullable String phone, @Nullable String os) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id_type", id_type);
        params.put("device_id", device_id);
        // phone and os are put even when null, unlike receiver_nick in giveGift, so these keys are
        // always present in the request.
        params.put("phone", phone);
        params.put("os", os);
        try {
            callRpc("sendCirculate", params);
        } catch (RpcException rpcExc) {
            // Errors are only printed; nothing reaches the caller of sendCirculate.
            rpcExc.printStackTrace();
        }
    }

    final void deliverSubscriptions(ResultCallback<List<SubscriptionInfo>> callback) {
        callback.onResult(getSubscriptions());
    }

    /**
     * The callback always gets a list, which is empty when the download or the parsing fails.
     */
    public void fetchSubscriptions(@NonNull ResultCallback<List<SubscriptionInfo>> callback) {
        executor.execute(() -> deliverSubscriptions(callback));
    }

    @NonNull
    private List<SubscriptionInfo> getSubscriptions() {
        // Plain GET of the products document; getCoinPacks downloads the same document separately.
        String json = getString(UrlConfig.getUrl(UrlConfig.URL_PRODUCTS).toString());
        try {
            // A null body means the request failed, and it falls through to the empty list just
            // like malformed JSON.
            if (json != null) {
                return StoreParser.parseSubscriptions(new JSONObject(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    final void deliverCoinPacks(ResultCallback<List<CoinPack>> callback) {
        callback.onResult(getCoinPacks());
    }

    public void fetchCoinPacks(@NonNull ResultCallback<List<CoinPack>> callback) {
        executor.execute(() -> deliverCoinPacks(callback));
    }

    @NonNull
    private List<CoinPack> getCoinPacks() {
        // Starts empty, so a failed download or a JSONException leaves an empty list to return.
        List<CoinPack> coinPacks = new ArrayList<>();

        String json = getString(UrlConfig.getUrl(UrlConfig.URL_PRODUCTS).toString());
        try {
            if (json != null) {
                coinPacks = StoreParser.parseCoinPacks(new JSONObject(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return coinPacks;
    }

    /**
     * Verifies purchase. The request is retried up to 4 times when no response arrives.
     *
     * <br/>
     * The server responds with the following <b>JSON</b> data:
     * <br/>
     * <li/>{ "status" : "OK", "warn_msg" : "..." }
     * <li/>{ "status" : "error", "error_msg" : "..." }
     *
     * @param purchaseInfo purchase
     * @param signedData purchase signed data
     * @param signature signature of signed data
     * @return Result of the operation containing the server's message
     */
    @NonNull
    public static VerificationResult verifyPurchase(@NonNull PurchaseInfo purchaseInfo,
                                                    @NonNull String signedData,
                                                    @NonNull String signature)
            throws PurchaseException.VerificationException {

        // The base address comes from UrlConfig entry 7; the purchase's nick, alias and order id
        // are added as query parameters.
        String url = UrlConfig.getUrl(7)
                .buildUpon()
                .appendQueryParameter("fromNick", purchaseInfo.nick)
                .appendQueryParameter("toNick", purchaseInfo.alias)
                .appendQueryParameter("orderId", purchaseInfo.orderId)
                .build().toString();
        // signedData is inserted without quotes, so it must already be valid JSON text. The
        // signature is placed between quotes as-is, so it must hold no characters that need JSON
        // escaping.
        String data = String.format("{\"signedData\":%s,\"signature\":\"%s\"}", signedData, signature);

        // Only a null response, which postString returns on network or HTTP failure, leads to
        // another attempt; any body that arrives ends the loop with a result. For example, two
        // null responses followed by {"status":"OK"} give success on the third of at most four
        // posts.
        for (int i = 0; i < 4; i++) {
            final String json = postString(url, data);
            if (json == null) {
                Log.e(TAG, "Verification failed. Network problem");
                continue;
            }
            try {
                JSONObject jObject = new JSONObject(json);
                // getString throws JSONException when status is missing, and the catch below turns
                // that into a failed result without a message.
                final String status = jObject.getString("status");
                // "OK" must match exactly, case included. warn_msg is optional, and the result
                // stays successful without it.
                if (status != null && "OK".equals(status)) {
                    String message = null;
                    if (jObject.has("warn_msg")) {
                        message = jObject.getString("warn_msg");
                    }
                    return new VerificationResult(true, message);
                } else if (status != null && "error".equals(status)) {
                    // The failure carries error_msg when the server sent one, and a null message
                    // otherwise.
                    String message = null;
                    if (jObject.has("error_msg")) {
                        message = jObject.getString("error_msg");
                    }
                    Log.e(TAG, "Verification error: " + status);
                    return new VerificationResult(false, message);
                } else if (status != null) {
                    Log.e(TAG, "Verification error: " + status);
                    return new VerificationResult(false, null);
                }
            } catch (JSONException e) {
                // A body that is not valid JSON is not retried; it ends verification as failed.
                Log.e(TAG, "Verification error: ", e);
                return new VerificationResult(false, null);
            }
        }
        // Reached only after all four posts returned null.
        return new VerificationResult(false, null);
    }

    /**
     * Makes request with specified POST data to specified url.
     *
     * @param urlStr request url
     * @param postData data to post
     * @return string response from the specified url
     */
    @Nullable
    public static String postString(String urlStr, String postData) {
        URL url;
        String paramString = null;
        HttpURLConnection connection = null;

        try {
            InputStream is;
            url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // setDoOutput makes HttpURLConnection send a request body, which it does as a POST.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Declares the body length up front so the body is streamed rather than buffered.
            // getBytes and the PrintWriter below both use the platform default charset, so the
            // declared length matches the bytes written.
            connection.setFixedLengthStreamingMode(postData.getBytes().length);

            connection.setRequestProperty("Content-Type", "application/octet-stream");
            //send the POST out
            PrintWriter out = new PrintWriter(connection.getOutputStream());
            out.print(postData);
            // Closing the writer flushes the body; the exchange completes when the response stream
            // is requested.
            out.close();

            //construct a string for the response
            // get the response from the server
            char[] buffer = new char[500];
            StringBuilder str = new StringBuilder();
            int numRead;

            is = new BufferedInputStream(connection.getInputStream());
            InputStreamReader reader = new InputStreamReader(is, Charset.forName("UTF-8"));
            // Reads in 500-character chunks until read returns -1 at end of stream, decoding as
            // UTF-8 whatever the server declares.
            while ((numRead = reader.read(buffer, 0, buffer.length)) > 0) {
                str.append(buffer, 0, numRead);
            }
            paramString = str.toString();
        } catch (MalformedURLException e) {
            Log.e(TAG, "loadStringFromURLWithPost failed: ", e);
        } catch (IOException e) {
            // getInputStream also throws IOException for HTTP error statuses, so a 4xx or 5xx
            // reply yields null rather than its body.
            Log.e(TAG, "loadStringFromURLWithPost failed: ", e);
        } finally {
            if (connection != null) {
                // Disconnect runs on success and on failure alike.
                connection.disconnect();
            }
        }
        return paramString;
    }

    /**
     * Gets string from the specified url.
     *
     * @param urlStr request url
     * @return string response from the specified url
     */
    @Nullable
    public static String getString(@NonNull String urlStr) {
        URL url;
        String paramString = null;
        HttpURLConnection connection = null;
        try {
            url = new URL(urlStr);
            // No request method is set, so HttpURLConnection sends a GET.
            connection = (HttpURLConnection) url.openConnection();
            InputStream is;

            // get the response from the server
            char[] buffer = new char[500];
            StringBuilder str = new StringBuilder();
            int numRead;
            is = new BufferedInputStream(connection.getInputStream());
            InputStreamReader reader = new InputStreamReader(is, Charset.forName("UTF-8"));
            // Same chunked UTF-8 read as postString; an error status raises IOException and gives
            // null.
            while ((numRead = reader.read(buffer, 0, buffer.length)) > 0) {
                str.append(buffer, 0, numRead);
            }
            paramString = str.toString();
        } catch (MalformedURLException e) {
            Log.e(TAG, "loadStringFromURL failed: ", e);
        } catch (IOException e) {
            Log.e(TAG, "loadStringFromURL failed: ", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Null signals any failure, and callers treat it as no data.
        return paramString;
    }

    //
    // Classes
    //

    public interface ResultCallback<T> {
        /**
         * Invoked on the executor's worker thread, not on the thread that called the fetch method;
         * T is null when the nullable lookups fail.
         */
        void onResult(T t);
    }

    /**
     * RPC results arrive as json-smart (net.minidev) values and are cast to its JSONArray and
     * JSONObject. The products document is an org.json JSONObject, so each source has its own read
     * helpers. List parsers skip single malformed entries, and the three RPC list parsers throw
     * ParseException when an exception escapes the per-entry parsing, for example when the result
     * is not an array.
     */
    private static class StoreParser {

        /**
         * Carries no message or cause; the underlying error is only logged.
         */
        public static class ParseException extends Exception {}

        private static final String TAG = StoreParser.class.getSimpleName();

        // For coins
        private static final String COINS_LIST_KEY = "coinsList";
        // For subscriptions
        private static final String SUBSCRIPTIONS_LIST_KEY = "subscriptionsList";

        /**
         * Keeps categories in reply order, leaving out those that parseGiftCategory rejects. Any
         * exception here, such as the result not being an array or an element not being an object,
         * becomes a ParseException after logging.
         */
        @NonNull
        public static List<ItemGroup> parseGiftCategories(@NonNull Object result)
                throws ParseException {
            List<ItemGroup> categories = new ArrayList<>();
            try {
                net.minidev.json.JSONArray categoryList = (net.minidev.json.JSONArray) result;
                for (int i = 0, n = categoryList.size(); i < n; ++i) {
                    ItemGroup category = parseGiftCategory(categoryList.get(i));
                    if (category != null) {
                        categories.add(category);
                    }
                }
                return categories;
            } catch (Exception e) {
                Log.e(TAG, "parseGiftStoreCategoryList error: " + e);
                throw new ParseException();
            }
        }

        @Nullable
        private static ItemGroup parseGiftCategory(@NonNull Object result) {
            // The cast is outside the try, so a non-object element fails the whole list in
            // parseGiftCategories.
            net.minidev.json.JSONObject item = (net.minidev.json.JSONObject) result;
            // All three keys must exist; a category missing one, or with a non-numeric
            // category_id, is dropped by returning null.
            if (hasAllKeys(item, Arrays.asList("category_id", "category_name", "gifts"))) {
                try {
                    return new ItemGroup(
                            readLong(item, "category_id"),
                            readString(item, "category_name"),
                            parseGiftItems(item.get("gifts")));
                } catch (Exception e) {
                    Log.e(TAG, "parseGiftStoreCategory error: " + e);
                }
            }
            return null;
        }

        /**
         * Any failure, including gifts not being an array, yields an empty list, so the category
         * is kept but shows no gifts; single bad gifts are skipped.
         */
        @NonNull
        private static List<Product> parseGiftItems(@NonNull Object result) {
            List<Product> gifts = new ArrayList<>();
            try {
                net.minidev.json.JSONArray giftList = (net.minidev.json.JSONArray) result;
                for (int i = 0, n = giftList.size(); i < n; ++i) {
                    Product item = parseGiftItem(giftList.get(i));
                    if (item != null) {
                        gifts.add(item);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "parseGiftStoreItemList error: " + e);
                gifts = new ArrayList<>();
            }
            return gifts;
        }

        /**
         * Returns null unless all 15 required keys exist and every numeric and flag field parses.
         * currency, quantity_available, quantity_remain and verify_age are optional.
         */
        @Nullable
        public static Product parseGiftItem(@NonNull Object result) {
            try {
                net.minidev.json.JSONObject item = (net.minidev.json.JSONObject) result;
                if (hasAllKeys(item, Arrays.asList("gift_id", "gift_name", "image_id",
                        "price", "expire_period", "points", "is_new", "is_x2", "is_x3", "is_hd",
                        "min_subscription_level", "himself_only", "inactive", "add_text", "is_limited"))) {
                    final boolean isLimited = readFlag(item, "is_limited");
                    // Missing quantities default to 0; a present but non-numeric quantity throws
                    // and drops the item.
                    final int quantityAvailable = readIntOrDefault(item, "quantity_available", 0);
                    int quantityRemain = readIntOrDefault(item, "quantity_remain", 0);
                    // a limited item with nothing left is sold out
                    final boolean isSoldOut = isLimited && quantityRemain <= 0;
                    // For example, is_limited 1 with quantity_remain -2 gives sold out and a
                    // remain of 0, while is_limited 0 with remain -2 is not sold out and keeps -2.
                    if (isSoldOut) quantityRemain = 0;

                    // The price is read as a double, while sticker set prices are longs.
                    // verify_age counts only when present and when its text is true in any case,
                    // whereas the readFlag fields need the number 1.
                    return new Product(
                            readLong(item, "gift_id"),
                            readString(item, "gift_name"),
                            readLong(item, "image_id"),
                            readDouble(item, "price"),
                            readStringOrDefault(item, "currency", Product.DEFAULT_CURRENCY),
                            readLong(item, "expire_period"),
                            readLong(item, "points"),
                            readFlag(item, "is_new"),
                            readFlag(item, "is_x2"),
                            readFlag(item, "is_x3"),
                            readFlag(item, "is_hd"),
                            readInt(item, "min_subscription_level"),
                            readFlag(item, "himself_only"),
                            readFlag(item, "inactive"),
                            readString(item, "add_text"),
                            isLimited,
                            isSoldOut,
                            quantityAvailable,
                            quantityRemain,
                            hasAllKeys(item, Collections.singletonList("verify_age"))
                                    && readBoolean(item, "verify_age"));
                }
            } catch (Exception e) {
                Log.e(TAG, "parseGiftStoreItem error: " + e);
            }
            return null;
        }

        /**
         * Same contract as parseGiftCategories: bad entries are skipped, and ParseException is
         * thrown only when the result itself cannot be walked as an array.
         */
        @NonNull
        public static List<ShopItem> parseStickerSets(@NonNull Object result) throws ParseException {
            List<ShopItem> stickers = new ArrayList<>();
            try {
                net.minidev.json.JSONArray stickerList = (net.minidev.json.JSONArray) result;
                for (int i = 0, n = stickerList.size(); i < n; ++i) {
                    ShopItem item = parseStickerSet(stickerList.get(i));
                    if (item != null) {
                        stickers.add(item);
                    }
                }
                return stickers;
            } catch (Exception e) {
                Log.e(TAG, "parseStickerSetList error: " + e);
                throw new ParseException();
            }
        }

        /**
         * Requires ten keys. is_bought is true only for the text true in any case, whereas
         * inactive and is_limited are true only for 1, and a non-numeric value in those two drops
         * the set.
         */
        @Nullable
        private static ShopItem parseStickerSet(@NonNull Object result) {
            try {
                net.minidev.json.JSONObject item = (net.minidev.json.JSONObject) result;
                if (hasAllKeys(item, Arrays.asList("set_id", "set_name", "image_id",
                        "is_bought", "price", "blob_id", "images", "inactive", "add_text", "is_limited"))) {
                    final boolean isLimited = readFlag(item, "is_limited");
                    final int quantityAvailable = readIntOrDefault(item, "quantity_available", 0);
                    int quantityRemain = readIntOrDefault(item, "quantity_remain", 0);
                    // a limited item with nothing left is sold out
                    final boolean isSoldOut = isLimited && quantityRemain <= 0;
                    // Same sold-out rule as for gifts: a limited set with a remain of 0 or less is
                    // sold out, and its remain is reported as 0.
                    if (isSoldOut) quantityRemain = 0;

                    // Any exception from the images list or a numeric field is caught below and
                    // drops this set.
                    return new ShopItem(
                            readLong(item, "set_id"),
                            readString(item, "set_name"),
                            readLong(item, "image_id"),
                            readBoolean(item, "is_bought"),
                            readLong(item, "blob_id"),
                            readLong(item, "price"),
                            parseLongList(item.get("images")),
                            readFlag(item, "inactive"),
                            readString(item, "add_text"),
                            isLimited,
                            isSoldOut,
                            quantityAvailable,
                            quantityRemain,
                            hasAllKeys(item, Collections.singletonList("verify_age"))
                                    && readBoolean(item, "verify_age"));
                }
            } catch (Exception e) {
                Log.e(TAG, "parseStickerSetStoreItem error: " + e);
            }
            return null;
        }

        /**
         * Each element goes through its text form, so 7 and "7" both become 7L. Nothing is caught
         * here, so a bad element fails the caller's item.
         */
        @NonNull
        private static List<Long> parseLongList(@NonNull Object result) throws NumberFormatException {
            List<Long> longs = new ArrayList<>();
            final net.minidev.json.JSONArray jsonList = (net.minidev.json.JSONArray) result;
            for (int i = 0, n = jsonList.size(); i < n; ++i) {
                longs.add(Long.valueOf(String.valueOf(jsonList.get(i))));
            }
            return longs;
        }

        /**
         * Skips malformed banners; ParseException is thrown only when the result is not an array.
         */
        @NonNull
        public static List<UserInfo> parseBanners(@NonNull Object result) throws ParseException {
            List<UserInfo> banners = new ArrayList<>();
            try {
                net.minidev.json.JSONArray bannerList = (net.minidev.json.JSONArray) result;
                for (int i = 0, n = bannerList.size(); i < n; ++i) {
                    UserInfo item = parseBanner(bannerList.get(i));
                    if (item != null) {
                        banners.add(item);
                    }
                }
                return banners;
            } catch (Exception e) {
                Log.e(TAG, "parseGiftStoreBannerList error: " + e);
                throw new ParseException();
            }
        }

        @Nullable
        private static UserInfo parseBanner(@NonNull Object result) {
            try {
                net.minidev.json.JSONObject item = (net.minidev.json.JSONObject) result;
                // All four keys are required, and auto_login must be numeric, with 1 meaning true.
                if (hasAllKeys(item, Arrays.asList("image_id", "web_url", "mobile_url", "auto_login"))) {
                    return new UserInfo(
                            readLong(item, "image_id"),
                            readString(item, "web_url"),
                            readString(item, "mobile_url"),
                            readFlag(item, "auto_login"));
                }
            } catch (Exception e) {
                Log.e(TAG, "parseGiftStoreBanner error: " + e);
            }
            return null;
        }

        /**
         * Returns null for a null result, for any missing required key, or when a value fails to
         * parse; in the last case the error is printed.
         */
        @Nullable
        public static StickerSetInfo2 parseUserInfo(@Nullable Object result) {
            if (result == null) {
                return null;
            }
            final net.minidev.json.JSONObject jsonMap = (net.minidev.json.JSONObject) result;
            if (hasAllKeys(jsonMap,
                    Arrays.asList("photo", "location", "marital_status",
                            "custom_status", "gift_list", "points",
                            "gender", "subscription_level", "birth_date"))) {
                try {
                    return new StickerSetInfo2(
                            readLong(jsonMap, "photo"),
                            readString(jsonMap, "location"),
                            readLong(jsonMap, "marital_status"),
                            readString(jsonMap, "custom_status"),
                            readString(jsonMap, "birth_date"),
                            readLong(jsonMap, "gender"),
                            parseUserGifts(jsonMap.get("gift_list")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Any failure, such as gift_list not being an array, gives an empty list while the rest of
         * the profile is kept; bad entries are skipped.
         */
        @NonNull
        private static List<GiftNotification> parseUserGifts(@NonNull Object result) {
            List<GiftNotification> gifts = new ArrayList<>();
            try {
                net.minidev.json.JSONArray giftList = (net.minidev.json.JSONArray) result;
                for (int i = 0, n = giftList.size(); i < n; ++i) {
                    final GiftNotification item = parseUserGift(giftList.get(i));
                    if (item != null) {
                        gifts.add(item);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "parseUserGifts error: " + e);
                gifts = new ArrayList<>();
            }
            return gifts;
        }

        /**
         * is_read is true only for the text true in any case, so a numeric 1 reads as false.
         */
        @Nullable
        private static GiftNotification parseUserGift(@NonNull Object result) {
            try {
                final net.minidev.json.JSONObject jsonMap = (net.minidev.json.JSONObject) result;
                if (hasAllKeys(jsonMap,
                        Arrays.asList("id", "name", "image_id", "author_nick",
                                "author_alias", "msg", "is_read"))) {
                    return new GiftNotification(
                            readLong(jsonMap, "id"),
                            readString(jsonMap, "name"),
                            readLong(jsonMap, "image_id"),
                            readString(jsonMap, "author_nick"),
                            readString(jsonMap, "author_alias"),
                            readString(jsonMap, "msg"),
                            true,
                            readBoolean(jsonMap, "is_read"));
                }
            } catch (Exception e) {
                Log.e(TAG, "parseUserGift error: " + e);
            }
            return null;
        }

        /**
         * A missing coinsList yields an empty list. A pack with a non-numeric id or coins is
         * skipped, but a missing field throws JSONException, and getCoinPacks then discards the
         * whole list.
         */
        @NonNull
        public static List<CoinPack> parseCoinPacks(@NonNull JSONObject object)
                throws JSONException {
            List<CoinPack> coinPacks = new ArrayList<>();

            if (object.has(COINS_LIST_KEY)) {
                JSONArray array = object.getJSONArray(COINS_LIST_KEY);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = (JSONObject) array.get(i);

                    try {
                        // price is kept as the text sent, while coins must parse as a long.
                        coinPacks.add(new CoinPack(
                                readJsonInt(item, "id"),
                                readJsonString(item, "name"),
                                readJsonString(item, "price"),
                                readJsonLong(item, "coins")
                        ));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            return coinPacks;
        }

        /**
         * Follows the same shape rules as parseCoinPacks, reading subscriptionsList. A missing
         * level key throws JSONException and fails the whole list, and an unrecognised level falls
         * back to PRO.
         */
        @NonNull
        public static List<SubscriptionInfo> parseSubscriptions(@NonNull JSONObject object)
                throws JSONException {
            List<SubscriptionInfo> subscriptions = new ArrayList<>();

            if (object.has(SUBSCRIPTIONS_LIST_KEY)) {
                JSONArray array = object.getJSONArray(SUBSCRIPTIONS_LIST_KEY);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = (JSONObject) array.get(i);

                    String levelStr = readJsonString(item, "level");
                    SubscriptionInfo.SubscriptionType type = SubscriptionInfo.SubscriptionType.PRO;
                    // Matching ignores case, so "Gold" gives GOLD; anything else, including "pro",
                    // ends as PRO.
                    if ("gold".equalsIgnoreCase(levelStr)) {
                        type = SubscriptionInfo.SubscriptionType.GOLD;
                    } else if ("extreme".equalsIgnoreCase(levelStr)) {
                        type = SubscriptionInfo.SubscriptionType.EXTREME;
                    } else if ("pro".equalsIgnoreCase(levelStr)) {
                        type = SubscriptionInfo.SubscriptionType.PRO;
                    }

                    try {
                        // For example, price_total 1999 and price_month 250 are stored as 19 and
                        // 2, and the remainders are dropped.
                        subscriptions.add(new SubscriptionInfo(
                                readJsonInt(item, "id"),
                                readJsonString(item, "short_name"),
                                // prices are divided by 100 (integer division)
                                readJsonLong(item, "price_total") / 100,
                                readJsonLong(item, "price_month") / 100,
                                readJsonInt(item, "sale_percent"),
                                type));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            return subscriptions;
        }

        /**
         * Checks presence only. A key mapped to JSON null counts as present, and the read helpers
         * then see the text "null", which fails numeric parsing and drops the entry.
         */
        private static boolean hasAllKeys(@NonNull net.minidev.json.JSONObject item, @NonNull List<String> keys) {
            for (String key : keys) {
                if (!item.containsKey(key)) {
                    return false;
                }
            }
            return true;
        }

        @NonNull
        private static String readString(@NonNull net.minidev.json.JSONObject item, @NonNull String key) {
            // Any value becomes text, so a number 5 gives "5" and a JSON null gives "null".
            return String.valueOf(item.get(key));
        }

        @NonNull
        private static String readJsonString(@NonNull JSONObject item, @NonNull String key)
                throws JSONException {
            // org.json's get throws JSONException for a missing key, unlike the json-smart
            // readers, which just see null.
            return String.valueOf(item.get(key));
        }

        @NonNull
        private static String readStringOrDefault(@NonNull net.minidev.json.JSONObject item, @NonNull String key,
                                                  @NonNull String defaultValue) {
            // A key present with a JSON null value returns "null" rather than the default.
            if (item.containsKey(key)) {
                return readString(item, key);
            }
            return defaultValue;
        }

        private static boolean readBoolean(@NonNull net.minidev.json.JSONObject item, @NonNull String key) {
            // True only for the text true in any case; 1, "yes" or a missing key give false rather
            // than an error.
            return Boolean.valueOf(String.valueOf(item.get(key)));
        }

        private static int readInt(@NonNull net.minidev.json.JSONObject item, @NonNull String key)
                throws NumberFormatException {
            // Parses the text form, so 12 and "12" work, but 12.0, a missing key or a value beyond
            // the int range throw NumberFormatException.
            return Integer.valueOf(String.valueOf(item.get(key)));
        }

        private static int readIntOrDefault(@NonNull net.minidev.json.JSONObject item, @NonNull String key,
                                            int defaultValue) throws NumberFormatException {
            if (item.containsKey(key)) {
                return Integer.valueOf(String.valueOf(item.get(key)));
            }
            return defaultValue;
        }

        private static int readJsonInt(@NonNull JSONObject item, @NonNull String key)
                throws NumberFormatException, JSONException {
            return Integer.valueOf(String.valueOf(item.get(key)));
        }

        private static long readLong(@NonNull net.minidev.json.JSONObject item, @NonNull String key)
                throws NumberFormatException {
            // Same text-based parse as readInt, over the long range; a missing key gives "null"
            // and throws.
            return Long.valueOf(String.valueOf(item.get(key)));
        }

        private static long readLongOrDefault(@NonNull net.minidev.json.JSONObject item, @NonNull String key,
                                              long defaultValue) throws NumberFormatException {
            if (item.containsKey(key)) {
                return Long.valueOf(String.valueOf(item.get(key)));
            }
            return defaultValue;
        }

        private static long readJsonLong(@NonNull JSONObject item, @NonNull String key)
                throws NumberFormatException, JSONException {
            return Long.valueOf(String.valueOf(item.get(key)));
        }

        private static boolean readFlag(@NonNull net.minidev.json.JSONObject item, @NonNull String key)
                throws NumberFormatException {
            // Only the number 1 is true: 0 and 2 are false, and "true" throws
            // NumberFormatException.
            return readLong(item, key) == 1;
        }

        private static double readDouble(@NonNull net.minidev.json.JSONObject item, @NonNull String key)
                throws NumberFormatException {
            // Accepts integer or decimal text such as 5 or "4.99"; unlike the integer readers, it
            // also parses 12.0.
            return Double.valueOf(String.valueOf(item.get(key)));
        }
    }

    /**
     * Called by uploadAvatar on the uploading thread after the subscriber has already received
     * onCompleted; it is not called on any failure.
     */
    public interface AvatarCallback {
        void onUploaded(@NonNull StickerPreview preview);
    }
}
