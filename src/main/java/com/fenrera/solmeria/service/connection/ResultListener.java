package com.fenrera.solmeria.service.connection;

import com.fenrera.solmeria.common.event.Frame;

/**
 * Callback that receives a single result frame.
 */
public interface ResultListener {

    void onResult(Frame f);

}
