/*
 * Binds a list of SettingContentInfo rows to one shared row layout for the settings screens. For
 * each row it picks the icon, switch image, arrow, subtitle, badges and brightness slider from the
 * row's type string and description value, using separate day and night resources. A click
 * listener attached at bind time turns a tap into one of three things: an activity launch, a call
 * back into the host activity, or an in-place toggle that rewrites the row description and calls
 * notifyDataSetChanged so the row is bound again. The adapter shares state with its host: it reads
 * and writes the host's store sh, its night-mode string and its brightness fields, and casts the
 * host to Setting or SettingActivity for type-specific calls. Slider drags go through
 * setScreenBrightness into the window attributes and the stored nowBrightnessValue, and they also
 * switch the default-brightness toggle off.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obvetro.client.R;
import com.obvetro.client.activity.AboutUsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.EditPassword;
import com.obvetro.client.activity.HorizontalScreen;
import com.obvetro.client.activity.LockActivity;
import com.obvetro.client.activity.MyMessageActivity;
import com.obvetro.client.activity.MyWalletActivity;
import com.obvetro.client.activity.OfficialNotify;
import com.obvetro.client.activity.OriginalIncomeActivity;
import com.obvetro.client.activity.PreferenceSettingActivity;
import com.obvetro.client.activity.PrivacySettingActivity;
import com.obvetro.client.activity.SafetySettingActivity;
import com.obvetro.client.activity.SetNotificationActivity;
import com.obvetro.client.activity.SetRealNameAuthenticActivity;
import com.obvetro.client.activity.Setting;
import com.obvetro.client.activity.SettingActivity;
import com.obvetro.client.activity.SharePicker;
import com.obvetro.client.activity.UserData;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.WalletSettingActivity;
import com.obvetro.client.activity.YoungModeActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.SettingContentInfo;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表适配器
 */
public class SettingListAdapter extends ArrayAdapter<SettingContentInfo> {

    /**
     * Host activity. It supplies the layout inflater, the store sh, the user id, the night-mode
     * string and the brightness state. Row types that call into Setting or SettingActivity cast
     * this field, so those rows need a host of the matching class.
     */
    private ActivityBase currActivity;
    /**
     * Holds the same list reference given to the superclass. It is read only to compare a position
     * with its size when hiding the divider under the last row.
     */
    private List<SettingContentInfo> listItem;
    /**
     * Switch image of the default-brightness row bound most recently. The slider listener uses it
     * to redraw that switch as off without rebinding the list. It stays null until such a row has
     * been bound.
     */
    private ImageView defaultBright = null;

    /**
     * Passes resource id 0 to the superclass because getView inflates list_items_setting itself
     * and never falls back to the superclass's default view creation.
     */
    public SettingListAdapter(ActivityBase currActivity,
                              List<SettingContentInfo> listItem) {
        super(currActivity, 0, listItem);
        this.currActivity = currActivity;
        this.listItem = listItem;

    }

