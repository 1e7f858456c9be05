/*
 * Supplies default timeout values: each call to defaultTimeouts builds a new anonymous
 * ValueProvider whose three getters all return 14000, with no state shared between calls.
 */
package com.fenrera.solmeria.connect;

import android.support.annotation.NonNull;

public class ConnectionSettings {

    @NonNull
    public static ValueProvider defaultTimeouts() {
        return new ValueProvider() {
            @Override
            public int getFirstValue() {
                return 14000;
            }

            @Override
            public int getSecondValue() {
                return 14000;
            }

            @Override
            public int getThirdValue() {
                return 14000;
            }
        };
    }
}
