/*
 * Hosts the reading room's book store: a horizontal strip of store class tabs, with one child
 * fragment per tab inside the framelayout container. After its view is created, it registers with
 * EventBus, sets up the strip, and loads the class list on a thread pool. The list comes from the
 * local database, or from a sync when the database is empty and the device is online. A
 * main-thread handler then rebuilds the tabs and opens the first one. Selecting a tab creates that
 * tab's fragment on first use and caches it in the tab's model, hides the others, and reports the
 * visible one to ReadRoomActivity. EventBus events can jump to a class by ID or reload the list
 * after login changes.
 */
package com.obvetro.client.activity.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.obvetro.client.R;
import com.obvetro.client.activity.ReadRoomActivity;
import com.obvetro.client.adapter.bookstore.BookStoreTabAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.BookStoreClassController;
import com.obvetro.client.model.BookStoreClassModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.ReceiveCouponUtil;
import com.obvetro.client.util.ShowMarketScoreUtil;
import com.obvetro.client.util.SyncBookStoreClassUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BookStoreFragment extends ReadRoomBaseFragment {

    private RelativeLayout relativeLayout01, layoutRelRefresh, layoutRelLoadingdialog, layoutManageClass;
    private Button btnTryRefresh;
    private TextView txtTryRefresh;
    private ImageView imgTryRefresh;
    private View vVerticalLineHead;
    /**
     * Text for the tip shown when handlerTab receives what 10001.
     */
    private String errMessage = "";

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView horizontalRecyclerView;
    private BookStoreTabAdapter bookStoreTabAdapter;
    /**
     * This is the adapter's live list, so it must stay the same instance and only be cleared and
     * refilled. Each model also caches its tab's fragment once that fragment is created.
     */
    private ArrayList<BookStoreClassModel> horizontalClassModels;
    /**
     * Filled by loadClassDataFromDB on the worker thread. Copied into horizontalClassModels only
     * inside handlerTab on the main thread.
     */
    private ArrayList<BookStoreClassModel> horizontalClassModelsTemp;
    private int lastPosition;
    /**
     * Index of the tab matched by the last class-ID event. -1 means no match has been found yet.
     */
    private int initialPosition = -1;
    private ImageView iconPlus;
    /**
     * Within this file, only BOOKSTORE_CLASS_VIP_BLOCK is read, as a case in setupStatCode.
     */
    public static final int BOOKSTORE_CLASS_VIP_RECOMMEND = -1;
    public static final int BOOKSTORE_CLASS_LIMIT_PRICE = -2;
    public static final int BOOKSTORE_CLASS_NEW_BOOKS = -3;
    public static final int BOOKSTORE_CLASS_RECOMMEND = -4;
    public static final int BOOKSTORE_CLASS_VIP_BLOCK = 1000;

    /**
     * The fragment of the tab shown last. It stays null until switchClassInternal first runs.
     */
    private ReadRoomBaseFragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_bookstore, null);
        // ButterKnife fills the annotated fields first, then bindView looks up the remaining views
        // by hand. Both must finish before onViewCreated calls init.
        ButterKnife.bind(this, view);
        bindView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try{
            // Registration happens before init. If init or initData throws, the rest of this block
            // is skipped, but the registration stays in place until onDestroy unregisters it.
            EventBus.getDefault().register(this);
            init();
            initData();
            ShowMarketScoreUtil.INSTANCE.check(activityBase);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init() {
        try {
            horizontalClassModels = new ArrayList<>();
            horizontalClassModelsTemp = new ArrayList<>();
            // The adapter keeps a reference to horizontalClassModels itself, which is why
            // handlerTab later clears and refills that list instead of replacing it.
            bookStoreTabAdapter = new BookStoreTabAdapter(horizontalClassModels, getActivity());
            horizontalRecyclerView.setAdapter(bookStoreTabAdapter);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalRecyclerView.setLayoutManager(linearLayoutManager);
            // The first tab gets a 20dp left inset and every tab gets a 20dp right inset. For
            // three tabs the left insets are 20, 0, 0 and the right insets are 20, 20, 20, so the
            // strip edges and the gaps between tabs are all 20dp.
            horizontalRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = DensityUtil.dip2px(activityBase, 20);
                    } else {
                        outRect.left = 0;
                    }
                    outRect.right = DensityUtil.dip2px(activityBase, 20);
                }
            });
            // A tap hands the adapter position straight to switchClassInternal.
            bookStoreTabAdapter.setOnItemClickListener((view, position) -> {
                switchClassInternal(position);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Precondition: position must be a valid index into horizontalClassModels. An out-of-range
     * index throws before commit, the exception is caught and printed, and the screen stays
     * unchanged.
     */
    private void switchClassInternal(int position) {
        try {
            linearLayoutManager.scrollToPosition(position);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A fragment is created only on a tab's first selection and is then cached in its
            // model. Later selections call update() on the cached fragment.
            if (horizontalClassModels.get(position).getReadRoomBaseFragment() == null) {
                //初始化ReadRoomBaseFragment
                if (position == 0) {//精选那页
                    // Position 0 always holds the tab with class ID 0 that loadClassDataFromDB
                    // inserts, so it gets the first-page fragment with empty arguments.
                    BookStoreFirstFragment bookStoreFirstFragment = new BookStoreFirstFragment();
                    Bundle bundle = new Bundle();
                    bookStoreFirstFragment.setArguments(bundle);
                    ft.add(R.id.framelayout, bookStoreFirstFragment);
                    horizontalClassModels.get(position).setReadRoomBaseFragment(bookStoreFirstFragment);
                } else {
                    BookStoreItemFragment bookStoreItemFragment = new BookStoreItemFragment();
                    Bundle bundle = new Bundle();
                    // Each class tab's fragment receives the tab's name under "title" and its ID
                    // under "classID".
                    bundle.putString("title", horizontalClassModels.get(position).getClassName());
                    bundle.putInt("classID", horizontalClassModels.get(position).getClassID());
                    bookStoreItemFragment.setArguments(bundle);
                    ft.add(R.id.framelayout, bookStoreItemFragment);
                    horizontalClassModels.get(position).setReadRoomBaseFragment(bookStoreItemFragment);
                }
            } else {
                // A cached fragment of any other ReadRoomBaseFragment subclass is shown again
                // without an update call.
                if (horizontalClassModels.get(position).getReadRoomBaseFragment() instanceof BookStoreFirstFragment) {
                    BookStoreFirstFragment bookStoreFirstFragment = (BookStoreFirstFragment) horizontalClassModels.get(position).getReadRoomBaseFragment();
                    bookStoreFirstFragment.update();
                } else if (horizontalClassModels.get(position).getReadRoomBaseFragment() instanceof BookStoreItemFragment) {
                    BookStoreItemFragment bookStoreItemFragment = (BookStoreItemFragment) horizontalClassModels.get(position).getReadRoomBaseFragment();
                    bookStoreItemFragment.update();
                }
            }
            // Only models that already have a fragment are visited. Every other one is hidden and
            // unselected, and the chosen one is shown and selected. The chosen one always has a
            // fragment by this point.
            for (int i = 0; i < horizontalClassModels.size(); i++) {
                if (horizontalClassModels.get(i).getReadRoomBaseFragment() != null) {
                    if (position != i) {
                        ft.hide(horizontalClassModels.get(i).getReadRoomBaseFragment());
                        horizontalClassModels.get(i).setSelected(false);
                    } else {
                        currentFragment = horizontalClassModels.get(i).getReadRoomBaseFragment();
                        ((ReadRoomActivity)activityBase).setCurrentFragment(horizontalClassModels.get(position).getReadRoomBaseFragment());
                        ft.show(horizontalClassModels.get(i).getReadRoomBaseFragment());
                        horizontalClassModels.get(i).setSelected(true);
                    }
                }
            }
            // The commit runs asynchronously and is also allowed after the state has been saved.
            ft.commitAllowingStateLoss();
            // Redraws the strip so it reflects the changed selected flags.
            bookStoreTabAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a "statCode" entry into the bundle for the listed class IDs. For example, classID
     * 1000 (BOOKSTORE_CLASS_VIP_BLOCK) puts "a3-p2". An unlisted ID leaves the bundle untouched.
     */
    private void setupStatCode(Bundle bundle, int classID) {
        switch (classID) {
            case 0:
                bundle.putString("statCode", "a3-p1");
                break;
            case BOOKSTORE_CLASS_VIP_BLOCK:
                bundle.putString("statCode", "a3-p2");
                break;
            case 1:
                bundle.putString("statCode", "a3-p3");
                break;
            case 2:
                bundle.putString("statCode", "a3-p4");
                break;
            case 97:
                bundle.putString("statCode", "a3-p5");
                break;
            case 94:
                bundle.putString("statCode", "a3-p6");
                break;
            case 4:
                bundle.putString("statCode", "a3-p7");
                break;
            case 96:
                bundle.putString("statCode", "a3-p8");
                break;
            case 8:
                bundle.putString("statCode", "a3-p9");
                break;
            case 9:
                bundle.putString("statCode", "a3-p10");
                break;
            case 21:
                bundle.putString("statCode", "a3-p11");
                break;
            case 15:
                bundle.putString("statCode", "a3-p12");
                break;
            case 19:
                bundle.putString("statCode", "a3-p13");
                break;
        }
    }


    public void initData() {
        ReceiveCouponUtil.getInstance(activityBase, null).getCoupons();
        // The loading overlay stays visible until handlerTab gets its first message. The handler
        // hides it for every message code.
        layoutRelLoadingdialog.setVisibility(View.VISIBLE);
        // The class list is read off the main thread. Results come back only through handlerTab
        // messages.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                initTabClass();
            }
        });
    }

    /**
     * Reads the database, then syncs and reads again if that first read found nothing. Message 1
     * means horizontalClassModelsTemp holds tabs. Message 2 shows the retry view. For example:
     * empty database and online, with a sync that stores classes, leads to a second read that
     * returns true and sends message 1. Empty database and offline sends message 2 at once.
     */
    private boolean initTabClass() {
        boolean result = false;
        try {
            result = loadClassDataFromDB();
            if (!result) {
                if (NetworkManager.isConnection()) {
                    // The sync runs on this worker thread before the second database read, so the
                    // second read can see whatever the sync stored.
                    SyncBookStoreClassUtil.SyncClass();
                    result = loadClassDataFromDB();
                    if (result) {
                        handlerTab.sendEmptyMessage(1);
                    } else {
                        handlerTab.sendEmptyMessage(2);
                    }
                } else {
                    handlerTab.sendEmptyMessage(2);
                }
            } else {
                handlerTab.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            // Any failure in loading or syncing also ends with the retry view, so the loading
            // overlay is still hidden.
            handlerTab.sendEmptyMessage(2);
            e.printStackTrace();
        }
        return result;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void switchClass(EventModel<Integer> eventModel) {
        switch (eventModel.getEventCode()) {
            case 120:
                int classID = eventModel.getData();
                boolean isExist = false;
                if (classID != -1) {
                    for (int i = 0; i < horizontalClassModels.size(); i++) {
                        if (horizontalClassModels.get(i).getClassID() == classID) {
                            initialPosition = i;
                            isExist = true;
                        }
                    }
                }
                // initialPosition keeps its value from earlier events, so isExist is what stops a
                // switch when this event's ID matches no tab.
                if (initialPosition != -1 && isExist) {
                    switchClassInternal(initialPosition);
                }
                break;
        }

    }

    /**
     * Must run before init, because init uses horizontalRecyclerView and this method assigns it.
     */
    public void bindView(View view) {
        try {
            relativeLayout01 = view.findViewById(R.id.relativeLayout01);
            horizontalRecyclerView = view.findViewById(R.id.recyclerView);
            vVerticalLineHead = view.findViewById(R.id.v_verticalLineHead);
            layoutRelRefresh = view.findViewById(R.id.layoutRelRefresh);
            btnTryRefresh = view.findViewById(R.id.btnTryRefresh);
            txtTryRefresh = view.findViewById(R.id.txtTryRefresh);
            imgTryRefresh = view.findViewById(R.id.imgTryRefresh);
            layoutRelLoadingdialog = view.findViewById(R.id.layoutRelLoadingdialog);
            iconPlus = view.findViewById(R.id.icon_plus);
            layoutManageClass = view.findViewById(R.id.layout_manage_class);
            // The layout's bottom bar is BookStoreActivity's; in the reading room only the room's own bar shows.
            view.findViewById(R.id.layout_rel_bottbar).setVisibility(View.GONE);
            layoutManageClass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            btnTryRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button does nothing while offline. Online, it hides the retry view
                    // and starts a fresh load.
                    if (NetworkManager.isConnection()) {
                        layoutRelRefresh.setVisibility(View.GONE);
                        initData();
                    }
                }
            });
            // Copies the value stored under newEstBookDate to newEstBookDateRed every time the
            // view is bound.
            sh.WriteItem("newEstBookDateRed", sh.ReadItem("newEstBookDate"));
            // Colors are applied here, while the adapter does not exist yet. That is why
            // setResourceByIsNightMode checks the adapter for null.
            setResourceByIsNightMode();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Bound to the main looper, so the worker thread's messages can touch views. Codes: 1 rebuilds
     * the tabs, 2 and -100 show the retry view, 10001 shows errMessage.
     */
    private Handler handlerTab = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                layoutRelLoadingdialog.setVisibility(View.GONE);
                switch (msg.what) {
                    case 1://更新主页标签
                        // The old tab fragments are removed from the child manager before their
                        // models are dropped. Otherwise they would stay attached in the container
                        // with nothing referencing them.
                        if (horizontalClassModels.size() > 0) {
                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                            for (BookStoreClassModel model : horizontalClassModels) {
                                if (model.getReadRoomBaseFragment() != null) {
                                    ft.remove(model.getReadRoomBaseFragment());
                                }
                            }
                            ft.commitAllowingStateLoss();
                            horizontalClassModels.clear();
                        }
                        // Refills the adapter's own list instance, not the temp list, so the
                        // adapter sees the new tabs.
                        horizontalClassModels.addAll(horizontalClassModelsTemp);
                        bookStoreTabAdapter.notifyDataSetChanged();
                        horizontalRecyclerView.scrollToPosition(0);
                        // Opens position 0, the tab inserted by loadClassDataFromDB. Message 1 is
                        // only sent when that tab exists.
                        switchClassInternal(0);
                        break;
                    case -100://刷新按钮
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        layoutRelRefresh.setVisibility(View.VISIBLE);
                        break;
                    case 10001:
                        activityBase.ShowTiShi(errMessage);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //从本地数据库获取类别信息
    private boolean loadClassDataFromDB() {
        // Returns true only when the database has first-level classes. In that case a tab with
        // class ID 0 is put in front of them. horizontalClassModelsTemp is replaced even with an
        // empty result, but keeps its old value if the read throws.
        boolean result = false;
        try {
            ArrayList<BookStoreClassModel> classModels = new BookStoreClassController().getDataAllFromFirstClass();
            if (classModels.size() > 0) {
                BookStoreClassModel bookStoreClassModel = new BookStoreClassModel();
                bookStoreClassModel.setClassID(0);
                bookStoreClassModel.setParentClassID(0);
                bookStoreClassModel.setClassName("精选");
                bookStoreClassModel.setImagePath("");
                bookStoreClassModel.setSelected(true);
                // Inserting at index 0 keeps this tab first, which switchClassInternal relies on
                // when it treats position 0 specially.
                classModels.add(0, bookStoreClassModel);
                result = true;
            }
            horizontalClassModelsTemp = classModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        try {
            // "0" selects the day colors. Any other value selects the night colors.
            if (activityBase.IsNightMode.equals("0")) {
                relativeLayout01.setBackgroundColor(Color.WHITE);
                vVerticalLineHead.setBackgroundResource(R.color.line);
                iconPlus.setImageResource(R.drawable.ic_add_black);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_0);
                txtTryRefresh.setTextColor(Color.parseColor("#aaa7a7"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh);
            } else {
                relativeLayout01.setBackgroundColor(0xFF17191D);
                vVerticalLineHead.setBackgroundResource(R.color.line_night);
                iconPlus.setImageResource(R.drawable.ic_add_black_1);
                btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
                txtTryRefresh.setTextColor(Color.parseColor("#666666"));
                imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);
            }
            // Skipped on the first call from bindView, because init has not yet created the
            // adapter.
            if (bookStoreTabAdapter != null) {
                bookStoreTabAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Pairs with the registration in onViewCreated.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshByMessage(JSONObject curMessageData) {
        super.refreshByMessage(curMessageData);
        try {
            int type = curMessageData.getInt("type");
            switch (type) {
                case 216:
                case 937:
                case 956:
                case 957:
                case 958:
                case 959:
                case 961:
                case 962:
                case 966:
                case 967:
                case 968:
                    if (curMessageData.has("refresh")) {
                        MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
                    }
                    break;
                case 931:
                    int opcode = curMessageData.getInt("opcode");
                    if (opcode == 1
                            || opcode == 2) {
                        MyBottomBarUtil.getInstance().validMobileSuccess();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatusChange(EventModel eventModel) {
        if(eventModel.getEventCode() == 1){
            updateUser();
            initData();
        }else if(eventModel.getEventCode() == 4099 || eventModel.getEventCode() == 70){
            initData();
        }
    }

    /**
     * Returns null until a tab has been shown.
     */
    public ReadRoomBaseFragment getCurrentFragment(){
        return currentFragment;
    }

}
