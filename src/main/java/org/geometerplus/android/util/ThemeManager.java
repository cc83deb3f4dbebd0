/*
 * Keeps the reader's colour theme in a lazily created, process-wide singleton. The constructor
 * loads the theme index from the setting "themeFB_new", builds one ThemeColors bundle per theme
 * into colorMap, then loads the user's page background string from "fbBackgroundColor". Callers
 * take getInstance() and ask getThemeColors() for the bundle that matches the current index, or
 * getContentBackgroundColor() for the page fill, which the night theme overrides. setTheme() and
 * setContentBackgroundColor() each update a field in memory and write it back through
 * SettingHelper, so the choice survives restarts. Only setTheme() announces a change, by
 * broadcasting ACTION_THEME_CHANGED through the application, so views that cache colours must
 * listen for that action and read the bundle again.
 */
package org.geometerplus.android.util;

import android.content.Intent;
import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.SettingHelper;

import java.util.HashMap;

/**
 * 阅读页颜色界面设置类
 */
public class ThemeManager {

    /**
     * Theme indices serve three roles: colorMap keys, the value of theme, and the decimal text
     * stored under "themeFB_new". initColors() registers bundles only for this index and
     * THEME_NIGHT, so any other index makes getThemeColors() return null.
     */
    public static final int THEME_WHITE = 0;
    /**
     * While this index is current, getContentBackgroundColor() ignores the saved background string
     * and returns COLOR_NIGHT, and getThemeColors() hands out the night bundle.
     */
    public static final int THEME_NIGHT = 1;

    /**
     * Fixed page fill for night mode, returned in place of the saved colour. Like the other COLOR_
     * constants it is a "#RRGGBB" string, not a packed int like the values in ThemeColors.
     */
    public static final String COLOR_NIGHT = "#0C0F13";
    /**
     * Fallback page background. readContentBackgroundColor() substitutes it when the stored value
     * is null or empty, and then writes it back, so a first run ends with this string in settings.
     */
    public static final String COLOR_1 = "#F8F8F9";
    /**
     * These strings have the same form as COLOR_1, which is the form setContentBackgroundColor()
     * stores, so any of them can be passed there as a page fill.
     */
    public static final String COLOR_2 = "#E8DCC4";
    public static final String COLOR_3 = "#E9E3DA";
    public static final String COLOR_4 = "#FADCE2";
    public static final String COLOR_5 = "#D2E1C6";

    /**
     * Current theme index. It is loaded once from settings in the constructor and replaced only by
     * setTheme(). It selects the colorMap entry and decides whether the night override applies.
     */
    private int theme;//配色
    /**
     * User-chosen page fill as a "#RRGGBB" string. It is kept in night mode as well, so switching
     * back to the white theme restores it. It is separate from ThemeColors.contentBackgroundColor,
     * and changing one never updates the other.
     */
    private String contentBackgroundColor;//阅读时页面的空白区域的区域颜色

    /**
     * Built once in initColors(). The keys are THEME_WHITE and THEME_NIGHT, and the values are
     * mutable bundles that getThemeColors() hands out directly without copying them.
     */
    private HashMap<Integer, ThemeColors> colorMap;//所有配色

    /**
     * Lazily created single instance. getInstance() assigns it under the class lock.
     */
    private static ThemeManager util;

    /**
     * Action string of the broadcast sent by runListener(). A receiver must register an
     * IntentFilter for exactly this value to hear theme switches.
     */
    public static final String ACTION_THEME_CHANGED = "action_theme_changed";

    /**
     * Night mode takes precedence over the saved value. With "#E8DCC4" stored and theme 1 this
     * returns "#0C0F13". After setTheme(0) it returns "#E8DCC4" again, and the stored setting is
     * never touched.
     */
    public String getContentBackgroundColor() {

        if (theme == THEME_NIGHT) {
            return COLOR_NIGHT;
        }

        return contentBackgroundColor;
    }

    /**
     * Updates memory and then the setting, but sends no broadcast, so views already drawn keep
     * their old fill until they read it again. The string is stored exactly as given, and no
     * format check is made here.
     */
    public void setContentBackgroundColor(String contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
        // readContentBackgroundColor() reads this same key back on the next start.
        SettingHelper.getInstance().WriteItem("fbBackgroundColor", contentBackgroundColor);
    }

    /**
     * Sends an implicit broadcast that carries only the action and no extras. A receiver learns
     * nothing about the new theme from the Intent and must call getInstance().getTheme() or
     * getThemeColors() itself.
     */
    private void runListener() {
        Intent intent = new Intent();
        intent.setAction(ACTION_THEME_CHANGED);
        // Sending through the application object means the broadcast does not depend on any
        // activity still being alive.
        MyApplication.getMyApplication().sendBroadcast(intent);
    }

    /**
     * Runs once, from getInstance(). The three loading steps do not use each other's results.
     * Afterwards theme holds an index, colorMap holds both bundles and contentBackgroundColor is
     * never empty. Building the instance reads SettingHelper twice and writes to it once or twice.
     */
    private ThemeManager() {
        //读取主题配色
        readTheme();
        //创建配色
        initColors();
        //读取页面背景色配色
        readContentBackgroundColor();
    }

    /**
     * Loads the saved page fill and substitutes COLOR_1 when the value is null or empty. Because
     * the value goes through setContentBackgroundColor(), it is always written back, so a first
     * run persists "#F8F8F9".
     */
    private void readContentBackgroundColor() {
        String backgroundColor = SettingHelper.getInstance().ReadItem("fbBackgroundColor");
        // Only emptiness triggers the fallback. A non-empty string is kept as it is, even if it is
        // not a valid colour.
        if (TextUtils.isEmpty(backgroundColor))//判断是不是由：null，空字符串
            backgroundColor = COLOR_1;
        setContentBackgroundColor(backgroundColor);
    }

