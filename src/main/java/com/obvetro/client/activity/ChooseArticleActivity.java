/*
 * Shows the user's own articles in a paged list, lets them search that list, and on a tap either
 * hands the chosen article back to the calling screen or offers to send it into a group. onCreate
 * reads the caller's extras and then runs initView and initData; initData builds the list and
 * adapter and loads the first page. Every load goes through getData, which fetches whatever the
 * shared url field holds on a pool thread and posts result codes to handlermatch. handlermatch
 * turns the JSON rows into MyArticleModel items on the main thread. The fields url, MinItemID,
 * isSearch, isdown and isComplete carry paging state between the scroll listener, search and the
 * handlers. Group references go through recommend and report back through handlerRecommend.
 */
package com.obvetro.client.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ChooseArticleAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.ChoiceDialog.DIALOG_STYLE;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseArticleActivity extends ActivityBase implements OnClickListener {
	/**
	 * Backing list for the adapter, which receives this same instance. handlermatch adds to it,
	 * search clears it, and the click handlers index into it by row position.
	 */
	private List<MyArticleModel> list;
	private ChooseArticleAdapter chooseArticleAdapter;
	private View footerview;
	private TextView footertxtloading;
	/**
	 * Page number for search requests: search resets it to 1, and each scrolled-to-bottom load
	 * during a search adds one.
	 */
	private int SearchPageNum = 1;
	/**
	 * Paging cursor: the Aid of the last row appended by a non-prepending load. The next library
	 * request sends it as aid and the next search request sends it as lID. The first library load
	 * sends -1, and search resets it to 0.
	 */
	private long MinItemID = -1;
	private boolean isSearch = false;
	private ListView listView;
	private RelativeLayout layout_rel_head;
	private EditText editText;
	private RelativeLayout layout_rel_return;
	private TextView textView;
	private RelativeLayout layout_rel_search_trans, layout_rel_bg_input,
			layout_classlist;
	private TextView noData;
	private Button btn_search;
	/**
	 * Set to the Aid at the head of the list after each successful load.
	 */
	private long MaxItemID = -1;
	private RelativeLayout layout_rel_refresh;
	private ImageView imgTryRefresh;
	private Button btnTryRefresh;
	private TextView txtTryRefresh;
	private String url;
	private String word = "";
	/**
	 * Keeps the scroll listener from starting a second page load. It is set false when a scroll
	 * load starts and set back to true as soon as any response arrives, before that response is
	 * parsed.
	 */
	private boolean isComplete = true;
	private String frompage = "";
	private String reArtid = "";
	String groupid = "";
	String taskid = "";
	String artTit = "";
	String groupname = "";
	/**
	 * Gate for sending into a group; refreshByMessage flips it on type 204 and 205 messages, and
	 * recommend checks it when a taskid is set.
	 */
	private boolean canSend = true;
	/**
	 * Enter in the search box runs the same search as the button and hides the soft keyboard.
	 * Returning true consumes the key; any other key returns false and falls through to normal
	 * handling.
	 */
	private OnKeyListener onKey = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				search();
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),
							0);
				}
				return true;
			}
			return false;
		}
	};

    /**
     * 关闭该页
     */
    public void closePage(){
        finish();
    }

	/**
	 * The intent extras read here decide tap behaviour and the recommend target. initView must run
	 * before initData, because initData uses the views that initView looks up.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_article);
		frompage = getIntent().getStringExtra("frompage");
		groupid = getIntent().getStringExtra("groupid");
		groupname = getIntent().getStringExtra("groupname");
		taskid = getIntent().getStringExtra("taskid");
		initView();
		initData();
	}

	/**
	 * Main-thread end of every list load: getData posts its result codes here from a pool thread,
	 * so all list and view changes happen on the UI thread.
	 */
	Handler handlermatch = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				// Each message first hides the loading, retry and footer views, so each case below
				// only needs to show the views it wants.
				layout_rel_loading.setVisibility(View.GONE);
				layout_rel_refresh.setVisibility(View.GONE);
				footerview.setVisibility(View.GONE);
				switch (msg.what) {
				case 1:
					if (listView.getVisibility() == View.INVISIBLE) {
						listView.setVisibility(View.VISIBLE);
					}
					chooseArticleAdapter.notifyDataSetChanged();
					break;
				// -1 comes from a JSON parse failure, -1000 means no connection, -2000 means the
				// request string came back as "-2000", and -100 arrives as a server status. All of
				// these show the retry panel.
				case -1:
					layout_rel_refresh.setVisibility(View.VISIBLE);
					break;
				case -100:
					layout_rel_refresh.setVisibility(View.VISIBLE);
					break;
				case -1000:
					layout_rel_refresh.setVisibility(View.VISIBLE);
					break;
				case -2000:
					layout_rel_refresh.setVisibility(View.VISIBLE);
					break;
				// getData sends code 2 as soon as any response arrives, before the data codes.
				// This re-enables the search controls that search disabled.
				case 2:
					btn_search.setEnabled(true);
					editText.setEnabled(true);
					layout_rel_loading.setVisibility(View.GONE);
					break;
				case 3:
					noData.setVisibility(View.VISIBLE);
					break;
				// An empty page only shows the "no data" text when nothing is loaded yet, so an
				// empty later page leaves the current rows in place. The text differs between
				// search results and the plain library.
				case 4:
					if (list.size() == 0) {
						if (isSearch) {
							noData.setText("未找到你要找的文章");
						} else {
							noData.setText("馆藏暂无文章");
						}
						noData.setVisibility(View.VISIBLE);
						listView.setVisibility(View.INVISIBLE);
					}
					break;
				// Code 5 carries the NAItem array from a response whose status is 1. Rows are read
				// with fixed lower-case keys, and the optional fields are set only when present.
				case 5:
					JSONArray nAItem = (JSONArray) msg.obj;
					// In prepend mode the array is walked from its end and each row is inserted at
					// index 0, so the array's order is kept at the top. The last array row is
					// skipped when it repeats the current head. Example: the head has Aid 50 and
					// the array holds 53, 52, 50. Then 50 is skipped, 52 is inserted, then 53,
					// giving 53, 52, 50, and so on.
					if (isdown) {
						for (int i = nAItem.length() - 1; i >= 0; i--) {
							if (!(i == nAItem.length() - 1 && list.size() > 0 && nAItem
									.getJSONObject(i).getInt("Aid") == list
									.get(0).getAid())) {
								MyArticleModel item = new MyArticleModel();
								item.SetIsNightMode(IsNightMode);
								item.SetTit(nAItem.getJSONObject(i).getString(
										"Tit"));
								item.SetAID(nAItem.getJSONObject(i)
										.getInt("Aid"));
								item.setCtime(nAItem.getJSONObject(i).getString(
										"SD"));
								if (nAItem.getJSONObject(i).has("UName")) {
									item.setSCUNN(Uri.decode(nAItem
											.getJSONObject(i).getString("UName")));
								}
								if (nAItem.getJSONObject(i)
										.has("Permission")) {
									item.setPermission(nAItem
											.getJSONObject(i).getString(
													"Permission"));
								}
								if (nAItem.getJSONObject(i).has(
										"ReadN")) {
									item.setReadNum(nAItem.getJSONObject(i)
											.getString("ReadN"));
								}
								if (nAItem.getJSONObject(i).has(
										"SaveN")) {
									item.setSaverNum(nAItem.getJSONObject(i)
											.getString("SaveN"));
								}
								if (nAItem.getJSONObject(i).has("original")) {
									item.setOriginal(nAItem.getJSONObject(i)
											.getString("original"));
								}
								if (nAItem.getJSONObject(i).has("arttype")) {
									item.setArtType(nAItem.getJSONObject(i)
											.getInt("arttype"));
								}
								if (nAItem.getJSONObject(i).has("source")) {
									item.setSource(nAItem.getJSONObject(i)
											.getString("source"));
								}
								if (nAItem.getJSONObject(i).has("imagepath")) {
									item.setImagePath(JSON.parseArray(
											nAItem.getJSONObject(i).getString(
													"imagepath"),
											ReadRoomImageModel.class));
								}
								list.add(0, item);
							}
						}
					} else {
						// Append mode adds rows in order and records the last row's Aid as
						// MinItemID, the cursor for the next page.
						for (int i = 0; i < nAItem.length(); i++) {
							MyArticleModel item = new MyArticleModel();
							item.SetIsNightMode(IsNightMode);
							item.SetTit(nAItem.getJSONObject(i).getString(
									"Tit"));
							item.SetAID(nAItem.getJSONObject(i).getInt("Aid"));
							item.setCtime(nAItem.getJSONObject(i).getString(
									"SD"));
							if (nAItem.getJSONObject(i).has("UName")) {
								item.setSCUNN(Uri.decode(nAItem.getJSONObject(i)
										.getString("UName")));
							}
							if (nAItem.getJSONObject(i).has("Permission")) {
								item.setPermission(nAItem.getJSONObject(i)
										.getString("Permission"));
							}
							if (nAItem.getJSONObject(i).has("ReadN")) {
								item.setReadNum(nAItem.getJSONObject(i)
										.getString("ReadN"));
							}
							if (nAItem.getJSONObject(i).has("SaveN")) {
								item.setSaverNum(nAItem.getJSONObject(i)
										.getString("SaveN"));
							}
							if (nAItem.getJSONObject(i).has("original")) {
								item.setOriginal(nAItem.getJSONObject(i)
										.getString("original"));
							}
							if (nAItem.getJSONObject(i).has("arttype")) {
								item.setArtType(nAItem.getJSONObject(i).getInt(
										"arttype"));
							}
							if (nAItem.getJSONObject(i).has("source")) {
								item.setSource(nAItem.getJSONObject(i).getString(
												"source"));
							}
							if (nAItem.getJSONObject(i).has("imagepath")) {
								item.setImagePath(JSON.parseArray(
										nAItem.getJSONObject(i).getString(
												"imagepath"),
										ReadRoomImageModel.class));
							}
							list.add(item);
							if (i == nAItem.length() - 1) {
								MinItemID = item.getAid();
							}
						}
					}

					if (list.size() > 0) {
						MaxItemID = list.get(0).getAid();
						if (listView.getVisibility() == View.INVISIBLE) {
							listView.setVisibility(View.VISIBLE);
						}
						chooseArticleAdapter.notifyDataSetChanged();
						// After a prepend, selecting the position equal to the array length keeps
						// the row that was on top before in view, instead of jumping to the new
						// rows.
						if (isdown) {
							listView.setSelection(nAItem.length());
						}
					} else {
						handlermatch.sendEmptyMessage(3);
					}
					break;
				// Code 6 carries a response that had no status field. While searching, the rows
				// use the search keys SNName, Original, Artpermission and Source. Otherwise they
				// use the same keys as code 5.
				case 6:
					JSONArray mySearchItem = (JSONArray) msg.obj;
					if (isdown) {
						for (int i = mySearchItem.length() - 1; i >= 0; i--) {
							if (!(i == mySearchItem.length() - 1
									&& list.size() > 0 && mySearchItem
									.getJSONObject(i).getInt("Aid") == list
									.get(0).getAid())) {
								MyArticleModel item = new MyArticleModel();
								item.SetIsNightMode(IsNightMode);
								item.SetTit(mySearchItem.getJSONObject(i)
										.getString("Tit"));
								item.SetAID(mySearchItem.getJSONObject(i)
										.getInt("Aid"));
								item.setCtime(mySearchItem.getJSONObject(i)
										.getString("SD"));
								if (isSearch) {
									if (mySearchItem.getJSONObject(i).has(
											"SNName")) {
										item.setSCUNN(Uri.decode(mySearchItem
												.getJSONObject(i).getString(
														"SNName")));
									}
									if (mySearchItem.getJSONObject(i).has(
											"ReadN")) {
										item.setReadNum(mySearchItem
												.getJSONObject(i).getString(
														"ReadN"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"SaveN")) {
										item.setSaverNum(mySearchItem
												.getJSONObject(i).getString(
														"SaveN"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"Original")) {
										item.setOriginal(mySearchItem
												.getJSONObject(i).getString(
														"Original"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"arttype")) {
										item.setArtType(mySearchItem
												.getJSONObject(i).getInt(
														"arttype"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"Artpermission")) {
										item.setPermission(mySearchItem
												.getJSONObject(i).getString(
														"Artpermission"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"Source")) {
										item.setSource(mySearchItem
												.getJSONObject(i).getString(
														"Source"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"imagepath")) {
										item.setImagePath(JSON.parseArray(
												mySearchItem.getJSONObject(i)
														.getString("imagepath"),
												ReadRoomImageModel.class));
									}
								} else {
									if (mySearchItem.getJSONObject(i).has(
											"UName")) {
										item.setSCUNN(Uri.decode(mySearchItem
												.getJSONObject(i).getString(
														"UName")));
									}
									if (mySearchItem.getJSONObject(i)
											.has("Permission")) {
										item.setPermission(mySearchItem
												.getJSONObject(i).getString(
														"Permission"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"ReadN")) {
										item.setReadNum(mySearchItem
												.getJSONObject(i).getString(
														"ReadN"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"SaveN")) {
										item.setSaverNum(mySearchItem
												.getJSONObject(i).getString(
														"SaveN"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"original")) {
										item.setOriginal(mySearchItem
												.getJSONObject(i).getString(
														"original"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"arttype")) {
										item.setArtType(mySearchItem
												.getJSONObject(i).getInt(
														"arttype"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"source")) {
										item.setSource(mySearchItem
												.getJSONObject(i).getString(
														"source"));
									}
									if (mySearchItem.getJSONObject(i).has(
											"imagepath")) {
										item.setImagePath(JSON.parseArray(
												mySearchItem.getJSONObject(i)
														.getString("imagepath"),
												ReadRoomImageModel.class));
									}
								}
								list.add(0, item);
							}
						}
					} else {
						for (int i = 0; i < mySearchItem.length(); i++) {
							MyArticleModel item = new MyArticleModel();
							item.SetIsNightMode(IsNightMode);
							item.SetTit(mySearchItem.getJSONObject(i).getString(
											"Tit"));
							item.SetAID(mySearchItem.getJSONObject(i)
									.getInt("Aid"));
							item.setCtime(mySearchItem.getJSONObject(i)
									.getString("SD"));
							if (isSearch) {
								if (mySearchItem.getJSONObject(i).has("SNName")) {
									item.setSCUNN(Uri.decode(mySearchItem
											.getJSONObject(i).getString("SNName")));
								}
								if (mySearchItem.getJSONObject(i).has("ReadN")) {
									item.setReadNum(mySearchItem.getJSONObject(
											i).getString("ReadN"));
								}
								if (mySearchItem.getJSONObject(i).has("SaveN")) {
									item.setSaverNum(mySearchItem
											.getJSONObject(i).getString("SaveN"));
								}
								if (mySearchItem.getJSONObject(i)
										.has("Original")) {
									item.setOriginal(mySearchItem
											.getJSONObject(i).getString(
													"Original"));
								}
								if (mySearchItem.getJSONObject(i).has("arttype")) {
									item.setArtType(mySearchItem
											.getJSONObject(i).getInt("arttype"));
								}
								if (mySearchItem.getJSONObject(i).has(
										"Artpermission")) {
									item.setPermission(mySearchItem
											.getJSONObject(i).getString(
													"Artpermission"));
								}
								if (mySearchItem.getJSONObject(i).has("Source")) {
									item.setSource(mySearchItem
											.getJSONObject(i).getString("Source"));
								}
								if (mySearchItem.getJSONObject(i).has("imagepath")) {
									item.setImagePath(JSON.parseArray(
											mySearchItem.getJSONObject(i)
													.getString("imagepath"),
											ReadRoomImageModel.class));
								}
							} else {
								if (mySearchItem.getJSONObject(i).has("UName")) {
									item.setSCUNN(Uri.decode(mySearchItem
											.getJSONObject(i).getString("UName")));
								}
								if (mySearchItem.getJSONObject(i).has("ReadN")) {
									item.setReadNum(mySearchItem.getJSONObject(
											i).getString("ReadN"));
								}
								if (mySearchItem.getJSONObject(i).has("SaveN")) {
									item.setSaverNum(mySearchItem
											.getJSONObject(i).getString("SaveN"));
								}
								if (mySearchItem.getJSONObject(i)
										.has("original")) {
									item.setOriginal(mySearchItem
											.getJSONObject(i).getString(
													"original"));
								}
								if (mySearchItem.getJSONObject(i).has("arttype")) {
									item.setArtType(mySearchItem
											.getJSONObject(i).getInt("arttype"));
								}
								if (mySearchItem.getJSONObject(i).has(
										"Permission")) {
									item.setPermission(mySearchItem
											.getJSONObject(i).getString(
													"Permission"));
								}
								if (mySearchItem.getJSONObject(i).has("source")) {
									item.setSource(mySearchItem
											.getJSONObject(i).getString("source"));
								}
								if (mySearchItem.getJSONObject(i).has("imagepath")) {
									item.setImagePath(JSON.parseArray(
											mySearchItem.getJSONObject(i)
													.getString("imagepath"),
											ReadRoomImageModel.class));
								}
							}
							list.add(item);
							if (i == mySearchItem.length() - 1) {
								MinItemID = item.getAid();
							}
						}
					}
					if (list.size() > 0) {
						MaxItemID = list.get(0).getAid();
						if (listView.getVisibility() == View.INVISIBLE) {
							listView.setVisibility(View.VISIBLE);
						}
						chooseArticleAdapter.notifyDataSetChanged();
						if (isdown) {
							listView.setSelection(mySearchItem.length());
						}
					} else {
						handlermatch.sendEmptyMessage(3);
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void initView() {
		initBaseUI();
		editText = (EditText) findViewById(R.id.txt_searchword);
		listView = (ListView) findViewById(R.id.articleList_search);
		btn_search = (Button) findViewById(R.id.btn_SearchArt);
		layout_rel_search_trans = (RelativeLayout) findViewById(R.id.layout_rel_search_trans);
		layout_rel_bg_input = (RelativeLayout) findViewById(R.id.layout_rel_bg_input);
		layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);
		btnTryRefresh = (Button) findViewById(R.id.btn_try_refresh);
		layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
		layout_rel_refresh.setVisibility(View.GONE);
		imgTryRefresh = (ImageView) findViewById(R.id.img_try_refresh);
		txtTryRefresh = (TextView) findViewById(R.id.txt_try_refresh);
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		textView = (TextView) findViewById(R.id.tv_mynewcol);
		noData = (TextView) findViewById(R.id.tv_noatmemsg);
		footerview = getLayoutInflater().inflate(R.layout.footer, null);
		footertxtloading = (TextView) footerview
				.findViewById(R.id.footertxtloading);
		listView.addFooterView(footerview);
		// Retry reissues whatever url was last built, so it repeats the exact page or search that
		// failed.
		this.btnTryRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_rel_refresh.setVisibility(View.GONE);
				getData();
			}
		});
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setOnKeyListener(onKey);
		// The colours are applied last because setResourceByIsNightMode touches nearly all the
		// views looked up above.
		setResourceByIsNightMode(IsNightMode);
	}

	@Override
	public void setResourceByIsNightMode(String isNightMode) {
		super.setResourceByIsNightMode(isNightMode);
		if (isNightMode.equals("0")) {
			editText.setTextColor(Color.parseColor("#454648"));
			editText.setHintTextColor(Color.parseColor("#9c9c9c"));
			btn_search.setTextColor(0xFF000000);
			noData.setTextColor(Color.parseColor("#bfbfbf"));
			layout_classlist.setBackgroundResource(R.color.color_body_bg);
			textView.setTextColor(getResources().getColor(R.color.color_99));
			textView.setBackgroundColor(Color.parseColor("#e1e1e1"));
			listView.setDivider(new ColorDrawable(Color.parseColor("#d9d9d9")));
			listView.setDividerHeight(1);
			footertxtloading.setTextColor(getResources().getColor(
					R.color.color_38));
			layout_rel_search_trans
					.setBackgroundResource(R.drawable.shape_search_bg);
			txtTryRefresh.setTextColor(0xFFAAA7A7);
			btnTryRefresh
					.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh);
		} else {
			editText.setTextColor(getResources().getColor(
					R.color.text_tip_night));
			editText.setHintTextColor(getResources().getColor(
					R.color.text_tip_night));
			btn_search.setTextColor(getResources().getColor(
					R.color.text_tit_night));
			noData.setTextColor(Color.parseColor("#666666"));
			layout_classlist.setBackgroundResource(R.color.bg_level_1_night);
			textView.setTextColor(getResources().getColor(
					R.color.text_tip_night));
			textView.setBackgroundResource(R.color.bg_level_1_night);
			listView.setDivider(new ColorDrawable(Color.parseColor("#464648")));
			listView.setDividerHeight(1);
			footertxtloading.setTextColor(getResources().getColor(
					R.color.color_66));
			layout_rel_search_trans
					.setBackgroundResource(R.drawable.shape_search_bg_1);
			txtTryRefresh.setTextColor(0xFF666666);
			btnTryRefresh
					.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
			imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
		}

		if (chooseArticleAdapter != null) {
			chooseArticleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The list starts invisible and becomes visible only once a load yields rows. This sets up the
	 * tap and scroll listeners, then fetches the first library page with cursor -1.
	 */
	private void initData() {
		list = new ArrayList<MyArticleModel>();
		chooseArticleAdapter = new ChooseArticleAdapter(list, ChooseArticleActivity.this);
		listView.setAdapter(chooseArticleAdapter);
		listView.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// With frompage "addfruit", the tapped article goes back to the caller as result
				// code 102. Outside search, it also stores under "choose_id" the Aid of the row
				// just above the first visible one. Row positions match list indexes because the
				// list has no header.
				if (frompage.equals("addfruit")) {
					Intent i = new Intent();
					i.putExtra("obj", (Serializable) list.get(arg2));
					setResult(102, i); // 设置回传值
					try {
						if (!isSearch && list.size() > 0
								&& listView.getFirstVisiblePosition() > 0) {
							sh.WriteItem("choose_id",list.get(listView.getFirstVisiblePosition() - 1).getAid()+"");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				} else if (frompage.equals("chat") || frompage.equals("list1") || frompage.equals("list2")) {
					final MyArticleModel info = list.get(arg2);
					if (TextUtils.isEmpty(taskid)) {
						if (!"0".equals(info.getPermission())) {
							ShowTiShi("对不起，该文章权限不允许分享", 3000);
							return;
						}
					}

					artTit = StringUtil.htmlDecode(list.get(arg2).getTit());
					reArtid = list.get(arg2).getAid() + "";
					ChoiceDialog addtogroup = new ChoiceDialog(getActivity(),IsNightMode, new OnChoiceDialogClickListener() {
						@Override
						public boolean onCentreClick() {
							return false;
						}

						@Override
						public boolean onLeftClick(String btnTagText) {
							return false;
						}

						@Override
						public boolean onRightClick(String btnTagText) {
							if (frompage.equals("chat") || frompage.equals("list1")) {
								recommend(info);
							}
							return false;
						}
					});
					addtogroup.setDialogStyle(DIALOG_STYLE.STYLE_ART);
					ImageUtil.addDocumentIcoForArticleTitAfterClear(
							addtogroup.getTxtDialogDesc2(),list.get(arg2).getArtType(),artTit, 14, 18);
					// The right button reads "发送" by default, and list1 then replaces it with
					// "确定".
					addtogroup.setRightText("发送");
					if (frompage.equals("chat")) {
						addtogroup.setRightText("发送");
					} else if (frompage.equals("list1")) {
						addtogroup.setRightText("确定");
					}
					addtogroup.setDialogStyle(DIALOG_STYLE.STYLE_ART);
					addtogroup.show();
				}
			}
		});

		// Loads the next page when the scroll state changes while the last row is visible, no load
		// is pending and at least 20 rows exist. The footer counts in totalItemCount, so with 20
		// rows there are 21 items; if the first visible item is 12 and 9 are visible, 12 + 9 = 21
		// and the bottom has been reached.
		listView.setOnScrollListener(new OnScrollListener() {
			boolean isBottom = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isBottom && isComplete && list.size() >= 20) {
					isComplete = false;
					// Page loads append, so the response handlers take their append branch and
					// advance MinItemID.
					isdown = false;
					if (isSearch) {
						// Search pages send both a page number and the lID cursor, while library
						// pages send only the aid cursor with ot=1.
						SearchPageNum++;
						url = "/Ajax/search.ashx?" + CommClass.urlparam
								+ "&op=myforgroup&word=" + word + "&p="
								+ SearchPageNum + "&lID=" + MinItemID + "&dn="
								+ dnPage;
					} else {
						url = "/Ajax/MyFiles.ashx?" + CommClass.urlparam
								+ "&op=gmnf&aid=" + MinItemID + "&ot=1&dn="
								+ dnPage;
					}
					// The footer's loading row is shown only when online. getData is called either
					// way and sends -1000 itself when offline.
					if (NetworkManager.isConnection()) {
						footerview.setVisibility(View.VISIBLE);
					}
					getData();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
			}
		});
		url = "/Ajax/MyFiles.ashx?" + CommClass.urlparam + "&op=gmnf&aid=" + MinItemID
				+ "&ot=1&dn=" + dnPage;
		getData();
	}

	/**
	 * Without a taskid, an article with permission "0" is returned to the caller as RESULT_OK and
	 * the page closes. With a taskid, it is posted to the group on a pool thread, and the reply's
	 * status code goes to handlerRecommend.
	 */
	private void recommend(final MyArticleModel info) {
		if (TextUtils.isEmpty(taskid)) {
			if (!"0".equals(info.getPermission())) {
				ShowTiShi("对不起，该文章权限不允许分享", 3000);
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("article", info);
			setResult(RESULT_OK, intent);
			finish();
		} else {// 学习圈
			// A cleared canSend shows a notice and closes the page after 3000 ms instead of
			// sending.
			if (!canSend) {
				ShowTiShi("你已不是该学习圈成员");
				handlerTiShi.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 3000);
				return;
			}
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						String url = "/Ajax/groupart.ashx?" + CommClass.urlparam
                                + "&sf=1&op=addreference&groupid=" + groupid
                                + "&artid=" + info.getAid() + "&categoryid=" + taskid;
						try {
							String uprdata = RequestServerUtil.GetDataString(url,
									true);
							// RequestServerUtil answers "-2000" when it gets no usable reply; that
							// case and any exception both report -2000. An artid in the reply
							// replaces reArtid.
							if (!uprdata.equals("-2000")) {
								JSONObject jsonObject = new JSONObject(uprdata);
								int status = jsonObject.getInt("status");
								if (!jsonObject.isNull("artid")) {
									reArtid = jsonObject.getString("artid");
								}
								handlerRecommend.sendEmptyMessage(status);
							} else {
								handlerRecommend.sendEmptyMessage(Integer
										.parseInt("-2000"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							handlerRecommend.sendEmptyMessage(Integer
									.parseInt("-2000"));
						}
					}
				});
			} else {
				handlerRecommend.sendEmptyMessage(-1000);
			}
		}
	}

	/**
	 * Turns the reference request's status into a notice. On 1 it also closes the ATmeActivity
	 * instance if there is one, then posts 0 after 500 ms, which closes this page.
	 */
	public Handler handlerRecommend = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ShowTiShi("引用成功", 3000);
				if (ATmeActivity.getATmeActivity() != null) {
					ATmeActivity.getATmeActivity().closePage(true);
				}
				handlerRecommend.sendEmptyMessageDelayed(0, 500);
				break;
			case 0:
				closePage();
				break;
			case -1:
				ShowTiShi("引用失败", 3000);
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
			case -2:
				ShowTiShi("引用失败", 3000);
				break;
			case -3:
				ShowTiShi("你还不在该学习圈中", 3000);
				break;
			case -4:
				ShowTiShi("你还没有参与该主题", 3000);
				break;
			case -5:
				ShowTiShi("引用失败", 3000);
				break;
			default:
				ShowTiShi("引用失败", 3000);
				break;
			}
		}
	};
	/**
	 * Chooses between prepending and appending in handlermatch. Page loads from the scroll
	 * listener set it false.
	 */
	private boolean isdown = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_rel_return:
			finish();
			break;
		case R.id.btn_SearchArt:
			search();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Does nothing for empty input. Otherwise it clears the stored "choose_id", URL-encodes the
	 * word, and resets the search cursor and page. It empties the list and disables the search
	 * controls until code 2 re-enables them.
	 */
	private void search() {
		if (!TextUtils.isEmpty(editText.getText())) {
			if (layout_rel_refresh.getVisibility() == View.VISIBLE) {
				layout_rel_refresh.setVisibility(View.GONE);
			}
			sh.WriteItem("choose_id", "");
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(),
					0);
			word = URLEncoder.encode(editText.getText().toString());
			isSearch = true;
			MinItemID = 0;
			SearchPageNum = 1;
			noData.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			btn_search.setEnabled(false);
			editText.setEnabled(false);
			listView.setVisibility(View.INVISIBLE);
			list.clear();
			url = "/Ajax/search.ashx?" + CommClass.urlparam + "&op=myforgroup&word="
					+ word + "&p=" + SearchPageNum + "&lID=" + MinItemID
					+ "&dn=" + dnPage;
			getData();
		}
	}

	/**
	 * Needs url to be set first; the pool thread reads the field only when it runs, so the latest
	 * value at that moment is fetched. With no connection, -1000 is posted and nothing is fetched.
	 */
	public void getData() {
		if (NetworkManager.isConnection()) {
			layout_rel_loading.setVisibility(View.VISIBLE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					String json = RequestServerUtil.GetDataString(url, true);
					MLog.i("json", json);
					// These run before parsing, so paging is unblocked and the search controls are
					// re-enabled even when the reply turns out to be an error.
					isComplete = true;
					handlermatch.sendEmptyMessage(2);
					if (!json.equals("-2000")) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONArray nAItem, mySearchItem;
							// A status of 1 sends the NAItem rows as code 5, and any other status
							// is forwarded as the message code itself. A reply without status
							// sends MySearchItem (while searching) or NAItem as code 6. An empty
							// array sends code 4 instead.
							if (!jsonObject.isNull("status")) {
								if (jsonObject.getInt("status") == 1) {
									nAItem = jsonObject.getJSONArray("NAItem");
									if (nAItem.length() == 0) {
										handlermatch.sendEmptyMessage(4);
										return;
									}
									Message message = new Message();
									message.what = 5;
									message.obj = nAItem;
									handlermatch.sendMessage(message);
								} else {
									handlermatch.sendEmptyMessage(jsonObject
											.getInt("status"));
								}
							} else {
								if (isSearch) {
									mySearchItem = jsonObject
											.getJSONArray("MySearchItem");
								} else {
									mySearchItem = jsonObject
											.getJSONArray("NAItem");
								}
								if (mySearchItem.length() == 0) {
									handlermatch.sendEmptyMessage(4);
									return;
								}
								Message message = new Message();
								message.what = 6;
								message.obj = mySearchItem;
								handlermatch.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handlermatch.sendEmptyMessage(-1);
						}
					} else {
						handlermatch
								.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		} else {
			handlermatch.sendEmptyMessage(-1000);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Besides the base handling, group messages of type 204 and 205 update canSend. Any other type
	 * is ignored.
	 */
	@Override
	public void refreshByMessage(JSONObject jobj) {
		super.refreshByMessage(jobj);
		try {
			if (!jobj.isNull("type")) {
				int type = jobj.getInt("type");
				switch (type) {
				case 204:
					becomeManager(jobj);
					break;
				case 205:
					cancleManager(jobj);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-enables sending only when the message's groupid is this page's group and taskid is "0".
	 */
	private void becomeManager(JSONObject jobj) {
		try {
			if (jobj.getString("groupid").equals(groupid)) {
				if (taskid.equals("0")) {
					canSend = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same match as becomeManager, but it disables sending, so a later recommend in this group
	 * shows the notice and closes the page.
	 */
	private void cancleManager(JSONObject jobj) {
		try {
			if (jobj.getString("groupid").equals(groupid)) {
				if (taskid.equals("0")) {
					canSend = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
