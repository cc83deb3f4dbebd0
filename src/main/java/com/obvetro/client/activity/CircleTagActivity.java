/*
 * Lets a user view and edit the tag list of a study circle. The group id, the current tag string
 * and the role come from Intent extras. initView builds the screen, then initData sets up the
 * token field as editable (roles "1" and "2") or read-only and loads the existing tags as tokens.
 * Typing runs matchTag on a pool thread; its results are staged in listItemTempe and copied to the
 * suggestion list by handlerTag on the main thread. Save joins selectedTags into grouptab and
 * sends it through editCircleTag, and successHandler turns the server status into a prompt or into
 * updating CircleCardActivity and closing.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.TagListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleLabelListController;
import com.obvetro.client.model.CirclesCardContent;
import com.obvetro.client.model.TagContent;
import com.obvetro.client.util.CircleTagComparator;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.tokenautocomplete.TagEditText;
import com.obvetro.client.widget.tokenautocomplete.TokenCompleteTextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 学习圈标签
 */
public class CircleTagActivity extends ActivityBase{
    private String groupid;
    /**
     * Tags joined by the separator token "$360doc$". It arrives from the Intent, is rebuilt on
     * save, and is handed to CircleCardActivity after a successful save.
     */
    private String grouptab;
    /**
     * Only "1" and "2" enable editing. It is read in initData, setResourceByIsNightMode and
     * successHandler, so it must be set before initView runs.
     */
    private String role;
    private TextView txtTit;
    private RelativeLayout layout_rel_return, RelativeLayout01;
    private TagEditText labeledittext;
    private TagListAdapter tagListAdapter;
    private ListView listView_tag;
    private Button btn_hindtaglist, btn_save;
    private LinearLayout layout_taglist;
    /**
     * Backing data for the suggestion list. It is only changed on the main thread (handlerTag case
     * 1, afterTextChanged, addTag), and each change is followed by an adapter refresh.
     */
    private List<TagContent> listItem = new ArrayList<>();//匹配到的列表
    /**
     * Staging list written by the pool thread in matchTag. Both writer and reader synchronize on
     * this list itself, so a copy never sees a half-cleared list.
     */
    private List<TagContent> listItemTempe = new ArrayList<>();//临时用的
    /**
     * Mirrors the tokens currently in labeledittext through the token listener; its order is the
     * order the tags are saved in.
     */
    private List<TagContent> selectedTags = new ArrayList<>();//被选中的标签
    private CircleTagComparator circleTagComparator = new CircleTagComparator();
    /**
     * Receives the status codes posted by editCircleTag (and -1000 when offline) and shows the
     * matching prompt on the main thread.
     */
    private Handler successHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1://保存成功
                    // Only editing roles push the result back: EditeValue is set before message 10
                    // is sent, so CircleCardActivity reads the new tag string when it handles the
                    // message.
                    if (role.equals("1") || role.equals("2")) {
                        CircleCardActivity instance = CircleCardActivity.getCurrInstance();
                        if (instance != null) {//如果实例没有被回收的话
                            Message message = new Message();
                            message.what = 10;
                            message.obj = CirclesCardContent.TYPE_Tag;
                            instance.EditeValue = grouptab;
                            instance.successHandler.sendMessage(message);
                        }
                    }
                    InputKeyBoard(false);
                    finish();
                    break;
                // -1000 means NetworkManager reported no connection; -2000 covers an empty or
                // "-2000" response or any exception during the request.
                case -1000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -2000:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -100:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -1:
                case -4:
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    break;
                case -6:
                    ShowTiShi("保存失败", 3000);
                    break;
                case -5://您已不是该圈子的管理员
                    ShowTiShi("你已不是该学习圈管理员");
                    // Waits 3000 ms so the prompt can be read, then sends message 11 to
                    // CircleCardActivity if it still exists and closes this page.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CircleCardActivity instance = CircleCardActivity.getCurrInstance();
                            if (instance != null) {//如果实例没有被回收的话
                                instance.successHandler.sendEmptyMessage(11);
                            }
                            finish();
                        }
                    }, 3000);
                    break;
                // -2 and -3 are the server's versions of the limits also enforced in initData (10
                // tokens, token length 22).
                case -2:
                    ShowTiShi("最多设置10个标签", 3000);
                    break;
                case -3:
                    ShowTiShi("单个标签最多11个汉字", 3000);
                    break;
                case -7:
                    ShowTiShi("保存失败", 3000);
                    break;
            }
        }
    };
    /**
     * Set by the validation callbacks that fire during performCompletion. The save click checks it
     * and resets it, so one failed validation cancels exactly one save attempt.
     */
    private boolean stopNext = false;
    /**
     * Two-step refresh. Case 1 publishes the staged matches into listItem, and case 2 redraws the
     * list and shows or hides its panel.
     */
    private Handler handlerTag = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 1:
                        // Locks the same object the pool thread locks in matchTag, so sorting and
                        // copying cannot interleave with its clear/addAll.
                        synchronized (listItemTempe) {
                            Collections.sort(listItemTempe, circleTagComparator);
                            listItem.clear();
                            listItem.addAll(listItemTempe);
                        }
                        // The redraw is queued as its own message after the copy; afterTextChanged
                        // also sends 2 directly after clearing listItem.
                        sendEmptyMessage(2);
                        break;
                    case 2:
                        tagListAdapter.notifyDataSetChanged();
                        // An empty match list (for example 0 results) hides the suggestion panel
                        // instead of showing an empty one.
                        if(listItem.size()>0){
                            layout_taglist.setVisibility(View.VISIBLE);
                        }else{
                            layout_taglist.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };




    /**
     * The extras are read before initView because initView calls setResourceByIsNightMode, which
     * reads role. Any exception stops setup and is only printed.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            grouptab = getIntent().getStringExtra("grouptab");
            groupid = getIntent().getStringExtra("groupid");
            role = getIntent().getStringExtra("role");
            initView();
            initData();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        boolean canEditTag=true;
        // Roles other than "1" and "2" get a disabled field, a read-only hint and no save button.
        // For them the adapter is never created, so tagListAdapter stays null.
        if (role.equals("1") || role.equals("2")) {

        } else {
            canEditTag=false;
            labeledittext.setHint("该学习圈暂无标签");
            labeledittext.setEnabled(false);
            btn_save.setVisibility(View.GONE);
        }
        if(canEditTag){
            btn_save.setVisibility(View.VISIBLE);
            labeledittext.setEnabled(true);
            // Suggestions may start after a single typed character.
            labeledittext.setThreshold(1);
            // Tokens longer than 22 trigger onOver, which raises stopNext and shows the "at most
            // 11 Chinese characters per tag" prompt.
            labeledittext.setTokenMaxLenthAndCallBack(22, new TokenCompleteTextView.OnOverTokenMaxLenth() {
                @Override
                public void onOver(String over) {
                    stopNext = true;
                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "", "单个标签最多11个汉字", "知道了");
                }
            },1);
            labeledittext.addTextChangedListener(new TextWatcher() {
                int lenth;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    lenth = s.length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Completed tokens are separated by commas in the field text, so only the text
                    // after the last comma is searched; e.g. "java, an" gives the keyword "an".
                    String string = s.toString();
                    String keywords = "";
                    if (string.contains(",")) {
                        keywords = string.substring(string.lastIndexOf(",") + 1, string.length()).trim();
                    } else {
                        keywords = string.trim();
                    }
                    // With an empty keyword the list is cleared and case 2 is sent directly,
                    // hiding the panel without a search.
                    if (keywords.length() > 0) {
                        matchTag(keywords);
                    } else {
                        listItem.clear();
                        handlerTag.sendEmptyMessage(2);
                    }

                }
            });
            labeledittext.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Two-step delete. If a token is already selected, false lets the widget
                    // remove it (Clear style). Otherwise a DEL right after a token (text ending
                    // with ",") only selects the last token and consumes the key, and the next DEL
                    // deletes it.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                            boolean selected = false;
                            for (int j = 0; j < selectedTags.size(); j++) {
                                if (selectedTags.get(j).isSelected()) {
                                    selected = true;
                                    break;
                                }
                            }
                            if (selected) {//有被选中的标签
                                return false;
                            } else {
                                String text = labeledittext.getText().toString().trim();
                                if (text.length() > 0) {
                                    if (text.endsWith(",")) {
                                        TagContent tagContent = selectedTags.get(selectedTags.size() - 1);
                                        if (tagContent != null && !tagContent.isSelected()) {
                                            labeledittext.clearSelections();
                                            tagContent.setSelected(true);
                                            labeledittext.invalidate();
                                            return true;
                                        }
                                    }

                                }
                            }

                        }
                    }
                    return false;
                }
            });
            // Keeps selectedTags in step with the tokens added to and removed from the field,
            // which is what the save button reads.
            labeledittext.setTokenListener(new TokenCompleteTextView.TokenListener<TagContent>() {
                @Override
                public void onTokenAdded(TagContent token) {
                    selectedTags.add(token);
                }

                @Override
                public void onTokenRemoved(TagContent token) {
                    selectedTags.remove(token);
                }
            });

            // Token text may contain only ASCII letters, digits and CJK unified ideographs (U+4E00
            // to U+9FA5); e.g. "c++" fails, raises stopNext and shows a prompt.
            labeledittext.setOnFormatErrorListener("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$", new TokenCompleteTextView.OnFormatErrorListener() {

                @Override
                public void onFormatError() {
                    stopNext = true;
                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "", "只允许输入汉字、字母或数字", "知道了");
                }
            });
            // Adding an 11th token runs this callback; the save button checks the count again
            // before sending.
            labeledittext.setTokenLimit(10, new Runnable() {
                @Override
                public void run() {
                    stopNext = true;
                    ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "", "最多设置10个标签", "知道了");
                }
            });
            labeledittext.allowCollapse(false);
            labeledittext.setHint("给你的学习圈打几个标签，用空格键生成~");
            // Tapping a token toggles its selection, and deleting a selected token removes it
            // whole.
            labeledittext.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectDeselect);
            labeledittext.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
            // The adapter is given listItem; later code changes listItem in place and then calls
            // notifyDataSetChanged.
            tagListAdapter = new TagListAdapter(listItem, CircleTagActivity.this);
            listView_tag.setAdapter(tagListAdapter);
        }


        //加载已有标签
        String[] split = grouptab.replace("$360doc$", ",").split(",");
        for (int i = 0; i < split.length; i++) {
            if(TextUtils.isEmpty(split[i]))continue;
            TagContent tagContent = new TagContent();
            tagContent.setTag(split[i]);

            labeledittext.addObject(tagContent);
        }
    }

    /**
     * Puts the chosen suggestion's text into the field as a token, then empties and hides the
     * suggestion list.
     */
    public void addTag(TagContent tagContent) {
        labeledittext.addObject(tagContent.getTag());
        listItem.clear();
        tagListAdapter.notifyDataSetChanged();
        layout_taglist.setVisibility(View.GONE);
    }

    /**
     * 联想搜索标签
     *
     * @param keywords
     */
    private void matchTag(final String keywords) {
        // The lookup runs on the thread pool. Each finished call replaces the staged list
        // completely, so the call that finishes last decides what is shown.
        MyApplication.executeInThreadPool(new Runnable() {
            public void run() {
                try {
                    ArrayList<TagContent> found = new ArrayList<>();
                    CircleLabelListController s = new CircleLabelListController();
                    ArrayList<TagContent> list = s.matchTag(keywords);
                    // A null or empty result still clears the staged list, so old suggestions are
                    // dropped rather than left on screen.
                    if (null != list && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            TagContent content = list.get(i);
                            // Each match carries the keyword that produced it into the adapter.
                            content.setKeyword(keywords);
                            found.add(content);
                        }
                    }
                    synchronized (listItemTempe) {
                        listItemTempe.clear();
                        listItemTempe.addAll(found);
                    }
                    handlerTag.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }


    private void initView() {
        setContentView(R.layout.layout_circletag);
        initBaseUI();
        this.labeledittext = (TagEditText) this.findViewById(R.id.labeledittext);
        listView_tag = (ListView) this.findViewById(R.id.listView_tag);
        btn_hindtaglist = (Button) findViewById(R.id.btn_hindtaglist);
        btn_save = (Button) findViewById(R.id.btn_save);
        layout_taglist = (LinearLayout) this.findViewById(R.id.layout_taglist);


        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Turns any pending text into a token so it is validated and saved. Validation
                    // failures during this call set stopNext, which the next lines check.
                    labeledittext.performCompletion();
                    if (stopNext) {
                        stopNext = false;
                        return;
                    }

                    // Guards the save even if the token limit was bypassed.
                    if (selectedTags.size() > 10) {
                        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "", "标签不能超过10个", "知道了");
                        return;
                    }
                    // Rebuilds grouptab with the separator token after every tag; e.g. tags a and
                    // b give "a$360doc$b$360doc$", and no tags give "".
                    grouptab = "";
                    for (int i = 0; i < selectedTags.size(); i++) {
                        TagContent content = selectedTags.get(i);
                        grouptab += content.getTag() + "$360doc$";
                    }
                    editCircleTag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layout_rel_return = (RelativeLayout) this.findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closePage();
            }
        });

        txtTit = (TextView) findViewById(R.id.txt_tit);
        RelativeLayout01 = (RelativeLayout) findViewById(R.id.RelativeLayout01);
        // Called last, after all views it touches have been looked up.
        setResourceByIsNightMode(IsNightMode);
    }


    // IsNightMode<==="0"则当前没处于夜间模式，否则"1"处于夜间模式

    public void setResourceByIsNightMode(String IsNightMode) {
        // "0" selects the day colors and anything else the night colors. The field background also
        // depends on whether the role can edit.
        try {
            super.setResourceByIsNightMode(IsNightMode);
            if (IsNightMode.equals("0")) {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
                btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
                RelativeLayout01.setBackgroundResource(R.color.color_bg);
                labeledittext.setTextColor(0xFF383838);
            } else {
                txtTit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
                RelativeLayout01.setBackgroundResource(R.color.color_bg_1);
                labeledittext.setTextColor(getResources().getColor(R.color.text_tit_night));
            }
            // The first call comes from initView, before initData creates the adapter, and
            // read-only roles never get one, hence the null check.
            if(tagListAdapter!=null){
                tagListAdapter.notifyDataSetChanged();
            }

            boolean canEditTag=true;
            if (role.equals("1") || role.equals("2")) {

            } else {
                canEditTag=false;
            }
            if(canEditTag){
                if (IsNightMode.equals("0")) {
                    labeledittext.setBackgroundColor(Color.WHITE);

                }else{
                    labeledittext.setBackgroundColor(Color.parseColor("#2B2C30"));

                }
            }else{
                if (IsNightMode.equals("0")) {
                    labeledittext.setBackgroundColor(Color.parseColor("#f1f1f1"));

                }else{
                    labeledittext.setBackgroundResource(R.color.color_bg_1);

                }
            }

            labeledittext.setIsNightMode(IsNightMode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closePage() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before finish so it does not stay open over the previous screen.
        imm.hideSoftInputFromWindow(labeledittext.getWindowToken(), 0); //强制隐藏键盘
        finish();
    }

    /**
     * 编辑圈标签
     */
    private void editCircleTag() {
        // Offline sends -1000 at once. Otherwise the request runs on the pool thread and every
        // outcome is sent to successHandler as a message code.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Only grouptab is URL-encoded, because it can hold CJK text and the
                        // separator token; groupid is appended as is.
                        String url = "/ajax/group.ashx?" + CommClass.urlparam + "&op=editgrouptab&groupid=" + groupid + "&grouptab=" + URLEncoder.encode(grouptab);
                        String json = RequestServerUtil.GetDataString(url, true);
                        MLog.i("修改标签", json);
                        // A "-2000" or empty response is reported as -2000. Any other body must be
                        // JSON whose integer "status" becomes the message code; a parse failure
                        // lands in the catch and is also reported as -2000.
                        if (json.equals("-2000") || TextUtils.isEmpty(json)) {
                            successHandler.sendEmptyMessage(Integer.parseInt(("-2000")));
                        } else {
                            JSONObject jsonObject = new JSONObject(json);
                            int status = jsonObject.getInt("status");
                            successHandler.sendEmptyMessage(status);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        successHandler.sendEmptyMessage(Integer.parseInt(("-2000")));
                    }
                }
            });
        } else {
            successHandler.sendEmptyMessage(-1000);
        }

    }

    /**
     * true shows the soft keyboard for the tag field and false hides it; exceptions are only
     * printed.
     */
    private void InputKeyBoard(boolean isshow) {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isshow) {
                imm.showSoftInput(labeledittext, 0);
            } else {
                imm.hideSoftInputFromWindow(labeledittext.getWindowToken(), 0); //强制隐藏键盘
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