    /**
     * Builds the two fixed bundles. Plain values are ARGB ints in 0xAARRGGBB form. Names ending in
     * ResourceID hold R.drawable or R.color identifiers, which a caller must resolve through
     * Resources before use. Each bundle is put into colorMap first and filled afterwards; this
     * works because the map keeps the same object reference that the assignments below write to.
     */
    private void initColors() {
        colorMap = new HashMap<>();
        // Each assignment below writes a private field of the nested class directly, which Java
        // permits from the enclosing class. That is why ThemeColors needs almost no setters.
        ThemeColors whiteThemeConfig = new ThemeColors();//白色主题
        colorMap.put(THEME_WHITE, whiteThemeConfig);
        whiteThemeConfig.contentTextColor = 0xff202521;
        // Packed page colour for this theme. ThemeManager.getContentBackgroundColor() returns the
        // separate string field instead, so the two values are kept independently and need not
        // agree.
        whiteThemeConfig.contentBackgroundColor = 0xfff8f8fa;
        whiteThemeConfig.contentHeaderTextColor = 0xff969696;
        whiteThemeConfig.contentFooterTextColor = 0xff969696;
        whiteThemeConfig.contentSelectionBackgroundColor = 0xff007aff;
        whiteThemeConfig.contentPopArrowUpResourceID = R.drawable.ic_arrow_fb_up;
        whiteThemeConfig.contentPopArrowDownResourceID = R.drawable.ic_arrow_fb_down;
        whiteThemeConfig.contentPopLeftBackgroundResourceID = R.drawable.shape_fb_pop_left_button;
        whiteThemeConfig.contentPopOneBackgroundResourceID = R.drawable.shape_fb_pop_button;
        whiteThemeConfig.contentPopRightBackgroundResourceID = R.drawable.shape_fb_pop_right_button;
        whiteThemeConfig.contentPopCenterBackgroundResourceID = R.drawable.shape_fb_pop_center_button;
        // Opaque white popup text, which suits the white theme's selection colour 0xff007aff
        // above.
        whiteThemeConfig.contentPopTextColor = 0xffffffff;
        whiteThemeConfig.contentBatteryResourceID = R.drawable.ic_fb_battery;
        whiteThemeConfig.operationBackgroundColor = 0xfffdfdfd;
        // An R.color identifier, not a colour value. Passing it straight to setTextColor would
        // paint with the raw resource number, so callers must resolve it through Resources first.
        whiteThemeConfig.operationTextColorResourceID = R.color.text_fb_main;
        // Translucent black: the alpha byte 0x26 is 38 of 255, about 15 percent opacity. The toc
        // divider below uses the same value.
        whiteThemeConfig.operationDividerColor = 0x26000000;
        whiteThemeConfig.operationReturnIconResourceID = R.drawable.ic_fb_return;
        // Stored as a packed colour even though its neighbours are resource IDs, so it must be
        // used as a colour value and not passed to a resource lookup.
        whiteThemeConfig.operationSpeechIconColor = 0xff1f2733;
        whiteThemeConfig.operationCollectIconResourceID = R.drawable.selector_fb_mark;
        whiteThemeConfig.operationShareIconResourceID = R.drawable.ic_fb_share;
        whiteThemeConfig.operationMenuIconResourceID = R.drawable.ic_fb_menu;
        whiteThemeConfig.operationNightIconResourceID = R.drawable.ic_fb_night;
        whiteThemeConfig.operationLightIconResourceID = R.drawable.selector_fb_light;
        whiteThemeConfig.operationSettingIconResourceID = R.drawable.selector_fb_setting;
        whiteThemeConfig.operationToBuyIconResourceID = R.drawable.ic_fb_to_buy;
        whiteThemeConfig.operationToDetailIconResourceID = R.drawable.ic_fb_to_detail;
        whiteThemeConfig.operationToCommentIconResourceID = R.drawable.ic_fb_to_comment;
        whiteThemeConfig.operationSwitchTrackResourceID = R.drawable.selector_fb_switch_track;
        whiteThemeConfig.operationBottomBackgroundResourceID = R.drawable.shape_bg_fb_operation;
        whiteThemeConfig.operationButtonBackgroundResourceID = R.drawable.selector_f1_12;
        // Packed colour, while the button background just above is a drawable selector. A caller
        // needs setBackgroundColor for this value and setBackgroundResource for that one.
        whiteThemeConfig.operationBigButtonBackgroundColor = 0xfff1f1f1;
        whiteThemeConfig.operationDirectResourceID = R.drawable.ic_fb_direct;
        // The four line-spacing and the four page-turn icons are numbered 1 to 4. The night bundle
        // fills the same eight numbered slots with _night variants, so a theme switch leaves no
        // slot empty.
        whiteThemeConfig.operationLineSpacing1ResourceID = R.drawable.ic_line_spacing_1;
        whiteThemeConfig.operationLineSpacing2ResourceID = R.drawable.ic_line_spacing_2;
        whiteThemeConfig.operationLineSpacing3ResourceID = R.drawable.ic_line_spacing_3;
        whiteThemeConfig.operationLineSpacing4ResourceID = R.drawable.ic_line_spacing_4;
        whiteThemeConfig.operationTurnPage1ResourceID = R.drawable.selector_fb_page_turn_1;
        whiteThemeConfig.operationTurnPage2ResourceID = R.drawable.selector_fb_page_turn_2;
        whiteThemeConfig.operationTurnPage3ResourceID = R.drawable.selector_fb_page_turn_3;
        whiteThemeConfig.operationTurnPage4ResourceID = R.drawable.selector_fb_page_turn_4;
        whiteThemeConfig.operationLockModeResourceID = R.drawable.selector_fb_lock_mode;
        whiteThemeConfig.progressSeekBarThumbResourceID = R.drawable.ic_fb_seek_thumb;
        whiteThemeConfig.progressSeekBarBackgroundResourceID = R.drawable.bg_fb_seek_bar;
        // Both progress text entries point to the same R.color resource as
        // operationTextColorResourceID, so editing that one colour resource restyles all three.
        whiteThemeConfig.progressLastTextColorResourceID = R.color.text_fb_main;
        whiteThemeConfig.progressNextTextColorResourceID = R.color.text_fb_main;
        whiteThemeConfig.lightLessIconResourceID = R.drawable.ic_fb_light_less;
        whiteThemeConfig.lightMoreIconResourceID = R.drawable.ic_fb_light_more;
        // Alpha 0x29 is 41 of 255, about 16 percent black, for the font size seek line.
        whiteThemeConfig.fontSeekBarLineColor = 0x29000000;
        whiteThemeConfig.fontSmallIconResourceID = R.drawable.ic_fb_font_small;
        whiteThemeConfig.fontBigIconResourceID = R.drawable.ic_fb_font_big;
        whiteThemeConfig.menuOperationBackgroundColor = 0xfffdfdfd;
        // Alpha 0x66 is 102 of 255, 40 percent black, for unselected entries. The selected colour
        // is opaque 0xff11d16d, the same value the night bundle uses.
        whiteThemeConfig.menuOperationDefaultTextColor = 0x66000000;
        whiteThemeConfig.menuOperationSelectedTextColor = 0xff11d16d;
        whiteThemeConfig.menuDividerColor = 0xffd5d6d8;
        whiteThemeConfig.tocBackgroundColor = 0xffffffff;
        whiteThemeConfig.tocDividerColor = 0x26000000;
        whiteThemeConfig.tocHeaderDividerColor = 0xfff5f5f5;
        whiteThemeConfig.tocDefaultTextColor = 0xff5c5c5c;
        whiteThemeConfig.tocSelectedTextColor = 0xff11d16d;
        // Disabled toc entries reuse the 40 percent black of menuOperationDefaultTextColor, and
        // tocParagraphIndexTextColor repeats it below.
        whiteThemeConfig.tocDisableTextColor = 0x66000000;
        whiteThemeConfig.tocHeaderTitleTextColor = 0xff212732;
        whiteThemeConfig.tocHeaderAuthorTextColor = 0xff939393;
        whiteThemeConfig.tocHeaderProgressTextColor = 0xffb7b7b7;
        whiteThemeConfig.tocLockIconResourceID = R.drawable.ic_toc_lock;
        whiteThemeConfig.tocParagraphIndexTextColor = 0x66000000;
        whiteThemeConfig.markBackgroundColor = 0xffffffff;
        whiteThemeConfig.markTitleTextColor = 0xff494f5a;
        whiteThemeConfig.markItemTitleTextColor = 0xff212732;
        whiteThemeConfig.markItemTimeTextColor = 0xff212732;
        whiteThemeConfig.markItemContentTextColor = 0xff8e8e93;
        whiteThemeConfig.markItemPickTextColor = 0xff8e8e93;
        // shape_bg_fb_pick_pick_white is used for the mark list, the pick dialog, the pick detail
        // and the pick list, so editing that one drawable restyles all four in the white theme.
        whiteThemeConfig.markListItemPickBackgroundResourceID = R.drawable.shape_bg_fb_pick_pick_white;
        whiteThemeConfig.markItemLineColor = 0xffd8d8d8;
        whiteThemeConfig.markItemIconResourceID = R.drawable.ic_mark_item_icon_white;
        // Alpha 0x4d is 77 of 255, about 30 percent black, for the empty-list tip.
        whiteThemeConfig.menuNoDataTipTextColor = 0x4d000000;
        whiteThemeConfig.pickBackgroundColor = 0xffffffff;
        whiteThemeConfig.pickTitleTextColor = 0xff494f5a;
        whiteThemeConfig.pickItemTitleTextColor = 0xff212732;
        whiteThemeConfig.pickItemTimeTextColor = 0xff212732;
        whiteThemeConfig.pickItemContentTextColor = 0xff8e8e93;
        whiteThemeConfig.pickItemLineColor = 0xffd8d8d8;
        whiteThemeConfig.pickItemThoughtTextColor = 0xff494f5a;
        whiteThemeConfig.pickItemIconResourceID = R.drawable.ic_pick_item_note_icon_white;
        whiteThemeConfig.pickSyncTipBackgroundColor = 0xff1a87ff;
        whiteThemeConfig.pickSyncTipTextColor = 0xffffffff;
        whiteThemeConfig.pickDialogReturnTextColor = 0xff007aff;
        whiteThemeConfig.pickDialogTitleTextColor = 0xff000000;
        whiteThemeConfig.pickDialogSaveTextColor = 0xff11d16d;
        // The pick dialog and its list both use shape_system_dialog here, and the night bundle
        // likewise pairs both with shape_system_dialog_night.
        whiteThemeConfig.pickDialogBackgroundResourceID = R.drawable.shape_system_dialog;
        whiteThemeConfig.pickDialogDividerColor = 0xffd5d6d8;
        whiteThemeConfig.pickDialogContentTextColor = 0xff212732;
        whiteThemeConfig.pickDialogContentHintColor = 0xff8b919b;
        whiteThemeConfig.pickDialogPickTextColor = 0xff8b919b;
        whiteThemeConfig.pickDialogPickBackgroundResourceID = R.drawable.shape_bg_fb_pick_pick_white;
        whiteThemeConfig.pickDialogPermissionTextColor = 0xff212121;
        whiteThemeConfig.pickDialogPermissionButtonBackgroundResourceID = R.drawable.selector_switch;
        whiteThemeConfig.pickDialogListBackgroundResourceID = R.drawable.shape_system_dialog;
        whiteThemeConfig.pickDialogListTimeTextColor = 0xff8b919b;
        whiteThemeConfig.pickDialogListContentTextColor = 0xff212732;
        whiteThemeConfig.pickDetailBackgroundColor = 0xffffffff;
        whiteThemeConfig.pickDetailReturnIconResourceID = R.drawable.ic_return;
        whiteThemeConfig.pickDetailTitleTextColor = 0xff000000;
        whiteThemeConfig.pickDetailContentTextColor = 0xff212732;
        whiteThemeConfig.pickDetailPickTextColor = 0xff8b919b;
        // Despite the Color suffix, this field receives a drawable ID, the same one used as the
        // pick background elsewhere. Callers must load it as a drawable and never pass it as a
        // colour.
        whiteThemeConfig.pickDetailPickBackgroundColor = R.drawable.shape_bg_fb_pick_pick_white;
        whiteThemeConfig.pickDetailTimeTextColor = 0xff212732;
        whiteThemeConfig.pickDetailPermissionTextColor = 0xff212121;
        whiteThemeConfig.pickDetailPermissionButtonResourceID = R.drawable.selector_switch;
        whiteThemeConfig.pickDetailDividerColor = 0xffd5d6d8;
        whiteThemeConfig.pickDetailShadowResourceID = R.drawable.shape_divider_gradient;
        whiteThemeConfig.pickDetailReturnTextColor = 0xff4a90e2;
        whiteThemeConfig.pickDetailSaveTextColor = 0xff11d16d;
        whiteThemeConfig.pickListHeaderTitleTextColor = 0xff212732;
        whiteThemeConfig.pickListItemTitleTextColor = 0xff212732;
        whiteThemeConfig.pickListItemTimeTextColor = 0xff212732;
        whiteThemeConfig.pickListItemContentTextColor = 0xff494f5a;
        whiteThemeConfig.pickListItemPickTextColor = 0xff8e8e93;
        whiteThemeConfig.pickListItemPickBackgroundResourceID = R.drawable.shape_bg_fb_pick_pick_white;
        // Same drawable as pickItemIconResourceID above, so the pick item and the pick list show
        // one note icon. The night bundle repeats this pairing.
        whiteThemeConfig.pickListItemNoteIconResourceID = R.drawable.ic_pick_item_note_icon_white;
        whiteThemeConfig.pickListItemLineIconResourceID = R.drawable.ic_pick_item_line_icon_white;
        whiteThemeConfig.refreshTextColor = 0xff8e8e93;//No network refresh button text color
        whiteThemeConfig.refreshImageResourceID = R.drawable.ic_refresh;
        whiteThemeConfig.refreshButtonBackgroundResourceID = R.drawable.shape_btn_no_network_refresh_transparent;
        whiteThemeConfig.trialTitleTextColor = 0xff212732;//Trial title text color
        whiteThemeConfig.trialTipTextColor = 0xff8b919b;//Trial tip text color
        whiteThemeConfig.trialButtonTextColor = 0xffffffff;//Trial button text color
        whiteThemeConfig.trialButtonBackgroundResourceID = R.drawable.shape_fb_btn_buy_white;
        // Left, right and centre tab selectors go together. The selected text is white here, which
        // is the reverse of the night bundle, where selected text takes the dark panel colour.
        whiteThemeConfig.annotationTabLeftBackgroundResourceID = R.drawable.selector_annotation_tab_left_white;
        whiteThemeConfig.annotationTabRightBackgroundResourceID = R.drawable.selector_annotation_tab_right_white;
        whiteThemeConfig.annotationTabCenterBackgroundResourceID = R.drawable.selector_annotation_tab_center_white;
        whiteThemeConfig.annotationTabUnselectedTextColor = 0xff494f5a;
        whiteThemeConfig.annotationTabSelectedTextColor = 0xffffffff;
        // Speech controls mix packed colours for the background, dividers and text with drawable
        // IDs for every button, both seek bar parts and the loading image.
        whiteThemeConfig.speechBackgroundColor = 0xffffffff;
        whiteThemeConfig.speechDividerColor = 0xffd5d6d8;
        whiteThemeConfig.speechDisplayPlaySelectorResourceID = R.drawable.selector_speech_display_play;
        whiteThemeConfig.speechOperationPlaySelectorResourceID = R.drawable.selector_speech_operation_play;
        whiteThemeConfig.speechDisplayStopBtnResourceID = R.drawable.ic_speech_display_close;
        whiteThemeConfig.speechOperationStopBtnResourceID = R.drawable.activity_icon_close_normal;
        whiteThemeConfig.speechBackBtnResourceID = R.drawable.activity_button_previous_normal;
        whiteThemeConfig.speechForwardBtnResourceID = R.drawable.activity_button_next_normal;
        whiteThemeConfig.speechSettingBtnResourceID = R.drawable.activity_icon_settings_normal;
        whiteThemeConfig.speechDisplayTitleTextColor = 0xff000000;
        whiteThemeConfig.speechOperationTitleTextColor = 0xff4a4a4a;
        whiteThemeConfig.speechDisplayProgressTextColor = 0xff000000;
        whiteThemeConfig.speechOperationProgressTextColor = 0xff4a4a4a;
        whiteThemeConfig.speechSeekBarBackgroundResourceID = R.drawable.layer_po_seekbar;
        whiteThemeConfig.speechSeekBarThumbResourceID = R.drawable.slider_button_knab_normal;
        whiteThemeConfig.speechLoadingResourceID = R.drawable.activity_button_background_normal;


        // The night bundle is registered under THEME_NIGHT and filled in the same way, mostly with
        // drawables that carry a _night suffix. Some slots reuse white-theme values unchanged,
        // such as the 0xff11d16d selection green, the 0xff007aff dialog return colour and the
        // 0xff4a90e2 detail return colour.
        ThemeColors nightThemeConfig = new ThemeColors();//夜色主题
        colorMap.put(THEME_NIGHT, nightThemeConfig);
        nightThemeConfig.contentTextColor = 0xff8e8e93;
        // Pure black packed fill. ThemeManager.getContentBackgroundColor() returns "#0C0F13" in
        // this theme, a different value, because the string and this int are stored independently.
        nightThemeConfig.contentBackgroundColor = 0xff000000;
        nightThemeConfig.contentHeaderTextColor = 0xff6e747c;
        nightThemeConfig.contentFooterTextColor = 0xff525252;
        nightThemeConfig.contentSelectionBackgroundColor = 0xff4a90e2;
        nightThemeConfig.contentPopArrowUpResourceID = R.drawable.ic_arrow_fb_up_night;
        nightThemeConfig.contentPopArrowDownResourceID = R.drawable.ic_arrow_fb_down_night;
        nightThemeConfig.contentPopLeftBackgroundResourceID = R.drawable.shape_fb_pop_left_button_night;
        nightThemeConfig.contentPopOneBackgroundResourceID = R.drawable.shape_fb_pop_button_night;
        nightThemeConfig.contentPopRightBackgroundResourceID = R.drawable.shape_fb_pop_right_button_night;
        nightThemeConfig.contentPopCenterBackgroundResourceID = R.drawable.shape_fb_pop_center_button_night;
        nightThemeConfig.contentPopTextColor = 0xffa6abb3;
        nightThemeConfig.operationBackgroundColor = 0xff17191d;
        // Night R.color variant. As in the white bundle, it must be resolved through Resources and
        // is reused for both progress text entries.
        nightThemeConfig.operationTextColorResourceID = R.color.text_fb_main_night;
        nightThemeConfig.operationDividerColor = 0xff494f5a;
        nightThemeConfig.operationReturnIconResourceID = R.drawable.ic_fb_return_night;
        nightThemeConfig.operationSpeechIconColor = 0xff5e6367;
        nightThemeConfig.operationCollectIconResourceID = R.drawable.selector_fb_mark_night;
        nightThemeConfig.operationShareIconResourceID = R.drawable.ic_fb_share_night;
        nightThemeConfig.operationMenuIconResourceID = R.drawable.ic_fb_menu_night;
        // A "selected" icon is used here, so the night toggle shows as active simply because this
        // bundle is the one returned while the night theme is on.
        nightThemeConfig.operationNightIconResourceID = R.drawable.ic_fb_night_selected;
        nightThemeConfig.operationLightIconResourceID = R.drawable.selector_fb_light_night;
        nightThemeConfig.operationSettingIconResourceID = R.drawable.selector_fb_setting_night;
        nightThemeConfig.operationToBuyIconResourceID = R.drawable.ic_fb_to_buy_night;
        nightThemeConfig.operationToDetailIconResourceID = R.drawable.ic_fb_to_detail_night;
        nightThemeConfig.operationToCommentIconResourceID = R.drawable.ic_fb_to_comment_night;
        nightThemeConfig.operationSwitchTrackResourceID = R.drawable.selector_fb_switch_track_night;
        nightThemeConfig.operationBottomBackgroundResourceID = R.drawable.shape_bg_fb_operation_night;
        nightThemeConfig.operationButtonBackgroundResourceID = R.drawable.selector_292a2f_12;
        nightThemeConfig.operationBigButtonBackgroundColor = 0xff292a2f;
        nightThemeConfig.operationDirectResourceID = R.drawable.ic_fb_direct_night;
        nightThemeConfig.operationLineSpacing1ResourceID = R.drawable.ic_line_spacing_1_night;
        nightThemeConfig.operationLineSpacing2ResourceID = R.drawable.ic_line_spacing_2_night;
        nightThemeConfig.operationLineSpacing3ResourceID = R.drawable.ic_line_spacing_3_night;
        nightThemeConfig.operationLineSpacing4ResourceID = R.drawable.ic_line_spacing_4_night;
        nightThemeConfig.operationTurnPage1ResourceID = R.drawable.selector_fb_page_turn_1_night;
        nightThemeConfig.operationTurnPage2ResourceID = R.drawable.selector_fb_page_turn_2_night;
        nightThemeConfig.operationTurnPage3ResourceID = R.drawable.selector_fb_page_turn_3_night;
        nightThemeConfig.operationTurnPage4ResourceID = R.drawable.selector_fb_page_turn_4_night;
        nightThemeConfig.operationLockModeResourceID = R.drawable.selector_fb_lock_mode_night;
        nightThemeConfig.progressSeekBarThumbResourceID = R.drawable.ic_fb_seek_thumb_night;
        nightThemeConfig.progressSeekBarBackgroundResourceID = R.drawable.bg_fb_seek_bar_night;
        nightThemeConfig.progressLastTextColorResourceID = R.color.text_fb_main_night;
        nightThemeConfig.progressNextTextColorResourceID = R.color.text_fb_main_night;
        nightThemeConfig.lightLessIconResourceID = R.drawable.ic_fb_light_less_night;
        nightThemeConfig.lightMoreIconResourceID = R.drawable.ic_fb_light_more_night;
        nightThemeConfig.fontSeekBarLineColor = 0xff494f5a;
        nightThemeConfig.fontSmallIconResourceID = R.drawable.ic_fb_font_small_night;
        nightThemeConfig.fontBigIconResourceID = R.drawable.ic_fb_font_big_night;
        nightThemeConfig.menuOperationBackgroundColor = 0xff0f1317;
        // Alpha 0x80 is 128 of 255, about 50 percent. The menu, toc and dialog colours below reuse
        // the same light base 0xd3dbe5 at alphas 0x33, 0x66, 0x7d, 0x80 and 0xcc to step the
        // brightness from faint dividers to main text.
        nightThemeConfig.menuOperationDefaultTextColor = 0x80d3dbe5;
        nightThemeConfig.menuOperationSelectedTextColor = 0xff11d16d;//阅读排版导航选择颜色(浅绿色)
        nightThemeConfig.menuDividerColor = 0x33d3dbe5;
        nightThemeConfig.tocBackgroundColor = 0xff0f1317;
        nightThemeConfig.tocDividerColor = 0x33d3dbe5;
        // Opaque 0xff0c0f13 has the same RGB as the COLOR_NIGHT string that ThemeManager returns
        // as the night page fill.
        nightThemeConfig.tocHeaderDividerColor = 0xff0c0f13;
        nightThemeConfig.tocDefaultTextColor = 0xccd3dbe5;
        nightThemeConfig.tocSelectedTextColor = 0xff11d16d;
        nightThemeConfig.tocDisableTextColor = 0x66d3dbe5;
        nightThemeConfig.tocHeaderTitleTextColor = 0xccd3dbe5;
        nightThemeConfig.tocHeaderAuthorTextColor = 0x80d3dbe5;
        nightThemeConfig.tocHeaderProgressTextColor = 0x7dd3dbe5;
        nightThemeConfig.tocLockIconResourceID = R.drawable.ic_toc_lock_night;
        nightThemeConfig.tocParagraphIndexTextColor = 0x80eef6ff;
        nightThemeConfig.markBackgroundColor = 0xff0f1317;
        nightThemeConfig.markTitleTextColor = 0x80e8eefa;
        nightThemeConfig.markItemTitleTextColor = 0x80e8eefa;
        // Alpha 0x80 on white is about 50 percent white; the mark line, content and pick colours
        // below use 0x66 on 0xfafcff, about 40 percent.
        nightThemeConfig.markItemTimeTextColor = 0x80ffffff;
        nightThemeConfig.markItemLineColor = 0x66fafcff;
        nightThemeConfig.markItemContentTextColor = 0x66fafcff;
        nightThemeConfig.markItemPickTextColor = 0x66fafcff;
        nightThemeConfig.markListItemPickBackgroundResourceID = R.drawable.shape_bg_fb_pick_pick_night;
        nightThemeConfig.markItemIconResourceID = R.drawable.ic_mark_item_icon_night;
        nightThemeConfig.menuNoDataTipTextColor = 0x80e8eefa;
        nightThemeConfig.pickBackgroundColor = 0xff0f1317;
        nightThemeConfig.pickTitleTextColor = 0x80e8eefa;
        nightThemeConfig.pickItemTitleTextColor = 0x80e8eefa;
        nightThemeConfig.pickItemTimeTextColor = 0x80ffffff;
        nightThemeConfig.pickItemContentTextColor = 0x66fafcff;
        nightThemeConfig.pickItemLineColor = 0x66fafcff;
        nightThemeConfig.pickItemThoughtTextColor = 0xff7a7f88;
        nightThemeConfig.pickItemIconResourceID = R.drawable.ic_pick_item_note_icon_night;
        nightThemeConfig.pickSyncTipBackgroundColor = 0xff4a90e2;
        nightThemeConfig.pickSyncTipTextColor = 0xffffffff;
        nightThemeConfig.pickDialogReturnTextColor = 0xff007aff;
        nightThemeConfig.pickDialogTitleTextColor = 0xccd3dbe5;
        nightThemeConfig.pickDialogSaveTextColor = 0xff11d16d;
        nightThemeConfig.pickDialogBackgroundResourceID = R.drawable.shape_system_dialog_night;
        // Alpha 0x2e is 46 of 255, about 18 percent white. The pick detail divider uses the same
        // value.
        nightThemeConfig.pickDialogDividerColor = 0x2effffff;
        nightThemeConfig.pickDialogContentTextColor = 0xccd3dbe5;
        nightThemeConfig.pickDialogContentHintColor = 0xff8b919b;
        nightThemeConfig.pickDialogPickTextColor = 0x66ffffff;
        nightThemeConfig.pickDialogPickBackgroundResourceID = R.drawable.shape_bg_fb_pick_pick_night;
        nightThemeConfig.pickDialogPermissionTextColor = 0xff5f6367;
        nightThemeConfig.pickDialogPermissionButtonBackgroundResourceID = R.drawable.selector_switch_night;
        nightThemeConfig.pickDialogListBackgroundResourceID = R.drawable.shape_system_dialog_night;
        nightThemeConfig.pickDialogListTimeTextColor = 0x808b919b;
        nightThemeConfig.pickDialogListContentTextColor = 0xff8b919b;
        nightThemeConfig.pickDetailBackgroundColor = 0xff0f1317;
        nightThemeConfig.pickDetailReturnIconResourceID = R.drawable.ic_return_1;
        nightThemeConfig.pickDetailTitleTextColor = 0xccd3dbe5;
        nightThemeConfig.pickDetailContentTextColor = 0xccd3dbe5;
        nightThemeConfig.pickDetailPickTextColor = 0xcc8b919b;
        // As in the white bundle, this Color-named slot holds a drawable ID, here the night pick
        // background.
        nightThemeConfig.pickDetailPickBackgroundColor = R.drawable.shape_bg_fb_pick_pick_night;
        nightThemeConfig.pickDetailTimeTextColor = 0xccd3dbe5;
        nightThemeConfig.pickDetailPermissionTextColor = 0xccd3dbe5;
        nightThemeConfig.pickDetailPermissionButtonResourceID = R.drawable.selector_switch_night;
        nightThemeConfig.pickDetailDividerColor = 0x2effffff;
        nightThemeConfig.pickDetailShadowResourceID = R.drawable.shape_divider_gradient_night;
        nightThemeConfig.pickDetailReturnTextColor = 0xff4a90e2;
        nightThemeConfig.pickDetailSaveTextColor = 0xff11d16d;
        nightThemeConfig.pickListHeaderTitleTextColor = 0xffa6abb3;
        nightThemeConfig.pickListItemTitleTextColor = 0x80e8eefa;
        nightThemeConfig.pickListItemTimeTextColor = 0xff7a7f88;
        nightThemeConfig.pickListItemContentTextColor = 0xff7a7f88;
        nightThemeConfig.pickListItemPickTextColor = 0x66fafcff;
        nightThemeConfig.pickListItemPickBackgroundResourceID = R.drawable.shape_bg_fb_pick_pick_night;
        nightThemeConfig.pickListItemNoteIconResourceID = R.drawable.ic_pick_item_note_icon_night;
        nightThemeConfig.pickListItemLineIconResourceID = R.drawable.ic_pick_item_line_icon_night;
        nightThemeConfig.refreshTextColor = 0xffa6abb3;//No network refresh button text color
        nightThemeConfig.refreshImageResourceID = R.drawable.ic_refresh_1;
        nightThemeConfig.refreshButtonBackgroundResourceID = R.drawable.shape_btn_no_network_refresh_1;
        nightThemeConfig.trialTitleTextColor = 0xff8b919b;//Trial title text color
        nightThemeConfig.trialTipTextColor = 0xff494f5a;//Trial tip text color
        // Alpha 0xcc is 204 of 255, 80 percent white, so the night trial button text is slightly
        // dimmed rather than pure white.
        nightThemeConfig.trialButtonTextColor = 0xccffffff;//Trial button text color
        nightThemeConfig.trialButtonBackgroundResourceID = R.drawable.shape_fb_btn_buy_night;
        nightThemeConfig.annotationTabLeftBackgroundResourceID = R.drawable.selector_annotation_tab_left_night;
        nightThemeConfig.annotationTabRightBackgroundResourceID = R.drawable.selector_annotation_tab_right_night;
        nightThemeConfig.annotationTabCenterBackgroundResourceID = R.drawable.selector_annotation_tab_center_night;
        nightThemeConfig.annotationTabUnselectedTextColor = 0xff8b919b;
        // Selected tab text takes the dark panel colour 0xff0f1317, which is also the night tab,
        // menu and list background.
        nightThemeConfig.annotationTabSelectedTextColor = 0xff0f1317;
        nightThemeConfig.speechBackgroundColor = 0xff0f1317;
        nightThemeConfig.speechDividerColor = 0xff494f5a;
        nightThemeConfig.speechDisplayPlaySelectorResourceID = R.drawable.selector_speech_display_play_night;
        nightThemeConfig.speechOperationPlaySelectorResourceID = R.drawable.selector_speech_operation_play_night;
        nightThemeConfig.speechDisplayStopBtnResourceID = R.drawable.ic_speech_display_close_night;
        // Some speech icons take resources with a _book suffix instead of _night. They are still
        // the night choices, because getThemeColors() returns this bundle only when theme equals
        // THEME_NIGHT.
        nightThemeConfig.speechOperationStopBtnResourceID = R.drawable.activity_icon_close_normal_book;
        nightThemeConfig.speechBackBtnResourceID = R.drawable.activity_button_previous_normal_night;
        nightThemeConfig.speechForwardBtnResourceID = R.drawable.activity_button_next_normal_night;
        nightThemeConfig.speechSettingBtnResourceID = R.drawable.activity_icon_settings_normal_book;
        nightThemeConfig.speechDisplayTitleTextColor = 0xff8b919b;
        nightThemeConfig.speechOperationTitleTextColor = 0xff8b919b;
        nightThemeConfig.speechDisplayProgressTextColor = 0xff8b919b;
        nightThemeConfig.speechOperationProgressTextColor = 0xff8b919b;
        nightThemeConfig.speechSeekBarBackgroundResourceID = R.drawable.layer_po_seekbar_night;
        nightThemeConfig.speechSeekBarThumbResourceID = R.drawable.slider_button_knab_normal_night;
        nightThemeConfig.speechLoadingResourceID = R.drawable.activity_button_background_normal_night;
    }

