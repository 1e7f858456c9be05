// Stand-in for the chat service's room directory, which is not in the tree (part of ChatServer): the rooms in
// memory with their categories, each account's favourite and recently joined rooms, and the answers to the room
// list requests of connect/SocketConnection (onPeerUpdate -> Wire.ROOM_LIST_REQUEST, answered by Wire.ROOM_LIST
// as the client's ContactGroup/RoomSummary lists) and to the search suggestions (Wire.ROOM_NAMES).
// Rooms come from ChatServer.addRoom; their user and camera counts come from whoever counts the room's users
// (setCounts: the room sessions), none here.
package com.fenrera.solmeria.stubs.server;

import com.fenrera.solmeria.stubs.solmerianet.Wire;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RoomDirectory {

    // group types as the client asks for them (UserListStore, ContactGroup.GroupType, AppUtils.getCategoryTitle)
    public static final int ALL = 0;
    public static final int NEAR = 1;
    public static final int POPULAR = 2;
    public static final int WEBCAM = 3;
    public static final int ACTIVE = 4;
    public static final int GIFT = 5;
    public static final int RECENT = 7;
    public static final int FAVORITES = 8;
    public static final int SEARCH = 0xff;

    /** Rooms in one answer; the client asks for the next ones with an offset. */
    public static final int PAGE = 20;

    /** Most suggestions sent for a typed search text. */
    static final int SUGGESTIONS = 10;

    /** Type, name and title key (categories/CategoryMapper) of each group, in tab order. */
    private static final Object[][] GROUPS = {
            {FAVORITES, "Favorites", "cs.browser.contact.name"},
            {RECENT, "Recently visited", "cs.browser.recent.name"},
            {POPULAR, "Most popular", "cs.browser.popular.name"},
            {NEAR, "Near you", "cs.browser.near.name"},
            {ACTIVE, "Most active", "cs.browser.active.name"},
            {WEBCAM, "Most webcams", "cs.browser.webcam.name"},
            {GIFT, "Most gifted", "cs.browser.gift.name"},
            {SEARCH, "Search result", "cs.browser.search.name"},
    };

    /** Where the user and camera counts of a room come from. */
    public interface Counts {
        int users(String room);

        int cameras(String room);
    }

    public static final class Room {
        public final int id;
        public final String name;
        final int[] categories;

        Room(int id, String name, int[] categories) {
            this.id = id;
            this.name = name;
            this.categories = categories;
        }

        boolean in(int category) {
            for (int c : categories)
                if (c == category)
                    return true;
            return false;
        }
    }

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, List<String>> favorites = new HashMap<>();
    private final Map<String, List<String>> recent = new HashMap<>();
    private int nextId = 1;
    private volatile Counts counts = new Counts() {
        @Override
        public int users(String room) {
            return 0;
        }

        @Override
        public int cameras(String room) {
            return 0;
        }
    };

    /** Adds a room (or puts it in other categories); the same name in another case is the same room. */
    synchronized Room addRoom(String name, int... categories) {
        Room room = rooms.get(key(name));
        room = new Room(room == null ? nextId++ : room.id, room == null ? name : room.name, categories);
        rooms.put(key(name), room);
        return room;
    }

    /** The room of that name, or null. */
    public synchronized Room room(String name) {
        return rooms.get(key(name));
    }

    public void setCounts(Counts counts) {
        this.counts = counts;
    }

    /** A room was joined from the account: it heads the account's recent list. */
    public synchronized void joined(String account, String room) {
        List<String> list = list(recent, account);
        list.remove(key(room));
        list.add(0, key(room));
    }

    public synchronized void addFavorite(String account, String room) {
        List<String> list = list(favorites, account);
        if (rooms.containsKey(key(room)) && !list.contains(key(room)))
            list.add(key(room));
    }

    public synchronized void removeFavorite(String account, String room) {
        list(favorites, account).remove(key(room));
    }

    /**
     * A room put on or taken off the account's favourites (its contact list), told as the contact list's message
     * of that room; null when no room has that name.
     */
    synchronized Wire.Out favorite(String account, String name, boolean add) {
        Room room = rooms.get(key(name));
        if (room == null)
            return null;
        if (add)
            addFavorite(account, name);
        else
            removeFavorite(account, name);
        return favorites(add ? 0 : 2, java.util.Collections.singletonList(room));
    }

    /** At sign-on, the account's favourite rooms: the first part of its contact list. */
    synchronized Wire.Out favoritesAtSignOn(String account) {
        return favorites(1, favoritesOf(account));
    }

    /** Wire.FAVORITE_ROOMS: kind (0 added, 1 the list at sign-on, 2 removed), then each room's id and name. */
    private static Wire.Out favorites(int kind, List<Room> list) {
        Wire.Out out = Wire.out(Wire.FAVORITE_ROOMS).writeByte(kind).writeInt(list.size());
        for (Room room : list)
            out.writeInt(room.id).writeString(room.name);
        return out;
    }

    /** The account's favourite rooms. */
    public synchronized List<Room> favoritesOf(String account) {
        return rooms(list(favorites, account));
    }

    /**
     * The answer to one room list request: the groups of that type for the account, from the offset on. Type 0
     * (all) holds every category that has rooms, and the favourites.
     */
    synchronized Wire.Out answer(String account, int type, int offset, String text, int[] ids) {
        List<Object[]> groups = new ArrayList<>();
        for (Object[] group : GROUPS) {
            int groupType = (Integer) group[0];
            List<Room> members = members(account, groupType, text, ids);
            if (type == groupType || type == ALL && groupType != RECENT && groupType != SEARCH
                    && (groupType == FAVORITES || !members.isEmpty()))
                groups.add(new Object[]{group, members});
        }
        Wire.Out out = Wire.out(Wire.ROOM_LIST).writeInt(groups.size());
        for (Object[] entry : groups) {
            Object[] group = (Object[]) entry[0];
            @SuppressWarnings("unchecked")
            List<Room> members = (List<Room>) entry[1];
            int from = type == ALL ? 0 : Math.min(offset, members.size());
            List<Room> page = members.subList(from, Math.min(from + PAGE, members.size()));
            boolean search = (Integer) group[0] == SEARCH;
            out.writeInt((Integer) group[0]).writeString((String) group[1]).writeString(search ? text : "")
                    .writeInt(from + page.size()).writeByte(0).writeInt(members.size()).writeInt(members.size())
                    .writeInt(java.util.Arrays.asList(GROUPS).indexOf(group)).writeInt(from)
                    .writeString((String) group[2]).writeString("").writeInt(page.size());
            for (Room room : page)
                writeRoom(out, room);
            out.writeString(search ? text : "");
        }
        return out;
    }

    /** Names of the rooms that start with the typed text, then those that hold it. */
    synchronized Wire.Out suggestions(String text) {
        List<String> names = new ArrayList<>();
        String typed = key(text);
        for (int pass = 0; pass < 2; pass++) {
            for (Room room : rooms.values()) {
                String name = key(room.name);
                boolean match = pass == 0 ? name.startsWith(typed) : !name.startsWith(typed) && name.contains(typed);
                if (match && names.size() < SUGGESTIONS && !typed.isEmpty())
                    names.add(room.name);
            }
        }
        return Wire.out(Wire.ROOM_NAMES).writeString(text).writeStrings(names.toArray(new String[0]));
    }

    private List<Room> members(String account, int type, String text, int[] ids) {
        List<Room> members = new ArrayList<>();
        switch (type) {
            case RECENT:
                return rooms(list(recent, account));
            case FAVORITES:
                for (Room room : rooms.values())
                    for (int id : ids)
                        if (room.id == id)
                            members.add(room);
                return members;
            case SEARCH:
                for (Room room : rooms.values())
                    if (!text.trim().isEmpty() && key(room.name).contains(key(text)))
                        members.add(room);
                return members;
            default:
                for (Room room : rooms.values())
                    if (room.in(type))
                        members.add(room);
                // the most users first
                members.sort(Comparator.comparingInt((Room room) -> -counts.users(room.name)));
                return members;
        }
    }

    private void writeRoom(Wire.Out out, Room room) {
        // RoomSummary's fields in its constructor's order: id, name, teamId, roomId (picture), users, cameras,
        // the fun count, twice the rating, region, language, seats, rating, posX, posY, tags
        out.writeInt(room.id).writeString(room.name).writeInt(0).writeInt(room.id)
                .writeInt(counts.users(room.name)).writeInt(counts.cameras(room.name))
                .writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0).writeInt(0)
                .writeStrings(new String[0]);
    }

    private List<Room> rooms(List<String> keys) {
        List<Room> list = new ArrayList<>();
        for (String k : keys)
            if (rooms.containsKey(k))
                list.add(rooms.get(k));
        return list;
    }

    private static List<String> list(Map<String, List<String>> lists, String account) {
        return lists.computeIfAbsent(key(account), k -> new ArrayList<>());
    }

    private static String key(String name) {
        return name.trim().toLowerCase(Locale.ROOT);
    }
}
