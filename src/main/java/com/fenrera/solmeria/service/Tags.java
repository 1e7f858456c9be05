/*
 * Builds dotted log tags from simple class names, nesting each under a parent: SERVICE_TAG extends
 * BASE_TAG, FILE_TAG extends SERVICE_TAG, UTILS_TAG extends IM_TAG, the rest extend BASE_TAG.
 * Interface fields are implicitly static final, so each string is computed once when Tags is
 * initialized.
 */
package com.fenrera.solmeria.service;

import com.fenrera.solmeria.utils.stubs.StubA;
import com.fenrera.solmeria.utils.stubs.StubB;
import com.fenrera.solmeria.utils.stubs.StubC;
import com.fenrera.solmeria.utils.stubs.StubD;
import com.fenrera.solmeria.utils.stubs.StubE;

public interface Tags {
    String BASE_TAG = StubA.class.getSimpleName();
    String SERVICE_TAG = BASE_TAG + "." + SolmeriaService.class.getSimpleName();
    String FILE_TAG = SERVICE_TAG + "." + StubB.class.getSimpleName();
    String IM_TAG = BASE_TAG + "." + StubD.class.getSimpleName();
    String UTILS_TAG = IM_TAG + "." + StubB.class.getSimpleName();
    String DATA_TAG = BASE_TAG + "." + StubC.class.getSimpleName();
    String NETWORK_TAG = BASE_TAG + "." + StubE.class.getSimpleName();
}