    /**
     * Autoboxes theme to an Integer key and returns the matching bundle: 0 gives the white one, 1
     * the night one, and any other value, for example one set by setTheme(2), gives null. The
     * object returned is the one held in colorMap, so changes made through its setters are seen by
     * every later caller.
     */
    public ThemeColors getThemeColors() {
        return colorMap.get(theme);
    }

    /**
     * Reads the theme index stored as decimal text. On a first run the key is empty, so "0" is
     * written back and the white theme starts; that write means later starts go straight to
     * parsing. A stored value that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException, which propagates out of the constructor.
     */
    private void readTheme() {
        String themeStr = SettingHelper.getInstance().ReadItem("themeFB_new");
        if (TextUtils.isEmpty(themeStr)) {
            // Concatenating with "" turns 0 into "0", the same form that setTheme() writes.
            themeStr = THEME_WHITE + "";
            SettingHelper.getInstance().WriteItem("themeFB_new", themeStr);
        }
        theme = Integer.parseInt(themeStr);
    }

    /**
     * Double-checked lazy creation. The unlocked test skips the lock once the instance exists. The
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static ThemeManager getInstance() {
        if (null == util) {
            synchronized (ThemeManager.class) {
                if (null == util) {
                    util = new ThemeManager();
                }
            }
        }
        return util;
    }

    /**
     * Raw index, 0 or 1 for the built-in themes. Receivers of ACTION_THEME_CHANGED read it here,
     * because the broadcast itself carries no extras.
     */
    public int getTheme() {
        return theme;
    }

