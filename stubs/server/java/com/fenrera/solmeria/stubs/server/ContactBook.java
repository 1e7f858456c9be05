// Stand-in server's contacts and profiles (part of ChatServer): per account the contact list, the visible list and the
// blocked list with their revision, the status (flags and text), the display name and the profile (UserInfo) that the
// client saves. Pushes them at sign-on and pushes presence to the accounts that list a user. Messages: Wire 0x28-0x2f
// (client -> server) and 0x68-0x6f (server -> client).
package com.fenrera.solmeria.stubs.server;

import com.fenrera.solmeria.stubs.solmerianet.Wire;

import net.minidev.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ContactBook {

    /** UserProfile.UserFlags bits: the first (ONLINE there) marks a user on line, INVISIBLE is the invisible status. */
    static final int ONLINE = 1;
    static final int INVISIBLE = 1 << 3;
    /** setUserAlias's error codes as SetUserAliasResult reads them. */
    static final int NICK_IS_BUSY = 2;
    static final int TOO_EARLY = 25;

    /** What the server keeps of one account. Guarded by the ChatServer lock. */
    static final class Book {
        final Map<String, String> contacts = new LinkedHashMap<>();
        final Map<String, String> visible = new LinkedHashMap<>();
        final Map<String, String> blocked = new LinkedHashMap<>();
        int revision;
        int status;
        String statusText = "";
        String alias = "";
        long lastSeen = -1;
        Info info;
        /** When the display name last changed, in seconds (setUserAlias), 0 for never. */
        long aliasChanged;
        /** The avatar's blob id (save_avatar.php), 0 for none. */
        long photo;
        /** Profile saves stored, and how many of the next ones the server refuses (refuseProfileSave). */
        int saves, refusals;
    }

    /** The user's own profile as the client's UserInfo holds it (its fields in the builder's order). */
    static final class Info {
        long userId;
        String username = "", displayName = "", avatarUrl = "", country = "";
        int accountType = 1;
        String status = "", statusText = "";
        int gender = 1, ageGroup, role, maxRooms;
        String city = "", region = "", bio = "";
        int privacy = 1, notifications;
        long flags = 144;
        int level;
        long expiryTime, lastLogin, createdAt;

        static Info read(Wire.In in) {
            Info i = new Info();
            i.userId = in.readLong();
            i.username = in.readString();
            i.displayName = in.readString();
            i.avatarUrl = in.readString();
            i.country = in.readString();
            i.accountType = in.readInt();
            i.status = in.readString();
            i.statusText = in.readString();
            i.gender = in.readInt();
            i.ageGroup = in.readInt();
            i.role = in.readInt();
            i.maxRooms = in.readInt();
            i.city = in.readString();
            i.region = in.readString();
            i.bio = in.readString();
            i.privacy = in.readInt();
            i.notifications = in.readInt();
            i.flags = in.readLong();
            i.level = in.readInt();
            i.expiryTime = in.readLong();
            i.lastLogin = in.readLong();
            i.createdAt = in.readLong();
            return i;
        }

        Wire.Out write(Wire.Out out) {
            return out.writeLong(userId).writeString(username).writeString(displayName).writeString(avatarUrl)
                    .writeString(country).writeInt(accountType).writeString(status).writeString(statusText)
                    .writeInt(gender).writeInt(ageGroup).writeInt(role).writeInt(maxRooms).writeString(city)
                    .writeString(region).writeString(bio).writeInt(privacy).writeInt(notifications).writeLong(flags)
                    .writeInt(level).writeLong(expiryTime).writeLong(lastLogin).writeLong(createdAt);
        }
    }

    private final ChatServer server;
    private final Map<String, Book> books = new HashMap<>();
    /** Uploaded avatars by their blob id (ids from AVATARS on, apart from the sticker images'). */
    static final long AVATARS = 1_000_000;
    private final Map<Long, byte[]> avatars = new HashMap<>();
    /** Abuse reports: reporter and reported nick, in the order they came. */
    private final List<String[]> reports = new ArrayList<>();

    ContactBook(ChatServer server) {
        this.server = server;
    }

    /** The account's book, made on first use; its profile starts from the account (birth date: the adult age). */
    Book book(ChatServer.Account account) {
        Book book = books.get(key(account.nick));
        if (book == null) {
            book = new Book();
            Info info = new Info();
            info.userId = account.id;
            info.username = account.nick;
            info.statusText = account.email;
            LocalDate born = LocalDate.now().minusYears(18);
            info.ageGroup = born.getDayOfMonth();
            info.role = born.getMonthValue();
            info.maxRooms = born.getYear();
            book.info = info;
            books.put(key(account.nick), book);
        }
        return book;
    }

    /** The web stand-in's pages of the contacts: the abuse report (inappropriate-android.php) answers "ok". */
    static void register() {
        WebServer.PATHS.put("/inappropriate-android.php", (server, query, body) -> {
            synchronized (server) {
                server.contacts().reports.add(new String[]{query.get("nick_reporter"), query.get("nick_abuser")});
            }
            return "ok";
        });
        WebServer.UPLOADS.put("/json/save_avatar.php", (server, caller, body) -> server.contacts().saveAvatar(
                WebServer.signedOn(caller), body));
        // an avatar is asked for as GET /<id> (the avatar view's plain image request), its picture as it came
        WebServer.Blob others = WebServer.BLOBS.getOrDefault("", (server, id) -> null);
        WebServer.BLOBS.put("", (server, id) -> id > AVATARS ? server.contacts().avatar(id) : others.serve(server, id));
        WebServer.METHODS.put("setUserAlias", (server, caller, params) -> server.contacts().setAlias(
                WebServer.signedOn(caller), String.valueOf(params.get("alias"))));
        WebServer.METHODS.put("getSecondsBeforeAliasChange", (server, caller, params) -> server.contacts()
                .secondsBeforeAliasChange(WebServer.signedOn(caller)));
        WebServer.METHODS.put("getUserInfo", (server, caller, params) -> server.contacts().userInfo(
                String.valueOf(params.get("nick")), (int) WebServer.longParam(params, "gift_qty")));
    }

    /**
     * save_avatar.php: the picture (JPEG) becomes the account's avatar under a new blob id, which its profile
     * (UserInfo's expiry time, as the client's upload sets it) carries to the account's sessions.
     */
    private String saveAvatar(ChatServer.Account account, byte[] picture) throws IOException {
        JSONObject answer = new JSONObject();
        Wire.Out profile;
        synchronized (server) {
            long id = AVATARS + avatars.size() + 1;
            avatars.put(id, picture);
            Book book = book(account);
            book.photo = id;
            book.info.expiryTime = id;
            profile = book.info.write(Wire.out(Wire.USER_INFO));
            answer.put("id", id);
        }
        sendAll(account, profile);
        answer.put("result", "OK");
        return answer.toJSONString();
    }

    /** The image hosts' picture of an avatar, null when there is none. */
    private byte[] avatar(long id) {
        synchronized (server) {
            return avatars.get(id);
        }
    }

    /**
     * setUserAlias: the display name, once its cooldown is over and when no other account goes by it; the account's
     * sessions are told the new name.
     */
    private String setAlias(ChatServer.Account account, String alias) throws WebServer.RpcError {
        long wait = secondsBeforeAliasChange(account);
        synchronized (server) {
            if (wait > 0)
                throw new WebServer.RpcError(TOO_EARLY, "Too early");
            for (Map.Entry<String, Book> entry : books.entrySet()) {
                if (!entry.getKey().equals(key(account.nick)) && key(entry.getValue().alias).equals(key(alias)))
                    throw new WebServer.RpcError(NICK_IS_BUSY, "Nick is busy");
            }
            ChatServer.Account other = server.account(alias);
            if (other != null && other != account)
                throw new WebServer.RpcError(NICK_IS_BUSY, "Nick is busy");
            Book book = book(account);
            book.alias = alias;
            book.aliasChanged = System.currentTimeMillis() / 1000L;
        }
        for (ChatServer.Session s : server.sessionsFor(account.nick)) {
            try {
                s.send(Wire.out(Wire.NICKNAME).writeString(alias));
            } catch (IOException ignored) {
                // that session is closing
            }
        }
        return "OK";
    }

    /** The seconds until the next name change: 90 days after one at the extreme level, 30 below (AliasPresenter). */
    private long secondsBeforeAliasChange(ChatServer.Account account) {
        long days = server.store.levelOf(account.nick) == 2 ? 90 : 30;
        synchronized (server) {
            long changed = book(account).aliasChanged;
            return changed == 0 ? 0 : Math.max(0, changed + days * 24 * 60 * 60 - System.currentTimeMillis() / 1000L);
        }
    }

    /**
     * getUserInfo: a user's profile as others see it. The location, marital status and gender are the fields that
     * the edit dialog saves them in (UserInfo's status, gender and account type), the birth date year-month-day,
     * the points those of the gifts received.
     */
    private JSONObject userInfo(String nick, int gifts) throws WebServer.RpcError {
        ChatServer.Account account;
        JSONObject info = new JSONObject();
        synchronized (server) {
            account = server.account(nick);
            if (account == null)
                throw new WebServer.RpcError(StoreService.RECEIVER_NOT_FOUND, "No such user: " + nick);
            Book book = book(account);
            info.put("photo", book.photo);
            info.put("location", book.info.status);
            info.put("marital_status", book.info.gender);
            info.put("custom_status", book.statusText);
            info.put("gender", book.info.accountType);
            info.put("birth_date", book.info.maxRooms + "-" + book.info.role + "-" + book.info.ageGroup);
        }
        info.put("gift_list", server.store.giftList(account, gifts));
        long points = 0;
        synchronized (server.store) { // the points of the gifts received
            for (StoreService.Received gift : server.store.wallet(account).gifts)
                points += gift.gift.price;
        }
        info.put("points", points);
        info.put("subscription_level", server.store.levelOf(account.nick));
        return info;
    }

    // ---- what tests and the web stand-in read and set ----

    /** Who reported the nick, in order. */
    public List<String> reportersOf(String nick) {
        List<String> reporters = new ArrayList<>();
        synchronized (server) {
            for (String[] report : reports) {
                if (key(nick).equals(key(report[1])))
                    reporters.add(report[0]);
            }
        }
        return reporters;
    }

    public List<String> contactsOf(String nick) {
        return names(nick, 0);
    }

    public List<String> visibleOf(String nick) {
        return names(nick, 1);
    }

    public List<String> blockedOf(String nick) {
        return names(nick, 2);
    }

    public String statusTextOf(String nick) {
        synchronized (server) {
            ChatServer.Account account = server.account(nick);
            return account == null ? null : book(account).statusText;
        }
    }

    /** The status flags that the account last set (UserProfile.UserFlags bits). */
    public int statusOf(String nick) {
        synchronized (server) {
            ChatServer.Account account = server.account(nick);
            return account == null ? 0 : book(account).status;
        }
    }

    public String aliasOf(String nick) {
        synchronized (server) {
            ChatServer.Account account = server.account(nick);
            return account == null ? null : book(account).alias;
        }
    }

    /** The account's avatar as the image hosts serve it, null when it has none. */
    public byte[] avatarOf(String nick) throws IOException {
        long id;
        synchronized (server) {
            id = book(server.account(nick)).photo;
        }
        return id == 0 ? null : avatar(id);
    }

    /** For a test: an account's location, as its own profile edit would save it. */
    public void setLocation(String nick, String location) {
        synchronized (server) {
            book(server.account(nick)).info.status = location;
        }
    }

    /** For a test: the account's next profile save is refused (PROFILE_SAVED 0), the old profile kept. */
    public void refuseProfileSave(String nick) {
        synchronized (server) {
            book(server.account(nick)).refusals++;
        }
    }

    /** How many profile saves the server stored for the account. */
    public int profileSavesOf(String nick) {
        synchronized (server) {
            return book(server.account(nick)).saves;
        }
    }

    /** Puts a nick on an account's contact list, as the account's own add would. */
    public void addContact(String owner, String nick) throws IOException {
        ChatServer.Account account;
        synchronized (server) {
            account = server.account(owner);
        }
        add(account, nick);
    }

    private List<String> names(String nick, int list) {
        synchronized (server) {
            ChatServer.Account account = server.account(nick);
            if (account == null)
                return new ArrayList<>();
            Book book = book(account);
            return new ArrayList<>((list == 0 ? book.contacts : list == 1 ? book.visible : book.blocked).values());
        }
    }

    // ---- the session's side ----

    /** At sign-on: the list revision, the contacts (on line first), the visible and blocked lists, the profile. */
    void signedOn(ChatServer.Session session) throws IOException {
        List<Wire.Out> out = new ArrayList<>();
        ChatServer.Account account = session.account;
        synchronized (server) {
            if (account == null)
                return;
            Book book = book(account);
            out.add(Wire.out(Wire.LIST_REVISION).writeInt(book.revision));
            List<ChatServer.Account> contacts = new ArrayList<>();
            for (String nick : book.contacts.values())
                contacts.add(server.account(nick));
            contacts.sort((a, b) -> Boolean.compare(!online(account, a), !online(account, b)));
            Wire.Out list = Wire.out(Wire.CONTACT_LIST).writeByte(1).writeByte(1).writeInt(contacts.size());
            for (ChatServer.Account contact : contacts)
                profile(list, account, contact);
            out.add(list);
            out.add(Wire.out(Wire.CONTACT_NAMES).writeByte(0).writeStrings(book.visible.values().toArray(new String[0])));
            out.add(Wire.out(Wire.CONTACT_NAMES).writeByte(1).writeStrings(book.blocked.values().toArray(new String[0])));
            out.add(book.info.write(Wire.out(Wire.USER_INFO)));
        }
        for (Wire.Out message : out)
            session.send(message);
        presence(account);
    }

    /** Tells the accounts that list this one how it stands now (after sign-on, sign-off or a status change). */
    void presence(ChatServer.Account account) throws IOException {
        Map<ChatServer.Session, Wire.Out> out = new HashMap<>();
        synchronized (server) {
            for (Map.Entry<String, Book> entry : books.entrySet()) {
                ChatServer.Account viewer = server.account(entry.getKey());
                if (viewer == null || !entry.getValue().contacts.containsKey(key(account.nick)))
                    continue;
                for (ChatServer.Session s : viewer.live)
                    out.put(s, profile(Wire.out(Wire.CONTACT).writeByte(1), viewer, account));
            }
        }
        for (Map.Entry<ChatServer.Session, Wire.Out> e : out.entrySet())
            e.getKey().send(e.getValue());
    }

    void signedOff(ChatServer.Account account) throws IOException {
        synchronized (server) {
            book(account).lastSeen = System.currentTimeMillis() / 1000L;
        }
        presence(account);
    }

    /** The contact messages of the client (Wire 0x28-0x2f). */
    void handle(ChatServer.Session session, int type, Wire.In in) throws IOException {
        ChatServer.Account account = session.account;
        switch (type) {
            case Wire.CONTACT_ADD:
                add(account, in.readString());
                break;
            case Wire.CONTACT_REMOVE:
                remove(account, 0, in.readString());
                break;
            case Wire.VISIBLE_REMOVE:
                remove(account, 1, in.readString());
                break;
            case Wire.LIST_REVISION_CHECK: {
                in.readInt();
                int revision;
                synchronized (server) {
                    revision = book(account).revision;
                }
                session.send(Wire.out(Wire.LIST_REVISION).writeInt(revision));
                break;
            }
            case Wire.STATUS: {
                int flags = in.readInt();
                String text = in.readString();
                synchronized (server) {
                    Book book = book(account);
                    book.status = flags;
                    book.statusText = text;
                }
                presence(account);
                break;
            }
            case Wire.PROFILE_SAVE: {
                Info info = Info.read(in);
                boolean refused;
                synchronized (server) {
                    Info old = book(account).info;
                    info.userId = old.userId;
                    info.username = old.username;
                    refused = book(account).refusals > 0;
                    if (refused) {
                        book(account).refusals--;
                    } else {
                        book(account).info = info;
                        book(account).saves++;
                    }
                }
                session.send(Wire.out(Wire.PROFILE_SAVED).writeByte(refused ? 0 : 1));
                break;
            }
            default:
                break;
        }
    }

    /** The list commands that are the contacts' (ChatServer.Session.listCommand); false for the others. */
    boolean listCommand(ChatServer.Session session, int command, String nick) throws IOException {
        ChatServer.Account account = session.account;
        switch (command) {
            case 6: // onUserRenamed: onto the visible list
                put(account, 1, nick);
                return true;
            case 0x106: // onMessageRemoved: block
                put(account, 2, nick);
                return true;
            case 2: // onRoomClosed: unblock
                remove(account, 2, nick);
                return true;
            case 3: { // onKicked: look a user up
                Wire.Out answer;
                synchronized (server) {
                    ChatServer.Account found = server.account(nick);
                    answer = found == null ? Wire.out(Wire.UNKNOWN_USER).writeString(nick)
                            : profile(Wire.out(Wire.CONTACT).writeByte(1), account, found);
                }
                session.send(answer);
                return true;
            }
            default:
                return false;
        }
    }

    /** Adds a contact: every session of the account gets its profile, or one with no name when the nick is unknown. */
    private void add(ChatServer.Account account, String nick) throws IOException {
        Wire.Out room = server.account(nick) == null ? server.rooms().favorite(account.nick, nick, true) : null;
        if (room != null) { // a room: a favourite, kept by the room directory
            sendAll(account, room);
            return;
        }
        Wire.Out answer;
        synchronized (server) {
            ChatServer.Account found = server.account(nick);
            if (found == null) {
                answer = Wire.out(Wire.CONTACT).writeByte(0).writeLong(-1).writeString("").writeInt(1).writeString("")
                        .writeInt(0).writeString("").writeLong(-1).writeLong(-1).writeInt(0);
            } else {
                Book book = book(account);
                if (book.contacts.put(key(found.nick), found.nick) == null)
                    book.revision++;
                answer = profile(Wire.out(Wire.CONTACT).writeByte(0), account, found);
            }
        }
        sendAll(account, answer);
    }

    private void put(ChatServer.Account account, int list, String nick) {
        synchronized (server) {
            Book book = book(account);
            if ((list == 1 ? book.visible : book.blocked).put(key(nick), nick) == null)
                book.revision++;
        }
    }

    /** Takes a nick off one of the lists (0 contacts, 1 visible, 2 blocked); a removed contact goes to each session. */
    private void remove(ChatServer.Account account, int list, String nick) throws IOException {
        Wire.Out room = list == 0 && server.account(nick) == null ? server.rooms().favorite(account.nick, nick, false) : null;
        if (room != null) {
            sendAll(account, room);
            return;
        }
        Wire.Out answer = null;
        synchronized (server) {
            Book book = book(account);
            String removed = (list == 0 ? book.contacts : list == 1 ? book.visible : book.blocked).remove(key(nick));
            if (removed != null) {
                book.revision++;
                if (list == 0) {
                    ChatServer.Account found = server.account(removed);
                    answer = found == null ? null : profile(Wire.out(Wire.CONTACT).writeByte(2), account, found);
                }
            }
        }
        if (answer != null)
            sendAll(account, answer);
    }

    private void sendAll(ChatServer.Account account, Wire.Out message) throws IOException {
        for (ChatServer.Session s : server.sessionsFor(account.nick))
            s.send(message);
    }

    /** Whether the viewer sees the user on line: signed on, and not invisible unless the viewer is on its visible list. */
    private boolean online(ChatServer.Account viewer, ChatServer.Account user) {
        if (user == null || user.live.isEmpty())
            return false;
        Book book = book(user);
        return (book.status & INVISIBLE) == 0 || book.visible.containsKey(key(viewer.nick));
    }

    /**
     * A user as the viewer sees it: id, nick, gender, status text, status flags, display name, last seen, and the
     * public flags that private messages give it too (PrivateMessages: it takes stickers).
     */
    private Wire.Out profile(Wire.Out out, ChatServer.Account viewer, ChatServer.Account user) {
        Book book = book(user);
        int flags = online(viewer, user) ? (book.status & ~INVISIBLE) | ONLINE : 0;
        return out.writeLong(user.id).writeString(user.nick).writeInt(book.info.accountType).writeString(book.statusText)
                .writeInt(flags).writeString(book.alias).writeLong(-1).writeLong(book.lastSeen)
                .writeInt(PrivateMessages.TAKES_STICKERS);
    }

    private static String key(String nick) {
        return nick.trim().toLowerCase(Locale.ROOT);
    }
}
