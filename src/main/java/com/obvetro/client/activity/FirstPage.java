/*
 * Shows the app's home feed: article sections grouped by column type, for either the newest issue
 * or one of several earlier issues, filled first from a local database cache and then from the
 * server. onCreate binds the views, creates the controllers and the adapter, and then starts three
 * jobs: initData (cached issue, then a background fetch of the latest issue), initSpecifyData (a
 * refresh of one column) and background checks for upgrades and official notices. Loaders build a
 * staging list, listItemTmp, and post messages to handlerRefreshData; listItem, the list the
 * adapter holds, is changed only inside that handler on the main thread. The shared fields
 * arrayPublishDates, displayType, iCurrentChooseIndex and iPastChooseIndex decide which issue is
 * shown: seven dates use a radio group, eight dates use a drop-down menu under a title. Bottom-bar
 * tabs start other activities and finish this one.
 */
package com.obvetro.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.BannerViewHolder;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.activity.util.NewsCultureViewHolder;
import com.obvetro.client.activity.util.ResaveNewestViewHolder;
import com.obvetro.client.adapter.HomePage.HomepageMainAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.ConfigTimeStampController;
import com.obvetro.client.controller.HomePageController;
import com.obvetro.client.controller.PublishDateController;
import com.obvetro.client.controller.UpgradeController;
import com.obvetro.client.model.ConfigTimeStampModel;
import com.obvetro.client.model.HomePageDisplayModel;
import com.obvetro.client.model.HomePageModel;
import com.obvetro.client.model.UpgradeInfoModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.UpdateManager;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.InputMethodLayout;
import com.obvetro.client.widget.RecycleViewDivider;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields and helpers used here but not declared in this class, such as sh, IsNightMode,
 * layout_rel_loading, initBaseUI and ShowTiShi, come from ActivityBase or its ancestors.
 */
public class FirstPage extends ActivityBase {
	private RelativeLayout layout_rel_head;
	private TextView txtReviewPast;

	private RelativeLayout layout_rel_bottbar;
	private RelativeLayout layout_rel_bottbar_line;

	private RelativeLayout relativelaytou_search_all,relativelaytou_setting_all;
	private TextView tv_circle_smallRed;
	private RelativeLayout relativelayoutOfficialRedNod;
	private TextView tvSettingSmallRed, tvCircleRedNum;


	private LinearLayout layoutLineButton;
	private RelativeLayout layoutTabBottomMylib;

	private RelativeLayout layoutReturnTop;
	private RelativeLayout layoutInnerSetting;

	private RelativeLayout relativelayout_tabbottom_otherart,
			relativelayout_tabbottom_homepage,
			relativelayout_tabbottom_myart;

	/**
	 * The mapping from buttons to tabs is fixed by setTabBottomStyle: btn_Library is tab 0,
	 * btn_Main tab 1, btn_Search tab 2, btn_More tab 3 and btn_homepage tab 4.
	 */
	private ImageButton btn_homepage, btn_Library, btn_Main,
			btn_More, btn_Search, imgReturnTop;

	private TextView textview_homepage, textview_myart, textview_otherart,
			textview_setting, textview_search;
	private RecycleViewDivider recycleViewDivider;
	private RecyclerView recyclerView;
	/**
	 * Used as Message.what in both handlers. In handlerRefreshData it means "show listItemTmp"; in
	 * mUpdateHandler it means "decide whether to show the upgrade dialog". handlerRefreshData also
	 * uses the literal codes 2 (no data or offline) and 3 (clear and show loading).
	 */
	private final static int AlertUpdate = 1;
	private HomepageMainAdapter homepageMainAdapter;
	/**
	 * listItem is the same list object that was passed to HomepageMainAdapter, so it must be
	 * changed in place (clear/addAll) and never reassigned. listItemTmp is replaced wholesale by
	 * every loader and copied in by the handler.
	 */
	private ArrayList<HomePageDisplayModel> listItem, listItemTmp;
	private RelativeLayout relativelayout_TryRefresh, layout_rel_refresh;
	private Button btnTryRefresh;
	private TextView txtTryRefresh;
	private ImageView imgTryRefresh, imgArrow;
	private TextView tvAddressRedNum;
	private RadioGroup radioGroupChangeNum;
	private RadioButton radioBtnOne, radioBtnTwo, radioBtnThree, radioBtnFour, radioBtnFive, radioBtnSix, radioBtnSeven;
	private TextView txtToday, txtOne, txtTwo, txtThree, txtFour, txtFive, txtSix, txtSeven;
	/**
	 * Set in onCreate and cleared in onDestroy only when it still points to this instance, so a
	 * newer FirstPage is not unset when an older one is destroyed.
	 */
	private static FirstPage firstPage;
	private TextView txtHorizontalLineToday,txtHorizontalLineOne, txtHorizontalLineTwo,
			txtHorizontalLineThree,txtHorizontalLineFour,txtHorizontalLineFive,txtHorizontalLineSix;
	private TextView tit_text;
	private View verticalLine;
	/**
	 * Indexed by iCurrentChooseIndex (0..7) to build the header title in drop-down mode. The retry
	 * button compares the title with entry 0 to decide whether a full initData reload is needed.
	 */
	private final String[] TITLE_NAME = new String[]{ "当天", "第一期", "第二期", "第三期", "第四期", "第五期", "第六期", "第七期"};
	private BroadcastReceiver broadcastReceiver;
	private ConfigTimeStampController configTimeStampController;
	/**
	 * Time in milliseconds of the last back press that showed the exit tip; onKeyDown uses it for
	 * the two-press exit window.
	 */
	private long lastClickBackTime = 0;

