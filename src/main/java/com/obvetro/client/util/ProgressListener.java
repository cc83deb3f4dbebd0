package com.obvetro.client.util;

/** Progress of an upload or download (bytes written, or a percentage where the caller says so). */
public interface ProgressListener {
    void transferred(long num);
}