    /**
     * Stores the index with no range check, persists it as decimal text under "themeFB_new", and
     * then broadcasts. Persisting before broadcasting means a receiver that reads the setting or
     * getTheme() sees the new index. It broadcasts even when the index is unchanged.
     */
    public void setTheme(int theme) {
        this.theme = theme;
        SettingHelper.getInstance().WriteItem("themeFB_new", theme + "");
        runListener();
    }

    /**
     * A flat set of per-theme look values, one int per UI element, grouped by name prefix. Two
     * kinds of int share the type: packed ARGB colours that can be used directly, and resource
     * identifiers that must be resolved through Resources. The identifiers are the names ending in
     * ResourceID, plus pickDetailPickBackgroundColor. ThemeManager.initColors() fills the two
     * instances it creates by writing the private fields directly. Outside code reads through
     * getters and can change only two fields, through setOperationDirectResourceID and
     * setOperationBigButtonBackgroundColor.
     */
    public static class ThemeColors {
        /**
         * Content group: packed colours for body text, header, footer, selection and popup text,
         * and drawable IDs for the popup arrows and the left, one, right and centre popup buttons.
         */
        private int contentTextColor;
        private int contentBackgroundColor;
        private int contentHeaderTextColor;
        private int contentFooterTextColor;
        private int contentSelectionBackgroundColor;
        private int contentPopArrowUpResourceID;
        private int contentPopArrowDownResourceID;
        private int contentPopLeftBackgroundResourceID;
        private int contentPopOneBackgroundResourceID;
        private int contentPopRightBackgroundResourceID;
        private int contentPopCenterBackgroundResourceID;
        private int contentPopTextColor;
        private int contentBatteryResourceID;