	/**
	 * Returns null before the first onCreate and after the current instance is destroyed.
	 */
	public static FirstPage getFirstPage() {
		return firstPage;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters. bindView must run before anything touches a view, and listItem must
		// exist before the adapter is built around it. initData and initSpecifyData then start
		// independent background requests, so their results can reach the handler in either order.
		try {
			super.onCreate(savedInstanceState);
			firstPage = this;
			setContentView(R.layout.firstpage);
			bindView();
			// 4 highlights the home tab; setResourceByIsNightMode calls it again with the same
			// value.
			setTabBottomStyle( 4);
			listItem = new ArrayList();
			listItemTmp = new ArrayList();
			homePageController = new HomePageController();
			publishDateController = new PublishDateController();
			configTimeStampController = new ConfigTimeStampController();
			homepageMainAdapter = new HomepageMainAdapter(this, listItem);
			recyclerView.setAdapter(homepageMainAdapter);
			initData();
			// iCurrentChooseType starts at 33, so the first column refresh is for type 33.
			initSpecifyData(iCurrentChooseType);
			setResourceByIsNightMode(IsNightMode);
			registerNetworkChangeReceiver();
			MyBottomBarUtil.getInstance().init(layout_rel_bottbar, 1,getActivity());
			checkVersionUpdate();

			// checkOfficialNotify also fetches the helper when cache is still null, so this
			// assignment only saves that lookup.
			cache = SQLiteCacheStatic.GetSQLiteHelper();

			checkOfficialNotify();
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Hides any retry panel, shows the loading overlay and synchronously draws the newest cached
	 * issue. When online, it then fetches the latest issue on a pool thread; when offline, it
	 * shows the retry panel only if the cache was empty.
	 */
	public void initData() {
		try {
			if(relativelayout_TryRefresh.getVisibility() == View.VISIBLE){
				relativelayout_TryRefresh.setVisibility(View.GONE);
			}
			layout_rel_loadingdialog.setVisibility(View.VISIBLE);
			// True only when the database had rows for its newest stored date; in that case an
			// AlertUpdate with scroll-to-top is already queued.
			boolean isSuccess = loadDataFromDB();
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							// The timestamp stored under key 4 is sent with the request. The value
							// returned by the server replaces lTimeStamp but is persisted only
							// after the data has been stored.
							lTimeStamp = configTimeStampController.getTimeStamp(4);
							requestDate = "-1";
							String strData = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=gethomepagedata"  + "&date=" + requestDate + "&timestamp=" + lTimeStamp, false);
							// An empty reply or the literal "-2000" counts as a failed request and
							// goes to message 2 (empty list and retry panel). A reply that parses
							// but has a status other than 1 posts nothing.
							if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
								JSONObject jsonObject =  NBSJSONObjectInstrumentation.init(strData);
								int status = jsonObject.getInt("status");
								lTimeStamp = jsonObject.getLong("timestamp");

								if (status == 1) {
									String strPublishDate = jsonObject.getString("publishdate");
									arrayPublishDates = strPublishDate.split(",");
									// The number of comma-separated dates picks the header style.
									// For example, "a,b,c,d,e,f,g,h" gives 8 dates, so displayType
									// becomes 2 (drop-down menu with title) and the selection
									// resets to entry 0. Seven dates give displayType 1 (radio
									// group). Any other count leaves displayType as it was.
									if(arrayPublishDates.length == 8){
										displayType = 2;
										iCurrentChooseIndex = 0;
									}else if(arrayPublishDates.length == 7){
										displayType = 1;
									}
									// Once dates are known, the review-past control is shown on
									// the UI thread, the dates are stored, and deleteOlderData
									// receives the last date in the list.
									if (arrayPublishDates != null && arrayPublishDates.length > 0) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												displayReviewPast(true);
											}
										});
										publishDateController.insert(arrayPublishDates);
										homePageController.deleteOlderData(arrayPublishDates[arrayPublishDates.length - 1]);
									}

									// An empty data array means the latest issue brought nothing
									// new. With seven dates, the first date is shown through
									// loadDataOrderData (cache first, then server); isInit is true
									// so no offline retry panel is forced.
									JSONArray jsonSubObject = jsonObject.getJSONArray("data");
									if (jsonSubObject == null || jsonSubObject.length() == 0) {

										if(arrayPublishDates.length == 7){
											loadDataOrderData(arrayPublishDates[0],true);
										}

										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (layout_rel_loading != null) {
													layout_rel_loading.setVisibility(View.GONE);
												}
											}
										});
									} else {
										// Each array element becomes one HomePageModel holding its
										// columntype and its parsed "data" list. All of them are
										// tagged with the first publish date, which is the issue
										// this request returned.
										ArrayList<HomePageModel> listHomePageModel = new ArrayList<>();
										for (int i = 0; i < jsonSubObject.length(); i++) {
											JSONObject jsonTmp = jsonSubObject.getJSONObject(i);
											int columntype = jsonTmp.getInt("columntype");
											String jsonArrayString = jsonTmp.getString("data");

											HomePageModel model = new HomePageModel();
											model.setPublishdate(arrayPublishDates[0]);
											model.setColumntype(columntype);
											model.setListsContentModel(model.jsonArrayToList(jsonArrayString));
											listHomePageModel.add(model);
										}

										// listItemTmp is assigned on the pool thread and read by
										// the handler on the main thread. arg2 stays 0 here, so
										// unlike the cache path the list does not jump to the top.
										listItemTmp = convertDataForDisplay(listHomePageModel);
										Message msgDisplay = new Message();
										msgDisplay.what = AlertUpdate;
										msgDisplay.arg1 = displayType;
										handlerRefreshData.sendMessage(msgDisplay);
										// Database writes happen after the UI message is queued,
										// so the display does not wait for them. The timestamp is
										// saved last, only when the insert did not throw.
										homePageController.insertDataInTransaction(listHomePageModel,arrayPublishDates[0]);
										configTimeStampController.insert(new ConfigTimeStampModel(4,lTimeStamp));
									}
								}
							} else {
								// what 2 with arg1 0 empties the list and shows the retry panel
								// without changing the title.
								handlerRefreshData.sendEmptyMessage(2);
							}
						} catch (Exception e) {

							// On any parse or network exception both loading views are hidden on
							// the UI thread and whatever list was already shown stays in place.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layout_rel_loadingdialog.setVisibility(View.GONE);
									if (layout_rel_loading != null) {
										layout_rel_loading.setVisibility(View.GONE);
									}
								}
							});

							e.printStackTrace();
						}
					}
				});
			} else {
				// Offline with cached rows already posted: only the loading overlay is hidden.
				// Offline with nothing cached: the retry panel appears.
				if(!isSuccess){
					handlerRefreshData.sendEmptyMessage(2);
				}
				layout_rel_loadingdialog.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			layout_rel_loadingdialog.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every view and attaches all listeners. initBaseUI runs first, and the whole method
	 * must finish before any other method here uses a view field.
	 */
	public void bindView() {
		try {
			initBaseUI();
			keyboardShadow = findViewById(R.id.keyboardShadow);
			layoutAll = (InputMethodLayout) findViewById(R.id.relativeLayout01);

			// Keyboard state changes are applied 300 ms later on handlerKeyboard, after the layout
			// has settled; the final state is captured in the final parameter.
			layoutAll.setOnkeyboarddStateListener(new InputMethodLayout.onKeyboardsChangeListener() {
				@Override
				public void onKeyBoardStateChange(final int state) {

					handlerKeyboard.postDelayed(new Runnable() {
						@Override
						public void run() {
							switch (state) {
								case INPUTMETHOD_HIDDEN:
									//隐藏输入框
									isShowKeyboard = false;
									// Hidden: focus leaves the banner's input, the shadow overlay
									// goes away and the bottom bar returns.
									clearEditTextFocus();
									keyboardShadow.setVisibility(View.GONE);
									layout_rel_bottbar.setVisibility(View.VISIBLE);
									break;
								case INPUTMETHOD_SHOW:
									//显示输入框
									isShowKeyboard = true;

									// Shown: the shadow overlay is pushed below the banner's
									// search area so that area stays touchable. For example, a
									// search area 120 px tall plus a 40 px offline tip gives a top
									// margin of 160. If the banner holder is not bound, the margin
									// is 0.
									int divideTop = getMarginTop();
									RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) keyboardShadow.getLayoutParams();
									params.topMargin = divideTop;
									keyboardShadow.setLayoutParams(params);

									keyboardShadow.setVisibility(View.VISIBLE);

									layout_rel_bottbar.setVisibility(View.GONE);
									break;
							}
						}
					}, 300);
				}
			});

			// Tapping the shadow dismisses it and hides the soft keyboard. Any view attached to
			// the window can supply the token; the title view is used.
			keyboardShadow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keyboardShadow.setVisibility(View.GONE);
					clearEditTextFocus();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(tit_text.getWindowToken(), 0);
				}
			});

			//加载对话框
			layout_rel_loadingdialog = (RelativeLayout) findViewById(R.id.layout_rel_loadingdialog);

			//弹出菜单
			verticalLine = findViewById(R.id.verticalLine);
			layoutMenu = (RelativeLayout) findViewById(R.id.layoutMenu);
			layout_rel_head = (RelativeLayout) findViewById(R.id.layout_rel_head);
			tit_text = (TextView) findViewById(R.id.tit_text);
			imgArrow = (ImageView) findViewById(R.id.imgArrow);
			txtReviewPast = (TextView) findViewById(R.id.txtReviewPast);
			txtReviewPast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The drop-down menu opens only in displayType 2; in displayType 1 the radio
					// group picks the issue, so this tap does nothing.
					if(displayType == 2){
						imgArrow.setImageResource(R.drawable.menu_arrow_top);
						layoutMenu.setVisibility(View.VISIBLE);
					}
				}
			});

			layoutMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutMenu.setVisibility(View.GONE);
					imgArrow.setImageResource(R.drawable.menu_arrow_down);
				}
			});

			recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
			// Shows or hides the bottom bar from the finger's motion between successive MOVE
			// events, not from the down point. For example, previous y 300 and current y 315 gives
			// +15, so the bar is shown; a delta of -12 hides it. A stored y of 0 means there is no
			// previous point. Returning false lets the RecyclerView keep scrolling normally.
			recyclerView.setOnTouchListener(new View.OnTouchListener() {
				private float fMouseDownY = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN: {
								fMouseDownY = event.getY();
								break;
							}

							case MotionEvent.ACTION_UP: {
								fMouseDownY = 0;
								break;
							}

							case MotionEvent.ACTION_MOVE: {
								float fCurrentY = event.getY();
								if (fMouseDownY != 0) {
									float fMarginY = fCurrentY - fMouseDownY;
									if (fMarginY > 10) {
										ShowBottbar(true);
									} else if (fMarginY < -10) {
										ShowBottbar(false);
									}
								}
								fMouseDownY = fCurrentY;
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			// The divider is 10 dp tall; setResourceByIsNightMode later changes its colour.
			recycleViewDivider = new RecycleViewDivider(this, 0, DensityUtil.dip2px(MyApplication.getMyApplication(), 10), Color.parseColor("#EFEFF4"));
			recyclerView.addItemDecoration(recycleViewDivider);
			// Holders of view type 0 and type 6 run repeating banners that are stopped when the
			// holder is recycled; type 0 also drops its input focus. The casts assume the adapter
			// uses those holder classes for those view types.
			recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
				@Override
				public void onViewRecycled(RecyclerView.ViewHolder holder) {
					if(holder.getItemViewType() == 0){
						((BannerViewHolder) holder).stopBannerRepeat();
						((BannerViewHolder) holder).clearEditTextFocus();
						MLog.d("zero", "stopBannerRepeat");
					}else if(holder.getItemViewType() == 6){
						((NewsCultureViewHolder) holder).stopBannerRepeat();
					}
				}
			});

			//底部菜单
			layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
			layout_rel_bottbar_line = (RelativeLayout) findViewById(R.id.layout_rel_bottbar_line);
			layoutLineButton = (LinearLayout) findViewById(R.id.layout_line_button);

			//主页
			relativelayout_tabbottom_homepage = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_homepage);
			btn_homepage = (ImageButton) findViewById(R.id.btn_homepage);
			textview_homepage = ((TextView) findViewById(R.id.textview_homepage));


			//我的库
			relativelayout_tabbottom_myart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_myart);
			// Every bottom-bar tab works the same way: start the target activity with no
			// transition animation (-1, -1), then ClosePage finishes this one.
			relativelayout_tabbottom_myart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent itent = new Intent();
					itent.setClass(FirstPage.this, MyLibrary.class);
					FirstPage.this.startActivity(itent);
					overridePendingTransition(-1, -1);
					ClosePage();
				}
			});

			layoutTabBottomMylib = (RelativeLayout) findViewById(R.id.layoutTabBottomMylib);
			btn_Library = (ImageButton) findViewById(R.id.btn_library);
			textview_myart = ((TextView) findViewById(R.id.textview_myart));

			layoutReturnTop = (RelativeLayout) findViewById(R.id.layoutReturnTop);
			imgReturnTop = (ImageButton) findViewById(R.id.imgReturnTop);

			relativelayout_tabbottom_otherart = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_otherart);
			relativelayout_tabbottom_otherart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent itent = new Intent();
					itent.setClass(FirstPage.this, Main.class);
					FirstPage.this.startActivity(itent);
					overridePendingTransition(-1, -1);
					ClosePage();

				}
			});
			btn_Main = (ImageButton) findViewById(R.id.btn_main);
			textview_otherart = ((TextView) findViewById(R.id.textview_otherart));

			//通讯录
			relativelaytou_search_all = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_search);
			relativelaytou_search_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent itent = new Intent();
					itent.setClass(FirstPage.this, AddressListActivity.class);
					FirstPage.this.startActivity(itent);
					overridePendingTransition(-1, -1);
					ClosePage();
				}
			});
			btn_Search = (ImageButton) findViewById(R.id.btn_search);
			textview_search = ((TextView) findViewById(R.id.textview_search));
			tvAddressRedNum = (TextView) findViewById(R.id.tv_address_redNum);
			tv_circle_smallRed = (TextView) findViewById(R.id.tv_circle_smallRed);

			//设置
			relativelaytou_setting_all = (RelativeLayout) findViewById(R.id.relativelayout_tabbottom_setting);
			relativelaytou_setting_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent itent = new Intent();
					itent.setClass(FirstPage.this, Setting.class);
					FirstPage.this.startActivity(itent);
					overridePendingTransition(-1, -1);
					ClosePage();
				}
			});
			layoutInnerSetting = (RelativeLayout) findViewById(R.id.layoutInnerSetting);
			btn_More = (ImageButton) findViewById(R.id.btn_more);
			textview_setting = ((TextView) findViewById(R.id.textview_setting));

			relativelayoutOfficialRedNod = (RelativeLayout) findViewById(R.id.relativelayout_officialRedNod);
			tvSettingSmallRed = (TextView) findViewById(R.id.tv_setting_smallRed);
			tvCircleRedNum = (TextView) findViewById(R.id.tv_circle_redNum);


			radioGroupChangeNum = (RadioGroup) findViewById(R.id.radioGroupChangeNum);
			radioBtnOne = (RadioButton) findViewById(R.id.radioBtnOne);
			// Checked before the listener is attached at the next block, so this initial selection
			// does not trigger a load.
			radioBtnOne.setChecked(true);
			iPastChooseIndex = 0;
			radioBtnTwo = (RadioButton) findViewById(R.id.radioBtnTwo);
			radioBtnThree = (RadioButton) findViewById(R.id.radioBtnThree);
			radioBtnFour = (RadioButton) findViewById(R.id.radioBtnFour);
			radioBtnFive = (RadioButton) findViewById(R.id.radioBtnFive);
			radioBtnSix = (RadioButton) findViewById(R.id.radioBtnSix);
			radioBtnSeven = (RadioButton) findViewById(R.id.radioBtnSeven);
			// Radio-group mode (seven dates): button k selects arrayPublishDates[k] and stores k
			// in iPastChooseIndex. For example, radioBtnThree loads arrayPublishDates[2]. The
			// column type ends up back at 33, the shared index in ResaveNewestViewHolder is reset,
			// and column 33 is refreshed. Nothing happens until dates are known.
			radioGroupChangeNum.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup radioGroup, int i) {
					if(arrayPublishDates == null || arrayPublishDates.length == 0){
						return;
					}
					switch (i) {
						case R.id.radioBtnOne:
							iPastChooseIndex = 0;
							loadDataOrderData(arrayPublishDates[0],false);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
							break;
						case R.id.radioBtnTwo:
							iPastChooseIndex = 1;
							loadDataOrderData(arrayPublishDates[1],false);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
							break;
						case R.id.radioBtnThree:
							iPastChooseIndex = 2;
							loadDataOrderData(arrayPublishDates[2],false);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
							break;
						case R.id.radioBtnFour:
							iPastChooseIndex = 3;
							loadDataOrderData(arrayPublishDates[3],false);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
							break;
						case R.id.radioBtnFive:
							iPastChooseIndex = 4;
							loadDataOrderData(arrayPublishDates[4],false);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
							break;
						case R.id.radioBtnSix:
							iPastChooseIndex = 5;
							loadDataOrderData(arrayPublishDates[5],false);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
							break;
						case R.id.radioBtnSeven:
							iPastChooseIndex = 6;
							loadDataOrderData(arrayPublishDates[6],false);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
							break;
					}
				}
			});

			relativelayout_TryRefresh = (RelativeLayout) findViewById(R.id.relativelayout_TryRefresh);
			layout_rel_refresh = (RelativeLayout) findViewById(R.id.layout_rel_refresh);
			btnTryRefresh = (Button) findViewById(R.id.btnTryRefresh);
			// Retry works only when online. In title mode, a title equal to the first label means
			// "today", which needs a full initData; any other title reloads the date at
			// iCurrentChooseIndex. When the title is hidden (radio mode), the date at
			// iPastChooseIndex is reloaded. The two indexes track the selection separately for the
			// two header styles.
			btnTryRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkManager.isConnection()) {
						if(tit_text.getVisibility() == View.VISIBLE){
							String existedTitle = tit_text.getText().toString();
							if(!TextUtils.isEmpty(existedTitle) && existedTitle.equals("当天")){
								initData();
							}else{
								if(arrayPublishDates != null && arrayPublishDates.length > 0){
									loadDataOrderData(arrayPublishDates[iCurrentChooseIndex],false);
									initSpecifyData(iCurrentChooseType);
								}
							}
						}else{
							if(arrayPublishDates != null && arrayPublishDates.length > 0){
								loadDataOrderData(arrayPublishDates[iPastChooseIndex],false);
								initSpecifyData(iCurrentChooseType);
							}
						}
					}
				}
			});
			txtTryRefresh = (TextView) findViewById(R.id.txtTryRefresh);
			imgTryRefresh = (ImageView) findViewById(R.id.imgTryRefresh);

			/***** 弹出菜单子项 创建对象 *****/
			layoutMenuSub = (LinearLayout) findViewById(R.id.layoutMenuSub);

			layoutToday = (RelativeLayout) findViewById(R.id.layoutToday);
			txtToday = (TextView) findViewById(R.id.txtToday);
			txtHorizontalLineToday = (TextView) findViewById(R.id.txtHorizontalLineToday);

			layoutOne = (RelativeLayout) findViewById(R.id.layoutOne);
			txtOne = (TextView) findViewById(R.id.txtOne);
			txtHorizontalLineOne = (TextView) findViewById(R.id.txtHorizontalLineOne);

			layoutTwo = (RelativeLayout) findViewById(R.id.layoutTwo);
			txtTwo = (TextView) findViewById(R.id.txtTwo);
			txtHorizontalLineTwo = (TextView) findViewById(R.id.txtHorizontalLineTwo);

			layoutThree = (RelativeLayout) findViewById(R.id.layoutThree);
			txtThree = (TextView) findViewById(R.id.txtThree);
			txtHorizontalLineThree = (TextView) findViewById(R.id.txtHorizontalLineThree);

			layoutFour = (RelativeLayout) findViewById(R.id.layoutFour);
			txtFour = (TextView) findViewById(R.id.txtFour);
			txtHorizontalLineFour = (TextView) findViewById(R.id.txtHorizontalLineFour);

			layoutFive = (RelativeLayout) findViewById(R.id.layoutFive);
			txtFive = (TextView) findViewById(R.id.txtFive);
			txtHorizontalLineFive = (TextView) findViewById(R.id.txtHorizontalLineFive);

			layoutSix = (RelativeLayout) findViewById(R.id.layoutSix);
			txtSix = (TextView) findViewById(R.id.txtSix);
			txtHorizontalLineSix = (TextView) findViewById(R.id.txtHorizontalLineSix);

			layoutSeven = (RelativeLayout) findViewById(R.id.layoutSeven);
			txtSeven = (TextView) findViewById(R.id.txtSeven);

			/***** 弹出菜单子项 创建对象 *****/

			/***** 弹出菜单子项 绑定单击事件 *****/

			layoutToday.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Menu entry k maps to arrayPublishDates[k] and TITLE_NAME[k]. Tapping the
					// entry already selected only closes the menu. Any other entry loads its date,
					// closes the menu, resets the column type to 33 and refreshes that column.
					if(iCurrentChooseIndex == 0){
						layoutMenu.setVisibility(View.GONE);
					}else{
						iCurrentChooseIndex = 0;
						loadDataOrderData(arrayPublishDates[iCurrentChooseIndex],false);
						layoutMenu.setVisibility(View.GONE);
						setCurrentChooseType(0);
						iCurrentChooseType = 33;
						changeCurrentChooseIndex();
						initSpecifyData(iCurrentChooseType);
					}

					imgArrow.setImageResource(R.drawable.menu_arrow_down);
				}
			});

			layoutOne.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(iCurrentChooseIndex == 1){
						layoutMenu.setVisibility(View.GONE);
					}else{
						iCurrentChooseIndex = 1;
						if(arrayPublishDates != null && arrayPublishDates.length > 0){
							loadDataOrderData(arrayPublishDates[1],false);
							layoutMenu.setVisibility(View.GONE);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
						}
					}

					imgArrow.setImageResource(R.drawable.menu_arrow_down);
				}
			});

			layoutTwo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(iCurrentChooseIndex == 2){
						layoutMenu.setVisibility(View.GONE);
					}else{
						// Here the index is set only when dates exist, but the menu closes and
						// column 33 is refreshed either way.
						if(arrayPublishDates != null && arrayPublishDates.length > 0){
							iCurrentChooseIndex = 2;
							loadDataOrderData(arrayPublishDates[2],false);
						}
						layoutMenu.setVisibility(View.GONE);
						setCurrentChooseType(0);
						iCurrentChooseType = 33;
						changeCurrentChooseIndex();
						initSpecifyData(iCurrentChooseType);
					}

					imgArrow.setImageResource(R.drawable.menu_arrow_down);
				}
			});

			layoutThree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(iCurrentChooseIndex == 3){
						layoutMenu.setVisibility(View.GONE);
					}else{
						iCurrentChooseIndex = 3;
						if(arrayPublishDates != null && arrayPublishDates.length > 0){
							loadDataOrderData(arrayPublishDates[3],false);
							layoutMenu.setVisibility(View.GONE);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
						}
					}

					imgArrow.setImageResource(R.drawable.menu_arrow_down);
				}
			});

			layoutFour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(iCurrentChooseIndex == 4){
						layoutMenu.setVisibility(View.GONE);
					}else{
						iCurrentChooseIndex = 4;
						if(arrayPublishDates != null && arrayPublishDates.length > 0){
							loadDataOrderData(arrayPublishDates[4],false);
							layoutMenu.setVisibility(View.GONE);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
						}
					}

					imgArrow.setImageResource(R.drawable.menu_arrow_down);
				}
			});

			layoutFive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(iCurrentChooseIndex == 5){
						layoutMenu.setVisibility(View.GONE);
					}else{
						iCurrentChooseIndex = 5;
						if(arrayPublishDates != null && arrayPublishDates.length > 0){
							loadDataOrderData(arrayPublishDates[5],false);
							layoutMenu.setVisibility(View.GONE);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
						}

					}

					imgArrow.setImageResource(R.drawable.menu_arrow_down);
				}
			});

			layoutSix.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(iCurrentChooseIndex == 6){
						layoutMenu.setVisibility(View.GONE);
					}else{
						iCurrentChooseIndex = 6;
						if(arrayPublishDates != null && arrayPublishDates.length > 0){
							loadDataOrderData(arrayPublishDates[6],false);
							layoutMenu.setVisibility(View.GONE);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
						}

					}

					imgArrow.setImageResource(R.drawable.menu_arrow_down);
				}
			});

			layoutSeven.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(iCurrentChooseIndex == 7){
						layoutMenu.setVisibility(View.GONE);
					}else{
						// The last entry reads index 7, so it acts only when at least eight dates
						// are known (drop-down mode); otherwise the menu just closes.
						if(arrayPublishDates != null && arrayPublishDates.length > 7){
							iCurrentChooseIndex = 7;
							loadDataOrderData(arrayPublishDates[7],false);
							setCurrentChooseType(0);
							iCurrentChooseType = 33;
							changeCurrentChooseIndex();
							initSpecifyData(iCurrentChooseType);
						}
						layoutMenu.setVisibility(View.GONE);
					}

					imgArrow.setImageResource(R.drawable.menu_arrow_down);
				}
			});
			/***** 弹出菜单子项 绑定单击事件 *****/
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Reads the night-mode flag straight from sh, where "0" means day and any other value means
	 * night. It then paints the chosen tab (0..4) with its pressed drawable and green text and
	 * every other tab grey. Values outside 0..4 change only the bar background and line colours.
	 */
	private void setTabBottomStyle(int iTabBottomButton) {
		IsNightMode = sh.ReadItem("IsNightMode");
		if (IsNightMode.equals("0")) {
			switch (iTabBottomButton) {
				case 0:

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
					textview_search.setTextColor(Color.parseColor("#7b7e82"));

					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
					textview_otherart.setTextColor(Color.parseColor("#7b7e82"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
					textview_setting.setTextColor(Color.parseColor("#7b7e82"));

					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_unpress);
					textview_homepage.setTextColor(Color.parseColor("#7b7e82"));

					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
					textview_myart.setTextColor(Color.parseColor("#0dad51"));

					break;
				case 1:
					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
					textview_search.setTextColor(Color.parseColor("#7b7e82"));

					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
					textview_myart.setTextColor(Color.parseColor("#7b7e82"));

					textview_homepage.setTextColor(Color.parseColor("#7b7e82"));
					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_unpress);

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
					textview_setting.setTextColor(Color.parseColor("#7b7e82"));

					btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
					textview_otherart.setTextColor(Color.parseColor("#0dad51"));

					break;
				case 2:
					btn_Main.setBackgroundResource((R.drawable.tabbottom_readroom_unpress));
					textview_otherart.setTextColor(Color.parseColor("#7b7e82"));

					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_unpress);

					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);

					textview_myart.setTextColor(Color.parseColor("#7b7e82"));
					textview_homepage.setTextColor(Color.parseColor("#7b7e82"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
					textview_setting.setTextColor(Color.parseColor("#7b7e82"));


					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_press);
					textview_search.setTextColor(Color.parseColor("#0dad51"));
					break;
				case 3:

					btn_Main.setBackgroundResource((R.drawable.tabbottom_readroom_unpress));
					textview_otherart.setTextColor(Color.parseColor("#7b7e82"));

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
					textview_search.setTextColor(Color.parseColor("#7b7e82"));

					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_unpress);

					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);

					textview_myart.setTextColor(Color.parseColor("#7b7e82"));
					textview_homepage.setTextColor(Color.parseColor("#7b7e82"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
					textview_setting.setTextColor(Color.parseColor("#0dad51"));

					break;

				case 4:

					btn_Main.setBackgroundResource((R.drawable.tabbottom_readroom_unpress));
					textview_otherart.setTextColor(Color.parseColor("#7b7e82"));

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
					textview_search.setTextColor(Color.parseColor("#7b7e82"));

					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
					textview_myart.setTextColor(Color.parseColor("#7b7e82"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
					textview_setting.setTextColor(Color.parseColor("#7b7e82"));

					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_press);
					textview_homepage.setTextColor(Color.parseColor("#0dad51"));

					break;

			}

			layout_rel_bottbar.setBackgroundColor(Color.parseColor("#ffffff"));
			layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#b2b2b2"));

		} else {

			switch (iTabBottomButton) {
				case 0:

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
					textview_search.setTextColor(Color.parseColor("#666666"));

					btn_Main.setBackgroundResource((R.drawable.tabbottom_readroom_unpress_1));
					textview_otherart.setTextColor(Color.parseColor("#666666"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));

					textview_homepage.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);

					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#0dad51"));

					break;
				case 1:

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
					textview_search.setTextColor(Color.parseColor("#666666"));

					textview_homepage.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);

					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#666666"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));

					btn_Main.setBackgroundResource((R.drawable.tabbottom_readroom_press));
					textview_otherart.setTextColor(Color.parseColor("#0dad51"));

					break;
				case 2:

					btn_Main.setBackgroundResource((R.drawable.tabbottom_readroom_unpress_1));
					textview_otherart.setTextColor(Color.parseColor("#666666"));

					textview_homepage.setTextColor(Color.parseColor("#666666"));
					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);

					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#666666"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_press);
					textview_search.setTextColor(Color.parseColor("#0dad51"));

					break;
				case 3:

					btn_Main.setBackgroundResource((R.drawable.tabbottom_readroom_unpress_1));
					textview_otherart.setTextColor(Color.parseColor("#666666"));

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
					textview_search.setTextColor(Color.parseColor("#666666"));

					textview_homepage.setTextColor(Color.parseColor("#666666"));
					textview_myart.setTextColor(Color.parseColor("#666666"));

					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_unpress_1);

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
					textview_setting.setTextColor(Color.parseColor("#0dad51"));

					break;

				case 4:

					btn_Main.setBackgroundResource((R.drawable.tabbottom_readroom_unpress_1));
					textview_otherart.setTextColor(Color.parseColor("#666666"));

					btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
					textview_search.setTextColor(Color.parseColor("#666666"));

					btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
					textview_myart.setTextColor(Color.parseColor("#666666"));

					btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
					textview_setting.setTextColor(Color.parseColor("#666666"));

					btn_homepage.setBackgroundResource(R.drawable.tabbottom_myart_press);
					textview_homepage.setTextColor(Color.parseColor("#0dad51"));

					break;

			}
			layout_rel_bottbar.setBackgroundColor(Color.parseColor("#181818"));
			layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#262626"));
		}
	}

	/**
	 * Drops MyBottomBarUtil's reference to this activity before finishing; any exception is
	 * printed and swallowed.
	 */
	public void ClosePage() {
		try {
			MyBottomBarUtil.clearQuote(getActivity());
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Slides the bar 49 dp over 300 ms, and only when its visibility actually changes, so the
	 * stream of touch events does not restart the animation. Visibility is set right after the
	 * animation starts, and fillAfter is false, so the view ends at its real layout position.
	 */
	public void ShowBottbar(boolean IsShowBottbar) {
		try {
			if (IsShowBottbar) {
				if (layout_rel_bottbar.getVisibility() == View.GONE) {
					TranslateAnimation botAnim = new TranslateAnimation(0, 0, DensityUtil.dip2px(MyApplication.getMyApplication(), 49), 0);
					botAnim.setDuration(300);
					botAnim.setFillAfter(false);
					layout_rel_bottbar.startAnimation(botAnim);
					layout_rel_bottbar.setVisibility(View.VISIBLE);
				}

			} else {
				if (layout_rel_bottbar.getVisibility() == View.VISIBLE) {
					TranslateAnimation botAnim = new TranslateAnimation(0, 0, 0, DensityUtil.dip2px(MyApplication.getMyApplication(), 49));
					botAnim.setDuration(300);
					botAnim.setFillAfter(false);
					layout_rel_bottbar.startAnimation(botAnim);
					layout_rel_bottbar.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds ten fixed section buckets in display order and files each model by its column type.
	 * For example, type 12 goes to bucket 6 and types 33 and 34 both go to bucket 3. Types outside
	 * the mapped values, such as 4 to 6 or above 34, are dropped. The mapping must stay in step
	 * with getTypeIndexInListItem, which updateNewTypeData relies on.
	 */
	public ArrayList<HomePageDisplayModel> convertDataForDisplay(ArrayList<HomePageModel> listHomePageModel) {
		ArrayList<HomePageDisplayModel> listHomePageDisplayModel = new ArrayList<>();
		try {
			String[] strNames = new String[]{"大图文", "每日主题", "精选", "转藏最新", "精彩原创", "图文", "资讯/文化", "生活/居家", "娱乐/情感", "兴趣/教育"};

			try {
				for (int i = 0; i < 10; i++) {
					HomePageDisplayModel model = new HomePageDisplayModel(strNames[i]);
					ArrayList<HomePageModel> listHomePageModelInner = new ArrayList<>();
					model.setListHomePageModel(listHomePageModelInner);
					listHomePageDisplayModel.add(model);
				}

				for (int i = 0; i < listHomePageModel.size(); i++) {
					HomePageModel homePageDBModel = listHomePageModel.get(i);
					int Columntype = homePageDBModel.getColumntype();
					if (Columntype == 1) {
						listHomePageDisplayModel.get(0).getListHomePageModel().add(homePageDBModel);

					} else if (Columntype == 2) {
						listHomePageDisplayModel.get(1).getListHomePageModel().add(homePageDBModel);

					} else if (Columntype == 3) {
						listHomePageDisplayModel.get(2).getListHomePageModel().add(homePageDBModel);

					} else if (Columntype == 33 || Columntype == 34) {
						listHomePageDisplayModel.get(3).getListHomePageModel().add(homePageDBModel);

					} else if (Columntype == 7) {
						listHomePageDisplayModel.get(4).getListHomePageModel().add(homePageDBModel);

					} else if (Columntype == 8) {
						listHomePageDisplayModel.get(5).getListHomePageModel().add(homePageDBModel);

					} else if (9 <= Columntype && Columntype <= 13) {
						listHomePageDisplayModel.get(6).getListHomePageModel().add(homePageDBModel);

					} else if (14 <= Columntype && Columntype <= 20) {
						listHomePageDisplayModel.get(7).getListHomePageModel().add(homePageDBModel);

					} else if (21 <= Columntype && Columntype <= 25) {
						listHomePageDisplayModel.get(8).getListHomePageModel().add(homePageDBModel);

					} else if (26 <= Columntype && Columntype <= 32) {
						listHomePageDisplayModel.get(9).getListHomePageModel().add(homePageDBModel);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the partly filled result is emptied; the handler skips an empty
				// staging list, so the previous content stays on screen.
				listHomePageDisplayModel.clear();
			}

		} finally {
			return listHomePageDisplayModel;
		}
	}

	/**
	 * "1" selects the night palette and any other value the day palette. The adapter is rebound
	 * first, then the bar, header, divider, retry panel, menu and radio colours are set.
	 * invalidateItemDecorations makes the divider redraw with its new colour.
	 */
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		super.setResourceByIsNightMode(IsNightMode);
		this.IsNightMode = IsNightMode;

		try {
			homepageMainAdapter.notifyDataSetChanged();

			setTabBottomStyle(4);
			if (IsNightMode.equals("1")) {
				layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
				layoutAll.setBackgroundColor(Color.parseColor("#2b2c30"));
				tit_text.setTextColor(Color.parseColor("#666666"));
				txtReviewPast.setTextColor(Color.parseColor("#666666"));

				recyclerView.setBackgroundColor(Color.parseColor("#2b2c30"));
				recycleViewDivider.setDividerColor(Color.parseColor("#1e1e21"));
				recyclerView.invalidateItemDecorations();

				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
				btnTryRefresh.setTextColor(Color.parseColor("#898989"));
				txtTryRefresh.setTextColor(Color.parseColor("#666666"));
				imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
				imgArrow.setAlpha(0.4f);

				txtToday.setTextColor(Color.parseColor("#666666"));
				txtOne.setTextColor(Color.parseColor("#666666"));
				txtTwo.setTextColor(Color.parseColor("#666666"));
				txtThree.setTextColor(Color.parseColor("#666666"));
				txtFour.setTextColor(Color.parseColor("#666666"));
				txtFive.setTextColor(Color.parseColor("#666666"));
				txtSix.setTextColor(Color.parseColor("#666666"));
				txtSeven.setTextColor(Color.parseColor("#666666"));

				layoutMenuSub.setBackgroundColor(Color.parseColor("#181818"));
				ColorStateList colorStateList= MyApplication.getMyApplication().
						getResources().getColorStateList(R.color.selector_homepage_text_1);
				radioBtnOne.setTextColor(colorStateList);
				radioBtnTwo.setTextColor(colorStateList);
				radioBtnThree.setTextColor(colorStateList);
				radioBtnFour.setTextColor(colorStateList);
				radioBtnFive.setTextColor(colorStateList);
				radioBtnSix.setTextColor(colorStateList);
				radioBtnSeven.setTextColor(colorStateList);
			} else {
				layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
				layoutAll.setBackgroundColor(Color.parseColor("#f5f5f5"));
				tit_text.setTextColor(Color.parseColor("#ffffff"));
				txtReviewPast.setTextColor(Color.parseColor("#ffffff"));

				recyclerView.setBackgroundColor(Color.parseColor("#ffffff"));
				recycleViewDivider.setDividerColor(Color.parseColor("#EFEFF4"));
				recyclerView.invalidateItemDecorations();

				btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
				btnTryRefresh.setTextColor(Color.parseColor("#8a8a8a"));
				txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
				imgTryRefresh.setImageResource(R.drawable.ic_refresh);
				imgArrow.setAlpha(1.0f);

				txtToday.setTextColor(Color.parseColor("#ffffff"));
				txtOne.setTextColor(Color.parseColor("#ffffff"));
				txtTwo.setTextColor(Color.parseColor("#ffffff"));
				txtThree.setTextColor(Color.parseColor("#ffffff"));
				txtFour.setTextColor(Color.parseColor("#ffffff"));
				txtFive.setTextColor(Color.parseColor("#ffffff"));
				txtSix.setTextColor(Color.parseColor("#ffffff"));
				txtSeven.setTextColor(Color.parseColor("#ffffff"));

				layoutMenuSub.setBackgroundColor(Color.parseColor("#49484B"));
				ColorStateList colorStateList= MyApplication.getMyApplication().
						getResources().getColorStateList(R.color.selector_homepage_text);
				radioBtnOne.setTextColor(colorStateList);
				radioBtnTwo.setTextColor(colorStateList);
				radioBtnThree.setTextColor(colorStateList);
				radioBtnFour.setTextColor(colorStateList);
				radioBtnFive.setTextColor(colorStateList);
				radioBtnSix.setTextColor(colorStateList);
				radioBtnSeven.setTextColor(colorStateList);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	protected void onDestroy() {
		try {
			if(broadcastReceiver != null){
				unregisterReceiver(broadcastReceiver);
			}
			// Only pending AlertUpdate messages are removed before the views go away; the banners
			// are stopped and the static reference is released before super.onDestroy.
			handlerRefreshData.removeMessages(AlertUpdate);

			stopBannerRepeat();

			if(firstPage == this){
				firstPage = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Listens for the platform's connectivity-change broadcast, copies the current state into the
	 * static BannerViewHolder flag and rebinds adapter position 0 so the banner reflects it. The
	 * receiver is kept in a field so onDestroy can unregister it.
	 */
	private void registerNetworkChangeReceiver(){
		try {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if(NetworkManager.isConnection()){
						BannerViewHolder.isHavingNetwork = true;
					}else{
						BannerViewHolder.isHavingNetwork = false;
					}

					homepageMainAdapter.notifyItemChanged(0);
				}
			};

			IntentFilter networkChangeFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(broadcastReceiver, networkChangeFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread and is the only place listItem changes. Every message first hides
	 * the loading overlay; case 3 shows it again.
	 */
	Handler handlerRefreshData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				layout_rel_loadingdialog.setVisibility(View.GONE);

				switch (msg.what) {
					case AlertUpdate:
						//加载完数据成功
						if (listItemTmp.size() > 0) {
							listItem.clear();
							listItem.addAll(listItemTmp);
							homepageMainAdapter.notifyDataSetChanged();
							if(msg.arg2 == 1){
								recyclerView.scrollToPosition(0);
							}
							relativelayout_TryRefresh.setVisibility(View.GONE);
						} else {
							MLog.d("zero", "listItemTmp.size() is 0!");
						}

						//显示标题、设置显示样式
						if(msg.arg1 == 1){
							tit_text.setVisibility(View.GONE);
							radioGroupChangeNum.setVisibility(View.VISIBLE);
							verticalLine.setVisibility(View.VISIBLE);
							txtReviewPast.setTextColor(Color.parseColor("#8E8E93"));
							imgArrow.setVisibility(View.INVISIBLE);
						}else{
							tit_text.setVisibility(View.VISIBLE);
							tit_text.setText(TITLE_NAME[iCurrentChooseIndex]);
							radioGroupChangeNum.setVisibility(View.GONE);
							verticalLine.setVisibility(View.GONE);
							if(IsNightMode.equals("1")){
								txtReviewPast.setTextColor(Color.parseColor("#666666"));
							}else{
								txtReviewPast.setTextColor(Color.parseColor("#ffffff"));
							}
							imgArrow.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						//加载数据没网络
						if(msg.arg1 == 1){
							tit_text.setText(TITLE_NAME[iCurrentChooseIndex]);
						}
						listItem.clear();
						homepageMainAdapter.notifyDataSetChanged();
						relativelayout_TryRefresh.setVisibility(View.VISIBLE);
						break;
					case 3:
						//加载数据
						listItem.clear();
						homepageMainAdapter.notifyDataSetChanged();
						if(relativelayout_TryRefresh.getVisibility() == View.VISIBLE){
							relativelayout_TryRefresh.setVisibility(View.GONE);
						}
						layout_rel_loadingdialog.setVisibility(View.VISIBLE);
						break;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};

	// 输入法状态：弹出 / 隐藏
	private final static int INPUTMETHOD_SHOW = -3, INPUTMETHOD_HIDDEN = -2;

	private RelativeLayout layout_rel_loadingdialog;
	private View keyboardShadow;
	private InputMethodLayout layoutAll;
	/**
	 * 弹出菜单
	 */
	private RelativeLayout layoutMenu;
	private LinearLayout layoutMenuSub;
	private RelativeLayout layoutToday;
	private RelativeLayout layoutOne;
	private RelativeLayout layoutTwo;
	private RelativeLayout layoutThree;
	private RelativeLayout layoutFour;
	private RelativeLayout layoutFive;
	private RelativeLayout layoutSix;
	private RelativeLayout layoutSeven;
	boolean isShowKeyboard = false;
	/**
	 * Selected entry in drop-down mode, 0..7; indexes TITLE_NAME and arrayPublishDates.
	 */
	int iCurrentChooseIndex = 0;
	/**
	 * Selected radio button in radio-group mode, 0..6; indexes arrayPublishDates.
	 */
	int iPastChooseIndex = 0;
	/**
	 * Comma-split publish dates from the server (initData) or from the database (loadDataFromDB);
	 * entry 0 is the issue those two methods display.
	 */
	private String[] arrayPublishDates;
	private String requestDate = "-1";
	/**
	 * Written by pool threads and the main thread without synchronisation; initData persists it
	 * under key 4.
	 */
	private long lTimeStamp = -1;
	/**
	 * Column type refreshed by initSpecifyData; every selection handler leaves it at 33.
	 */
	private int iCurrentChooseType = 33;
	private HomePageController homePageController;
	private PublishDateController publishDateController;
	/**
	 * 2 means drop-down mode with a title, 1 means radio-group mode; it is sent to the handler as
	 * arg1.
	 */
	private int displayType = 2;
	Handler handlerKeyboard = new Handler();
	/**
	 * Filled by checkVersionUpdate and read by mUpdateHandler; empty values leave UpdateManager's
	 * own values in place.
	 */
	String uTitle = "", uMsg = "", uUrl = "", updateVersionNo = "", updateSubTitle = "";
	UpdateManager umanager;
	//升级服务器版本号
	int currentUpdateSvrVersion;
	String systemTime;
	private SQLiteCacheStatic cache = null;

	/**
	 * Refreshes one column. When online, a pool thread requests it, wraps the whole data array in
	 * one HomePageModel and switches to the UI thread to patch listItemTmp and post AlertUpdate;
	 * the model is then stored. When offline, or when the reply is empty, "-2000", not status 1 or
	 * has no rows, nothing changes.
	 */
	public void initSpecifyData(final int columnType) {
		try {
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							lTimeStamp = configTimeStampController.getTimeStamp(4);
							requestDate = "-1";
							String strData = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=refreshhomepagedata&dn=10&columntype=" + columnType, false);

							if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
								JSONObject jsonObject =  NBSJSONObjectInstrumentation.init(strData);
								int status = jsonObject.getInt("status");

								if (status == 1) {
									JSONArray jsonSubObject = jsonObject.getJSONArray("data");
									if (jsonSubObject != null && jsonSubObject.length() != 0) {
											ArrayList<HomePageModel> listHomePageModel = new ArrayList<>();

											final HomePageModel model = new HomePageModel();
											model.setColumntype(columnType);
											// The data array is turned back into JSON text and
											// parsed into the model's content list, so one model
											// holds every row of this column.
											model.setListsContentModel(model.jsonArrayToList(!(jsonSubObject instanceof JSONArray) ? jsonSubObject.toString() : NBSJSONArrayInstrumentation.toString((JSONArray) jsonSubObject)));
											listHomePageModel.add(model);


										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Patching and posting both run on the main thread,
												// so the handler copies a listItemTmp that already
												// includes the new model.
												updateNewTypeData(columnType,model);
												Message msgDisplay = new Message();
												msgDisplay.what = AlertUpdate;
												msgDisplay.arg1 = displayType;
												handlerRefreshData.sendMessage(msgDisplay);
											}
										});
										homePageController.insertDataForResaveOrNewest(model,columnType);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			layout_rel_loadingdialog.setVisibility(View.GONE);
		}
	}

	/**
	 * Only types 33 and 34 are patched: 33 replaces entry 0 and 34 replaces entry 1 of bucket 3.
	 * For example, bucket 3 holding [m33, m34] with a fresh 34 becomes [m33, new]. If the bucket
	 * has too few entries, set throws, the exception is caught and listItemTmp stays unchanged.
	 */
	public void updateNewTypeData(int columntype,HomePageModel model){
		try{
			int index = getTypeIndexInListItem(columntype);

			if(columntype == 33){
				if(listItemTmp != null && listItemTmp.size() > index){
					listItemTmp.get(index).getListHomePageModel().set(0,model);
				}
			}else if(columntype == 34){
				if(listItemTmp != null && listItemTmp.size() > index){
					listItemTmp.get(index).getListHomePageModel().set(1,model);
				}
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Mirrors the bucket mapping of convertDataForDisplay; unmapped types return 0.
	 */
	public int getTypeIndexInListItem(int columnType) {
		int index = 0;
		if (columnType == 1) {
			index = 0;
		} else if (columnType == 2) {
			index = 1;
		} else if (columnType == 3) {
			index = 2;
		} else if (columnType == 33 || columnType == 34) {
			index = 3;
		} else if (columnType == 7) {
			index = 4;
		} else if (columnType == 8) {
			index = 5;
		} else if (9 <= columnType && columnType <= 13) {
			index = 6;
		} else if (14 <= columnType && columnType <= 20) {
			index = 7;
		} else if (21 <= columnType && columnType <= 25) {
			index = 8;
		} else if (26 <= columnType && columnType <= 32) {
			index = 9;
		}
		return index;
	}

	/**
	 * Runs on the caller's thread. With no stored dates it hides the review-past control and
	 * returns false. Otherwise it adopts the stored dates, picks displayType from their count,
	 * reads the rows for entry 0 and, if there are any, stages them and posts AlertUpdate with
	 * scroll-to-top. It returns true only in that case; exceptions give false.
	 */
	public boolean loadDataFromDB() {
		boolean isHaveDataInDB = false;
		try {
			try {
				String[] allData = publishDateController.getAllData();
				if (allData == null) {
					requestDate = "-1";
					displayReviewPast(false);
				} else {
					displayReviewPast(true);
					arrayPublishDates = allData;
					requestDate = arrayPublishDates[0];
					int publicDataNum = arrayPublishDates.length;
					if (publicDataNum == 7) {
						displayType = 1;
					} else if (publicDataNum == 8) {
						displayType = 2;
					}

					ArrayList<HomePageModel> listHomePageModel = homePageController.getData(requestDate);
					if (listHomePageModel != null && listHomePageModel.size() != 0) {
						isHaveDataInDB = true;
						listItemTmp = convertDataForDisplay(listHomePageModel);
						Message msgDisplay = new Message();
						msgDisplay.what = AlertUpdate;
						msgDisplay.arg1 = displayType;
						msgDisplay.arg2 = 1;
						handlerRefreshData.sendMessage(msgDisplay);
					} else {
						isHaveDataInDB = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				isHaveDataInDB = false;
			}
		} finally {
			return isHaveDataInDB;
		}
	}

	/**
	 * Shows one issue by date. Message 3 first empties the list and shows loading. Rows for the
	 * date found in the database are displayed at once; otherwise, when online, a pool thread
	 * fetches the issue. When offline, only a call with isInit false posts the no-network state
	 * (what 2, arg1 1).
	 */
	public void loadDataOrderData(final String finalRequestDate,boolean isInit) {
		try{
			// Clearing the list before the load means a failed network fetch leaves an empty list
			// in place, not the previous issue.
			handlerRefreshData.sendEmptyMessage(3);

			ArrayList<HomePageModel> listHomePageModel = homePageController.getData(finalRequestDate);
			if(listHomePageModel != null && listHomePageModel.size() != 0){
				listItemTmp = convertDataForDisplay(listHomePageModel);
				Message msgDisplay = new Message();
				msgDisplay.what = AlertUpdate;
				msgDisplay.arg1 = displayType;
				msgDisplay.arg2 = 1;
				handlerRefreshData.sendMessage(msgDisplay);
			}else if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							requestDate = finalRequestDate;
							// Past issues are requested with timestamp 0, unlike initData, which
							// sends the stored timestamp.
							lTimeStamp = 0;
							String strData = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=gethomepagedata"  + "&date=" + finalRequestDate + "&timestamp=0", false);

							if (!TextUtils.isEmpty(strData) && !strData.equals("-2000")) {
								JSONObject jsonObject =  NBSJSONObjectInstrumentation.init(strData);
								int status = jsonObject.getInt("status");
								lTimeStamp = jsonObject.getLong("timestamp");
								if (status == 1) {
									String strPublishDate = jsonObject.getString("publishdate");
									// This local array only tags the parsed models; the field
									// arrayPublishDates and the stored dates are not updated here.
									String[] arrayPublishDates = strPublishDate.split(",");

									JSONArray jsonSubObject = jsonObject.getJSONArray("data");
									if (jsonSubObject != null && jsonSubObject.length() != 0) {
										ArrayList<HomePageModel> listHomePageModel = new ArrayList<>();
										for (int i = 0; i < jsonSubObject.length(); i++) {
											JSONObject jsonTmp = jsonSubObject.getJSONObject(i);
											int columntype = jsonTmp.getInt("columntype");
											String jsonArrayString = jsonTmp.getString("data");

											HomePageModel model = new HomePageModel();
											model.setPublishdate(arrayPublishDates[0]);
											model.setColumntype(columntype);
											model.setListsContentModel(model.jsonArrayToList(jsonArrayString));
											listHomePageModel.add(model);
										}
										listItemTmp = convertDataForDisplay(listHomePageModel);
										Message msgDisplay = new Message();
										msgDisplay.what = AlertUpdate;
										msgDisplay.arg1 = displayType;
										msgDisplay.arg2 = 1;
										handlerRefreshData.sendMessage(msgDisplay);
										homePageController.insertDataInTransaction(listHomePageModel,arrayPublishDates[0]);
										// The return skips the failure message below. A status
										// other than 1, or an empty data array, falls through to
										// what 2 and shows the retry panel.
										return;
									}
								}
								handlerRefreshData.sendEmptyMessage(2);
							} else {
								handlerRefreshData.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									layout_rel_loadingdialog.setVisibility(View.GONE);
									if (layout_rel_loading != null) {
										layout_rel_loading.setVisibility(View.GONE);
									}
								}
							});
						}
					}
				});
			}else if(!isInit){
				Message magShowNoNetwork = new Message();
				magShowNoNetwork.what = 2;
				magShowNoNetwork.arg1 = 1;
				requestDate = finalRequestDate;
				handlerRefreshData.sendMessage(magShowNoNetwork);
			}

		}catch (Exception e){e.printStackTrace();}
	}

	public void setCurrentChooseType(int iCurrentChooseType) {
		this.iCurrentChooseType = iCurrentChooseType;
	}

	/**
	 * Called whenever a different issue is selected, so the shared static index starts from 0 for
	 * the new content.
	 */
	public void changeCurrentChooseIndex(){
		try {
			ResaveNewestViewHolder.iCurrentChooseIndex = 0;
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * After the base class handles the push message, type 931 with opcode 1 or 2 tells the
	 * bottom-bar helper that mobile validation succeeded; all other values are ignored.
	 */
	@Override
	public void refreshByMessage(JSONObject object) {
		super.refreshByMessage(object);

		try{
			int type = object.getInt("type");
			switch (type){
				case 931:
					int opcode = object.getInt("opcode");
					switch (opcode){
						case 1:
						case 2:
							MyBottomBarUtil.getInstance().validMobileSuccess();
							break;
					}
					break;

			}
		}catch (Exception e){e.printStackTrace();}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order: close the open menu, then drop keyboard focus, then exit.
		// Every back press is consumed (returns true); other keys go to the system.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(layoutMenu.getVisibility() == View.VISIBLE){
					layoutMenu.setVisibility(View.GONE);
					imgArrow.setImageResource(R.drawable.menu_arrow_down);
					return true;
				}

				if (isShowKeyboard) {
					clearEditTextFocus();
					return true;
				}

				String isMyDown = sh.ReadItem("MyLibraryDownStatus");
				String tit;
				// The flag "MyLibraryDownStatus" equal to "1" selects the confirmation-dialog
				// text; the branch below is chosen by comparing that text.
				if (isMyDown != null && isMyDown.equals("1")) {
					tit = "检测到你正在下载我摘的，退出后会停止操作，确定要退出吗";
				} else {
					tit = "确定要退出吗";
				}

				ChoiceDialog choiceDialogExit = new ChoiceDialog(getActivity(),IsNightMode);
				if (tit.equals("确定要退出吗")){
					// When toBackground returns true, it has taken over, and the runnable given to
					// it force-closes the page and stops the download. Only a false result leads
					// to the two-press exit below.
					if(!DownloadDocumentManager.getInstance().toBackground(getActivity(),new Runnable() {
						@Override
						public void run() {
							closePageForce();
							DownloadDocumentManager.getInstance().stopDownload(null);
						}
					})){
						// For example, presses at t=0 and t=1500 ms exit; presses at t=0 and
						// t=2500 ms show the 3000 ms tip again and restart the window.
						if (System.currentTimeMillis() - lastClickBackTime > 2000) {
							ShowTiShi("再按一次返回键退出", 3000, true);
							lastClickBackTime = System.currentTimeMillis();
						} else {
							ClosePage();
						}
					}
				}else{
					choiceDialogExit.getTxt_dialog_tit().setGravity(Gravity.LEFT);
					choiceDialogExit.getTxt_dialog_tit().setText(tit);

					// Only the right button acts: it force-closes the page and lets
					// DownloadDocumentManager check and stop its work. The left and centre buttons
					// do nothing here.
					choiceDialogExit.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
						public boolean onLeftClick(String name) {
							return false;
						}
						public boolean onRightClick(String name) {
							closePageForce();
							DownloadDocumentManager.getInstance().checkAndStop();
							return false;
						}
						public boolean onCentreClick() {
							return false;
						}
					});
					choiceDialogExit.show();
				}
			break;
			default:
				//其他键交给系统处理
				return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * If a library download is marked as running, "StopMyDownLoad" is written to sh before the
	 * page closes; the app is then flagged as not running and library sync is stopped.
	 */
	public void closePageForce(){
		String isMyDown = sh.ReadItem("MyLibraryDownStatus");
		if(isMyDown != null && isMyDown.equals("1")){
			sh.WriteItem("StopMyDownLoad","true");
		}

		ClosePage();
		CommClass.IsAppShowAndRunning = false;
		CommClass.StopMyLibSyncNormal(null,0);
	}

	/**
	 * Works only while the banner holder is bound at adapter position 0; the cast assumes that
	 * position holds a BannerViewHolder, and any failure is printed and ignored.
	 */
	public void clearEditTextFocus(){
		try{
			BannerViewHolder viewHolder = (BannerViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
			if(viewHolder != null) {
				viewHolder.clearEditTextFocus();
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * The vertical line, the review-past label and the arrow are always shown or hidden together.
	 */
	public void displayReviewPast(boolean isDisplay){
		try{
			if(isDisplay){
				verticalLine.setVisibility(View.VISIBLE);
				txtReviewPast.setVisibility(View.VISIBLE);
				imgArrow.setVisibility(View.VISIBLE);
			}else{
				verticalLine.setVisibility(View.GONE);
				txtReviewPast.setVisibility(View.GONE);
				imgArrow.setVisibility(View.GONE);
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Height of the banner's search area plus the red tip when offline. It returns 0 when the
	 * holder is not bound, because the exception is caught and the finally block still returns the
	 * value.
	 */
	public int getMarginTop(){
		int divideTop = 0;
		try {
			try{
				BannerViewHolder viewHolder = (BannerViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
				divideTop = viewHolder.layout_rel_search_trans.getMeasuredHeight();

				if (!BannerViewHolder.isHavingNetwork) {
					divideTop += viewHolder.layoutRedTip.getMeasuredHeight();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			return divideTop;
		}
	}

	/**
	 * Adapter positions 0 and 6 are the rows whose holders run repeating banners; each is stopped
	 * only if currently bound.
	 */
	public void stopBannerRepeat(){
		try{
			BannerViewHolder viewHolder = (BannerViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
			if(viewHolder != null){
				viewHolder.stopBannerRepeat();
			}

			NewsCultureViewHolder newsViewHolder = (NewsCultureViewHolder) recyclerView.findViewHolderForAdapterPosition(6);
			if(newsViewHolder != null){
				newsViewHolder.stopBannerRepeat();
			}

		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Decides whether to show the upgrade dialog. Nothing is shown unless the server version
	 * exceeds the stored "VersionDontAlentValue" (default -1). The dialog then appears when no
	 * "dateValue" is stored, or when more than 24 whole hours have passed since it. For example,
	 * 25 h shows it, while 24 h 59 min truncates to 24 and does not. A parse failure leaves times
	 * at 0, so no dialog.
	 */
	private Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case AlertUpdate:
					// 如果新版本比较新的话，再判断是否在上次更新版本的24小时内
					long times = 0;
					// 查询上次更新版本值
					int VersionDontAlentValue = -1;
					String strVersionDontAlentValue = sh.ReadItem("VersionDontAlentValue");
					if (strVersionDontAlentValue != null && !strVersionDontAlentValue.equals("")) {
						VersionDontAlentValue = Integer.parseInt(strVersionDontAlentValue);
					}

					//当升级服务器版本 > 上次不再提醒的版本时
					if (currentUpdateSvrVersion > VersionDontAlentValue) {
						// 查询是否在24小时内提醒过了
						String strlastTime = sh.ReadItem("dateValue");
						if (strlastTime != null && !strlastTime.equals("")) {
							try {
								systemTime = CommClass.sdf.format(new Date()).toString();
								Date begin = CommClass.sdf.parse(strlastTime);
								Date end = CommClass.sdf.parse(systemTime);
								times = (end.getTime() - begin.getTime()) / 1000 / 3600;
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else {
							times = -1;
						}

						// 24小时以上提醒
						if (times > 24 || times == -1) {
							// Only non-empty stored texts override UpdateManager's values; apkUrl
							// is always assigned, even when empty.
							umanager = new UpdateManager(FirstPage.this);
							if (uTitle != null && !uTitle.equals("")) {
								umanager.updateTitle = uTitle;
							}
							if (uMsg != null && !uMsg.equals("")) {
								umanager.updateMsg = uMsg;
							}
							if (!TextUtils.isEmpty(updateSubTitle)) {
								umanager.updateSubTitle = updateSubTitle;
							}
							if (!TextUtils.isEmpty(updateVersionNo)) {
								umanager.updateVersionNo = updateVersionNo;
							}

							umanager.apkUrl = uUrl;
							umanager.checkUpdateInfo(sh, currentUpdateSvrVersion);// 是否升级，生成对话框
						}
					}
					break;
			}
		}
	};

	/**
	 * Reads the stored upgrade record through UpgradeController. Only a version code higher than
	 * the installed one copies its fields and queues the dialog check on the main thread.
	 */
	private void checkVersionUpdate(){
		try{

			UpgradeController upgradeController = new UpgradeController();
			int locVersion = CommClass.getLocalVersionCode();
			UpgradeInfoModel upgradeInfoModelTmp = upgradeController.getAll();
			if(upgradeInfoModelTmp != null){
				currentUpdateSvrVersion = upgradeInfoModelTmp.getVersionCode();
				if(currentUpdateSvrVersion > locVersion){
					uTitle = upgradeInfoModelTmp.getTitle();
					uMsg = upgradeInfoModelTmp.getContent();
					uUrl = upgradeInfoModelTmp.getUrl();
					updateVersionNo = upgradeInfoModelTmp.getVersionNo();
					updateSubTitle = upgradeInfoModelTmp.getSubTitle();

					mUpdateHandler.sendEmptyMessage(AlertUpdate);
				}
			}
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * Ensures the notice table exists, then a thread named "NotifyThread" does the work. When
	 * online, it requests notices using the highest stored item id and saves "sysinfo" when status
	 * is "1". In every case it then downloads each pending notice image whose local file is
	 * missing.
	 */
	private void checkOfficialNotify(){
		try{
			if(cache == null){
				cache = SQLiteCacheStatic.GetSQLiteHelper();
			}

			cache.CreateTableOfficialNotify();

			Thread threadMsg = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						//下载信息
						if (NetworkManager.isConnection()) {
							// The highest stored item id goes into the itemid parameter of the
							// request.
							int iMaxItemID = cache.GetOfficialNotifyMaxItemID();
							String jsonData = RequestServerUtil.GetDataString("/Ajax/notify.ashx?" + CommClass.urlparam + "&op=getsysinfo&itemid=" + iMaxItemID, true);
							if (!jsonData.equals("-2000") && !TextUtils.isEmpty(jsonData)) {
								JSONObject jsonObj = NBSJSONObjectInstrumentation.init(jsonData);
								if (jsonObj.getString("status").equals("1")) {
									String itemJsonData = jsonObj.getString("sysinfo");
									cache.SaveOfficialNotify(itemJsonData);
								}
							}
						}

						ArrayList<String> arr = cache.GetNotifyImagePathToDownload();

						//下载时需要放到异步线程中
						if (arr.size() > 0) {
							for (int i = 0; i < arr.size(); i++) {
								JSONObject jsonObjImagePath = NBSJSONObjectInstrumentation.init(arr.get(i));
								String strImagePath = jsonObjImagePath.getString("ImagePath");
								if (!strImagePath.equals("")) {
									jsonObjImagePath.getString("ItemID");
									String savePath = LocalStorageUtil.getPath(strImagePath, -10, 1, "");
									File file = new File(savePath);
									// The existence of the target file is the only skip test, and
									// the file is created before the download starts, so any file
									// already at savePath counts as downloaded.
									if (!file.exists() && NetworkManager.isConnection()) {
										file.createNewFile();
										RequestServerUtil.updownFile(strImagePath, file, "");
									}
								}
							}
						}
					}catch (Exception e){e.printStackTrace();}
				}
			},"NotifyThread");
			threadMsg.start();

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}
}
