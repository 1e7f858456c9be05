/*
 * Contract for a supplier of candidate servers as an rx.Observable, with an integer priority that
 * EsServerSource and ListServerSource use as the cap on how many servers they emit.
 * EmptyServerSource emits nothing and reports priority 0.
 */
package com.fenrera.solmeria.net.hosts;

import android.support.annotation.NonNull;

public interface ServerSource {
    @NonNull
    rx.Observable<ServerAddress> getServers();
    
    int getPriority();

    class EmptyServerSource implements ServerSource {
        @Override
        @NonNull
        public rx.Observable<ServerAddress> getServers() {
            return rx.Observable.empty();
        }

        @Override
        public int getPriority() {
            return 0;
        }
    }
}
