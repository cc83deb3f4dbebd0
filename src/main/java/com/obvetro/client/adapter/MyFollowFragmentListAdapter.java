/*
 * Binds each followed-user event in a "my follow" feed to a list row and wires the row's taps to
 * navigation and to the owning fragment. The event type, a numeric string, picks one of seven row
 * kinds. Kinds 1–5 share one layout with a nested detail list that expands in steps. Kind 6 shows
 * a single essay and kind 7 a forwarded essay, each with a clickable body that opens EssayPage
 * through MyListenerEssayDetail. getView reuses recycled rows through a ViewHolder stored in the
 * row tag, restyles them for night mode, then sets text and listeners. For kinds 6 and 7, the
 * popup menu from showMenuLayout sends forward and comment actions back to MyFollowItemFragment.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.EssayPage;
import com.obvetro.client.activity.HSLibrary;
import com.obvetro.client.activity.HomePage;
import com.obvetro.client.activity.Main;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.MyFollowItemFragment;
import com.obvetro.client.model.EssayModel;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.myfollow.ArtInfo;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.FollowPopupWindow;
import com.obvetro.client.widget.MyFollowDetailAdapter;
import com.obvetro.client.widget.MyFollowDetailListView;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * An ArrayAdapter over FollowEventModel items that builds its own rows in getView, so the layout
 * id passed to super is 0.
 */
