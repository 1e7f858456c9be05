/*
 * Immutable pair of a client id and a room id, set in the constructor and read back through
 * getters.
 */
package com.fenrera.solmeria.nwsdk.room.old;

import com.fenrera.solmeria.nwsdk.annotation.ExposedApi;

@ExposedApi
public class NwClientInfo
{
    private final int clientId;
    private final int roomId;
    
    public NwClientInfo(final int clientId, final int roomId)
    {
        this.clientId = clientId;
        this.roomId = roomId;
    }
    
    public int getClientId()
    {
        return this.clientId;
    }
    
    public int getRoomId()
    {
        return this.roomId;
    }
}