        /**
         * Operation group: mostly drawable IDs for toolbar icons and backgrounds.
         * operationBackgroundColor, operationDividerColor, operationSpeechIconColor and
         * operationBigButtonBackgroundColor are packed colours, and operationTextColorResourceID
         * is an R.color ID.
         */
        private int operationBackgroundColor;
        private int operationTextColorResourceID;
        private int operationDividerColor;
        private int operationReturnIconResourceID;
        private int operationSpeechIconColor;
        private int operationCollectIconResourceID;
        private int operationShareIconResourceID;
        private int operationMenuIconResourceID;
        private int operationNightIconResourceID;
        private int operationLightIconResourceID;
        private int operationSettingIconResourceID;
        private int operationToBuyIconResourceID;
        private int operationToDetailIconResourceID;
        private int operationToCommentIconResourceID;
        private int operationSwitchTrackResourceID;
        private int operationBottomBackgroundResourceID;
        private int operationButtonBackgroundResourceID;
        private int operationBigButtonBackgroundColor;

        /**
         * Drawable IDs for the direct icon, the four line-spacing choices, the four page-turn
         * choices and the lock-mode selector.
         */
        private int operationDirectResourceID;
        private int operationLineSpacing1ResourceID;
        private int operationLineSpacing2ResourceID;
        private int operationLineSpacing3ResourceID;
        private int operationLineSpacing4ResourceID;
        private int operationTurnPage1ResourceID;
        private int operationTurnPage2ResourceID;
        private int operationTurnPage3ResourceID;
        private int operationTurnPage4ResourceID;
        private int operationLockModeResourceID;

