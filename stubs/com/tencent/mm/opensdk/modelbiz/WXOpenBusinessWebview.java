// Stand-in for the WeChat open SDK: opening a WeChat business web view (e.g. contract signing).
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.HashMap;

public class WXOpenBusinessWebview {
    public static class Req extends BaseReq {
        public int businessType;
        public HashMap<String, String> queryInfo;
    }
}
