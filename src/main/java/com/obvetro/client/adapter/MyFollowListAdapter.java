/*
 * Renders a feed of events from followed users in a ListView, one row per FollowEventModel.
 * getView first checks two fixed event IDs that produce standalone rows. For every other event it
 * maps the numeric event type to a view type and a layout. Types 1–5 get a header plus a nested
 * detail list that grows in steps. Types 6 and 7 show an essay or a reposted essay with images, a
 * collapsible body and counters. Rows are recycled through a ViewHolder kept as the view's tag,
 * colours follow the night-mode flag of the hosting ActivityBase on every bind, and listeners
 * built per bind capture the current model and open user pages, a photo viewer or the essay detail
 * screen.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.EssayDetailActivity;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EssayImageModel;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.RecommendUserModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.EssayListMultiImageView;
import com.obvetro.client.widget.FollowPopupWindow;
import com.obvetro.client.widget.MyFollowDetailListView;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads go through ArrayAdapter's getItem, which reads the list given to the constructor. Callers
 * that change that list must notify the adapter before the ListView sees the change.
 */
public class MyFollowListAdapter extends ArrayAdapter<FollowEventModel> {
	private Context context;
	private List<FollowEventModel> listItem;
	/**
	 * Data for the no-follow row. It should be set through setListRecommendUser before a row with
	 * that event ID is bound; otherwise fillData meets a null list and binds nothing.
	 */
	private ArrayList<RecommendUserModel> listRecommendUser;
	/**
	 * The context cast to ActivityBase. Its IsNightMode string, inflater, resources and root
	 * layout are read while binding.
	 */
	ActivityBase activityBase;
	/**
	 * Replaced each time the no-follow row is bound; only the latest instance is kept.
	 */
	RecommendUsersUtil recommendUsersUtil = null;
    /**
     * Screen width in pixels, read once at construction and used to cap the user-name width after
     * layout.
     */
    private int iScreenWidth;
    static final int MY_FOLLOW_TYPE_NUM = CommClass.My_Follow_Type.length; // 动态获取数量
    /**
     * Limits for the nested detail list. Init rows are shown first, Expand rows after tapping
     * expand, and above MAX the more link offers only Init further rows. Article limits serve
     * types 1, 2 and 5; comment limits serve types 3 and 4.
     */
    static final int Init_Num_Article=5,Init_Num_Comment=3,Init_Num_Forward=3;
    static final int Expand_Num_Article=10,Expand_Num_Comment=6,Expand_Num_Forward=6;
    static final int MAX_Num_Article=15,MAX_Num_Comment=9,MAX_Num_Forward=9;
    /**
     * Working limits shared by all binds. getView overwrites them per row from the constants and
     * then copies them into finals for its listeners, so a listener keeps the limits of the row it
     * was built for even after later binds change these fields.
     */
    int initSize=Init_Num_Comment,expandSize=Expand_Num_Comment,maxSize=MAX_Num_Comment;

	public MyFollowListAdapter(Context context,
			List<FollowEventModel> listItem) {
		// Resource id 0 is passed because getView inflates every layout itself and never relies on
		// the superclass to create views.
		super(context, 0, listItem);
		this.context = context;
		this.listItem = listItem;
        // This cast means the adapter can only be built with an ActivityBase context; any other
        // context throws ClassCastException here.
        activityBase= (ActivityBase) context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        iScreenWidth = wm.getDefaultDisplay().getWidth();
	}

    /**
     * Turns the event's type string into a zero-based view type: "1" gives 0 and "7" gives 6.
     * ListView only hands back a convertView of the same type, so the casts in getView see a
     * matching layout. The result must stay below getViewTypeCount, and a non-numeric type makes
     * parseInt throw.
     */
    public int getItemViewType(int position) {
        FollowEventModel currModel = getItem(position);
        int iType = Integer.parseInt(currModel.getType())-1; // 由事件类型与数组索引换算过来
        return iType;
    }

    /**
     * Equals the length of CommClass.My_Follow_Type, the same array getView indexes with type
     * minus one to label each row, so each event type needs an entry there.
     */
    @Override
    public int getViewTypeCount() {
        return MY_FOLLOW_TYPE_NUM;
    }

	/**
	 * @param listRecommendUser
	 *            设置推荐人列表数据
	 */
	public void setListRecommendUser(ArrayList<RecommendUserModel> listRecommendUser) {
		// The reference is passed as is to the RecommendUsersUtil built when the no-follow row is
		// bound.
		this.listRecommendUser = listRecommendUser;
	}

