package com.obvetro.client.util.ttad;

/**
 * Ad unit ids of the in-list ads. listType is the list position (1-6, see AdPool), platform 1 is
 * 优量汇 and 2 is 穿山甲; each list type rotates through its units by the row's ad index. The ids
 * belong to the app's ad accounts and are filled in per build.
 */
public class AdCodeManager {
    private static final String[][] GDT_CODES = {{"YOUR_AD_CODE_ID"}};
    private static final String[][] TT_CODES = {{"YOUR_AD_CODE_ID"}};
    // Template of each unit: 0 is the default (left text, right image) layout.
    private static final int[][] TEMPLATE_TYPES = {{0}};

    private static int row(int listType) {
        return listType >= 1 && listType <= GDT_CODES.length ? listType - 1 : 0;
    }

    public static int getCountByListType(int listType) {
        return GDT_CODES[row(listType)].length;
    }

    public static String getCodeIdByListType(int listType, int index, int platform) {
        String[] codes = (platform == 1 ? GDT_CODES : TT_CODES)[row(listType)];
        return codes[Math.abs(index) % codes.length];
    }

    public static int getAdTemplateType(int listType, int index, int platform) {
        int[] types = TEMPLATE_TYPES[row(listType)];
        return types[Math.abs(index) % types.length];
    }
}
