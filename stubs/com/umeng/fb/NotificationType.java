// Stand-in for the old Umeng feedback SDK: how new replies would be announced.
package com.umeng.fb;

public enum NotificationType {
    AlertDialog, NotificationBar
}
