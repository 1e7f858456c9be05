package com.fenrera.solmeria.service;

import com.fenrera.solmeria.utils.stubs.BaseStub;
import com.fenrera.solmeria.utils.stubs.ChildStub;
import com.fenrera.solmeria.utils.stubs.DataStub;
import com.fenrera.solmeria.utils.stubs.ImStub;
import com.fenrera.solmeria.utils.stubs.NetworkStub;

/**
 * Log tags built as dotted chains from class simple names.
 */
public interface Tags {
    String BASE_TAG = BaseStub.class.getSimpleName();
    /**
     * SERVICE_TAG builds on BASE_TAG, and FILE_TAG builds on SERVICE_TAG, so renaming one class
     * changes every tag below it.
     */
    String SERVICE_TAG = BASE_TAG + "." + SolmeriaService.class.getSimpleName();
    String FILE_TAG = SERVICE_TAG + "." + ChildStub.class.getSimpleName();
    String IM_TAG = BASE_TAG + "." + ImStub.class.getSimpleName();
    /**
     * UTILS_TAG hangs under IM_TAG, not under BASE_TAG directly.
     */
    String UTILS_TAG = IM_TAG + "." + ChildStub.class.getSimpleName();
    String DATA_TAG = BASE_TAG + "." + DataStub.class.getSimpleName();
    String NETWORK_TAG = BASE_TAG + "." + NetworkStub.class.getSimpleName();
}
