/*
 * Unchecked exception that HandlerPoster throws when it cannot re-post its own message.
 */
package com.obvemex.gjj51sdk.async;

public class GeniusException extends RuntimeException {
    public GeniusException(String detailMessage) {
        super(detailMessage);
    }
}
