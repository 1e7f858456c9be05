/*
 * Builds connection objects: createConnectInfo and createConnectStatus return them typed as
 * Object, and toNativeInfo copies a ConnectInfo into the immutable ConnectInfoForNative that
 * Connector.connect takes.
 */
package com.solmeria.live.net;

import android.support.annotation.NonNull;

import com.solmeria.live.Keep;

@Keep
public class ConnectFactory {

    @Keep
    public static Object createConnectInfo(String host, long roomid, byte[] cookie, int connecttype, byte[] linkserial) {

        ConnectInfo info = new ConnectInfo();
        info.broadcastName = host;
        info.userId = roomid;
        info.cookie = cookie;
        info.connectType = connecttype;
        info.sessionKey = linkserial;
        return info;
    }

    @Keep
    public static Object createConnectStatus(int connstatus, int reason, int reconnectTime) {
        return new ConnectStatus(connstatus, reason,reconnectTime);
    }

    @NonNull
    public static ConnectInfoForNative toNativeInfo(@NonNull ConnectInfo connectInfo){
        return new ConnectInfoForNative(
                connectInfo.broadcastName,
                connectInfo.userId,
                connectInfo.cookie,
                connectInfo.connectType,
                connectInfo.sessionKey);
    }
}
