/*
 * Derives a device identifier from a fingerprint string: one digit per Build field for twelve
 * fields, followed by the Android ID. computeDeviceIdBlocks hashes the fingerprint with MD5 into
 * four ints, and computeDeviceIdHash hashes it with SHA1 into a hex string. Both fall back to
 * random values when hashing fails, and in that case the result differs on each call. Each public
 * method rebuilds the fingerprint, so no state is kept between calls.
 */
package com.fenrera.solmeria.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class DeviceIdGenerator {
    /**
     * Only length % 10 of each field is kept. A field of length 7 and one of length 17 both add
     * "7", so the prefix is always twelve digits, and the Android ID string follows it.
     */
    private static String buildDeviceFingerprint(@NonNull Context context){
        StringBuilder fingerPrint = new StringBuilder();
        fingerPrint.append(String.valueOf(Build.BOARD.length() % 10));
        fingerPrint.append(String.valueOf(Build.BRAND.length() % 10));
        fingerPrint.append(String.valueOf(Build.DEVICE.length() % 10));
        fingerPrint.append(String.valueOf(Build.DISPLAY.length() % 10));
        fingerPrint.append(String.valueOf(Build.HOST.length() % 10));
        fingerPrint.append(String.valueOf(Build.ID.length() % 10));
        fingerPrint.append(String.valueOf(Build.MANUFACTURER.length() % 10));
        fingerPrint.append(String.valueOf(Build.MODEL.length() % 10));
        fingerPrint.append(String.valueOf(Build.PRODUCT.length() % 10));
        fingerPrint.append(String.valueOf(Build.TAGS.length() % 10));
        fingerPrint.append(String.valueOf(Build.TYPE.length() % 10));
        fingerPrint.append(String.valueOf(Build.USER.length() % 10));
        fingerPrint.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return fingerPrint.toString();
    }

    public static int[] computeDeviceIdBlocks(@NonNull Context context) {
        final String fingerPrint = buildDeviceFingerprint(context);
        // MD5 yields 16 bytes, which four getInt calls read as exactly four big-endian ints.
        int[] blocks = new int[4];
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(fingerPrint.getBytes("iso-8859-1"), 0, fingerPrint.length());
            ByteBuffer byteBuffer = ByteBuffer.wrap(md.digest());
            for (int i = 0; i < blocks.length; i++) {
                blocks[i] = byteBuffer.getInt();
            }
        } catch (NoSuchAlgorithmException e) {
            blocks = randomIdBlocks();
        } catch (UnsupportedEncodingException e) {
            blocks = randomIdBlocks();
        }

        return blocks;
    }

    public static String computeDeviceIdHash(@NonNull Context context) {
        final String fingerPrint = buildDeviceFingerprint(context);
        String hash;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            md.update(fingerPrint.getBytes(), 0, fingerPrint.length());
            // bytesToHex turns the 20-byte SHA1 digest into 40 uppercase hex characters. The
            // random fallbacks give 32 characters instead: four ints at eight digits each.
            hash = HexUtils.bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            hash = HexUtils.intsToHex(randomIdBlocks());
        } catch (HexException e) {
            hash = HexUtils.intsToHex(randomIdBlocks());
        }

        return hash;
    }

    /**
     * Uses a fresh Random each call, so two fallback IDs are unrelated.
     */
    private static int[] randomIdBlocks(){
        int[] blocks = new int[4];
        Random random = new Random();
        for (int i = 0; i < blocks.length; i++) {
            blocks[i] = random.nextInt();
        }
        return blocks;
    }
}
