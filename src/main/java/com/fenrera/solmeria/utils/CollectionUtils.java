/*
 * Static helpers that filter, transform or index one collection or map into another through small
 * callback interfaces. Each helper adds to the target without clearing it, so existing contents
 * stay unless a map key is overwritten.
 */
package com.fenrera.solmeria.utils;

import java.util.Collection;
import java.util.Map;

public class CollectionUtils {

    public static <T> void addAllMatching(Collection<T> to, Collection<T> from, Predicate2<T> predicate) {
        for (T item : from) {
            if (predicate.test(item)) {
                to.add(item);
            }
        }
    }

    /**
     * Matching entries overwrite any value already stored under the same key in to.
     */
    public static <Key, Value> void putAllMatching(Map<Key, Value> to, Map<Key, Value> from, EntryPredicate<Key, Value> predicate) {
        for (Map.Entry<Key, Value> entry : from.entrySet()) {
            if (predicate.test(entry)) {
                to.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Calls the transformer once per source item, in the source's iteration order.
     */
    public static <From, To> void transformAll(Collection<To> to, Collection<From> from, Transformer<From, To> transformer) {
        for (From item : from) {
            to.add(transformer.transform(item));
        }
    }

    /**
     * Items that yield the same key overwrite each other, so the last one iterated wins, e.g.
     * items A and B both keyed 1 leave only B.
     */
    public static <Key, Value> void putAllByKey(Map<Key, Value> to, Collection<Value> from, KeyExtractor<Key, Value> keyExtractor) {
        for (Value item : from) {
            to.put(keyExtractor.extractKey(item), item);
        }
    }

    public interface EntryPredicate<Key, Value> {
        boolean test(Map.Entry<Key, Value> entry);
    }

    public interface Predicate2<T> {
        boolean test(T item);
    }

    public interface Transformer<From, To> {
        To transform(From item);
    }

    public interface KeyExtractor<Key, Value> {
        Key extractKey(Value item);
    }

}
