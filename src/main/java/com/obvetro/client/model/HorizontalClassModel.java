/*
 * Pairs one class configuration with the ReadRoomBaseFragment shown for it, plus a selected flag
 * and a count of rows loaded by a refresh. It holds state only: the setters store what they are
 * given, and nothing links the flag or the count to the fragment.
 */
package com.obvetro.client.model;

import com.obvetro.client.activity.fragment.ReadRoomBaseFragment;
import com.obvetro.client.model.classconfig.MyClassConfigModel;

public class HorizontalClassModel {
    private MyClassConfigModel myClassConfigModel;
    /**
     * Held as a direct reference, so this model keeps the fragment reachable for as long as the
     * model itself is reachable.
     */
    private ReadRoomBaseFragment readRoomBaseFragment;
    //是否选中
    private boolean isSelected;
    //表格刷出数据的个数
    private int refreshDataNum;

    public ReadRoomBaseFragment getReadRoomBaseFragment() {
        return readRoomBaseFragment;
    }

    public void setReadRoomBaseFragment(ReadRoomBaseFragment readRoomBaseFragment) {
        this.readRoomBaseFragment = readRoomBaseFragment;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getRefreshDataNum() {
        return refreshDataNum;
    }

    public void setRefreshDataNum(int refreshDataNum) {
        this.refreshDataNum = refreshDataNum;
    }

    public MyClassConfigModel getMyClassConfigModel() {
        return myClassConfigModel;
    }

    public void setMyClassConfigModel(MyClassConfigModel myClassConfigModel) {
        this.myClassConfigModel = myClassConfigModel;
    }
}