    /**
     * Builds or refills one row. A recycled convertView keeps every state set for its previous
     * row, so the shared controls are hidden first and each type branch turns back on only what it
     * uses. The type then selects day or night resources, text colours are applied, and a new
     * click listener that captures this row's type and description replaces the old one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingContentInfo scInfo = getItem(position);
        if (convertView == null) {
            // Inflating with a null parent means the XML root's layout attributes are not applied;
            // recycled views skip this step entirely.
            convertView = currActivity.getLayoutInflater().inflate(R.layout.list_items_setting, null);
        }
        // Every branch below compares this string with equals on it, so the item's type must not
        // be null.
        final String setType = scInfo.getSetType();
        CharSequence setTit = scInfo.getSetTit();
        // A null description becomes the empty string. The equals checks and switch below, and the
        // value captured by the click listener, therefore never see null; an empty value matches
        // none of the compared strings.
        final String descrip = scInfo.getDescrip() == null ? "" : scInfo.getDescrip();
        RelativeLayout mainlayout = convertView.findViewById(R.id.RelativeLayout01);
        RelativeLayout mainInfolayout = convertView.findViewById(R.id.linearInfoLyout);
        ImageView settingICO = convertView.findViewById(R.id.settingICO);
        ImageView imgNotIdentify = convertView.findViewById(R.id.imgNotIdentify);
        // The unverified badge is hidden for every row and shown again only by the Authenticate
        // branch when its description is not "1".
        imgNotIdentify.setVisibility(View.GONE);
        TextView settingTit = convertView.findViewById(R.id.settingtit);
        TextView tvRednNum = convertView.findViewById(R.id.tv_redNum);
        ImageView imaNEW = convertView.findViewById(R.id.imgNew);
        ImageView imgYellow = convertView.findViewById(R.id.redPoint);
        // The count badge and red point start hidden, and only the rows that use them show them.
        tvRednNum.setVisibility(View.GONE);
        imgYellow.setVisibility(View.GONE);
        TextView settingDescrip = convertView.findViewById(R.id.settingdescrip);
        ImageView settingDirect = convertView.findViewById(R.id.settingDirect);
        ImageView settingswitch = convertView.findViewById(R.id.settingsWitch);
        LinearLayout mainDescrip = convertView.findViewById(R.id.ll_desc);
        RelativeLayout layoutRelSettingBottomLine = convertView.findViewById(R.id.layout_rel_setting_bottom_line);
        SeekBar seekBar = convertView.findViewById(R.id.seekbar);
        // The slider range is the app's brightness maximum. Progress values are later handed
        // unchanged to setScreenBrightness, which scales them by 1/255.
        seekBar.setMax(CommClass.getBrightnessMax());
        RelativeLayout.LayoutParams relationLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(currActivity, 1));
        relationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        if (position != listItem.size() - 1) {
            relationLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, settingTit.getId());
        }
        // The divider is shown again on every bind because a recycled view may come from the last
        // row, where it was hidden. With 5 items, only position 4 hides it.
        layoutRelSettingBottomLine.setVisibility(View.VISIBLE);
        if (position == (listItem.size() - 1)) {
            layoutRelSettingBottomLine.setVisibility(View.GONE);
        }
        // Login row: the info area gets a fixed 88dp height, and the icon becomes 60x60dp,
        // vertically centred at the left with a 15dp left margin. This sizes the row for the
        // avatar loaded later in the day or night branch.
        if (setType.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
            settingICO.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(currActivity, 88));
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    DensityUtil.dip2px(currActivity, 60), DensityUtil.dip2px(currActivity, 60));
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.setMargins(DensityUtil.dip2px(currActivity, 15), 0, 0, 0);
            settingICO.setLayoutParams(lp2);
            mainInfolayout.setLayoutParams(lp);
        }
        // 记录默认亮度按钮对象
        if (setType.equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
            // Keeps a reference to this row's switch so a slider drag can flip it off directly; it
            // is overwritten each time a default-brightness row is bound.
            defaultBright = settingswitch;
        }
        // These four controls are hidden for every row so a recycled view shows none of another
        // type's controls. Each type branch below re-enables only what it needs.
        settingDirect.setVisibility(View.GONE);
        settingswitch.setVisibility(View.GONE);
        settingDescrip.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        // 标题赋值
        settingTit.setText(setTit);
        // 描述
        settingDescrip.setText(descrip);
        // 偏好设置
        if (setType.equals(SettingContentInfo.SETTING_TYPE_preference)) {
            // The preference and watermark rows get their icon and arrow here, before the
            // day/night split. Neither branch of that split has a case for them, so they look the
            // same in both modes apart from the icon alpha.
            settingICO.setImageResource(R.drawable.icon_preference);
            settingICO.setVisibility(View.VISIBLE);
            settingDirect.setVisibility(View.VISIBLE);
        }
        //订阅源保护水印
        if (setType.equals(SettingContentInfo.SETTING_TYPE_watermark)) {
            settingICO.setImageResource(R.drawable.icon_preference);
            settingICO.setVisibility(View.VISIBLE);
            settingDirect.setVisibility(View.VISIBLE);
        }
        //APP锁
        if (setType.equals(SettingContentInfo.SETTING_TYPE_APP_LOCK)) {
            // The subtitle is fixed text that replaces the description. The description serves
            // only as a flag: "1" shows the red point until the click handler clears it.
            settingICO.setVisibility(View.GONE);
            settingDirect.setVisibility(View.VISIBLE);
            settingDescrip.setVisibility(View.VISIBLE);
            settingDescrip.setText("保护隐私及资料安全");
            //显示红点
            if (descrip.equals("1")) {
                imgYellow.setBackgroundResource(R.drawable.shape_red_point);
                imgYellow.setVisibility(View.VISIBLE);
            } else {
                imgYellow.setVisibility(View.GONE);
            }
        }
        //青少年模式
        if (setType.equals(SettingContentInfo.SETTING_TYPE_YOUNG_MODE)) {
            settingICO.setVisibility(View.GONE);
            settingDirect.setVisibility(View.VISIBLE);
            settingDescrip.setVisibility(View.VISIBLE);

            // The on/off text comes from the stored key made of "youngMode_" plus the host's user
            // id, not from the row description. Any non-empty stored value shows the enabled text;
            // an empty or missing value shows the disabled text.
            if (!TextUtils.isEmpty(currActivity.sh.ReadItem("youngMode_" + currActivity.userID))) {
                settingDescrip.setText("已开启");
            } else {
                settingDescrip.setText("未开启");
            }
        }

        // The notification and privacy rows only turn on the arrow. Neither appears in the
        // day/night branches, so the rest of their controls keep the reset state.
        if (setType.equals(SettingContentInfo.SETTING_TYPE_Message_Notify)) {
            settingICO.setVisibility(View.GONE);
            settingDirect.setVisibility(View.VISIBLE);
        }

        if (setType.equals(SettingContentInfo.SETTING_TYPE_Message_Privacy)) {
            settingICO.setVisibility(View.GONE);
            settingDirect.setVisibility(View.VISIBLE);
        }
        // The description is a status code. "1" hides the subtitle. "0", "-1" and "-10" show a
        // coloured span, all built with the same colour int. "2" and "-11" show plain text. Any
        // other code keeps the raw description set above, so "5" shows "5".
        if (setType.equals(SettingContentInfo.SETTING_TYPE_Message_Verify)) {
            if ("1".equals(descrip)) {
                settingDescrip.setVisibility(View.GONE);
            } else {
                // Switching on a String compares with equals; it cannot throw here because descrip
                // was made non-null when it was read.
                switch (descrip) {
                    case "0":
                        settingDescrip.setText(TextColorSpan.getTextSpan("待完善", -50384, null));
                        break;
                    case "-1":
                        settingDescrip.setText(TextColorSpan.getTextSpan("实名审核失败", -50384, null));
                        break;
                    case "2":
                        settingDescrip.setText("实名审核中");
                        break;
                    case "-10":
                        settingDescrip.setText(TextColorSpan.getTextSpan("认证审核失败", -50384, null));
                        break;
                    case "-11":
                        settingDescrip.setText("认证审核中");
                        break;
                    default:
                        break;
                }
                settingDescrip.setVisibility(View.VISIBLE);
            }
            settingICO.setVisibility(View.GONE);
            settingDirect.setVisibility(View.VISIBLE);
        }
        // "0" selects the day resources. Any other value selects the night branch with the _1
        // drawables, the night divider colour and a 0.6 icon alpha; so does null, because
        // TextUtils.equals accepts null.
        if (TextUtils.equals(currActivity.IsNightMode, "0")) {
            mainlayout.setBackgroundResource(R.drawable.listview_setting_bg);
            layoutRelSettingBottomLine.setBackgroundResource(R.color.line);
            settingDirect.setImageResource(R.drawable.direct_no_frame);
            settingICO.setAlpha(1.0f);
            // A description of "false" means no user is logged in and shows the placeholder. Any
            // other value is treated as an avatar address, converted by StringUtil.getDisplayUrl
            // and loaded by Universal Image Loader with 30dp rounded corners.
            if (setType.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
                if (!descrip.equals("false"))// 未登录时不显示头像
                {
                    ImageLoader.getInstance().displayImage(
                            StringUtil.getDisplayUrl(descrip), settingICO, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
                } else {
                    settingICO.setImageResource(R.drawable.setting_login);
                }
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_WIFI)) {
                settingICO.setVisibility(View.GONE);
                if (descrip.equals("-1")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_off);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_on);
                }
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_APPFONT)) {
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
                settingDescrip.setText(CommClass.GetFontSize(Integer
                        .parseInt(descrip)));
                settingDescrip.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
                settingICO.setVisibility(View.GONE);
                if (((SettingActivity) currActivity).IsDefaultBrightness) {
                    settingswitch.setImageResource(R.drawable.btn_switch_on);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_off);
                }
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_BrightnessValue)) {
                settingICO.setImageResource(R.drawable.btn_diaph_setting_small);
                settingswitch.setImageResource(R.drawable.btn_diaph_setting_big);
                seekBar.setProgressDrawable(ResourcesCompat.getDrawable(currActivity.getResources(), R.drawable.seek_drawable, null));
                seekBar.setThumb(ResourcesCompat.getDrawable(currActivity.getResources(), R.drawable.seek_thumb, null));
                // The listener is installed before setProgress. The programmatic change below
                // therefore reaches it with fromUser false, and it ignores that change, leaving
                // the default switch and the window untouched.
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListenerImp());
                if (((SettingActivity) currActivity).IsDefaultBrightness) {
                    // 重新获取系统当前的亮度值
                    seekBar.setProgress(CommClass.getScreenBrightness(currActivity));
                } else {
                    seekBar.setProgress(((SettingActivity) currActivity).nowBrightnessValue);
                }
                seekBar.setVisibility(View.VISIBLE);
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ISNIGHTMODE)) {

                // "0" draws the night-mode switch off and any other value draws it on.
                settingICO.setVisibility(View.GONE);
                if (descrip.equals("0")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_off);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_on);
                }
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ACCREDIT)) {
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_OFFLINESET)) {
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDATA)) {
                // The subtitle container is moved to the right edge, vertically centred with a
                // 15dp right margin, replacing its own layout params. The subtitle then shows the
                // raw description text set above.
                settingICO.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 0, DensityUtil.dip2px(currActivity, 15), 0);
                mainDescrip.setLayoutParams(layoutParams);
                settingDescrip.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_AccountSafe)) {
                // 账号安全
                if (((Setting) currActivity).IsTreeParty()) {
                    // 第三方登录显示图标
                    settingICO.setImageResource(R.drawable.icon_three);
                } else {
                    settingICO.setImageResource(R.drawable.icon_safesetting);
                }
                // The icon chosen just above depends on Setting.IsTreeParty(), so this row needs a
                // Setting host. A description of "1" adds the red point.
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);

                //显示红点
                if (descrip.equals("1")) {
                    imgYellow.setBackgroundResource(R.drawable.shape_red_point);
                    imgYellow.setVisibility(View.VISIBLE);
                } else {
                    imgYellow.setVisibility(View.GONE);
                }

            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ABOUT)) {
                // 关于我们
                settingICO.setImageResource(R.drawable.icon_aboutus);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                //显示红点
                if (descrip.equals("1")) {
                    imgYellow.setBackgroundResource(R.drawable.shape_red_point);
                    imgYellow.setVisibility(View.VISIBLE);
                } else {
                    imgYellow.setVisibility(View.GONE);
                    // When the red point is off, the numeric badge shows param1 if it is positive,
                    // with text capped at "99+". For example, 7 shows "7", 150 shows "99+", and 0
                    // or below hides the badge.
                    if (scInfo.getParam1() > 0) {
                        if (scInfo.getParam1() > 99) {
                            tvRednNum
                                    .setText("99+");
                        } else {
                            tvRednNum
                                    .setText(scInfo.getParam1() + "");
                        }
                        tvRednNum
                                .setVisibility(View.VISIBLE);
                    } else {
                        tvRednNum
                                .setVisibility(View.GONE);
                    }
                }
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_UsingHelp)) {
                //使用帮助
                settingICO.setImageResource(R.drawable.icon_usinghelp);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                imgYellow.setVisibility(View.GONE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Feedback)) {
                // 意见反馈
                if (scInfo.getParam1() > 0) {
                    // Feedback reads param1 only as a flag: any positive value shows the red
                    // point, and no count is displayed.
                    imgYellow.setBackgroundResource(R.drawable.shape_red_point);
                    imgYellow.setVisibility(View.VISIBLE);
                } else {
                    imgYellow.setVisibility(View.GONE);
                }
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_SharePicker)) {
                // 分享应用
                settingICO.setImageResource(R.drawable.icon_shareusapp);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                if (imgYellow != null) {
                    imgYellow.setVisibility(View.GONE);
                }
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Horizontalscreen)) {
                // Like the font row, the description must be a decimal integer; here
                // CommClass.GetLockScreenValue maps it to a label, and parsing failures are not
                // caught.
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
                settingDescrip.setText(CommClass.GetLockScreenValue(Integer
                        .parseInt(descrip)));
                settingDescrip.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin)) {
                // 开启保存微信文章

                settingICO.setImageResource(R.drawable.icon_scissorswitch);
                settingICO.setVisibility(View.VISIBLE);
                // "true" draws this switch on. The arrow and subtitle are hidden so only the icon
                // and switch show.
                if (descrip.equals("true")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_on);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_off);
                }
                settingswitch.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.GONE);
                settingDescrip.setVisibility(View.GONE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_OpenPickMenu)) {
                // 照片选取菜单
                settingICO.setImageResource(R.drawable.icon_selectfile);
                settingICO.setVisibility(View.VISIBLE);
                // This switch uses "1" for on, unlike the "true" used by the OpenSaveWeiXin and
                // OpenSaveEssay rows; its click handler tests the same "1".
                if (descrip.equals("1")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_on);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_off);
                }
                settingswitch.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.GONE);
                settingDescrip.setVisibility(View.GONE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_OpenSaveEssay)) {
                // 保存文章至服务器
                settingICO.setImageResource(R.drawable.icon_opensaveessay);
                settingICO.setVisibility(View.VISIBLE);
                // "true" draws on. The subtitle needs no hiding in this day branch because the
                // reset near the top already hid it.
                if (descrip.equals("true")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_on);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_off);
                }
                settingswitch.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.GONE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_RefreshhAuto)) {
                settingICO.setVisibility(View.GONE);
                // "0" draws off and any other value draws on. The click handler computes the new
                // state from whether the description equals "1".
                if (descrip.equals("0")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_off);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_on);
                }
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Security)) {
                // 账号安全
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Authenticate)) {
                // 实名认证
                settingICO.setImageResource(R.drawable.icon_identitytest);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                // "1" means verified and hides both the badge and the subtitle. Any other value,
                // including empty, shows the unverified badge and the fixed unverified text.
                if (descrip.equals("1")) {
                    imgNotIdentify.setVisibility(View.GONE);
                    settingDescrip.setVisibility(View.GONE);
                } else {
                    imgNotIdentify.setVisibility(View.VISIBLE);
                    settingDescrip.setText("未验证");
                    settingDescrip.setVisibility(View.VISIBLE);
                }
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_General)) {
                // 通用
                settingICO.setImageResource(R.drawable.icon_simplesetting);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Message)) {
                // 消息中心
                if (descrip.equals("1")) {
                    imgYellow.setBackgroundResource(R.drawable.shape_red_point);
                    imgYellow.setVisibility(View.VISIBLE);
                } else {
                    imgYellow.setVisibility(View.GONE);
                }
                settingICO.setImageResource(R.drawable.icon_messagecenter);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_MyWallet)) {
                //我的钱包
                settingICO.setImageResource(R.drawable.icon_mywallet);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                imgYellow.setVisibility(View.GONE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ACTIVITY_DATA)) {
                //活动数据
                settingICO.setImageResource(R.drawable.icon_activitydata);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                imgYellow.setVisibility(View.GONE);
            }

        } else {
            // The night branch repeats the day branch case by case. It swaps in the _1 switch,
            // arrow, placeholder and red-point drawables and the night divider colour, and dims
            // icons to 0.6 alpha. A change to one branch needs the matching change in the other.
            settingICO.setAlpha(0.6f);
            layoutRelSettingBottomLine.setBackgroundResource(R.color.line_night);
            mainlayout.setBackgroundResource(R.drawable.listview_setting_bg_1);
            settingDirect.setImageResource(R.drawable.direct_no_frame_1);
            if (setType.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
                // Same avatar rule as the day branch; only the logged-out placeholder differs.
                if (!descrip.equals("false"))// 未登录时不显示头像
                {
                    ImageLoader.getInstance().displayImage(
                            StringUtil.getDisplayUrl(descrip), settingICO, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 30)));
                } else {
                    settingICO.setImageResource(R.drawable.setting_login_1);
                }
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_WIFI)) {
                settingICO.setVisibility(View.GONE);
                if (descrip.equals("-1")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_off_1);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_on_1);
                }
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_APPFONT)) {
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
                settingDescrip.setText(CommClass.GetFontSize(Integer
                        .parseInt(descrip)));
                settingDescrip.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {
                settingICO.setVisibility(View.GONE);
                if (((SettingActivity) currActivity).IsDefaultBrightness) {
                    settingswitch.setImageResource(R.drawable.btn_switch_on_1);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_off_1);
                }
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_BrightnessValue)) {
                settingICO.setImageResource(R.drawable.btn_diaph_setting_small);
                settingswitch.setImageResource(R.drawable.btn_diaph_setting_big);
                seekBar.setProgressDrawable(ResourcesCompat.getDrawable(currActivity.getResources(), R.drawable.seek_drawable, null));
                seekBar.setThumb(ResourcesCompat.getDrawable(currActivity.getResources(), R.drawable.seek_thumb, null));
                seekBar.setOnSeekBarChangeListener(new SeekBarChangeListenerImp());
                if (((SettingActivity) currActivity).IsDefaultBrightness) {
                    // 重新获取系统当前的亮度值
                    seekBar.setProgress(CommClass.getScreenBrightness(currActivity));
                } else {
                    seekBar.setProgress(((SettingActivity) currActivity).nowBrightnessValue);
                }
                seekBar.setVisibility(View.VISIBLE);
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ISNIGHTMODE)) {

                settingICO.setVisibility(View.GONE);
                if (descrip.equals("0")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_off_1);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_on_1);
                }
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ACCREDIT)) {
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_OFFLINESET)) {
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDATA)) {
                settingICO.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.setMargins(0, 0, DensityUtil.dip2px(currActivity, 15), 0);
                mainDescrip.setLayoutParams(layoutParams);
                settingDescrip.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_AccountSafe)) {
                // 账号安全
                if (((Setting) currActivity).IsTreeParty()) {
                    // 第三方登录显示图标
                    settingICO.setImageResource(R.drawable.icon_three);
                } else {
                    settingICO.setImageResource(R.drawable.icon_safesetting);
                }
                settingICO.setVisibility(View.VISIBLE);
                settingswitch.setVisibility(View.GONE);
                //显示红点
                if (descrip.equals("1")) {
                    // Night rows use the _1 red-point shape; the "1" test is the same as in the
                    // day branch.
                    imgYellow.setBackgroundResource(R.drawable.shape_red_point_1);
                    imgYellow.setVisibility(View.VISIBLE);
                } else {
                    imgYellow.setVisibility(View.GONE);
                }
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ABOUT)) {
                // 关于我们
                settingICO.setImageResource(R.drawable.icon_aboutus);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                //显示红点
                if (descrip.equals("1")) {
                    imgYellow.setBackgroundResource(R.drawable.shape_red_point_1);
                    imgYellow.setVisibility(View.VISIBLE);
                } else {
                    imgYellow.setVisibility(View.GONE);
                    if (scInfo.getParam1() > 0) {
                        if (scInfo.getParam1() > 99) {
                            tvRednNum
                                    .setText("99+");
                        } else {
                            tvRednNum
                                    .setText(scInfo.getParam1() + "");
                        }
                        tvRednNum
                                .setVisibility(View.VISIBLE);
                    } else {
                        tvRednNum
                                .setVisibility(View.GONE);
                    }
                }


            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_UsingHelp)) {
                //使用帮助
                settingICO.setImageResource(R.drawable.icon_usinghelp);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                imgYellow.setVisibility(View.GONE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Feedback)) {
                // 意见反馈
                settingDirect.setVisibility(View.VISIBLE);
                if (scInfo.getParam1() > 0) {
                    imgYellow.setBackgroundResource(R.drawable.shape_red_point_1);
                    imgYellow.setVisibility(View.VISIBLE);
                } else {
                    imgYellow.setVisibility(View.GONE);
                }
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_SharePicker)) {
                // 分享应用
                settingICO.setImageResource(R.drawable.icon_shareusapp);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                if (imgYellow != null) {
                    imgYellow.setVisibility(View.GONE);
                }
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Horizontalscreen)) {
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
                settingDescrip.setText(CommClass.GetLockScreenValue(Integer
                        .parseInt(descrip)));
                settingDescrip.setVisibility(View.VISIBLE);

            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin)) {
                // 开启保存微信文章
                settingICO.setImageResource(R.drawable.icon_scissorswitch);
                settingICO.setVisibility(View.VISIBLE);
                if (descrip.equals("true")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_on_1);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_off_1);
                }
                settingswitch.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.GONE);
                settingDescrip.setVisibility(View.GONE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_OpenPickMenu)) {
                // 照片选取菜单
                settingICO.setImageResource(R.drawable.icon_selectfile);
                settingICO.setVisibility(View.VISIBLE);
                if (descrip.equals("1")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_on_1);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_off_1);
                }
                settingswitch.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.GONE);
                settingDescrip.setVisibility(View.GONE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_OpenSaveEssay)) {
                // 保存服务器
                settingICO.setImageResource(R.drawable.icon_opensaveessay);
                settingICO.setVisibility(View.VISIBLE);
                if (descrip.equals("true")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_on_1);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_off_1);
                }
                settingswitch.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.GONE);
                settingDescrip.setVisibility(View.GONE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_RefreshhAuto)) {
                settingICO.setVisibility(View.GONE);
                if (descrip.equals("0")) {
                    settingswitch.setImageResource(R.drawable.btn_switch_off_1);
                } else {
                    settingswitch.setImageResource(R.drawable.btn_switch_on_1);
                }
                settingswitch.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Security)) {
                // 账号安全
                settingICO.setVisibility(View.VISIBLE);
                settingICO.setVisibility(View.GONE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Authenticate)) {
                // 实名认证
                settingICO.setImageResource(R.drawable.icon_identitytest);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
                if (descrip.equals("1")) {
                    imgNotIdentify.setVisibility(View.GONE);
                    settingDescrip.setVisibility(View.GONE);
                } else {
                    imgNotIdentify.setVisibility(View.VISIBLE);
                    settingDescrip.setText("未验证");
                    settingDescrip.setVisibility(View.VISIBLE);
                }
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_General)) {
                // 通用
                settingICO.setImageResource(R.drawable.icon_simplesetting);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Message)) {
                // 消息中心
                if (descrip.equals("1")) {
                    imgYellow.setBackgroundResource(R.drawable.shape_red_point_1);
                    imgYellow.setVisibility(View.VISIBLE);
                } else {
                    imgYellow.setVisibility(View.GONE);
                }
                settingICO.setImageResource(R.drawable.icon_messagecenter);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_MyWallet)) {
                //我的钱包
                settingICO.setImageResource(R.drawable.icon_mywallet);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
            } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ACTIVITY_DATA)) {
                //活动数据
                settingICO.setImageResource(R.drawable.icon_activitydata);
                settingICO.setVisibility(View.VISIBLE);
                settingDirect.setVisibility(View.VISIBLE);
            }

        }

        // Text colours use the same "0" test as the resource choice above: day title and subtitle
        // colours for "0", night colours otherwise.
        if (TextUtils.equals(currActivity.IsNightMode, "0")) {
            settingTit.setTextColor(getContext().getResources().getColor(
                    R.color.btn_button_text));
            settingDescrip.setTextColor(getContext().getResources().getColor(
                    R.color.color_84));
        } else {
            settingTit.setTextColor(getContext().getResources().getColor(
                    R.color.text_tit_night));
            settingDescrip.setTextColor(getContext().getResources().getColor(
                    R.color.text_tip_night));
        }

        // A new listener is attached on every bind and captures this bind's setType, descrip and
        // scInfo. Toggles that rewrite scInfo's description call notifyDataSetChanged, so the row
        // is rebound and the next listener captures the new value. Exceptions thrown inside,
        // including a failed cast of the host, are caught below.
        mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (setType.equals(SettingContentInfo.SETTING_TYPE_LOGIN)) {
                        // Not logged in: the host Setting activity runs its login flow. Otherwise
                        // the user data screen opens.
                        if (descrip.equals("false"))// 未登陆情况
                        {
                            // 用户登录
                            ((Setting) currActivity).UserLogin();
                        } else {
                            Intent selfInfo = new Intent();
                            selfInfo.setClass(currActivity, UserData.class);
                            currActivity.startActivity(selfInfo);
                        }
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_EDITPWD)) {
                        // 修改密码
                        Intent intent = new Intent();
                        // The edit-password type has no display case above, so its row shows only
                        // the title and whatever the reset left visible.
                        intent.setClass(currActivity, EditPassword.class);
                        currActivity.startActivity(intent);
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_WIFI)) {
                        // wifi下 无图模式
                        if (descrip.equals("-1")) {
                            // Uses the description captured at bind time: "-1" becomes "1", and
                            // anything else becomes "-1". The item, the host's stored setting and
                            // the switch image change together. The day image set here is replaced
                            // by the night one when notifyDataSetChanged rebinds a night-mode
                            // list.
                            scInfo.setDescrip("1");
                            ((SettingActivity) currActivity)
                                    .SetWifiDownArtImage("1");
                            settingswitch.setImageResource(R.drawable.btn_switch_on);
                        } else {
                            scInfo.setDescrip("-1");
                            ((SettingActivity) currActivity)
                                    .SetWifiDownArtImage("-1");
                            settingswitch.setImageResource(R.drawable.btn_switch_off);
                        }
                        notifyDataSetChanged();
                        // Records the click with StatManager under a fixed event key; several
                        // other branches do the same with their own keys.
                        StatManager.INSTANCE.statClick("a51-p0-b8");
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_APPFONT)) {
                        // 文章字体
                        StatManager.INSTANCE.statClick("a51-p0-b9");
                        ((SettingActivity) currActivity).SetArtFontSize();
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_ISNIGHTMODE)) {
                        // 夜间模式
                        if (currActivity.IsNightMode.equals("0")) {
                            ((SettingActivity) currActivity).SetIsNightMode("1");

                            // The new mode is chosen from the host's current IsNightMode, not from
                            // the row: "0" switches to "1" and anything else switches to "0". The
                            // row description is set to match.
                            scInfo.setDescrip("1");
                        } else {
                            scInfo.setDescrip("0");
                            ((SettingActivity) currActivity).SetIsNightMode("0");
                        }
                        // Rebinds the visible rows so the switch, backgrounds and text colours all
                        // pick up the mode the host now holds.
                        notifyDataSetChanged();
                        StatManager.INSTANCE.statClick("a51-p0-b10");
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ACCREDIT)) {
                        ((SettingActivity) currActivity).setUserManager();
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_CACHEDATA)) {
                        ((SettingActivity) currActivity).DeleteCacheByType(CacheUtility.CACHETYPE_LOCAL);
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Message_Notify)) {
                        StatManager.INSTANCE.statClick("a51-p0-b1");
                        currActivity.startActivity(SetNotificationActivity.class);
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Message_Privacy)) {
                        StatManager.INSTANCE.statClick("a51-p0-b4");
                        currActivity.startActivity(PrivacySettingActivity.class);
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_MyWallet)) {
                        //我的钱包
                        Intent intent = new Intent();
                        intent.setClass(currActivity, MyWalletActivity.class);
                        currActivity.startActivity(intent);
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ACTIVITY_DATA)) {
                        //活动数据
                        Intent intent = new Intent();
                        intent.setClass(currActivity, OriginalIncomeActivity.class);
                        currActivity.startActivity(intent);
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_AccountSafe)) {
                        // 账号安全
                        Intent intent = new Intent(currActivity, SafetySettingActivity.class);
                        currActivity.startActivity(intent);
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_ABOUT)) {
                        // 关于我们
                        ((Setting) currActivity).clearDisplayRedPointForAboutUS();
                        ((Setting) currActivity).tryToHideRedPoint();
                        Intent intent = new Intent();
                        // The host's red-point state is cleared first. The current count in param1
                        // then goes to the about screen as the int extra "rednum".
                        intent.putExtra("rednum", scInfo.getParam1());
                        intent.setClass(((Setting) currActivity),
                                AboutUsActivity.class);
                        ((Setting) currActivity).startActivity(intent);
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_UsingHelp)) {
                        //使用帮助
                        Intent intent = new Intent();
                        intent.setClass(((Setting) currActivity),
                                BrowserActivity.class);
                        // The browser screen is opened with a frompage extra of "setting".
                        intent.putExtra("frompage", "setting");
                        ((Setting) currActivity).startActivity(intent);
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Feedback)) {
                        // 意见反馈：点击无操作
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_SharePicker)) {
                        // 分享应用
                        Intent intent = new Intent();

                        intent.setClass(((Setting) currActivity),
                                SharePicker.class);
                        ((Setting) currActivity).startActivity(intent);
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_Horizontalscreen)) {

                        // 锁屏设置
                        Intent intent = new Intent();
                        intent.setClass(currActivity,
                                HorizontalScreen.class);
                        currActivity.startActivity(intent);
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_DefaultBrightness)) {

                        // 默认亮度
                        if (!((SettingActivity) currActivity).IsDefaultBrightness) {
                            // Only turning the default on is handled; a tap while it is already on
                            // does nothing. It is turned off only by dragging the slider. The
                            // host's flag is then saved as "true".
                            StatManager.INSTANCE.statClick("a51-p0-b11");
                            currActivity.IsDefaultBrightness = true;
                            currActivity.sh.WriteItem("IsDefaultBrightness", String
                                    .valueOf(currActivity.IsDefaultBrightness));

                            // -1 lies outside the 0 to 15 clamp, so the window gets -1/255. A
                            // negative screenBrightness is treated by Android as no override, so
                            // the system brightness applies. setScreenBrightness also stores
                            // "-1.0" as nowBrightnessValue, so the delete must come after this
                            // call.
                            setScreenBrightness(-1f);
                            currActivity.sh.DeleteItem("nowBrightnessValue");
                            ((SettingActivity) currActivity).listSetDataChange(SettingContentInfo.SETTING_TYPE_BrightnessValue);

                        }
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_OpenSaveWeiXin)) {
                        // 开启保存微信图片

                        if (scInfo.getDescrip().equals("true")) {
                            // 关闭保存
                            ((Setting) currActivity).SetOpenSaveWeixin(false);
                            ((Setting) currActivity)
                                    .ChangeValueOfWebCutClosedByUser();
                        } else {
                            ((Setting) currActivity).SetOpenSaveWeixin(true);
                        }
                        ((Setting) currActivity).ChangeItemInfoOfListWeiXin();
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_OpenPickMenu)) {
                        // 照片选取菜单
                        if (scInfo.getDescrip().equals("1")) {
                            // 关闭保存
                            ((Setting) currActivity).SetOpenPickMenu(false);
                        } else {
                            ((Setting) currActivity).SetOpenPickMenu(true);
                        }
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_OpenSaveEssay)) {
                        // 保存服务器
                        if (scInfo.getDescrip().equals("true")) {

                            ((Setting) currActivity).sh.WriteItem(
                                    "OpenSaveEssay", "false");
                        } else {
                            ((Setting) currActivity).sh.WriteItem(
                                    "OpenSaveEssay", "true");
                        }
                        ((Setting) currActivity).ChangeItemInfoOfListWeiXin();
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_preference)) {
                        // 偏好设置
                        Intent intent = new Intent();
                        intent.setClass(currActivity, PreferenceSettingActivity.class);
                        currActivity.startActivity(intent);
                        StatManager.INSTANCE.statClick("a51-p0-b12");
                    } else if (setType.equals(SettingContentInfo.SETTING_TYPE_Message_Verify)) {
                        StatManager.INSTANCE.statClick("a51-p0-b3");
                        currActivity.startActivity(VerifyCenterActivity.class);
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_watermark)) {
                        // 订阅源保护水印
                        Intent intent = new Intent();
                        intent.setClass(currActivity, WalletSettingActivity.class);
                        currActivity.startActivity(intent);
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_RefreshhAuto)) {
                        // The new state is the opposite of a description equal to "1": "1" turns
                        // auto refresh off, and any other value, including empty, turns it on.
                        StatManager.INSTANCE.statClick("a51-p0-b7");
                        ((SettingActivity) currActivity).setRefreshAuto(!scInfo.getDescrip().equals("1"));
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_General)) {
                        // 通用
                        Intent intent = new Intent(((Setting) currActivity),
                                SettingActivity.class);
                        ((Setting) currActivity).startActivity(intent);
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_Message)) {
                        // 消息中心

                        if (!((Setting) currActivity).userID.equals("") && !((Setting) currActivity).userID.equals("0")) {
                            // A user id of "" or "0" counts as signed out and opens the official
                            // notices instead of the personal message list.
                            Intent intent = new Intent(currActivity, MyMessageActivity.class);
                            currActivity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(currActivity,
                                    OfficialNotify.class);
                            currActivity.startActivity(intent);
                        }

                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_Security)) {
                        // 账号安全
                        Intent intent = new Intent(currActivity,
                                SafetySettingActivity.class);
                        currActivity.startActivity(intent);
                        StatManager.INSTANCE.statClick("a51-p0-b2");
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_Authenticate)) {
                        // 实名认证
                        Intent intent = new Intent(currActivity,
                                SetRealNameAuthenticActivity.class);
                        ((Setting) currActivity).startActivity(intent);
                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_APP_LOCK)) {
                        // Opens the lock screen and stores appLockClicked as "1". 500ms later the
                        // description is cleared, and because the red point shows only for "1",
                        // the rebind no longer draws it.
                        currActivity.startActivity(LockActivity.class);
                        currActivity.sh.WriteItem("appLockClicked", "1");
                        StatManager.INSTANCE.statClick("a51-p0-b5");
                        // View.postDelayed runs the update on the UI thread's queue, so
                        // notifyDataSetChanged is called on that thread.
                        v.postDelayed(() -> {
                            scInfo.setDescrip("");
                            notifyDataSetChanged();
                        }, 500);

                    } else if (setType
                            .equals(SettingContentInfo.SETTING_TYPE_YOUNG_MODE)) {
                        StatManager.INSTANCE.statClick("a51-p0-b6");
                        // Stores youngModeClicked as "1". The delayed write of "1" to the
                        // description only causes a rebind, because this row's subtitle is read
                        // from the youngMode_ key, not from the description.
                        currActivity.startActivity(YoungModeActivity.class);
                        currActivity.sh.WriteItem("youngModeClicked", "1");
                        v.postDelayed(() -> {
                            scInfo.setDescrip("1");
                            notifyDataSetChanged();
                        }, 500);
                    }

                } catch (Exception ex) {
                    // Errors from any branch are printed and swallowed, so a failed launch, cast
                    // or store call leaves the list as it was.
                    ex.printStackTrace();
                }
            }
        });

        // The same view object is returned whether it was freshly inflated or recycled.
        return convertView;
    }

    /**
     * 设置当前屏幕亮度的值 0--255
     */
    private void setScreenBrightness(float brightness) {
        // Values from 0 to 15 are raised to 15, so the lowest brightness applied is 15/255. The
        // value is then scaled from 0 to 255 into the window's 0 to 1 range: progress 128 gives
        // about 0.502, and progress 5 gives 15/255, about 0.059. Negative values skip the clamp
        // and stay negative.
        if (brightness >= 0f && brightness <= 15f)// 亮度在0到15之间时按15处理
        {
            brightness = 15f;
        }
        // Reads the window's live attributes, changes only screenBrightness, and applies them with
        // setAttributes as the last step. The stored nowBrightnessValue is the clamped 0 to 255
        // value as a float string, such as "128.0", not the 0 to 1 fraction.
        WindowManager.LayoutParams lp = ((SettingActivity) currActivity).getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf(brightness) * Float.valueOf(1f / 255f);
        // 保存当前亮度
        ((SettingActivity) currActivity).sh.WriteItem("nowBrightnessValue", (Float.toString(brightness)));
        ((SettingActivity) currActivity).getWindow().setAttributes(lp);
    }

