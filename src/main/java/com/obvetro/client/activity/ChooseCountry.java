/*
 * Shows the country list from CommClass.Final_CountryNames and returns the chosen index to the
 * caller as the "chooseCountry" extra with RESULT_OK. When "except" is set, entry 0 is left out of
 * the list and the tapped position is shifted back by one, so the returned value is always an
 * index into the full array. "forceDayMode" pins the day palette no matter what the inherited
 * setting is.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.ChooseCountryListAdapter;
import com.obvetro.client.model.ChooseCountryListItem;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;

import java.util.ArrayList;

public class ChooseCountry extends ActivityBase {

    private RelativeLayout layoutClasslist;
    ListView listView;
    ChooseCountryListAdapter chooseCountryListAdapter;
    RelativeLayout layout_rel_return;
    private TextView txtTit;
    /**
     * When true, the first country is hidden and the reported positions are offset by one.
     */
    private boolean except;
    private boolean forceDayMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Forcing IsNightMode before initView means the palette and the adapter both get "0".
            forceDayMode = getIntent().getBooleanExtra("forceDayMode", false);
            if (forceDayMode) {
                IsNightMode = "0";
            }
            except = getIntent().getBooleanExtra("except", false);
            initView();
            initData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must run after initView, because it uses listView, and the adapter captures IsNightMode when
     * it is built.
     */
    private void initData() {
        chooseCountryListAdapter = new ChooseCountryListAdapter(this, initList(), IsNightMode);
        listView.setAdapter(chooseCountryListAdapter);
    }

    private void initView() {
        setContentView(R.layout.choose_country);

        layoutClasslist =  findViewById(R.id.layout_classlist);

        txtTit =  findViewById(R.id.txt_tit);

        listView = findViewById(R.id.listview_country);
        layout_rel_return = findViewById(R.id.layout_rel_return);
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePage();
            }
        });
        initBaseUI();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // With except set, tapping row 0 returns 1, because that row shows
                // Final_CountryNames[1].
                intent.putExtra("chooseCountry", except ? position + 1 : position);
                setResult(RESULT_OK, intent);
                finish();
                closePage();
            }
        });
        // The adapter does not exist yet at this point, which is why the palette method checks it
        // for null.
        setResourceByIsNightMode(IsNightMode);
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);

        // The override happens after the super call, so the base class still sees the value that
        // was passed in.
        if(forceDayMode) {
            IsNightMode = "0";
        }

        if (IsNightMode.equals("0")) {
            txtTit.setTextColor(getResources().getColor(R.color.color_head_title));
            layoutClasslist.setBackgroundResource(R.color.color_body_bg);

            // In day mode the divider is 1 dp converted to pixels; the night branch sets a raw 1
            // pixel.
            listView.setDivider(new ColorDrawable(0xffededed));
            listView.setDividerHeight(DensityUtil.dip2px(getContext(), 1));

        } else if (IsNightMode.equals("1")) {
            txtTit.setTextColor(getResources().getColor(R.color.text_tit_night));
            layoutClasslist.setBackgroundResource(R.color.bg_level_1_night);

            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_gray_45464F)));
            listView.setDividerHeight(1);
        }

        // Asks the list to redraw its rows after a palette change.
        if (chooseCountryListAdapter != null) {
            chooseCountryListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pairs each country name with its display number by array index; for example, with except set
     * and five names, it returns four items built from indices 1 to 4.
     */
    public ArrayList<ChooseCountryListItem> initList() {
        ArrayList<ChooseCountryListItem> list = new ArrayList<>();
        int size = CommClass.Final_CountryNames.length;
        for (int i = 0; i < size; i++) {
            if (except && i == 0) {
                continue;
            }
            list.add(new ChooseCountryListItem(CommClass.Final_CountryNames[i], CommClass.getCountryNumDisplay(i)));
        }
        return list;
    }

    /**
     * Back closes the page without setting a result, so the caller gets the default cancelled
     * result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closePage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void closePage() {
        finish();
    }
}
