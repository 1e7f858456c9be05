// Stand-in for the native a(byte[]) of connect/SocketClient in the native library SolmeriaNet, which is not in the
// tree (Robolectric shadow; robolectric.properties names it). SocketClient reads the server-list bootstrap and cuts
// its frames (ReadBuffer); this reads the list out of a frame (Wire) and calls back notifyConnected and
// notifyKeysReceived with the "host:port" keys.
package com.fenrera.solmeria.stubs.solmerianet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = "com.fenrera.solmeria.connect.SocketClient", isInAndroidSdk = false)
public class ShadowSocketClient {

    @RealObject
    private Object real;

    @Implementation
    public void a(byte[] frame) {
        if (Wire.type(frame) == Wire.SERVER_LIST) {
            String[] keys = Wire.in(frame).readStrings();
            ReflectionHelpers.callInstanceMethod(real, "notifyConnected");
            ReflectionHelpers.callInstanceMethod(real, "notifyKeysReceived", ClassParameter.from(String[].class, keys));
        }
    }
}
