/*
 * Single-method callback that hands an Options value to a listener.
 */
package com.fenrera.solmeria.service.connection;

import com.fenrera.solmeria.common.events.Options;

public interface EventListener {

    void onEvent(Options s);

}
