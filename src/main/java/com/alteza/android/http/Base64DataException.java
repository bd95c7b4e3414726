package com.alteza.android.http;

import java.io.IOException;

/**
 * Signals malformed Base64 data.
 */
public class Base64DataException extends IOException {

    /**
     * Being an IOException, bad Base64 is reported through ordinary I/O error handling.
     */
    public Base64DataException(String message) {
        super(message);
    }
}