public class MyFollowFragmentListAdapter extends
		ArrayAdapter<FollowEventModel> {
	/**
	 * The same list handed to super; getView reads items through getItem, so changes to this list
	 * are the adapter's data.
	 */
	private ArrayList<FollowEventModel> listItem;
	private Context context;
	/**
	 * Receives the popup menu's forward and comment actions, and owns the ListView that a collapse
	 * scrolls to.
	 */
	private MyFollowItemFragment myFollowItemFragment;

	/**
	 * One view type per entry of CommClass.My_Follow_Type; getView also indexes that array with
	 * the type to label each row.
	 */
	static final int MY_FOLLOW_TYPE_NUM = CommClass.My_Follow_Type.length;

	/**
	 * Scratch values overwritten on every bind of a kind 1–5 row: how many detail entries show at
	 * first, after expanding, and before the "view more" step. getView copies them into finals
	 * before the listeners capture them, so binding a later row cannot change an earlier row's
	 * listeners.
	 */
	int initSize = 3;
	int expandSize = 6;
	int maxSize = 9;

	// 文章
	final static int Init_Num_Article = 5;
	final static int Expand_Num_Article = 10;
	final static int MAX_Num_Article = 15;

	// 评论
	final static int Init_Num_Comment = 3;
	final static int Expand_Num_Comment = 6;
	final static int MAX_Num_Comment = 9;

	// 转发
	final static int Init_Num_Forward = 3;
	final static int Expand_Num_Forward = 6;
	final static int MAX_Num_Forward = 9;

	/**
	 * The context must be an ActivityBase, because it is cast here and its inflater, night-mode
	 * flag and prefs are used later.
	 */
	public MyFollowFragmentListAdapter(Context context,
			ArrayList<FollowEventModel> listItem,
			MyFollowItemFragment myFollowItemFragment) {
		super(context, 0, listItem);
		this.context = context;
		this.listItem = listItem;
		activityBase = (ActivityBase) context;
		this.myFollowItemFragment = myFollowItemFragment;
	}

	/**
	 * Maps the 1-based event type string to a 0-based view type, so "1".."7" gives 0..6. The
	 * string must parse as an integer in 1..MY_FOLLOW_TYPE_NUM, or the ListView receives a type
	 * outside getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		int iType = Integer.parseInt(getItem(position).getEventType()) - 1;
		return iType;
	}

	/**
	 * Tells the ListView how many recycling pools to keep, so a convertView is always from a row
	 * of the same type.
	 */
	@Override
	public int getViewTypeCount() {
		return MY_FOLLOW_TYPE_NUM;
	}

	/**
	 * The constructor's context, already cast, and used for inflating, night-mode styling and
	 * popup creation.
	 */
	ActivityBase activityBase = null;

	/**
	 * Returns the row for one event. It inflates or reuses the layout for the row's kind, fills or
	 * reads the ViewHolder, applies night-mode colours, and then binds the common header. After
	 * that it binds the kind-specific body: the detail list for kinds 1–5, the essay for kind 6,
	 * and the forward for kind 7. Any exception is caught, so a failing row is returned partly
	 * bound rather than crashing the list.
	 */
	@Override
	public RelativeLayout getView(int position, View convertView,
			ViewGroup parent) {
		RelativeLayout rowView = null;

		try {
			// Passed on to the detail adapter so that nested rows follow the same night-mode
			// setting.
			String strIsNight = ((ActivityBase) activityBase).IsNightMode;

			final FollowEventModel currModel = getItem(position);

			// Back to 1-based, so the cases below match the event type string directly.
			final int iType = getItemViewType(position) + 1;

			// Kinds 1–5 all inflate the same list layout, so they differ only in the data and
			// tiers bound later. A convertView is reused as-is, which relies on getItemViewType
			// keeping the pools separate.
			switch (iType) {
			case 1:
				if (convertView == null) {
					rowView = (RelativeLayout) activityBase.getLayoutInflater()
							.inflate(R.layout.list_items_myfollow_list, null);
				} else {
					rowView = (RelativeLayout) convertView;
				}
				break;
			case 2:
				if (convertView == null) {
					rowView = (RelativeLayout) activityBase.getLayoutInflater()
							.inflate(R.layout.list_items_myfollow_list, null);
				} else {
					rowView = (RelativeLayout) convertView;
				}
				break;
			case 3:
				if (convertView == null) {
					rowView = (RelativeLayout) activityBase.getLayoutInflater()
							.inflate(R.layout.list_items_myfollow_list, null);
				} else {
					rowView = (RelativeLayout) convertView;
				}
				break;
			case 4:
				if (convertView == null) {
					rowView = (RelativeLayout) activityBase.getLayoutInflater()
							.inflate(R.layout.list_items_myfollow_list, null);
				} else {
					rowView = (RelativeLayout) convertView;
				}
				break;
			case 5:
				if (convertView == null) {
					rowView = (RelativeLayout) activityBase.getLayoutInflater()
							.inflate(R.layout.list_items_myfollow_list, null);
				} else {
					rowView = (RelativeLayout) convertView;
				}
				break;
			// Kind 6 uses the single-essay layout.
			case 6:
				if (convertView == null) {
					rowView = (RelativeLayout) activityBase
							.getLayoutInflater().inflate(
									R.layout.list_items_myfollow_essay, null);
				} else {
					rowView = (RelativeLayout) convertView;
				}
				break;
			// Kind 7 uses the forward layout, which has its own layoutBody background in
			// setResourceByIsNightMode.
			case 7:
				if (convertView == null) {
					rowView = (RelativeLayout) activityBase
							.getLayoutInflater().inflate(
									R.layout.list_items_myfollow_forward, null);
				} else {
					rowView = (RelativeLayout) convertView;
				}
				break;
			}
			final ViewHolder viewHolder;

			// Looks up every id on every kind. Ids that a layout lacks come back null, so only the
			// views the current kind touches may be used.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				viewHolder.myFollowDetailListView = (MyFollowDetailListView) rowView
						.findViewById(R.id.commentListView);
				viewHolder.txtExpand = (TextView) rowView
						.findViewById(R.id.txtExpand);
				viewHolder.txtShowMore = (TextView) rowView
						.findViewById(R.id.txtShowMore);
				viewHolder.txtAllNum = (TextView) rowView
						.findViewById(R.id.txtAllNum);

				viewHolder.imgUserHead = (ImageView) rowView
						.findViewById(R.id.imgUserHead);
				viewHolder.txtUserName = (TextView) rowView
						.findViewById(R.id.txtUserName);
				viewHolder.txtType = (TextView) rowView
						.findViewById(R.id.txtType);
				viewHolder.txtTime = (TextView) rowView
						.findViewById(R.id.txtTime);

				viewHolder.imgContent = (ImageView) rowView
						.findViewById(R.id.imgContent);
				viewHolder.txtContent = (TextView) rowView
						.findViewById(R.id.txtContent);

				viewHolder.txtForwardNum = (TextView) rowView
						.findViewById(R.id.txtForwardNum);
				viewHolder.txtReplyNum = (TextView) rowView
						.findViewById(R.id.txtReplyNum);
				viewHolder.txtVerticalLine = (TextView) rowView
						.findViewById(R.id.txtVerticalLine);

				viewHolder.imgForwardComment = (ImageView) rowView
						.findViewById(R.id.imgForwardComment);

				viewHolder.layoutBody = (RelativeLayout) rowView
						.findViewById(R.id.layoutBody);
				viewHolder.layoutShow = (RelativeLayout) rowView
						.findViewById(R.id.layoutShow);
				viewHolder.txtHorizontalLine = rowView
						.findViewById(R.id.txtHorizontalLine);
				viewHolder.layout_container = (RelativeLayout) rowView
						.findViewById(R.id.layout_container);

				viewHolder.layout_rel_showpop = (RelativeLayout) rowView
						.findViewById(R.id.layout_rel_showpop);

				// Stored so the next reuse of this row skips all findViewById calls.
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) rowView.getTag();
			}

			// Colours are set on every bind, not only at inflation, because a recycled row may
			// have been styled under the other mode.
			setResourceByIsNightMode(iType, viewHolder);
			final ViewHolder viewHolderFinal = viewHolder;
			viewHolderFinal.txtUserName.setText(currModel.getUserName());
			// Tapping the name opens that user's page. The avatar listener below does exactly the
			// same.
			viewHolderFinal.txtUserName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					// Events of type "5" ignore name and avatar taps.
					if (!currModel.getEventType().equals(String.valueOf(5))) {
						if (NetworkManager.isConnection()) {

							String currUserID = ((ActivityBase) context).sh
									.ReadItem("userid");

							// The event's user is compared with the logged-in id from prefs. The
							// user's own events go to HomePage with an empty homePageToList, and
							// anyone else's go to HSLibrary with "true".
							if (currModel.getUserID().equals(currUserID)) { // 是自己
								Intent itent = new Intent();
								itent.putExtra("art", "EssayPage");
								itent.putExtra("homePageToList", "");
								itent.putExtra("userID", currUserID);
								itent.setClass(context, HomePage.class);
								context.startActivity(itent);
							} else {
								Intent itent = new Intent();
								itent.putExtra("userID", currModel.getUserID());
								itent.putExtra("homePageToList", "true");
								itent.setClass(context, HSLibrary.class);
								context.startActivity(itent);
							}
						}else{
							((ActivityBase)context).ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						}
					}

				}
			});

			String strImgUserHeadTmp=currModel.getUserPhoto();
			if(strImgUserHeadTmp.startsWith("http")){
				ImageLoader.getInstance().displayImage(strImgUserHeadTmp,viewHolderFinal.imgUserHead);
			}else{
				ImageLoader.getInstance().displayImage("file://"+strImgUserHeadTmp,viewHolderFinal.imgUserHead);
			}

			viewHolderFinal.imgUserHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					if (!currModel.getEventType().equals(String.valueOf(5))) {

						if (NetworkManager.isConnection()) {

							String currUserID = ((ActivityBase) context).sh
									.ReadItem("userid");

							if (currModel.getUserID().equals(currUserID)) { // 是自己
								Intent itent = new Intent();
								itent.putExtra("art", "EssayPage");
								itent.putExtra("homePageToList", "");
								itent.putExtra("userID", currUserID);
								itent.setClass(context, HomePage.class);
								context.startActivity(itent);
							} else {
								Intent itent = new Intent();
								itent.putExtra("userID", currModel.getUserID());
								itent.putExtra("homePageToList", "true");
								itent.setClass(context, HSLibrary.class);
								context.startActivity(itent);
							}
						}else{
							((ActivityBase)context).ShowTiShi("当前网络异常，请稍后重试", 3000, true);
						}
					}

				}
			});

			// iType − 1 brings the label back to the 0-based index that matches getItemViewType.
			viewHolderFinal.txtType
					.setText(CommClass.My_Follow_Type[iType - 1]);

			// The time is formatted only when a real time is present.
			String strrealTime = currModel.getEventRealTime();
			if (strrealTime != null && !strrealTime.equals("")) {
				String strShowTime = CommClass.GetShowTime(strrealTime);
				viewHolderFinal.txtTime.setText(strShowTime);
			}

			// Only rows whose layout has the popup anchor get the menu listener.
			if (viewHolderFinal.layout_rel_showpop != null) {
				viewHolderFinal.layout_rel_showpop
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								NBSEventTrace.onClickEvent(v);
								// This cast requires the hosting context to be Main, whereas the
								// name and avatar taps only need an ActivityBase.
								String strCurrUserID = ((Main) context).userID;
								myFollowItemFragment
										.setCurrInputEvenID(currModel
												.getEventID());
								// The forward option is hidden for the user's own events.
								boolean showForward;
								if (strCurrUserID
										.equals(currModel.getUserID())) { // 是自己的
									showForward = false;
								} else { // 不是自己的
									showForward = true;
								}
								showMenuLayout(showForward, viewHolderFinal,
										new FollowPopupWindow.OnItemClickListener() {

											@Override
											public void onItemClick(int position) {
												// Assumes the event's detail list holds EssayInfo
												// for kind 6 and ReEssayInfo otherwise, and uses
												// only its first entry's essay id.
												String essayID = null;
												if (iType == 6) { // 文章
													ArrayList<EssayInfo> listEssayInfo = (ArrayList<EssayInfo>) currModel
															.getListDetail();
													EssayInfo essayInfo = listEssayInfo
															.get(0);
													essayID = essayInfo
															.getEssayid();
												} else { // 转发
													ArrayList<ReEssayInfo> listEssayInfo = (ArrayList<ReEssayInfo>) currModel
															.getListDetail();
													ReEssayInfo essayInfo = listEssayInfo
															.get(0);
													essayID = essayInfo
															.getEssayid();
												}
												// Menu item 0 forwards and item 1 opens the comment
												// input. Both then clear the fragment's selected
												// position.
												switch (position) {
												case 0:
													// 转发
													myFollowItemFragment
															.forwardEssay(
																	essayID,
																	currModel
																			.getEventID());
													myFollowItemFragment.iSelectedPosition = -1;
													break;
												case 1:
													// 评论
													myFollowItemFragment
															.showCommentLayout(
																	essayID,
																	currModel
																			.getEventID());
													myFollowItemFragment.iSelectedPosition = -1;
													break;
												}
											}
										});
								// Runs right after the menu is shown, so any open comment input is
								// hidden while the menu is up.
								myFollowItemFragment.hindCommentLayout();

							}
						});
			}

			// Kinds 1–5 show a nested list of ArtInfo entries with a total count and the expand
			// and "more" controls.
			if (iType <= 5) { // 1-5
				ArrayList<ArtInfo> listArtInfo = (ArrayList<ArtInfo>) currModel
						.getListDetail();
				// Kind 4 counts people, so its label uses "人"; the others count items with "篇".
				if (iType == 4) { // 关注好友
					viewHolderFinal.txtAllNum.setText("共"
							+ currModel.getDataNum() + "人");
				} else {
					viewHolderFinal.txtAllNum.setText("共"
							+ currModel.getDataNum() + "篇");
				}
				// 绑定
				final MyFollowDetailAdapter<ArtInfo> myFollowDetailAdapter = new MyFollowDetailAdapter<ArtInfo>(
						context, listArtInfo, currModel.getUserID(), strIsNight);
				viewHolderFinal.myFollowDetailListView
						.setAdapter(myFollowDetailAdapter);
				// Kinds 1, 2 and 5 use the article tiers 5/10/15. Kinds 3 and 4 use the comment
				// tiers 3/6/9.
				switch (iType) {
				case 1:
					initSize = Init_Num_Article;
					expandSize = Expand_Num_Article;
					maxSize = MAX_Num_Article;
					break;
				case 2:
					initSize = Init_Num_Article;
					expandSize = Expand_Num_Article;
					maxSize = MAX_Num_Article;
					break;
				case 3:
					initSize = Init_Num_Comment;
					expandSize = Expand_Num_Comment;
					maxSize = MAX_Num_Comment;
					break;
				case 4:
					initSize = Init_Num_Comment;
					expandSize = Expand_Num_Comment;
					maxSize = MAX_Num_Comment;
					break;
				case 5:
					initSize = Init_Num_Article;
					expandSize = Expand_Num_Article;
					maxSize = MAX_Num_Article;
					break;
				}
				// Each bind starts collapsed: the initSize count is passed to the detail adapter,
				// the label reads "展开", and "more" is hidden, undoing whatever a recycled row last
				// showed.
				myFollowDetailAdapter.notifyDataSetChanged(initSize);
				viewHolderFinal.txtExpand.setText("展开");
				viewHolderFinal.txtShowMore.setVisibility(View.GONE);

				// getDataNum must be numeric. A failure here is caught by the outer catch and
				// leaves the row half bound.
				final int iDataNum = Integer.parseInt(currModel.getDataNum());

				// 如果数量多了，那么就显示展开按钮
				if (iDataNum > initSize) {
					viewHolderFinal.txtExpand.setVisibility(View.VISIBLE);
				} else {
					viewHolderFinal.txtExpand.setVisibility(View.GONE);
				}

				final TextView finalTxtExpand = viewHolderFinal.txtExpand;

				// Final copies are taken because the fields above are overwritten by the next
				// bind.
				final int finalInitSize = initSize;
				final int finalExpandSize = expandSize;
				final int finalMaxSize = maxSize;
				// 展开
				viewHolderFinal.txtExpand.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// The label text itself holds the state: "展开" means collapsed and "收起"
						// means expanded.
						if (finalTxtExpand.getText().toString().equals("展开")) { // 点击展开

							finalTxtExpand.setText("收起");
							myFollowDetailAdapter
									.notifyDataSetChanged(finalExpandSize);

							// Worked example for kind 1 (5/10/15). With 12 entries, expanding
							// shows 10, and because 12 ≤ 15 "more" reads "下2篇" (12 − 10). With 20
							// entries, 20 > 15, so it reads "下5篇", using initSize as the next
							// step.
							if (iDataNum > finalExpandSize) {
								viewHolderFinal.txtShowMore
										.setVisibility(View.VISIBLE);
								int iNextNum = 0;
								if (iDataNum > finalMaxSize) {
									iNextNum = finalInitSize;
								} else {
									iNextNum = iDataNum - finalExpandSize;
								}
								viewHolderFinal.txtShowMore.setText("下"
										+ iNextNum + "篇");
							} else {
								viewHolderFinal.txtShowMore
										.setVisibility(View.GONE);
							}
						} else { // 点击收起

							// Collapsing scrolls the fragment's list to this row's position plus
							// 2, then goes back to the initSize count and hides "more".
							int selectPosition = position + 2;
							myFollowItemFragment.listView
									.setSelection(selectPosition);
							finalTxtExpand.setText("展开");
							myFollowDetailAdapter
									.notifyDataSetChanged(finalInitSize);
							viewHolderFinal.txtShowMore.setVisibility(View.GONE);

						}
					}
				});
				// more
				viewHolderFinal.txtShowMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// "More" works in two stages keyed on its label. While it reads "下N篇", a
						// tap shows every entry. Once it reads "查看更多", a tap leaves the list and
						// opens the user's page the same way a name tap does.
						if (viewHolderFinal.txtShowMore.getText().toString()
								.equals("查看更多")) { // 查看更多

							if (NetworkManager.isConnection()) {

								String currUserID = ((ActivityBase) context).sh
										.ReadItem("userid");

								if (currModel.getUserID().equals(currUserID)) { // 是自己
									Intent itent = new Intent();
									itent.putExtra("art", "EssayPage");
									itent.putExtra("homePageToList", "");
									itent.putExtra("userID", currUserID);
									itent.setClass(context, HomePage.class);
									context.startActivity(itent);
								} else {
									Intent itent = new Intent();
									itent.putExtra("userID",
											currModel.getUserID());
									itent.putExtra("homePageToList", "true");
									itent.setClass(context, HSLibrary.class);
									context.startActivity(itent);
								}
							}else{
								((ActivityBase)context).ShowTiShi("当前网络异常，请稍后重试", 3000, true);
							}

						} else { // 点击查看更多
							// Example: with 20 entries (> 15) the label becomes "查看更多" for the
							// next tap, and kind 5 also forces it visible. With 12 entries there
							// is nothing further, so "more" is hidden. In both cases the full
							// iDataNum count is passed to the detail adapter.
							if (iDataNum > finalMaxSize) {
								if (iType == 5) {
									viewHolderFinal.txtShowMore.setText("查看更多");
									viewHolderFinal.txtShowMore
											.setVisibility(View.VISIBLE);
								} else {
									viewHolderFinal.txtShowMore.setText("查看更多");
								}

							} else {
								viewHolderFinal.txtShowMore
										.setVisibility(View.GONE);
							}
							myFollowDetailAdapter.notifyDataSetChanged(iDataNum);
						}
					}
				});
			}
			// Kind 6 shows the first EssayInfo's text, image and counts. Most of its visible parts
			// open the essay page.
			if (iType == 6) {
				ArrayList<EssayInfo> listEssayInfo = (ArrayList<EssayInfo>) currModel
						.getListDetail();
				EssayInfo essayInfo = listEssayInfo.get(0);
				String strContent = essayInfo.getEssaycontent();

				// The text is hidden while it is set and cut, then shown once its final form is in
				// place.
				viewHolderFinal.txtContent.setVisibility(View.INVISIBLE);

				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(context, strContent,
								viewHolderFinal.txtContent);

				viewHolderFinal.txtContent.setText(spannableString);

				// getLineCount is 0 until the TextView has a layout, so the cut only applies to
				// measured views. Example: if the second line ends at index 40, characters 0..36
				// are kept and "..." is appended, which keeps the text to two lines.
				if (viewHolderFinal.txtContent.getLineCount() > 2) {
					int lineEndIndex = viewHolderFinal.txtContent.getLayout()
							.getLineEnd(1);
					CharSequence text = viewHolderFinal.txtContent.getText()
							.subSequence(0, lineEndIndex - 3);
					text = TextUtils.concat(text, "...");
					viewHolderFinal.txtContent.setText(text);
				}

				viewHolderFinal.txtContent.setVisibility(View.VISIBLE);

				// An empty thumbnail path hides the image view. Otherwise the path is loaded under
				// the same http/file rule as the avatar.
				if (!essayInfo.getEssayimgpathsmall().equals("")) {
					viewHolderFinal.imgContent.setVisibility(View.VISIBLE);
					String strEssayimgpathsmall=essayInfo.getEssayimgpathsmall();
					if(strEssayimgpathsmall.startsWith("http")){
						ImageLoader.getInstance().displayImage(strEssayimgpathsmall, viewHolderFinal.imgContent);
					}else{
						ImageLoader.getInstance().displayImage("file://"+strEssayimgpathsmall, viewHolderFinal.imgContent);
					}

				} else {
					viewHolderFinal.imgContent.setVisibility(View.GONE);
				}

				// Empty counts are shown as "0" so the labels never end up as a bare "转发" or "评论".
				String _Forwardnum = essayInfo.getForwardnum();
				if (_Forwardnum.equals("")) {
					_Forwardnum = "0";
				}
				String _Replynum = essayInfo.getReplynum();
				if (_Replynum.equals("")) {
					_Replynum = "0";
				}

				viewHolderFinal.txtForwardNum.setText("转发" + _Forwardnum);
				viewHolderFinal.txtReplyNum.setText("评论" + _Replynum);
				// listener

				MyListenerEssayDetail<EssayInfo> myListenerEssayDetail = new MyListenerEssayDetail<EssayInfo>(
						essayInfo, currModel.getEventRealTime(), currModel);

				// One listener object is shared by the body, text, counts and image, so all of
				// them open the same essay.
				viewHolderFinal.layoutShow.setOnClickListener(myListenerEssayDetail);
				viewHolderFinal.layoutBody.setOnClickListener(myListenerEssayDetail);

				viewHolderFinal.txtForwardNum
						.setOnClickListener(myListenerEssayDetail);
				viewHolderFinal.txtContent
						.setOnClickListener(myListenerEssayDetail);
				viewHolderFinal.txtReplyNum
						.setOnClickListener(myListenerEssayDetail);
				viewHolderFinal.imgContent
						.setOnClickListener(myListenerEssayDetail);

			}
			// Kind 7 shows the first ReEssayInfo, prefixed with the name of the user it was saved
			// from when that name is present.
			if (iType == 7) {
				ArrayList<ReEssayInfo> listReEssayInfo = (ArrayList<ReEssayInfo>) currModel
						.getListDetail();
				final ReEssayInfo reEssayInfo = listReEssayInfo.get(0);
				String strContentReEssay = reEssayInfo.getEssaycontent();
				// Builds "name：content" so that the span below can cover just the name.
				if (!reEssayInfo.getSaverusername().equals("")) { // 不为空
					strContentReEssay = reEssayInfo.getSaverusername() + "："
							+ strContentReEssay;
				}
				viewHolderFinal.txtContent.setVisibility(View.INVISIBLE);

				SpannableString spannableString = FaceConversionUtil
						.getInstace().getExpressionString(context,
								strContentReEssay, viewHolderFinal.txtContent);

				if (!reEssayInfo.getSaverusername().equals("")) { // 不为空

					// The span opens the saving user's HSLibrary page. It needs a connection, the
					// same as the other navigation taps.
					ClickableSpan clickableSpan = new ClickableSpan() {
						@Override
						public void onClick(View widget) {
							NBSEventTrace.onClickEvent(widget);

							if (NetworkManager.isConnection()) {

								Intent itent = new Intent();
								itent.putExtra("userID",
										reEssayInfo.getSaveruserid());
								itent.putExtra("homePageToList", "true");
								itent.setClass(context, HSLibrary.class);
								context.startActivity(itent);
							}else{
								((ActivityBase)context).ShowTiShi("当前网络异常，请稍后重试", 3000, true);
							}

						}

						@Override
						public void updateDrawState(TextPaint ds) {
							ds.setColor(Color.parseColor("#576b95"));
							ds.setUnderlineText(false);
						}
					};
					// The span covers characters 0 to the length of the name, e.g. 0..4 for a
					// four-character name, which leaves the "：" and the content outside it.
					spannableString.setSpan(clickableSpan, 0, reEssayInfo
							.getSaverusername().length(),
							spannableString.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				viewHolderFinal.txtContent.setText(spannableString);

				// Same two-line cut as kind 6. TextUtils.concat keeps the spans of the kept
				// prefix, so the name link survives the cut.
				if (viewHolderFinal.txtContent.getLineCount() > 2) {
					int lineEndIndex = viewHolderFinal.txtContent.getLayout()
							.getLineEnd(1);
					CharSequence text = viewHolderFinal.txtContent.getText()
							.subSequence(0, lineEndIndex - 3);
					text = TextUtils.concat(text, "...");
					viewHolderFinal.txtContent.setText(text);
				}

				// Without LinkMovementMethod the ClickableSpan would not receive taps.
				viewHolderFinal.txtContent
						.setMovementMethod(LinkMovementMethod.getInstance());

				viewHolderFinal.txtContent.setVisibility(View.VISIBLE);

				if (!reEssayInfo.getEssayimgpathsmall().equals("")) {
					viewHolderFinal.imgContent.setVisibility(View.VISIBLE);
					String strImgUserHeadReEssay=reEssayInfo.getEssayimgpathsmall();
					if(strImgUserHeadReEssay.startsWith("http")){
						ImageLoader.getInstance().displayImage(strImgUserHeadReEssay, viewHolderFinal.imgContent);
					}else{
						ImageLoader.getInstance().displayImage("file://"+strImgUserHeadReEssay, viewHolderFinal.imgContent);
					}

				} else {
					viewHolderFinal.imgContent.setVisibility(View.GONE);
				}

				// Unlike kind 6, these counts are shown exactly as given, including when they are
				// empty.
				viewHolderFinal.txtForwardNum.setText("转发"
						+ reEssayInfo.getForwardnum());
				viewHolderFinal.txtReplyNum.setText("评论"
						+ reEssayInfo.getReplynum());
				// listener

				MyListenerEssayDetail<ReEssayInfo> myListenerReEssayDetail = new MyListenerEssayDetail<ReEssayInfo>(
						reEssayInfo, currModel.getEventRealTime(), currModel);

				viewHolderFinal.layoutShow.setOnClickListener(myListenerReEssayDetail);
				
				viewHolderFinal.layoutBody.setOnClickListener(myListenerReEssayDetail);
				
				viewHolderFinal.txtForwardNum
						.setOnClickListener(myListenerReEssayDetail);
				
				viewHolderFinal.txtContent
						.setOnClickListener(myListenerReEssayDetail);
				
				viewHolderFinal.txtReplyNum
						.setOnClickListener(myListenerReEssayDetail);
				
				viewHolderFinal.imgContent
						.setOnClickListener(myListenerReEssayDetail);

			}

		} catch (Exception e) {
			// Errors are printed and swallowed, so the ListView still gets whatever rowView was
			// assigned.
			e.printStackTrace();
		}

		// May be null if the event type is outside 1–7, since no switch case assigns the row.
		return rowView;
	}

	/**
	 * Colours a row by kind. IsNightMode "0" gets the day palette, and any other value the night
	 * palette, which also dims images through alpha 0.4.
	 */
	private void setResourceByIsNightMode(int iType, ViewHolder viewHolder) {
		// Only views present in each kind's layout are touched: the list controls for 1–5, and the
		// content and count views for 6 and 7.
		if (((ActivityBase) activityBase).IsNightMode.equals("0")) { // 非夜间模式
			switch (iType) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				viewHolder.imgUserHead.setAlpha(1f);
				viewHolder.txtUserName.setTextColor(0xFF576B95);
				viewHolder.txtType.setTextColor(0xFF999999);
				viewHolder.txtTime.setTextColor(0xFF999999);
				viewHolder.txtAllNum.setTextColor(0xFF999999);
				viewHolder.txtShowMore.setTextColor(0xFF576B95);
				viewHolder.txtExpand.setTextColor(0xFF576B95);
				viewHolder.txtHorizontalLine.setBackgroundColor(0xFFDDDDDD);

				viewHolder.layout_container.setBackgroundColor(0xFFFFFFFF);
				break;
			case 6:
				viewHolder.imgUserHead.setAlpha(1f);
				viewHolder.txtUserName.setTextColor(0xFF576B95);
				viewHolder.txtType.setTextColor(0xFF999999);
				viewHolder.txtTime.setTextColor(0xFF999999);
				viewHolder.txtContent.setTextColor(0xFF333333);
				viewHolder.imgContent.setAlpha(1f);
				viewHolder.txtForwardNum.setTextColor(0xFF999999);
				viewHolder.txtReplyNum.setTextColor(0xFF999999);
				viewHolder.imgForwardComment.setAlpha(1f);
				viewHolder.txtHorizontalLine.setBackgroundColor(0xFFDDDDDD);

				viewHolder.layout_container.setBackgroundColor(0xFFFFFFFF);
				break;
			// Kind 7 also sets layoutBody's background, so the forwarded block stands apart from
			// the row.
			case 7:
				viewHolder.imgUserHead.setAlpha(1f);
				viewHolder.txtUserName.setTextColor(0xFF576B95);
				viewHolder.txtType.setTextColor(0xFF999999);
				viewHolder.txtTime.setTextColor(0xFF999999);
				viewHolder.txtContent.setTextColor(0xFF333333);
				viewHolder.imgContent.setAlpha(1f);
				viewHolder.txtForwardNum.setTextColor(0xFF999999);
				viewHolder.txtReplyNum.setTextColor(0xFF999999);
				viewHolder.imgForwardComment.setAlpha(1f);
				viewHolder.layoutBody.setBackgroundColor(0xFFF3F3F5);
				viewHolder.txtHorizontalLine.setBackgroundColor(0xFFDDDDDD);

				viewHolder.layout_container.setBackgroundColor(0xFFFFFFFF);
				break;
			}
		} else { // 夜间模式
			switch (iType) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				viewHolder.imgUserHead.setAlpha(0.4f);
				viewHolder.txtUserName.setTextColor(0xFF576B95);
				viewHolder.txtType.setTextColor(0xFF666666);
				viewHolder.txtTime.setTextColor(0xFF666666);
				viewHolder.txtAllNum.setTextColor(0xFF666666);
				viewHolder.txtShowMore.setTextColor(0xFF576B95);
				viewHolder.txtExpand.setTextColor(0xFF576B95);
				viewHolder.txtHorizontalLine.setBackgroundColor(0xFF464648);

				viewHolder.layout_container.setBackgroundColor(0xFF1E1E21);
				break;
			case 6:
				viewHolder.imgUserHead.setAlpha(0.4f);
				viewHolder.txtUserName.setTextColor(0xFF576B95);
				viewHolder.txtType.setTextColor(0xFF666666);
				viewHolder.txtTime.setTextColor(0xFF666666);
				viewHolder.txtContent.setTextColor(0xFF666666);
				viewHolder.imgContent.setAlpha(0.4f);
				viewHolder.txtForwardNum.setTextColor(0xFF666666);
				viewHolder.txtReplyNum.setTextColor(0xFF666666);
				viewHolder.imgForwardComment.setAlpha(0.4f);
				viewHolder.txtHorizontalLine.setBackgroundColor(0xFF464648);

				viewHolder.layout_container.setBackgroundColor(0xFF1E1E21);
				break;
			case 7:
				viewHolder.imgUserHead.setAlpha(0.4f);
				viewHolder.txtUserName.setTextColor(0xFF576B95);
				viewHolder.txtType.setTextColor(0xFF666666);
				viewHolder.txtTime.setTextColor(0xFF666666);
				viewHolder.txtContent.setTextColor(0xFF666666);
				viewHolder.imgContent.setAlpha(0.4f);
				viewHolder.txtForwardNum.setTextColor(0xFF666666);
				viewHolder.txtReplyNum.setTextColor(0xFF666666);
				viewHolder.imgForwardComment.setAlpha(0.4f);
				viewHolder.layoutBody.setBackgroundColor(0xFF2B2C30);
				viewHolder.txtHorizontalLine.setBackgroundColor(0xFF464648);

				viewHolder.layout_container.setBackgroundColor(0xFF1E1E21);
				break;
			}

		}
	}

	/**
	 * Holds the per-row views found once at inflation. It also caches the row's popup, so the
	 * popup is reused for as long as the row is recycled.
	 */
	class ViewHolder {
		MyFollowDetailListView myFollowDetailListView;
		TextView txtExpand;
		TextView txtShowMore;
		TextView txtAllNum;
		ImageView imgUserHead;
		TextView txtUserName;
		TextView txtType;
		TextView txtTime;
		ImageView imgContent;
		TextView txtContent;
		TextView txtForwardNum;
		TextView txtReplyNum;
		TextView txtVerticalLine;
		ImageView imgForwardComment;

		// 外层块状
		RelativeLayout layoutBody;
		RelativeLayout layoutShow;
		View txtHorizontalLine;

		RelativeLayout layout_container;

		RelativeLayout layout_rel_showpop;

		/**
		 * Created lazily by showMenuLayout and kept for later taps on the same row.
		 */
		FollowPopupWindow followPopupWindow;
	}

	/**
	 * Shows the forward/comment popup anchored at the row's menu button. The popup is built on
	 * first use, and the listener is replaced on every call so it always targets the event
	 * currently bound.
	 */
	public void showMenuLayout(boolean isShowForward,
			final ViewHolder viewHolder,
			FollowPopupWindow.OnItemClickListener onItemClickListener) {
		try {
			// 使用followPopupWindow
			if (viewHolder.followPopupWindow == null) {
				viewHolder.followPopupWindow = new FollowPopupWindow(
						activityBase);
			}
			viewHolder.followPopupWindow.setOnItemClickListener(onItemClickListener);

			viewHolder.followPopupWindow.setOutsideTouchable(true);

			// The popup is not focusable and is touchable outside, so outside touches reach the
			// interceptor below as ACTION_OUTSIDE.
			viewHolder.followPopupWindow.setFocusable(false);

			viewHolder.followPopupWindow
					.setTouchInterceptor(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							NBSEventTrace.onTouchEvent(v, event);
							
							// An outside touch dismisses the popup and consumes the event.
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								viewHolder.followPopupWindow.dismiss();
								// The anchor is disabled for 400 ms, so a touch that dismissed the
								// popup by landing on the anchor cannot open it again at once.
								viewHolder.layout_rel_showpop.setEnabled(false);
								viewHolder.layout_rel_showpop.postDelayed(new Runnable() {
									@Override
									public void run() {
										viewHolder.layout_rel_showpop.setEnabled(true);
									}
								}, 400);
								return true;
							}
							return false;
						}
					});

			// The flag decides whether the forward entry is offered.
			viewHolder.followPopupWindow.showPopupWindow(
					viewHolder.layout_rel_showpop, isShowForward);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens EssayPage for an essay (iInfoType 0) or a forward (iInfoType 1). Any T that is not an
	 * EssayInfo is cast to ReEssayInfo, so T must be one of the two.
	 */
	class MyListenerEssayDetail<T> implements View.OnClickListener {
		private EssayInfo essayInfo = null;
		private ReEssayInfo reEssayInfo = null;
		private FollowEventModel followEventModel;
		private String strEventRealTime = "";
		// type 文章为0 转发为1
		int iInfoType = 0;

		/**
		 * The event time is taken from the event rather than the info object and is passed to the
		 * page as the essay's time.
		 */
		public MyListenerEssayDetail(T t, String strEventRealTime,
				FollowEventModel followEventModel) {
			if (t instanceof EssayInfo) { // 文章
				this.essayInfo = (EssayInfo) t;
				iInfoType = 0;
			} else { // 转发
				this.reEssayInfo = (ReEssayInfo) t;
				iInfoType = 1;
			}
			this.followEventModel = followEventModel;
			this.strEventRealTime = strEventRealTime;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Copies the info's id, text, image paths and counts into a new EssayModel. getEssayid
			// must be numeric for the parseInt.
			EssayModel essayModel = new EssayModel();
			if (iInfoType == 0) {
				essayModel.setEssayid(Integer.parseInt(essayInfo.getEssayid()));
				essayModel.setContent(essayInfo.getEssaycontent());
				essayModel.setThumbnail(essayInfo.getEssayimgpathsmall());
				essayModel.setBigImagPath(essayInfo.getEssayimgpathmid());
				essayModel.setEssayTime(strEventRealTime);
				// Permission is always "0" here. For an essay the saver fields are empty strings;
				// for a forward they carry the saving user.
				essayModel.setEssaypermission("0");
				essayModel.setForWardNum(essayInfo.getForwardnum());
				essayModel.setReplyNum(essayInfo.getReplynum());
				essayModel.setStrSaverFromUserID("");
				essayModel.setStrSaverFromUsername("");
			} else {
				if (reEssayInfo != null) {
					essayModel.setEssayid(Integer
							.parseInt(reEssayInfo.getEssayid()));
					essayModel.setContent(reEssayInfo.getEssaycontent());
					essayModel.setThumbnail(reEssayInfo.getEssayimgpathsmall());
					essayModel.setBigImagPath(reEssayInfo.getEssayimgpathmid());
					essayModel.setEssayTime(strEventRealTime);
					essayModel.setEssaypermission("0");
					essayModel.setForWardNum(reEssayInfo.getForwardnum());
					essayModel.setReplyNum(reEssayInfo.getReplynum());
					essayModel
							.setStrSaverFromUserID(reEssayInfo.getSaveruserid());
					essayModel.setStrSaverFromUsername(reEssayInfo
							.getSaverusername());
				}
			}

			// The event's owner goes in as the "other user", with a frompage tag and the event id.
			// EssayModel is put in as an extra, so it must be a type Intent accepts.
			Intent intent = new Intent(context, EssayPage.class);
			intent.putExtra("otherUserID", followEventModel.getUserID());
			intent.putExtra("otherUsername", followEventModel.getUserName());
			intent.putExtra("otherUserImg", followEventModel.getUserPhoto());
			intent.putExtra("frompage", "hslibrary_myfollow");

			intent.putExtra("essayModel", essayModel);
			intent.putExtra("eventID", followEventModel.getEventID());
			
			context.startActivity(intent);
		}
	}
}
