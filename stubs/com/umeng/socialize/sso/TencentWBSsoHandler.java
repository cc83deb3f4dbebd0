// Stand-in for the old Umeng social SDK (v4): the Tencent Weibo SSO handler.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
    @Override
    public int getRequestCode() {
        return 5658;
    }
}
