/*
 * Middle step of the location picker. It lists the cities passed in under LIST_VALUE. A city with
 * children opens EditAreaActivity for a result. A city without children is returned at once under
 * CITYINFO with RESULT_OK. An OK result from the area picker is passed up unchanged. setParams
 * depends on cityList and the adapter from initView, so it must run after initView.
 */
package com.velrivex.common.minepage.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.adapter.CityListAdapter;
import com.velrivex.ctrls.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 编辑省、市页面
 */
public class EditCityActivity extends BaseActivity {
    /**
     * Tags the area-picker request, so onActivityResult relays only that reply.
     */
    private final int requestCode = 100;
    private Context context;
    private TitleBarView titleBar;
    private RecyclerView cityRecyclerView;
    private ArrayList<CityInfo> cityList;
    private CityListAdapter cityAdapter;
    private Intent resultIntent;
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
                // A city with children opens the area picker. The incoming intent is retargeted,
                // so its other extras go along. LIST_VALUE is replaced with the child list and
                // CITY_NAME, which EditAreaActivity reads, with the tapped city's name.
                if (hasMore) {
                    resultIntent.setClass(context, EditAreaActivity.class);
                    resultIntent.putExtra("LIST_VALUE", (Serializable) cityInfo.child);
                    resultIntent.putExtra("CITY_NAME", cityInfo.location_name);
                    startActivityForResult(resultIntent, requestCode);
                } else {
                    // A leaf city is returned in the incoming intent itself, keeping the caller's
                    // extras.
                    Intent intent = resultIntent.putExtra("CITYINFO", cityInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == this.requestCode) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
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
        // Both the leaf result and the retargeted area request reuse this intent.
        resultIntent = intent;
        // LIST_VALUE must hold an ArrayList of CityInfo. A missing extra makes addAll throw.
        ArrayList<CityInfo> cityInfos = (ArrayList<CityInfo>) resultIntent.getSerializableExtra("LIST_VALUE");
        cityList.clear();
        cityList.addAll(cityInfos);
        cityRecyclerView.getAdapter().notifyDataSetChanged();
    }
}
