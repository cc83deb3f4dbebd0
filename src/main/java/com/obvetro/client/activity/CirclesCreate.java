/*
 * Runs the first step of creating a circle. It collects a name, a description, a type, a maximum
 * member count, a search-visibility switch and up to ten tags, validates them, and passes them as
 * Intent extras to CirclesPhoto. Two overlay panels, one for member count and one for type, reuse
 * the title text and the save button, so that button confirms whichever panel is visible and
 * otherwise submits the form. Pending choices live in modifyMaxNum and modifyGtype until they are
 * confirmed into maxnum and gtype. Tag typing starts background lookups whose results reach the
 * suggestion list through handlerTag on the main thread, and validation results are posted to
 * handler as message codes.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.TagListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleLabelListController;
import com.obvetro.client.model.RadioContent;
import com.obvetro.client.model.TagContent;
import com.obvetro.client.util.CircleTagComparator;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.tokenautocomplete.TagEditText;
import com.obvetro.client.widget.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Screen state is split between confirmed values (maxnum, gtype, visible) and panel-local pending
 * values (modifyMaxNum, modifyGtype). The two panels are shown and hidden by visibility alone, and
 * each click handler checks which panel is visible to decide what to do.
 */
public class CirclesCreate extends ActivityBase{
  EditText txt_name;
  EditText txt_dec;
  Button btn_save;
  ScrollView scrollViewLogin;
  /**
   * Confirmed maximum member count as a decimal string. It is forwarded as the "maxnum" extra, and
   * the default matches the "50" that initView writes into txt_radionum.
   */
  String maxnum = "50";
  /**
   * Member count picked inside the count panel but not yet confirmed. showChooseMemberNumberList
   * seeds it from maxnum, and the save button copies it back when no custom number was typed.
   */
  String modifyMaxNum = "50";
  /**
   * Confirmed circle type code: "1", "2" or "3" once the type panel has been confirmed, and empty
   * before that. It is forwarded as the "gtype" extra.
   */
  String gtype = "";
  /**
   * Type code picked in the type panel but not yet confirmed. It is copied into gtype only when
   * the save button is pressed while that panel is visible.
   */
  String modifyGtype = "";
  /**
   * Search visibility flag, "1" or "0", kept equal to the tag stored on preWitch by SetPreWitch
   * and forwarded as the "visible" extra.
   */
  String visible = "1";
  String groupid="";
  String groupname;
  String dec;
  String radioCheckKey = "";
  String radioCheckValue = "";
  RadioContent radiocontent = null;
  RelativeLayout layout_rel_type;
  RelativeLayout layout_rel_num;
  TextView txt_radionum;
  TextView txt_radiotype;
  /**
   * Eight divider views recoloured by setResourceByIsNightMode. The array size must match the
   * number of lookups in initView, or the theme loops would hit a null slot.
   */
  private View[] dividers = new View[8];
  /**
   * Three further dividers that get a different colour from dividers in each theme.
   */
  private View [] divider1s = new View[3];
  private RelativeLayout RelativeLayout01;
  private LinearLayout layout_container;
  private TextView txt_tit;
  private TextView txt1;
  private TextView txt2;
  private TextView txt3;
  private TextView txt4;
  private TextView txt5;
  private TextView txt6;
  ImageView preWitch;
  private ImageView typeDirect;
  private ImageView numDirect;
  RelativeLayout layout_rel_1;
  private TextView txtdesc;
  private RelativeLayout layout_rel_return;
  private RelativeLayout layout_rel_pre;
  private RelativeLayout layout_rel_label;
  private RelativeLayout layout_rel_dec;
  TagEditText labeledittext;
  /**
   * Tokens currently in labeledittext, in the order they were added. The token listener keeps this
   * list in sync, and it is the source of the "gtag" extra.
   */
  private List<TagContent> selectedTags = new ArrayList<TagContent>();
  /**
   * Backing list of tagListAdapter. It is only mutated on the main thread, and it must keep the
   * same object identity because the adapter holds this exact reference.
   */
  private List<TagContent> listItem = new ArrayList<TagContent>();
  /**
   * Staging list filled by background lookups. It also serves as the lock shared by matchTag's
   * worker and handlerTag, so sorting and copying never overlap a refill.
   */
  private List<TagContent> listItemTempe = new ArrayList<TagContent>();
  /**
   * Most recent search key, or null when the tag box has no key. It is volatile because the main
   * thread writes it while pool threads read it to discard stale results.
   */
  private volatile String latestTagKey;
  private ListView listView_tag;
  private TagListAdapter tagListAdapter;
  private LinearLayout layout_taglist;
  private Button btn_hindtaglist;
  private RelativeLayout layoutChooseMemberNumber;
  private TextView txtMemberNumberTip;
  private RelativeLayout layoutNumLevelOne;
  private TextView txtNumLevelOne;
  private ImageView imageRadioNumLevelOne;
  private View lineNumLevelOne;
  private RelativeLayout layoutNumLevelTwo;
  private TextView txtNumLevelTwo;
  private ImageView imageRadioNumLevelTwo;
  private View lineNumLevelTwo;
  private RelativeLayout layoutNumLevelThree;
  private TextView txtNumLevelThree;
  private ImageView imageRadioNumLevelThree;
  private View lineNumLevelThree;
  private RelativeLayout layoutNumLevelFour;
  private TextView txtNumLevelFour;
  private ImageView imageRadioNumLevelFour;
  private View lineNumLevelFour;
  private RelativeLayout layoutNumLevelCustomize;
  private TextView txtNumLevelCustomize;
  private ImageView imageRadioNumLevelCustomize;
  private View lineNumLevelCustomize;
  private RelativeLayout layoutCircleTypeChoose;
  private TextView txtTypeChooseTip;
  private RelativeLayout layoutHabit;
  private TextView txtHabit;
  private ImageView imageRadioHabit;
  private View lineChooseType1;
  private RelativeLayout layoutClassmate;
  private TextView txtClassmate;
  private ImageView imageRadioClassmate;
  private View lineChooseType2;
  private RelativeLayout layoutColleague;
  private TextView txtColleague;
  private ImageView imageRadioColleague;
  private View lineChooseType3;
  private LinearLayout llTop;
  private EditText editCustomizeNumber;
  private ScrollView scrollViewInner;
  private RelativeLayout layoutInner;
  /**
   * Ordering applied to the staged suggestions before they are copied, reversed, into listItem.
   */
  private CircleTagComparator circleTagComparator = new CircleTagComparator();
  /**
   * Set by the tag editor's rejection callbacks (tag too long, bad characters, too many tags).
   * Message 1 in handler checks and clears it, so one rejected completion cancels exactly one
   * navigation attempt.
   */
  private boolean stopNext = false;
  /**
   * Holds the most recently created instance. It is assigned in onCreate and read through
   * getCirclesCreate.
   */
  public static CirclesCreate circlesCreate;
  private RelativeLayout layout_rel_head;

