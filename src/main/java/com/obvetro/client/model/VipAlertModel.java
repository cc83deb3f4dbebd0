/*
 * Holds two prompt flags, guest and unVipUser; per the field comments, 1 means the prompt should
 * be shown.
 */
package com.obvetro.client.model;

public class VipAlertModel {

 //用户是游客时提示，1为提示
    private int guest;
//非会员提示，1为提示
    private int unVipUser;

    public int getGuest() {
        return guest;
    }

    public void setGuest(int guest) {
        this.guest = guest;
    }

    public int getUnVipUser() {
        return unVipUser;
    }

    public void setUnVipUser(int unVipUser) {
        this.unVipUser = unVipUser;
    }
}
