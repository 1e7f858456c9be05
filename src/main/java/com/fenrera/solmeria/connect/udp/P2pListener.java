/*
 * Adds to ConnectorListener the callback that receives P2pConnector's registration record.
 */
package com.fenrera.solmeria.connect.udp;

public interface P2pListener extends ConnectorListener
{
	public void onPacket(P2pConnector sender, byte[] peers);
}
