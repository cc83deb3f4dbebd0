package com.obvetro.client;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.util.CommClass;
import com.obvetro.util.DensityUtil;
import com.obvetro.util.Doc360ServiceOffLineDownLoad;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.MyLibraryListContentInfo;
import com.obvetro.util.SQLiteCacheStatic;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * Screen showing the user's library list, with its bottom tab bar, guide tips and exit
 * confirmation.
 */
public class MyLibrary extends ListActivityBase implements Animation.AnimationListener {

	/**
	 * Holds the live instance. ClosePage() sets it back to null.
	 */
	static MyLibrary currMyLibrary = null;

	public Handler handlerExist;

	RelativeLayout frameNotify;
	RelativeLayout relativelayout_officialRedNod;

	private Handler handlerRefreshDown;

	View menu;

	ImageButton btn_Library;
	ImageButton btn_SearchTap;
	ImageButton btn_More;
	ImageButton btn_Main;

	TextView textview_myart;
	TextView textview_otherart;
	TextView textview_search;
	TextView textview_setting;

	Bitmap bitmapUserHead = null;

	public RelativeLayout layout_rel_long_menu;

	LinearLayout layout_Tip_showWebCut;
	LinearLayout layout_Tip_WebCutSwitch;

	LinearLayout layout_introducing_down;
	RelativeLayout layout_frame_notify;

	RelativeLayout layout_rel_searchart;
	RelativeLayout layout_rel_down;
	RelativeLayout layout_rel_introduce;
	RelativeLayout layout_rel_imageintr;
	ImageView imageintroduce2;

	RelativeLayout layout_rel_writ;
	TextView txt_introducing_1;
	TextView txt_introducing_2;
	ImageView introduce_arrow_down;

	ImageView img_arrowTowebCut;
	private String Show_Down_Layout_Type;

	Animation anim;
	boolean animStatus = false;

	boolean bIsShowArrowAfterMail = false;

