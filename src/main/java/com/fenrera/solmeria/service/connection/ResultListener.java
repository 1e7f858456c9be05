package com.fenrera.solmeria.service.connection;

import com.fenrera.solmeria.common.events.Frame;

/**
 * Single-method callback that hands a Frame value to a listener.
 */
public interface ResultListener {

    void onResult(Frame f);

}
