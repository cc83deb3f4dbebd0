package com.obvetro.client.util;

import com.obvetro.client.application.MyApplication;

import java.util.Calendar;
import java.util.Date;

/**
 * Chinese calendar for the almanac: lunar month and day (table of 1900-2100), solar terms (sun's
 * apparent longitude, China time), stem-branch of year, month and day, and the day's lunar mansion.
 * Dates as text are "yyyy-MM-dd".
 */
public class LunarCalendarFestivalUtils {
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x06e95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a4d0, 0x0d150, 0x0f252,
            0x0d520};
    private static final String GAN = "甲乙丙丁戊己庚辛壬癸";
    private static final String ZHI = "子丑寅卯辰巳午未申酉戌亥";
    private static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String DIGITS = "一二三四五六七八九十";
    private static final String[] STARS = {"角木蛟", "亢金龙", "氐土貉", "房日兔", "心月狐", "尾火虎", "箕水豹",
            "斗木獬", "牛金牛", "女土蝠", "虚日鼠", "危月燕", "室火猪", "壁水獝",
            "奎木狼", "娄金狗", "胃土彘", "昴日鸡", "毕月乌", "觜火猴", "参水猿",
            "井木犴", "鬼金羊", "柳土獐", "星日马", "张月鹿", "翼火蛇", "轸水蚓"};
    /** 1900-01-31, the first day of the lunar year 1900, in days since 1970-01-01. */
    private static final long LUNAR_EPOCH = -25537;
    /** 2007-09-13 was a day of the mansion 角. */
    private static final long STAR_EPOCH = 13769;

    public String lunarMonth = "";
    public String lunarDay = "";
    public int lunarTermImageResourceId;

    public void initLunarCalendarInfo(String date) {
        long day = epochDay(date);
        long offset = day - LUNAR_EPOCH;
        int year = 1900;
        while (year < 2100 && offset >= yearDays(year)) {
            offset -= yearDays(year);
            year++;
        }
        int leap = LUNAR_INFO[year - 1900] & 0xf;
        int month = 1;
        boolean isLeap = false;
        while (true) {
            int days = isLeap ? ((LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29) : monthDays(year, month);
            if (offset < days || month == 12 && (isLeap || leap != 12)) {
                break;
            }
            offset -= days;
            if (!isLeap && month == leap) {
                isLeap = true;
            } else {
                isLeap = false;
                month++;
            }
        }
        int d = (int) offset + 1;
        lunarMonth = (isLeap ? "闰" : "") + MONTHS[month - 1];
        lunarDay = d == 10 ? "初十" : d == 20 ? "二十" : d == 30 ? "三十" : DAY_TENS[d / 10] + DIGITS.charAt(d % 10 - 1);
        int term = termOfDay(day);
        lunarTermImageResourceId = term < 0 ? 0 : MyApplication.getMyApplication().getResources().getIdentifier(
                "ic_solar_term_" + (term + 1), "drawable", MyApplication.getMyApplication().getPackageName());
    }

    /** 1-12: the solar month (1 from 立春, 2 from 惊蛰, ... 12 from 小寒) the day belongs to. */
    public static int getLunarTermMonth(String date) {
        return solarMonth(epochDay(date));
    }

    public static String calDayStemBranch(String date) {
        return ganZhi(epochDay(date) + 25567 + 10);
    }

    /** e.g. "甲辰年 丙寅月 戊午日 属龙" */
    public static String calStemBranch2(Date date) {
        long day = epochDay(date);
        return calStemBranch(day) + " 属" + ANIMALS.charAt((int) floorMod(solarYear(day) - 4, 12));
    }

    /** e.g. "甲辰年 丙寅月 戊午日" */
    public static String calStemBranch3(Date date) {
        return calStemBranch(epochDay(date));
    }

    public static String calStar(Date date) {
        return STARS[(int) floorMod(epochDay(date) - STAR_EPOCH, 28)];
    }

    private static String calStemBranch(long day) {
        long year = solarYear(day);
        int month = solarMonth(day);
        return ganZhi(year - 4) + "年 " + ganZhi(floorMod(year - 4, 5) * 12 + 2 + month - 1) + "月 " + ganZhi(day + 25567 + 10) + "日";
    }

    /** The year that starts at 立春. */
    private static long solarYear(long day) {
        long[] ymd = civil(day);
        return ymd[1] <= 2 && solarMonth(day) >= 11 ? ymd[0] - 1 : ymd[0];
    }

    private static int solarMonth(long day) {
        double lambda = sunLongitude(day + 1);
        return (int) (floorMod((long) Math.floor(lambda) - 315, 360) / 30) + 1;
    }

    /** 0-23 (0 = 小寒, 23 = 冬至) when a solar term falls on the day, else -1. */
    private static int termOfDay(long day) {
        int before = (int) Math.floor(sunLongitude(day) / 15);
        int after = (int) Math.floor(sunLongitude(day + 1) / 15);
        return before == after ? -1 : (int) floorMod(after - 19, 24);
    }

    /** The sun's apparent longitude in degrees at 00:00 China time of the day. */
    private static double sunLongitude(long day) {
        double t = (day + 2440587.5 - 8 / 24.0 - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        return lambda - 360 * Math.floor(lambda / 360);
    }

    private static String ganZhi(long index) {
        long i = floorMod(index, 60);
        return "" + GAN.charAt((int) (i % 10)) + ZHI.charAt((int) (i % 12));
    }

    private static int yearDays(int year) {
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            sum += (LUNAR_INFO[year - 1900] & bit) != 0 ? 1 : 0;
        }
        return sum + ((LUNAR_INFO[year - 1900] & 0xf) == 0 ? 0 : (LUNAR_INFO[year - 1900] & 0x10000) != 0 ? 30 : 29);
    }

    private static int monthDays(int year, int month) {
        return (LUNAR_INFO[year - 1900] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static long epochDay(String date) {
        String[] parts = date.trim().split("[-/ ]");
        return epochDay(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private static long epochDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return epochDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** Days since 1970-01-01 of a Gregorian date. */
    private static long epochDay(long y, int m, int d) {
        y -= m <= 2 ? 1 : 0;
        long era = Math.floorDiv(y, 400);
        long yoe = y - era * 400;
        long doy = (153L * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    private static long[] civil(long day) {
        Calendar c = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(day * 86400000L);
        return new long[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    private static long floorMod(long a, long b) {
        return ((a % b) + b) % b;
    }
}
