// Stand-in for the old Umeng social SDK (v4): the service kind.
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL, ANALYTICS
}
