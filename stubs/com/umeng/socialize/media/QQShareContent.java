// Stand-in for the old Umeng social SDK (v4): share contents for one platform.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
