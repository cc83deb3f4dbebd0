/*
 * Shows the user's circles as an expandable list: each circle header row (type 0) can be tapped to
 * insert or remove its member rows (type 1) directly beneath it, and tapping a member row opens
 * that user's home page. onCreate binds the views and then builds the adapter over listItem, and a
 * pool thread loads circles and members into listItemTempe. The handler then runs on the main
 * thread, hides the loading view, and on message 1 either copies the staged rows into listItem or
 * shows the empty notice. Only header rows go into listItem at first; each header keeps its
 * members in its own friendModels list until it is expanded.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyCircleFriendAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CircleListController;
import com.obvetro.client.controller.CircleMemberController;
import com.obvetro.client.model.CircleListModel;
import com.obvetro.client.model.CirclesMemberModel;
import com.obvetro.client.model.MyCircleFriendModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MyCircleFriendComparator;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyCircleFriendActivity extends ActivityBase {
    private RelativeLayout layout_head;
    private RelativeLayout layout_rel_return;
    private MyCircleFriendAdapter myCircleFriendAdapter;
    private List<MyCircleFriendModel> listItem;
    private List<MyCircleFriendModel> listItemTempe;
    private TextView txt_tit,txt_no,tv_tishi;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MyCircleFriendComparator comparator = new MyCircleFriendComparator();

    /**
     * The Handler is built with no Looper while the activity is being constructed, so it runs on
     * the main thread, which makes it the only place where the worker's results touch the views
     * and listItem.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            layout_rel_loading.setVisibility(View.GONE);
            if (msg.what == 1) {
                // An empty staging list means that no circle had a group ID or that the load
                // threw, because the catch block clears the list before it sends the message.
                if (listItemTempe.size() > 0) {
                    layout_head.setVisibility(View.VISIBLE);
                    txt_no.setVisibility(View.GONE);
                    // Rows are appended to whatever listItem already holds, and one full refresh
                    // covers them.
                    listItem.addAll(listItemTempe);
                    myCircleFriendAdapter.notifyDataSetChanged();
                }else {
                    layout_head.setVisibility(View.GONE);
                    txt_no.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * This must run after initView because recyclerView is bound there. The adapter is given
     * listItem itself, so later edits to that list show once the adapter is notified.
     */
    private void initData() {
        listItem = new ArrayList<>();
        listItemTempe = new ArrayList<>();
        myCircleFriendAdapter = new MyCircleFriendAdapter(getActivity(), listItem);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myCircleFriendAdapter);
        myCircleFriendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyCircleFriendModel model=listItem.get(position);
                // Header rows toggle between expanded and collapsed; isSelected records the
                // expanded state.
                if(model.getType()==0){
                    if(model.isSelected()){
                     // Collapsing relies on the members sitting right after the header. For
                     // example, a header at position 2 with 3 members removes rows 3 to 5, which
                     // matches notifyItemRangeRemoved(3, 3).
                     listItem.removeAll(model.getFriendModels());
                    model.setSelected(false);
                    myCircleFriendAdapter.notifyItemChanged(position);
                    myCircleFriendAdapter.notifyItemRangeRemoved(position+1,model.getFriendModels().size());
                    }else {
                        model.setSelected(true);
                        // Any copies of the members are removed first so that a repeated expand
                        // cannot duplicate them. The members are then inserted after the header,
                        // so for a header at 2 with 3 members they become rows 3, 4 and 5.
                        listItem.removeAll(model.getFriendModels());
                        listItem.addAll(position+1,model.getFriendModels());
                        myCircleFriendAdapter.notifyItemChanged(position);
                        myCircleFriendAdapter.notifyItemRangeInserted(position+1,model.getFriendModels().size());
                        //判断  当前的点击的需要移动到顶的第一个   偏移一定的距离
                        if(model.getFriendModels().size()!=0&&position==linearLayoutManager.findLastVisibleItemPosition())
                            linearLayoutManager.scrollToPositionWithOffset(linearLayoutManager.findFirstVisibleItemPosition()+2,-DensityUtil.dip2px(getApplicationContext(),28));
                    }
                }else {
                // Tapping the current user's own member row does nothing. userID is parsed as an
                // int on every tap, so a non-numeric value would throw here.
                if(listItem.get(position).getUserID()!=Integer.parseInt(userID)) {
                    // Opening a profile needs the network, so when there is no connection a notice
                    // is shown for 3000 ms and nothing opens.
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("userID", ""+listItem.get(position).getUserID());
                    intent.putExtra("userSex", "1");
                    intent.setClass(getApplicationContext(), UserHomePageActivity.class);
                    startActivity(intent);
                  }
                }
            }

        });
        getData();
    }

    /**
     * The work runs on the application's thread pool, so the blocking controller calls below stay
     * off the main thread. The results reach the UI only through the handler.
     */
    private void getData() {
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is cleared and refilled on the worker thread. If any call or parse
                    // below throws, the list is cleared and message 1 is still sent, so the empty
                    // notice is shown.
                    listItemTempe.clear();
                  // Both lists are fetched for the same userID before any matching starts. A
                  // failure in either call goes to the catch block.
                  List<CircleListModel> circleListModels= new CircleListController(userID).getData();
                 List<CirclesMemberModel> circlesMemberModels=new CircleMemberController(userID).getData();
                  for (int i=0;i<circleListModels.size();i++){
                      // Circles with an empty or null group ID get no header row, and their
                      // members are never looked at.
                      if (!TextUtils.isEmpty(circleListModels.get(i).getGroupID())) {
                          MyCircleFriendModel myCircleFriendModel = new MyCircleFriendModel();
                          myCircleFriendModel.setType(0);
                          // The group ID must parse as a long, and a non-numeric ID sends the
                          // whole load into the catch block.
                          myCircleFriendModel.setGroupID(Long.parseLong(circleListModels.get(i).getGroupID()));
                          myCircleFriendModel.setTitle(circleListModels.get(i).getName());
                          List<MyCircleFriendModel> friendModels=new ArrayList<>();
                          myCircleFriendModel.setFriendModels(friendModels);
                          listItemTempe.add(myCircleFriendModel);
                          // Every member is checked against every circle by string equality of
                          // group IDs, so one member can appear under several circles.
                          for (int j=0;j<circlesMemberModels.size();j++){
                              if(circlesMemberModels.get(j).getGroupid().equals(circleListModels.get(i).getGroupID())) {
                                  // Only members whose role is above zero become rows, and the
                                  // others are dropped.
                                  if(circlesMemberModels.get(j).getRole()>0) {
                                  MyCircleFriendModel myCircleFriendModel2 = new MyCircleFriendModel();
                                  myCircleFriendModel2.setType(1);
                                  myCircleFriendModel2.setUserID(Integer.parseInt(circlesMemberModels.get(j).getUserid()));
                                  myCircleFriendModel2.setTitle(circlesMemberModels.get(j).getNickname());
                                  myCircleFriendModel2.setUserPhoto(circlesMemberModels.get(j).getUserphoto());
                                  myCircleFriendModel2.setGroupID(Long.parseLong(circlesMemberModels.get(j).getGroupid()));
                                  friendModels.add(myCircleFriendModel2);
                              }}
                          }
                          // Each circle's members are ordered by MyCircleFriendComparator before
                          // the list is handed to the UI.
                          Collections.sort(friendModels,comparator);
                      }
                  }
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                    listItemTempe.clear();
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * The content view must be set before any findViewById call. The loading view stays visible
     * until the handler hides it.
     */
    private void initView() {
        try {
            setContentView(R.layout.layout_mycirclefriend);
            initBaseUI();
            layout_rel_loading.setVisibility(View.VISIBLE);
            layout_head = findViewById(R.id.layout_head);
            recyclerView=findViewById(R.id.recyclerView);
            layout_rel_return = findViewById(R.id.layout_rel_return);
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClosePage();
                }
            });
          txt_tit=findViewById(R.id.txt_tit);
            txt_no = findViewById(R.id.txt_no);
           tv_tishi= findViewById(R.id.tv_tishi);
            // The theme is applied once all views are bound. Any exception during setup is only
            // printed, which can leave fields null.
            setResourceByIsNightMode(IsNightMode);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
            try {
                super.setResourceByIsNightMode(IsNightMode);
                if (IsNightMode.equals("0")) {
                    txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));
                    recyclerView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));
                    layout_head.setBackgroundColor(getResources().getColor(R.color.color_bg));
                    txt_no.setTextColor(0xff999999);
                    tv_tishi.setTextColor(0xff999999);
                } else {
                    txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));
                    recyclerView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));
                    layout_head.setBackgroundColor(getResources().getColor(R.color.color_bg_1));
                    txt_no.setTextColor(0xff666666);
                    tv_tishi.setTextColor(0xff666666);
                }
                // The adapter is still null when this is called from initView, because initData
                // builds it later. Afterwards, the rows are rebound so they are drawn again after
                // a mode change.
                if(myCircleFriendAdapter!=null)
                    myCircleFriendAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }
    //关闭
    private void ClosePage() {
            // Called from the return button in the header, and it ends this activity.
            this.finish();
    }
}
