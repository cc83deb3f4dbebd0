// Stand-in for xUtils3: the entry point to its HTTP client.
package org.xutils;

import org.xutils.http.HttpManager;

public final class x {
    private static final HttpManager HTTP = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }
}
