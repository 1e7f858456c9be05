package com.fenrera.solmeria.net.hosts;

import android.support.annotation.NonNull;

public interface ServerSource {
    /**
     * Must never return null; a source with nothing to offer returns an empty result instead.
     */
    @NonNull
    d.d_2<ServerAddress> getServers();
    
    int getPriority();

    class EmptyServerSource implements ServerSource {
        @Override
        @NonNull
        public d.d_2<ServerAddress> getServers() {
            return d.d_2.d();
        }

        @Override
        public int getPriority() {
            return 0;
        }
    }
}
