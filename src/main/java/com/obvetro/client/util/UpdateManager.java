package com.obvetro.client.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.obvetro.client.R;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.model.UpgradeInfoModel;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

// The upgrade check: reads app_update_url (version, url, name) and app_update_info_url (title,
// content, subtitle, forced-upgrade fields) into the UpgradeInfo table, and shows the update dialog.
public class UpdateManager {

    public String updateTitle = "软件更新提示";
    public String updateMsg = "有最新的软件包哦，亲快下载吧~";
    public String updateSubTitle = "";
    public String updateVersionNo = "";
    public String apkUrl = "";
    public int currentUpdateVersion;
    private boolean forcedToUpgrade;
    private final Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public UpdateManager(Context context, View anchor) {
        this(context);
    }

    public void setForcedToUpgrade(boolean forcedToUpgrade) {
        this.forcedToUpgrade = forcedToUpgrade;
    }

    private static HashMap<String, String> readXml(String path) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream is = conn.getInputStream()) {
                return new ParseXmlService().parseXml(is);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static int toInt(String value, int def) {
        try {
            return TextUtils.isEmpty(value) ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String text(HashMap<String, String> map, String key) {
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }

    public static void getUpgradeInfoData() {
        try {
            Context context = MyApplication.getMyApplication();
            String channel = "";
            try {
                channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap<String, String> version = readXml(context.getString(R.string.app_update_url)
                    + "?cCode=" + channel + "&page=main&" + CommClass.urlparam);
            int versionCode = toInt(text(version, "version"), -1);
            if (versionCode < 0) {
                return;
            }
            HashMap<String, String> info = readXml(context.getString(R.string.app_update_info_url));
            UpgradeInfoModel model = new UpgradeInfoModel(text(info, "title"), text(version, "url"), "",
                    text(version, "name"), versionCode, text(info, "content"), text(info, "subtitle"),
                    toInt(text(info, "forceupgradeversioncode"), 0), text(info, "forceupgradecontent"),
                    toInt(text(info, "minsystemversionno"), 0));
            UpgradeController controller = new UpgradeController();
            controller.deleteAll();
            controller.insert(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dialog checkUpdateInfo(final SettingHelper sh, final int svrVersion) {
        currentUpdateVersion = svrVersion;
        String title = updateTitle + (TextUtils.isEmpty(updateVersionNo) ? "" : " " + updateVersionNo);
        String message = (TextUtils.isEmpty(updateSubTitle) ? "" : updateSubTitle + "\n") + updateMsg;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!forcedToUpgrade)
                .setPositiveButton("立即更新", (dialog, which) -> {
                    if (!TextUtils.isEmpty(apkUrl)) {
                        SvrUpdateManager.apkUrl = apkUrl;
                        SvrUpdateManager.getInstance(mContext.getApplicationContext()).downloadApk();
                    }
                });
        if (!forcedToUpgrade) {
            builder.setNegativeButton("以后再说", (dialog, which) -> {
                sh.WriteItem("dateValue", CommClass.sdf.format(new Date()));
                dialog.cancel();
            });
            builder.setNeutralButton("忽略此版本", (dialog, which) -> {
                sh.WriteItem("VersionDontAlentValue", Integer.toString(svrVersion));
                dialog.cancel();
            });
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!forcedToUpgrade);
        dialog.show();
        return dialog;
    }
}
