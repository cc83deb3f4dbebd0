package com.calrizo.core.resource;

import com.obvetro.client.R;

public class AppPermissionResIds {
    public static final int LAYOUT_ID = R.layout.calrizo_activity_app_permissions;
    public static final int PERMISSIONS_TEXT_ID = R.id.calrizo_permissions_text;
    public static final int CLOSE_BUTTON_ID = R.id.calrizo_close;
}
