package com.obvetro.client.activity;
import android.net.Uri;
import android.text.TextUtils;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.CrawlingJSDownload;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ActivityNoticeController;
import com.obvetro.client.controller.BannerController;
import com.obvetro.client.controller.MultipleAccountsController;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.BannerModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MultipleAccountsModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.CSSInjectUtil;
import com.obvetro.client.util.ClassSynchronizeUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.EditorOneKeyTypesettingJsUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OfficialAccountUtil;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.TTAdUIUtil;
import com.obvetro.client.util.UploadReadTimeUtil;
import java.util.Calendar;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Startup work for the splash screen. None of these helpers lets an exception escape: each catches
 * and prints it, so a failed step never stops the launch.
 */
public class SplashActivity extends ActivityBase {

    //保存到多账号列表中
    private void addAccount(){
        try {
            //userid等于0，则不保存
            if(userID.equals("0")){
                return;
            }

            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);

            // If getDataByUserID returns null, this call throws and the catch swallows it, so
            // nothing is inserted.
            String templUserId = String.valueOf(userInfoModel.getUserID());
            MultipleAccountsController controller = new MultipleAccountsController();
            MultipleAccountsModel accountsModel = new MultipleAccountsModel();

            accountsModel.setUserID(templUserId);
            accountsModel.setUserInfoModel(userInfoModel);

            String loginType = sh.ReadItem("LoginType");
            // An empty or "0" LoginType maps to 1, and that type is saved only when the user has
            // an address. "1", "2", "4" and "10" map to 5, 6, 7 and 4. Any other value leaves the
            // login type unset but still inserts.
            if(TextUtils.isEmpty(loginType) || loginType.equals("0")) {
                accountsModel.setLoginType(1);
                if (TextUtils.isEmpty(userInfoModel.getAddress())) {
                    return;
                }
            }else if("1".equals(loginType)){
                accountsModel.setLoginType(5);
            }else if("2".equals(loginType)){
                accountsModel.setLoginType(6);
            }else if("4".equals(loginType)){
                accountsModel.setLoginType(7);
            }else if("10".equals(loginType)){
                accountsModel.setLoginType(4);
            }

            // Reached in every case except type 1 with an empty address.
            controller.insert(accountsModel);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //强制关闭日志上传开关
    private void checkDebugLogSwitch() {
        try {
            String debugLogUpload = SettingHelper.getInstance().ReadItem("debugLogUpload");
            if (TextUtils.isEmpty(debugLogUpload)) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            // The stored value is a start time in epoch millis. If it does not parse, the
            // exception is caught and the value is left as it is.
            long time = Long.parseLong(debugLogUpload);
            long value = currentTime - time;
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. A start time in the future gives a negative
            // difference and is never cleared here.
            if ((value >= 24 * 60 * 60 * 1000L)) {//超过24小时
                // After clearing, the value is empty and later calls return at the empty check.
                SettingHelper.getInstance().WriteItem("debugLogUpload", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //应用打开次数统计
    private void countApplicationStart(){
        // Offline starts send nothing and write no timestamp, so the count is tried again on a
        // later start the same day.
        if(!NetworkManager.isConnection()){
            return;
        }
        MyApplication.executeInThreadPool(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            UserInfoController userInfoController = new UserInfoController();
                            UserInfoModel user = userInfoController.getDataByUserID(userID);
                            // A null user, a VIP level of 0 or an expired VIP all count as
                            // non-VIP.
                            boolean isVip = user != null && user.getVipLevel() > 0 && user.getVipIsExpired() == 0;
                            boolean isValid = false;
                            // One key per user and VIP state, e.g. "countApplicationStart_123_1".
                            // A user who turns VIP during the day is counted again under the new
                            // key.
                            String lastStartTimeStr = sh.ReadItem("countApplicationStart_" + userID + "_" + (isVip ? 1 : 0));//每日按vip、非vip分别统计一次
                            if(TextUtils.isEmpty(lastStartTimeStr)){
                                //如果本地没有保存上次的启动时间，则代表没事件统计过
                                isValid = true;
                            }else{
                                // A stored value that is not a number makes parseLong throw. The
                                // catch then ends the run without counting.
                                long lastStartTime = Long.parseLong(lastStartTimeStr);
                                Calendar lastDay = Calendar.getInstance();
                                lastDay.setTimeInMillis(lastStartTime);
                                //获取当前日期
                                Calendar nowDay = Calendar.getInstance();
                                // Compares calendar dates in the device's default time zone, not
                                // 24 hours elapsed. A start at 23:59 followed by one at 00:01 the
                                // next day counts twice.
                                isValid = (nowDay.get(Calendar.YEAR) != lastDay.get(Calendar.YEAR)) || (nowDay.get(Calendar.MONTH) != lastDay.get(Calendar.MONTH)) || (nowDay.get(Calendar.DAY_OF_MONTH) != lastDay.get(Calendar.DAY_OF_MONTH));
                            }

                            if (isValid) {
                                ClickStatUtil.stat(new String[]{"56-13-1", "56-13-2", "56-13-3"});
                                // The timestamp is written only when a count was sent, so a
                                // skipped day leaves the previous date in place.
                                sh.WriteItem("countApplicationStart_" + userID + "_" + (isVip ? 1 : 0), Long.toString(System.currentTimeMillis()));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
        );
    }

    //上传文章阅读时长
    private void uploadEBookReadTime(){
        try {
            UploadReadTimeUtil uploadReadTimeUtil = new UploadReadTimeUtil();
            // Exceptions are swallowed so that a failed upload does not stop the splash flow.
            uploadReadTimeUtil.onApplicationStart();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //获取系统配置参数
    private void getSysConfigData() {
        //无网时不操作
        if(!NetworkManager.isConnection()){
            return;
        }
        // Runs on the shared thread pool. The settings writes, database updates and downloads
        // below all happen off the UI thread, and SplashActivity.this is handed to the downloader.
        MyApplication.executeInThreadPool(
            new Runnable() {
                @Override
                public void run() {
                    try{

                        String jsonText = RequestServerUtil.GetDataString("/Ajax/systemconfig.ashx?" + CommClass.urlparam + "&op=getdata", false);
                        // An empty reply and the literal "-2000" are both skipped. No setting is
                        // touched and no event is posted, so values stored on earlier launches
                        // stay in force.
                        if(!TextUtils.isEmpty(jsonText) && !jsonText.equals("-2000")){
                            JSONObject json = new JSONObject(jsonText);
                            int status = json.getInt("status");
                            if(status == 1){
                                //如果成功
                                final long crawlingTime = json.getLong("crawling");
                                final int artStayTime = json.getInt("artstaytime");
                                final int artMaxScroll = json.getInt("artmaxscroll");
                                final int version = json.getInt("syslogid");
                                //原生编辑器样式文件版本号
                                final long editorCSSTimeStamp = json.getLong("editorcsstimestamp");

                                //[Android]APP好文推荐位置
                                String goodArtBannerPositionService = json.optString("goodartbannerposition");
                                // optString returns "" for a missing key. Every optString setting
                                // is therefore overwritten on each successful fetch: an absent key
                                // clears it, or sets it to the given default such as "1" or
                                // "1800". Settings guarded by json.has() keep their old value
                                // instead.
                                sh.WriteItem("goodArticleBanner", goodArtBannerPositionService);

                                //是否开启任务积分系统
                                String isSpaceTaskOpenService = json.optString("isspacetaskopen");
                                sh.WriteItem("isSpaceTaskOpen", isSpaceTaskOpenService);

                                //是否开启黑白模式
                                String isBlackWhiteMode = json.optString("isblackwhitemode");
                                sh.WriteItem("isblackwhitemode", isBlackWhiteMode);

                                //进入“我的”页面时是否检查会员过期弹框
                                String checkMineVipDialog = json.optString("ismytabdisplayvipdialog");
                                sh.WriteItem("mineCheckVipDialog", checkMineVipDialog);

                                //文章收藏按钮文案
                                String collectName = json.optString("articlesavebuttontext");
                                sh.WriteItem("articleSaveText", collectName);

                                //文章下载按钮文案
                                String downloadName = json.optString("articledownloadbuttontext");
                                sh.WriteItem("articleDownloadText", downloadName);

                                //是否显示上传视频提示
                                String showTip = json.optString("isshowuploadvideotip");
                                sh.WriteItem("showUploadVideoTip", showTip);

                                //应用市场评分配置
                                String score = json.optString("scoreconfig");
                                sh.WriteItem("showMarketScore", score);

                                //系统配置获取服务器时间
                                String serverTimeSystemConfig = json.optString("servertime");
                                sh.WriteItem("serverTimeSystemConfig", serverTimeSystemConfig);

                                //是否开启积分宝箱活动
                                String ispointboxactivityopen = json.optString("ispointboxactivityopen");
                                sh.WriteItem("pointBoxActivityOpen", ispointboxactivityopen);

                                //APP内文章页顶部是否显示广告
                                String isShowArticleTopBannerAd = json.optString("isshowarttopbannerad");
                                sh.WriteItem("showArticleTopBannerAd", isShowArticleTopBannerAd);

                                //APP内文章页悬浮是否显示广告
                                String isShowArticleFloatBannerAd = json.optString("isshowartfloatbannerad");
                                sh.WriteItem("showArticleFloatBannerAd", isShowArticleFloatBannerAd);

                                //APP内文章页关闭式广告
                                String isShowArticleCloseAd = json.optString("isshowartclosedad");
                                sh.WriteItem("showArticleCloseAd", isShowArticleCloseAd);

                                //关闭式广告的间隔时间
                                String showArticleCloseAdInterval = json.optString("artclosedadintervaltime");
                                sh.WriteItem("showArticleCloseAdInterval", showArticleCloseAdInterval);

                                String firstShowAdInterval = json.optString("firstshowappinneradinterval");
                                sh.WriteItem("firstShowAdInterval", firstShowAdInterval);

                                //vip购买提示
                                String vipBuyTip = json.optString("vipbuytiptext");
                                sh.WriteItem("vipBuyTipText", vipBuyTip);

                                //vip续费提示
                                String vipXufeiTip = json.optString("vipxufeitiptext");
                                sh.WriteItem("vipXufeiTipText", vipXufeiTip);

                                //vip未过期提示
                                String vipTipText = json.optString("vipunexpiredtiptext");
                                sh.WriteItem("vipTipText", vipTipText);

                                //文章页关闭式广告，每篇展示次数
                                String articleCloseAdTimes = json.optString("artclosedadshowtimes", "1");
                                sh.WriteItem("articleCloseAdTimes", articleCloseAdTimes);

                                //文章页关闭式广告，每篇间隔
                                String articleCloseAdEveryInterval = json.optString("artclosedadintervalpertime", "1800");
                                sh.WriteItem("articleCloseAdEveryInterval", articleCloseAdEveryInterval);

                                //文章页关闭式广告，适用文章id
                                String articleCloseAdIDs = json.optString("artclosedadid");
                                sh.WriteItem("articleCloseAdIDs", articleCloseAdIDs);

                                //文章复制全文文案
                                String articleCopyText = json.optString("articlecopyallbuttontext");
                                sh.WriteItem("articleCopyText", articleCopyText);

                                //黄历页广告等待时间
                                String almanacAdWaitTime = json.optString("huanglitabadintervaltime");
                                sh.WriteItem("almanacAdWaitTime", almanacAdWaitTime);

                                //黄历页广告，展示次数
                                String almanacAdTimes = json.optString("huanglitabadshowtimes");
                                sh.WriteItem("almanacAdTimes", almanacAdTimes);

                                //黄历页广告，每次间隔
                                String almanacAdInterval = json.optString("huanglitabadintervalpertime");
                                sh.WriteItem("almanacAdInterval", almanacAdInterval);

                                //OPPO是否显示内部广告
                                String isShowInnerAdOppo = json.optString("isshowinneradoppo", "0");
                                sh.WriteItem("isShowInnerAdOppo", isShowInnerAdOppo);

                                String isShowWxPayAndroid = json.optString("isshowweixinpayandroid", "0");
                                sh.WriteItem("isshowweixinpayandroid", isShowWxPayAndroid);

                                //文章页开屏广告，展示次数
                                String articleOpenAdTimes = json.optString("openartadshowtimes", "5");
                                sh.WriteItem("articleOpenAdTimes", articleOpenAdTimes);

                                //文章页开屏广告，每次间隔
                                String articleOpenAdEveryInterval = json.optString("openartadintervalpertime", "3600");
                                sh.WriteItem("articleOpenAdEveryInterval", articleOpenAdEveryInterval);

                                //文章页开屏广告，适用文章id
                                String articleOpenAdIDs = json.optString("openartadid");
                                sh.WriteItem("articleOpenAdIDs", articleOpenAdIDs);

                                //搜索框中屏蔽展示的词汇
                                String searchBlackWord = json.optString("searchblackwords");
                                sh.WriteItem("searchBlackWords", searchBlackWord);

                                //vip价格
                                double vipPcPrice = 0.0;
                                if (json.has("vippcprice")) {
                                    vipPcPrice = json.getDouble("vippcprice");
                                }

                                //vip最大折扣
                                double vipMaxDiscount = 0.0;
                                if (json.has("vipmaxdiscount")) {
                                    vipMaxDiscount = json.getDouble("vipmaxdiscount");
                                }

                                //买一送一介绍
                                String give1get1Introduction = "";
                                if (json.has("give1get1introduction")) {
                                    give1get1Introduction = json.getString("give1get1introduction");
                                }

                                //网页朗读，文本最大字数
                                int speechWordNum = 200;
                                if (json.has("speechwordnum")) {
                                    speechWordNum = json.getInt("speechwordnum");
                                }

                                //vip活动是否开启
                                int isVipActivityOpen = 0;
                                if (json.has("isvipactivityopen")) {
                                    isVipActivityOpen = json.getInt("isvipactivityopen");
                                }

                                //编辑器目录/标签插入书籍个数
                                int editorInsertBookLimit = 10;
                                if (json.has("editorinsertbooklimit")) {
                                    editorInsertBookLimit = json.getInt("editorinsertbooklimit");
                                }

                                //vip活动用户条件
                                int vipActivityUserCondition = 1;
                                if (json.has("vipactivityusercondition")) {
                                    vipActivityUserCondition = json.getInt("vipactivityusercondition");
                                }

                                //更新“我的”页顶部通知
                                if(json.has("mylibrarytopnotice")){
                                    new ActivityNoticeController().insertOrUpdate(1, json.getString("mylibrarytopnotice"));
                                }

                                //广告联盟UI包更新时间戳
                                long adTimeStamp = 0;
                                // toLowerCase() turns this into "adjstimestamp"; every key in this
                                // reply is matched in lower case.
                                if (json.has("adJSTimestamp".toLowerCase())) {
                                    adTimeStamp = json.getLong("adJSTimestamp".toLowerCase());
                                }

                                //开屏广告平台
                                if (json.has("splashadplatform")) {
                                    JSONObject jsonObject = json.getJSONObject("splashadplatform");
                                    String android = jsonObject.getString("android");
                                    SettingHelper.getInstance().WriteItem("adSplashPlatform", android);

                                    String adSplashBeizi = jsonObject.optString("istestbeiziSDKandroid", "0");
                                    SettingHelper.getInstance().WriteItem("adSplashBeizi", adSplashBeizi);
                                }

                                // 多平台开屏广告轮询
                                if (json.has("openscreenadvertising")) {
                                    // optJSONObject returns null when the value is not an object.
                                    // The getString call on the next line then throws, and the
                                    // catch ends the run as above.
                                    JSONObject jsonObjectAdList = json.optJSONObject("openscreenadvertising");
                                    String android = jsonObjectAdList.getString("android");
                                    SettingHelper.getInstance().WriteItem("adPlatformList", android);
                                }

                                //新手任务是否开启
                                if (json.has("isnewhandtaskopen")) {
                                    String isNewHandTaskOpen = json.getString("isnewhandtaskopen");
                                    SettingHelper.getInstance().WriteItem("isnewhandtaskopen", isNewHandTaskOpen);
                                }

                                //开屏广告首次展示等待时间
                                if (TextUtils.isEmpty(SettingHelper.getInstance().ReadItem("firstShowSplashAdInterval"))) {
                                    if (json.has("fisrtshowsplashadinterval")) {
                                        String waitingTime = json.getString("fisrtshowsplashadinterval");
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.add(Calendar.SECOND, Integer.parseInt(waitingTime));
                                        SettingHelper.getInstance().WriteItem("firstShowSplashAdInterval", Long.toString(calendar.getTimeInMillis()));//开屏广告首次展示等待时间
                                    }
                                }

                                if (json.has("maxfoldernum")) { // 最大收藏夹
                                    // Both "vipnum" and "unvipnum" must be present. If "unvipnum"
                                    // is missing, "vipnum" is already saved and the run then ends.
                                    SettingHelper.getInstance().WriteItem("maxFolderNumVip", json.getJSONObject("maxfoldernum").getString("vipnum"));//最大收藏夹
                                    SettingHelper.getInstance().WriteItem("maxFolderNumUnVip", json.getJSONObject("maxfoldernum").getString("unvipnum"));//最大收藏夹
                                }

                                if (json.has("mylibraryvipalertinterval")) { // vip提醒间隔
                                    SettingHelper.getInstance().WriteItem("vipAlertInterval", json.getString("mylibraryvipalertinterval"));
                                }

                                if (json.has("mylibraryvipalerttimes")) { // vip提醒次数
                                    SettingHelper.getInstance().WriteItem("vipAlertTimes", json.getString("mylibraryvipalerttimes"));
                                }

                                SettingHelper.getInstance().WriteItem("essayWordMinCount", json.optString("extracttextminimumcount"));//提取文本最少字数

                                //是否显示自动回复弹框
                                String isAutoReplyDialog = json.optString("isautoreplydialog");
                                SettingHelper.getInstance().WriteItem("isAutoReplyDialog", isAutoReplyDialog);

                                //自定义客服userid
                                String officialCustomerUserIds = json.optString("officialcustomeruserid");
                                SettingHelper.getInstance().WriteItem("officialCustomerUserIds", officialCustomerUserIds);

                                //语音预生成文本内容
                                String speechPreCreate = json.optString("speechprecreate");
                                SettingHelper.getInstance().WriteItem("speechprecreate", speechPreCreate);

                                //广告是否可以直接关闭
                                String adClickable = json.optString("isadcanclosedirectly");
                                SettingHelper.getInstance().WriteItem("adCanClose", adClickable);

                                //vip卡片tip文案
                                String vipCardTipContent = json.optString("vipcardtiptextandroid");
                                // Stored percent-decoded; an empty or absent value stays "".
                                SettingHelper.getInstance().WriteItem("vipCardTipText", Uri.decode(vipCardTipContent));

                                //最新书籍日期配置
                                String newEstDate = json.optString("newestbookdate");
                                SettingHelper.getInstance().WriteItem("newEstBookDate", newEstDate);

                                // 是否允许编辑器编辑视频
                                String isCanEditVideoArt = json.optString("iscaneditvideoartandroid");
                                SettingHelper.getInstance().WriteItem("iscaneditvideoart", isCanEditVideoArt);

                                //同步系统分类
                                ClassSynchronizeUtil.synSysClass(version);

                                SystemConfigController systemConfigController = new SystemConfigController();

                                systemConfigController.updateArtStayTimeMaxScroll(artStayTime, artMaxScroll);
                                systemConfigController.updateVipPrice(vipPcPrice);
                                systemConfigController.updateVipMaxDiscount(vipMaxDiscount);
                                systemConfigController.updateGive1Get1Introduction(give1get1Introduction);
                                systemConfigController.updateSpeechWordNum(speechWordNum);
                                systemConfigController.updateIsVipActivityOpen(isVipActivityOpen);
                                systemConfigController.updateVipActivityUserCondition(vipActivityUserCondition);
                                systemConfigController.updateEditorInsertBookLimit(editorInsertBookLimit);

                                if (json.has("isartrewardactivity")) {
                                    int isArtRewardActivity = json.getInt("isartrewardactivity");
                                    // When "isartrewardactivity" is present,
                                    // "artrewardactivityintroduction" must be present too, or
                                    // getString throws. The text is percent-decoded, e.g. "a%20b"
                                    // becomes "a b".
                                    String artRewardIntrodution = Uri.decode(json.getString("artrewardactivityintroduction"));
                                    systemConfigController.updateArtRewardInfo(isArtRewardActivity, artRewardIntrodution);
                                }

                                if (json.has("vipuseradrule")) { // vip开屏广告展示规则
                                    String vipUserAdRule = json.getString("vipuseradrule");
                                    sh.WriteItem("adSplashRuleVip", vipUserAdRule);
                                }

                                if (json.has("unvipuseradrule")) { // 非vip开屏广告展示规则
                                    String unVipUserAdRule = json.getString("unvipuseradrule");
                                    sh.WriteItem("adSplashRule", unVipUserAdRule);
                                }

                                if(json.has("isshowincentivead")){//是否显示激励广告
                                    String isshowincentivead = json.getString("isshowincentivead");
                                    sh.WriteItem("isshowincentivead",isshowincentivead);
                                }

                                if(json.has("incentiveadhour")){//激励广告感受时长
                                    String incentiveadhour = json.getString("incentiveadhour");
                                    sh.WriteItem("incentiveadhour",incentiveadhour);
                                }

                                //爬取有效持续时间
                                if(json.has("crawlValidInterval".toLowerCase())){
                                    long validDays = json.getLong("crawlValidInterval".toLowerCase());
                                    systemConfigController.updateCrawlValidInterval(validDays);
                                }

                                //编辑器一键排版功能js配置(android使用)
                                long editorJS = 0;
                                if (json.has("editorjstimestampandroid".toLowerCase())) {
                                    editorJS = json.getLong("editorjstimestampandroid".toLowerCase());
                                }

                                // “我的”页是否显示广告弹层
                                String isShowMyLibraryAdLayer = json.optString("isshowmylibraryadlayer", "0");
                                sh.WriteItem("isShowMyLibraryAdLayer", isShowMyLibraryAdLayer);

                                //APP分享给微信好友内容
                                String shareAppUrlWeixin = json.optString("shareappurlweixin", "");
                                sh.WriteItem("shareAppUrlWeixin", shareAppUrlWeixin);

                                //APP其它渠道分享文案
                                String shareAppUrlOther = json.optString("shareappurlother", "");
                                sh.WriteItem("shareAppUrlOther", shareAppUrlOther);

                                //VIP购买，配置开关
                                JSONObject vipBuyOption =  json.optJSONObject("vipbuyoption");
                                if(vipBuyOption != null){
                                    //是否支持支付宝
                                    String vipBuyShowAlipay = vipBuyOption.optString("isshowalipay", "");
                                    sh.WriteItem("vipBuyShowAlipay", vipBuyShowAlipay);

                                    //是否支持微信
                                    String vipBuyShowWeixin = vipBuyOption.optString("isshowweixinpay", "");
                                    sh.WriteItem("vipBuyShowWeixin", vipBuyShowWeixin);

                                    //默认选择微信还是支付宝
                                    String vipBuyDefaultSelect = vipBuyOption.optString("defaultselect", "1");
                                    sh.WriteItem("vipBuyDefaultSelect", vipBuyDefaultSelect);
                                }

                                //书籍购买，配置开关
                                JSONObject bookBuyOption =  json.optJSONObject("bookbuyoption");
                                if(bookBuyOption != null){
                                    //是否支持支付宝
                                    String bookBuyShowAlipay = bookBuyOption.optString("isshowalipay", "");
                                    sh.WriteItem("bookBuyShowAlipay", bookBuyShowAlipay);

                                    //是否支持微信
                                    String bookBuyShowWeixin = bookBuyOption.optString("isshowweixinpay", "");
                                    sh.WriteItem("bookBuyShowWeixin", bookBuyShowWeixin);

                                    //默认选择微信还是支付宝
                                    String bookBuyDefaultSelect = bookBuyOption.optString("defaultselect", "1");
                                    sh.WriteItem("bookBuyDefaultSelect", bookBuyDefaultSelect);
                                }

                                //VIP连续包月购买，配置开关
                                JSONObject vipContinuousBuyOption =  json.optJSONObject("vipcontinuousbuyoption");
                                if(vipContinuousBuyOption != null){
                                    //是否支持支付宝
                                    String vipBuyShowAlipay = vipContinuousBuyOption.optString("isshowalipay", "");
                                    sh.WriteItem("vipContinuousShowAlipay", vipBuyShowAlipay);

                                    //是否支持微信
                                    String vipBuyShowWeixin = vipContinuousBuyOption.optString("isshowweixinpay", "");
                                    sh.WriteItem("vipContinuousShowWeixin", vipBuyShowWeixin);

                                    //默认选择微信还是支付宝
                                    String vipBuyDefaultSelect = vipContinuousBuyOption.optString("defaultselect", "1");
                                    sh.WriteItem("vipContinuousDefaultSelect", vipBuyDefaultSelect);

                                    //多长时间返回前台展示激励广告
                                    String backForegroundAd = vipContinuousBuyOption.optString("androidbackforegroundinterval");
                                    sh.WriteItem("foregroundAd", backForegroundAd);

                                }

                                //VIP连续包月价格
                                String continuousVipPrice = json.optString("continuousvippcprice", "");
                                sh.WriteItem("continuousVipPrice", continuousVipPrice);

                                //VIP最低价格提示
                                String vipLeastPrice = json.optString("vipleastpcprice", "");
                                sh.WriteItem("vipLeastPrice", vipLeastPrice);

                                //我的-意见反馈-官方平台列表
                                String feedbackOfficialAccount = json.optString("feedbackofficialaccountitem", "[]");
                                sh.WriteItem("feedbackOfficialAccount", feedbackOfficialAccount);

                                //设置我的-意见反馈官方平台信息
                                OfficialAccountUtil.init();

                                //初始我的页BANNER中间模块的数据
                                String mineBannerStr = json.getString("mytabmiddlebanner");
                                BannerModel mineBannerModel = new BannerModel(mineBannerStr, Integer.valueOf(1));
                                BannerController bannerController = new BannerController();
                                bannerController.insertOrUpdateByType(mineBannerModel);

                                //与本地版本比较，crawling和CSS文件，不一致时直接下载
                                SystemConfigModel systemConfigModel = systemConfigController.getAll();
                                if(systemConfigModel != null){
                                    if(crawlingTime > systemConfigModel.getCrawLingTime()){
                                        //下载crawling.js   crawlingtitle.js  crawling_rule.js
                                        CrawlingJSDownload jsDownload = new CrawlingJSDownload(SplashActivity.this);
                                        boolean downLoadAndSaveJSOne=jsDownload.downLoadAndSaveJsFile("https://clipper.example/js/mobileclipper5.js", "crawling.js");
                                        boolean downLoadAndSaveJSTwo=new CrawlingJSDownload(SplashActivity.this).downLoadAndSaveJsFile("https://clipper.example/js/mobileclippertitle1.js", "crawlingtitle.js");
                                        boolean downLoadAndSaveRule=getCrawRule();
                                        //下载成功，再更新时间
                                        if(downLoadAndSaveJSOne && downLoadAndSaveRule && downLoadAndSaveJSTwo){
                                            systemConfigController.updateCrawLingTime(crawlingTime);
                                            MLog.d("zero", "下载成功，更新时间" + crawlingTime);
                                        }
                                    }
                                    
                                    CSSInjectUtil cssInjectUtil = new CSSInjectUtil();
                                    // The CSS is downloaded when the server timestamp is newer. At
                                    // the same or an older timestamp it is still downloaded if the
                                    // local file is missing.
                                    if (editorCSSTimeStamp > systemConfigModel.getEditorCssTimeStamp()) {
                                        cssInjectUtil.downloadCSS(editorCSSTimeStamp);
                                    } else {
                                        if (!cssInjectUtil.isCSSExists()) {
                                            cssInjectUtil.downloadCSS(editorCSSTimeStamp);
                                        }
                                    }
                                    
                                    // Same rule as the CSS: download when newer, or when the JS
                                    // file is missing locally.
                                    if (adTimeStamp > systemConfigModel.getAdJSTimestamp()) {
                                        TTAdUIUtil.downloadJS(adTimeStamp);
                                    } else {
                                        if (!TTAdUIUtil.isJsExists()) {
                                            TTAdUIUtil.downloadJS(adTimeStamp);
                                        }
                                    }

                                    //编辑器一键排版功能js下载
                                    if (editorJS > systemConfigModel.getEditorJsTimeStamp()) {
                                        EditorOneKeyTypesettingJsUtil.downloadJS(editorJS);
                                    } else {
                                        if (!TTAdUIUtil.isJsExists()) {
                                            EditorOneKeyTypesettingJsUtil.downloadJS(editorJS);
                                        }
                                    }
                                }else{
                                    //为空无需比较时间，直接下载更新
                                    //下载crawling.js  crawlingtitle.js crawling_rule.js
                                    CrawlingJSDownload jsDownload = new CrawlingJSDownload(SplashActivity.this);
                                    boolean downLoadAndSaveJS=jsDownload.downLoadAndSaveJsFile("https://clipper.example/js/mobileclipper5.js", "crawling.js");
                                    boolean downLoadAndSaveJSTwo=new CrawlingJSDownload(SplashActivity.this).downLoadAndSaveJsFile("https://clipper.example/js/mobileclippertitle1.js", "crawlingtitle.js");
                                    boolean downLoadAndSaveRule=getCrawRule();

                                    //下载成功，再更新时间
                                    if(downLoadAndSaveJS && downLoadAndSaveRule && downLoadAndSaveJSTwo){
                                        systemConfigController.updateCrawLingTime(crawlingTime);
                                    }

                                    CSSInjectUtil cssInjectUtil = new CSSInjectUtil();
                                    cssInjectUtil.downloadCSS(editorCSSTimeStamp);

                                    TTAdUIUtil.downloadJS(adTimeStamp);
                                }

                                // Posted only after a status-1 reply has been processed without an
                                // exception. The model may be null when getAll() found nothing.
                                EventBus.getDefault().post(new EventModel<>(109, systemConfigModel));
                            }
                        }
                    }catch(Exception e){
                        // Any JSON, parse or download error lands here. Writes made before the
                        // failing step are kept.
                        e.printStackTrace();
                    }

                }
            });
    }
}
