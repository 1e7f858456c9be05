package com.fenrera.solmeria.connect.udp;

import com.fenrera.solmeria.service.room.model.StreamStatus;

/**
 * Connector factory
 */
public class ConnectorFactory {

    /**
     * Create connector with given listener
     */
    public Connector createConnector(ConnectorListener listener, StreamStatus status) {
        if (status.getStartTime() == 0) {
            return new CfsConnection(listener, status);
        } else {
            return new TcpConnector(listener, status);
        }
    }

}
