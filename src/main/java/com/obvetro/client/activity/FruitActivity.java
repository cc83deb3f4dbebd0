/*
 * Displays one circle post with its likes and comments, and lets the user like, unlike, comment,
 * reply to and delete it. onCreate builds the views, reads the intent extras and loads the post
 * from the local FruitController cache, or else from the server on a pool thread; the result
 * reaches showData through handler message 1. Each user action runs its request in the thread pool
 * and reports to handlerLike, handlerComment or handlerDelete. These edit the in-memory lists of
 * fruitContent, write the list back to the cache, refresh the UI and forward the change to an open
 * CirclesTaskChat for the same room. Server pushes arrive in refreshByMessage, are filtered by
 * room and post id, and are routed into handler cases 8 and 9. The shared state is fruitContent,
 * the isend flag and the static fruitActivity reference.
 */
package com.obvetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.adapter.FruitArtListAdapter;
import com.obvetro.client.adapter.FruitCommentAdapter;
import com.obvetro.client.adapter.FruitLikeAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FruitController;
import com.obvetro.client.model.ActionItem;
import com.obvetro.client.model.ArtContent;
import com.obvetro.client.model.BookAnnotationModel;
import com.obvetro.client.model.BookCommentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.FruitCommentContent;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.model.KeyValueModel;
import com.obvetro.client.model.LikeContent;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.util.UploadFruitUtil;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.InputMethodLayout;
import com.obvetro.client.widget.MyGridView;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.obvetro.client.widget.emoji.FaceRelativeLayout;
import com.obvetro.client.widget.fruit.CirPopupWindow;
import com.obvetro.client.widget.fruit.CommentDialog;
import com.obvetro.client.widget.fruit.CommentListView;
import com.obvetro.client.widget.fruit.MultiImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on userID and IsNightMode inherited from ActivityBase. userID decides ownership of the
 * post, comments and likes, and IsNightMode picks the colour set.
 */
