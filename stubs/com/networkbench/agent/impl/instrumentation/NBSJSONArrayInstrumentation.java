// Stand-in for the Tingyun (networkbench) APM agent: JSONArray serialising runs unmeasured.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {
    public static String toString(JSONArray jsonArray) {
        return jsonArray.toString();
    }
}
