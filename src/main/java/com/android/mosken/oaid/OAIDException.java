/*
 * Unchecked exception for OAID failures, built from either a message or an underlying cause.
 */
package com.android.mosken.oaid;

 public final class OAIDException extends RuntimeException {
    public OAIDException(String detailMessage) {
        super(detailMessage);
    }

    public OAIDException(Throwable cause) {
        super(cause);
    }

}