    /**
     * Applies slider drags to the window brightness. Only user-initiated changes act, so the
     * setProgress calls made while binding have no effect here.
     */
    public class SeekBarChangeListenerImp implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // When default brightness is on, the first drag turns it off. It saves "false" under
            // IsDefaultBrightness and redraws the remembered switch with the current mode's off
            // image without rebinding the list. This relies on defaultBright having been set by an
            // earlier bind of the default-brightness row.
            if (fromUser) {
                try {
                    // 手动调节亮度时关闭默认亮度开关
                    if (((SettingActivity) currActivity).IsDefaultBrightness) {
                        ((SettingActivity) currActivity).IsDefaultBrightness = false;
                        ((SettingActivity) currActivity).sh.WriteItem("IsDefaultBrightness", String
                                .valueOf(((SettingActivity) currActivity).IsDefaultBrightness));
                        if (((SettingActivity) currActivity).IsNightMode.equals("0")) {
                            defaultBright.setImageResource(R.drawable.btn_switch_off);
                        } else {
                            defaultBright.setImageResource(R.drawable.btn_switch_off_1);
                        }
                    }
                    // The current slider position is passed as a brightness on the 0 to 255 scale
                    // that setScreenBrightness assumes, and is subject to its clamp.
                    int cur = seekBar.getProgress();
                    MLog.i("cur", "cur:" + cur);
                    setScreenBrightness(cur);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Touch start and stop need no handling because brightness is applied on every progress
         * change during the drag.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
