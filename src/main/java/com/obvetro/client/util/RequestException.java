package com.obvetro.client.util;

/** A failed server request: the answer's status (-1000 offline, -2000 no answer) and its message. */
public class RequestException extends Exception {
    public final int status;

    public RequestException(int status) {
        this(status, null);
    }

    public RequestException(int status, String message) {
        super(message);
        this.status = status;
    }
}