	/**
	 * Returns a RelativeLayout, a narrowed return type of View. Work runs in this order: rows
	 * picked by event ID, layout choice by type, holder creation or lookup, shared header binding,
	 * then type-specific content. Any exception is printed and whatever view was reached is
	 * returned.
	 */
	public RelativeLayout getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout view = null;
		ViewHolder viewHolder = null;
		try {

            String IsNightMode = activityBase.IsNightMode;
            final FollowEventModel currModel = getItem(position);
            // An event with this fixed ID gets a fresh mylibraryheadnoart layout showing the
            // event's dataJson as its message. It is inflated on every call and carries no holder
            // tag. If inflation fails, the exception is printed and binding falls through to the
            // typed path below.
            if(currModel.getEventID().equals("-888888888")){
                try {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mylibraryheadnoart,null);
                    layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,0));
                    TextView txtMylibNoArt = (TextView) layout.findViewById(R.id.txtMylibNoArt);
                    // Here night mode means the flag equals "1"; any other value gets the fixed
                    // light colours.
                    if(activityBase.IsNightMode .equals("1")){
                        txtMylibNoArt.setBackgroundResource(R.color.bg_level_1_night);
                        txtMylibNoArt.setTextColor(activityBase .getResources().getColor(R.color.text_tit_night));
                    }else{
                        txtMylibNoArt.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        txtMylibNoArt.setTextColor(Color.parseColor("#999999"));
                    }
                    txtMylibNoArt.setText(currModel.getDataJson());
                    return layout;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if(currModel.getEventID().equals("-999999999")){
             //无关注人所返回的事件模型
             try {
                 // The no-follow row is also inflated fresh on each bind. The RecommendUsersUtil
                 // constructor looks up the three user slots, and fillData then fills them from
                 // listRecommendUser.
                 RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mylibraryheadnofollow,null);
                 layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,0));
                 recommendUsersUtil = new RecommendUsersUtil(layout, listRecommendUser);
                 recommendUsersUtil.fillData();
                 return layout;
             } catch (Exception e) {
                 e.printStackTrace();
             }

         }
			// 根据type判断显示的view
            final int iType = getItemViewType(position) + 1;
			// Types 1–5 share the list layout and types 6–7 share the essay layout. A non-null
			// convertView is reused as is, because getItemViewType keeps recycled rows within one
			// type. A type outside 1–7 matches no case and leaves view null.
			switch (iType) {
                case 1:
                    if (convertView == null) {
                        view = (RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);

                    } else {
                        view = (RelativeLayout) convertView;
                    }
                    break;
                case 2:
                    if (convertView == null) {
                        view = (RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);

                    } else {
                        view = (RelativeLayout) convertView;
                    }
                    break;
                case 3:
                    if (convertView == null) {
                        view = (RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                    } else {
                        view = (RelativeLayout) convertView;
                    }
                    break;
                case 4:
                    if (convertView == null) {
                        view = (RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                    } else {
                        view = (RelativeLayout) convertView;
                    }

                    break;
                case 5:
                   if (convertView == null) {
                        view = (RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_list, null);
                    } else {
                        view = (RelativeLayout) convertView;
                    }

                    break;

                case 6:// 添加随记
                    if (convertView == null) {
                        view = (RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_essay, null);
                    } else {
                        view = (RelativeLayout) convertView;
                    }
                    break;

                case 7:// 转发随记
                    if (convertView == null) {
                        view = (RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.list_items_myfollow_essay, null);
                    } else {
                        view = (RelativeLayout) convertView;
                    }
                    break;
				default:
					break;
			}
			// Lookups run only for freshly inflated rows, and recycled rows take the holder from
			// their tag. One holder class serves both layouts, so a field whose id its layout
			// lacks stays null, since findViewById returns null for a missing id.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				viewHolder.myFollowDetailListView = (MyFollowDetailListView) view
						.findViewById(R.id.commentListView);
				viewHolder.txtExpand = (TextView) view
						.findViewById(R.id.txtExpand);
				viewHolder.txtShowMore = (TextView) view
						.findViewById(R.id.txtShowMore); // 查看更多

				viewHolder.txtAllNum = (TextView) view
						.findViewById(R.id.txtAllNum);
				
				// view
				viewHolder.imgUserHead = (ImageView) view
						.findViewById(R.id.imgUserHead);
				viewHolder.txtUserName = (TextView) view
						.findViewById(R.id.txtUserName);
				viewHolder.txtType = (TextView) view.findViewById(R.id.txtType);
				viewHolder.txtTime = (TextView) view.findViewById(R.id.txtTime);
				viewHolder.txtContent = (TextView) view
						.findViewById(R.id.txtContent);
				viewHolder.txtVerticalLine = (TextView) view
						.findViewById(R.id.txtVerticalLine);
				viewHolder.layoutBody = (LinearLayout) view.findViewById(R.id.layoutBody);
				viewHolder.txtHorizontalLine = view.findViewById(R.id.txtHorizontalLine);
				viewHolder.layout_container = (RelativeLayout) view.findViewById(R.id.layout_container);
                // 随记相关
                viewHolder.mivImgList = (EssayListMultiImageView) view.findViewById(R.id.miv_img_list);
                viewHolder.tvFrom = (TextView) view.findViewById(R.id.tv_from);// 转自
                viewHolder.ivForward = (ImageView) view.findViewById(R.id.iv_forward);
                viewHolder.llForward = (LinearLayout) view.findViewById(R.id.ll_forward);
                viewHolder.tvForward = (TextView) view.findViewById(R.id.tv_forward);
                viewHolder.llComment = (LinearLayout) view.findViewById(R.id.ll_comment);
                viewHolder.ivComment = (ImageView) view.findViewById(R.id.iv_comment);
                viewHolder.tvComment = (TextView) view.findViewById(R.id.tv_tab_comment);
                viewHolder.llPraise = (LinearLayout) view.findViewById(R.id.ll_praise);
                viewHolder.ivPraise = (ImageView) view.findViewById(R.id.iv_praise);
                viewHolder.tvPraise = (TextView) view.findViewById(R.id.tv_praise);
                viewHolder.rlRetract = (RelativeLayout) view.findViewById(R.id.rl_retract);
                viewHolder.ivRetract = (ImageView) view.findViewById(R.id.iv_retract);// 内容收缩、展开控制

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

            // The more link is hidden on every bind so a recycled row does not keep the previous
            // event's expanded state. The null check covers layouts without this id.
            if(viewHolder.txtShowMore!=null){
                viewHolder.txtShowMore.setVisibility(View.GONE);
            }

            // 夜间模式资源处理
            setResourceByIsNightMode(iType,viewHolder);

			String userName = currModel.getUserName();// 用户名称
			viewHolder.txtUserName.setText(userName);
			// Both the username and the avatar open the author's home page with a userID extra.
			// Events of type "5" are skipped, and with no connection a tip is shown for 3000 ms
			// instead.
			viewHolder.txtUserName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!currModel.getType().equals(String.valueOf(5))){
                        // =====================点击事件监听start======================
                        if (NetworkManager.isConnection()){
                            Intent intent = new Intent();
                            intent.putExtra("userID", currModel.getUserID());
                            intent.setClass(context, UserHomePageActivity.class);
                            context.startActivity(intent);
                        } else {
                            ((ActivityBase) context).ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        // =====================点击事件监听end======================
                   }

                }
            });

			// 设置头像
			String userPhoto = currModel.getUserPhoto();
			if(!userPhoto.startsWith("http")){
				ImageLoader.getInstance().displayImage(
                        "file://" + userPhoto, viewHolder.imgUserHead);
			}else{
				ImageLoader.getInstance().displayImage(userPhoto, viewHolder.imgUserHead);
			}
            viewHolder.imgUserHead.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(!currModel.getType().equals(String.valueOf(5))){
                        // =====================点击事件监听start======================
                        if (NetworkManager.isConnection()){
                            Intent intent = new Intent();
                            intent.putExtra("userID", currModel.getUserID());
                            intent.setClass(context, UserHomePageActivity.class);
                            context.startActivity(intent);
                        } else {
                            ((ActivityBase) context).ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                        }
                        // =====================点击事件监听end======================
                    }

                }
            });
			// 类型
            viewHolder.txtType.setText(CommClass.My_Follow_Type[iType - 1]);

			// 事件时间
			String strEventRealTime = currModel.getRealTime();
			// With a null or empty time, txtTime keeps its previous text. Otherwise
			// CommClass.GetShowTime turns the raw value into display text.
			if (strEventRealTime != null && !strEventRealTime.equals("")) {
				String strEventShowTime = CommClass.GetShowTime(strEventRealTime);
				viewHolder.txtTime.setText(strEventShowTime);
			}
            // 空间处理，用户名称最大长度要求|类型所剩空间
            final ViewHolder viewHolderFinal = viewHolder;
            // Posted so it runs after the row is laid out, when the avatar width and the measured
            // widths of the time and type labels are known. Example: a 1080 px screen, a 120 px
            // avatar, a 150 px time, a 200 px type and 70 dp at density 3 (210 px) leave a 400 px
            // cap for the name.
            viewHolder.txtUserName.post(new Runnable() {
                @Override
                public void run() {
                    int width= iScreenWidth
                            -viewHolderFinal.imgUserHead.getWidth()
                            -viewHolderFinal.txtTime.getMeasuredWidth()
                            -viewHolderFinal.txtType.getMeasuredWidth()
                            -DensityUtil.dip2px(activityBase,70); // TODO 硬编码
                    viewHolderFinal.txtUserName.setMaxWidth(width);

                }
            });

			// Types 1–5 bind a nested detail list with expand and more controls. txtAllNum shows
			// the total from getNum, counted in people for type 4 and in articles for the other
			// types.
			if (iType<=5) {
                ArrayList listDetail=currModel.getListDetail();
                if(iType==4) {
                    viewHolder.txtAllNum.setText("共"+currModel.getNum()+"人");
                }else{
                    viewHolder.txtAllNum.setText("共"+currModel.getNum()+"篇");
                }

                //adapter设置
                final MyFollowDetailAdapter myFollowDetailAdapter = new MyFollowDetailAdapter(
                        activityBase, listDetail, currModel.getUserID(),iType);
                // A new detail adapter is built on every bind, so a recycled row starts from
                // initSize rows, whatever an earlier adapter showed.
                viewHolder.myFollowDetailListView.setAdapter(myFollowDetailAdapter);

                 // Sets comment limits of 3, 6 and 9 for types 3 and 4, and article limits of 5,
                 // 10 and 15 for types 1, 2 and 5.
                 switch (iType){
                     case 3:
                     case 4:
                        initSize = Init_Num_Comment;
                        expandSize= Expand_Num_Comment;
                        maxSize=MAX_Num_Comment;
                        break;
                     case 1:
                     case 2:
                     case 5:
                         initSize = Init_Num_Article;
                         expandSize=Expand_Num_Article;
                         maxSize=MAX_Num_Article;
                         break;
                 }

                // The detail adapter's notifyDataSetChanged overload receives the current limit;
                // each bind starts at initSize.
                myFollowDetailAdapter.notifyDataSetChanged(initSize);
                // This total drives every threshold below. A non-numeric value throws, and the
                // outer catch ends the bind.
                final int iDataNum=Integer.parseInt(currModel.getNum());//服务列表总数
                //是否可折叠 逻辑start
                if(iDataNum>initSize){ //可折叠
                    // The tag holds the event ID last bound to this expand label. If a recycled
                    // row showed a different event, the label is reset to the expand text; if the
                    // same event is bound again, the label keeps its current text.
                    String strExpandTag = (String)viewHolder.txtExpand.getTag();
                    if(!TextUtils.isEmpty(strExpandTag)&&!strExpandTag.equals(currModel.getEventID())){
                        viewHolder.txtExpand.setText("展开");
                    }
                    //以eventID为标识
                    viewHolder.txtExpand.setTag(currModel.getEventID());
                    // The control shows only when the total exceeds initSize; at or below it every
                    // item already fits.
                    viewHolder.txtExpand.setVisibility(View.VISIBLE);
                }else{ //非可折叠
                    viewHolder.txtExpand.setVisibility(View.GONE);

                }
                // 展开、点击事件
                final TextView finalTxtExpand = viewHolder.txtExpand;
                // Snapshots of the shared limit fields, so the listeners below use this row's
                // values.
                final int finalInitSize=initSize;
                final int finalExpandSize=expandSize;
                final int finalMaxSize=maxSize;
                viewHolder.txtExpand.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The toggle works by label text. The expand text switches to the collapse
                        // text and shows expandSize rows; the collapse text goes back to initSize
                        // rows and hides the more link. Example: an article event with 12 items
                        // shows 5 rows, a tap gives 10 rows and "下2篇" (12 minus 10), and another
                        // tap returns to 5.
                        if(finalTxtExpand.getText().toString().equals("展开")){ //打开时 -> 展开
                            finalTxtExpand.setText("收起"); //展开时 -> 收起
                            myFollowDetailAdapter.notifyDataSetChanged(finalExpandSize);
                            //是否要显示 查看更多
                            if(iDataNum>finalExpandSize){
                                viewHolderFinal.txtShowMore.setVisibility(View.VISIBLE);
                                int iMoreNum=0;
                                // Above maxSize the link offers initSize rows, so 20 article items
                                // give "下5篇". Otherwise it offers the remainder: a comment event
                                // with 8 items shows 6 rows and offers 2.
                                if(iDataNum>finalMaxSize){
                                    iMoreNum=finalInitSize;
                                }else{
                                    iMoreNum=iDataNum-finalExpandSize;
                                }
                                viewHolderFinal.txtShowMore.setText("下"+iMoreNum+"篇");
                            }else{
                                viewHolderFinal.txtShowMore.setVisibility(View.GONE);
                            }

                        }else{//收起 -> 展开
                            // Collapsing also hides the more link, so reopening recomputes its
                            // label from the totals.
                            finalTxtExpand.setText("展开");
                            myFollowDetailAdapter.notifyDataSetChanged(finalInitSize);
                            viewHolderFinal.txtShowMore.setVisibility(View.GONE);
                        }

                    }
                });
                // 查看更多、下N篇点击事件
                viewHolder.txtShowMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The link works in two stages. While it reads "查看更多", a tap opens the
                        // author's home page. Otherwise a tap shows all iDataNum rows, then
                        // relabels the link "查看更多" if the total exceeds maxSize or hides it if
                        // not. Example: 20 articles shown at 10 grow to 20 and relabel; 12
                        // articles grow to 12 and the link disappears.
                        if(viewHolderFinal.txtShowMore.getText().toString().equals("查看更多")){
                            if (NetworkManager.isConnection()){
                                Intent intent = new Intent();
                                intent.putExtra("userID", currModel.getUserID());
                                intent.setClass(context, UserHomePageActivity.class);
                                context.startActivity(intent);
                            } else {
                                ((ActivityBase) context).ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                            }
                        }else{
                            if(iDataNum>finalMaxSize){
                                if(iType==5){
                                    viewHolderFinal.txtShowMore.setText("查看更多");
                                    viewHolderFinal.txtShowMore.setVisibility(View.VISIBLE);
                                }else{
                                    viewHolderFinal.txtShowMore.setText("查看更多");
                                }
                            }else{
                                viewHolderFinal.txtShowMore.setVisibility(View.GONE);
                            }
                            myFollowDetailAdapter.notifyDataSetChanged(iDataNum);
                        }
                    }
                });

			} else if(iType == 6){//随记
                // Reads the EssayInfo at index 0 of the detail list; the cast needs that element
                // type there.
                final EssayInfo essayInfo = (EssayInfo) currModel.getListDetail().get(0);
                // Unselects the retract toggle so a recycled row starts collapsed.
                viewHolder.ivRetract.setSelected(false);
                // 设置内容
                if (!TextUtils.isEmpty(essayInfo.getEssaycontent())) {
                    viewHolder.txtContent.setVisibility(View.VISIBLE);
                    // Lines are unlimited at first so the pre-draw pass below can read the full
                    // line count before clamping.
                    viewHolder.txtContent.setMaxLines(Integer.MAX_VALUE);
                    // 监听布局初始化时，计算文本的行数，来设置当行数大于指定行数时，讲收缩按钮显示到界面，否则隐藏
                    viewHolder.txtContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            MLog.i("ViewTreeObserver", "onPreDraw");
                            // The listener removes itself at once, so the check runs only for the
                            // first draw after this bind.
                            viewHolderFinal.txtContent.getViewTreeObserver().removeOnPreDrawListener(this);
                            int lineCount = viewHolderFinal.txtContent.getLineCount();
                            // Content longer than 5 lines is clamped and the retract control is
                            // shown; its toggle switches between unlimited lines and 5. Returning
                            // false cancels this draw so the clamped layout is drawn on the next
                            // pass.
                            viewHolderFinal.txtContent.setMaxLines(5);
                            if (lineCount > 5) {
                                viewHolderFinal.rlRetract.setVisibility(View.VISIBLE);
                                viewHolderFinal.rlRetract.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        viewHolderFinal.ivRetract.setSelected(!viewHolderFinal.ivRetract.isSelected());
                                        if (viewHolderFinal.ivRetract.isSelected()) {
                                            viewHolderFinal.txtContent.setMaxLines(Integer.MAX_VALUE);
                                        } else {
                                            viewHolderFinal.txtContent.setMaxLines(5);
                                        }
                                    }
                                });
                            } else {
                                viewHolderFinal.rlRetract.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });
                    // The text is set after the listener is registered. FaceConversionUtil turns
                    // the HTML-decoded content into the displayed string, with tvComment passed as
                    // its view argument.
                    viewHolder.txtContent.setText(FaceConversionUtil.getInstace().getExpressionString(
                            activityBase, StringUtil.htmlDecode(essayInfo.getEssaycontent()), viewHolderFinal.tvComment));
                } else {
                    viewHolder.txtContent.setVisibility(View.GONE);
                    viewHolder.rlRetract.setVisibility(View.GONE);
                }
                // 图片列表
                if (essayInfo.getImage() == null || essayInfo.getImage().size() == 0) {
                    // The image grid is hidden when the list is null or empty.
                    viewHolder.mivImgList.setVisibility(View.GONE);
                } else {
                    viewHolder.mivImgList.setList(essayInfo.getImage());
                    viewHolder.mivImgList.setVisibility(View.VISIBLE);
                    viewHolder.mivImgList.setOnItemClickListener(new EssayListMultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                // On a tap, each non-null image becomes a checked PhotoModel with
                                // the middle image as path and the big image URL. The tapped
                                // position indexes this built list and is also sent as a string.
                                // Any exception is printed and no screen opens.
                                ArrayList<PhotoModel> photoModels = new ArrayList<>();
                                for(EssayImageModel item : essayInfo.getImage()) {
                                    if(item != null) {
                                        PhotoModel model = new PhotoModel();
                                        model.setChecked(true);
                                        model.setImagePath(item.getMiddleImage().getUrl());
                                        model.setBigImageUrl(item.getBigImage().getUrl());
                                        model.setOriginal("1");
                                        photoModels.add(model);
                                    }
                                }
                                Intent newIntent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
                                newIntent.putExtra("currImagePath", photoModels.get(position).getImagePath());
                                newIntent.putExtra("currImagePosition", position + "");
                                newIntent.putExtra("photos", photoModels);
                                newIntent.putExtra("page", "essay");
                                activityBase.startActivity(newIntent);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // 查看详情
                final MyListenerEssayDetail myListenerEssayDetail = new MyListenerEssayDetail(essayInfo,strEventRealTime,currModel);
                // The body and the text share one listener that opens EssayDetailActivity for this
                // essay.
                viewHolder.layoutBody.setOnClickListener(myListenerEssayDetail);
                viewHolder.txtContent.setOnClickListener(myListenerEssayDetail);
                // 转自
                viewHolder.tvFrom.setVisibility(View.GONE);
                // 转发
                viewHolder.llForward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //FIXME: 加转发逻辑
                        if (currModel.isMine()) return;
                    }
                });
                // 评论
                viewHolder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment button reuses the detail listener, except on the viewer's
                        // own events, where the tap does nothing.
                        if (currModel.isMine()) return;
                        myListenerEssayDetail.onClick(viewHolderFinal.llComment);
                    }
                });
                // 点赞
                viewHolder.llPraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //FIXME: 加点赞逻辑
                        if (currModel.isMine()) return;
                    }
                });
                // 转发、评论和赞数量
                if(currModel.isMine()) {
                    // On the viewer's own events, the raw counts go through formatNumRounded even
                    // when they are zero. For others, a zero count is replaced by the action
                    // label. Forward and reply counts are compared with the string "0", and the
                    // thumb-up count with the number 0.
                    viewHolder.tvForward.setText(StringUtil.formatNumRounded("" + essayInfo.getForwardnum()));
                    viewHolder.tvComment.setText(StringUtil.formatNumRounded("" + essayInfo.getReplynum()));
                    viewHolder.tvPraise.setText(StringUtil.formatNumRounded("" + essayInfo.getThumbupnum()));
                } else {
                    if("0".equals(essayInfo.getForwardnum())) {
                        viewHolder.tvForward.setText("转发");
                    } else {
                        viewHolder.tvForward.setText(StringUtil.formatNumRounded(essayInfo.getForwardnum()));
                    }
                    if("0".equals(essayInfo.getReplynum())) {
                        viewHolder.tvComment.setText("评论");
                    } else {
                        viewHolder.tvComment.setText(StringUtil.formatNumRounded(essayInfo.getReplynum()));
                    }
                    if (essayInfo.getThumbupnum() == 0) {
                        viewHolder.tvPraise.setText("点赞");
                    } else {
                        viewHolder.tvPraise.setText(StringUtil.formatNumRounded("" + essayInfo.getThumbupnum()));
                    }
                }
                // 是否赞过
                if(essayInfo.isPraised()) {
                    // The praised flag picks the filled or the outline icon, so a recycled row
                    // never keeps the previous essay's icon.
                    viewHolder.ivPraise.setImageResource(R.drawable.icon_essay_praised);
                } else {
                    viewHolder.ivPraise.setImageResource(R.drawable.icon_essay_praise);
                }
            } else if(iType == 7) { // 转发随记
                // Repost rows read a ReEssayInfo at index 0 and bind like type 6, plus a visible
                // source line.
                final ReEssayInfo reEssayInfo = (ReEssayInfo) currModel.getListDetail().get(0);
                viewHolder.ivRetract.setSelected(false);
                    // 设置内容
                    if (!TextUtils.isEmpty(reEssayInfo.getEssaycontent())) {
                        viewHolder.txtContent.setVisibility(View.VISIBLE);
                        viewHolder.txtContent.setMaxLines(Integer.MAX_VALUE);
                        // 监听布局初始化时，计算文本的行数，来设置当行数大于指定行数时，讲收缩按钮显示到界面，否则隐藏
                        activityBase.getRootLayout().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                MLog.i("ViewTreeObserver", "onPreDraw");
                                // Unlike type 6, this pre-draw listener is registered on the
                                // activity root layout's observer and removes itself from there;
                                // it still measures this row's txtContent.
                                activityBase.getRootLayout().getViewTreeObserver().removeOnPreDrawListener(this);
                                int lineCount = viewHolderFinal.txtContent.getLineCount();
                                viewHolderFinal.txtContent.setMaxLines(5);
                                if (lineCount > 5) {
                                    viewHolderFinal.rlRetract.setVisibility(View.VISIBLE);
                                    viewHolderFinal.rlRetract.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            viewHolderFinal.ivRetract.setSelected(!viewHolderFinal.ivRetract.isSelected());
                                            if (viewHolderFinal.ivRetract.isSelected()) {
                                                viewHolderFinal.txtContent.setMaxLines(Integer.MAX_VALUE);
                                            } else {
                                                viewHolderFinal.txtContent.setMaxLines(5);
                                            }
                                        }
                                    });
                                } else {
                                    viewHolderFinal.rlRetract.setVisibility(View.GONE);
                                }
                                return false;
                            }
                        });
                        viewHolder.txtContent.setText(FaceConversionUtil.getInstace().getExpressionString(
                                activityBase, StringUtil.htmlDecode(reEssayInfo.getEssaycontent()), viewHolderFinal.tvComment));
                    } else {
                        viewHolder.txtContent.setVisibility(View.GONE);
                        viewHolder.rlRetract.setVisibility(View.GONE);
                    }
                    // 转自
                viewHolder.tvFrom.setVisibility(View.VISIBLE);
                // The source line shows the repost's saver user name after the "转自" prefix.
                viewHolder.tvFrom.setText("转自  " + reEssayInfo.getSaverusername());
                // 图片列表
                if (reEssayInfo.getImage() == null || reEssayInfo.getImage().size() == 0) {
                    viewHolder.mivImgList.setVisibility(View.GONE);
                } else {
                    viewHolder.mivImgList.setList(reEssayInfo.getImage());
                    viewHolder.mivImgList.setVisibility(View.VISIBLE);
                    viewHolder.mivImgList.setOnItemClickListener(new EssayListMultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                ArrayList<PhotoModel> photoModels = new ArrayList<>();
                                for(EssayImageModel item : reEssayInfo.getImage()) {
                                    if(item != null) {
                                        PhotoModel model = new PhotoModel();
                                        model.setChecked(true);
                                        model.setImagePath(item.getMiddleImage().getUrl());
                                        model.setBigImageUrl(item.getBigImage().getUrl());
                                        model.setOriginal("1");
                                        photoModels.add(model);
                                    }
                                }
                                Intent newIntent = new Intent(MyApplication.getMyApplication(), PhotoViewListPage.class);
                                newIntent.putExtra("currImagePath", photoModels.get(position).getImagePath());
                                newIntent.putExtra("currImagePosition", position + "");
                                newIntent.putExtra("photos", photoModels);
                                newIntent.putExtra("page", "essay");
                                activityBase.startActivity(newIntent);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // 查看详情
                final MyListenerEssayDetail myListenerReEssayDetail = new MyListenerEssayDetail(reEssayInfo,strEventRealTime,currModel);
                // Passing a ReEssayInfo makes the listener copy the saver ID and name into the
                // cached essay.
                viewHolder.layoutBody.setOnClickListener(myListenerReEssayDetail);
                viewHolder.txtContent.setOnClickListener(myListenerReEssayDetail);
                // 转发
                viewHolder.llForward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //FIXME: 加转发逻辑
                        if (currModel.isMine()) return;
                    }
                });
                // 评论
                viewHolder.llComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currModel.isMine()) return;
                        myListenerReEssayDetail.onClick(viewHolderFinal.llComment);
                    }
                });
                // 点赞
                viewHolder.llPraise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //FIXME: 加点赞逻辑
                        if (currModel.isMine()) return;
                    }
                });
                // 转发、评论和赞数量
                if(currModel.isMine()) {
                    // The same counter rules as type 6 apply, using the repost's own counts.
                    viewHolder.tvForward.setText(StringUtil.formatNumRounded("" + reEssayInfo.getForwardnum()));
                    viewHolder.tvComment.setText(StringUtil.formatNumRounded("" + reEssayInfo.getReplynum()));
                    viewHolder.tvPraise.setText(StringUtil.formatNumRounded("" + reEssayInfo.getThumbupnum()));
                } else {
                    if("0".equals(reEssayInfo.getForwardnum())) {
                        viewHolder.tvForward.setText("转发");
                    } else {
                        viewHolder.tvForward.setText(StringUtil.formatNumRounded(reEssayInfo.getForwardnum()));
                    }
                    if("0".equals(reEssayInfo.getReplynum())) {
                        viewHolder.tvComment.setText("评论");
                    } else {
                        viewHolder.tvComment.setText(StringUtil.formatNumRounded(reEssayInfo.getReplynum()));
                    }
                    if (reEssayInfo.getThumbupnum() == 0) {
                        viewHolder.tvPraise.setText("点赞");
                    } else {
                        viewHolder.tvPraise.setText(StringUtil.formatNumRounded("" + reEssayInfo.getThumbupnum()));
                    }
                }
                // 是否赞过
                if(reEssayInfo.isPraised()) {
                    viewHolder.ivPraise.setImageResource(R.drawable.icon_essay_praised);
                } else {
                    viewHolder.ivPraise.setImageResource(R.drawable.icon_essay_praise);
                }
            }


        } catch (Exception e) {
			// Exceptions from any step are printed; the row keeps whatever binding had finished.
			e.printStackTrace();
		}

		return view;
	}

    /**
     * Applies day or night colours by row type. The day branch needs the flag to equal "0"; any
     * other value takes night resources, unlike the "1" check used elsewhere. Types 1–5 style the
     * list-layout labels, types 6–7 the essay counters and retract icon, and other types change
     * nothing.
     */
    private void setResourceByIsNightMode(int iType,ViewHolder viewHolder) {
       if (activityBase.IsNightMode.equals("0")){
            switch (iType){

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    viewHolder.imgUserHead.setAlpha(1f);
                    viewHolder.txtUserName.setTextColor(0xff576b95);
                    viewHolder.txtType.setTextColor(0xff999999);
                    viewHolder.txtTime.setTextColor(0xff999999);
                    viewHolder.txtAllNum.setTextColor(0xff999999);
                    viewHolder.txtShowMore.setTextColor(0xff576b95);
                    viewHolder.txtExpand.setTextColor(0xff576b95);
                    viewHolder.txtHorizontalLine.setBackgroundColor(0xffdddddd);
                    viewHolder.layout_container.setBackgroundColor(0xffffffff);
                    break;
                case 6: // 随记
                case 7: // 转发随记
                    viewHolder.imgUserHead.setAlpha(1f);
                    viewHolder.txtUserName.setTextColor(0xff576b95);
                    viewHolder.txtType.setTextColor(0xff999999);
                    viewHolder.txtTime.setTextColor(0xff999999);
                    viewHolder.txtContent.setTextColor(0xff333333);
                    viewHolder.txtHorizontalLine.setBackgroundColor(0xffdddddd);
                    viewHolder.layout_container.setBackgroundColor(0xffffffff);
                    // 随记相关设置
                    viewHolder.tvComment.setTextColor(0xff666666);
                    viewHolder.tvForward.setTextColor(0xff666666);
                    viewHolder.tvPraise.setTextColor(0xff666666);
                    viewHolder.tvFrom.setTextColor(0xff8e8e93);
                    viewHolder.ivRetract.setImageResource(R.drawable.selector_essay_list_retract);
                    break;
            }
        }else {
            switch (iType){

                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    // Night mode dims the avatar to 40 % alpha and takes colours from night colour
                    // resources.
                    viewHolder.imgUserHead.setAlpha(0.4f);
                    viewHolder.txtUserName.setTextColor(0xff576b95);
                    viewHolder.txtType.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.txtTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.txtAllNum.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.txtShowMore.setTextColor(0xff576b95);
                    viewHolder.txtExpand.setTextColor(0xff576b95);
                    viewHolder.txtHorizontalLine.setBackgroundResource(R.color.line_night);
                    viewHolder.layout_container.setBackgroundResource(R.color.bg_level_3_night);
                    break;
                case 6:
                case 7:
                    viewHolder.imgUserHead.setAlpha(0.4f);
                    viewHolder.txtUserName.setTextColor(0xff576b95);
                    viewHolder.txtType.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.txtTime.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.txtContent.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.txtHorizontalLine.setBackgroundResource(R.color.line_night);
                    viewHolder.layout_container.setBackgroundResource(R.color.bg_level_3_night);

                    viewHolder.tvFrom.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.tvComment.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.tvForward.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.tvPraise.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                    viewHolder.ivRetract.setImageResource(R.drawable.selector_essay_list_retract_1);
                    break;
            }
        }
    }

    /**
     * Cache of child views kept as each row's tag. Fields for both layouts live here, and a row
     * fills only those its layout contains.
     */
    class ViewHolder {
		ImageView imgUserHead;
		TextView txtUserName, txtType, txtTime,
                txtContent,txtVerticalLine;
		TextView txtExpand;
		TextView txtAllNum,txtShowMore;
		MyFollowDetailListView myFollowDetailListView;
		LinearLayout layoutBody;
		View txtHorizontalLine;
		RelativeLayout layout_container;
        FollowPopupWindow followPopupWindow;

        // 随记相关View
        private EssayListMultiImageView mivImgList;
        private TextView tvFrom;
        private ImageView ivForward;
        private LinearLayout llForward;
        private TextView tvForward;
        private LinearLayout llComment;
        private ImageView ivComment;
        private TextView tvComment;
        private LinearLayout llPraise;
        private ImageView ivPraise;
        private TextView tvPraise;
        private RelativeLayout rlRetract;
        private ImageView ivRetract;
	}

	/**
	 * 未关注人推荐Adapter
	 * 
	 */
	class RecommendUsersUtil {

		/**
		 * Binds the no-follow layout. The three recommended-user slots are held in arrays indexed
		 * 0 for centre, 1 for left and 2 for right, alongside the title, hint and change button.
		 */
		private View layout;
		private RelativeLayout layoutNoFollow;
		private TextView txtRecommendUser;
		private RelativeLayout layoutRecommendUserCenter;
		private ImageView[] imgRecommendUsers = new ImageView[3];
		private Button[] btnRecommendUsers = new Button[3];
		private TextView[] txtRecommendUserNames = new TextView[3];
		private RelativeLayout layoutRecommendUserLeft,
				layoutRecommendUserRight;
		private Button btnChangeNext;
		private TextView txtNoFollowTit;
		ArrayList<RecommendUserModel> listRecommendUser;
		/**
		 * Follow button backgrounds: index 0 for not followed and index 1 for followed, chosen by
		 * night mode in fillData.
		 */
		int[] followDrawable = new int[2];

		public RecommendUsersUtil(View layout,
				ArrayList<RecommendUserModel> listRecommendUser) {
			this.layout = layout;
			this.listRecommendUser = listRecommendUser;
			// View lookups run in the constructor, so fillData can be called right after
			// construction.
			initView();
		}

		// ===========方法start============
		/**
		 * 初始化View
		 */
		public void initView() {
			try {
				layoutNoFollow = (RelativeLayout) layout
						.findViewById(R.id.layoutNoFollow);

				txtRecommendUser = (TextView) layout
						.findViewById(R.id.txtRecommendUser);

				layoutRecommendUserCenter = (RelativeLayout) layout
						.findViewById(R.id.layoutRecommendUserCenter);
				imgRecommendUsers[0] = (ImageView) layout
						.findViewById(R.id.imgRecommendUserCenter);
				txtRecommendUserNames[0] = (TextView) layout
						.findViewById(R.id.txtRecommendUserNameCenter);
				btnRecommendUsers[0] = (Button) layout
						.findViewById(R.id.btnRecommendUserCenter);

				layoutRecommendUserLeft = (RelativeLayout) layout
						.findViewById(R.id.layoutRecommendUserLeft);
				imgRecommendUsers[1] = (ImageView) layout
						.findViewById(R.id.imgRecommendUserLeft);
				txtRecommendUserNames[1] = (TextView) layout
						.findViewById(R.id.txtRecommendUserNameLeft);
				btnRecommendUsers[1] = (Button) layout
						.findViewById(R.id.btnRecommendUserLeft);

				layoutRecommendUserRight = (RelativeLayout) layout
						.findViewById(R.id.layoutRecommendUserRight);
				imgRecommendUsers[2] = (ImageView) layout
						.findViewById(R.id.imgRecommendUserRight);
				txtRecommendUserNames[2] = (TextView) layout
						.findViewById(R.id.txtRecommendUserNameRight);
				btnRecommendUsers[2] = (Button) layout
						.findViewById(R.id.btnRecommendUserRight);

				btnChangeNext = (Button) layout.findViewById(R.id.btnChangeNext);
				txtNoFollowTit = (TextView) layout.findViewById(R.id.txtNoFollowTit);
				
				//===========监听器start================
				// 下一批推荐
				btnChangeNext.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 填充数据
		 */
		public void fillData() {
			try {
				// A null list throws here and the catch below prints it, so no slot is filled and
				// the night colours are not applied.
				if (null == listRecommendUser) {
					throw new RuntimeException("listRecommendUser is null");
				}
				//初始化引用资源
				if (activityBase.IsNightMode.equals("1")) { // 夜间
					followDrawable[0] = R.drawable.ic_button_addattention_normal_1;
					followDrawable[1] = R.drawable.ic_button_addattention_selected_1;
				} else {
					followDrawable[0] = R.drawable.ic_button_addattention_normal;
					followDrawable[1] = R.drawable.ic_button_addattention_selected;
				}
				// Entry i fills slot i. The name is shortened by StringUtil.cutStr with limit 4,
				// the photo loads through ImageLoader, and the button background follows the
				// follow state.
				for (int i = 0; i < listRecommendUser.size(); i++) {
					RecommendUserModel currRecommendUserModel = listRecommendUser
							.get(i);
					// 填充名称
					String NickName = StringUtil.cutStr(
							currRecommendUserModel.getUsername(),4);
					txtRecommendUserNames[i].setText(NickName);
					// 填充图像
					ImageLoader.getInstance().displayImage(
							currRecommendUserModel.getUserPhoto(),
							imgRecommendUsers[i]);
					// 关注按钮样式
					if(currRecommendUserModel.isFollowed()){
						btnRecommendUsers[i].setBackgroundResource(followDrawable[1]);
					}else{
						btnRecommendUsers[i].setBackgroundResource(followDrawable[0]);
					}
				}

				// Click listeners are bound to entries 0, 1 and 2. An exception at any step skips
				// the rest of this method, including setNightResource.
				layoutRecommendUserCenter
						.setOnClickListener(new GoToHsLibraryListener(
								listRecommendUser.get(0).getUserID()));
				layoutRecommendUserLeft
						.setOnClickListener(new GoToHsLibraryListener(
								listRecommendUser.get(1).getUserID()));
				layoutRecommendUserRight
						.setOnClickListener(new GoToHsLibraryListener(
								listRecommendUser.get(2).getUserID()));

				btnRecommendUsers[0].setOnClickListener(new DealFollowListener(listRecommendUser.get(0).getUserID(),listRecommendUser.get(0).isFollowed()));
				btnRecommendUsers[1].setOnClickListener(new DealFollowListener(listRecommendUser.get(1).getUserID(),listRecommendUser.get(1).isFollowed()));
				btnRecommendUsers[2].setOnClickListener(new DealFollowListener(listRecommendUser.get(2).getUserID(),listRecommendUser.get(2).isFollowed()));

                setNightResource();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        /**
         * Uses the same "1" night check as fillData and colours the title, hint, change button and
         * background.
         */
        public void setNightResource(){
            try {
                if (activityBase.IsNightMode.equals("1")) { //夜间
                    txtNoFollowTit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    txtRecommendUser.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    btnChangeNext.setBackgroundResource(R.drawable.ic_button_change_normal_1);
                    layoutNoFollow.setBackgroundResource(R.color.bg_level_1_night);
                }else{
                    txtNoFollowTit.setTextColor(Color.parseColor("#4A4A4A"));
                    txtRecommendUser.setTextColor(Color.parseColor("#999999"));
                    btnChangeNext.setBackgroundResource(R.drawable.ic_button_change_normal);
                    layoutNoFollow.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		
		//===========方法end============

		// ================监听类start===========
		// 去他人图书馆界面
		class GoToHsLibraryListener implements View.OnClickListener {
			// 注册参数
			String hsUserID = "";

			// 构造函数：注册参数初始化
			public GoToHsLibraryListener(String hsUserID) {
				// The user whose home page opens on click, guarded by the same network check and
				// 3000 ms tip as the row listeners.
				this.hsUserID = hsUserID;
			}

			@Override
			public void onClick(View v) {
				if (NetworkManager.isConnection()) {
					Intent intent = new Intent();
					intent.putExtra("userID", hsUserID);
					intent.setClass(context, UserHomePageActivity.class);
					context.startActivity(intent);
				} else {
					((ActivityBase) context).ShowTiShi("当前网络异常，请稍后重试", 3000, true);
				}
			}
		}

		/**
		 * 关注事件
		 */
		class DealFollowListener implements View.OnClickListener {
			/**
			 * The user ID and follow state captured when fillData ran.
			 */
			String hsUserID = "";
			boolean isFollowed;
			public DealFollowListener(String hsUserID,boolean isFollowed) {
				this.hsUserID = hsUserID;
				this.isFollowed=isFollowed;
			}

			@Override
			public void onClick(View v) {
			}
		}
		// ================监听类end===========
	}

	/**
	 * Opens EssayDetailActivity for an essay or a repost. T serves only as the constructor
	 * argument's type: the constructor sorts the value into one of two fields and records
	 * iInfoType 0 for EssayInfo or 1 otherwise.
	 */
	class MyListenerEssayDetail<T> implements View.OnClickListener {

        private EssayInfo essayInfo = null;
        private ReEssayInfo reEssayInfo = null;
		private String strEventRealTime = "";
        int iInfoType=0;
        private FollowEventModel followEventModel;
		

		public MyListenerEssayDetail(T t,String strEventRealTime,
                                     FollowEventModel currModel) {
            // Anything that is not an EssayInfo is cast to ReEssayInfo, so any other type throws
            // ClassCastException during construction.
            if(t instanceof EssayInfo){
                this.essayInfo =(EssayInfo)t;
                iInfoType=0;
            }else{
                this.reEssayInfo =(ReEssayInfo)t;
                iInfoType=1;
            }

            this.followEventModel=currModel;
            this.strEventRealTime=strEventRealTime;
		}

		@Override
		public void onClick(View v) {
            // A null image list on either info ends the click without navigating.
            if(essayInfo!=null && essayInfo.getImage()==null){
                return;
            }
            if(reEssayInfo!=null && reEssayInfo.getImage()==null){
                return;
            }
            //随记详情转入
            EssayCacheModel essayCacheModel= new EssayCacheModel();
            // Builds the cached essay. The essay ID and counts are parsed with Integer.parseInt
            // and the time with Long.parseLong from the event's realTime string, so each must hold
            // digits. Permission is fixed at 0. Saver fields stay empty for an original essay and
            // are copied from the repost otherwise.
            if(iInfoType==0){
                essayCacheModel.setEssayID(Integer.parseInt(essayInfo.getEssayid()));
                essayCacheModel.setContent(essayInfo.getEssaycontent());
                essayCacheModel.setImage(essayInfo.getImage());
                essayCacheModel.setEssayTime(Long.parseLong(strEventRealTime));
                essayCacheModel.setEssayPermission(0);
                essayCacheModel.setForwardNum(Integer.parseInt(essayInfo.getForwardnum()));
                essayCacheModel.setReplyNum(Integer.parseInt(essayInfo.getReplynum()));
                essayCacheModel.setSaverFromUserID("");
                essayCacheModel.setSaverFromUserName("");
            }else{
                if(reEssayInfo!=null){
                    essayCacheModel.setEssayID(Integer.parseInt(reEssayInfo.getEssayid()));
                    essayCacheModel.setContent(reEssayInfo.getEssaycontent());
                    essayCacheModel.setImage(reEssayInfo.getImage());
                    essayCacheModel.setEssayTime(Long.parseLong(strEventRealTime));
                    essayCacheModel.setEssayPermission(0);
                    essayCacheModel.setForwardNum(Integer.parseInt(reEssayInfo.getForwardnum()));
                    essayCacheModel.setReplyNum(Integer.parseInt(reEssayInfo.getReplynum()));
                    essayCacheModel.setSaverFromUserID(reEssayInfo.getSaveruserid());
                    essayCacheModel.setSaverFromUserName(reEssayInfo.getSaverusername());
                }
            }
            // The extras carry the event author's ID, name and photo, the source page tag, the
            // cached essay and the event ID to the detail screen.
            Intent intent = new Intent(context, EssayDetailActivity.class);
            intent.putExtra("otherUserID",followEventModel.getUserID());
            intent.putExtra("otherUsername", followEventModel.getUserName());
            intent.putExtra("otherUserImg", followEventModel.getUserPhoto());
            intent.putExtra("frompage", "hslibrary_myfollow");
            intent.putExtra("essayModel", essayCacheModel);
            intent.putExtra("eventID", followEventModel.getEventID());
            context.startActivity(intent);

		}
	}

}