        /**
         * Seek bar drawables, plus two text entries that are R.color IDs rather than colours.
         */
        private int progressSeekBarThumbResourceID;
        private int progressSeekBarBackgroundResourceID;
        private int progressLastTextColorResourceID;
        private int progressNextTextColorResourceID;

        /**
         * Drawable IDs for the icons at the two ends of the brightness control.
         */
        private int lightLessIconResourceID;
        private int lightMoreIconResourceID;

        /**
         * fontSeekBarLineColor is a packed colour, and the two font icons are drawable IDs.
         */
        private int fontSeekBarLineColor;
        private int fontSmallIconResourceID;
        private int fontBigIconResourceID;

        /**
         * All four menu values are packed colours; the selected text is 0xff11d16d in both themes.
         */
        private int menuOperationBackgroundColor;
        private int menuOperationDefaultTextColor;
        private int menuOperationSelectedTextColor;
        private int menuDividerColor;

        /**
         * Every toc value is a packed colour except tocLockIconResourceID, which is a drawable.
         */
        private int tocBackgroundColor;
        private int tocDividerColor;
        private int tocDefaultTextColor;
        private int tocDisableTextColor;
        private int tocSelectedTextColor;
        private int tocHeaderTitleTextColor;
        private int tocHeaderAuthorTextColor;
        private int tocHeaderProgressTextColor;
        private int tocLockIconResourceID;
        private int tocHeaderDividerColor;
        private int tocParagraphIndexTextColor;

        /**
         * Mark list values are packed colours except the pick background and the item icon, which
         * are drawable IDs.
         */
        private int markBackgroundColor;
        private int markTitleTextColor;
        private int markItemTitleTextColor;
        private int markItemTimeTextColor;
        private int markItemContentTextColor;
        private int markItemPickTextColor;
        private int markListItemPickBackgroundResourceID;
        private int markItemLineColor;
        private int markItemIconResourceID;

        /**
         * Empty-state tip colour: 0x4d000000 in the white bundle and 0x80e8eefa in the night
         * bundle.
         */
        private int menuNoDataTipTextColor;

        /**
         * Pick list values are packed colours, except pickItemIconResourceID, which is a drawable
         * ID.
         */
        private int pickBackgroundColor;
        private int pickTitleTextColor;
        private int pickItemTitleTextColor;
        private int pickItemTimeTextColor;
        private int pickItemContentTextColor;
        private int pickItemLineColor;
        private int pickItemThoughtTextColor;
        private int pickItemIconResourceID;

        /**
         * Both sync tip values are packed colours, and the text is opaque white in both themes.
         */
        private int pickSyncTipBackgroundColor;
        private int pickSyncTipTextColor;

        /**
         * Pick dialog: the background, pick background, permission button and list background are
         * drawable IDs, and the rest are packed colours.
         */
        private int pickDialogReturnTextColor;
        private int pickDialogTitleTextColor;
        private int pickDialogSaveTextColor;
        private int pickDialogBackgroundResourceID;
        private int pickDialogDividerColor;
        private int pickDialogContentTextColor;
        private int pickDialogContentHintColor;
        private int pickDialogPickTextColor;
        private int pickDialogPickBackgroundResourceID;
        private int pickDialogPermissionTextColor;
        private int pickDialogPermissionButtonBackgroundResourceID;
        private int pickDialogListBackgroundResourceID;
        private int pickDialogListTimeTextColor;
        private int pickDialogListContentTextColor;


        /**
         * Pick detail: pickDetailPickBackgroundColor holds a drawable ID despite its suffix,
         * alongside the return icon, permission button and shadow drawables; the rest are packed
         * colours.
         */
        private int pickDetailBackgroundColor;
        private int pickDetailReturnIconResourceID;
        private int pickDetailTitleTextColor;
        private int pickDetailContentTextColor;
        private int pickDetailPickTextColor;
        private int pickDetailPickBackgroundColor;
        private int pickDetailTimeTextColor;
        private int pickDetailPermissionTextColor;
        private int pickDetailPermissionButtonResourceID;
        private int pickDetailDividerColor;
        private int pickDetailShadowResourceID;
        private int pickDetailReturnTextColor;
        private int pickDetailSaveTextColor;

        /**
         * Pick list: three drawable IDs for the pick background and the note and line icons; the
         * rest are packed colours.
         */
        private int pickListHeaderTitleTextColor;
        private int pickListItemTitleTextColor;
        private int pickListItemTimeTextColor;
        private int pickListItemContentTextColor;
        private int pickListItemPickTextColor;
        private int pickListItemPickBackgroundResourceID;
        private int pickListItemNoteIconResourceID;
        private int pickListItemLineIconResourceID;

        /**
         * Refresh: one packed text colour plus image and button background drawables.
         */
        private int refreshTextColor;
        private int refreshImageResourceID;
        private int refreshButtonBackgroundResourceID;

        /**
         * Trial: three packed text colours plus the button background drawable.
         */
        private int trialTitleTextColor;
        private int trialTipTextColor;
        private int trialButtonTextColor;
        private int trialButtonBackgroundResourceID;

        /**
         * Annotation tabs: three selector drawables for the tab positions plus packed colours for
         * selected and unselected text.
         */
        private int annotationTabLeftBackgroundResourceID;
        private int annotationTabRightBackgroundResourceID;
        private int annotationTabCenterBackgroundResourceID;
        private int annotationTabUnselectedTextColor;
        private int annotationTabSelectedTextColor;

        /**
         * Speech: background, divider, title and progress colours are packed ints; all buttons and
         * seek bar parts are drawable IDs.
         */
        private int speechBackgroundColor;
        private int speechDividerColor;
        private int speechDisplayPlaySelectorResourceID;
        private int speechOperationPlaySelectorResourceID;
        private int speechDisplayStopBtnResourceID;
        private int speechOperationStopBtnResourceID;
        private int speechBackBtnResourceID;
        private int speechForwardBtnResourceID;
        private int speechSettingBtnResourceID;
        private int speechDisplayTitleTextColor;
        private int speechOperationTitleTextColor;
        private int speechDisplayProgressTextColor;
        private int speechOperationProgressTextColor;
        private int speechSeekBarBackgroundResourceID;
        private int speechSeekBarThumbResourceID;

