/*
 * Stateless singleton Comparator that casts both arguments to ServerAddress and orders them by use
 * count through compareByUseCount. ServerAddress returns it from byUseCountComparator and uses it
 * in compareTo.
 */
package com.fenrera.solmeria.net.hosts;

import java.util.Comparator;

final class UseCountComparator implements Comparator {
    private static final UseCountComparator INSTANCE = new UseCountComparator();

    private UseCountComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return ServerAddress.compareByUseCount((ServerAddress) o1, (ServerAddress) o2);
    }
}