public class FruitActivity extends ActivityBase {
	private Button btnSend;
	private EditText et_sendmessage;
	private FaceRelativeLayout faceRelativeLayout;
	private RelativeLayout ll_facechoose;
	private View view_facechoose;
	private LinearLayout layout_like_comment;
	private ImageButton btn_face;
	private RelativeLayout layout_rel_return;
	private ViewPager vp_face;
	private  FruitArtListAdapter fruitArtListAdapter;
	FruitCommentAdapter fruitCommentAdapter;
	private MultiImageView multiImagView;
	private RelativeLayout btn_showpop;
	private RelativeLayout layout_rel_bottbar;
	private RelativeLayout layout_rel_attachment;
	private FrameLayout layout_rel_edittext;
	private Button btnRecord;
	private ImageView image_record;
	private ImageButton btn_Attachment;
	/**
	 * Intent extras read in initData. When isend equals "1" the page is read-only: the bottom bar
	 * is hidden and the like, comment and delete requests return early. roomid and fruitid key the
	 * local cache and filter push messages.
	 */
	public String fruitid,isend,roomid,taskid,groupid,role;
	private MyGridView artListView;
	private ImageView headIv;
	private TextView nameTv,timeTv,txt_tit,contentTv,deleteBtn;
	private LinearLayout layout_data;
	private TextView tv_nodata;
	private TextView tvCommentRule;
	ListView commentListView;
	/**
	 * The loaded post. The pool thread in getDataFromNet writes it, and handlers and listeners
	 * read it on the main thread. Its comment and like lists are changed in place and written back
	 * to the cache after each change. It stays null until a load succeeds.
	 */
	public FruitContent fruitContent;
	private boolean hasInCache;
	/**
	 * Target comment for a reply or a delete. It is set before showInput opens reply mode, and it
	 * is read by comment() when isReplay is true and by deleteComment().
	 */
	public FruitCommentContent ccommentContentFruit;
	FruitLikeAdapter fruitLikeAdapter;
	MyGridView likeListView;
	private RelativeLayout layout_like;
	private InputMethodLayout inputMethodLayout;
	private View view_triangle;
	private LinearLayout digCommentBody;
	private ImageBitmapUtil bitmapUtil;
	private DisplayMetrics displayMetrics;
	private CirPopupWindow cirPopupWindow;
	private TextView tvBookComment;
	private TextView tvBookAnnotation;
	private TextView tvBookChapter;
	private TextView tvDisableTip;
	/**
	 * Read from the "isCreater" extra and passed unchanged to every CommentDialog this page opens.
	 */
	private boolean isCreater = false;
	private String groupvisible;
	/**
	 * Public setter that also toggles the bottom bar and the delete button. Both views are found
	 * in initView, so that method must have run first.
	 */
	public void setIsend(String isend) {
		this.isend = isend;
		if(isend.equals("1")){
			layout_rel_bottbar.setVisibility(View.GONE);
			deleteBtn.setVisibility(View.GONE);
		}else{
			layout_rel_bottbar.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Set in onCreate and cleared in onDestroy, so other classes can reach the page while it is
	 * open; it is null when no page is open.
	 */
	static FruitActivity fruitActivity;
	public static FruitActivity getFruitActivity(){
		return fruitActivity;
	}
	/**
	 * 显示或隐藏输入框
	 *
	 * @param isShowKeyboard
	 *            是否显示或隐藏输入框
	 */
	private void showInput(boolean isShowKeyboard,FruitCommentContent  commentContent) {
		// When opening, the call does nothing on a read-only page or when the post's send status
		// is not MESSAGE_STATUS_SUCCESS2. A reply sets the hint to "回复<nickname>：", and btnSend
		// later reads that non-empty hint as reply mode. A plain comment clears the hint and posts
		// message 11 after 200 ms; that message shows the bar and forces the keyboard open.
		// Closing clears both text and hint, which ends reply mode.
		if (isShowKeyboard) {
			if(isend.equals("1"))
			{
				return;
			}
			if(fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2){
				return;
			}
			if(commentContent != null){
				et_sendmessage.setHint("回复" + commentContent.getNickname() + "：");
				et_sendmessage.setFocusable(true);
				et_sendmessage.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}else{
				et_sendmessage.setHint("");
				handler.sendEmptyMessageDelayed(11, 200);
			}
		} else {
			et_sendmessage.setText("");
			et_sendmessage.setHint("");
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
		}
	}
	
	 /** 删除动态对话框 */
		public void showDeleteFruitDialog() {
			// The right button, labelled "删除", confirms and calls deleteFruit. The other buttons
			// only close the dialog.
			ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode);
			choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
				@Override
				public boolean onRightClick(String id) {
					deleteFruit();
					return false;
				}
				@Override
				public boolean onLeftClick(String id) {
					return false;
				}
				@Override
				public boolean onCentreClick() {
					return false;
				}
			});
			choiceDialog.setRightText("删除");
			choiceDialog.setContentText1("确定删除吗？");
			choiceDialog.show();
		}
	/**
	 * Inflates the header view holding the post body, like grid and popup button, and attaches it
	 * as the list header so it scrolls with the comments. Must run before initData, setIsend and
	 * showData, which use these view fields. Ends with initInput and a first pass of
	 * setResourceByIsNightMode.
	 */
	private void initView() {
		setContentView(R.layout.layout_fruit);
		initBaseUI();
		LayoutInflater layoutInflater = getLayoutInflater();
		final View v = layoutInflater.inflate(R.layout.headview_fruit, null);
		isCreater = this.getIntent().getBooleanExtra("isCreater",false);//是否为圈主
		ll_facechoose = (RelativeLayout) findViewById(R.id.ll_facechoose);
		layout_like_comment = (LinearLayout) v.findViewById(R.id.layout_like_comment);
		view_triangle = v.findViewById(R.id.view_triangle);
		layout_like = (RelativeLayout) v.findViewById(R.id.layout_like);
		layout_data = (LinearLayout) this.findViewById(R.id.layout_data);
		layout_data.setVisibility(View.GONE);
		inputMethodLayout = (InputMethodLayout) findViewById(R.id.RelativeLayout01);
		inputMethodLayout.setOnKeyboardStateListener(new InputMethodLayout.OnKeyboardChangedListener() {
			@Override
			public void onKeyboardStateChanged(int state) {
				//键盘收起后延迟隐藏表情面板
				if (state == -3) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ll_facechoose.setVisibility(View.GONE);
						}
					}, 300);
				}
			}
		});
		likeListView = (MyGridView) v.findViewById(R.id.likeListView);
		commentListView = (ListView) this.findViewById(R.id.commentListView);
		// Touching the comment list closes the keyboard and discards any draft and reply target.
		// Returning false lets the list still scroll and receive item clicks.
		commentListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				showInput(false,null);
				return false;
			}
		});
		// The header is added here, before initComment calls setAdapter on the same list.
		commentListView.addHeaderView(v);
		tvCommentRule = (TextView) findViewById(R.id.tv_comment_rule);
		tvCommentRule.setVisibility(View.VISIBLE);
		// Builds the rule line as plain text "请遵守用户" followed by a coloured, clickable "《评论公约》"
		// span. The span opens BrowserActivity with frompage "commentagreement".
		SpannableStringBuilder ssb = new SpannableStringBuilder("请遵守用户");
		ssb.append(TextColorSpan.getTextSpan("《评论公约》", 0xff576b95, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), BrowserActivity.class);
				intent.putExtra("frompage", "commentagreement");
				startActivity(intent);
			}
		}));
		tvCommentRule.setText(ssb);
		// Without LinkMovementMethod the TextView would not deliver taps to the span's click
		// listener.
		tvCommentRule.setMovementMethod(new LinkMovementMethod());
		layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
		layout_rel_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closePage();
			}
		});
		et_sendmessage = (EditText) findViewById(R.id.et_txt_sendmessage);
		headIv = (ImageView) v.findViewById(R.id.headIv);
		// Reads fruitContent at tap time, so it opens the home page of whichever author is
		// currently loaded; nameTv below does the same.
		headIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String userId = fruitContent.getUserid();
				Intent intent = new Intent();
				intent.putExtra("userID", userId);
				intent.setClass(getActivity(), UserHomePageActivity.class);
				startActivity(intent);
			}
		});
		nameTv = (TextView) v.findViewById(R.id.nameTv);
		nameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String userId = fruitContent.getUserid();
				Intent intent = new Intent();
				intent.putExtra("userID", userId);
				intent.setClass(getActivity(), UserHomePageActivity.class);
				startActivity(intent);
			}
		});
		contentTv = (TextView) v.findViewById(R.id.contentTv);
		timeTv = (TextView) v.findViewById(R.id.timeTv);
		deleteBtn = (TextView) v.findViewById(R.id.deleteBtn);
		// Deletion always goes through the confirmation dialog first.
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDeleteFruitDialog();
			}
		});
		multiImagView = (MultiImageView) v.findViewById(R.id.multiImagView);
		artListView = (MyGridView) v.findViewById(R.id.artListView);
		btn_showpop = (RelativeLayout) v.findViewById(R.id.btn_showpop);
		layout_like_comment = (LinearLayout) v.findViewById(R.id.layout_like_comment);
		txt_tit = (TextView) this.findViewById(R.id.txt_tit);
		this.digCommentBody = (LinearLayout) v.findViewById(R.id.digCommentBody);
		this.tv_nodata = (TextView) this.findViewById(R.id.tv_nodata);
		this.tvBookComment = (TextView) this.findViewById(R.id.tv_book_comment);
		this.tvBookAnnotation = (TextView) this.findViewById(R.id.tv_book_annotation);
		this.tvDisableTip = (TextView) this.findViewById(R.id.tv_disable_tip);
		this.tvBookChapter = (TextView) this.findViewById(R.id.tv_book_chapter);
		initInput();
		setResourceByIsNightMode(IsNightMode);
	}

	/**
	 * Wires the bottom input bar. The attachment button, record button and record image are
	 * hidden, which leaves text, emoji and send. Exceptions are printed and swallowed, so a
	 * failure here leaves later listeners unset.
	 */
	private void initInput() {
		try {
			faceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.FaceRelativeLayout);
			btnSend = (Button) findViewById(R.id.btn_send);
			et_sendmessage = (EditText) findViewById(R.id.et_txt_sendmessage);
			btn_Attachment = (ImageButton)findViewById(R.id.btn_Attachment);
			btn_Attachment.setVisibility(View.GONE);
			vp_face = (ViewPager) findViewById(R.id.vp_contains);

			btn_face = (ImageButton) findViewById(R.id.btn_face);
			layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
			layout_rel_attachment = (RelativeLayout) findViewById(R.id.layout_rel_attachment);
			layout_rel_edittext = (FrameLayout) findViewById(R.id.layout_rel_edittext);
			view_facechoose = findViewById(R.id.ll_facechoose);
			btnRecord = (Button) findViewById(R.id.btn_record);
			btnRecord.setVisibility(View.GONE);
			image_record = (ImageView) findViewById(R.id.image_record);
			image_record.setVisibility(View.GONE);
			// Focusing or clicking the text field hides the emoji panel, so the panel and the
			// keyboard are not shown together.
			et_sendmessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						view_facechoose.setVisibility(View.GONE);
					}
				}
			});
			et_sendmessage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view_facechoose.setVisibility(View.GONE);
				}
			});
			// Hides the keyboard first, then toggles. If the panel and the pager are both visible,
			// both are hidden; otherwise the pager is shown, the attachment panel is hidden and
			// the panel is shown.
			btn_face.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) et_sendmessage.getContext().getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0); // 隐藏键盘
					if (view_facechoose.getVisibility() == View.VISIBLE && vp_face.getVisibility() == View.VISIBLE) {
						vp_face.setVisibility(View.GONE);
						view_facechoose.setVisibility(View.GONE);
					} else {
						vp_face.setVisibility(View.VISIBLE);
						layout_rel_attachment.setVisibility(View.GONE);
						view_facechoose.setVisibility(View.VISIBLE);
					}
				}
			});
			btnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Input that is only whitespace is ignored, but non-blank text is sent
					// untrimmed. When offline, message -1000 shows the network toast and no
					// request is made.
					if (TextUtils.isEmpty(et_sendmessage.getText().toString().trim())) {
						return;
					}else{
						if (!NetworkManager.isConnection()) {
							handlerComment.sendEmptyMessage(-1000);
							return;
						}else{
							final String commentsString =  et_sendmessage.getText().toString();
							// Text and hint must be read before showInput(false) clears them. A
							// non-empty hint means reply mode. For example, after tapping another
							// user's comment the hint reads "回复<nickname>：", so isReplay is true
							// and comment() posts a reply to ccommentContentFruit.
							boolean isReplay = !TextUtils.isEmpty(et_sendmessage.getHint().toString());
							showInput(false,null);
							comment(commentsString,isReplay);
						}
					}
				}
			});
			btnSend.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try{
			super.setResourceByIsNightMode(IsNightMode);
			if (IsNightMode.equals("0")) {
				txt_tit.setTextColor(getResources().getColor(R.color.color_title));
				layout_rel_bottbar.setBackgroundColor(Color.parseColor("#ffffff"));
				btnSend.setTextColor(Color.parseColor("#FFFFFF"));
				layout_data.setBackgroundColor(Color.parseColor("#FFFFFF"));
				contentTv.setTextColor(Color.parseColor("#000000"));
				view_triangle.setBackgroundResource(R.drawable.im_fruit_triangle);
			 	digCommentBody.setBackgroundColor(Color.parseColor("#f3f3f5"));
			 	tv_nodata.setTextColor(0xff999999);
				tvCommentRule.setTextColor(0xff9b9b9b);

				tvBookComment.setTextColor(getResources().getColor(R.color.text_tit));
				tvBookAnnotation.setTextColor(getResources().getColor(R.color.text_tip));
				contentTv.setTextColor(getResources().getColor(R.color.text_tit));
				contentTv.setBackgroundResource(R.drawable.selector_delete_art);
				tvBookChapter.setTextColor(getResources().getColor(R.color.text_tip));
			} else {
				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
				layout_rel_bottbar.setBackgroundColor(Color.parseColor("#333333"));
				btnSend.setTextColor(getResources().getColor(R.color.color_head_title_1));
				layout_data.setBackgroundResource(R.color.color_bg_1);
				contentTv.setTextColor(Color.parseColor("#727273"));
				view_triangle.setBackgroundResource(R.drawable.im_fruit_triangle_1);
				digCommentBody.setBackgroundColor(Color.parseColor("#2b2c30"));
				tv_nodata.setTextColor(0xff666666);
				tvCommentRule.setTextColor(0xff666666);

				tvBookComment.setTextColor(getResources().getColor(R.color.text_tit_night));
				tvBookAnnotation.setTextColor(getResources().getColor(R.color.text_tip_night));
				contentTv.setTextColor(getResources().getColor(R.color.text_tit_night));
				contentTv.setBackgroundResource(R.drawable.selector_delete_art_night);
				tvBookChapter.setTextColor(getResources().getColor(R.color.text_tip_night));
			}
			if(fruitArtListAdapter!=null){
				 fruitArtListAdapter.notifyDataSetChanged();
			}
			if(fruitCommentAdapter!=null){
				fruitCommentAdapter.notifyDataSetChanged();
			}
			if(faceRelativeLayout!=null){
				faceRelativeLayout.SetResourceByIsNightMode();
			}
			if(cirPopupWindow!=null){
				cirPopupWindow.setIsNightMode(IsNightMode);
				cirPopupWindow.update();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 展示内容
	 */
	private void showData(){
		try{
			if(fruitContent ==null)
			{
				return;
			}
			layout_data.setVisibility(View.VISIBLE);
			// The delete button shows only to the author, and only while isend is "0".
			if(fruitContent.getUserid().equals(userID) && isend.equals("0"))
			{
				deleteBtn.setVisibility(View.VISIBLE);
			}
			else
			{
				deleteBtn.setVisibility(View.GONE);
			}
			//类型为0为动态
			if(fruitContent.getFruittype()==0){
				String fruitcontentString = fruitContent.getFruitcontent();
				if(TextUtils.isEmpty(fruitcontentString))
				{
					contentTv.setVisibility(View.GONE);
				}
				else
				{
					contentTv.setVisibility(View.VISIBLE);
					// Content arrives URL-encoded. If decoding throws, the raw string is kept.
					// Carriage returns then become newlines and HTML entities are decoded.
					// FaceConversionUtil then turns emoji codes into image spans.
					try{
						String origin = URLDecoder.decode(fruitcontentString);
						fruitcontentString = origin;
					}catch(Exception ex){
						fruitcontentString = fruitContent.getFruitcontent();
					}
					//将 HTML 编码转换为普通文本格式，便于阅读
					fruitcontentString = StringUtil.htmlDecode(fruitcontentString.replace('\r', '\n'));
					SpannableStringBuilder builder = new SpannableStringBuilder(FaceConversionUtil.getInstace().getExpressionString(this, fruitcontentString, contentTv));
					contentTv.setText(builder);

					//长按弹出评论对话框
					contentTv.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// canRefresh is true only when the page is not read-only and the post
							// was sent successfully. Each long-press source passes its own mode
							// value to CommentDialog: 1 here, 2 for images, 3 for articles and 0
							// for comments.
							boolean canRefresh = !isend.equals("1") && fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2;
							 CommentDialog commentDialog = new CommentDialog(FruitActivity.this, fruitContent,null,1,isCreater,canRefresh);
							 commentDialog.show();
							 return true;
						}
					});
				}
				if (fruitContent.getImglist().size() > 0) {
					multiImagView.setVisibility(View.VISIBLE);
					multiImagView.setList(fruitContent.getImglist());
					multiImagView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
						
						@Override
						public void onItemClick(View view, int position) {
							try{
								// Builds one PhotoModel per image. "middle_340_0" is replaced with
								// "big_1600_0" both in each path and in the current path, so the
								// viewer gets matching URLs. A size that Long.parseLong cannot
								// parse throws, and the catch then skips opening the viewer.
								ArrayList<PhotoModel> models = new ArrayList<PhotoModel>();
								for (ImgContent imgContent: fruitContent.getImglist()) {
									PhotoModel photoModel = new PhotoModel();

									photoModel.setOriginal(imgContent.getOriginal());
									photoModel.setImagePath(imgContent.getImgpath().replace("middle_340_0", "big_1600_0"));
									photoModel.setBigImageUrl(photoModel.getBigImageUrl());
									photoModel.setImageSize(Long.parseLong(imgContent.getSize()));
									models.add(photoModel);

								}
								Intent intent = new Intent(getApplicationContext(), PhotoViewListPage.class);

								intent.putExtra("currImagePath", fruitContent.getImglist().get(position).getImgpath().replace("middle_340_0", "big_1600_0"));
								intent.putExtra("currImagePosition", position+"");
								intent.putExtra("photos",models);
								intent.putExtra("page","chat");
								startActivity(intent);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
					multiImagView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
						@Override
						public void onItemLongClick(int position) {
							boolean canRefresh = !isend.equals("1") && fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2;
							CommentDialog commentDialog = new CommentDialog(FruitActivity.this, fruitContent,null,2,isCreater,canRefresh);
							commentDialog.show();
						}
					});
				}else{
					multiImagView.setVisibility(View.GONE);
				}
				if (fruitContent.getArtlist().size() > 0) {
					artListView.setVisibility(View.VISIBLE);
					  // A new adapter is created each time showData runs, and
					  // setResourceByIsNightMode later re-notifies it.
					  fruitArtListAdapter = new FruitArtListAdapter(this);
					artListView.setAdapter(fruitArtListAdapter);
					fruitArtListAdapter.setList(fruitContent.getArtlist());
					fruitArtListAdapter.notifyDataSetChanged();
					artListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							// Passes fromPage "chat", the group, task and role from the intent,
							// and the tapped article's id to ArticleActivity, then plays a
							// slide-in animation.
							CircleArtIntentModel circlesPageIntentModel = new CircleArtIntentModel();
							circlesPageIntentModel.setFromPage("chat");
							circlesPageIntentModel.setGroupID(groupid);
							circlesPageIntentModel.setTaskID(taskid);
							circlesPageIntentModel.setRole(role);
							ArtContent info = fruitContent.getArtlist().get(position);
							circlesPageIntentModel.setArtID(info.getArtid());
							Intent intent = new Intent(getActivity(), ArticleActivity.class);
							intent.putExtra("circle", circlesPageIntentModel);
							startActivity(intent);
							overridePendingTransition(R.anim.right2center, R.anim.notmove);
						}

					});
					artListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							boolean canRefresh = !isend.equals("1") && fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2;
							CommentDialog commentDialog = new CommentDialog(FruitActivity.this, fruitContent,null,3,isCreater,canRefresh);
							commentDialog.show();
							return true;
						}
					});
				}else{
					artListView.setVisibility(View.GONE);
				}
			}else{
				// Non-dynamic types hide the text, image and article views. Fruittype 1 shows the
				// book comment. Fruittype 2 shows the annotation text, the sign text and the
				// chapter, prefixed with "── ". Each value is Uri-decoded. Any other type shows
				// only the disabled tip.
				artListView.setVisibility(View.GONE);
				multiImagView.setVisibility(View.GONE);
				contentTv.setVisibility(View.GONE);
				//书评
				if(fruitContent.getFruittype()==1)
				{
					tvBookComment.setVisibility(View.VISIBLE);
					tvBookComment.setText(Uri.decode(fruitContent.getBookCommentModel().getComment()));

				}else if(fruitContent.getFruittype()==2)//书摘
				{
					tvBookComment.setVisibility(View.VISIBLE);
					tvBookAnnotation.setVisibility(View.VISIBLE);
					tvBookChapter.setVisibility(View.VISIBLE);
					tvBookComment.setText(Uri.decode(fruitContent.getBookAnnotationModel().getAnnotationtext()));
					tvBookAnnotation.setText(Uri.decode(fruitContent.getBookAnnotationModel().getSigntext()));
					tvBookChapter.setText("── "+Uri.decode(fruitContent.getBookAnnotationModel().getChapter()));
				}else  //其他
				{
					tvDisableTip.setVisibility(View.VISIBLE);

				}
			}

			String nickName = fruitContent.getNickname();
			String userPhoto = fruitContent.getUserphoto();
			// The circle-specific nickname (index 0) and photo (index 1) replace the post's values
			// whenever they are non-empty.
			String[] info = CommClass.getCirNameAndPhoto(fruitContent.getGroupid(),fruitContent.getUserid());
			if(!TextUtils.isEmpty(info[0]))
			{
				nickName = info[0];
			}
			if(!TextUtils.isEmpty(info[1])){
				userPhoto = info[1];
			}
			ImageLoader.getInstance().displayImage(userPhoto, headIv, ImageUtil.userHeadOptions);
			nameTv.setText(nickName);
			timeTv.setText(CommClass.GetShowTime(fruitContent.getCreatetime()));
			int columns = calculateColumns();
			likeListView.setNumColumns(columns);
			// The adapter wraps the post's like list itself, so in-place adds and removes appear
			// after notifyDataSetChanged. The click handler reads the same list by position.
			fruitLikeAdapter = new FruitLikeAdapter(fruitContent.getLikelist(),this);

			likeListView.setAdapter(fruitLikeAdapter);

			likeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String userId = fruitContent.getLikelist().get(position).getUserid();
					Intent intent = new Intent();
					intent.putExtra("userID", userId);
					intent.setClass(getActivity(), UserHomePageActivity.class);
					startActivity(intent);
				}
			});

			// A new popup is created per showData. Its click handler dispatches on the item title
			// text, so the first item's title, set by resetPop, decides whether tapping calls like
			// or dislike. "评论" opens input only for a successfully sent post.
			cirPopupWindow = new CirPopupWindow(this);
			cirPopupWindow.setmItemClickListener(new CirPopupWindow.OnItemClickListener() {

				@Override
				public void onItemClick(ActionItem item, int position) {
					if(item.mTitle.equals("赞")){
						like(fruitContent);
					}else if(item.mTitle.equals("取消")){
						dislike(fruitContent);
					}else if(item.mTitle.equals("评论")){
						if(fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2){
							return;
						}
						showInput(true,null);
					}
				}
			});
			btn_showpop.setOnClickListener(new View.OnClickListener() {
				@Override 
				public void onClick(View v) {
					// Extra actions are offered only while isend is "0" and the post was sent
					// successfully.
					boolean hasSuperPopedom = isend.equals("0") && fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2;
					cirPopupWindow.showPopupWindow(v, hasSuperPopedom);
				}
			});
			// Order matters: resetPop needs the popup created above, initComment installs the
			// comment adapter, and updateUI then notifies both adapters.
			resetPop();
			initComment();
			updateUI();
		}catch(Exception e){
			e.printStackTrace();
			tv_nodata.setText("加载失败");
			handler.sendEmptyMessage(-3);
		}
	}
	/**
	 * Visibility rule: with no comments and no likes the whole block is hidden. With likes but no
	 * comments the like row shows. With comments but no likes the like row is hidden. For example,
	 * 0 comments and 2 likes shows the block and the like row. Both adapters are then notified,
	 * because callers have changed the lists in place.
	 */
	private void updateUI(){
		if(fruitContent.getCommentlist().size()==0 && fruitContent.getLikelist().size()==0){
			layout_like_comment.setVisibility(View.GONE);
		}else{
			layout_like_comment.setVisibility(View.VISIBLE);
			if(fruitContent.getCommentlist().size()==0){
				layout_like.setVisibility(View.VISIBLE);
				likeListView.setVisibility(View.VISIBLE);
			}else{
				if(fruitContent.getLikelist().size()==0){
					layout_like.setVisibility(View.GONE);
					likeListView.setVisibility(View.GONE);
				}else{
					layout_like.setVisibility(View.VISIBLE);
					likeListView.setVisibility(View.VISIBLE);
				}
			}
		}
		if(fruitCommentAdapter!=null){
			fruitCommentAdapter.notifyDataSetChanged();
		}
		if(fruitLikeAdapter!=null){
			fruitLikeAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The adapter wraps fruitContent's comment list directly. Tapping your own comment opens
	 * CommentDialog. Tapping another user's comment, on a sent post, stores it in
	 * ccommentContentFruit before showInput, so that comment() can read its id as refid.
	 */
	private void initComment() {
		fruitCommentAdapter = new FruitCommentAdapter(fruitContent.getCommentlist(),this);
		fruitCommentAdapter.setOnItemClickListener(new CommentListView.OnItemClickListener() {
			@Override
			public void onItemClick(int commentPosition) {
				final FruitCommentContent commentContent = fruitContent.getCommentlist().get(commentPosition);
				if(userID.equals(commentContent.getUserid())){
					boolean hasSuperPopedom = !isend.equals("1") && fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2;
					CommentDialog commentDialog = new CommentDialog(FruitActivity.this, fruitContent,commentContent,0,isCreater,hasSuperPopedom);
					commentDialog.show();
				}else{
					if(fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2){
						return;
					}
					ccommentContentFruit = commentContent;
					showInput(true,commentContent);
				}
			}
		});
		// A long press opens CommentDialog for any comment. The permission flag is computed the
		// same way as for taps.
		fruitCommentAdapter.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
			@Override
			public void onItemLongClick(int position) {
				final FruitCommentContent commentContent = fruitContent.getCommentlist().get(position);
				boolean hasSuperPopedom = !isend.equals("1") && fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2;
				if (userID.equals(commentContent.getUserid())) {
					CommentDialog commentDialog = new CommentDialog(FruitActivity.this, fruitContent,commentContent,0,isCreater,hasSuperPopedom);
					commentDialog.show();
				} else {
					CommentDialog commentDialog = new CommentDialog(FruitActivity.this, fruitContent,commentContent,0,isCreater,hasSuperPopedom);
					commentDialog.show();
				}
			}
		});
		commentListView.setAdapter(fruitCommentAdapter);
	}

	/**
	 * Scans the like list for the current userID. The first popup item is titled "取消" if a match
	 * is found and "赞" otherwise, which drives the like or dislike choice in the popup listener.
	 * Each like and unlike handler calls this again.
	 */
	private void resetPop(){
		boolean isZan = false;
		for(LikeContent likeContent:fruitContent.getLikelist()){
			if(likeContent.getUserid().equals(userID)){
				isZan = true;
				break;
			}
		}
		if(isZan){
			cirPopupWindow.getmActionItems().get(0).mTitle="取消";
		}else
		{
			cirPopupWindow.getmActionItems().get(0).mTitle="赞";
		}
		cirPopupWindow.setIsNightMode(IsNightMode);
		cirPopupWindow.update();
	}
	/**
	 * 计算横向最佳列数
	 *
	 * @return 返回列数
	 */
	private int calculateColumns() {
		// 计算每行多少列
		displayMetrics = getResources().getDisplayMetrics();
		int columnCount;
		int viewWidth = displayMetrics.widthPixels - DensityUtil.dip2px(this,60);
		int itemWidth = DensityUtil.dip2px(this,(45));//item宽
		columnCount = viewWidth / itemWidth;
		return columnCount;
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference before the base teardown, so getFruitActivity returns null
		// once the page is gone.
		fruitActivity = null;
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			fruitActivity = this;
			bitmapUtil = new ImageBitmapUtil();
			initView();
			initData();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only the bottom bar is hidden here for a read-only page; the delete button's visibility is
	 * decided in showData.
	 */
	private void initData() {
		fruitid = this.getIntent().getStringExtra("fruitid");
		roomid = this.getIntent().getStringExtra("roomid");
		isend = this.getIntent().getStringExtra("isend");
		groupid = this.getIntent().getStringExtra("groupid");
		taskid = this.getIntent().getStringExtra("taskid");
		role = this.getIntent().getStringExtra("role");
		groupvisible = this.getIntent().getStringExtra("groupvisible");

		if(isend.equals("1")){
			layout_rel_bottbar.setVisibility(View.GONE);
		}
		getData();
	}
	
	/**
	 * Looks up the post in the local cache by room and post id. A hit shows it through message 1,
	 * and a miss fetches it from the server. An exception in the lookup leaves fruitContent null
	 * and shows nothing.
	 */
	private void getData() {
		try{
			FruitController fruitController = new FruitController(this.userID);
			fruitContent = fruitController.getFruitByID(roomid, fruitid);
			if(fruitContent==null){
				hasInCache = false;
				getDataFromNet();
			}else{
				hasInCache = true;
				handler.sendEmptyMessage(1);
			}
		}catch(Exception e){
			e.printStackTrace();
			fruitContent = null;
		}
	}

	/**
	 * Requests op=getnewfruitinfo on a pool thread. An empty or "-2000" response sends no message.
	 * Otherwise the JSON status becomes the message code, so status 1 reaches showData and codes
	 * the handler has no case for are ignored. When offline, message -1000 shows the network
	 * toast.
	 */
	private void getDataFromNet() {
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						String strUrl = "/Ajax/fruit.ashx?op=getnewfruitinfo&groupid=" + groupid + "&taskid=" + taskid + "&fruitid="
								+ fruitid;
						String dataJson = RequestServerUtil.GetDataString(strUrl, true);
						if (!TextUtils.isEmpty(dataJson) && !dataJson.equals("-2000")) {
							JSONObject json = new JSONObject(dataJson);
							int requestStatus = json.getInt("status");
							if (requestStatus == 1) {
								String info = json.getString("info");
								// fastjson maps "info" onto FruitContent. The post's and each
								// comment's nicknames, including reply-target names, are
								// Uri-decoded. For types 1 and 2, the decoded fruitjsoncontent is
								// parsed into the book comment or annotation model that showData
								// reads.
								fruitContent = JSON.parseObject(info, FruitContent.class);
								if (fruitContent!=null) {
									fruitContent.setNickname(Uri.decode(fruitContent.getNickname()));
									if(fruitContent.getCommentlist()!=null) {
										for (FruitCommentContent comment : fruitContent.getCommentlist()) {
											comment.setNickname(Uri.decode(comment.getNickname()));
											comment.setTonickname(Uri.decode(comment.getTonickname()));
										}
									}
								}
								if (fruitContent!=null&&fruitContent.getFruittype()==1) {
									fruitContent.setBookCommentModel(JSON.parseObject(Uri.decode(fruitContent.getFruitjsoncontent()),BookCommentModel.class));
								}else if (fruitContent!=null&&fruitContent.getFruittype()==2){
									fruitContent.setBookAnnotationModel(JSON.parseObject(Uri.decode(fruitContent.getFruitjsoncontent()),BookAnnotationModel.class));
								}
							}
							handler.sendEmptyMessage(requestStatus);
						}
					} catch (Exception e) {
						e.printStackTrace();
						fruitContent = null;
					}
				}
			});
		} else {
			handler.sendEmptyMessage(-1000);
		}
	}

	/**
	 * Does nothing on a read-only page. isReplay picks op addreflectionreplynew with refid taken
	 * from ccommentContentFruit; otherwise op addreflectionnew is used. The text goes in the
	 * request body as reflectioncontent, encoded by StringUtil.encodeUserCode. On status 1 the raw
	 * response and post id go to handlerComment as message 1. Any other outcome or exception sends
	 * -2000.
	 */
	public void comment(final String info,final boolean isReplay) {
		if(isend.equals("1"))
		{
			return;
		}
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {

				@Override
				public void run() {
					try {
						final String fruitid = fruitContent.getFruitid();
						String strUrl = (!isReplay)?"/Ajax/fruit.ashx?op=addreflectionnew&groupid=" + groupid + "&taskid=" + taskid
								+ "&fruitid="+ fruitid:"/Ajax/fruit.ashx?op=addreflectionreplynew&groupid=" + groupid + "&taskid=" + taskid
								+ "&fruitid="+ fruitid + "&refid="+ ccommentContentFruit.getCommentid();
						String dataJson = RequestServerUtil.GetDataString(strUrl, "reflectioncontent=" + StringUtil.encodeUserCode(info),
								true);
						if (!TextUtils.isEmpty(dataJson) && !dataJson.equals("-2000")) {
							JSONObject json = new JSONObject(dataJson);
							int requestStatus = json.getInt("status");
							if (requestStatus == 1) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = dataJson;
								Bundle bundle = new Bundle();
								bundle.putString("fruitid", fruitid);
								msg.setData(bundle);
								handlerComment.sendMessage(msg);
								return;
							}
						}
						handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
					} catch (Exception e) {
						e.printStackTrace();
						handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		} else {
			handlerComment.sendEmptyMessage(-1000);
		}
	}

	/**
	 * Created on the main thread, so its cases run there. It receives the results of comment and
	 * deleteComment, plus its own scroll message 3.
	 */
	private Handler handlerComment = new Handler() {
		public void handleMessage(android.os.Message arg0) {
			try {
				int index = arg0.what;
				switch (index) {
					case 1:
						String backData = arg0.obj.toString();
						String fruitid = arg0.getData().getString("fruitid");
						JSONObject json = new JSONObject(backData);
						// The comment id comes from the first reflectionlist entry of the server
						// echo. A push with type 231 may already have added the same comment, so
						// an existing id stops here.
						JSONArray reflections = json.getJSONArray("reflectionlist");
						JSONObject comment = reflections.getJSONObject(0);
						String commentid = comment.getString("reflectionid");
						//已存在的评论不重复添加
						for(int j= 0; j<fruitContent.getCommentlist().size();j++){
							if(commentid.equals(fruitContent.getCommentlist().get(j).getCommentid())){
								return;
							}
						}
						// The new entry is built locally: the current user's circle nickname and
						// photo, and the reply target's name when replyuserid is non-empty. Text
						// and time come from the echo's reflecioncontent and reflecttime keys.
						FruitCommentContent commentContent = new FruitCommentContent();
						String[] info = CommClass.getCirNameAndPhoto(groupid,userID);
						commentContent.setUserid(userID);
						commentContent.setNickname(info[0]);
						commentContent.setUserphoto(info[1]);
						String toUserId = comment.getString("replyuserid");
						if(!TextUtils.isEmpty(toUserId)){
							String[] info2 = CommClass.getCirNameAndPhoto(groupid,toUserId);
							commentContent.setTouserid(toUserId);
							commentContent.setTonickname(info2[0]);
						}
						commentContent.setCommentcontent(comment.getString("reflecioncontent"));
						commentContent.setTime(comment.getString("reflecttime"));
						commentContent.setCommentid(commentid);
						fruitContent.getCommentlist().add(commentContent);

						// The whole comment list is written back as JSON under "commentList", so
						// the cache matches what is on screen.
						FruitController fruitController = new FruitController(userID);
						fruitController.update(roomid,fruitContent.getFruitid(),new KeyValueModel("commentList",JSON.toJSONString(fruitContent.getCommentlist())));
						updateUI();
						// Scrolling is queued as message 3 so it runs after this message has
						// finished updating the list.
						sendEmptyMessage(3);
						// Only a CirclesTaskChat showing the same room is told. It gets message 8
						// with arg1 1 and the new comment, the same form handler case 8 here
						// accepts.
						if(CirclesTaskChat.getCurrInstance() != null){
							if(roomid.equals(CirclesTaskChat.getCurrInstance().chatRoomid) && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null){
								Message message = new Message();
								message.what = 8;
								message.arg1 = 1;
								Bundle bundle = new Bundle();
								bundle.putString("fruitid",fruitid);
								message.setData(bundle);
								message.obj = commentContent;
								CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(message);
							}
						}
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -1:
						ShowTiShi("评论不能为空", 3000);
						break;
					case 3:
						commentListView.setSelection(commentListView.getBottom());
						break;
					case 2:
						// obj holds the deleted comment's id. The first match is removed and the
						// list re-persisted, then the chat page gets message 8 with arg1 left at 0
						// and the id, which means removal.
						for(int i=0;i<fruitContent.getCommentlist().size();i++ ){
							if(fruitContent.getCommentlist().get(i).getCommentid().equals(arg0.obj)){
								fruitContent.getCommentlist().remove(i);
								//同步更新本地缓存
								new FruitController(userID).update(roomid,fruitContent.getFruitid(),new KeyValueModel("commentList",JSON.toJSONString(fruitContent.getCommentlist())));
								break;
							}
						}
						updateUI();
						if(CirclesTaskChat.getCurrInstance() != null){
							if(roomid.equals(CirclesTaskChat.getCurrInstance().chatRoomid) && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null){
								Message message = new Message();
								message.what = 8;
								Bundle bundle = new Bundle();
								bundle.putString("fruitid", FruitActivity.this.fruitid);
								message.setData(bundle);
								message.obj = arg0.obj;
								CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(message);
							}
						}

						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Created on the main thread. It applies the results of like (1) and dislike (2) and shows
	 * toasts for the network codes.
	 */
	private Handler handlerLike = new Handler() {
		public void handleMessage(android.os.Message arg0) {
			try{
				int index = arg0.what;
				switch (index) {
					case 1:
						// A like by the current user may already be present, for example from a
						// type 233 push, so no duplicate is added.
						for(int i=0;i<fruitContent.getLikelist().size();i++ ){
							if(fruitContent.getLikelist().get(i).getUserid().equals(userID)){
								return;
							}
						}
						LikeContent likeContent = new LikeContent();
						String[] info = CommClass.getCirNameAndPhoto(groupid,userID);
						likeContent.setNickname(info[0]);
						likeContent.setUserid(userID);
						likeContent.setUserphoto(info[1]);
						fruitContent.getLikelist().add(likeContent);
						FruitController fruitController = new FruitController(userID);
						// The like list is persisted as JSON under "likeList", and resetPop then
						// flips the popup title to "取消".
						fruitController.update(roomid,fruitContent.getFruitid(),new KeyValueModel("likeList",JSON.toJSONString(fruitContent.getLikelist())));
						resetPop();
						updateUI();

						if(CirclesTaskChat.getCurrInstance() != null){
							if(roomid.equals(CirclesTaskChat.getCurrInstance().chatRoomid) && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null){
								Message message = new Message();
								message.what = 9;
								message.arg1 = 1;
								Bundle bundle = new Bundle();
								bundle.putString("fruitid",fruitid);
								message.setData(bundle);
								message.obj = likeContent;
								CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(message);
							}
						}
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case 2:
						// Removes the current user's first like and re-persists the list. The chat
						// page is then sent message 9 with arg1 0 and the user id, which means
						// unlike.
						for(int i=0;i<fruitContent.getLikelist().size();i++ ){
							if(fruitContent.getLikelist().get(i).getUserid().equals(userID)){
								fruitContent.getLikelist().remove(i);
								//同步更新本地缓存
								new FruitController(userID).update(roomid,fruitContent.getFruitid(),new KeyValueModel("likeList",JSON.toJSONString(fruitContent.getLikelist())));
								break;
							}
						}
						resetPop();
						updateUI();

						if(CirclesTaskChat.getCurrInstance() != null){
							if(roomid.equals(CirclesTaskChat.getCurrInstance().chatRoomid) && CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null){
								Message message = new Message();
								message.what = 9;
								Bundle bundle = new Bundle();
								bundle.putString("fruitid", fruitid);
								message.setData(bundle);
								message.obj = userID;
								CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handler.sendMessage(message);
							}
						}

						break;
					default:
						break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};

	/**
	 * Uses op=upfruitadd with type=1; like uses the same op with type=0. Success sends handlerLike
	 * message 2, and any other outcome sends -2000.
	 */
	public void dislike(final FruitContent contentInfo) {
		try {
			if(isend.equals("1"))
			{
				return;
			}
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String strUrl = "/Ajax/fruit.ashx?op=upfruitadd&groupid=" + groupid + "&taskid=" + taskid + "&fruitid="
									+ contentInfo.getFruitid() + "&type=1&isbackjson=1";
							String dataJson = RequestServerUtil.GetDataString(strUrl, true);
							if (!TextUtils.isEmpty(dataJson) && !dataJson.equals("-2000")) {
								JSONObject json = new JSONObject(dataJson);
								if (json.getInt("status") == 1) {
									Message msg = new Message();
									msg.what = 2;
									handlerLike.sendMessage(msg);
									return;
								}
							}
							handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
						} catch (Exception e) {
							e.printStackTrace();
							handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					}
				});
			} else {
				handlerLike.sendEmptyMessage(-1000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**删除一条评论*/
	public void deleteComment() {
		if(isend.equals("1"))
		{
			return;
		}
		if (NetworkManager.isConnection()) {
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try{
						String fruitid = fruitContent.getFruitid();
						String refId = ccommentContentFruit.getCommentid();
						String strUrl = "/Ajax/fruit.ashx?op=deletreflection&groupid=" + groupid + "&taskid=" + taskid + "&fruitid=" + fruitid + "&refid="
								+ refId +"&isbackjson=1";
						String dataJson = RequestServerUtil.GetDataString(strUrl, true);
						if (!TextUtils.isEmpty(dataJson) && !dataJson.equals("-2000")) {
							JSONObject json = new JSONObject(dataJson);
							if (json.getInt("status") == 1) {
								Message msg = new Message();
								msg.what = 2;
								msg.obj = refId;
								Bundle bundle = new Bundle();
								bundle.putString("fruitid",fruitid);
								msg.setData(bundle);
								handlerComment.sendMessage(msg);
								return;
							}
						}
						handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
					}catch(Exception e){
						e.printStackTrace();
						handlerComment.sendEmptyMessage(Integer.parseInt("-2000"));
					}
				}
			});
		} else {
			handlerComment.sendEmptyMessage(-1000);
		}
	}

	/**删除发布动态*/
	public void deleteFruit() {
		try
		{
			if(isend.equals("1"))
			{
				return;
			}
			final FruitController fruitController = new FruitController(userID);
			if(fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_SENDING){
				UploadFruitUtil uploadFruitUtil = UploadFruitUtil.getUploadFruitUtil(this);
				if(uploadFruitUtil.isUpLoading()){
					if(fruitContent.getFruitid().equals(uploadFruitUtil.getFruitid())){
						uploadFruitUtil.setStopUpload(true);
					}
				}
				fruitController.delete(fruitContent.getRoomid(),fruitContent.getFruitid());

				if(CirclesTaskChat.getCurrInstance() != null){
					if(CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null){
						Message message = new Message();
						message.what = 1;
						message.obj = fruitid;
						CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handlerDelete.sendMessage(message);
					}
				}
				handlerDelete.sendEmptyMessage(1);
			}else if(fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_FAIL){
				fruitController.delete(fruitContent.getRoomid(),fruitContent.getFruitid());
				if(CirclesTaskChat.getCurrInstance() != null){
					if(CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null){
						Message message = new Message();
						message.what = 1;
						message.obj = fruitid;
						CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handlerDelete.sendMessage(message);
					}
				}
				handlerDelete.sendEmptyMessage(1);
			}else {
				if (NetworkManager.isConnection()) {
					MyApplication.executeInThreadPool(new Runnable() {
						@Override
						public void run() {
							try {
								final String fruitid = fruitContent.getFruitid();
								String strUrl = "/Ajax/fruit.ashx?op=deletefruit&groupid=" + groupid + "&taskid=" + taskid + "&fruitid=" + fruitid;
								String dataJson = RequestServerUtil.GetDataString(strUrl, true);
								if (!TextUtils.isEmpty(dataJson) && !dataJson.equals("-2000")) {
									JSONObject json = new JSONObject(dataJson);
									if (json.getInt("status") == 1) {

										// The local delete and the chat notification happen only
										// after the server returns status 1.
										fruitController.delete(fruitContent.getRoomid(),fruitContent.getFruitid());
										if(CirclesTaskChat.getCurrInstance() != null){
											if(CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil != null){
												Message message = new Message();
												message.what = 1;
												message.obj = fruitid;
												CirclesTaskChat.getCurrInstance().circlesTaskFruitUtil.handlerDelete.sendMessage(message);
											}
										}

										handlerDelete.sendEmptyMessage(1);
										return;
									}
								}
								handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
							} catch (Exception e) {
								e.printStackTrace();
								handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
							}
						}
					});
				} else {
					handlerDelete.sendEmptyMessage(-1000);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			ShowTiShi("删除失败", 3000);
		}
	}
	
	/**
	 * Message 1 closes the page after a delete. The network codes show the retry toast.
	 */
	private Handler handlerDelete = new Handler() {
		public void handleMessage(android.os.Message arg0) {
			try{
				int index = arg0.what;
				switch (index) {
					case 1:
						finish();
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					default:
						break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};

	/**
	 * Does nothing on a read-only page. Success sends handlerLike message 1, which adds the
	 * current user to the like list. Any other outcome sends -2000, and offline sends -1000.
	 */
	public void like(final FruitContent contentInfo) {
		try {
			if(isend.equals("1"))
			{
				return;
			}
			if (NetworkManager.isConnection()) {
				MyApplication.executeInThreadPool(new Runnable() {
					@Override
					public void run() {
						try {
							String strUrl = "/Ajax/fruit.ashx?op=upfruitadd&groupid=" + groupid + "&taskid=" + taskid + "&fruitid="
									+ contentInfo.getFruitid() + "&type=0&isbackjson=1";
							String dataJson = RequestServerUtil.GetDataString(strUrl, true);
							if (!TextUtils.isEmpty(dataJson) && !dataJson.equals("-2000")) {
								JSONObject json = new JSONObject(dataJson);
								if (json.getInt("status") == 1) {
									Message msg = new Message();
									msg.what = 1;
									handlerLike.sendMessage(msg);
									return;
								}
							}
							handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
						} catch (Exception e) {
							e.printStackTrace();
							handlerLike.sendEmptyMessage(Integer.parseInt("-2000"));
						}
					}
				});
			} else {
				handlerLike.sendEmptyMessage(-1000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Main message loop of the page: 1 shows data, -3 shows the no-data view, 8 and 9 apply
	 * comment and like changes, 11 opens the input bar, and 12 switches to day mode. Unlike the
	 * action handlers, cases 8 and 9 do not write to the cache.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message arg0) {
			try{
				int index = arg0.what;
				switch (index) {
					case -3:
						layout_data.setVisibility(View.GONE);
						tv_nodata.setVisibility(View.VISIBLE);
						break;
					case 1:
						showData();
						break;
					case -2000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -1000:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case -100:
						ShowTiShi("当前网络异常，请稍后重试", 3000);
						break;
					case 8://动态评论列表推送
						if(arg0.obj != null){
							// arg1 1 carries a FruitCommentContent to add, unless its id or the
							// object itself is already in the list. Any other arg1 carries a
							// comment id String, and the first match is removed.
							if(arg0.arg1 == 1){//评论
								FruitCommentContent commentContent = (FruitCommentContent)arg0.obj;
								for(int j=0; j<fruitContent.getCommentlist().size();j++ ){
									if(commentContent.getCommentid().equals(fruitContent.getCommentlist().get(j).getCommentid())){
										return;
									}
								}
								if(fruitContent.getCommentlist().contains(commentContent)){return;}
								fruitContent.getCommentlist().add(commentContent);
							}else{//取消评论
								String commentId = (String) arg0.obj;
								for(int i=0;i<fruitContent.getCommentlist().size();i++ ){
									if(commentId.equals(fruitContent.getCommentlist().get(i).getCommentid())){
										fruitContent.getCommentlist().remove(i);
										break;
									}
								}
							}
							updateUI();
						}
						break;
					case 9://点赞列表推送
						if(arg0.obj != null){
							// arg1 1 carries a LikeContent, skipped if its user has already liked.
							// Otherwise obj is a user id whose first like is removed. resetPop
							// then keeps the popup title in step.
							if(arg0.arg1 == 1){//点赞
								LikeContent likeContent = (LikeContent)arg0.obj;
								for(int j=0; j<fruitContent.getLikelist().size();j++ ){
									if(likeContent.getUserid().equals(fruitContent.getLikelist().get(j).getUserid())){
										return ;
									}
								}
								if(fruitContent.getLikelist().contains(likeContent)){return;}
								fruitContent.getLikelist().add(likeContent);

							}else{//取消赞
								String userid = (String) arg0.obj;
								for(int j=0; j<fruitContent.getLikelist().size();j++ ){
									if(userid.equals(fruitContent.getLikelist().get(j).getUserid())){
										fruitContent.getLikelist().remove(j);
										break;
									}
								}
							}
							resetPop();
							updateUI();
						}
						break;
					case 11:
						// Reached 200 ms after showInput opens a plain comment. The bar is shown
						// and the field focused before the keyboard is forced open, so the
						// keyboard attaches to the field.
						layout_rel_bottbar.setVisibility(View.VISIBLE);
						et_sendmessage.setFocusable(true);
						et_sendmessage.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(et_sendmessage,InputMethodManager.SHOW_FORCED);
						break;
					case 12:
						// Only switches when the current mode is not already "0".
						if("0".equals(IsNightMode))
						{
							return;
						}
						IsNightMode="0";
						setResourceByIsNightMode(IsNightMode);
						break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		};
	};

	public void closePage() {
		// Hides the keyboard before closing the page.
		InputMethodManager imm = (InputMethodManager) et_sendmessage.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0); // 隐藏键盘
		finish();
	}

	@Override
	public void refreshByMessage(JSONObject json) {
		super.refreshByMessage(json);
		try{
			if(json.isNull("type"))
			{
				return;
			}
			int type = json.getInt("type");
			switch(type){
				case 231:
					commentFruit(json);
					break;
				case 232:
					deleteFruitComment(json);
					break;
				case 233:
					likeFruit(json);
					break;
				case 234:
					deleteFruitLike(json);
					break;
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/** 评论动态 */
	private void commentFruit(JSONObject content){
		// Acts only on pushes for this room and this post. It parses the "comment" JSON and hands
		// it to handler case 8 with arg1 1, so the list change happens in the handler's message
		// loop.
		try{
			String roomId = content.getString("roomid");
			if(!roomId.equals(roomid)){return;}
			String fruitId = content.getString("fruitid");
			if(!fruitId.equals(fruitid)){return;}
			String commentStr = content.getString("comment");
			FruitCommentContent commentContent = JSON.parseObject(commentStr, FruitCommentContent.class);
			Message message = new Message();
			message.what = 8;
			message.arg1 = 1;
			Bundle bundle = new Bundle();
			bundle.putString("fruitid",fruitId);
			message.setData(bundle);
			message.obj = commentContent;
			handler.sendMessage(message);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void deleteFruitComment(JSONObject content){
		// arg1 is left at its default of 0, so handler case 8 treats obj as a comment id to
		// remove.
		try {
			String roomId = content.getString("roomid");
			if(!roomId.equals(roomid)){return;}
			String fruitId = content.getString("fruitid");
			if(!fruitId.equals(fruitid)){return;}
			String commentId = content.getString("commentid");
			Message message = new Message();
			message.what = 8;
			Bundle bundle = new Bundle();
			bundle.putString("fruitid",fruitId);
			message.setData(bundle);
			message.obj = commentId;
			handler.sendMessage(message);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/** 点赞动态 */
	private void likeFruit(JSONObject content){
		// Filtered by room and post like commentFruit. The parsed "like" object goes to handler
		// case 9 with arg1 1.
		try{
			String roomId = content.getString("roomid");
			if(!roomId.equals(roomid)){return;}
			String fruitId = content.getString("fruitid");
			if(!fruitId.equals(fruitid)){return;}
			String likeStr = content.getString("like");
			LikeContent likeContent = JSON.parseObject(likeStr, LikeContent.class);
			Message message = new Message();
			message.what = 9;
			message.arg1 = 1;
			Bundle bundle = new Bundle();
			bundle.putString("fruitid",fruitId);
			message.setData(bundle);
			message.obj = likeContent;
			handler.sendMessage(message);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/** 取消点赞 */
	private void deleteFruitLike(JSONObject content){
		// The "userid" value goes to handler case 9 with arg1 0, which removes that user's like.
		try{
			String roomId = content.getString("roomid");
			if(!roomId.equals(roomid)){return;}
			String fruitId = content.getString("fruitid");
			if(!fruitId.equals(fruitid)){return;}
			String likeId = content.getString("userid");
			Message message = new Message();
			message.what = 9;
			Bundle bundle = new Bundle();
			bundle.putString("fruitid",fruitId);
			message.setData(bundle);
			message.obj = likeId;
			handler.sendMessage(message);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
