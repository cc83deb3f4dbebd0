/*
 * Lets the user search books by keyword and pick up to a caller-supplied number of them, returning
 * the picks in an Intent. A search stores the keyword and asks the list base class to load;
 * getRequest builds each page request and transformData copies the current pick order onto the
 * results. The shared selectBookModelList holds the picks, each with a 1-based selection number.
 * The list click handlers, the bottom bar and the popup of picked books all read and change that
 * list. The popup can zero a number, and its dismiss handler then drops zeroed entries, sorts the
 * rest and refreshes both the bar and the result rows.
 */
package com.obvetro.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.obvetro.client.activity.base.ListActivityBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.SelectBookAdapter;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.SelectBookModel;
import com.obvetro.client.util.CommClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SearchSelectBookActivity extends ListActivityBase<SelectBookModel> {
    
    @BindView(R.id.et_keyword)
    EditText etKeyword;
    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.vg_selected)
    RelativeLayout vgSelected;
    @BindView(R.id.tv_selected_num)
    TextView tvSelectedNum;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.rootView)
    RelativeLayout rootView;
    @BindView(R.id.vg_search)
    LinearLayout vgSearch;
    
    /**
     * Most picks allowed, read from the launching Intent; when the extra is absent it is 0 and
     * every tap on an unpicked row takes the limit branch.
     */
    private int maxSelectNum;
    
    /**
     * Limit read from the system config; used only inside the text messages, never in the pick
     * checks.
     */
    private int maxNum;
    
    /**
     * Keyword of the latest search; getRequest reads it for every page, so paging continues the
     * same search.
     */
    private String lastKeyword;
    
    private TextView popSelectNum;
    
    private RecyclerView popRecyclerView;
    
    private SelectBookAdapter popAdapter;
    
    
    private View popupView;
    
    private PopupWindow popupWindow;
    
    /**
     * Picked books in pick order. Entries added from the results list are clones, so they are
     * matched to result rows by product id, not by reference.
     */
    private ArrayList<SelectBookModel> selectBookModelList = new ArrayList<>();
    
    /**
     * Persisted flag read from sh; once it holds "1", showHint does nothing.
     */
    private String alreadyShowHint;
    
    /**
     * Set after the first popup showing so the day or night colours are applied to the reused
     * popup only once.
     */
    private boolean popIsSetNightMode = false;
    
    @Override
    public int getRootViewId() {
        return R.layout.activity_search_select_book;
    }
    
    @Override
    public void initView() {
        initBaseUI();
        maxSelectNum = getIntent().getIntExtra("maxSelectNum", 0);
        maxNum = new SystemConfigController().getAll().getEditorInsertBookLimit();
        // Books the caller already picked, if any, so reopening the screen keeps earlier choices
        // and their numbers.
        ArrayList<SelectBookModel> selectBookModelListTemp = (ArrayList<SelectBookModel>) getIntent().getSerializableExtra("selectBookModelList");
        this.selectBookModelList = selectBookModelListTemp;
        selectBookModelList = (selectBookModelList == null) ? new ArrayList<>() : selectBookModelList;
        // Runs after the list is restored so the bar shows either the limit message or the picked
        // count.
        updataSelectBar();
        alreadyShowHint = sh.ReadItem("alreadyShowHint");
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
                SelectBookModel model = ((SelectBookAdapter)adapter).getData().get(position);
                // A row with number 0 is unpicked, so a tap picks it; any other number means the
                // tap unpicks it.
                if (model.getSelectNum() == 0) {
                    if (selectBookModelList.size() < maxSelectNum) {
                        // The new pick is numbered after the existing ones, for example third with
                        // two already picked.
                        model.setSelectNum(selectBookModelList.size() + 1);
                        // A clone goes into the selection list so the popup can later change its
                        // number without touching the result row.
                        addSelectBook(model.clone());
                        adapter.setNewData(adapter.getData());
                        showHint();
                    } else {
                        ShowTiShi("每篇文章最多插入" + maxNum + "本书籍");
                    }
                } else {
                    removeSelectBook(model);
                    updateSelect();
                }
            }
        });
        // The 100 ms delay gives the field time to be laid out before it requests focus and
        // hindInput is called with false.
        etKeyword.postDelayed(new Runnable() {
            @Override
            public void run() {
                etKeyword.requestFocus();
                CommClass.hindInput(false,getActivity(), etKeyword);
            }
        }, 100);
    
        etKeyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter on a blank or all-space field is not consumed, so no request is sent.
                    if(!etKeyword.getText().toString().trim().equals("")){
                        onNewSearch(etKeyword.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });
    }
    
    /**
     * Starts a fresh search; loadData then fetches a page through getRequest and transformData.
     */
    public void onNewSearch(String keyword) {
        lastKeyword = keyword;
        contentView.setVisibility(View.GONE);
        replacement();
        loadData();
        // Same helper as the delayed call in initView, but with true.
        CommClass.hindInput(true,this,etKeyword);
    }
    
    /**
     * Nothing loads on creation; the first load waits for a search.
     */
    @Override
    protected boolean isLoadWhenCreate() {
        return false;
    }
    
    @Override
    protected BaseQuickAdapter getAdapter() {
        return new SelectBookAdapter(IsNightMode);
    }
    
    @Override
    protected HttpUtil getRequest() {
        // Sends a POST to the product host with all parameters in the query string. The keyword is
        // URL-encoded, dn asks for 20 items per page, and p is the base class's page counter.
        return HttpUtil.Builder.create()
                .post(getString(R.string.app_product_api_host) + "/Ajax/eproduct.ashx")
                .addGetParam("op", "searchepubnew")
                .addGetParam("word", Uri.encode(lastKeyword))
                .addGetParam("dn", String.valueOf(20))
                .addGetParam("lID", String.valueOf(0))
                .addGetParam("p", String.valueOf(pageNum))
                .build();
    }
    
    @Override
    protected List<SelectBookModel> transformData(JSONObject jsonObject) throws Exception {
        // Results come as a JSON array under ebooksearchitem; each result that matches a picked
        // book by product id gets that book's selection number, so its mark survives paging and
        // new searches.
        List<SelectBookModel> data = JSON.parseArray(jsonObject.getString("ebooksearchitem"), SelectBookModel.class);
        for (int i= 0;i<data.size(); i++) {
            for (int j=0;j<selectBookModelList.size(); j++) {
                if (data.get(i).getProductid() == selectBookModelList.get(j).getProductid()) {
                    data.get(i).setSelectNum(selectBookModelList.get(j).getSelectNum());
                }
            }
        }
        return data;
    }
    
    @Override
    protected void onSuccess(int count, JSONObject jsonObject, int pageNum) throws Exception {
        // An empty adapter after a load shows the no-data view. A page with 1 to 19 items is
        // shorter than the requested 20, so paging stops and the footer shows that there is no
        // more.
        if (adapter.getData().size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
        } else if (adapter.getData().size() != 0 && adapter.getData().size() < 20) {
            isNoMoreData = true;
            loadMoreView.noMore(IsNightMode);
        }
    }
    
    /**
     * Shows the limit message and hides the confirm button with no picks. Otherwise it shows count
     * over maxSelectNum, for example 2/5, and shows confirm.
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
    
    /**
     * Counts only nonzero numbers. After popup taps, the list can hold zeroed entries that are
     * still present, so this can differ from size().
     */
    private int getSelectNum() {
        int selectedNum = 0;
        for (int i = 0; i < selectBookModelList.size(); i++) {
            if (selectBookModelList.get(i).getSelectNum() != 0) {
                selectedNum++;
            }
        }
        return selectedNum;
    }
    
    /**
     * Resets every loaded row to 0 before copying numbers from the picks, so rows removed from the
     * selection lose their mark and shifted numbers update.
     */
    private void updateSelect() {
        List<SelectBookModel> data = adapter.getData();
        for (int i= 0;i<data.size(); i++) {
            data.get(i).setSelectNum(0);
            for (int j=0;j<selectBookModelList.size(); j++) {
                if (data.get(i).getProductid() == selectBookModelList.get(j).getProductid()) {
                    data.get(i).setSelectNum(selectBookModelList.get(j).getSelectNum());
                }
            }
        }
        adapter.setNewData(adapter.getData());
    }
    
    private void addSelectBook(SelectBookModel book) {
        selectBookModelList.add(book);
        tvSelectedNum.setText(Html.fromHtml("已选 <font color='#11D16D'>" +  selectBookModelList.size() + "/" + maxSelectNum + "</font> 本书籍"));
        tvConfirm.setVisibility(View.VISIBLE);
    }
    
    /**
     * Sets each entry's number to its position plus one while scanning, so the entries after the
     * removed book move down. For A1, B2, C3 with B removed: A stays 1, B is deleted and i steps
     * back, then C becomes 2.
     */
    private void removeSelectBook(SelectBookModel book) {
        for (int i = 0 ;i<selectBookModelList.size(); i++) {
            selectBookModelList.get(i).setSelectNum(i + 1);
            if (selectBookModelList.get(i).getProductid() == book.getProductid()) {
                selectBookModelList.remove(i);
                i--;
            }
        }
        updataSelectBar();
    }
    
    /**
     * Shows a one-time hint popup after the first pick and saves "1" through sh first, so it never
     * appears again, even in later sessions.
     */
    public void showHint() {
        if (alreadyShowHint == null || !alreadyShowHint.equals("1")) {
            alreadyShowHint = "1";
            sh.WriteItem("alreadyShowHint", "1");
            View popupView = View.inflate(this, R.layout.pop_select_book_hint, null);
            // -1 and -2 are the match-parent width and wrap-content height constants.
            PopupWindow popupWindow = new PopupWindow(popupView, -1, -2);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            ImageView iv_triangle = popupView.findViewById(R.id.iv_triangle);
            TextView tv_hint = popupView.findViewById(R.id.tv_hint);
            if (IsNightMode.equals("0")) {
                tv_hint.setTextColor(getResources().getColor(R.color.white));
                tv_hint.setBackgroundColor(0xff49484b);
                iv_triangle.setBackgroundResource(R.drawable.icon_bottom_triangle);
            } else {
                tv_hint.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                tv_hint.setBackgroundResource(R.color.bg_gray_45464F);
                iv_triangle.setBackgroundResource(R.drawable.icon_bottom_triangle_night);
            }
            // Anchored below a placeholder view in the layout rather than at the tapped row.
            popupWindow.showAsDropDown(findViewById(R.id.v_pop_hint_location));
        }
    }
    
    /**
     * Nothing opens with no picks. The popup, its adapter and its listeners are built on first use
     * and reused afterwards.
     */
    private void showSelectPop() {
        if (selectBookModelList.size() == 0) return;
        if (popupWindow == null) {
            popupView = View.inflate(this, R.layout.popup_selected_book, null);
            popupWindow = new PopupWindow(popupView, -1, -2);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.pop_bottom);
            
            // Popup taps only zero numbers and leave entries in the list. Dismissing therefore
            // drops zeroed entries, sorts the rest by number, updates the bar and result rows, and
            // removes the dim.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    for (int i = 0 ;i<selectBookModelList.size(); i++) {
                        if (selectBookModelList.get(i).getSelectNum() == 0) {
                            selectBookModelList.remove(i);
                            i--;
                        }
                    }
                    // Sorts with compareTo on getSelectNum, so the number must not be null.
                    Collections.sort(selectBookModelList, (SelectBookModel l1, SelectBookModel l2) -> l1.getSelectNum().compareTo(l2.getSelectNum()));
                    updataSelectBar();
                    updateSelect();
                    setBackgroundAlpha(1f);
                }
            });
            
            popSelectNum = popupView.findViewById(R.id.pop_select_num);
            popRecyclerView = popupView.findViewById(R.id.pop_recyclerView);
            popAdapter = new SelectBookAdapter(IsNightMode);
            popRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            popRecyclerView.setAdapter(popAdapter);
            
            // Tapping a picked row zeroes it and moves every higher number down one. Tapping a
            // zeroed row puts it back at the end. From A1, B2, C3: tapping B gives A1, B0, C2;
            // tapping B again gives B3. After the dismiss sort the order is A, C, B.
            popAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (selectBookModelList.get(position).getSelectNum() != 0) {
                        int selectNum = selectBookModelList.get(position).getSelectNum();
                        selectBookModelList.get(position).setSelectNum(0);
                        for (int i = 0; i < selectBookModelList.size(); i++) {
                            int selectNum1 = selectBookModelList.get(i).getSelectNum();
                            if (selectNum1 > selectNum) {
                                selectBookModelList.get(i).setSelectNum(selectNum1 - 1);
                            }
                        }
                    } else {
                        selectBookModelList.get(position).setSelectNum(getSelectNum() + 1);
                    }
                    // The popup shows the selection list itself, so positions here index straight
                    // into selectBookModelList.
                    popAdapter.setNewData(selectBookModelList);
                    popSelectNum.setText(getSelectNum() + "/" + maxSelectNum);
                }
            });
        }
        // Refreshed on every opening because picks may have changed since the popup was last
        // shown.
        popAdapter.setNewData(selectBookModelList);
        ImageView iv_close = popupView.findViewById(R.id.iv_close);
        TextView pop_title = popupView.findViewById(R.id.pop_title);
        TextView pop_confirm = popupView.findViewById(R.id.pop_confirm);
        View pop_line = popupView.findViewById(R.id.pop_line);
        RelativeLayout pop_title_bar = popupView.findViewById(R.id.pop_title_bar);
        // Starts from size(); after that, the item handler shows only the nonzero count.
        popSelectNum.setText(selectBookModelList.size() + "/" + maxSelectNum);
        // Close and confirm both just dismiss, which leaves the cleanup to the dismiss listener.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        iv_close.setOnClickListener(onClickListener);
        pop_confirm.setOnClickListener(onClickListener);
        if (!popIsSetNightMode) {
            popIsSetNightMode = true;
            if (IsNightMode.equals("0")) {
                pop_title_bar.setBackgroundResource(R.drawable.bg_select_pop_title);
                iv_close.setImageResource(R.drawable.ic_close);
                popRecyclerView.setBackgroundResource(R.color.white);
                pop_line.setBackgroundResource(R.color.line);
                pop_title.setTextColor(getResources().getColor(R.color.text_black_212732));
                popSelectNum.setTextColor(getResources().getColor(R.color.text_black_212732));
            } else {
                pop_title_bar.setBackgroundResource(R.drawable.bg_select_pop_title_night);
                iv_close.setImageResource(R.drawable.ic_close_1);
                popRecyclerView.setBackgroundResource(R.color.bg_black_17191D);
                pop_line.setBackgroundResource(R.color.line_night);
                pop_title.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
                popSelectNum.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            }
        }
        // Dims the whole activity window while the popup is up; the dismiss listener sets it back
        // to 1.
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(vgSelected, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    @OnClick({R.id.cancel, R.id.tv_confirm, R.id.vg_selected})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cancel still returns the current picks, but with result code 111, so the caller can
            // tell it apart from confirm.
            case R.id.cancel:
                CommClass.hindInput(true,getActivity(), etKeyword);
                Intent intent = new Intent();
                intent.putExtra("selectBooks", selectBookModelList);
                setResult(111, intent);
                finish();
                break;
            // Confirm returns the picks with RESULT_OK under the same selectBooks key.
            case R.id.tv_confirm:
                Intent intent1 = new Intent();
                intent1.putExtra("selectBooks", selectBookModelList);
                setResult(Activity.RESULT_OK, intent1);
                finish();
                break;
            case R.id.vg_selected:
                showSelectPop();
                break;
        }
    }
    
    /**
     * Extends the base theming with this screen's views; "0" selects the day colours, any other
     * value the night ones.
     */
    @Override
    public void setResourceByIsNightMode(String isNightMode) {
        super.setResourceByIsNightMode(isNightMode);
        setErrorViewNightMode(isNightMode,0);
        if (isNightMode.equals("0")) {
            rootView.setBackgroundResource(R.color.white);
            vgSearch.setBackgroundResource(R.drawable.shape_search_bg);
            etKeyword.setHintTextColor(0xff9c9c9c);
            etKeyword.setTextColor(getResources().getColor(R.color.text_black_212732));
            cancel.setTextColor(getResources().getColor(R.color.text_black_494F5A));
            line2.setBackgroundResource(R.color.line);
            vgSelected.setBackgroundColor(0xfffafafa);
            tvSelectedNum.setTextColor(getResources().getColor(R.color.text_gray_8B919B));
        } else {
            rootView.setBackgroundResource(R.color.bg_black_17191D);
            vgSearch.setBackgroundResource(R.drawable.shape_search_bg_1);
            etKeyword.setHintTextColor(getResources().getColor(R.color.text_gray_6F747B));
            etKeyword.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            cancel.setTextColor(getResources().getColor(R.color.text_gray_A6ABB3));
            line2.setBackgroundResource(R.color.line_night);
            vgSelected.setBackgroundResource(R.color.bg_black_292A2F);
            tvSelectedNum.setTextColor(getResources().getColor(R.color.text_gray_6F747B));
        }
    }
    
    /**
     * The first Back press closes the pick popup, which runs its cleanup; only a Back with no
     * popup showing reaches the base behaviour. Repeat events are ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Changes the window's own alpha, so all activity content fades, not only the area behind the
     * popup.
     */
    private void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
