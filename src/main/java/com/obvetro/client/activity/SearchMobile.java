/*
 * A screen that searches the user's contacts in a local cache and shows the matches in a list.
 * Typing in the search box, pressing the search button or pressing Enter calls StartSearch.
 * StartSearch clears the list, runs the cache query on the app thread pool, and posts the sorted
 * results to handler. handler refills listItem, the same list the adapter displays. The page,
 * groupid and groupname extras read in onCreate are forwarded to the screens this one opens.
 * checkIsInCircle asks the server whether a contact is already in the group and reports the
 * outcome through getDataHandler, whose case 2 opens the invitation screen.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MobileListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MobileContent;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MixComparator;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMobile
  extends ActivityBase
{
  private Button btn_SearchArt;
  private boolean isloadingData;
  RelativeLayout layout_rel_bg_input;
  private RelativeLayout layout_rel_return;
  private RelativeLayout layout_rel_search_trans;
  private RelativeLayout layout_classlist;
  private TextView txt_nothing;
  private EditText txt_searchword;
  private ListView listView;
  private MobileListAdapter listItemAdapter;
  private List<MobileContent> listItem;
  private List<MobileContent> listItemTempe;
  private String page;
  private String groupid;
  private String groupname;
  private Runnable runnableIsNightMode;
  /**
   * Runs on the main thread and receives search results from the worker in StartSearch as message
   * 1, with a List of MobileContent as obj.
   */
  Handler handler;
  /**
   * Receives outcome codes from checkIsInCircle: 0 before the request starts, 1 or 2 for the
   * membership answer, and negative codes for failures.
   */
  Handler getDataHandler;
  View.OnKeyListener onKey;

  public SearchMobile() {
    this.page = "";
    this.groupid = "";
    this.groupname = "";
    this.handler = new Handler() {
      @Override
      public void handleMessage(Message message) {
        try {
          // The loading layout is hidden for every message, including an empty result, so a
          // finished search never leaves the spinner showing.
          SearchMobile.this.layout_rel_loading.setVisibility(8);
          if ((message.what == 1)) {
            // The rows are copied into listItem rather than replacing the reference, because the
            // adapter was built on that exact list instance in initData.
            SearchMobile.this.listItemTempe = (List<MobileContent>) message.obj;
            if (SearchMobile.this.listItem.size() > 0) {
              // Clearing before adding means that when several searches overlap while the user
              // types, the last result to arrive is what stays on screen, not a merge of several.
              SearchMobile.this.listItem.clear();
              if (SearchMobile.this.listItemAdapter != null) {
                SearchMobile.this.listItemAdapter.notifyDataSetChanged();
              }
            }
            for (int i = 0; i < SearchMobile.this.listItemTempe.size(); i++) {
              SearchMobile.this.listItem.add(SearchMobile.this.listItemTempe.get(i));
            }
            // The adapter is attached lazily on the first result, and later results only notify
            // it.
            if (SearchMobile.this.listView.getAdapter() == null) {
              SearchMobile.this.listView.setAdapter(SearchMobile.this.listItemAdapter);
            } else
              SearchMobile.this.listItemAdapter.notifyDataSetChanged();


            // An empty result, which includes a blank keyword, shows the no-results text; for
            // example, typing a name with no match leaves zero rows and makes txt_nothing visible.
            if (SearchMobile.this.listItem.size() == 0) {
              SearchMobile.this.txt_nothing.setVisibility(View.VISIBLE);
            } else {
              SearchMobile.this.txt_nothing.setVisibility(View.GONE);
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          SearchMobile.this.layout_rel_loading.setVisibility(View.GONE);
        } finally {
          // Cleared after every message, even when updating the list throws.
          SearchMobile.this.isloadingData = false;
        }
      }
    };
    this.getDataHandler = new Handler()
    {
      @Override
      public void handleMessage(Message message)
      {
        switch (message.what) {
          case 0:
            // Sent just before the network request, so any earlier prompt is hidden while the
            // check runs.
            SearchMobile.this.layout_rel_tishi.setVisibility(View.GONE);
            return;
          case 1:
            SearchMobile.this.ShowTiShi("该账号已经在本学习圈", 3000);
            return;
          case 2:
            // Only case 2 carries data: the Bundle built in checkIsInCircle with the userid and
            // nickname keys.
            SearchMobile.this.ToJoinCirc(message.getData().getString("userid"), message.getData().getString("nickname"));
            return;
          // -1000 is the no-connection code sent directly by checkIsInCircle; -1 and -2000 show
          // the same notice. Codes not listed are ignored.
          case -1000:
            SearchMobile.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
          case -1:
            SearchMobile.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
          case -2000:
            SearchMobile.this.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        return;
      }
    };
    this.onKey = new View.OnKeyListener()
    {
      public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key code 66 is Enter, and action 0 is the key-down event; reacting only to key-down
        // prevents a second search when the key is released. Returning true consumes the key.
        if ((keyCode == 66) && (event.getAction() == 0)) {
          SearchMobile.this.StartSearch(true);
          return true;
        }
        return false;
      }
    };
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    try
    {
      // The page name and the intent extras are set before super.onCreate. getStringExtra returns
      // null for an absent extra, which overwrites the empty-string defaults from the constructor.
      this.MobclickAgentPageNmae = "SearchMobile";
      this.page = getIntent().getStringExtra("page");
      this.groupid = getIntent().getStringExtra("groupid");
      this.groupname = getIntent().getStringExtra("groupname");
      super.onCreate(bundle);

      // initView runs before initData, so listItem and the adapter do not exist until initData
      // returns. The text watcher added in initView only fires on later edits.
      initView();
      initData();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initView()
  {
    try {
      setContentView(R.layout.searchcontact);
      initBaseUI();
      this.listView = ((ListView)findViewById(R.id.listView));

      this.layout_rel_bg_input = ((RelativeLayout)findViewById(R.id.layout_rel_bg_input));
      this.txt_searchword = ((EditText)findViewById(R.id.txt_searchword));
      this.txt_searchword.addTextChangedListener(new TextWatcher()
      {
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence sequence, int start, int before, int count)
        {
        }

        public void afterTextChanged(Editable editable) {
          // Every edit starts a new background search without hiding the keyboard, giving
          // search-as-you-type.
          SearchMobile.this.StartSearch(false);
        }
      });
      this.btn_SearchArt = ((Button)findViewById(R.id.btn_SearchArt));
      this.txt_nothing = ((TextView)findViewById(R.id.txt_nothing));
      this.btnReturn = ((ImageButton)findViewById(R.id.btn_return));
      this.txt_searchword.setFocusable(true);
      this.txt_searchword.setFocusableInTouchMode(true);
      this.txt_searchword.requestFocus();
      // 3 is the IME "search" action, so the soft keyboard shows a search key.
      this.txt_searchword.setImeOptions(3);
      this.txt_searchword.setOnKeyListener(this.onKey);
      this.txt_nothing.setVisibility(8);
      this.txt_searchword.setHint("输入搜索关键词");
      this.layout_rel_loading.setVisibility(8);
      this.layout_rel_return = ((RelativeLayout)findViewById(R.id.layout_rel_return));
      this.layout_rel_return.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          SearchMobile.this.ClosePage();
        }
      });
      this.layout_rel_search_trans = ((RelativeLayout)findViewById(R.id.layout_rel_search_trans));
      this.layout_classlist = ((RelativeLayout)findViewById(R.id.layout_classlist));
      this.btn_SearchArt.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view) {
          SearchMobile.this.StartSearch(true);
        }
      });
      this.listView.setOnTouchListener(new View.OnTouchListener()
      {
        public boolean onTouch(View view, MotionEvent event) {
          ((InputMethodManager)SearchMobile.this.getSystemService("input_method")).hideSoftInputFromWindow(SearchMobile.this.txt_searchword.getWindowToken(), 0);
          return false;
        }
      });
      setResourceByIsNightMode(this.IsNightMode);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initData() {
    try {
      this.listItem = new ArrayList<>();
      this.listItemTempe = new ArrayList<>();

      // The adapter keeps this list, which is why handler and StartSearch always change it in
      // place.
      this.listItem.clear();
      this.listItemAdapter = new MobileListAdapter(this, this.listItem, this.page);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void ToJoinCirc(String userid, String nickname) {
    try {
      Intent intent = new Intent();
      intent.putExtra("uidlist", userid);
      intent.putExtra("groupid", this.groupid);
      intent.putExtra("groupname", this.groupname);
      intent.putExtra("tonickname", nickname);
      intent.putExtra("page", this.page);
      // Passes the group context along with the chosen contact to CirAddInvitation; this screen
      // stays open underneath.
      intent.setClass(getActivity(), CirAddInvitation.class);
      startActivity(intent);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void checkIsInCircle(final String userid, final String usernickname) {
    if (NetworkManager.isConnection()) {
      MyApplication.executeInThreadPool(new Runnable()
      {
        public void run()
        {
          try
          {
            // The group id and user id are joined into the query string as they are, without
            // encoding.
            String url = "/Ajax/group.ashx?op=ingroup&groupid=" + SearchMobile.this.groupid + "&uid=" + userid;
            SearchMobile.this.getDataHandler.sendEmptyMessage(0);
            String result = RequestServerUtil.GetDataString(url, true);
            MLog.i("判断是否在某学习圈", result);
            try {
              // The string "-2000" returned by GetDataString is treated as a failed request. A
              // JSON reply is accepted only with status 1, and ingroup 1 means the user is already
              // a member.
              if (!result.equals("-2000")) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("status") == 1) {
                  if (jsonObject.getInt("ingroup") == 1) {
                    SearchMobile.this.getDataHandler.sendEmptyMessage(1);
                  } else {
                    Message message = new Message();
                    message.what = 2;

                    Bundle bundle = new Bundle();
                    bundle.putString("userid", userid);
                    bundle.putString("nickname", usernickname);
                    message.setData(bundle);
                    SearchMobile.this.getDataHandler.sendMessage(message);
                  }
                } else {
                  // Integer.parseInt of "-2000" is simply -2000, the failure code handled by
                  // getDataHandler.
                  SearchMobile.this.getDataHandler.sendEmptyMessage(Integer.parseInt("-2000"));
                }
              } else
                SearchMobile.this.getDataHandler.sendEmptyMessage(Integer.parseInt("-2000"));
            }
            catch (JSONException e) {
              e.printStackTrace();
              // Malformed JSON is reported with the same -2000 code as a server failure. Other
              // exceptions are only printed, and no message is sent for them.
              SearchMobile.this.getDataHandler.sendEmptyMessage(Integer.parseInt("-2000"));
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    } else {
      this.getDataHandler.sendEmptyMessage(-1000);
    }
  }

  private void StartSearch(boolean hideKeyboard) {
    // Both lists are cleared and the adapter notified right away, so stale rows disappear before
    // the background query returns.
    this.listItem.clear();
    this.listItemAdapter.notifyDataSetChanged();
    this.listItemTempe.clear();
    if (hideKeyboard)
    {
      ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(this.txt_searchword.getWindowToken(), 0);
    }

    this.layout_rel_loading.setVisibility(View.VISIBLE);
    this.txt_nothing.setVisibility(View.GONE);
    MyApplication.executeInThreadPool(new Runnable() {
      public void run() {
        Cursor cursor = null;
        List<MobileContent> results = new ArrayList<>();
        try {
          // The text is read and trimmed on the worker thread. A blank keyword skips the query and
          // posts an empty list, which handler shows as no results.
          String keyword = SearchMobile.this.txt_searchword.getText().toString().trim();
          if ((keyword != null) && (!keyword.equals("")))
          {
            cursor = SearchMobile.this.cache.GetMobileAddress(SearchMobile.this.userID, keyword);
            if ((cursor != null) && (cursor.getCount() > 0)) {
              results.clear();
              while (cursor.moveToNext()) {
                String column1 = cursor.getString(1);
                String column2 = cursor.getString(2);
                // Column 3 holds the contact's user id, which is compared with the signed-in
                // userID so the user's own entry is left out.
                String contactUserID = cursor.getString(3);
                String column4 = cursor.getString(4);
                String contactName = cursor.getString(5);
                // The pinyin form of the contact name is stored on each item so that MixComparator
                // with the "mobile" mode can sort by it.
                String pinyin = MixComparator.converterToPinYin(contactName);
                // skip the current user's own entry
                if (!SearchMobile.this.userID.equals(contactUserID)) {
                  MobileContent mobileContent = new MobileContent(column1, column2, contactUserID, column4, contactName, SearchMobile.this.IsNightMode);
                  mobileContent.setPinyin(pinyin);
                  results.add(mobileContent);
                  // Sorting after each add keeps results in order at every step. Only the final
                  // order matters, because the list is not posted until the loop ends.
                  Collections.sort(results, new MixComparator("mobile"));
                }
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // The finally block always closes the cursor and posts message 1, even after an
          // exception, so the loading layout is always hidden.
          if (cursor != null) {
            cursor.close();
          }
          SearchMobile.this.handler.sendMessage(SearchMobile.this.handler.obtainMessage(1, results));
        }
      }
    });
  }

  public void SendMobileMessage(String mobile, String mobileName) {
    try {
      Intent intent = new Intent();
      intent.putExtra("moblie", mobile);
      intent.putExtra("mobliename", mobileName);
      intent.putExtra("groupid", this.groupid);
      intent.putExtra("groupname", this.groupname);
      intent.putExtra("page", this.page);
      intent.setClass(this, SendMobileMessage.class);
      startActivity(intent);
      // This screen closes after launching SendMobileMessage, so Back from that screen does not
      // return to the search.
      ClosePage();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // 4 is the Back key. The page is finished here and the event is still passed to the base
    // class.
    if (keyCode == 4) {
      ClosePage();
    }

    return super.onKeyDown(keyCode, event);
  }

  private void ClosePage() {
    try {
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(this.txt_searchword.getWindowToken(), 0);
    return super.onTouchEvent(event);
  }

  @Override
  public void setResourceByIsNightMode(String isNightMode)
  {
    try
    {
      super.setResourceByIsNightMode(isNightMode);

      // Only "0" selects the day palette; any other value applies the night colours. A null value
      // throws inside the try and is only printed.
      if (isNightMode.equals("0")) {
        this.txt_searchword.setTextColor(getResources().getColor(R.color.color_head_title));
        this.txt_searchword.setHintTextColor(-6513508);
        this.txt_nothing.setTextColor(Color.parseColor("#bfbfbf"));
        this.btn_SearchArt.setTextColor(Color.parseColor("#ffffff"));
        this.layout_rel_search_trans.setBackgroundResource(R.drawable.shape_search_bg);
        this.layout_classlist.setBackgroundResource(R.color.color_body_bg);
      }
      else {
        this.txt_searchword.setTextColor(getResources().getColor(R.color.text_tit_night));
        this.txt_searchword.setHintTextColor(getResources().getColor(R.color.color_txt_hint_1));
        this.txt_nothing.setTextColor(getResources().getColor(R.color.text_tit_night));
        this.btn_SearchArt.setTextColor(getResources().getColor(R.color.text_tit_night));
        this.layout_rel_search_trans.setBackgroundResource(R.drawable.shape_search_bg_1);
        this.layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

}
