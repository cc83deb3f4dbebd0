/*
 * Shows a fixed grid of seven report reasons, lets the user pick one and optionally describe the
 * last reason in a 50-character box, then sends the report to the server. initView binds the views
 * and the text limit. initData builds the reason list and reads the target identifiers from the
 * launching Intent. onClick validates the choice and builds the query string by report type, and
 * report runs the request on a pool thread. report forwards the outcome as a message code to
 * handler, which shows a tip, hides the warning or closes the page.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ReportAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.ReportContent;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.MyGridView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 举报页面
 */
public class ReportActivity extends ActivityBase implements View.OnClickListener{
    /**
     * Report category from the "type" extra; onClick uses values 1 to 6 to choose which
     * identifiers are appended, and any other value sends only the base parameters.
     */
    private int type=0;
    private ArrayList<ReportContent> listItem = new ArrayList<ReportContent>();
    ReportAdapter reportAdapter;
    /**
     * One-based index of the chosen reason (grid position plus one), so 0 means nothing chosen and
     * 7 means the last, free-text reason.
     */
    private int reason=0;
    /**
     * Identifier values copied from the Intent in initData; they are appended to the URL as given,
     * while content is URL-encoded and sent only for types 3 to 5.
     */
    private String contentid="";
    private String byuserid="";
    private String content="";
    private String groupid="";
    private String taskid="";
    private String articleid="";
    MyGridView gridview_report;
    FrameLayout layout_rel_edit;
    TextView submit;
    EditText edittext_report;
    TextView count_edittext;
    LinearLayout layout_rel_warning;
    TextView txt_warning;
    RelativeLayout layout_classlist;
    RelativeLayout layout_rel_head;
    TextView txt_tit;
    RelativeLayout layout_rel_title;
    /**
     * Set on the first reason selection and never cleared, since tapping a selected item does
     * nothing; submit checks it before sending.
     */
    boolean haveselect;
    private View vDivider;
    private RelativeLayout layout_rel_return;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is printed and swallowed, so the activity stays open with
        // whatever views were bound.
        try
        {
            MobclickAgentPageNmae="ReportActivity";
            super.onCreate(savedInstanceState);
            super.setContentView(R.layout.activity_report);
            // initView must run before initData, because initData attaches the adapter and click
            // listener to views looked up there.
            initView();
            initData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    private void initData()
    {
        // The seven entries are added in a fixed order, and positions matter: onClick reads
        // listItem.get(6) and reason is position plus one, so inserting or reordering entries
        // changes the codes sent to the server.
        ReportContent reportContent = new ReportContent();
        reportContent.setName("色情低俗");
        reportContent.setIsNightMode(IsNightMode);
        listItem.add(reportContent);

        ReportContent reportContent2 = new ReportContent();
        reportContent2.setIsNightMode(IsNightMode);
        reportContent2.setName("广告等垃圾信息");
        listItem.add(reportContent2);

        ReportContent reportContent3 = new ReportContent();
        reportContent3.setIsNightMode(IsNightMode);
        reportContent3.setName("欺诈");
        listItem.add(reportContent3);

        ReportContent reportContent4 = new ReportContent();
        reportContent4.setIsNightMode(IsNightMode);
        reportContent4.setName("政治敏感");
        listItem.add(reportContent4);

        ReportContent reportContent5 = new ReportContent();
        reportContent5.setIsNightMode(IsNightMode);
        reportContent5.setName("人身攻击");
        listItem.add(reportContent5);

        ReportContent reportContent6 = new ReportContent();
        reportContent6.setIsNightMode(IsNightMode);
        reportContent6.setName("违法（暴力恐怖、违禁品等）");
        listItem.add(reportContent6);

        ReportContent reportContent7 = new ReportContent();
        reportContent7.setIsNightMode(IsNightMode);
        reportContent7.setName("其他原因");
        listItem.add(reportContent7);

        reportAdapter = new ReportAdapter(listItem,getActivity());
        gridview_report.setAdapter(reportAdapter);
        gridview_report.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already-selected entry is ignored, so a selection can be changed but
                // never cleared.
                if(!listItem.get(position).isSelected())
                {
                    haveselect=true;
                    // Turns the submit label green to show that a reason has been chosen.
                    submit.setTextColor(0xff11d16d);

                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edittext_report.getWindowToken(), 0);

                    // Keeps exactly one entry selected: the tapped one is marked and all others
                    // are cleared.
                    for (int i=0;i<listItem.size();i++)
                    {
                        if(i==position)
                        {
                            // Example: tapping the third entry (position 2) gives reason 3.
                            reason=position+1;
                            listItem.get(i).setSelected(true);
                        }
                        else
                        {
                            listItem.get(i).setSelected(false);
                        }
                    }
                    // Position 6 is the last entry, so only that choice shows the free-text box;
                    // choosing any other hides it but leaves typed text in place.
                    if(position==6)
                    {
                        layout_rel_edit.setVisibility(View.VISIBLE);
                    }else
                    {
                        layout_rel_edit.setVisibility(View.GONE);
                    }
                    // Redraws the grid so the adapter reflects the new selection flags.
                    reportAdapter.notifyDataSetChanged();
                }
            }
        });
        // Missing string extras leave these fields null rather than empty.
        type=getIntent().getIntExtra("type",0);
        contentid=getIntent().getStringExtra("contentid");
        content=getIntent().getStringExtra("content");
        byuserid=getIntent().getStringExtra("byuserid");
        groupid=getIntent().getStringExtra("groupid");
        taskid=getIntent().getStringExtra("taskid");
        articleid=getIntent().getStringExtra("articleid");
    }

    private void initView() {
        initBaseUI();
        gridview_report=(MyGridView)findViewById(R.id.gridview_report);
        layout_rel_edit=(FrameLayout)findViewById(R.id.layout_rel_edit);
        submit=(TextView)findViewById(R.id.submit);
        edittext_report=(EditText)findViewById(R.id.edittext_report);
        count_edittext=(TextView)findViewById(R.id.count_edittext);
        layout_rel_warning=(LinearLayout)findViewById(R.id.layout_rel_warning);
        txt_warning=(TextView)findViewById(R.id.txt_warning);
        layout_classlist=(RelativeLayout)findViewById(R.id.layout_classlist);
        txt_tit=(TextView)findViewById(R.id.txt_tit);
        layout_rel_title=(RelativeLayout)findViewById(R.id.layout_rel_title);
        submit.setOnClickListener(this);
        layout_rel_return=(RelativeLayout)findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(this);
        // Limits the description to 50 characters and keeps the counter below it in sync.
        edittext_report.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                try {
                    // Example: pasting 60 characters cuts the text to the first 50 and moves the
                    // cursor to the end; setText re-enters this callback with 50 characters, whose
                    // else branch sets the counter to "50/50", and then the warning is made
                    // visible here.
                    if (editable.toString().length() > 50) {
                        edittext_report.setText(editable.subSequence(0, 50));
                        edittext_report.setSelection(50);
                        layout_rel_warning.setVisibility(View.VISIBLE);
                        // Message 10 hides the warning again after three seconds.
                        handler.sendEmptyMessageDelayed(10, 3000);
                        txt_warning.setText("举报描述不能超过50字");
                    } else {
                        layout_rel_warning.setVisibility(View.GONE);
                        count_edittext.setText(editable.length() + "/50");
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Applies day or night colours once all views are bound.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.layout_rel_return:
                    // Message 0 hides the keyboard and finishes the activity.
                    handler.sendEmptyMessage(0);
                    break;
                case R.id.submit:
                    // Validation order: a reason must be chosen first, and the last reason also
                    // needs non-blank text; each failure shows a warning that message 10 hides
                    // after three seconds.
                    if (!haveselect) {
                        layout_rel_warning.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(10, 3000);
                        txt_warning.setText("请选择举报原因");
                        return;
                    } else if (listItem.get(6).isSelected() && TextUtils.isEmpty(edittext_report.getText().toString().trim())) {
                        layout_rel_warning.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(10, 3000);
                        txt_warning.setText("请填写举报原因");
                        return;
                    }
                    // Base query sent for every type; type-specific and reason-specific parameters
                    // are appended below.
                    String endpoint = "/Ajax/report.ashx?op=reportnew&type=" + type + "&reason=" + reason + "&contentid=" + contentid + "&byuserid=" + byuserid;
                    // Types 1 and 2 add group and task only when groupid is non-empty, type 2 also
                    // adds the article id, types 3 and 4 always add group, task and encoded
                    // content, type 5 adds only content, and type 6 adds group and task.
                    switch (type) {
                        case 1:
                            if (!TextUtils.isEmpty(groupid))
                            {
                                endpoint = endpoint + "&groupid=" + groupid + "&taskid=" + taskid;
                            }
                            break;
                        case 2:
                            endpoint = endpoint + "&articleid=" + articleid;
                            if (!TextUtils.isEmpty(groupid))
                            {
                                endpoint = endpoint + "&groupid=" + groupid + "&taskid=" + taskid;
                            }
                            break;
                        case 3:
                        case 4:
                            endpoint = endpoint + "&groupid=" + groupid + "&taskid=" + taskid + "&content=" + URLEncoder.encode(content);
                            break;
                        case 5:
                            endpoint = endpoint +  "&content=" + URLEncoder.encode(content);
                            break;
                        case 6:
                            endpoint = endpoint + "&groupid=" + groupid + "&taskid=" + taskid;
                            break;
                        default:
                            break;
                    }
                    // Reason 7 only comes from the last grid position, the one case whose text box
                    // is shown and checked as non-blank above.
                    if (reason == 7) {
                        //reason为7时，必须加otherreason参数
                        endpoint = endpoint + "&otherreason=" + URLEncoder.encode(edittext_report.getText().toString().trim());
                    }
                    // The request itself runs off the main thread; the result arrives later
                    // through handler.
                    report(endpoint);
                    break;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void report(final String endpoint)
    {
        // Without a connection no request is made and -1000 is posted straight away.
        if(NetworkManager.isConnection())
        {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty reply or the string "-2000" is treated as a network failure and
                        // reported as -2000.
                        String result = RequestServerUtil.GetDataString(endpoint,true);
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000"))
                        {
                            JSONObject jsonObject=new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            // The server's status value is posted unchanged as the message code,
                            // so handler's cases decide how each status is shown.
                            handler.sendEmptyMessage(status);
                        }
                        else
                        {
                            handler.sendEmptyMessage(Integer.parseInt("-2000"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Request or JSON errors also end as -2000, so the user always gets a tip.
                        handler.sendEmptyMessage(Integer.parseInt("-2000"));
                    }
                }
            });
        }
        else
        {
            handler.sendEmptyMessage(-1000);
        }
    }
    /**
     * 处理举报结果及界面提示
     */
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread creating the activity, so
        // handleMessage runs on the main thread even when report posts from a pool thread.
        @Override
        public void handleMessage(Message msg) {
            // Codes come from three sources: server status via report, local -1000 and -2000, and
            // the page itself (0 to close, 10 to hide the warning).
            switch (msg.what) {
                case 1:
                    ShowTiShi("举报成功");
                    // After a successful report the tip is shown and the page closes one second
                    // later through message 0.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 0:
                     //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edittext_report.getWindowToken(), 0);
                    finish();
                    break;
                case -10:
                    ShowTiShi("保存失败",3000);
                    break;
                case -1:
                case -2:
                case -3:
                case -4:
                case -5:
                case -6:
                case -7:
                case -8:
                    ShowTiShi("参数错误",3000);
                    break;
                case -9:
                    ShowTiShi("请勿重复举报",3000);
                    break;
                // No connection (-1000) and a failed or unreadable reply (-2000) show the same
                // tip.
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试",3000);
                    break;
                // Every warning queues one of these, so an older delayed 10 can hide a newer
                // warning early.
                case 10:
                    layout_rel_warning.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The base class applies its own theme first; the views below are then coloured here.
        super.setResourceByIsNightMode(IsNightMode);
        try {
            // "1" selects night colours; any other value selects day colours.
            if (IsNightMode.equals("1"))//夜间模式
            {
                layout_classlist.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                layout_rel_title.setBackgroundColor(getResources().getColor(R.color.text_tip_night));
                layout_rel_edit.setBackgroundColor(getResources().getColor(R.color.color_bg_1));
                submit.setBackgroundColor(getResources().getColor(R.color.color_bg_1));
                layout_rel_warning.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));        //提示背景
                submit.setBackgroundResource(R.drawable.listview_setting_bg_1);
                edittext_report.setTextColor(getResources().getColor(R.color.text_tit_night));
                edittext_report.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
                edittext_report.setBackgroundResource(R.drawable.shape_report_1);
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                count_edittext.setTextColor(getResources().getColor(R.color.text_tip_night));
                vDivider.setBackgroundColor(getResources().getColor(R.color.line_night));

            } else //亮色模式
            {
                layout_classlist.setBackgroundColor(getResources().getColor(R.color.color_bg));
                layout_rel_title.setBackgroundColor(getResources().getColor(R.color.color_bg));
                layout_rel_edit.setBackgroundColor(getResources().getColor(R.color.color_bg));
                submit.setBackgroundColor(getResources().getColor(R.color.color_bg));
                layout_rel_warning.setBackgroundColor(Color.parseColor("#FFDBCC"));        //提示背景
                submit.setBackgroundResource(R.drawable.selector_listview_classico_bg);
                edittext_report.setTextColor(Color.parseColor("#000000"));
                edittext_report.setHintTextColor(Color.parseColor("#aaaaaa"));
                edittext_report.setBackgroundResource(R.drawable.shape_report);
                txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                count_edittext.setTextColor(Color.parseColor("#aaaaaa"));
                vDivider.setBackgroundColor(0xffd8d8d8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
