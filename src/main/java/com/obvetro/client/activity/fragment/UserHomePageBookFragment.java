/*
 * Shows another user's e-book shelf in a three-column grid. After the activity is created,
 * initData reads the user from the "model" argument and sets up the adapter, click handling and
 * span sizes. It then calls reloadData, which clears the list, and getList, which fetches the
 * shelf on a thread-pool thread. The response is URL-decoded, sorted by descending order index and
 * grouped by convertBookData. The grouped result is appended on the UI thread. isLoadingData
 * blocks overlapping loads, and showNoData switches the empty-state view according to the size of
 * listItem.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.MyBookGroupActivity;
import com.obvetro.client.adapter.MyBookshelfAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.BookshelfModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.api.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserHomePageBookFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    private GridLayoutManager gridLayoutManager;
    /**
     * The adapter's backing list. It is changed only on the UI thread, and each change is followed
     * by notifyDataSetChanged.
     */
    private List<BookshelfModel> listItem;
    /**
     * Holds the converted result of a fetch. It is written on the worker thread and read in the
     * UI-thread callback that appends it to listItem.
     */
    private List<BookshelfModel> listItemTemp;
    private MyBookshelfAdapter adapter;
    UserDataModel userDataModel;
    /**
     * Set to true in getList before the worker starts and cleared in every UI-thread completion
     * callback. reloadData returns early while it is true.
     */
    private boolean isLoadingData;
    @BindView(R.id.layoutRel_Loading)
    RelativeLayout layoutRelLoading;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.nsv_no_data)
    NestedScrollView nsvNoData;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_home_page_trends, null);
        unbinder = ButterKnife.bind(this, view);
        setResourceByIsNightMode();
        return view;
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        // The adapter is null until initData runs, so a night-mode switch before then only applies
        // the base-class resources.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here, after onCreateView has bound rvList and the other views it uses.
        initData();
    }

    private void initData(){
        try {
            // Any exception during setup, such as missing arguments, is caught and printed, which
            // leaves the grid empty and no load started.
            userDataModel = (UserDataModel) getArguments().getSerializable("model");
            gridLayoutManager = new GridLayoutManager(activityBase, 3);
            rvList.setLayoutManager(gridLayoutManager);
            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();
            adapter = new MyBookshelfAdapter(listItem, activityBase);
            adapter.setMine(false);
            rvList.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    BookshelfModel model = listItem.get(position);
                    // An entry with ID 1 is a single-book entry that convertBookData builds with
                    // exactly one child. That child is opened in the details screen; every other
                    // entry opens the group screen with the whole entry.
                    if (model.getID() == 1) {
                        Intent intent = new Intent(getActivity(), BookDetailsActivity.class);
                        intent.putExtra("productid", model.getChildren().get(0).getProductID());
                        intent.putExtra("producttype", model.getChildren().get(0).getProductType());
                        startActivity(intent);
                        ClickStatUtil.stat("56-12-14");
                    } else {
                        Intent intent = new Intent(getActivity(), MyBookGroupActivity.class);
                        intent.putExtra("model", (Serializable) listItem.get(position));
                        intent.putExtra("mine", false);
                        startActivity(intent);
                    }
                }
            });
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View types -2 and -3 span all 3 columns. Every other item takes 1 span, so
                    // three books fit in a row.
                    int viewType = adapter.getItemViewType(position);
                    // full-width rows for the -2 / -3 view types
                    if(viewType == -2 || viewType== -3){
                        return 3;
                    }else {
                        return 1;
                    }
                }
            });
            reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void reloadData() {
        if (isLoadingData) {
            return;
        }
        // Results are appended with addAll, so the list is cleared first; without this, each
        // reload would duplicate the shelf.
        listItem.clear();
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new EventModel<>(2, false));
        getList();
    }

    private void getList() {
        // When offline, only the loading view is hidden. isLoadingData is never set, and the
        // empty-state view is left unchanged.
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            layoutRelLoading.setVisibility(View.GONE);
            return;
        }
        isLoadingData = true;
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {

                    // The URL is built from the product host resource, the shared
                    // CommClass.urlparam, the op name and the viewed user's uid.
                    String resultread = RequestServerUtil.GetDataStringWithHost(getString(R.string.app_product_api_host) + "/ajax/myeproduct.ashx?" + CommClass.urlparam + "&op=getotherebookshelfdata&userid=" + userDataModel.getUid(), true);
                    // An empty response or the literal "-2000" is handled as a network failure: a
                    // toast is shown and loading ends.
                    if (TextUtils.isEmpty(resultread) || resultread.equals("-2000")) {
                        activityBase.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isLoadingData = false;
                                layoutRelLoading.setVisibility(View.GONE);
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                showNoData();
                            }
                        });

                    } else {
                        JSONObject object = new JSONObject(resultread);
                        // Only status 1 counts as success. Any other status takes the same
                        // toast-and-stop path as a failed request.
                        if (object.getInt("status") == 1) {
                            List<MyEBookModel> lis = JSON.parseArray(object.getString("items"), MyEBookModel.class);

                            // When items is non-empty, each book's name, author and category name
                            // are percent-decoded before sorting and grouping.
                            if (lis.size() > 0) {
                                for (int j = 0; j < lis.size(); j++) {
                                    lis.get(j).setProductName(Uri.decode(lis.get(j).getProductName()));
                                    lis.get(j).setProductAuthor(Uri.decode(lis.get(j).getProductAuthor()));
                                    lis.get(j).setCategoryName(Uri.decode(lis.get(j).getCategoryName()));//每本电子书对应的商品类型
                                }
                                // Sorts by descending order index; for example, indexes 5, 9 and 2
                                // become 9, 5, 2. Collections.sort is stable, so books with equal
                                // indexes keep the order the server sent.
                                Collections.sort(lis, new Comparator<MyEBookModel>() {
                                    @Override
                                    public int compare(MyEBookModel o1, MyEBookModel o2) {
                                        if (o1.getOrderIndex() > o2.getOrderIndex()) {
                                            return -1;
                                        } else if (o1.getOrderIndex() < o2.getOrderIndex()) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    }
                                });
                                // Sorting happens before grouping, so each group takes the
                                // position of its highest-ranked book and its children stay in
                                // descending order.
                                listItemTemp = convertBookData(lis);
                            }
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // listItem is changed only here, on the UI thread, right
                                    // before the adapter is notified.
                                    listItem.addAll(listItemTemp);
                                    adapter.notifyDataSetChanged();
                                    isLoadingData = false;
                                    layoutRelLoading.setVisibility(View.GONE);
                                    showNoData();
                                }
                            });
                        } else {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isLoadingData = false;
                                    layoutRelLoading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    showNoData();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including JSON parsing, ends the load and updates the empty
                    // state without showing a toast.
                    e.printStackTrace();
                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isLoadingData = false;
                            layoutRelLoading.setVisibility(View.GONE);
                            showNoData();
                        }
                    });
                }
            }
        });
    }

    /**
     * Category 1 books become single-book entries; other books are merged into one entry per
     * category ID, placed where that category first appears. For example, categories [1, 4, 1, 4,
     * 7] give [single, group 4 with two books, single, group 7]. If an exception occurs, the
     * entries built so far are returned.
     */
    private List<BookshelfModel> convertBookData(List<MyEBookModel> lis) {
        List<BookshelfModel> list = new ArrayList<>();
        try {
            // The map only finds existing groups. Output order comes from list, which already
            // holds each group by reference.
            LinkedHashMap<Integer, BookshelfModel> map = new LinkedHashMap<>();
            for (int i = 0; i < lis.size(); i++) {
                if (lis.get(i).getCategoryID() == 1) {
                    //单独阅读
                    BookshelfModel model = new BookshelfModel();
                    model.setID(lis.get(i).getCategoryID());
                    List<MyEBookModel> mlist = new ArrayList<>();
                    mlist.add(lis.get(i));
                    model.setChildren(mlist);
                    list.add(model);
                } else {
                    //分组阅读
                    if (!map.containsKey(lis.get(i).getCategoryID())) {
                        BookshelfModel model = new BookshelfModel();
                        model.setID(lis.get(i).getCategoryID());
                        List<MyEBookModel> mlist = new ArrayList<>();
                        mlist.add(lis.get(i));
                        model.setChildren(mlist);
                        list.add(model);
                        map.put(lis.get(i).getCategoryID(), model);
                    } else {
                        // The group is already in list, so adding to its children also updates the
                        // entry that will be shown.
                        map.get(lis.get(i).getCategoryID()).getChildren().add(lis.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private void showNoData() {
        // Posts to the UI thread even when called from it, so the check runs after the current
        // callback has finished updating listItem.
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty list shows the placeholder text; otherwise the empty-state view is
                    // hidden.
                    if (listItem.size() == 0) {
                        tvNoData.setText("空空如也");
                        nsvNoData.setVisibility(View.VISIBLE);
                    } else {
                        nsvNoData.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
