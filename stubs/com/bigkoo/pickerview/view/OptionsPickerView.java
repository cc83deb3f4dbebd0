// Stand-in for Android-PickerView: one to three linked option wheels; returnData hands the selected indexes to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<T> options1;
    private List<? extends List<T>> options2;
    private List<? extends List<? extends List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String[] labels, int layoutRes, CustomListener customListener,
                             ViewGroup decorView, int bgColor, int titleBgColor, int cancelColor, int submitColor) {
        super(context, layoutRes, customListener, decorView, bgColor, titleBgColor, cancelColor, submitColor);
        this.listener = listener;
        for (int i = 0; i < 3; i++) {
            pickers[i] = addWheel(labels[i]);
            pickers[i].setOnValueChangedListener((picker, oldVal, newVal) -> refresh());
        }
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<? extends List<T>> options2Items, List<? extends List<? extends List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        setValues(pickers[0], names(options1));
        refresh();
    }

    private String[] names(List<?> items) {
        if (items == null) return new String[0];
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        return names;
    }

    private void refresh() {
        int i1 = pickers[0].getValue();
        List<T> level2 = options2 != null && i1 < options2.size() ? options2.get(i1) : null;
        int keep2 = pickers[1].getValue();
        setValues(pickers[1], names(level2));
        if (level2 != null) pickers[1].setValue(Math.min(keep2, Math.max(0, level2.size() - 1)));
        int i2 = pickers[1].getValue();
        List<? extends List<T>> level3a = options3 != null && i1 < options3.size() ? options3.get(i1) : null;
        List<T> level3 = level3a != null && i2 < level3a.size() ? level3a.get(i2) : null;
        int keep3 = pickers[2].getValue();
        setValues(pickers[2], names(level3));
        if (level3 != null) pickers[2].setValue(Math.min(keep3, Math.max(0, level3.size() - 1)));
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        if (option1 >= 0 && option1 <= pickers[0].getMaxValue()) pickers[0].setValue(option1);
        refresh();
        if (option2 >= 0 && option2 <= pickers[1].getMaxValue()) pickers[1].setValue(option2);
        refresh();
        if (option3 >= 0 && option3 <= pickers[2].getMaxValue()) pickers[2].setValue(option3);
    }

    @Override
    public void returnData() {
        if (listener != null) listener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), root);
    }
}