	/**
	 * Clears the item id lists, removes this activity from the base registry, unregisters the
	 * receiver and finishes. Errors are only logged.
	 */
	private void ClosePage() {
		try {
			if (listArrayItemID != null) {
				listArrayItemID.clear();
				listArrayItemID = null;
			}
			if (listHashMapIDS != null) {
				listHashMapIDS.clear();
				listHashMapIDS = null;
			}
			ListActivityBase.RemoveActivity(ActivityName);
			unRegisterReciver();
			finish();
			currMyLibrary = null;

			// 延迟释放头像和目录树图片
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (bitmapUserHead != null) {
						bitmapUserHead.recycle();
						bitmapUserHead = null;
					}
					folderTreeUtil.RecycleBitmap();
				}
			}, 1000);
			SetLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:{
				try {
					tit_text.setVisibility(View.GONE);

					// Back closes the topmost layer first: long menu, then menu, then pop layer.
					// It leaves edit mode only when no load is running, and offers the exit dialog
					// last.
					if (layout_rel_long_menu.getVisibility() == View.VISIBLE) {
						layout_rel_long_menu.setVisibility(View.GONE);
					} else if (menu.getVisibility() == View.VISIBLE) {

						ViewGoneMenu();

					} else if (layout_rel_pop.getVisibility() == View.VISIBLE) {
						layout_rel_pop.setVisibility(View.GONE);
					} else {


						if (IsEditState)// 正在编辑状态
						{
							if (isloadingData) {
								ShowTiShi("正在加载数据,请稍后", 3000, true);
							} else {
								CancelList();
							}
						} else {

							// These flags are read once, when back is pressed. The confirm handler
							// acts on this snapshot, not on values written later.
							final String isIng = sh
									.ReadItem("isOffLineDownLoading");
							final String isMyDown = sh
									.ReadItem("MyLibraryDownStatus");

							String tit = "";
							if (isIng != null && isIng.equals("true")) {
								if (isMyDown != null && isMyDown.equals("1")) {
									tit = "检测到你正在离线文章和下载我摘的，退出后会停止操作，确定要退出吗";
								} else {
									tit = "检测到你正在离线下载，退出后会停止离线，确定要退出吗";
								}
							} else if (isMyDown != null
									&& isMyDown.equals("1")) {
								tit = "检测到你正在下载我摘的，退出后会停止操作，确定要退出吗";
							} else {
								tit = "确定要退出吗";
							}

							// The plain question is matched exactly and centred. The longer
							// download warnings are left-aligned.
							if (tit.equals("确定要退出吗")) {
								txt_systemdialog_tit
										.setGravity(Gravity.CENTER);
							} else {
								txt_systemdialog_tit
										.setGravity(Gravity.LEFT);
							}

							txt_systemdialog_tit.setText(tit);

							btn_confirm_systemdialog
									.setOnClickListener(new View.OnClickListener() {

										public void onClick(View v) {
											NBSEventTrace.onClickEvent(v);
											layout_rel_system_dialog
													.setVisibility(View.GONE);
											try {
												if (isIng != null
														&& isIng.equals("true")) {
													Doc360ServiceOffLineDownLoad
															.GetService()
															.StopAllDownload(MyLibrary.this);
												}
												if (isMyDown != null
														&& isMyDown
														.equals("1")) {
													sh.WriteItem(
															"StopMyDownLoad",
															"true");
												}
												// Downloads are stopped before the page closes. The
												// database is closed last because the earlier steps
												// may still use it.
												ClosePage();
												CommClass.IsAppShowAndRunning = false;
												CommClass
														.StopMyLibSyncNormal(
																null,
																0);
												SQLiteCacheStatic
														.CloseDB();
											} catch (Exception ex) {
												ex.printStackTrace();
											}

										}
									});
							btn_cancel_systemdialog
									.setOnClickListener(new View.OnClickListener() {

										public void onClick(View v) {
											NBSEventTrace.onClickEvent(v);
											layout_rel_system_dialog
													.setVisibility(View.GONE);
										}
									});

							if (IsNightMode.equals("0")) {
								layout_rel_system_dialog_content
										.setBackgroundResource(R.drawable.shape_system_dialog);
								sysDialogHorizontalLine
										.setBackgroundResource(R.color.color_dialog_border);
								sysDialogVerticalLine
										.setBackgroundResource(R.color.color_dialog_border);
							} else {
								layout_rel_system_dialog_content
										.setBackgroundResource(R.drawable.shape_system_dialog_1);
								sysDialogHorizontalLine
										.setBackgroundResource(R.color.color_dialog_border_1);
								sysDialogVerticalLine
										.setBackgroundResource(R.color.color_dialog_border_1);
							}

							// When the single-button dialog is up, back sends message 1 to
							// handlerExist and opens LoginBack marked with page "mylibrary". The
							// exit dialog is not shown in that case.
							if (layout_rel_system_dialog_single
									.getVisibility() == View.VISIBLE) {


								layout_rel_system_dialog_single
										.setVisibility(View.GONE);
								Intent intent = new Intent();
								intent.putExtra("page", "mylibrary");
								intent.setClass(MyLibrary.this,
										LoginBack.class);

								handlerExist.sendEmptyMessage(1);


								startActivity(intent);
								overridePendingTransition(
										R.anim.slide_in_from_bottom,
										R.anim.notmove);

							} else if (frameNotify.getVisibility() == View.VISIBLE) {
								frameNotify.setVisibility(View.GONE);
							} else if (layout_frame_notify.getVisibility() == View.VISIBLE) {
								layout_frame_notify.setVisibility(View.GONE);
							} else {
								layout_rel_system_dialog
										.setVisibility(View.VISIBLE);
							}
						}
					}
				}catch (Exception ex){
					ex.printStackTrace();
				}
			}
			break;
		}

		return false;
	}

	public void RefreshDownListData(final String artid) {
		new Thread(new Runnable() {
			public void run() {
				try {

					if (cache == null) {
						cache = SQLiteCacheStatic
								.GetSQLiteHelper(MyLibrary.this);
					}

					for (int i = 0; i < listItem.size(); i++) {
						MyLibraryListContentInfo li = (MyLibraryListContentInfo) listItem
								.get(i);
						// A non-numeric artid makes parseInt throw. The exception is caught and
						// logged, and no refresh message is sent. Only the first item with a
						// matching aid is marked.
						if (li.getAid() == Integer.parseInt(artid)) {
							li.setOLstatus(1);
							break;
						}
					}

					// The list view is refreshed through handlerRefreshDown because this code runs
					// off the main thread.
					handlerRefreshDown.sendEmptyMessage(1);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}).start();
	}


	@Override
	public void onAnimationEnd(Animation a) {
		// Clearing the flag lets the next menu animation start. clearAnimation() drops the
		// finished animation from the view.
		animStatus = false;
		menu.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

	private void SetIntroducingDown() {
		// 停留600ms后再弹出提示层

		new Handler().postDelayed(new Runnable() {
			public void run() {

				// The tip is skipped if editing started during the 600ms wait. A type other than
				// "down" or "write" shows nothing.
				if (!IsEditState) {

					if (Show_Down_Layout_Type.equals("down")) {

						RelativeLayout.LayoutParams mParam;
						int toR1;
						int toR2;

						mParam = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
						// Widths are read inside the delayed runnable, after layout has run.
						// Before layout, getWidth() returns 0 and the arrow would collapse to the
						// search tab's left edge.
						toR1 = layout_rel_searchart.getWidth();
						toR2 = toR1
								+ ((layout_rel_down.getWidth() - DensityUtil
										.dip2px(MyLibrary.this, 36)) / 2);
						// In landscape the right margin grows from 20dp to 30dp. Top 0 and bottom
						// 45dp stay the same.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							mParam.setMargins(
									DensityUtil.dip2px(MyLibrary.this, 5), 0,
									DensityUtil.dip2px(MyLibrary.this, 30),
									DensityUtil.dip2px(MyLibrary.this, 45));
						} else {
							mParam.setMargins(
									DensityUtil.dip2px(MyLibrary.this, 5), 0,
									DensityUtil.dip2px(MyLibrary.this, 20),
									DensityUtil.dip2px(MyLibrary.this, 45));
						}

						Log.i("layout_rel_searchart", "layout_rel_searchart:"
								+ layout_rel_searchart.getWidth() + "=="
								+ layout_rel_searchart.getMeasuredWidth()
								+ "===toR1:" + toR1);

						mParam.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);
						layout_introducing_down.setLayoutParams(mParam);

						layout_introducing_down.setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams mParam2 = new RelativeLayout.LayoutParams(
								DensityUtil.dip2px(MyLibrary.this, 12),
								DensityUtil.dip2px(MyLibrary.this, 12));
						mParam2.setMargins(
								DensityUtil.dip2px(MyLibrary.this, 5), 0,
								toR2, 0);
						mParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						mParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						introduce_arrow_down.setLayoutParams(mParam2);

					} else if (Show_Down_Layout_Type.equals("write")) {

						RelativeLayout.LayoutParams mParam;
						int toR1;
						int toR2;

						mParam = new RelativeLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
						toR1 = layout_rel_searchart.getWidth();
						// The down tab's width is added and then taken away, so it drops out. With
						// search 200px and write 160px at density 2, toR2 = 200 + (160 - 72) / 2 =
						// 244px.
						toR2 = toR1
								+ layout_rel_down.getWidth()
								+ ((layout_rel_writ.getWidth() - DensityUtil
										.dip2px(MyLibrary.this, 36)) / 2)
								- layout_rel_down.getWidth();
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							mParam.setMargins(
									DensityUtil.dip2px(MyLibrary.this, 15), 0,
									DensityUtil.dip2px(MyLibrary.this, 30),
									DensityUtil.dip2px(MyLibrary.this, 45));
						} else {
							mParam.setMargins(
									DensityUtil.dip2px(MyLibrary.this, 15), 0,
									DensityUtil.dip2px(MyLibrary.this, 20),
									DensityUtil.dip2px(MyLibrary.this, 45));
						}

						Log.i("layout_rel_searchart", "layout_rel_searchart:"
								+ layout_rel_searchart.getWidth() + "=="
								+ layout_rel_searchart.getMeasuredWidth()
								+ "===toR1:" + toR1);
						mParam.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);

						mParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

						layout_introducing_down.setLayoutParams(mParam);
						layout_introducing_down.setVisibility(View.VISIBLE);

						RelativeLayout.LayoutParams mParam2 = new RelativeLayout.LayoutParams(
								DensityUtil.dip2px(MyLibrary.this, 12),
								DensityUtil.dip2px(MyLibrary.this, 12));
						mParam2.setMargins(
								DensityUtil.dip2px(MyLibrary.this, 5), 0,
								toR2, 0);
						mParam2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						mParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

						introduce_arrow_down.setLayoutParams(mParam2);

					}

				}

			}
		}, 600);
	}

	/**
	 * 屏幕旋转改变
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
		super.onConfigurationChanged(newConfig);

		// 新手指引隐藏
		if (layout_introducing_down.getVisibility() == View.VISIBLE) {
			layout_introducing_down.setVisibility(View.GONE);
			SetIntroducingDown();
		}
		if (layout_Tip_showWebCut.getVisibility() == View.VISIBLE) {
			layout_Tip_showWebCut.setVisibility(View.GONE);
			Log.d("MSG", "6");
			SetTipPositionOfWebCutHelp(600);
		}
		if (layout_Tip_WebCutSwitch.getVisibility() == View.VISIBLE) {
			layout_Tip_WebCutSwitch.setVisibility(View.GONE);
			SetTipPositionOfWebCutSwitch();
		}

		// 还原图片
		if (imageintroduce2.getVisibility() == View.VISIBLE) {


			RelativeLayout.LayoutParams mParam, mparam3, mParam5, mParamRel, mParamRel1;
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mParam = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(this, 114),
						DensityUtil.dip2px(this, 80));
				mParam.setMargins(DensityUtil.dip2px(this, 80),
						DensityUtil.dip2px(this, 45), 0,
						DensityUtil.dip2px(this, 25));
				mParam.addRule(RelativeLayout.CENTER_VERTICAL);

				mparam3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mparam3.setMargins(DensityUtil.dip2px(this, 10),
						DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 10),
						DensityUtil.dip2px(this, 10));
				mparam3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mparam3.addRule(RelativeLayout.ALIGN_PARENT_TOP);


				mParamRel1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mParamRel1.setMargins(DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 45),
						DensityUtil.dip2px(this, 50), 0);
				mParamRel1.addRule(RelativeLayout.RIGHT_OF, R.id.imageintroduce2);
				mParamRel1.addRule(RelativeLayout.CENTER_VERTICAL);// 置于屏幕可显示区域中间

				mParamRel = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mParamRel.setMargins(DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 40),
						DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 15));
				mParamRel.addRule(RelativeLayout.CENTER_HORIZONTAL);

				mParam5 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mParam5.setMargins(0, 0, 0, DensityUtil.dip2px(this, 30));


			} else {
				mParam = new RelativeLayout.LayoutParams(
						DensityUtil.dip2px(this, 163),
						DensityUtil.dip2px(this, 114));
				mParam.setMargins(0, 0, 0, DensityUtil.dip2px(this, 20));
				mParam.addRule(RelativeLayout.CENTER_VERTICAL);
				mParam.addRule(RelativeLayout.CENTER_HORIZONTAL);

				mparam3 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mparam3.setMargins(DensityUtil.dip2px(this, 10),
						DensityUtil.dip2px(this, 40),
						DensityUtil.dip2px(this, 10),
						DensityUtil.dip2px(this, 10));
				mparam3.addRule(RelativeLayout.CENTER_HORIZONTAL);
				mparam3.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				mParamRel1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				mParamRel1.setMargins(0, DensityUtil.dip2px(this, 25), 0, 0);
				mParamRel1.addRule(RelativeLayout.BELOW, R.id.imageintroduce2);
				mParamRel1.addRule(RelativeLayout.CENTER_HORIZONTAL);

				mParamRel = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mParamRel.setMargins(DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 20),
						DensityUtil.dip2px(this, 15));
				mParamRel.addRule(RelativeLayout.CENTER_HORIZONTAL);

				mParam5 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mParam5.setMargins(0, 0, 0, DensityUtil.dip2px(this, 55));
			}
			imageintroduce2.setLayoutParams(mParam);
			txt_introducing_1.setLayoutParams(mparam3);
			txt_introducing_2.setLayoutParams(mParamRel1);
			layout_rel_introduce.setLayoutParams(mParamRel);
			layout_rel_imageintr.setLayoutParams(mParam5);

		}
		CaculateArrowPosition();
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	private void CaculateArrowPosition() {
		// Applies only to the "mylibrary" page with an empty list. Pull-to-refresh is turned off,
		// and the web-cut help appears at once unless the notify frame is showing.
		if (currentPage.equals("mylibrary")) {
			if (listItem.size() == 0) {
				img_arrowTowebCut.setVisibility(View.INVISIBLE);
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

				if (layout_frame_notify.getVisibility() != View.VISIBLE) {
					bIsShowArrowAfterMail = false;
					Log.d("MSG", "11");
					ShoWebCutHelpValue(true);
				} else {
					// The help is deferred while the notify frame is up. This flag records that it
					// is still owed.
					bIsShowArrowAfterMail = true;
				}

			}
		}
	}

	private void setTabBottomStyle() {
		IsNightMode = sh.ReadItem("IsNightMode");

		String IsClickOfficial=sh.ReadItem("IsClickOfficial");
		// The red dot is shown only when IsClickOfficial is exactly "1". Null or any other value
		// hides it.
		if (IsClickOfficial!=null && IsClickOfficial.equals("1")){
			relativelayout_officialRedNod.setVisibility(View.VISIBLE);
		}
		else{
			relativelayout_officialRedNod.setVisibility(View.GONE);
		}

		// The library tab is always drawn pressed because it is the current page. The other tabs
		// follow night mode.
		btn_Library.setBackgroundResource(R.drawable.tabbottom_myart_press);
		textview_myart.setTextColor(Color.parseColor("#4091ff"));

		// "0" means day colours. Any other value uses the night drawables.
		if (IsNightMode.equals("0")) {
			btn_SearchTap.setBackgroundResource(R.drawable.tabbottom_search_unpress);
			textview_search.setTextColor(Color.parseColor("#a6a6a6"));
			btn_Main.setBackgroundResource(R.drawable.tabbottom_other_unpress);
			textview_otherart.setTextColor(Color.parseColor("#a6a6a6"));
			btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
			textview_setting.setTextColor(Color.parseColor("#a6a6a6"));

		} else {
			btn_SearchTap.setBackgroundResource(R.drawable.tabbottom_search_unpress_1);
			textview_search.setTextColor(Color.parseColor("#666666"));
			btn_Main.setBackgroundResource(R.drawable.tabbottom_other_unpress_1);
			textview_otherart.setTextColor(Color.parseColor("#666666"));
			btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
			textview_setting.setTextColor(Color.parseColor("#666666"));
		}

	}

	private void ShoWebCutHelpValue(boolean bool) {
		// true places the help tip after 300ms. false hides it along with the pager help.
		if (bool) {
			Log.d("MSG", "7");
			SetTipPositionOfWebCutHelp(300);
		} else {
			layout_Tip_showWebCut.setVisibility(View.GONE);
			showViewPagerHelp(false);
		}

	}
}
