/*
 * Maps a VIP level from 0 to 10, an expiry flag and a night-mode string to an Android drawable
 * resource id. Each constant stores its four values through the constructor, and the static
 * methods pick a constant and return its stored id. getDrawableIdByLevel scans the constants in
 * order and compares night mode only for expired entries. The other two helpers choose between a
 * fixed day constant and a fixed night constant.
 */
package com.obvetro.client.model;

import com.obvetro.client.R;

/**
 * VIP 等级对应的图片ID
 */

public enum VipLevelIconEnum {

    /**
     * Arguments run level, expiry flag, night-mode string, drawable id, which is the constructor's
     * parameter order rather than the field declaration order.
     */
    Level_1(1,0,"0", R.drawable.icon_vip_level_1),
    Level_2(2,0,"0", R.drawable.icon_vip_level_2),
    Level_3(3,0,"0", R.drawable.icon_vip_level_3),
    Level_4(4,0,"0", R.drawable.icon_vip_level_4),
    Level_5(5,0,"0", R.drawable.icon_vip_level_5),
    Level_6(6,0,"0", R.drawable.icon_vip_level_6),
    Level_7(7,0,"0", R.drawable.icon_vip_level_7),
    Level_8(8,0,"0", R.drawable.icon_vip_level_8),
    Level_9(9,0,"0", R.drawable.icon_vip_level_9),
    Level_10(10,0,"0", R.drawable.icon_vip_level_10),

    Level_1_Expired(1,1,"0", R.drawable.icon_vip_level_1_expired),
    Level_2_Expired(2,1,"0", R.drawable.icon_vip_level_2_expired),
    Level_3_Expired(3,1,"0", R.drawable.icon_vip_level_3_expired),
    Level_4_Expired(4,1,"0", R.drawable.icon_vip_level_4_expired),
    Level_5_Expired(5,1,"0", R.drawable.icon_vip_level_5_expired),
    Level_6_Expired(6,1,"0", R.drawable.icon_vip_level_6_expired),
    Level_7_Expired(7,1,"0", R.drawable.icon_vip_level_7_expired),
    Level_8_Expired(8,1,"0", R.drawable.icon_vip_level_8_expired),
    Level_9_Expired(9,1,"0", R.drawable.icon_vip_level_9_expired),
    Level_10_Expired(10,1,"0", R.drawable.icon_vip_level_10_expired),

    Level_1_Expired_Night(1,1,"1", R.drawable.icon_vip_level_1_expired_night),
    Level_2_Expired_Night(2,1,"1", R.drawable.icon_vip_level_2_expired_night),
    Level_3_Expired_Night(3,1,"1", R.drawable.icon_vip_level_3_expired_night),
    Level_4_Expired_Night(4,1,"1", R.drawable.icon_vip_level_4_expired_night),
    Level_5_Expired_Night(5,1,"1", R.drawable.icon_vip_level_5_expired_night),
    Level_6_Expired_Night(6,1,"1", R.drawable.icon_vip_level_6_expired_night),
    Level_7_Expired_Night(7,1,"1", R.drawable.icon_vip_level_7_expired_night),
    Level_8_Expired_Night(8,1,"1", R.drawable.icon_vip_level_8_expired_night),
    Level_9_Expired_Night(9,1,"1", R.drawable.icon_vip_level_9_expired_night),
    Level_10_Expired_Night(10,1,"1", R.drawable.icon_vip_level_10_expired_night),

    /**
     * Level 0 with expiry 0 matches both Level_0 and Level_0_NIGHT in getDrawableIdByLevel.
     * Level_0 is declared first, so that lookup returns its id whatever night-mode string is
     * passed.
     */
    Level_0(0,0,"0", R.drawable.icon_no_vip),
    Level_0_NIGHT(0,0,"1", R.drawable.icon_no_vip_night),

    Level_Expired(0,1,"0", R.drawable.icon_vip_expired),
    Level_Expired_NIGHT(0,1,"1", R.drawable.icon_vip_expired_night);


    // 根据用户的vip 等级 获取对应的图标
    public static int getDrawableIdByLevel(int level,int isexpired,String IsNightMode) {
        // values() runs in declaration order and the first match returns. For example, level 3,
        // expiry 1 and night "1" skips Level_3_Expired, whose night value is "0", and returns the
        // id of Level_3_Expired_Night.
        for (VipLevelIconEnum vlie : values()) {
            if(isexpired==0){
                if (vlie.getLevel() == level&&vlie.getIsexpired() == isexpired) {
                    return vlie.getDrawableId();
                }
            }else {
                // equals is called on the constant's string, so a null night-mode argument fails
                // to match instead of throwing.
                if (vlie.getLevel() == level&&vlie.getIsexpired() == isexpired&&vlie.getIsNightMode().equals(IsNightMode)) {
                    return vlie.getDrawableId();
                }
            }
        }
        // 0 means no constant matched, for example level 11, or expiry flag 2.
        return 0;
    }

    public static int getNoLevelDrawableId(String IsNightMode){
        // Here and in getExpiredDrawableId, only exactly "0" selects the day icon and any other
        // string selects the night one. A null argument throws NullPointerException.
        if(IsNightMode.equals("0")){
            return Level_0.getDrawableId();
        }else {
            return Level_0_NIGHT.getDrawableId();
        }
    }
    public static int getExpiredDrawableId(String IsNightMode){
        if(IsNightMode.equals("0")){
            return Level_Expired.getDrawableId();
        }else {
            return Level_Expired_NIGHT.getDrawableId();
        }
    }

    private int level;
    private int drawableId;
    private int isexpired;
    /**
     * The "0" initializer is replaced by the constructor's argument for every constant.
     */
    private String IsNightMode="0";

    VipLevelIconEnum(int level,int isexpired,String IsNightMode, int drawableId){
        this.level = level;
        this.drawableId = drawableId;
        this.isexpired=isexpired;
        this.IsNightMode=IsNightMode;
    }

    public int getLevel() {
        return level;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getIsexpired() {
        return isexpired;
    }

    public String getIsNightMode() {
        return IsNightMode;
    }
}
