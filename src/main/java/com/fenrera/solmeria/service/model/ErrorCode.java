package com.fenrera.solmeria.service.model;

/**
 * Named integer result codes: 1 for success, 22 to 24 for others.
 */
public interface ErrorCode {
    int CODE_OK = 1;
    int CODE_GIFT_ENDED = 22;
    int CODE_STICKER_ENDED = 23;
    int CODE_NOT_FOUND = 24;
}
