/*
 * Converts byte, short and int arrays to uppercase hex strings, and hex strings back to bytes.
 * Each array type has a whole-array form and a range form. The byte and short versions throw
 * HexException, and their Safe variants turn that into an empty string, while the int versions
 * return null instead of throwing. Every element is printed at a fixed width of two, four or eight
 * digits, so the output length is count times that width.
 */
package com.fenrera.solmeria.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.regex.Pattern;

public class HexUtils {
    public static String bytesToHex(byte[] array) throws HexException {
        if (array == null) {
            throw new HexException("Array is null");
        }

        return bytesToHexRange(array, 0, array.length);
    }

    /**
     * An empty array is rejected even when count is 0. A negative count on a non-empty array
     * passes the range check and produces "".
     */
    public static String bytesToHexRange(byte[] array, int start, int count) throws HexException {
        if (array == null || array.length == 0) {
            throw new HexException("Array is empty or null");
        }

        if (start < 0 || start + count > array.length) {
            throw new HexException(String.format("Given range is not valid start=%d count=%d size=%d", start, count, array.length));
        }

        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + count; ++i) {
            // A negative byte prints as its unsigned value: (byte) -1 gives "FF" and 10 gives
            // "0A".
            sb.append(String.format("%02X", array[i]));
        }

        return sb.toString();
    }

    /**
     * Null and empty arrays both come back as "", the same as a failed range.
     */
    public static String bytesToHexSafe(byte[] value) {
        String result = "";

        try {
            result = HexUtils.bytesToHex(value);
        } catch (HexException e) {

        }

        return result;
    }

    public static String bytesToHexRangeSafe(byte[] value, int startIndex, int count) {
        String result = "";

        try {
            result = HexUtils.bytesToHexRange(value, startIndex, count);
        } catch (HexException e) {

        }

        return result;
    }

    public static String shortsToHex(short[] array) throws HexException {
        if (array == null) {
            throw new HexException("Array is null");
        }

        return shortsToHexRange(array, 0, array.length);
    }

    /**
     * Same checks as bytesToHexRange; each short takes four digits, so (short) -2 becomes "FFFE".
     */
    public static String shortsToHexRange(short[] array, int start, int count) throws HexException {
        if (array == null || array.length == 0) {
            throw new HexException("Array is empty or null");
        }

        if (start < 0 || start + count > array.length) {
            throw new HexException(String.format("Given range is not valid start=%d count=%d size=%d", start, count, array.length));
        }

        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + count; ++i) {
            sb.append(String.format("%04X", array[i]));
        }

        return sb.toString();
    }

    public static String shortsToHexSafe(short[] value) {
        String result = "";

        try {
            result = HexUtils.shortsToHex(value);
        } catch (HexException e) {

        }

        return result;
    }

    public static String shortsToHexRangeSafe(short[] value, int startIndex, int count) {
        String result = "";

        try {
            result = HexUtils.shortsToHexRange(value, startIndex, count);
        } catch (HexException e) {

        }

        return result;
    }

    @Nullable
    public static String intsToHex(@NonNull int[] array) {
        return intsToHexRange(array, 0, array.length);
    }

    /**
     * Returns null rather than throwing. Example: {1, -1} gives "00000001FFFFFFFF".
     */
    @Nullable
    public static String intsToHexRange(@NonNull int[] array, int start, int count) {
        if (array.length == 0 || start < 0 || start + count > array.length) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + count; ++i) {
            sb.append(String.format("%08X", array[i]));
        }

        return sb.toString();
    }

    /**
     * A null array raises NullPointerException at array.length, and an empty one returns null.
     */
    public static String intsToHexSafe(int[] array) {
        return intsToHexRange(array, 0, array.length);
    }

    public static String intsToHexRangeSafe(int[] array, int start, int count) {
        return intsToHexRange(array, start, count);
    }

    /**
     * Encodes the bytes written so far, starting at arrayOffset for position() bytes. A fresh
     * 8-byte buffer after putInt(1) gives "00000001", and a buffer at position 0 gives "".
     */
    public static String bufferToHex(@NonNull ByteBuffer buffer) throws HexException {
        if (!buffer.hasArray()) {
            throw new HexException("ByteBuffer does not has an array");
        }

        return HexUtils.bytesToHexRange(buffer.array(), buffer.arrayOffset(), buffer.position());
    }

    @NonNull
    public static byte[] hexToBytes(String value) throws HexException {
        if (TextUtils.isEmpty(value)) {
            throw new HexException("Hex string is null or empty");
        }

        int l = value.length();
        if (l % 2 != 0) {
            throw new HexException("Hex string length is not even");
        }

        String filtered = value.toUpperCase();
        if (!Pattern.matches("^[0123456789ABCDEF]*$", filtered)) {
            throw new HexException("Hex string contains non-hex chars");
        }

        byte[] output = new byte[l / 2];

        // Each pair forms the high nibble shifted left by 4 plus the low nibble. The cast keeps
        // the low 8 bits, so values above 127 turn negative.
        for (int i = 0; i < l; i += 2) {
            output[i / 2] = (byte) (
                    (Character.digit(value.charAt(i), 16) << 4)
                            + Character.digit(value.charAt(i + 1), 16)
            );
        }

        return output;
    }

    @NonNull
    public static byte[] hexToBytesSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return new byte[0];
        }

        int l = value.length();
        if (l % 2 != 0) {
            return new byte[0];
        }

        String filtered = value.toUpperCase();
        if (!Pattern.matches("^[0123456789ABCDEF]*$", filtered)) {
            return new byte[0];
        }

        byte[] output = new byte[l / 2];

        for (int i = 0; i < l; i += 2) {
            output[i / 2] = (byte) (
                    (Character.digit(value.charAt(i), 16) << 4)
                            + Character.digit(value.charAt(i + 1), 16)
            );
        }

        return output;
    }
}
