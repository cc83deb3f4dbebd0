/*
 * Shows a paged list of system messages fetched from the server. onCreate publishes the instance
 * in a static field and then calls initView and initData in that order. initData resets the lists,
 * binds the adapter and starts getData when online. getData runs the request on a pool thread and
 * fills listItemTempe, then posts a code to handler. On the UI thread, handler appends the page to
 * listItem and updates the footer, the empty text and the retry layout. The scroll listener asks
 * for the next page once the bottom is reached, and isLoadingData stops overlapping requests.
 */
package com.obvetro.client.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ArtSystemMsgAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.MsgArtSystemModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ArtSystemMsgActivity extends ActivityBase {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this instance, so
	 * destroying an older instance does not wipe a newer one.
	 */
	private static ArtSystemMsgActivity artSystemMsgActivity;
	private boolean isLoadingData;//是否正在获取数据
	private boolean showLoadFooter;//是否有加载条
	/**
	 * Page size sent as dn: the first request uses the intent value after clamping, and every
	 * request after a successful one uses 20.
	 */
	private int dn;
	private int type;
	private View footerView;
	private TextView tasklistfoot;
	private TextView footertxtloading;
	private List<MsgArtSystemModel> listItem = new ArrayList<MsgArtSystemModel>();
	/**
	 * Replaced on the worker thread and read by handler case 1; the message is sent only after the
	 * assignment, so the UI thread sees the finished page.
	 */
	private List<MsgArtSystemModel> listItemTempe = new ArrayList<>();
	private ArtSystemMsgAdapter artResaveMsgAdapter;
	private TextView txt_no;
	private ListView listView;  
	private RelativeLayout layout_rel_head;
	private RelativeLayout layout_rel_return;
	private ImageButton btn_return;
	private TextView txt_tit;

	private RelativeLayout layout_rel_refresh;
	private Button btnTryRefresh;
	private TextView txtTryRefresh;
	private ImageView imgTryRefresh;
	public static ArtSystemMsgActivity getArtSystemMsgActivity(){
		return artSystemMsgActivity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		artSystemMsgActivity = this;
		initView();
		initData();
	}
	@Override
	protected void onDestroy() {
		if (artSystemMsgActivity == this){
			artSystemMsgActivity = null;
		}
		super.onDestroy();
	}
	/**
	 * Also serves as the retry action, so each call rebuilds the adapter and reloads from an empty
	 * list.
	 */
	private void initData(){
		try
		{
			listItem.clear();
			listItemTempe.clear();
			artResaveMsgAdapter=new ArtSystemMsgAdapter(listItem,getActivity());
			listView.setAdapter(artResaveMsgAdapter);
			// Worked values: extra 0 becomes 20 with no footer; extra 35 stays 35 and sets
			// showLoadFooter; extra 150 sets showLoadFooter and is clamped to 100.
			dn = getIntent().getIntExtra("dn", 0);  //接受传过来的dn数
			type = getIntent().getIntExtra("type", 0);
			if (dn == 0)    //默认20条
			{
				dn = 20;
			}
			else {
				showLoadFooter = true;
			}
			if (dn > 100) {
				dn = 100;//最多获取100条
			}

			// Offline at start means no request is made, and the retry layout is shown instead.
			if(NetworkManager.isConnection())
			{
				layout_rel_loading.setVisibility(View.VISIBLE);
				getData();
			}
			else {
				layout_rel_refresh.setVisibility(View.VISIBLE);
			}

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing when offline, so isLoadingData and the footer keep whatever state they had.
	 */
	private void getData(){
		if(NetworkManager.isConnection())
		{
			isLoadingData=true;
			layout_rel_refresh.setVisibility(View.GONE);
			MyApplication.executeInThreadPool(new Runnable() {
				@Override
				public void run() {
					try {
						// The first page sends itemid -1; later pages send the ID of the last
						// loaded item as a cursor, so the server continues after it.
						int itemID = -1;
						if(listItem.size() > 0){
							itemID = listItem.get(listItem.size() - 1).getItemID();
						}

						String data = RequestServerUtil.GetDataString("/ajax/sysmessage.ashx?"+CommClass.urlparam+"&op=getmysysmsgnew&dn="+dn+"&itemid="+itemID,true);
						// An empty reply or the literal "-2000" counts as a failure, and no JSON
						// parsing is tried.
						if(!TextUtils.isEmpty(data) && !data.equals("-2000")){
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(data);
							// Only status 1 is a success; dn is then reset to 20 for every later
							// page.
							if(jsonObject.getInt("status") == 1){
								//当第一次请求成功后，dn条件变为20
								dn = 20;
								// A null list from fastjson is reported as a failure rather than
								// as an empty page.
								listItemTempe = JSON.parseArray(jsonObject.getString("data"), MsgArtSystemModel.class);
								if(listItemTempe != null){
									for (int j = 0; j < listItemTempe.size(); j++) {
										if (!TextUtils.isEmpty(listItemTempe.get(j).getTitle())) {
											// Only the title also goes through
											// StringUtil.unescapeNoNewLines after URL decoding;
											// the other fields are only URL-decoded, and empty
											// fields are left alone.
											listItemTempe.get(j).setTitle(StringUtil.unescapeNoNewLines(URLDecoder.decode(listItemTempe.get(j).getTitle())));
										}
										if (!TextUtils.isEmpty(listItemTempe.get(j).getChannel())) {
											listItemTempe.get(j).setChannel(URLDecoder.decode(listItemTempe.get(j).getChannel()));
										}
										if (!TextUtils.isEmpty(listItemTempe.get(j).getClassname())) {
											listItemTempe.get(j).setClassname(URLDecoder.decode(listItemTempe.get(j).getClassname()));
										}
										if (!TextUtils.isEmpty(listItemTempe.get(j).getDesc())) {
											listItemTempe.get(j).setDesc(URLDecoder.decode(listItemTempe.get(j).getDesc()));
										}
										if (!TextUtils.isEmpty(listItemTempe.get(j).getReason())) {
											listItemTempe.get(j).setReason(URLDecoder.decode(listItemTempe.get(j).getReason()));
										}
									}
									handler.sendEmptyMessage(1);
								}else {
									handler.sendEmptyMessage(-2000);
								}
							}else {
								handler.sendEmptyMessage(-2000);
							}
						}else {
							handler.sendEmptyMessage(-2000);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						// Any exception, for example a missing "status" key or a bad escape, is
						// reported to the UI as -2000.
						handler.sendEmptyMessage(-2000);
					}
				}
			});
		}
	}
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread. Every message first hides the footer and the loading layout and clears
	 * isLoadingData, before the switch looks at the code.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			footerView.setVisibility(View.GONE);
			isLoadingData=false;
			layout_rel_loading.setVisibility(View.GONE);
			switch(msg.what){
				// The retry layout appears only when nothing has been loaded yet; with items
				// already shown, only the toast appears.
				case -1000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					if(listItem.size()==0){
						layout_rel_refresh.setVisibility(View.VISIBLE);
					}
					break;
				case -2000:
					ShowTiShi("当前网络异常，请稍后重试", 3000);
					if(listItem.size()==0){
						layout_rel_refresh.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					// Appends, so pages accumulate; listItem is the list that was handed to the
					// adapter in initData.
					listItem.addAll(listItemTempe);
					artResaveMsgAdapter.notifyDataSetChanged();
					// True only when the caller passed a non-zero dn, and it is cleared here. So
					// on the first successful page only, the hint footer is shown and the red
					// marks for this type are cleared in MyMessageActivity and Setting, if those
					// screens exist.
					if(showLoadFooter){
						showLoadFooter = false;
						tasklistfoot.setVisibility(View.VISIBLE);
						footerView.setVisibility(View.VISIBLE);
						tasklistfoot.setText("上拉查看更多历史消息");
						if (MyMessageActivity.getMyMessageActivity() != null) {
							MyMessageActivity.getMyMessageActivity().clearRed(type);
						}
						if (Setting.getCurrInstance() != null) {
							Setting.getCurrInstance().showMsgRedPoint();
						}
					}
					// An empty first page shows the "no new messages" text.
					if(listItem.size()>0){
						txt_no.setVisibility(View.GONE);
					}else {
						txt_no.setVisibility(View.VISIBLE);
					}
					break;
			}
		};
	};

	private void initView(){
		try
		{
			// Must run before initData, which uses listView and layout_rel_refresh found here.
			setContentView(R.layout.layout_artcommentmsg);
			initBaseUI();
			layout_rel_head = (RelativeLayout) findViewById(R.id.layout_rel_head);
			layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
			btn_return = (ImageButton) findViewById(R.id.btn_return);
			listView = (ListView)findViewById(R.id.listView);
			txt_no = (TextView)findViewById(R.id.txt_no);

			txt_tit = (TextView)findViewById(R.id.txt_tit);
			txt_tit.setText("系统消息");

			txt_no.setText("当前暂无新消息");

			footerView= getLayoutInflater().inflate(R.layout.footer, null);
			footerView.setVisibility(View.GONE);
			footertxtloading=(TextView)footerView.findViewById(R.id.footertxtloading);
			tasklistfoot=(TextView)footerView.findViewById(R.id.tasklistfoot);
			// Added before initData calls setAdapter; older Android versions require footers to be
			// added before an adapter is set.
			listView.addFooterView(footerView);

			layout_rel_loading.setVisibility(View.VISIBLE);

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				// Updated on every onScroll and read when the scroll state changes.
				private boolean isBottom = false;
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Any scroll state change at the bottom with no request running starts the
					// next page, showing the footer's loading part and hiding its hint text.
					if (isBottom && isLoadingData == false) {
						tasklistfoot.setVisibility(View.GONE);
						footerView.setVisibility(View.VISIBLE);
						getData();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					// Example: items 10 to 19 visible out of 20 gives 10+10 == 20, so it is the
					// bottom; totalItemCount includes the footer.
					isBottom = firstVisibleItem + visibleItemCount == totalItemCount;//标识是否滚动到底部
				}
			});

			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTrace.onClickEvent(view);
				}
			});

			// Dims the return button while pressed and, on release, restores the alpha for the
			// current mode; returning false lets the click listener still close the page.
			layout_rel_return.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					NBSEventTrace.onTouchEvent(v, event);
					switch (event.getAction()) { // 获取事件类型
						case MotionEvent.ACTION_DOWN:
							btn_return.setAlpha((float) 0.2);
							break;
						case MotionEvent.ACTION_UP:
							if(IsNightMode.equals("0")){
								btn_return.setAlpha((float) 1.0);
							}else{
								btn_return.setAlpha((float) 0.4);
							}
							break;
					}
					return false;
				}
			});

			//底部加载条
			layout_rel_loading.setVisibility(View.GONE);

			//加载出错
			layout_rel_refresh=(RelativeLayout)findViewById(R.id.layout_rel_refresh);
			btnTryRefresh=(Button)findViewById(R.id.btnTryRefresh);
			// Retry runs initData again, so it checks the network once more and restarts from the
			// first page.
			btnTryRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					initData();
				}
			});
			txtTryRefresh=(TextView)findViewById(R.id.txtTryRefresh);
			imgTryRefresh=(ImageView)findViewById(R.id.imgTryRefresh);

			layout_rel_return.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTrace.onClickEvent(v);
					ClosePage();
				}
			});

			// Called last because it uses the head, list, footer and retry views found above.
			setResourceByIsNightMode(IsNightMode);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void ClosePage(){
		finish();
	}
	//夜间模式设置
	@Override
	public void setResourceByIsNightMode(String IsNightMode) {
		try {
			super.setResourceByIsNightMode(IsNightMode);
			this.IsNightMode = IsNightMode;
			// "0" selects day colours; any other value selects night colours.
			if(IsNightMode.equals("0")){
				layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_head_bg));
				btn_return.setAlpha((float) 1.0);

				txt_tit .setTextColor(getResources().getColor(R.color.color_head_title));

				listView.setBackgroundColor(getResources().getColor(R.color.color_bg));
				tasklistfoot.setBackgroundResource(R.color.color_body_bg);
				tasklistfoot.setTextColor(0xffd1d1d1);
				footertxtloading.setTextColor(0xff000000);
				layout_rel_refresh.setBackgroundColor(Color.parseColor("#f2f2f2"));

				btnTryRefresh.setTextColor(0xff8a8a8a);
				txtTryRefresh.setTextColor(0xffaaa7a7);
				imgTryRefresh.setImageResource(com.obvetro.client.R.drawable.ic_refresh);
				btnTryRefresh.setBackgroundResource(com.obvetro.client.R.drawable.shape_btn_no_network_refresh);
			}else{
				layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_head_bg_1));
				btn_return.setAlpha((float) 0.4);

				txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));

				listView.setBackgroundColor(getResources().getColor(R.color.color_body_bg_1));
				tasklistfoot.setBackgroundResource(R.color.color_body_bg_1);
				tasklistfoot.setTextColor(0xff666666);
				footertxtloading.setTextColor(0xff666666);
				layout_rel_refresh.setBackgroundColor(Color.parseColor("#2b2c30"));

				btnTryRefresh.setTextColor(0xff898989);
				txtTryRefresh.setTextColor(0xff666666);
				imgTryRefresh.setImageResource(com.obvetro.client.R.drawable.ic_refresh_1);
				btnTryRefresh.setBackgroundResource(com.obvetro.client.R.drawable.shape_btn_no_network_refresh_1);
			}
			// Null when called from initView before initData creates it; otherwise it redraws the
			// rows so the adapter can apply the new mode.
			if(artResaveMsgAdapter != null){
				artResaveMsgAdapter.notifyDataSetChanged();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
