// Stand-in for the chat service's store (part of the web stand-in, WebServer): the gift catalogue, sticker sets,
// coin packs and subscription plans it sells, and each account's coins, level, owned sticker sets and received gifts,
// kept in memory. Giving and buying take the coins on the server; a purchase's receipt (query_get_receipt.php) adds
// the coins or the level it bought. Balances and received gifts are pushed to the account's sessions (Wire).
package com.fenrera.solmeria.stubs.server;

import com.fenrera.solmeria.stubs.solmerianet.Wire;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StoreService {

    /** Error codes as GiveGiftResult / BuyStickerResult read them. */
    static final int RECEIVER_NOT_FOUND = -32001;
    static final int BAD_PARAMS = -32005;
    static final int NOT_ENOUGH_COINS = -32006;
    static final int ALREADY_HAVE = -32008;
    static final int IS_ENDED = -32020;

    /** Account levels as the session reports them (0 free) and as the plans name them. */
    static final String[] LEVELS = {"free", "pro", "extreme", "gold"};

    /** One thing the store sells: a gift, a sticker set, a coin pack or a plan. */
    static final class Item {
        final long id;
        final String name;
        final long price;
        final long category;
        /** A limited gift's number (0: no limit), and how many of it are given. */
        int quantity;
        int given;

        Item(long id, String name, long price, long category) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.category = category;
        }
    }

    /** A gift as its receiver holds it. */
    static final class Received {
        final long id;
        final Item gift;
        final String from;
        final String message;
        boolean read;

        Received(long id, Item gift, String from, String message) {
            this.id = id;
            this.gift = gift;
            this.from = from;
            this.message = message;
        }
    }

    static final class Wallet {
        long coins;
        int level;
        final Set<Long> stickerSets = new HashSet<>();
        final List<Received> gifts = new ArrayList<>();
        final Set<String> orders = new HashSet<>();
    }

    final Map<Long, String> categories = new HashMap<>();
    final Map<Long, Item> gifts = new HashMap<>();
    final Map<Long, Item> stickerSets = new HashMap<>();
    private final List<JSONObject> banners = new ArrayList<>();
    /** Coin packs by their product id (the billing SKU): price is the coins, category the price in cents. */
    final Map<String, Item> coinPacks = new HashMap<>();
    /** Plans by their product id (the billing SKU): price is the level, category the monthly price in cents. */
    final Map<String, Item> plans = new HashMap<>();
    private final Map<ChatServer.Account, Wallet> wallets = new HashMap<>();
    private final ChatServer server;
    private long nextGift = 1;

    StoreService(ChatServer server) {
        this.server = server;
        categories.put(1L, "Love");
        categories.put(2L, "Fun");
        add(gifts, new Item(101, "Rose", 10, 1));
        add(gifts, new Item(102, "Heart", 25, 1));
        add(gifts, new Item(201, "Balloon", 5, 2));
        add(gifts, new Item(202, "Star", 20, 2));
        gifts.get(202L).quantity = 3;
        add(stickerSets, new Item(11, "Cats", 50, 0));
        add(stickerSets, new Item(12, "Dogs", 30, 0));
        addProduct(coinPacks, new Item(1, "100 coins", 100, 99));
        addProduct(coinPacks, new Item(2, "500 coins", 500, 399));
        addProduct(plans, new Item(11, "PRO", 1, 999));
        addProduct(plans, new Item(12, "EXTREME", 2, 1999));
        addProduct(plans, new Item(13, "GOLD", 3, 2999));
    }

    private static void add(Map<Long, Item> items, Item item) {
        items.put(item.id, item);
    }

    private static void addProduct(Map<String, Item> products, Item item) {
        products.put(String.valueOf(item.id), item);
    }

    static void register() {
        WebServer.METHODS.put("getCategoryListWithGifts", (server, caller, params) -> server.store.categoryList());
        WebServer.METHODS.put("getGiftById", (server, caller, params) -> server.store.giftJson(
                server.store.item(server.store.gifts, WebServer.longParam(params, "gift_id"))));
        WebServer.METHODS.put("getAllStickerSetsData", (server, caller, params) -> server.store.stickerSetList(caller));
        WebServer.METHODS.put("getStickerById", (server, caller, params) -> server.store.stickerSetJson(
                server.store.item(server.store.stickerSets, WebServer.longParam(params, "set_id")), caller));
        WebServer.METHODS.put("getBannersList", (server, caller, params) -> server.store.bannerList());
        WebServer.METHODS.put("giveGift", (server, caller, params) -> server.store.giveGift(
                WebServer.signedOn(caller), params));
        WebServer.METHODS.put("buyStickerSet", (server, caller, params) -> server.store.buyStickerSet(
                WebServer.signedOn(caller), params));
        WebServer.METHODS.put("doneReadGift", (server, caller, params) -> server.store.markRead(
                WebServer.signedOn(caller), WebServer.longParam(params, "gift_act_id")));
        WebServer.PATHS.put("/android/v4.3/query_get_products.php", (server, query, body) -> server.store.productList());
        WebServer.PATHS.put("/android/v4.1/query_get_receipt.php", (server, query, body) -> server.store.receipt(
                query.get("fromNick"), query.get("orderId"), body));
    }

    /** For a test: sets an account's coins, as if it had bought them. */
    public synchronized void setCoins(String nick, long coins) {
        wallet(server.account(nick)).coins = coins;
    }

    /** For a test: a banner atop the gift store, leading to the link (through the site's log-in when autoLogin). */
    public synchronized void addBanner(long imageId, String link, boolean autoLogin) {
        banners.add(json("image_id", imageId, "web_url", link, "mobile_url", link, "auto_login", autoLogin ? 1 : 0));
    }

    private synchronized JSONArray bannerList() {
        return new JSONArray() {{ addAll(banners); }};
    }

    public synchronized long coinsOf(String nick) {
        return wallet(server.account(nick)).coins;
    }

    /** For a test: an account's level, 0 free, 1 pro, 2 extreme, 3 gold (as if its plan were bought). */
    public synchronized void setLevel(String nick, int level) {
        wallet(server.account(nick)).level = level;
    }

    public synchronized int levelOf(String nick) {
        return wallet(server.account(nick)).level;
    }

    public synchronized boolean ownsStickerSet(String nick, long setId) {
        return wallet(server.account(nick)).stickerSets.contains(setId);
    }

    /** For a test: an account owns a sticker set, as if it had bought it. */
    public synchronized void addStickerSet(String nick, long setId) {
        wallet(server.account(nick)).stickerSets.add(setId);
    }

    /** The names of the gifts an account received, newest first, with who gave them: "Rose from alice". */
    public synchronized List<String> giftsOf(String nick) {
        List<String> names = new ArrayList<>();
        for (Received gift : wallet(server.account(nick)).gifts)
            names.add(gift.gift.name + " from " + gift.from);
        return names;
    }

    synchronized Wallet wallet(ChatServer.Account account) {
        return wallets.computeIfAbsent(account, a -> new Wallet());
    }

    private Item item(Map<Long, Item> items, long id) throws WebServer.RpcError {
        Item item = items.get(id);
        if (item == null)
            throw new WebServer.RpcError(BAD_PARAMS, "No such item: " + id);
        return item;
    }

    private synchronized JSONArray categoryList() {
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, String> category : categories.entrySet()) {
            JSONArray items = new JSONArray();
            for (Item gift : gifts.values()) {
                if (gift.category == category.getKey())
                    items.add(giftJson(gift));
            }
            list.add(json("category_id", category.getKey(), "category_name", category.getValue(), "gifts", items));
        }
        return list;
    }

    private synchronized JSONObject giftJson(Item gift) {
        return json("gift_id", gift.id, "gift_name", gift.name, "image_id", gift.id, "price", gift.price,
                "expire_period", 0, "points", gift.price, "is_new", 0, "is_x2", 0, "is_x3", 0, "is_hd", 0,
                "min_subscription_level", 0, "himself_only", 0, "inactive", 0, "add_text", "", "is_limited", gift.quantity > 0 ? 1 : 0,
                "quantity_available", gift.quantity, "quantity_remain", gift.quantity - gift.given);
    }

    private synchronized JSONArray stickerSetList(ChatServer.Account caller) {
        JSONArray list = new JSONArray();
        for (Item set : stickerSets.values())
            list.add(stickerSetJson(set, caller));
        return list;
    }

    private synchronized JSONObject stickerSetJson(Item set, ChatServer.Account caller) {
        JSONArray images = new JSONArray();
        for (int i = 1; i <= 4; i++)
            images.add(set.id * 100 + i);
        return json("set_id", set.id, "set_name", set.name, "image_id", set.id * 100, "is_bought",
                caller != null && wallet(caller).stickerSets.contains(set.id), "price", set.price, "blob_id", set.id,
                "images", images, "inactive", 0, "add_text", "", "is_limited", 0);
    }

    private Object giveGift(ChatServer.Account caller, JSONObject params) throws WebServer.RpcError {
        Item gift = item(gifts, WebServer.longParam(params, "gift_id"));
        Object nick = params.get("receiver_nick");
        ChatServer.Account receiver = nick == null ? caller : server.account(nick.toString());
        if (receiver == null)
            throw new WebServer.RpcError(RECEIVER_NOT_FOUND, "Receiver not found");
        Received received;
        synchronized (this) {
            if (gift.quantity > 0 && gift.given == gift.quantity)
                throw new WebServer.RpcError(IS_ENDED, "None left");
            pay(caller, gift.price);
            gift.given++;
            boolean anonym = "1".equals(String.valueOf(params.get("anonym")));
            received = new Received(nextGift++, gift, anonym ? "" : caller.nick, String.valueOf(params.get("comment")));
            wallet(receiver).gifts.add(0, received);
        }
        pushCoins(caller);
        pushGift(receiver, received);
        return true;
    }

    /** For a test: another account gives a gift, as its giveGift call would. */
    public void giveGift(String from, String to, long giftId, String message) throws WebServer.RpcError {
        JSONObject params = json("gift_id", giftId, "anonym", 0, "comment", message, "receiver_nick", to);
        giveGift(server.account(from), params);
    }

    /** A received gift, to the receiver's sessions, with how many of its gifts are unread. */
    private void pushGift(ChatServer.Account receiver, Received received) {
        int unread = 0;
        synchronized (this) {
            for (Received gift : wallet(receiver).gifts)
                unread += gift.read ? 0 : 1;
        }
        push(receiver, Wire.out(Wire.GIFT_RECEIVED).writeLong(received.id).writeLong(received.gift.id)
                .writeString(received.gift.name).writeString(received.from).writeString(received.message).writeInt(unread));
    }

    private Object buyStickerSet(ChatServer.Account caller, JSONObject params) throws WebServer.RpcError {
        Item set = item(stickerSets, WebServer.longParam(params, "set_id"));
        Object nick = params.get("receiver_nick");
        ChatServer.Account receiver = nick == null ? caller : server.account(nick.toString());
        if (receiver == null)
            throw new WebServer.RpcError(RECEIVER_NOT_FOUND, "Receiver not found");
        synchronized (this) {
            if (wallet(receiver).stickerSets.contains(set.id))
                throw new WebServer.RpcError(ALREADY_HAVE, "Already owned");
            pay(caller, set.price);
            wallet(receiver).stickerSets.add(set.id);
        }
        pushCoins(caller);
        for (Wire.Out page : StickerPages.pages(this, receiver))
            push(receiver, page);
        return true;
    }

    /** Takes the price from the account's coins; called with the lock held. */
    private void pay(ChatServer.Account account, long price) throws WebServer.RpcError {
        Wallet wallet = wallet(account);
        if (wallet.coins < price)
            throw new WebServer.RpcError(NOT_ENOUGH_COINS, "Not enough coins");
        wallet.coins -= price;
    }

    private synchronized Object markRead(ChatServer.Account caller, long id) throws WebServer.RpcError {
        for (Received gift : wallet(caller).gifts) {
            if (gift.id == id) {
                gift.read = true;
                return true;
            }
        }
        throw new WebServer.RpcError(BAD_PARAMS, "No such gift: " + id);
    }

    /** The gifts an account received, newest first, as getUserInfo's gift_list holds them. */
    synchronized JSONArray giftList(ChatServer.Account account, int count) {
        JSONArray list = new JSONArray();
        for (Received gift : wallet(account).gifts) {
            if (list.size() == count)
                break;
            list.add(json("id", gift.gift.id, "name", gift.gift.name, "image_id", gift.gift.id, "author_nick", gift.from,
                    "author_alias", gift.from, "msg", gift.message, "is_read", gift.read));
        }
        return list;
    }

    private synchronized String productList() {
        JSONArray coins = new JSONArray();
        JSONArray plans = new JSONArray();
        for (Item item : coinPacks.values())
            coins.add(json("id", item.id, "name", item.name, "price", "$" + item.category / 100.0, "coins", item.price));
        for (Item item : this.plans.values())
            plans.add(json("id", item.id, "short_name", item.name, "price_total", item.category * 12,
                    "price_month", item.category, "sale_percent", 0, "level", LEVELS[(int) item.price]));
        return json("coinsList", coins, "subscriptionsList", plans).toJSONString();
    }

    /**
     * A purchase's receipt: the order the billing service signed, for a product sold here, counted once. Its coins
     * or level go to the buyer.
     */
    private String receipt(String nick, String orderId, String body) {
        ChatServer.Account buyer = nick == null ? null : server.account(nick);
        Object request = JSONValue.parse(body);
        Object signed = request instanceof JSONObject ? ((JSONObject) request).get("signedData") : null;
        if (buyer == null || !(signed instanceof JSONObject))
            return json("status", "error", "error_msg", "Bad receipt").toJSONString();
        JSONObject order = (JSONObject) signed;
        String sku = String.valueOf(order.get("productId"));
        synchronized (this) {
            Wallet wallet = wallet(buyer);
            if (!coinPacks.containsKey(sku) && !plans.containsKey(sku) || orderId == null
                    || !orderId.equals(order.get("orderId")) || !wallet.orders.add(orderId))
                return json("status", "error", "error_msg", "Unknown order").toJSONString();
            if (coinPacks.containsKey(sku))
                wallet.coins += coinPacks.get(sku).price;
            else
                wallet.level = (int) plans.get(sku).price;
        }
        pushCoins(buyer);
        return json("status", "OK").toJSONString();
    }

    /** The account's coins, to its sessions (at sign-on and after each change). */
    void pushCoins(ChatServer.Account account) {
        long coins;
        synchronized (this) {
            coins = wallet(account).coins;
        }
        push(account, Wire.out(Wire.COINS).writeLong(coins));
    }

    private void push(ChatServer.Account account, Wire.Out message) {
        for (ChatServer.Session session : server.sessionsFor(account.nick)) {
            try {
                session.send(message);
            } catch (IOException ignored) {
                // that session is closing
            }
        }
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2)
            object.put((String) pairs[i], pairs[i + 1]);
        return object;
    }
}
