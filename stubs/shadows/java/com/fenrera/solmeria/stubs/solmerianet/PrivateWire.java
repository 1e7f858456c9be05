// Stand-in for the profile record of the native library SolmeriaNet, which is not in the tree: how a user's
// profile travels with private messages, lookups and call relays (Wire 0x60-0x65). The stand-in server writes it,
// the SocketConnection shadow reads it into the project's service/cache/UserProfile.
package com.fenrera.solmeria.stubs.solmerianet;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public final class PrivateWire {

    private PrivateWire() {
    }

    /** id, nick, the public flags (0x800000: takes stickers), the private flags (0x1: can be called), shown name. */
    public static Wire.Out writeProfile(Wire.Out out, long id, String nick, int flags, int privateFlags, String shown) {
        return out.writeLong(id).writeString(nick).writeInt(flags).writeInt(privateFlags).writeString(shown);
    }

    /** The profile as the native side hands it to SocketConnection's call-backs. */
    static Object readProfile(Wire.In in, ClassLoader loader) {
        long id = in.readLong();
        String nick = in.readString();
        int flags = in.readInt();
        int privateFlags = in.readInt();
        String shown = in.readString();
        return ReflectionHelpers.callConstructor(profileClass(loader), ClassParameter.fromComponentLists(
                new Class<?>[]{long.class, String.class, int.class, int.class, String.class, char.class, int.class,
                        int.class, int.class, int.class, int.class, int.class, int.class, int.class, String.class,
                        long.class, long.class},
                new Object[]{id, nick, 1, 0, "", 'u', flags, privateFlags, 0, 0, 0, 0, 0, 0, shown, -1L, -1L}));
    }

    private static Class<?> profileClass(ClassLoader loader) {
        try {
            return Class.forName("com.fenrera.solmeria.service.cache.UserProfile", false, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
