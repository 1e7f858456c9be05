package com.fenrera.solmeria.common.struct;

/**
 * The app version sent at sign-on and registration: major and minor as bytes, build as an int.
 * The field names are those the sign-on and registration data read.
 */
public class ProfileData {

    public final byte ageGroup;
    public final byte region;
    public final int score;

    public ProfileData(byte major, byte minor, int build) {
        this.ageGroup = major;
        this.region = minor;
        this.score = build;
    }
}
