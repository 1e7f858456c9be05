/*
 * Groups int bit masks as constants in two nested interfaces: StreamFlags holds 0x1, 0x2 and 0x4,
 * and PermissionFlags holds single bits whose names give their bit position, e.g. FLAG_BIT_5 =
 * 0x20, so any of them can be combined with |.
 */
package com.fenrera.solmeria.service.room.model;

public interface ProtocolFlags {

    interface StreamFlags {
        int FLAG_FIRST = 0x1;
        int FLAG_SECOND = 0x2;
        int FLAG_THIRD = 0x4;
    }

    interface PermissionFlags {
        int FLAG_BIT_5 = 0x00000020;
        int FLAG_BIT_6 = 0x00000040;
        int FLAG_BIT_8 = 0x00000100;
        int FLAG_BIT_10 = 0x00000400;
        int FLAG_BIT_11 = 0x00000800;
        int FLAG_BIT_12 = 0x00001000;
        int FLAG_BIT_14 = 0x00004000;
        int FLAG_BIT_15 = 0x00008000;
        int FLAG_BIT_19 = 0x00080000;
        int FLAG_BIT_20 = 0x00100000;
        int FLAG_BIT_21 = 0x00200000;
        int FLAG_BIT_25 = 0x02000000;
    }
}
