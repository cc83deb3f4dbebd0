// Stand-in for the agoo push SDK: keeps the vendor message parsers; no vendor click ever arrives here.
package com.taobao.agoo;

import java.util.ArrayList;
import java.util.List;

public class BaseNotifyClickActivity {
    private static final List<Object> PARSERS = new ArrayList<>();

    public static synchronized void addNotifyListener(Object parser) {
        PARSERS.add(parser);
    }
}
