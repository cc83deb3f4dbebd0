/*
 * Lets the user pick books to insert into an article, within the per-article limit minus the books
 * the caller says are already inserted. On load it fetches the book classes, shows them as a
 * horizontal tab strip with an added first entry, and attaches a SelectBookFragment that lists
 * books for the chosen class. The fragment and the search screen share the selection through the
 * public getters and add/remove methods. The selection is kept in selectBookModelList, whose order
 * and selectNum values are edited in a bottom popup. Confirming here, or confirming in the search
 * screen, returns the list to the caller as "selectBooks".
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.LoadActivityBase;
import com.obvetro.client.activity.fragment.SelectBookFragment;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.SelectBookAdapter;
import com.obvetro.client.adapter.SelectBookClassAdapter;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.SelectBookClassModel;
import com.obvetro.client.model.SelectBookModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SelectBookActivity extends LoadActivityBase {

    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_selected_num)
    TextView tvSelectedNum;
    @BindView(R.id.vg_selected)
    RelativeLayout vgSelected;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.vg_search)
    LinearLayout vgSearch;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.class_recyclerView)
    RecyclerView classRecyclerView;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.framelayout)
    FrameLayout framelayout;
    //已选择的实体类
    private ArrayList<SelectBookModel> selectBookModelList = new ArrayList<>();

    private View popupView;
    private PopupWindow popupWindow;
    private RecyclerView popRecyclerView;
    private SelectBookAdapter popAdapter;
    //可选择的最大数量
    private int maxSelectNum;
    private TextView popSelectNum;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.rootView)
    RelativeLayout rootView;


    //最多可插入的数量
    private int maxNum;

    private String alreadyShowHint;
    /**
     * Set after the first popup is styled, so the night-mode colours are applied only once, on the
     * first show.
     */
    private boolean popIsSetNightMode = false;

    private SelectBookClassAdapter selectBookClassAdapter;
    private SelectBookFragment selectBookFragment;


    @Override
    public int getRootViewId() {
        return R.layout.activity_select_book;
    }

    @Override
    public void initView() {
        // Derives the remaining capacity. For example, a limit of 5 with 2 already inserted leaves
        // 3, while 7 already inserted gives -2, which is clamped to 0.
        super.initBaseUI();

        //已选择的书籍
        int alreadySelectNum = getIntent().getIntExtra("alreadySelectNum", 0);
        maxNum = new SystemConfigController().getAll().getEditorInsertBookLimit();
        maxSelectNum = maxNum - alreadySelectNum;
        maxSelectNum = maxSelectNum < 0 ? 0 : maxSelectNum;

        tvSelectedNum.setText("每篇文章最多插入" + maxNum + "本书籍");
        tvConfirm.setVisibility(View.GONE);

        alreadyShowHint = sh.ReadItem("alreadyShowHint");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classRecyclerView.setLayoutManager(linearLayoutManager);
        selectBookClassAdapter = new SelectBookClassAdapter(IsNightMode);
        classRecyclerView.setAdapter(selectBookClassAdapter);
        // Switches class only when a different tab is tapped. Re-setting the same data redraws the
        // tabs so the highlight moves, then the fragment reloads for that class's id.
        selectBookClassAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (selectBookClassAdapter.getSelectPosition() != position) {
                    selectBookClassAdapter.setSelectPosition(position);
                    selectBookClassAdapter.setNewData(selectBookClassAdapter.getData());
                    selectBookFragment.reload(selectBookClassAdapter.getData().get(position).getClassId());
                }
            }
        });
    }


    @Override
    protected void loadData() {
        // Skips overlapping requests. The response arrives in onSuccess with request code 100,
        // since execute is given this activity.
        if (isLoading) return;
        loadingView.setVisibility(View.VISIBLE);
        HttpUtil.Builder.create()
                .post(getString(R.string.app_product_api_host) + "/ajax/eproduct.ashx")
                .addGetParam("op", "getbookstoreclass")
                .addGetParam("timestamp", "-1")
                .addGetParam("requesttype", "1")
                .setRequestCode(100)
                .build()
                .execute(this);
    }

    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {
        // Prepends the entry built by creatAllInstance so it sits at index 0. Tab positions
        // therefore map directly onto this list's indices in the click handler.
        List<SelectBookClassModel> classItem = JSON.parseArray(responseJSON.getString("classitem"), SelectBookClassModel.class);
        classItem.add(0, SelectBookClassModel.creatAllInstance());
        selectBookClassAdapter.setNewData(classItem);

        // selectBookFragment stays null until this first success. The class tab click and the popup
        // dismiss call into it, so they rely on data having loaded; the search result checks first.
        selectBookFragment = new SelectBookFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.framelayout, selectBookFragment).commit();
    }


    /**
     * Returns the list itself, not a copy, so callers see and change the same instance. After a
     * search result replaces the list, callers must fetch it again.
     */
    public List<SelectBookModel> getSelectBookModelList() {
        return selectBookModelList;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    /**
     * Appends without checking capacity and shows the count against the remaining capacity, for
     * example "2/3" with two picked and three allowed.
     */
    public void addSelectBook(SelectBookModel selectBook) {
        selectBookModelList.add(selectBook);
        tvSelectedNum.setText(Html.fromHtml("已选 <font color='#11D16D'>" + selectBookModelList.size() + "/" + maxSelectNum + "</font> 本书籍"));
        tvConfirm.setVisibility(View.VISIBLE);
    }


    /**
     * Renumbers every entry to its index plus one before comparing ids, and removes all matches by
     * product id. Stepping i back after a removal makes the next entry, now at that index, take
     * the same number. For example, with A, B, C and B removed, A gets 1 and C gets 2, so
     * numbering stays consecutive.
     */
    public void removeSelectBook(SelectBookModel selectBookModel) {
        for (int i = 0; i < selectBookModelList.size(); i++) {
            selectBookModelList.get(i).setSelectNum(i + 1);
            if (selectBookModelList.get(i).getProductid() == selectBookModel.getProductid()) {
                selectBookModelList.remove(i);
                i--;
            }
        }
        updataSelectBar();

    }


    /**
     * With nothing selected, the bar reverts to the limit text and hides confirm, matching the
     * initial state set in initView.
     */
    private void updataSelectBar() {
        if (selectBookModelList.size() == 0) {
            tvSelectedNum.setText("每篇文章最多插入" + maxNum + "本书籍");
            tvConfirm.setVisibility(View.GONE);
        } else {
            tvSelectedNum.setText(Html.fromHtml("已选 <font color='#11D16D'>" + selectBookModelList.size() + "/" + maxSelectNum + "</font> 本书籍"));
            tvConfirm.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.layout_rel_return, R.id.vg_search, R.id.vg_selected, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_rel_return:
                finish();
                break;
            case R.id.vg_search:
                // The search screen gets the remaining capacity and the current list, so it can
                // continue the selection. Its answer comes back in onActivityResult under request
                // code 1000.
                Intent searchIntent = new Intent(SelectBookActivity.this, SearchSelectBookActivity.class);
                searchIntent.putExtra("maxSelectNum", maxSelectNum);
                searchIntent.putExtra("selectBookModelList", selectBookModelList);
                startActivityForResult(searchIntent, 1000);
                break;
            case R.id.vg_selected:
                //弹起已选择书籍列表
                showSelectPop();
                break;
            case R.id.tv_confirm:
                // Hands back the live list under "selectBooks", in its current selectNum order.
                Intent intent = new Intent();
                intent.putExtra("selectBooks", selectBookModelList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirm made inside search is forwarded unchanged as this screen's result, closing
        // both screens in one step.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 1000 && resultCode == 111) {
            selectBookModelList = (ArrayList<SelectBookModel>) data.getSerializableExtra("selectBooks");
            updataSelectBar();
            if (selectBookFragment != null) {
                selectBookFragment.updateSelect();
            }
        }
    }


    private void showSelectPop() {
        // Nothing to show with an empty selection. The popup and its adapter are built once, then
        // reused on later opens.
        if (selectBookModelList.size() == 0) return;
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.popup_selected_book, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.pop_bottom);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //处理已选书目
                    for (int i = 0; i < selectBookModelList.size(); i++) {
                        if (selectBookModelList.get(i).getSelectNum() == 0) {
                            selectBookModelList.remove(i);
                            i--;
                        }
                    }
                    Collections.sort(selectBookModelList,
                            (o1, o2) -> o1.getSelectNum().compareTo(o2.getSelectNum()));
                    updataSelectBar();
                    selectBookFragment.updateSelect();
                    // Restores the full brightness dimmed in showSelectPop.
                    setBackgroundAlpha(1.0f);
                }
            });

            popSelectNum = popupView.findViewById(R.id.pop_select_num);
            popRecyclerView = popupView.findViewById(R.id.pop_recyclerView);
            popAdapter = new SelectBookAdapter(IsNightMode);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            popRecyclerView.setLayoutManager(linearLayoutManager);
            popRecyclerView.setAdapter(popAdapter);
            popAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Deselecting sets the entry to 0 and shifts every higher number down by one.
                    // Reselecting appends it after the current count. For example, numbers 1, 2, 3
                    // with the second tapped become 1, 0, 2; tapping it again gives it 3, so after
                    // closing it moves to the end.
                    if (selectBookModelList.get(position).getSelectNum() != 0) {
                        //移除已选操作
                        int selectNum = selectBookModelList.get(position).getSelectNum();
                        selectBookModelList.get(position).setSelectNum(0);
                        for (int i = 0; i < selectBookModelList.size(); i++) {
                            int num = selectBookModelList.get(i).getSelectNum();
                            if (num > selectNum) {
                                selectBookModelList.get(i).setSelectNum(num - 1);
                            }
                        }
                    } else {
                        //添加选择
                        selectBookModelList.get(position).setSelectNum(getSelectNum() + 1);
                    }
                    popAdapter.setNewData(selectBookModelList);
                    // The popup count uses getSelectNum, not the list size, because deselected
                    // entries are still in the list.
                    popSelectNum.setText(getSelectNum() + "/" + maxSelectNum);
                }
            });
        }
        // On opening, the list size is shown as the count, since entries numbered 0 were dropped
        // on the previous dismiss.
        popAdapter.setNewData(selectBookModelList);
        ImageView iconClose = popupView.findViewById(R.id.iv_close);
        TextView popTitle = popupView.findViewById(R.id.pop_title);
        TextView popConfirm = popupView.findViewById(R.id.pop_confirm);
        View popLine = popupView.findViewById(R.id.pop_line);
        RelativeLayout vgPopTitle = popupView.findViewById(R.id.pop_title_bar);
        popSelectNum.setText(selectBookModelList.size() + "/" + maxSelectNum);
        // The close icon and the confirm button both only dismiss. All list cleanup happens in the
        // dismiss listener.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        };
        iconClose.setOnClickListener(onClickListener);
        popConfirm.setOnClickListener(onClickListener);

        //设置夜间模式
        if (!popIsSetNightMode) {
            popIsSetNightMode = true;
            // The "0" branch applies the light resources, and any other value applies the dark
            // ones. The same convention is used in showHint and setResourceByIsNightMode.
            if (IsNightMode.equals("0")) {
                vgPopTitle.setBackgroundResource(R.drawable.bg_select_pop_title);
                iconClose.setImageResource(R.drawable.ic_close);
                popRecyclerView.setBackgroundResource(R.color.white);
                popLine.setBackgroundResource(R.color.line);
                popTitle.setTextColor(getResources().getColor(R.color.text_black_212732));
                popSelectNum.setTextColor(getResources().getColor(R.color.text_black_212732));

            } else {
                vgPopTitle.setBackgroundResource(R.drawable.bg_select_pop_title_night);
                iconClose.setImageResource(R.drawable.ic_close_1);
                popRecyclerView.setBackgroundResource(R.color.bg_black_17191D);
                popLine.setBackgroundResource(R.color.line_night);
                popTitle.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                popSelectNum.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));

            }
        }

        // Dims the whole activity window while the popup is open. The dismiss listener undoes
        // this.
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(vgSelected, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Counts only entries with a nonzero selectNum. It can be lower than the list size while the
     * popup holds deselected entries.
     */
    private int getSelectNum() {
        int num = 0;
        for (int i = 0; i < selectBookModelList.size(); i++) {
            if (selectBookModelList.get(i).getSelectNum() != 0) {
                num++;
            }
        }
        return num;
    }


    public void showHint() {
        // Shown at most once across launches. The flag is written to storage before the popup
        // appears, so it is recorded even if the hint is never seen.
        if (alreadyShowHint != null && alreadyShowHint.equals("1")) return;
        else {
            alreadyShowHint = "1";
            sh.WriteItem("alreadyShowHint", "1");
        }
        View view = View.inflate(this, R.layout.pop_select_book_hint, null);
        final PopupWindow hintPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hintPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        hintPopupWindow.setFocusable(true);
        hintPopupWindow.setOutsideTouchable(true);
        ImageView iconTriangle = view.findViewById(R.id.iv_triangle);
        TextView tvHint = view.findViewById(R.id.tv_hint);
        if (IsNightMode.equals("0")) {
            tvHint.setTextColor(getResources().getColor(R.color.white));
            tvHint.setBackgroundColor(0xFF49484B);
            iconTriangle.setBackgroundResource(R.drawable.icon_bottom_triangle);
        } else {
            tvHint.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            tvHint.setBackgroundResource(R.color.bg_gray_45464F);
            iconTriangle.setBackgroundResource(R.drawable.icon_bottom_triangle_night);
        }
        // Drops down from a dedicated anchor view in the layout, with the triangle image drawn on
        // the hint.
        hintPopupWindow.showAsDropDown(findViewById(R.id.v_pop_hint_location));

    }


    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The base class and the error view are styled first. This override then recolours the
        // widgets it binds, with "0" selecting the light set.
        super.setResourceByIsNightMode(IsNightMode);
        setErrorViewNightMode(IsNightMode, 0);
        if (IsNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            layoutRelHead.setBackgroundResource(R.color.white);
            tvSearch.setTextColor(0xFF9C9C9C);
            ivSearch.setImageResource(R.drawable.btn_search_ico);
            vgSearch.setBackgroundResource(R.drawable.shape_search_bg);
            line.setBackgroundResource(R.color.line);
            line2.setBackgroundResource(R.color.line);
            vgSelected.setBackgroundColor(0xFFFAFAFA);
            tvSelectedNum.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        } else {
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            tvSearch.setTextColor(getResources().getColor(R.color.text_tip_night));
            ivSearch.setImageResource(R.drawable.btn_search_ico_1);
            vgSearch.setBackgroundResource(R.drawable.shape_search_bg_1);
            layoutRelHead.setBackgroundResource(R.color.bg_black_17191D);
            line.setBackgroundResource(R.color.line_night);
            line2.setBackgroundResource(R.color.line_night);
            vgSelected.setBackgroundResource(R.color.bg_black_292A2F);
            tvSelectedNum.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is intercepted. If the selection popup is open, it is
        // dismissed and the event consumed, which also runs the dismiss cleanup. Otherwise normal
        // back handling finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    //设置屏幕背景透明度
    private void setBackgroundAlpha(float bgAlpha) {
        // Window alpha is taken from the activity's own layout params, so the dimming covers only
        // this window and not the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public String getStatCode() {
        return "a6-p6";
    }
}
