/*
 * Final step of the location picker. It lists the areas passed in under LIST_VALUE, with the
 * parent city's name under CITY_NAME. The layout is built in code. setParams fills the list and
 * relies on cityList and the adapter from initView, so it must run after initView. Tapping an area
 * returns it under CITYINFO in the same incoming intent with RESULT_OK.
 */
package com.velrivex.common.minepage.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.adapter.CityListAdapter;
import com.velrivex.ctrls.TitleBarView;

import java.util.ArrayList;

public class EditAreaActivity extends BaseActivity {

    private Context context;
    private TitleBarView titleBar;
    private RecyclerView cityRecyclerView;
    private ArrayList<CityInfo> cityList;
    private CityListAdapter cityAdapter;
    private Intent resultIntent;
    private String cityName;
    /**
     * -1 and -2 are the values of ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT.
     */
    private final int matchParent = -1;
    private final int wrapContent = -2;

    @Override
    public Object getContentView() {
        context = this;
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(0xfff5f5f5);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(matchParent, matchParent));

        titleBar = new TitleBarView(context);
        titleBar.setTitle("地区");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(matchParent, wrapContent);
        mainLayout.addView(titleBar, params);

        cityRecyclerView = new RecyclerView(context);
        params = new LinearLayout.LayoutParams(matchParent, wrapContent);
        mainLayout.addView(cityRecyclerView, params);
        return mainLayout;
    }

    @Override
    public void initListener() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        cityAdapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, CityInfo cityInfo, boolean hasMore) {

                // Prefixes the city name, changing the list item itself. Example: city "A" and
                // area "B" give "A B".
                cityInfo.location_name = cityName + " " + cityInfo.location_name;
                // putExtra returns the same intent, so the caller gets back every extra it sent
                // plus CITYINFO.
                Intent intent = resultIntent.putExtra("CITYINFO", cityInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initView() {
        cityList = new ArrayList<>();
        cityRecyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        cityAdapter = new CityListAdapter(context, cityList);
        cityRecyclerView.setAdapter(cityAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultIntent = null;
        context = null;
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        // Kept so that the result can be sent back on this same intent.
        resultIntent = intent;

        cityName = resultIntent.getStringExtra("CITY_NAME");

        // The extra must be an ArrayList of CityInfo. If it is missing, addAll receives null and
        // throws.
        ArrayList<CityInfo> cityInfos = (ArrayList<CityInfo>) resultIntent.getSerializableExtra("LIST_VALUE");
        cityList.clear();
        cityList.addAll(cityInfos);
        cityRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
