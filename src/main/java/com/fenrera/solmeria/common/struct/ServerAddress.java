/*
 * Endpoint record holding a host, a port and two byte arrays; getAddress formats it as host:port.
 */
package com.fenrera.solmeria.common.struct;

import com.fenrera.solmeria.ClassNames;

public class ServerAddress {
    private String host = null;
    private int port = 0;
    private byte[] key = null;
    private byte[] data = null;

    public ServerAddress(String _host, int _port, byte[] _key, byte[] _data) {
        host = _host;
        port = _port;
        key = _key;
        data = _data;
    }

    public String getAddress() {
        return host + ":" + port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public byte[] getKey() {
        return key;
    }

    /**
     * Counts as empty when the host or key is null or the port is 0. data plays no part, so an
     * address with null data can still be non-empty.
     */
    public boolean isEmpty() {
        return (host == null || port == 0 || key == null);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return ClassNames.getName(this);
    }

}
