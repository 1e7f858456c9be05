package com.fenrera.solmeria.connect;

import com.fenrera.solmeria.net.hosts.ServerAddress;

import java8.util.function.Function;

/**
 * Turns a "host:port" key received from the bootstrap server into a server address.
 */
final class NameParser implements Function<String, ServerAddress> {

    private static final NameParser INSTANCE = new NameParser();

    private NameParser() {
    }

    public static NameParser getInstance() {
        return INSTANCE;
    }

    @Override
    public ServerAddress apply(String key) {
        return ServerAddress.parse(key);
    }
}
