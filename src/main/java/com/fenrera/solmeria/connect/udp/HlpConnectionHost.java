package com.fenrera.solmeria.connect.udp;

/**
 * Hlp connection host
 */
public interface HlpConnectionHost extends ConnectorListener {

}
