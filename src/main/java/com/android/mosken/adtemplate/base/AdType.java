/*
 * Groups the integer codes that mark an ad as ordinary or bid-based.
 */
package com.android.mosken.adtemplate.base;

public class AdType {


    public static class BidType {

        /**
         * 普通
         */
        public static int NORM_TYPE = 1;

        /**
         * 竞价广告
         */
        public static int BID = 2;

    }

}