        /**
         * Drawable ID for the speech loading image, set in both bundles.
         */
        private int speechLoadingResourceID;

        /**
         * Getters return the stored int unchanged. For ResourceID names the caller must resolve
         * the ID, and for the rest the value is ready to use as an ARGB colour.
         */
        public int getTocHeaderDividerColor() {
            return tocHeaderDividerColor;
        }

        public int getOperationLockModeResourceID() {
            return operationLockModeResourceID;
        }

        public int getOperationTurnPage1ResourceID() {
            return operationTurnPage1ResourceID;
        }

        public int getOperationTurnPage2ResourceID() {
            return operationTurnPage2ResourceID;
        }

        public int getOperationTurnPage3ResourceID() {
            return operationTurnPage3ResourceID;
        }

        public int getOperationTurnPage4ResourceID() {
            return operationTurnPage4ResourceID;
        }

        public int getOperationLineSpacing1ResourceID() {
            return operationLineSpacing1ResourceID;
        }

        public int getOperationLineSpacing2ResourceID() {
            return operationLineSpacing2ResourceID;
        }

        public int getOperationLineSpacing3ResourceID() {
            return operationLineSpacing3ResourceID;
        }

        public int getOperationLineSpacing4ResourceID() {
            return operationLineSpacing4ResourceID;
        }

        public int getOperationDirectResourceID() {
            return operationDirectResourceID;
        }

        /**
         * Mutates the shared bundle held in colorMap, so every later getThemeColors() caller for
         * this theme sees the new drawable. The change is not saved and is gone once a new process
         * builds the bundles again in initColors().
         */
        public void setOperationDirectResourceID(int operationDirectResourceID) {
            this.operationDirectResourceID = operationDirectResourceID;
        }

        public int getOperationBigButtonBackgroundColor() {
            return operationBigButtonBackgroundColor;
        }

        /**
         * Also mutates the shared bundle. The value must be a packed ARGB int, like the defaults
         * 0xfff1f1f1 and 0xff292a2f, because getters return it for direct use as a colour.
         */
        public void setOperationBigButtonBackgroundColor(int operationBigButtonBackgroundColor) {
            this.operationBigButtonBackgroundColor = operationBigButtonBackgroundColor;
        }

        public int getOperationButtonBackgroundResourceID() {
            return operationButtonBackgroundResourceID;
        }

        public int getOperationBottomBackgroundResourceID() {
            return operationBottomBackgroundResourceID;
        }

        public int getOperationSwitchTrackResourceID() {
            return operationSwitchTrackResourceID;
        }

        public int getOperationToBuyIconResourceID() {
            return operationToBuyIconResourceID;
        }

        public int getOperationToDetailIconResourceID() {
            return operationToDetailIconResourceID;
        }

        public int getOperationToCommentIconResourceID() {
            return operationToCommentIconResourceID;
        }

        public int getSpeechLoadingResourceID() {
            return speechLoadingResourceID;
        }

        /**
         * A packed colour, unlike the neighbouring speech getters, which return drawable IDs.
         */
        public int getOperationSpeechIconColor() {
            return operationSpeechIconColor;
        }

        public int getSpeechBackgroundColor() {
            return speechBackgroundColor;
        }

        public int getSpeechDividerColor() {
            return speechDividerColor;
        }

        public int getSpeechDisplayPlaySelectorResourceID() {
            return speechDisplayPlaySelectorResourceID;
        }

        public int getSpeechOperationPlaySelectorResourceID() {
            return speechOperationPlaySelectorResourceID;
        }

        public int getSpeechDisplayStopBtnResourceID() {
            return speechDisplayStopBtnResourceID;
        }

        public int getSpeechOperationStopBtnResourceID() {
            return speechOperationStopBtnResourceID;
        }

        public int getSpeechBackBtnResourceID() {
            return speechBackBtnResourceID;
        }

        public int getSpeechForwardBtnResourceID() {
            return speechForwardBtnResourceID;
        }

        public int getSpeechSettingBtnResourceID() {
            return speechSettingBtnResourceID;
        }

        public int getSpeechDisplayTitleTextColor() {
            return speechDisplayTitleTextColor;
        }

        public int getSpeechOperationTitleTextColor() {
            return speechOperationTitleTextColor;
        }

        public int getSpeechDisplayProgressTextColor() {
            return speechDisplayProgressTextColor;
        }

        public int getSpeechOperationProgressTextColor() {
            return speechOperationProgressTextColor;
        }

        public int getSpeechSeekBarBackgroundResourceID() {
            return speechSeekBarBackgroundResourceID;
        }

        public int getSpeechSeekBarThumbResourceID() {
            return speechSeekBarThumbResourceID;
        }


        /**
         * Drawable ID; the white and night bundles supply different shapes for the centre popup
         * button.
         */
        public int getContentPopCenterBackgroundResourceID() {
            return contentPopCenterBackgroundResourceID;
        }

        public int getPickListItemLineIconResourceID() {
            return pickListItemLineIconResourceID;
        }

        public int getAnnotationTabLeftBackgroundResourceID() {
            return annotationTabLeftBackgroundResourceID;
        }

        public int getAnnotationTabCenterBackgroundResourceID() {
            return annotationTabCenterBackgroundResourceID;
        }

        public int getAnnotationTabRightBackgroundResourceID() {
            return annotationTabRightBackgroundResourceID;
        }

        public int getAnnotationTabSelectedTextColor() {
            return annotationTabSelectedTextColor;
        }

        public int getAnnotationTabUnselectedTextColor() {
            return annotationTabUnselectedTextColor;
        }

        public int getPickSyncTipBackgroundColor() {
            return pickSyncTipBackgroundColor;
        }

        public int getPickSyncTipTextColor() {
            return pickSyncTipTextColor;
        }

        public int getMenuNoDataTipTextColor() {
            return menuNoDataTipTextColor;
        }

        public int getTrialTitleTextColor() {
            return trialTitleTextColor;
        }

        public int getTrialTipTextColor() {
            return trialTipTextColor;
        }

        public int getTrialButtonTextColor() {
            return trialButtonTextColor;
        }

        public int getTrialButtonBackgroundResourceID() {
            return trialButtonBackgroundResourceID;
        }

        public int getRefreshTextColor() {
            return refreshTextColor;
        }

        public int getRefreshImageResourceID() {
            return refreshImageResourceID;
        }

        public int getRefreshButtonBackgroundResourceID() {
            return refreshButtonBackgroundResourceID;
        }

        public int getContentPopOneBackgroundResourceID() {
            return contentPopOneBackgroundResourceID;
        }

        public int getTocParagraphIndexTextColor() {
            return tocParagraphIndexTextColor;
        }

        public int getMarkItemPickTextColor() {
            return markItemPickTextColor;
        }

        public int getMarkListItemPickBackgroundResourceID() {
            return markListItemPickBackgroundResourceID;
        }

        /**
         * Packed int colour from the bundle. It is distinct from
         * ThemeManager.getContentBackgroundColor(), which returns a "#RRGGBB" string and is the
         * one setContentBackgroundColor() changes.
         */
        public int getContentBackgroundColor() {
            return contentBackgroundColor;
        }

        public int getContentTextColor() {
            return contentTextColor;
        }

        public int getContentHeaderTextColor() {
            return contentHeaderTextColor;
        }

        public int getContentFooterTextColor() {
            return contentFooterTextColor;
        }

        public int getOperationBackgroundColor() {
            return operationBackgroundColor;
        }

        /**
         * Returns an R.color ID. Resolve it through Resources before calling setTextColor.
         */
        public int getOperationTextColorResourceID() {
            return operationTextColorResourceID;
        }

        public int getProgressSeekBarBackgroundResourceID() {
            return progressSeekBarBackgroundResourceID;
        }

        public int getProgressSeekBarThumbResourceID() {
            return progressSeekBarThumbResourceID;
        }

        /**
         * Both progress text getters return R.color IDs, the same resource as
         * getOperationTextColorResourceID().
         */
        public int getProgressLastTextColorResourceID() {
            return progressLastTextColorResourceID;
        }

