/*
 * Shows a paged list of books for one class id and lets the user pick books up to the host
 * activity's limit, numbering each pick in the order it was made. SelectBookActivity owns the list
 * of selected books. This fragment only copies the numbers from that list onto its own rows: in
 * transformData for each fetched page, and in updateSelect after a removal. reload(int) is the
 * only way to change the class before fetching. refresh fetches again only when the class changed
 * or the error view is showing.
 */
package com.obvetro.client.activity.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvetro.client.R;
import com.obvetro.client.activity.SelectBookActivity;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.activity.util.HttpUtil;
import com.obvetro.client.adapter.SelectBookAdapter;
import com.obvetro.client.model.SelectBookModel;

import java.util.List;

import org.json.JSONObject;

/**
 * 选择书籍的fragment
 */
public class SelectBookFragment extends ListFragmentBase<SelectBookModel> {


    /**
     * Host activity, cast in initView. It holds the selected-book list and the maximum count, so
     * initView has to run before any click or transformData reads it.
     */
    private SelectBookActivity selectBookActivity;
    /**
     * Sent as classId in getRequest; it starts at 0 and only reload(int) changes it.
     */
    private int classId=0;

    @Override
    public void initView() {
        //获取SelectBookActivity对象
        selectBookActivity= (SelectBookActivity) getActivity();
        //条目点击事件
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
                // A selectNum of 0 marks the row as unselected; any other value is its 1-based
                // position among the picks.
                final SelectBookModel model = ((SelectBookAdapter) adapter).getData().get(position);
                if(model.getSelectNum()==0){
                    //如果本选中数量没有超过最大选中数量,则可以选中
                    if(selectBookActivity.getSelectBookModelList().size()<selectBookActivity.getMaxSelectNum()){
                        //设置选中数量
                        model.setSelectNum(selectBookActivity.getSelectBookModelList().size()+1);
                        // The host stores the result of model.clone() rather than the row object
                        // itself. Example: with two books already selected, the size is 2, so this
                        // row and the stored copy both get number 3.
                        selectBookActivity.addSelectBook(model.clone());
                        // Passing the same list back to setNewData makes the adapter redraw, so
                        // the new number appears on the row.
                        adapter.setNewData(adapter.getData());
                        // After each successful add, the host's hint is refreshed.
                        selectBookActivity.showHint();
                    }else{
                        // The limit has been reached, so only a message is shown; no row or host
                        // state changes.
                        activityBase.ShowTiShi("每篇文章最多插入"+selectBookActivity.getMaxNum()+"本书籍");
                    }
                }else{
                    //取消选中
                    selectBookActivity.removeSelectBook(model);
                    // Removing one book can change the other numbers in the host list, so every
                    // row is recomputed from it instead of only clearing this one.
                    updateSelect();
                }
            }
        });
    }
    /**
     * 更新选中状态
     */
    public void updateSelect(){
        // Each row is reset to 0 and then takes selectNum from any host entry with the same
        // product id; rows with no match stay 0. The work grows with rows times selections.
        List<SelectBookModel> dateList=adapter.getData();
        List<SelectBookModel> dateList2=selectBookActivity.getSelectBookModelList();
        //设置选中数量
        for (int j=0;j<dateList.size();j++){
            dateList.get(j).setSelectNum(0);
            for(int k=0;k<dateList2.size();k++){
                if(dateList.get(j).getProductid()==dateList2.get(k).getProductid()){
                    dateList.get(j).setSelectNum(dateList2.get(k).getSelectNum());
                }
            }
        }
        // Redraws the list so the recomputed numbers show.
        adapter.setNewData(adapter.getData());
    }
    /**
     * 返回列表的Adapter
     */
    @Override
    protected BaseQuickAdapter getAdapter() {
        // The adapter receives the current night-mode flag; setResourceByIsNightMode updates it
        // later.
        return new SelectBookAdapter(activityBase.IsNightMode);
    }
    /**
     * 获取请求数据对象
     */
    @Override
    protected HttpUtil getRequest() {
        // Posts to the product host with the current class id and the base class's pageNum, plus
        // fixed values for order, count and recommendation bounds.
        return HttpUtil.Builder.create()
                .post(activityBase.getResources().getString(R.string.app_product_api_host)+"/ajax/eproduct.ashx")
                .addGetParam("op", "getlistbyclassid")
                .addGetParam("classId", String.valueOf(classId))
                .addGetParam("order", "4")
                .addGetParam("dn", "20")
                .addGetParam("recommendmindn", "3")
                .addGetParam("recommendmaxdn", "9")
                .addGetParam("pagenum", String.valueOf(pageNum))
                .build();
    }
    /**
     * 转换为实体类List
     *
     * @param jsonObject 请求成功后返回的全部数据
     */
    @Override
    protected List<SelectBookModel> transformData(JSONObject jsonObject) throws Exception {
        // Parses the listitem array, then copies numbers from the host list by product id, so
        // books picked on earlier pages or in other classes show their numbers on this page too.
        // Unmatched rows keep the selectNum they had after parsing.
        List<SelectBookModel> dateList=JSON.parseArray(jsonObject.getString("listitem"),SelectBookModel.class);
        List<SelectBookModel> dateList2=selectBookActivity.getSelectBookModelList();
        //设置选中数量
        for (int j=0;j<dateList.size();j++){
            for(int k=0;k<dateList2.size();k++){
                if(dateList.get(j).getProductid()==dateList2.get(k).getProductid()){
                    dateList.get(j).setSelectNum(dateList2.get(k).getSelectNum());
                }
            }
        }
        // The marked page goes back to the base class, which puts it in the adapter.
        return dateList;
    }

    /**
     * 刷新
     * @param isSame 是否为相同的分类
     */

    public void refresh(boolean isSame){
        //当点击切换分类，或者相同分类下无数据时，则进行刷新请求，对于相同的分类且有数据时则不刷新，以保持滚动状态
        if(!isSame||errorView.getVisibility()==View.VISIBLE){
            // Runs the same reset-and-load sequence as reload(int) but keeps the current classId.
            replacement();
            setShowErrorView(true);
            contentView.setVisibility(View.GONE);
            loadData();
            showNoNetWorkTip(true);
        }

    }
    /**
     * 重新加载
     */
    public void reload(int classId){
        // The class id has to be stored before loadData, because getRequest reads it when it
        // builds the request.
        this.classId=classId;
        replacement();
        setShowErrorView(true);
        contentView.setVisibility(View.GONE);
        loadData();
        showNoNetWorkTip(true);
    }
    /**
     * 请求成功的方法回调
     */
    @Override
    protected void onSuccess(int status, JSONObject responseJSON, int requestCode) throws Exception {

    }
    /**
     * 切换主题色值进行重新设置
     */
    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        // Errors from the adapter cast or the error-view theming are printed and swallowed, so
        // they do not propagate out of the theme switch.
        try {
            ((SelectBookAdapter)adapter).setIsNightMode(activityBase.IsNightMode);
            setErrorViewNightMode(activityBase.IsNightMode,0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取布局文件
     */
    @Override
    public int getRootViewId() {
        return R.layout.fragment_select_book;
    }
    /**
     * 获取内容显示view的id
     */
    @Override
    protected int getContentViewId() {
        return R.id.recyclerView;
    }
}
