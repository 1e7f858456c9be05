// Stand-in for the room list part of the native library SolmeriaNet, which is not in the tree (used by
// ShadowSocketConnection): a room list request (onPeerUpdate with its connect/Dimensions) as a Wire message, and
// the server's answer read into the client's own common/struct ContactGroup and RoomSummary objects; favourite
// rooms as the contact list's room entries (service/cache/UserProfile).
package com.fenrera.solmeria.stubs.solmerianet;

import com.fenrera.solmeria.service.cache.UserProfile;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class RoomLists {

    private static final String GROUP = "com.fenrera.solmeria.common.struct.ContactGroup";
    private static final String ROOM = "com.fenrera.solmeria.common.struct.RoomSummary";

    private RoomLists() {
    }

    static Wire.Out request(int type, int mode, int offset, Object dimensions) {
        Wire.Out out = Wire.out(Wire.ROOM_LIST_REQUEST).writeInt(type).writeInt(mode).writeInt(offset);
        if (dimensions == null)
            return out.writeString("").writeInt(0).writeInt(0).writeInt(0);
        int[] ids = ReflectionHelpers.callInstanceMethod(dimensions, "getIds");
        out.writeString(ReflectionHelpers.callInstanceMethod(dimensions, "getText"));
        out.writeInt(ids == null ? 0 : ids.length);
        for (int id : ids == null ? new int[0] : ids)
            out.writeInt(id);
        return out.writeInt(ReflectionHelpers.<Integer>callInstanceMethod(dimensions, "getFirst"))
                .writeInt(ReflectionHelpers.<Integer>callInstanceMethod(dimensions, "getSecond"));
    }

    /**
     * The rooms of a FAVORITE_ROOMS message as the contact list's entries of the room type ('s'), on line (the first
     * flag bit) as the server's rooms always are, so that a tap on one opens it.
     */
    static UserProfile[] favorites(Wire.In in) {
        UserProfile[] rooms = new UserProfile[in.readInt()];
        for (int i = 0; i < rooms.length; i++)
            rooms[i] = new UserProfile(in.readInt(), in.readString(), 1, 0, "", 's', 0, 1, 0, 0, 0, 0, 0, 0, "", 0, -1);
        return rooms;
    }

    /** The groups of a ROOM_LIST answer, built with the classes of the given loader (the app's). */
    static ArrayList<Object> groups(Wire.In in, ClassLoader loader) throws ClassNotFoundException {
        Class<?> group = Class.forName(GROUP, false, loader);
        Class<?> room = Class.forName(ROOM, false, loader);
        ArrayList<Object> groups = new ArrayList<>();
        for (int n = in.readInt(); n > 0; n--) {
            int type = in.readInt();
            String name = in.readString();
            String description = in.readString();
            int unread = in.readInt();
            boolean expanded = in.readByte() != 0;
            int online = in.readInt();
            int total = in.readInt();
            int sortIndex = in.readInt();
            int rank = in.readInt();
            String iconKey = in.readString();
            String color = in.readString();
            List<Object> rooms = new ArrayList<>();
            for (int r = in.readInt(); r > 0; r--)
                rooms.add(ReflectionHelpers.callConstructor(room, ClassParameter.fromComponentLists(
                        new Class<?>[]{int.class, String.class, int.class, int.class, int.class, int.class, int.class,
                                int.class, int.class, int.class, int.class, int.class, int.class, int.class, List.class},
                        new Object[]{in.readInt(), in.readString(), in.readInt(), in.readInt(), in.readInt(),
                                in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                                in.readInt(), in.readInt(), in.readInt(),
                                new ArrayList<>(Arrays.asList(in.readStrings()))})));
            groups.add(ReflectionHelpers.callConstructor(group, ClassParameter.fromComponentLists(
                    new Class<?>[]{int.class, String.class, String.class, int.class, boolean.class, int.class,
                            int.class, int.class, int.class, String.class, String.class, List.class, String.class},
                    new Object[]{type, name, description, unread, expanded, online, total, sortIndex, rank, iconKey,
                            color, rooms, in.readString()})));
        }
        return groups;
    }
}
