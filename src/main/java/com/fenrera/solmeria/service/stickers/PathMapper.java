/*
 * Raw Function that ThumbnailFetcher.setUrls maps over its server paths, turning each path into
 * fetcher.buildPath of it; the argument is cast to String.
 */
package com.fenrera.solmeria.service.stickers;

import java8.util.function.Function;

final class PathMapper implements Function {
    private final ThumbnailFetcher fetcher;

    private PathMapper(final ThumbnailFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public static Function create(final ThumbnailFetcher fetcher) {
        return new PathMapper(fetcher);
    }

    private static Function wrap(final ThumbnailFetcher fetcher) {
        return new PathMapper(fetcher);
    }

    @Override
    public Object apply(final Object arg) {
        return fetcher.buildPath((String) arg);
    }
}
