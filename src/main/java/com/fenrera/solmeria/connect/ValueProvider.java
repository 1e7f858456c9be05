package com.fenrera.solmeria.connect;

/**
 * Three timing values, in milliseconds, for the bootstrap socket clients: the first is the
 * connect timeout, the second the idle time after which a silent connection is dropped.
 */
public interface ValueProvider {

    int getFirstValue();

    int getSecondValue();

    int getThirdValue();
}
