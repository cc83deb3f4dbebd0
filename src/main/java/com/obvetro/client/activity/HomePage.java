/*
 * Shows one user's profile page: the activity reads which user to show from its launching Intent,
 * fetches the profile on a pool thread in BindData, and passes the raw JSON text to handler on the
 * main thread, which fills the name, avatar, sex icon, creation time, degree, interests,
 * description and article count. View colours follow the night-mode flag through
 * setResourceByIsNightMode. The bottom button opens the viewed user's collection page, or is
 * hidden when the profile is the logged-in user's own. Later changes arrive through
 * refreshByMessage, which patches the shown fields in place without refetching, and the static
 * currhome and currhomes let other screens reach live instances.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class HomePage extends ActivityBase {

    ImageView imageuser;
    ImageView imageusersex;
    ImageView imageuser_bg;
    TextView txt_createtime_tit;
    TextView txt_udesc;
    TextView txt_udesctit;
    TextView txt_userartnumtit;
    TextView txt_uintwd;
    TextView txt_uintwdtit;
    TextView txt_degreeValue;
    TextView txt_degreeValuetit;
    TextView txt_username;
    TextView txt_userartnum;
    RelativeLayout layout_rel_return;
    RelativeLayout layout_rel_userinfo ;
    RelativeLayout layout_rel_user_line;
    /**
     * Sex code from the server, filled by handler and editUserInfo and passed on when the
     * collection page is opened.
     */
    String userSex;
    String userIDHomePage;
    /**
     * Article count kept as text; handler parses it to decide whether the button is shown.
     */
    String uANum;
    String currLoginUserID;
    TextView txt_createtime;
    Button btn_tohome;
    String fatherActivityName; //父级界面的Activity名称
    private String artType;
    String homePageToList; //不为空时隐藏“访问他的馆藏”按钮
    LinearLayout layout_rel_imageDegreebg;
    RelativeLayout relativeLayout01;
    TextView tit_text;
    Button btnTryRefresh;
    RelativeLayout relativelayout_TryRefresh;

    String UDesc;

    int UDescLeng = 12;

    ImageBitmapUtil imageBitmapUtil;
    int disWidth = 0;
    /**
     * Becomes true only once handler sees a user code that differs from UserCodeValue; it decides
     * whether a button click opens the collection page or logs out.
     */
    boolean toHomePageEnable = false;
    /**
     * Last HomePage to run onCreate; each new instance overwrites it and ClosePage sets it to
     * null, so it can be null while older instances are still alive.
     */
    static HomePage currhome;
    /**
     * Every instance that has run onCreate and not yet onDestroy, in creation order; being static,
     * entries stay for the life of the process unless removed.
     */
    static ArrayList<HomePage> currhomes = new ArrayList<HomePage>();
    /**
     * The five degree icon slots; onCreate must fill them before setResourceByIsNightMode or
     * setUserDegrees loops over them.
     */
    ImageView[] imgDegrees = new ImageView[5];
    /**
     * Can return null, after any ClosePage or before the first instance is created.
     */
    public static HomePage getCurrInstance() {
        return currhome;
    }

    /**
     * Returns the live list itself, so callers see later additions and removals.
     */
    public static ArrayList<HomePage> getCurrInstanceArr() {
        return currhomes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the instance is already reachable through
        // getCurrInstance and getCurrInstanceArr while the base class sets up.
        currhome = this;
        currhomes.add(this);
        MobclickAgentPageNmae ="HomePage";
        super.onCreate(savedInstanceState);
        disWidth=this.getWindowManager().getDefaultDisplay().getWidth();

        //获取Intent传过来的参数
        Intent intent = getIntent();
        // art selects the request in BindData: the value "setting" loads the logged-in user's own
        // profile, while any other value or none loads the user named by the userID extra.
        artType = intent.getStringExtra("art");
        userIDHomePage = intent.getStringExtra("userID");
        homePageToList = intent.getStringExtra("homePageToList");
        fatherActivityName = intent.getStringExtra("fatherActivityName");
        currLoginUserID = userID;

        // Must come before every findViewById below, which would otherwise return null.
        setContentView(R.layout.homepage);

        imageBitmapUtil = new ImageBitmapUtil();

        // Runs after setContentView and before layout_rel_loading is used below.
        initBaseUI();
        relativeLayout01 = (RelativeLayout) findViewById(R.id.relativeLayout01);
        layout_rel_user_line = (RelativeLayout) findViewById(R.id.layout_rel_user_line);
        layout_rel_userinfo = (RelativeLayout) findViewById(R.id.layout_rel_userinfo);
        layout_rel_imageDegreebg = (LinearLayout) findViewById(R.id.layout_rel_imageDegreebg);
        btn_tohome = (Button) findViewById(R.id.btn_tohome);
        imageuser = (ImageView) findViewById(R.id.imageuser);
        imageusersex = (ImageView) findViewById(R.id.imageusersex);
        tit_text = (TextView) findViewById(R.id.tit_text);
        txt_createtime_tit = (TextView)findViewById(R.id.txt_createtime_tit);
        txt_udesc = (TextView) findViewById(R.id.txt_udesc);
        txt_udesctit = (TextView) findViewById(R.id.txt_udesctit);
        txt_createtime = (TextView) findViewById(R.id.txt_createtime);
        txt_userartnumtit = (TextView) findViewById(R.id.txt_userartnumtit);
        txt_degreeValuetit = (TextView) findViewById(R.id.txt_degreeValuetit);
        txt_degreeValue = (TextView) findViewById(R.id.txt_degreeValue);
        txt_uintwd = (TextView) findViewById(R.id.txt_uintwd);
        txt_uintwdtit = (TextView) findViewById(R.id.txt_uintwdtit);
        txt_userartnum = (TextView) findViewById(R.id.txt_userartnum);
        txt_username = (TextView) findViewById(R.id.txt_username);
        imageuser_bg = (ImageView) findViewById(R.id.imageuser_bg);



        // The loading view stays up until handler receives the result.
        layout_rel_loading.setVisibility(View.VISIBLE);

        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        relativelayout_TryRefresh = (RelativeLayout) findViewById(R.id.relativeLayout_TryRefresh);
        btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);

        //实例化按钮
        btn_tohome = (Button) findViewById(R.id.btn_tohome);
        imgDegrees[0] = (ImageView)findViewById(R.id.imgDegree0);
        imgDegrees[1] = (ImageView)findViewById(R.id.imgDegree1);
        imgDegrees[2] = (ImageView)findViewById(R.id.imgDegree2);
        imgDegrees[3] = (ImageView)findViewById(R.id.imgDegree3);
        imgDegrees[4] = (ImageView)findViewById(R.id.imgDegree4);

        btn_tohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The flag, not the button text, picks the action; with no network ShowTiShi shows
                // an error message and nothing is opened.
                if(toHomePageEnable)
                {
                    //判断网络是否连接
                    if(!NetworkManager.isConnection())
                    {
                        ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        return;
                    }
                    //前往用户首页
                    Intent intent = new Intent();
                    //把用户ID传送过去
                    intent.putExtra("userID", userIDHomePage);
                    intent.putExtra("userSex", userSex);
                    // Passes the string "true" as homePageToList; on this class any non-empty
                    // value hides the collection button.
                    intent.putExtra("homePageToList", "true");
                    intent.setClass(HomePage.this,UserHomePageActivity.class);
                    startActivity(intent);
                }
                else
                {
                    // Reached when the viewed profile is the logged-in user's own, and also before
                    // any data has arrived, since toHomePageEnable starts false.
                    CommClass.UserExitLogin(HomePage.this);
                }
            }
        });

        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClosePage();
            }
        });

        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Retries the whole fetch; BindData itself hides the retry panel and brings back
                // the loading view.
                BindData();
            }

        });

        // Applied before BindData so the views are already coloured when handler makes the info
        // panel visible.
        setResourceByIsNightMode(IsNightMode);
        BindData();
    }

    /**
     * Only the exact string "0" counts as day mode; any other value takes the night branch, and a
     * null flag throws into the catch, leaving colours as they were.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {

        try {
            super.setResourceByIsNightMode(IsNightMode);

            if (IsNightMode.equals("0"))
            {
                //如果为日间模式
                for(int i=0; i<imgDegrees.length; i++)
                {
                    // Degree icons are dimmed to 0.4 alpha at night; the avatar and sex icon are
                    // dimmed the same way in handler, because they are only set once data arrives.
                    imgDegrees[i].setAlpha(1.0f);
                }
                layout_rel_user_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
                relativeLayout01.setBackgroundColor(-921103);
                btn_tohome.setBackgroundResource(R.drawable.login_btn_gb_my_selector);
                btn_tohome.setTextColor(-13844016);

                tit_text.setTextColor(getResources().getColor(R.color.color_head_title));
                txt_udesc.setTextColor(Color.parseColor("#333333"));
                txt_udesctit.setTextColor(Color.parseColor("#999999"));
                txt_uintwd.setTextColor(Color.parseColor("#333333"));
                txt_uintwdtit.setTextColor(Color.parseColor("#999999"));
                txt_userartnum.setTextColor(Color.parseColor("#333333"));
                txt_degreeValue.setTextColor(Color.parseColor("#333333"));
                txt_username.setTextColor(Color.parseColor("#000000"));
                txt_createtime.setTextColor(Color.parseColor("#333333"));
                txt_userartnumtit.setTextColor(Color.parseColor("#999999"));
                txt_degreeValuetit.setTextColor(Color.parseColor("#999999"));
                txt_createtime_tit.setTextColor(Color.parseColor("#999999"));
            }
            else
            {
                for(int i=0; i<imgDegrees.length; i++)
                {
                    imgDegrees[i].setAlpha(0.4f);
                }
                layout_rel_user_line.setBackgroundResource(R.color.line_night);
                relativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
                btn_tohome.setBackgroundResource(R.drawable.btn_homepage_bg);

                tit_text.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_udesc.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt_uintwd.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt_userartnum.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt_username.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_degreeValue.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt_createtime.setTextColor(getResources().getColor(R.color.text_tip_night));
                txt_userartnumtit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_udesctit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_uintwdtit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_degreeValuetit.setTextColor(getResources().getColor(R.color.text_tit_night));
                txt_createtime_tit.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks Setting for its current instance, tells it to log out if there is one, then closes this
     * page; any exception is printed and swallowed, so the page can stay open if the first step
     * throws.
     */
    public void ExitLogin() {
        try
        {
            Setting currInstance = Setting.getCurrInstance();
            if(currInstance != null)
            {
                currInstance.ExitLogin();
            }

            ClosePage();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views; BindData's pool thread posts its result here.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Hidden first so the spinner goes away on every outcome, including a parse
                // failure caught below.
                layout_rel_loading.setVisibility(View.GONE);
                if(msg.what==1)
                {
                    String str = msg.obj.toString();
                    // The text "-2000" and the empty string both show the retry panel instead of
                    // the profile.
                    if(!str.equals("-2000")) {
                        JSONObject jsonObject;
                        if (!TextUtils.isEmpty(str)) {
                            // The profile is the first element of the NAItem array; a missing key
                            // or an empty array throws JSONException, which the outer catch
                            // prints, leaving the info panel hidden and no retry panel shown.
                            jsonObject = new JSONObject(str);
                            jsonObject = jsonObject.getJSONArray("NAItem").getJSONObject(0);
                            String UDegreeValue = "";

                            String UDegree = "";
                            uANum = jsonObject.getString("UANum");
                            userSex = jsonObject.getString("USex");
                            // arg1 is 1 only for the "setting" request, so the local user record
                            // is written only when the fetched profile is the logged-in user's
                            // own; each field is stored only when present, and the signature is
                            // URI-decoded first.
                            if(msg.arg1==1) {
                                UserInfoController userInfoController = new UserInfoController();
                                if (jsonObject.has("isSNS")) {
                                    userInfoController.updateByUserID("isThird", jsonObject.getString("isSNS"), userID);
                                }
                                if (jsonObject.has("UBackGround")) {
                                    userInfoController.updateByUserID("background", jsonObject.getString("UBackGround"), userID);
                                }
                                if (jsonObject.has("signature")) {
                                    userInfoController.updateByUserID("signature", Uri.decode(jsonObject.getString("signature")), userID);
                                }
                            }
                            //判断当前界面是否为登录用户自己的主页
                            String userCode = jsonObject.getString("UserCode");
                            // User codes, not user IDs, decide whether this is the logged-in
                            // user's own page.
                            String userCodeValue = UserCodeValue;
                            if(userCode.equals(userCodeValue)){
                                // The text is set but the button is hidden, so on one's own page
                                // no button shows.
                                toHomePageEnable = false;
                                btn_tohome.setText("退出登录");
                                btn_tohome.setVisibility(View.GONE);
                            }
                            else{
                                toHomePageEnable = true;

                                // A non-empty homePageToList hides the collection button;
                                // otherwise its label follows the sex code, "1" picking the male
                                // wording and any other value the female one.
                                if(homePageToList != null && !homePageToList.equals("")){
                                    btn_tohome.setVisibility(View.GONE);
                                }
                                else
                                {
                                    if (userSex.equals("1")) {
                                        btn_tohome.setText("访问他的馆藏");
                                    }
                                    else
                                    {
                                        btn_tohome.setText("访问她的馆藏");
                                    }
                                }

                                // A user with zero articles gets no button; a non-numeric UANum
                                // throws here and the outer catch skips everything after it,
                                // including showing the info panel.
                                if(Integer.parseInt(uANum) == 0)
                                    btn_tohome.setVisibility(View.GONE);

                            }


                            txt_createtime.setText(jsonObject.getString("CTime"));
                            UDegreeValue = jsonObject
                                    .getString("UDegreeValue");
                            txt_degreeValue.setText(UDegreeValue);

                            // UDesc is optional and falls back to empty text, whereas UIntwd and
                            // UNName are read with getString, so a missing key stops the binding
                            // through the catch.
                            String udesc = "";
                            if (jsonObject.has("UDesc")) {
                                // Text fields arrive URI-encoded and HTML-escaped, so Uri.decode
                                // runs first and htmlDecode second; the same order is used for
                                // interests and nickname.
                                String strUdesc = Uri.decode(jsonObject
                                        .getString("UDesc"));
                                udesc = StringUtil.htmlDecode(strUdesc).trim();
                            }
                            txt_udesc.setText(udesc);
                            txt_udesc.setVisibility(View.VISIBLE);
                            String UIntwd = jsonObject.getString("UIntwd");
                            UIntwd = Uri.decode(UIntwd);
                            UIntwd = StringUtil.htmlDecode(UIntwd);
                            txt_uintwd.setText(UIntwd);

                            //作者昵称
                            String Uname = jsonObject.getString("UNName");
                            Uname = Uri.decode(Uname);
                            Uname = StringUtil.htmlDecode(Uname);
                            txt_username.setText(Uname);

                            //文章数
                            txt_userartnum.setText(uANum);
                            // Sex code "2" shows nvnv, while "1" and any other value fall back to
                            // nanan.
                            if (userSex.equals("1")) {
                                imageusersex.setImageResource(R.drawable.nanan);
                            } else if (userSex.equals("2")) {
                                imageusersex.setImageResource(R.drawable.nvnv);
                            } else {
                                imageusersex.setImageResource(R.drawable.nanan);
                            }

                            // Dimming is repeated here because setResourceByIsNightMode does not
                            // cover the sex icon or the avatar.
                            if(IsNightMode.equals("1"))
                                imageusersex.setAlpha(0.4f);
                            else
                                imageusersex.setAlpha(1.0f);


                            // The panel is made visible before the avatar and degree are set, so a
                            // failure after this point leaves it shown with those parts unfilled.
                            layout_rel_userinfo.setVisibility(View.VISIBLE);
                            //头像
                            String UPhoto = jsonObject.getString("UPhoto");

                            // Universal Image Loader fetches the avatar asynchronously with
                            // rounded corners of 37 dp, converted to pixels for this screen's
                            // density.
                            ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(UPhoto), imageuser, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 37.0f)));

                            if(IsNightMode.equals("1"))
                                imageuser.setAlpha(0.4f);
                            else
                                imageuser.setAlpha(1.0f);
                            UDegree = jsonObject.getString("UDegree");

                            // An empty UDegree or one below 1 leaves the degree icons untouched; a
                            // non-numeric value throws into the catch.
                            if (!TextUtils.isEmpty(UDegree)) {
                                int nwdy = Integer.parseInt(UDegree);
                                if (nwdy >= 1) {
                                    setUserDegrees(nwdy);
                                }
                            }

                        } else {
                            relativelayout_TryRefresh.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        relativelayout_TryRefresh.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    //绑定查询
    private void BindData() {
        // Resets the screen to its loading state; it is also the retry path, so the retry panel
        // and any earlier profile are hidden first.
        relativelayout_TryRefresh.setVisibility(View.GONE);
        layout_rel_loading.setVisibility(View.VISIBLE);
        layout_rel_userinfo.setVisibility(View.GONE);
        // The request runs off the main thread, and its result reaches the views only through
        // handler.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // arg1 stays 0 for another user's profile and becomes 1 for the own-profile
                // request, telling handler whether to update the local user record.
                msg.arg1 = 0;
                try{
                    String data;
                    boolean encrypt;
                    if(artType != null)
                        MLog.i("artType",artType);
                    // Constant-first equals, so a null artType takes the else branch without
                    // throwing.
                    if ("setting".equals(artType))
                    {
                        // Own profile: userType=my, encrypt set to true and no uid sent, giving
                        // "/Ajax/User.ashx?" followed by CommClass.urlparam and
                        // "&userType=my&op=ginf&reqType=java".
                        String url = "/Ajax/User.ashx?" + CommClass.urlparam;
                        encrypt=true;
                        data = "&userType=my&op=ginf&reqType=java";
                        url += data;
                        msg.arg1 = 1;
                        data = RequestServerUtil.GetDataString(url, encrypt);
                    }
                    else
                    {
                        String url = "/Ajax/User.ashx?" + CommClass.urlparam;
                        encrypt=false;
                        // Another user's profile, sent unencrypted; if the userID extra was
                        // absent, string concatenation appends the literal text null as the uid.
                        data = "&userType=other&op=ginf&reqType=java&uid=" + userIDHomePage;
                        url += data;
                        data = RequestServerUtil.GetDataString(url, encrypt);
                    }
                    msg.what = 1;
                    msg.obj = data;
                }
                catch (Exception e) {
                    e.printStackTrace();
                    // On any exception the message still carries what=1 with empty text, which
                    // handler turns into the retry panel.
                    msg.what = 1;
                    msg.obj = "";
                } finally {
                    // finally sends exactly one message per call, so the loading view is cleared
                    // on every path.
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Only currhome is cleared here. Entries added to currhomes in onCreate are removed in
     * onDestroy.
     */
    private void ClosePage(){
        try {
            // Cleared even when a later instance registered itself, so getCurrInstance returns
            // null after any HomePage closes.
            currhome = null;
            HomePage.this.finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through ClosePage so currhome is cleared, and the key event is still passed on
        // to the base class afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            ClosePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops this instance from the static list so the list no longer holds it after
        // destruction.
        currhomes.remove(this);
        super.onDestroy();
    }

    /**
     * Acts only when the message's user, the shown user and the logged-in user are all the same,
     * that is on one's own page opened with a userID extra; a null userIDHomePage makes the check
     * false. Type 930 patches profile fields from the message, while 948, 935 and 936 all reread
     * the article count.
     */
    @Override
    public void refreshByMessage(JSONObject message) {
        super.refreshByMessage(message);
        try
        {
            // A message without "userid" throws JSONException, which the catch below prints, so
            // nothing is updated.
            String userID = message.getString("userid");

            if(userID.equals(userIDHomePage)&& userIDHomePage.equals(this.userID))
            {
                int type = message.getInt("type");
                switch (type)
                {
                    case 930:
                        editUserInfo(message);
                        break;
                    case 948:
                        updateUserArtNum();
                        break;
                    case 935:
                        updateUserArtNum();
                        break;
                    case 936:
                        updateUserArtNum();
                        break;
                    default:
                        break;
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Applies a pushed profile edit without refetching: opcode 3 carries only a new avatar, 2 only
     * interests, and 1 any of avatar, nickname, sex and description; other opcodes do nothing.
     * Each field is applied only when present and non-null in modifyitems; every value is
     * URL-decoded, interests and description are also HTML-decoded, the nickname is not.
     */
    private void editUserInfo(JSONObject message) {
        try
        {
            String strvalue ;
            int opcode = message.getInt("opcode");
            JSONObject joinfo = message.getJSONObject("modifyitems");
            switch (opcode)
            {
                case 3:
                    if (!joinfo.isNull("userhead")) {
                        strvalue = URLDecoder.decode(joinfo.getString("userhead"));

                        ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(strvalue), imageuser, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 37.0f)));
                    }
                    break;

                case 2:
                    if(!joinfo.isNull("interest"))
                    {
                        strvalue = URLDecoder.decode(joinfo.getString("interest"));
                        strvalue = StringUtil.htmlDecode(strvalue);
                        txt_uintwd.setText(strvalue);
                    }
                    break;

                case 1:
                    if (!joinfo.isNull("userhead")) {
                        strvalue = URLDecoder.decode(joinfo.getString("userhead"));

                        ImageLoader.getInstance().displayImage(StringUtil.getDisplayUrl(strvalue), imageuser, ImageUtil.getCornerOptions(DensityUtil.dip2px(MyApplication.getMyApplication(), 37.0f)));
                    }

                    if (!joinfo.isNull("nickname")) {
                        strvalue = URLDecoder.decode(joinfo.getString("nickname"));
                        txt_username.setText(strvalue);
                    }

                    if (!joinfo.isNull("sex")) {
                        // userSex is updated too, so a later click on the collection button passes
                        // the new value.
                        userSex = joinfo.getString("sex");

                        if (userSex.equals("1")) {
                            imageusersex.setImageResource(R.drawable.nanan);
                        } else if (userSex.equals("2")) {
                            imageusersex.setImageResource(R.drawable.nvnv);
                        } else {
                            imageusersex.setImageResource(R.drawable.nanan);
                        }
                    }

                    if (!joinfo.isNull("description")) {
                        strvalue = URLDecoder.decode(joinfo.getString("description"));
                        strvalue = StringUtil.htmlDecode(strvalue);
                        txt_udesc.setText(strvalue);
                    }
                    break;
                default:
                    break;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the article count from the locally stored record of the logged-in user rather than
     * from the server; when no record is found the shown number stays unchanged.
     */
    public void updateUserArtNum() {
        try {
            UserInfoController userInfoController = new UserInfoController();
            UserInfoModel infoModel = userInfoController.getDataByUserID(userID);

            if(infoModel != null){
                txt_userartnum.setText(String.valueOf(infoModel.getArticleNum()));
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Fills the five degree slots from value: value/2 slots get degree_1, and an odd value adds
     * one degree_2 right after them. For 7, slots 0 to 2 get degree_1, slot 3 gets degree_2 and
     * slot 4 stays empty. Every slot is cleared first so a lower degree leaves no old icons, and
     * values outside 1 to 10 leave all slots empty.
     */
    public void setUserDegrees(int value)
    {
        try {
            for(int i=0; i<imgDegrees.length; i++){
                imgDegrees[i].setImageDrawable(null);
            }
            switch (value)
            {
                case 1:
                    imgDegrees[0].setImageResource(R.drawable.degree_2);
                    break;
                case 2:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    break;
                case 3:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_2);
                    break;
                case 4:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    break;
                case 5:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_2);
                    break;
                case 6:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    break;
                case 7:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_2);
                    break;
                case 8:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_1);
                    break;
                case 9:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_1);
                    imgDegrees[4].setImageResource(R.drawable.degree_2);
                    break;
                case 10:
                    imgDegrees[0].setImageResource(R.drawable.degree_1);
                    imgDegrees[1].setImageResource(R.drawable.degree_1);
                    imgDegrees[2].setImageResource(R.drawable.degree_1);
                    imgDegrees[3].setImageResource(R.drawable.degree_1);
                    imgDegrees[4].setImageResource(R.drawable.degree_1);
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