        public int getProgressNextTextColorResourceID() {
            return progressNextTextColorResourceID;
        }

        public int getLightLessIconResourceID() {
            return lightLessIconResourceID;
        }

        public int getLightMoreIconResourceID() {
            return lightMoreIconResourceID;
        }

        public int getFontSeekBarLineColor() {
            return fontSeekBarLineColor;
        }

        public int getFontSmallIconResourceID() {
            return fontSmallIconResourceID;
        }

        public int getFontBigIconResourceID() {
            return fontBigIconResourceID;
        }

        public int getMenuOperationBackgroundColor() {
            return menuOperationBackgroundColor;
        }

        public int getMenuOperationDefaultTextColor() {
            return menuOperationDefaultTextColor;
        }

        public int getMenuOperationSelectedTextColor() {
            return menuOperationSelectedTextColor;
        }

        public int getMenuDividerColor() {
            return menuDividerColor;
        }

        public int getTocBackgroundColor() {
            return tocBackgroundColor;
        }

        public int getTocDividerColor() {
            return tocDividerColor;
        }

        public int getTocDefaultTextColor() {
            return tocDefaultTextColor;
        }

        public int getTocDisableTextColor() {
            return tocDisableTextColor;
        }

        public int getTocSelectedTextColor() {
            return tocSelectedTextColor;
        }

        public int getTocHeaderTitleTextColor() {
            return tocHeaderTitleTextColor;
        }

        public int getTocHeaderAuthorTextColor() {
            return tocHeaderAuthorTextColor;
        }

        public int getTocHeaderProgressTextColor() {
            return tocHeaderProgressTextColor;
        }

        /**
         * Drawable ID for the lock icon, with a separate night variant.
         */
        public int getTocLockIconResourceID() {
            return tocLockIconResourceID;
        }

        public int getMarkBackgroundColor() {
            return markBackgroundColor;
        }

        public int getMarkTitleTextColor() {
            return markTitleTextColor;
        }

        public int getMarkItemTitleTextColor() {
            return markItemTitleTextColor;
        }

        public int getMarkItemTimeTextColor() {
            return markItemTimeTextColor;
        }

        public int getMarkItemContentTextColor() {
            return markItemContentTextColor;
        }

        public int getMarkItemLineColor() {
            return markItemLineColor;
        }

        public int getMarkItemIconResourceID() {
            return markItemIconResourceID;
        }

        public int getPickBackgroundColor() {
            return pickBackgroundColor;
        }

        public int getPickTitleTextColor() {
            return pickTitleTextColor;
        }

        public int getPickItemTitleTextColor() {
            return pickItemTitleTextColor;
        }

        public int getPickItemTimeTextColor() {
            return pickItemTimeTextColor;
        }

        public int getPickItemThoughtTextColor() {
            return pickItemThoughtTextColor;
        }

        public int getPickItemContentTextColor() {
            return pickItemContentTextColor;
        }

        public int getPickItemLineColor() {
            return pickItemLineColor;
        }

        public int getPickItemIconResourceID() {
            return pickItemIconResourceID;
        }

        public int getOperationReturnIconResourceID() {
            return operationReturnIconResourceID;
        }

        public int getOperationCollectIconResourceID() {
            return operationCollectIconResourceID;
        }

        public int getOperationShareIconResourceID() {
            return operationShareIconResourceID;
        }

        public int getOperationMenuIconResourceID() {
            return operationMenuIconResourceID;
        }

        /**
         * In the night bundle this returns the selected night icon, so the toggle's look follows
         * the current theme without extra state.
         */
        public int getOperationNightIconResourceID() {
            return operationNightIconResourceID;
        }

        public int getOperationLightIconResourceID() {
            return operationLightIconResourceID;
        }

        public int getOperationSettingIconResourceID() {
            return operationSettingIconResourceID;
        }

        public int getOperationDividerColor() {
            return operationDividerColor;
        }

        public int getContentSelectionBackgroundColor() {
            return contentSelectionBackgroundColor;
        }

        public int getContentPopArrowUpResourceID() {
            return contentPopArrowUpResourceID;
        }

        public int getContentPopArrowDownResourceID() {
            return contentPopArrowDownResourceID;
        }

        public int getContentPopLeftBackgroundResourceID() {
            return contentPopLeftBackgroundResourceID;
        }

        public int getContentPopRightBackgroundResourceID() {
            return contentPopRightBackgroundResourceID;
        }

        public int getContentPopTextColor() {
            return contentPopTextColor;
        }

        public int getPickDialogReturnTextColor() {
            return pickDialogReturnTextColor;
        }

        public int getPickDialogTitleTextColor() {
            return pickDialogTitleTextColor;
        }

        public int getPickDialogSaveTextColor() {
            return pickDialogSaveTextColor;
        }

        /**
         * Returns the same drawable as getPickDialogListBackgroundResourceID() in each bundle.
         */
        public int getPickDialogBackgroundResourceID() {
            return pickDialogBackgroundResourceID;
        }

        public int getPickDialogDividerColor() {
            return pickDialogDividerColor;
        }

        public int getPickDialogContentTextColor() {
            return pickDialogContentTextColor;
        }

        public int getPickDialogContentHintColor() {
            return pickDialogContentHintColor;
        }

        public int getPickDialogPickTextColor() {
            return pickDialogPickTextColor;
        }

        /**
         * Same drawable as the mark, detail and list pick backgrounds in each bundle.
         */
        public int getPickDialogPickBackgroundResourceID() {
            return pickDialogPickBackgroundResourceID;
        }

        public int getPickDialogPermissionTextColor() {
            return pickDialogPermissionTextColor;
        }

        public int getPickDialogPermissionButtonBackgroundResourceID() {
            return pickDialogPermissionButtonBackgroundResourceID;
        }

        public int getPickDialogListBackgroundResourceID() {
            return pickDialogListBackgroundResourceID;
        }

        public int getPickDialogListTimeTextColor() {
            return pickDialogListTimeTextColor;
        }

        public int getPickDialogListContentTextColor() {
            return pickDialogListContentTextColor;
        }

        public int getPickDetailBackgroundColor() {
            return pickDetailBackgroundColor;
        }

        public int getPickDetailReturnIconResourceID() {
            return pickDetailReturnIconResourceID;
        }

        public int getPickDetailTitleTextColor() {
            return pickDetailTitleTextColor;
        }

        public int getPickDetailContentTextColor() {
            return pickDetailContentTextColor;
        }

        public int getPickDetailPickTextColor() {
            return pickDetailPickTextColor;
        }

        /**
         * Returns a drawable ID despite its name, so use it with setBackgroundResource rather than
         * setBackgroundColor.
         */
        public int getPickDetailPickBackgroundColor() {
            return pickDetailPickBackgroundColor;
        }

        public int getPickDetailTimeTextColor() {
            return pickDetailTimeTextColor;
        }

        public int getPickDetailPermissionTextColor() {
            return pickDetailPermissionTextColor;
        }

        public int getPickDetailPermissionButtonResourceID() {
            return pickDetailPermissionButtonResourceID;
        }

        public int getPickDetailDividerColor() {
            return pickDetailDividerColor;
        }

        public int getPickDetailShadowResourceID() {
            return pickDetailShadowResourceID;
        }

        public int getPickDetailReturnTextColor() {
            return pickDetailReturnTextColor;
        }

        public int getPickDetailSaveTextColor() {
            return pickDetailSaveTextColor;
        }

        public int getPickListHeaderTitleTextColor() {
            return pickListHeaderTitleTextColor;
        }

        public int getPickListItemTitleTextColor() {
            return pickListItemTitleTextColor;
        }

        public int getPickListItemTimeTextColor() {
            return pickListItemTimeTextColor;
        }

        public int getPickListItemContentTextColor() {
            return pickListItemContentTextColor;
        }

        public int getPickListItemPickTextColor() {
            return pickListItemPickTextColor;
        }

        public int getPickListItemPickBackgroundResourceID() {
            return pickListItemPickBackgroundResourceID;
        }

        /**
         * Same drawable as getPickItemIconResourceID() in both bundles, so the two lists share one
         * note icon.
         */
        public int getPickListItemNoteIconResourceID() {
            return pickListItemNoteIconResourceID;
        }
    }
}