  /**
   * Returns the instance stored by the latest onCreate, or null if none has run yet.
   */
  public static CirclesCreate getCirclesCreate()
  {
    return circlesCreate;
  }

  /**
   * Publishes this instance statically before building the views.
   */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    circlesCreate = this;
    initView();
  }

  /**
   * Binds every view and wires all listeners. The two panel initializers run before
   * setResourceByIsNightMode because that method recolours panel views they look up; a null there
   * would be caught and would leave the theme partly applied.
   */
  private void initView()
  {
    setContentView(R.layout.circlescreate);
    initBaseUI();
    layout_rel_type=(RelativeLayout)findViewById(R.id.layout_rel_type);
    layout_rel_num=(RelativeLayout)findViewById(R.id.layout_rel_num);
    txt_radionum=(TextView)findViewById(R.id.txt_num);
    txt_radiotype=(TextView)findViewById(R.id.txt_type);
    btn_save = (Button)findViewById(R.id.btn_save);
    txt_name = (EditText)findViewById(R.id.txt_name);
    txt_dec= (EditText)findViewById(R.id.txt_dec);
    scrollViewLogin = (ScrollView)findViewById(R.id.scrollViewLogin);
    dividers[0] = findViewById(R.id.divider1);
    dividers[1] = findViewById(R.id.divider2);
    dividers[2] = findViewById(R.id.divider3);
    dividers[3] = findViewById(R.id.divider4);
    dividers[4] = findViewById(R.id.divider5);
    dividers[5] = findViewById(R.id.divider6);
    dividers[6] = findViewById(R.id.divider7);
    dividers[7] = findViewById(R.id.divider8);
    divider1s[0]=findViewById(R.id.divider11);
    divider1s[1]=findViewById(R.id.divider12);
    divider1s[2]=findViewById(R.id.divider13);
    this.RelativeLayout01=(RelativeLayout)findViewById(R.id.RelativeLayout01);
    this.layout_container=(LinearLayout)findViewById(R.id.layout_container);
    this.txt_tit=(TextView)findViewById(R.id.txt_tit);
    this.txt1=(TextView)findViewById(R.id.txt1);
    this.txt2=(TextView)findViewById(R.id.txt2);
    this.txt3=(TextView)findViewById(R.id.txt3);
    this.txt4=(TextView)findViewById(R.id.txt4);
    this.txt5=(TextView)findViewById(R.id.txt5);
    this.txt6=(TextView)findViewById(R.id.txt6);
    this.typeDirect=(ImageView)findViewById(R.id.typeDirect);
    this.numDirect=(ImageView)findViewById(R.id.numDirect);
    this.layout_rel_pre=(RelativeLayout)findViewById(R.id.layout_rel_pre);
    this.layout_rel_label=(RelativeLayout)findViewById(R.id.layout_rel_label);
    this.layout_rel_dec=(RelativeLayout)findViewById(R.id.layout_rel_dec);
    llTop = (LinearLayout)findViewById(R.id.ll_top);
    preWitch=(ImageView)findViewById(R.id.preWitch);
    // The switch's current state is stored as its tag; the click listener reads the tag back to
    // decide which way to toggle.
    preWitch.setTag(visible);
    txt_name.setFocusable(true);
    txt_name.setFocusableInTouchMode(true);
    txt_name.requestFocus();
    txt_name.setHint("最多15个汉字");
    // Initial count label, in step with maxnum's default.
    txt_radionum.setText("50");
    // This placeholder doubles as the "no type chosen" marker: the submit path compares
    // txt_radiotype against this exact text.
    txt_radiotype.setText("请选择");

    layout_rel_return=(RelativeLayout)findViewById(R.id.layout_rel_return);
    // Back arrow in the header: closes whichever panel is open and restores the form's title and
    // button label; with no panel open it finishes the activity. Unlike onKeyDown, it also makes
    // btnReturn visible again.
    layout_rel_return.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        if (layoutChooseMemberNumber.getVisibility() == View.VISIBLE) {
          displayKeyboard(false);
          layoutChooseMemberNumber.setVisibility(View.GONE);
          txt_tit.setText("创建学习圈");
          btnReturn.setVisibility(View.VISIBLE);
          btn_save.setText("下一步");
        } else if (layoutCircleTypeChoose.getVisibility() == View.VISIBLE) {
          layoutCircleTypeChoose.setVisibility(View.GONE);
          txt_tit.setText("创建学习圈");
          btnReturn.setVisibility(View.VISIBLE);
          btn_save.setText("下一步");
        } else {
          closePage();
        }
      }
    });
    
    this.layout_rel_type.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens the type panel, seeding its radios from the confirmed gtype.
        showChooseCircleType();
      }
    });

    this.layout_rel_num.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opens the count panel, seeding its radios from the confirmed maxnum.
        showChooseMemberNumberList();
      }
    });

    this.preWitch.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        // The current state is passed in, so SetPreWitch flips it: a tag of "1" turns visibility
        // off and anything else turns it on.
        String check_type=preWitch.getTag().toString();
        SetPreWitch(check_type);
      }
    });
    
    // One button with three roles, chosen by panel visibility in this order: confirm member count,
    // confirm type, or validate and submit the form.
    this.btn_save.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        try {
          if (layoutChooseMemberNumber.getVisibility() == View.VISIBLE) {
            //人数选择界面
            String maxMemberNumberString = "";
            // The custom field is visible only after the custom row was tapped (or the panel
            // opened with a non-preset maxnum). Otherwise the string stays empty and the else
            // branch uses the preset in modifyMaxNum.
            if (editCustomizeNumber.getVisibility() == View.VISIBLE) {
              //输入自定义人数
              maxMemberNumberString = editCustomizeNumber.getText().toString();
            }
            if (!TextUtils.isEmpty(maxMemberNumberString)) {
              try {
                //验证输入
                int intMaxMemberNumber = Integer.parseInt(maxMemberNumberString);
                // Inclusive range 20 to 100. For example, "35" becomes maxnum "35" and closes the
                // panel, while "120" clears the field, shows a prompt and keeps the panel open.
                // Text that parseInt rejects throws, which is caught below and also leaves the
                // panel open.
                if (20 <= intMaxMemberNumber && intMaxMemberNumber <= 100) {
                  //符合要求
                  maxnum = String.valueOf(intMaxMemberNumber);
                  txt_radionum.setText(maxnum);
                  btn_save.setText("下一步");
                  displayKeyboard(false);
                  layoutChooseMemberNumber.setVisibility(View.GONE);
                  txt_tit.setText("创建学习圈");
                } else {
                  //不符合要求
                  editCustomizeNumber.setText("");
                  ShowTiShi("请输入20~100之间的数字", 3000);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              //自定义没有输入人数
              maxnum = modifyMaxNum;
              txt_radionum.setText(maxnum);
              btn_save.setText("下一步");
              displayKeyboard(false);
              layoutChooseMemberNumber.setVisibility(View.GONE);
              txt_tit.setText("创建学习圈");
            }
          } else if(layoutCircleTypeChoose.getVisibility() == View.VISIBLE) {
            //类型选择界面
            gtype = modifyGtype;
            if (gtype.equals("1")) {
              txt_radiotype.setText("兴趣爱好圈");
            } else if (gtype.equals("2")) {
              txt_radiotype.setText("同学圈");
            } else if (gtype.equals("3")) {
              txt_radiotype.setText("同事圈");
            }
            btn_save.setText("下一步");
            layoutCircleTypeChoose.setVisibility(View.GONE);
            txt_tit.setText("创建学习圈");
          } else {
            //基本信息设置界面
            if (!NetworkManager.isConnection()) {
              ShowTiShi("当前网络异常，请稍后重试", 3000);
              return;
            }
            // Both inputs are trimmed before the checks, so text made only of spaces counts as
            // empty.
            groupname = txt_name.getText().toString().trim();
            dec = txt_dec.getText().toString().trim();
            if(groupname.equals(""))
            {
              handler.sendEmptyMessage(2);
              return;
            }
            if (txt_radiotype.getText().toString().equals("请选择")){
              handler.sendEmptyMessage(6);
              return;
            }
            if(dec.equals(""))
            {
              handler.sendEmptyMessage(3);
              return;
            }
            // The name must be one or more ASCII letters, digits, underscores or characters in the
            // CJK range 4E00 to 9FA5. A space or a hyphen anywhere, for example, posts code 7.
            if (!groupname.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$")){
              handler.sendEmptyMessage(7);
              return;
            }

            // The size limits of 30 here and 600 below go with messages that state 15 and 300
            // Chinese characters respectively.
            if(StringUtil.getStringSize(groupname)>30)
            {
              handler.sendEmptyMessage(4);
              return;
            }
            if(StringUtil.getStringSize(dec)>600)
            {
              handler.sendEmptyMessage(5);
              return;
            }
            // The keyboard is hidden before navigating. The actual hand-off happens in handler's
            // case 1 on a later main-thread pass.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(txt_name.getWindowToken(),0);
            handler.sendEmptyMessage(1);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });

    this.txtdesc = (TextView) findViewById(R.id.txtdesc);
    this.layout_rel_1 = (RelativeLayout)findViewById(R.id.layout_rel_1);

//初始化标签相关控件
    labeledittext = (TagEditText)findViewById(R.id.labeledittext);
    // Suggestions may start after a single typed character.
    labeledittext.setThreshold(1);
    // A limit of 22 is passed together with a callback. The callback marks stopNext so a
    // completion forced at submit time does not continue to the next screen, and shows a dialog.
    labeledittext.setTokenMaxLenthAndCallBack(11 * 2, new TokenCompleteTextView.OnOverTokenMaxLenth() {
      @Override
      public void onOver(String tag) {
        stopNext = true;
        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "", "单个标签最多11个汉字", "知道了");
      }
    }, 1);
    labeledittext.addTextChangedListener(new TextWatcher() {

      int lenth;
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lenth =s.length();
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // The search key is the text after the last comma, trimmed. For example, "math, phys"
        // searches "phys", and text with no comma is searched whole.
        String str = editable.toString();
        String searchKey = "";
        if (str.contains(",")){
          searchKey = str.substring(str.lastIndexOf(",") + 1, str.length()).trim();
        } else {
          searchKey = str.trim();
        }
        if (searchKey.length() > 0){
          matchTag(searchKey);
        } else {
          // With an empty key, latestTagKey is cleared first so any lookup still in flight fails
          // its equality check and is dropped. The list is then emptied and hidden through message
          // 2.
          latestTagKey = null;
          listItem.clear();
          handlerTag.sendEmptyMessage(2);
        }
      }

    });

    labeledittext.setIsNightMode(IsNightMode);
    labeledittext.setTokenListener(new TokenCompleteTextView.TokenListener<TagContent>() {
      @Override
      public void onTokenAdded(TagContent token) {
        // Keeps selectedTags equal to the tokens shown in the editor; both submit checks and gtag
        // depend on it.
        selectedTags.add(token);
      }

      @Override
      public void onTokenRemoved(TagContent token) {
        selectedTags.remove(token);
      }
    });
    labeledittext.allowCollapse(false);
    labeledittext.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectDeselect);
    labeledittext.setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.Clear);
    labeledittext.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean b = false;
        // Two-step delete. If a token is already selected, returning false lets the editor's Clear
        // deletion style remove it. If the text ends with a comma, the first Delete only selects
        // the last token and consumes the key; the second Delete then takes the first path.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN){
          if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL){
            //有选中的项目不触发编辑框的动作
            for (int i1 = 0; i1 < selectedTags.size(); i1++) {
              if(selectedTags.get(i1).isSelected()) {
                b = true;
                break;
              }
            }
            if (b){
              return false;
            }
            String tmp = labeledittext.getText().toString().trim();
            if (tmp.length() > 0){
              if (tmp.endsWith(",")) {
                // Picks the most recently added token, which corresponds to the one just before
                // the trailing comma.
                TagContent last = selectedTags.get(selectedTags.size() - 1);
                if (last == null){
                  return false;
                }
                if (!last.isSelected()) {
                  labeledittext.clearSelections();
                  last.setSelected(true);
                  labeledittext.invalidate();
                  return true;
                }
              }
            }

          }
        }
        return false;
      }
    });
    // Tags accept ASCII letters, digits and CJK characters only. Unlike the name pattern,
    // underscore is excluded.
    labeledittext.setOnFormatErrorListener("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$", new TokenCompleteTextView.OnFormatErrorListener() {
      @Override
      public void onFormatError() {

        stopNext = true;
        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "", "只允许输入汉字、字母或数字", "知道了");
      }
    });

    // Editor-side cap of 10 tokens. Message 1 in handler repeats the check on selectedTags in case
    // more slip through.
    labeledittext.setTokenLimit(10, new Runnable() {
      @Override
      public void run() {
        stopNext = true;
        ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "", "最多设置10个标签", "知道了");
      }
    });

    //初始化标签列表及其适配器

    listView_tag = (ListView)findViewById(R.id.listView_tag);
    btn_hindtaglist = (Button) findViewById(R.id.btn_hindtaglist);
    // Hides the suggestion list without clearing it; the next text change refills or hides it
    // again.
    btn_hindtaglist.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        //隐藏标签列表
        layout_taglist.setVisibility(View.GONE);
      }
    });

    // The adapter is bound to listItem itself, so handlerTag refreshes it by mutating that list
    // and calling notifyDataSetChanged.
    tagListAdapter = new TagListAdapter(this.listItem, this);
    listView_tag.setAdapter(tagListAdapter);
    // Looked up after the hide listener is set, which is fine because that listener only runs on a
    // later click.
    layout_taglist = (LinearLayout)findViewById((R.id.layout_taglist));

    initViewForChooseCircleType();
    initViewForMemberNumberList();

    setResourceByIsNightMode(IsNightMode);
  }

  @Override
  public void setResourceByIsNightMode(String isNightMode) {
    try {
      super.setResourceByIsNightMode(isNightMode);
      if(isNightMode.equals("0"))
      {
        RelativeLayout01.setBackgroundResource(R.color.color_body_bg);
        txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
        btn_save.setTextColor(getResources().getColor(R.color.color_head_title));
        txt1.setTextColor(0xff333333);
        txt2.setTextColor(0xff333333);
        txt3.setTextColor(0xff333333);
        txt4.setTextColor(0xff333333);
        txt5.setTextColor(0xff333333);
        txt6.setTextColor(0xff333333);
        txt_name.setTextColor(0xff383838);
        txt_name.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
        for (int i = 0; i < dividers.length; i++) {
          dividers[i].setBackgroundColor(0xffdddddd);
        }
        for (int j = 0; j < divider1s.length; j++) {
          divider1s[j].setBackgroundColor(0xfff1f1f1);
        }
        txt_radiotype.setTextColor(0xff999999);//999999
        typeDirect.setImageResource(R.drawable.direct_no_frame);
        txt_radionum.setTextColor(0xff999999);//999999
        numDirect.setImageResource(R.drawable.direct_no_frame);
        layout_rel_pre.setBackgroundResource(R.drawable.layer_list_input);
        txtdesc.setTextColor(0xff999999);//999999
        preWitch.setBackgroundResource(R.drawable.direct);
        layout_rel_label.setBackgroundResource(R.drawable.shape_input_search);
        layout_rel_dec.setBackgroundResource(R.drawable.shape_input_search);
        txt_dec.setTextColor(0xff383838);
        txt_dec.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
        labeledittext.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
        labeledittext.setTextColor(0xff333333);

        layoutChooseMemberNumber.setBackgroundColor(Color.parseColor("#efeff4"));
        txtMemberNumberTip.setTextColor(Color.parseColor("#888888"));
        layoutNumLevelOne.setBackgroundColor(Color.parseColor("#ffffff"));
        txtNumLevelOne.setTextColor(Color.parseColor("#000000"));
        lineNumLevelOne.setBackgroundColor(Color.parseColor("#ededed"));
        layoutNumLevelTwo.setBackgroundColor(Color.parseColor("#ffffff"));
        txtNumLevelTwo.setTextColor(Color.parseColor("#000000"));
        lineNumLevelTwo.setBackgroundColor(Color.parseColor("#ededed"));
        layoutNumLevelThree.setBackgroundColor(Color.parseColor("#ffffff"));
        txtNumLevelThree.setTextColor(Color.parseColor("#000000"));
        lineNumLevelThree.setBackgroundColor(Color.parseColor("#ededed"));
        layoutNumLevelFour.setBackgroundColor(Color.parseColor("#ffffff"));
        txtNumLevelFour.setTextColor(Color.parseColor("#000000"));
        lineNumLevelFour.setBackgroundColor(Color.parseColor("#ededed"));
        layoutNumLevelCustomize.setBackgroundColor(Color.parseColor("#ffffff"));
        txtNumLevelCustomize.setTextColor(Color.parseColor("#000000"));
        lineNumLevelCustomize.setBackgroundColor(Color.parseColor("#ededed"));
        editCustomizeNumber.setHintTextColor(getResources().getColor(R.color.color_txt_hint));
        editCustomizeNumber.setTextColor(0xff383838);

        editCustomizeNumber.setBackgroundColor(Color.parseColor("#ffffff"));

        layoutCircleTypeChoose.setBackgroundColor(Color.parseColor("#efeff4"));
        txtTypeChooseTip.setTextColor(Color.parseColor("#888888"));
        layoutHabit.setBackgroundColor(Color.parseColor("#ffffff"));
        txtHabit.setTextColor(Color.parseColor("#000000"));
        lineChooseType1.setBackgroundColor(Color.parseColor("#ededed"));
        layoutClassmate.setBackgroundColor(Color.parseColor("#ffffff"));
        txtClassmate.setTextColor(Color.parseColor("#000000"));
        lineChooseType2.setBackgroundColor(Color.parseColor("#ededed"));
        layoutColleague.setBackgroundColor(Color.parseColor("#ffffff"));
        txtColleague.setTextColor(Color.parseColor("#000000"));
        lineChooseType3.setBackgroundColor(Color.parseColor("#ededed"));
        llTop.setBackgroundResource(R.drawable.layer_list_input);

      }else
      {
        RelativeLayout01.setBackgroundResource(R.color.bg_level_1_night);
        txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
        btn_save.setTextColor(getResources().getColor(R.color.color_head_title_1));
        txt1.setTextColor(getResources().getColor(R.color.text_tit_night));
        txt2.setTextColor(getResources().getColor(R.color.text_tit_night));
        txt3.setTextColor(getResources().getColor(R.color.text_tit_night));
        txt4.setTextColor(getResources().getColor(R.color.text_tit_night));
        txt5.setTextColor(getResources().getColor(R.color.text_tit_night));
        txt6.setTextColor(getResources().getColor(R.color.text_tit_night));
        txt_name.setTextColor(getResources().getColor(R.color.text_tit_night));
        txt_name.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
        for (int i = 0; i < dividers.length; i++) {
          dividers[i].setBackgroundResource(R.color.line_night);
        }
        for (int j = 0; j < divider1s.length; j++) {
          divider1s[j].setBackgroundResource(R.color.bg_level_1_night);
        }
        txt_radiotype.setTextColor(getResources().getColor(R.color.text_tip_night));
        typeDirect.setImageResource(R.drawable.direct_no_frame_1);
        txt_radionum.setTextColor(getResources().getColor(R.color.text_tip_night));
        numDirect.setImageResource(R.drawable.direct_no_frame_1);
        layout_rel_pre.setBackgroundResource(R.drawable.layer_list_input_1);
        txtdesc.setTextColor(0xff4c4c4c);
        preWitch.setBackgroundResource(R.drawable.direct_1);
        layout_rel_label.setBackgroundResource(R.drawable.shape_input_search_1);
        layout_rel_dec.setBackgroundResource(R.drawable.shape_input_search_1);
        txt_dec.setTextColor(getResources().getColor(R.color.text_tit_night));
        txt_dec.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
        labeledittext.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
        labeledittext.setTextColor(getResources().getColor(R.color.text_tit_night));

        layoutChooseMemberNumber.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
        txtMemberNumberTip.setTextColor(getResources().getColor(R.color.text_other_night));
        layoutNumLevelOne.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
        txtNumLevelOne.setTextColor(getResources().getColor(R.color.text_tit_night));
        lineNumLevelOne.setBackgroundColor(getResources().getColor(R.color.line_night));
        layoutNumLevelTwo.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
        txtNumLevelTwo.setTextColor(getResources().getColor(R.color.text_tit_night));
        lineNumLevelTwo.setBackgroundColor(getResources().getColor(R.color.line_night));
        layoutNumLevelThree.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
        txtNumLevelThree.setTextColor(getResources().getColor(R.color.text_tit_night));
        lineNumLevelThree.setBackgroundColor(getResources().getColor(R.color.line_night));
        layoutNumLevelFour.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
        txtNumLevelFour.setTextColor(getResources().getColor(R.color.text_tit_night));
        lineNumLevelFour.setBackgroundColor(getResources().getColor(R.color.line_night));
        layoutNumLevelCustomize.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
        txtNumLevelCustomize.setTextColor(getResources().getColor(R.color.text_tit_night));
        lineNumLevelCustomize.setBackgroundColor(getResources().getColor(R.color.line_night));
        editCustomizeNumber.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
        editCustomizeNumber.setTextColor(getResources().getColor(R.color.text_tit_night));

        editCustomizeNumber.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));

        layoutCircleTypeChoose.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
        txtTypeChooseTip.setTextColor(getResources().getColor(R.color.text_other_night));
        layoutHabit.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
        txtHabit.setTextColor(getResources().getColor(R.color.text_tit_night));
        lineChooseType1.setBackgroundColor(getResources().getColor(R.color.line_night));
        layoutClassmate.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
        txtClassmate.setTextColor(getResources().getColor(R.color.text_tit_night));
        lineChooseType2.setBackgroundColor(getResources().getColor(R.color.line_night));
        layoutColleague.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
        txtColleague.setTextColor(getResources().getColor(R.color.text_tit_night));
        lineChooseType3.setBackgroundColor(getResources().getColor(R.color.line_night));
        llTop.setBackgroundColor(getResources().getColor(R.color.bg_level_2_night));
      }

      //标签列表适配器
      if (tagListAdapter != null) {
        tagListAdapter.notifyDataSetChanged();
      }
      labeledittext.setIsNightMode(isNightMode);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Records s as the latest key, then runs CircleLabelListController.matchTag on a pool thread so
   * the lookup stays off the main thread. Under the listItemTempe lock, a result is dropped if the
   * key has changed meanwhile. For example, typing "ma" then "mat" discards the "ma" result if it
   * arrives after latestTagKey became "mat".
   */
  private void matchTag(final String s) {
    latestTagKey = s;
    MyApplication.executeInThreadPool(new Runnable() {
      @Override
      public void run() {
        try {
          try {
            CircleLabelListController clp = new CircleLabelListController();
            ArrayList<TagContent> list = clp.matchTag(s);
            synchronized (listItemTempe) {
              if (!s.equals(latestTagKey)) {
                return;
              }
              listItemTempe.clear();
              if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                  TagContent tc = list.get(i);
                  // Each suggestion carries the key that produced it, so the adapter can refer to
                  // the typed text.
                  tc.setKeyword(s);
                  listItemTempe.add(tc);
                }
              }
            }
            // Posted even when nothing matched; message 1 then empties listItem and message 2
            // hides the list.
            handlerTag.sendEmptyMessage(1);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } catch (Throwable throwable) {
          throw throwable;
        }
      }
    });
  }


  /**
   * Takes the switch's current state and sets the opposite. "1" sets visible to "0" with the off
   * icon, and any other value sets visible to "1" with the on icon. The icon variant follows
   * IsNightMode, and the description text changes to match.
   */
  private void SetPreWitch(String check_type) {
    try {
      if (check_type.equals("1")) {
        txtdesc.setText("开启后学习圈可被其他用户搜索");
        visible = "0";
        preWitch.setTag("0");
        if (IsNightMode.equals("0")) {
          preWitch.setImageResource(R.drawable.btn_switch_off);
        } else {
          preWitch.setImageResource(R.drawable.btn_switch_off_1);
        }
      } else {
        txtdesc.setText("关闭后学习圈不可被搜索");
        visible = "1";
        preWitch.setTag("1");
        if (IsNightMode.equals("0")) {
          preWitch.setImageResource(R.drawable.btn_switch_on);
        } else {
          preWitch.setImageResource(R.drawable.btn_switch_on_1);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Main-thread outcome codes. 1 performs the hand-off to CirclesPhoto, 2 to 7 are the submit
   * validation prompts, and the other listed codes and the default show fixed prompts, with 11
   * echoing the tag box text for one second.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      try {
        switch (msg.what) {
          case 1://下一步
            // Commits any half-typed tag as a token first. That can fire the editor's rejection
            // callbacks, which is why stopNext is checked only after this call.
            labeledittext.performCompletion();
            if (stopNext) {
              stopNext = false;
              return;
            }
            if (selectedTags.size() > 10) {
              ChoiceDialog.showTishiDialog(getActivity(), IsNightMode, "", "最多设置10个标签", "知道了");
              return;
            }
            // Each tag text is followed by a fixed separator, including the last. For example,
            // tags A and B give "A" + sep + "B" + sep, and no tags give an empty string.
            StringBuilder gtag = new StringBuilder();
            for (int i = 0; i < selectedTags.size(); i++) {
              TagContent item = selectedTags.get(i);
              String tag = item.getTag();
              tag = tag + "$360doc$";
              gtag.append(tag);
            }
            // The button stays disabled for one second, so a quick second tap cannot start
            // CirclesPhoto twice.
            btn_save.setEnabled(false);
            postDelayed(new Runnable() {
              @Override
              public void run() {
                btn_save.setEnabled(true);
              }
            }, 1000);
            // CirclesPhoto receives all collected values under these extra keys; visible, gtype
            // and maxnum are strings, as held in the fields.
            Intent intent = new Intent();
            intent.putExtra("visible", visible);
            intent.putExtra("gtype", gtype);
            intent.putExtra("groupname", groupname);
            intent.putExtra("dec", dec);
            intent.putExtra("maxnum", maxnum);
            intent.putExtra("gtag", gtag.toString());
            intent.setClass(CirclesCreate.this,CirclesPhoto.class);
            startActivity(intent);
            overridePendingTransition(R.anim.right2center, R.anim.notmove);
            break;
          case 2:
            ShowTiShi("请输入学习圈名称", 3000);
            break;
          case 3:
            ShowTiShi("请输入学习圈简介", 3000);
            break;
          case 4:
            ShowTiShi("圈子名称最多15个汉字", 3000);
            break;
          case 5:
            ShowTiShi("简介最多300个汉字", 3000);
            break;
          case 6:
            ShowTiShi("请选择类型", 3000);
            break;
          case 7:
            ShowTiShi("名称仅可为：汉字、英文、数字或下划线的组合", 3000);
            break;
          case -1:
            ShowTiShi("该名称已注册，换一个吧", 3000);
            break;
          case -2:
            ShowTiShi("最多创建3个学习圈", 3000);
            break;
          case -3:
            ShowTiShi("最多加入10个学习圈", 3000);
            break;
          case -8:
            ShowTiShi("最多设置10个标签", 3000);
            break;
          case -9:
            ShowTiShi("单个标签最多11个汉字", 3000);
            break;
          case 11:
            String s = labeledittext.getText().toString();
            ShowTiShi(s, 1000);
            break;
          case -100:
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            break;
          case -1000:
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            break;
          case -2000:
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            break;
          default:
            ShowTiShi("当前网络异常，请稍后重试", 3000);
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Suggestion pipeline on the main thread. 1 sorts the staged results and copies them into
   * listItem, 2 refreshes the adapter and shows or hides the list, and 3 scrolls the list to its
   * end.
   */
  private Handler handlerTag = new Handler() {
    public void handleMessage(Message msg) {
      try {
        switch (msg.what) {
          case 1:
            // 排序
            synchronized (listItemTempe) {
              // Sorting and inserting at index 0 reverses the order. For example, sorted [a, b, c]
              // becomes listItem [c, b, a], so the last element in comparator order ends up at the
              // top.
              Collections.sort(listItemTempe, circleTagComparator);
              listItem.clear();
              for (int i = 0; i < listItemTempe.size(); i++) {
                listItem.add(0, listItemTempe.get(i));// 每次添加到前面，确保最后进来的那个，在顶部
              }
            }
            handlerTag.sendEmptyMessage(2);
            break;
          case 2:
            tagListAdapter.notifyDataSetChanged();
            if (listItem.size() > 0) {
              // The scroll is delayed 100 ms so the list has laid out the new rows;
              // setSelection(size) moves to the end of the list.
              handlerTag.sendEmptyMessageDelayed(3, 100);
              layout_taglist.setVisibility(View.VISIBLE);
            } else {
              layout_taglist.setVisibility(View.GONE);
            }
            break;
          case 3:
            listView_tag.setSelection(listItem.size());
            break;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Adds the given suggestion's tag text to the editor as a token, then empties and hides the
   * suggestion list so it does not linger after a pick.
   */
  public void addTag(TagContent dc) {
    this.labeledittext.addObject(dc.getTag());
    this.listItem.clear();
    this.tagListAdapter.notifyDataSetChanged();
    this.layout_taglist.setVisibility(View.GONE);
  }

  public void closePage() {
    try {
      this.finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  //返回键事件
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (layoutChooseMemberNumber.getVisibility() == View.VISIBLE) {
        btn_save.setText("下一步");
        displayKeyboard(false);
        layoutChooseMemberNumber.setVisibility(View.GONE);
        txt_tit.setText("创建学习圈");
        return true;
      } else if (layoutCircleTypeChoose.getVisibility() == View.VISIBLE) {
        btn_save.setText("下一步");
        layoutCircleTypeChoose.setVisibility(View.GONE);
        txt_tit.setText("创建学习圈");
        return true;
      } else {
        closePage();
      }
    }

    return super.onKeyDown(keyCode, event);

  }

  /**
   * Opens the count panel. It clears and hides the custom field, snapshots maxnum into
   * modifyMaxNum, and marks the radio for the current value. A value outside 20, 30, 50 and 100,
   * such as "35", marks the custom row and pre-fills the field with it.
   */
  public void showChooseMemberNumberList() {
    try {
      InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(txt_name.getWindowToken(), 0);

      layoutChooseMemberNumber.setVisibility(View.VISIBLE);
      txt_tit.setText("最多人数");

      btn_save.setText("确定");

      editCustomizeNumber.setVisibility(View.GONE);
      editCustomizeNumber.setText("");
      modifyMaxNum = maxnum;

      imageRadioNumLevelOne.setBackgroundDrawable(null);
      imageRadioNumLevelTwo.setBackgroundDrawable(null);
      imageRadioNumLevelThree.setBackgroundDrawable(null);
      imageRadioNumLevelFour.setBackgroundDrawable(null);
      imageRadioNumLevelCustomize.setBackgroundDrawable(null);

      //根据当前值设置默认选中
      if (maxnum.equals("20")) {
        imageRadioNumLevelOne.setBackgroundResource(R.drawable.radio_choose_sex);
      } else if (maxnum.equals("30")) {
        imageRadioNumLevelTwo.setBackgroundResource(R.drawable.radio_choose_sex);
      } else if (maxnum.equals("50")) {
        imageRadioNumLevelThree.setBackgroundResource(R.drawable.radio_choose_sex);
      } else if (maxnum.equals("100")) {
        imageRadioNumLevelFour.setBackgroundResource(R.drawable.radio_choose_sex);
      } else {
        imageRadioNumLevelCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
        editCustomizeNumber.setVisibility(View.VISIBLE);
        editCustomizeNumber.setText(maxnum);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Opens the type panel. It snapshots gtype into modifyGtype and marks that radio. With no type
   * chosen yet, the first option ("1") is preselected, so confirming without a tap picks it.
   */
  public void showChooseCircleType()
	{
		try {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txt_name.getWindowToken(), 0);
			
			
			imageRadioHabit.setBackgroundDrawable(null);
			imageRadioClassmate.setBackgroundDrawable(null);
			imageRadioColleague.setBackgroundDrawable(null);
			
			modifyGtype = gtype;
			if(gtype.equals("1"))
			{
				imageRadioHabit.setBackgroundResource(R.drawable.radio_choose_sex);
			}else if(gtype.equals("2"))
			{
				imageRadioClassmate.setBackgroundResource(R.drawable.radio_choose_sex);
			}else if(gtype.equals("3"))
			{
				imageRadioColleague.setBackgroundResource(R.drawable.radio_choose_sex);
			}else if(gtype.equals(""))
			{
				modifyGtype = "1";
				imageRadioHabit.setBackgroundResource(R.drawable.radio_choose_sex);
			}
			
						
			layoutCircleTypeChoose.setVisibility(View.VISIBLE);
			txt_tit.setText("设置学习圈类型");

			btn_save.setText("确定");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

  /**
   * Binds the count panel and its five rows. Each preset row sets modifyMaxNum and clears the
   * other radios. The custom row leaves modifyMaxNum alone because its value is read from
   * editCustomizeNumber at confirm time.
   */
  public void initViewForMemberNumberList() {
    try {
      layoutChooseMemberNumber = (RelativeLayout) findViewById(R.id.layoutChooseMemberNumber);
      txtMemberNumberTip = (TextView) findViewById(R.id.txtMemberNumberTip);

      layoutNumLevelOne = (RelativeLayout) findViewById(R.id.layoutNumLevelOne);
      txtNumLevelOne = (TextView) findViewById(R.id.txtNumLevelOne);
      imageRadioNumLevelOne = (ImageView) findViewById(R.id.imageRadioNumLevelOne);
      lineNumLevelOne = findViewById(R.id.lineNumLevelOne);

      layoutNumLevelTwo = (RelativeLayout) findViewById(R.id.layoutNumLevelTwo);
      txtNumLevelTwo = (TextView) findViewById(R.id.txtNumLevelTwo);
      imageRadioNumLevelTwo = (ImageView) findViewById(R.id.imageRadioNumLevelTwo);
      lineNumLevelTwo = findViewById(R.id.lineNumLevelTwo);

      layoutNumLevelThree = (RelativeLayout) findViewById(R.id.layoutNumLevelThree);
      txtNumLevelThree = (TextView) findViewById(R.id.txtNumLevelThree);
      imageRadioNumLevelThree = (ImageView) findViewById(R.id.imageRadioNumLevelThree);
      lineNumLevelThree = findViewById(R.id.lineNumLevelThree);

      layoutNumLevelFour = (RelativeLayout) findViewById(R.id.layoutNumLevelFour);
      txtNumLevelFour = (TextView) findViewById(R.id.txtNumLevelFour);
      imageRadioNumLevelFour = (ImageView) findViewById(R.id.imageRadioNumLevelFour);
      lineNumLevelFour = findViewById(R.id.lineNumLevelFour);

      layoutNumLevelCustomize = (RelativeLayout) findViewById(R.id.layoutNumLevelCustomize);
      txtNumLevelCustomize = (TextView) findViewById(R.id.txtNumLevelCustomize);
      imageRadioNumLevelCustomize = (ImageView) findViewById(R.id.imageRadioNumLevelCustomize);
      lineNumLevelCustomize = findViewById(R.id.lineNumLevelCustomize);
      editCustomizeNumber = (EditText) findViewById(R.id.editCustomizeNumber);

      scrollViewInner = (ScrollView) findViewById(R.id.scrollInner);
      layoutInner = (RelativeLayout) findViewById(R.id.layoutInner);

      layoutNumLevelOne.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          modifyMaxNum = "20";
          imageRadioNumLevelOne.setBackgroundResource(R.drawable.radio_choose_sex);
          imageRadioNumLevelTwo.setBackgroundDrawable(null);
          imageRadioNumLevelThree.setBackgroundDrawable(null);
          imageRadioNumLevelFour.setBackgroundDrawable(null);
          imageRadioNumLevelCustomize.setBackgroundDrawable(null);
          displayKeyboard(false);
          editCustomizeNumber.setVisibility(View.GONE);
        }
      });
      layoutNumLevelTwo.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          modifyMaxNum = "30";
          imageRadioNumLevelTwo.setBackgroundResource(R.drawable.radio_choose_sex);
          imageRadioNumLevelOne.setBackgroundDrawable(null);
          imageRadioNumLevelThree.setBackgroundDrawable(null);
          imageRadioNumLevelFour.setBackgroundDrawable(null);
          imageRadioNumLevelCustomize.setBackgroundDrawable(null);
          displayKeyboard(false);
          editCustomizeNumber.setVisibility(View.GONE);
        }
      });
      layoutNumLevelThree.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          modifyMaxNum = "50";
          imageRadioNumLevelThree.setBackgroundResource(R.drawable.radio_choose_sex);
          imageRadioNumLevelOne.setBackgroundDrawable(null);
          imageRadioNumLevelTwo.setBackgroundDrawable(null);
          imageRadioNumLevelFour.setBackgroundDrawable(null);
          imageRadioNumLevelCustomize.setBackgroundDrawable(null);
          displayKeyboard(false);
          editCustomizeNumber.setVisibility(View.GONE);
        }
      });
      layoutNumLevelFour.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          modifyMaxNum = "100";
          imageRadioNumLevelFour.setBackgroundResource(R.drawable.radio_choose_sex);
          imageRadioNumLevelOne.setBackgroundDrawable(null);
          imageRadioNumLevelTwo.setBackgroundDrawable(null);
          imageRadioNumLevelThree.setBackgroundDrawable(null);
          imageRadioNumLevelCustomize.setBackgroundDrawable(null);
          displayKeyboard(false);
          editCustomizeNumber.setVisibility(View.GONE);
        }
      });
      layoutNumLevelCustomize.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          imageRadioNumLevelCustomize.setBackgroundResource(R.drawable.radio_choose_sex);
          imageRadioNumLevelOne.setBackgroundDrawable(null);
          imageRadioNumLevelTwo.setBackgroundDrawable(null);
          imageRadioNumLevelThree.setBackgroundDrawable(null);
          imageRadioNumLevelFour.setBackgroundDrawable(null);
          // Shows the keyboard for the custom field and scrolls the inner panel to its bottom so
          // the newly shown field is in view.
          displayKeyboard(true);
          editCustomizeNumber.setVisibility(View.VISIBLE);
          btn_save.setText("确定");
          scrollViewInner.fullScroll(View.FOCUS_DOWN);
        }
      });

      // Empty listeners make these views clickable, so taps on the panel's background are consumed
      // instead of reaching the form underneath.
      layoutInner.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
      txtMemberNumberTip.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
      layoutChooseMemberNumber.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Binds the type panel. Choosing a type also sets the visibility switch: "1" calls
   * SetPreWitch("0"), which turns search visibility on, while "2" and "3" call SetPreWitch("1"),
   * which turns it off.
   */
  public void initViewForChooseCircleType()
	{
		try {
			layoutCircleTypeChoose  = (RelativeLayout)findViewById(R.id.layoutCircleTypeChoose);
			txtTypeChooseTip = (TextView)findViewById(R.id.txtTypeChooseTip);
			
			layoutHabit = (RelativeLayout)findViewById(R.id.layoutHabit);
			txtHabit = (TextView)findViewById(R.id.txtHabit);
			imageRadioHabit = (ImageView)findViewById(R.id.imageRadioHabit);
			lineChooseType1= findViewById(R.id.lineChooseType1);
			
			layoutClassmate = (RelativeLayout)findViewById(R.id.layoutClassmate);
			txtClassmate = (TextView)findViewById(R.id.txtClassmate);
			imageRadioClassmate = (ImageView)findViewById(R.id.imageRadioClassmate);
			lineChooseType2 = findViewById(R.id.lineChooseType2);
			
			layoutColleague = (RelativeLayout)findViewById(R.id.layoutColleague);
			txtColleague = (TextView)findViewById(R.id.txtColleague);
			imageRadioColleague = (ImageView)findViewById(R.id.imageRadioColleague);
			lineChooseType3 = findViewById(R.id.lineChooseType3);
			
			layoutHabit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					modifyGtype = "1";
					imageRadioHabit.setBackgroundResource(R.drawable.radio_choose_sex);
					imageRadioClassmate.setBackgroundDrawable(null);
					imageRadioColleague.setBackgroundDrawable(null);
					SetPreWitch("0");
				}
			});
			
			layoutClassmate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					modifyGtype = "2";
					imageRadioHabit.setBackgroundDrawable(null);
					imageRadioClassmate.setBackgroundResource(R.drawable.radio_choose_sex);
					imageRadioColleague.setBackgroundDrawable(null);
					SetPreWitch("1");
				}
			});
			
			layoutColleague.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					modifyGtype = "3";
					imageRadioHabit.setBackgroundDrawable(null);
					imageRadioClassmate.setBackgroundDrawable(null);
					imageRadioColleague.setBackgroundResource(R.drawable.radio_choose_sex);
					SetPreWitch("1");
				}
			});
			// Consumes taps on the panel background so they do not fall through to the form
			// beneath it.
			layoutCircleTypeChoose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

  /**
   * 显示或者隐藏键盘
   *
   * @param display true显示键盘，false隐藏键盘
   */
  private void displayKeyboard(final boolean display) {
    // The request is posted to the main thread's queue, so it runs after the visibility change
    // made in the same click handler has been applied to editCustomizeNumber.
    try {
      txt_tit.post(new Runnable() {
        @Override
        public void run() {
          InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          if (display) {
            manager.showSoftInput(editCustomizeNumber, InputMethodManager.SHOW_IMPLICIT);
          } else {
            manager.hideSoftInputFromWindow(editCustomizeNumber.getWindowToken(), 0);
          }
        }
      });
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
