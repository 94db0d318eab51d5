/*
 * Builds a vertical screen in code, with a title bar above a list of cities taken from the
 * "LIST_VALUE" extra. Tapping a city that has children opens EditAreaActivity with those children
 * and waits for its result. Tapping a city without children adds it as "CITYINFO" to the launching
 * intent and returns it with RESULT_OK. A RESULT_OK coming back from the child screen is passed up
 * unchanged and this screen closes. setParams and initListener use the list, view and adapter
 * created in getContentView and initView, so they must run after both.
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

//编辑 所在地：省市
public class EditProvincesActivity extends BaseActivity {
    private Context context;
    private Intent intent;

    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    /**
     * This is the same list object that the adapter holds, so setParams edits it in place instead
     * of replacing it.
     */
    private ArrayList<CityInfo> cityList;
    private CityListAdapter adapter;

    /**
     * This code is sent with the child screen request and checked again in onActivityResult. A
     * result with any other code is ignored.
     */
    private final int requestCode = 100;
    private final int resultOk = Activity.RESULT_OK;
    private final int resultCancel = -2;

    @Override
    public Object getContentView() {
        context=this;

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(0xfff5f5f5);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);

        titleBar=new TitleBarView(context);
        titleBar.setTitle("地区");
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(titleBar, titleParams);

        recyclerView=new RecyclerView(context);
        LinearLayout.LayoutParams rvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(recyclerView, rvParams);

        return rootLayout;
    }

    @Override
    public void initListener() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // adapter is null until initView runs, so this listener can only be attached after that.
        adapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, CityInfo cityInfo, boolean hasChild) {
                if(hasChild)
                {
                    // The intent that started this screen is reused, so the existing "LIST_VALUE"
                    // extra is replaced by the child list before it is forwarded.
                    intent.setClass(context,EditAreaActivity.class);
                    intent.putExtra("LIST_VALUE",(Serializable) cityInfo.child);
                    intent.putExtra("CITY_NAME",cityInfo.location_name);
                    startActivityForResult(intent,requestCode);
                }
                else
                {
                    // The picked city goes back on the same intent that started this screen, so
                    // its other extras, such as "LIST_VALUE", are returned along with it.
                    intent.putExtra("CITYINFO",cityInfo);
                    setResult(resultOk,intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void initView() {
        cityList=new ArrayList<>();

        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        adapter=new CityListAdapter(context,cityList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request 100 closes this screen. If the user backs out of the child
        // screen, the province list stays open for another pick.
        if(resultCode== resultOk&&requestCode== this.requestCode)
        {
            setResult(resultOk,data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        intent=null;
        context=null;
    }

    @Override
    public void setParams(Intent params) {
        super.setParams(params);
        intent=params;

        // The cast is unchecked. If the extra is missing, the list stays empty and the adapter is
        // not notified.
        ArrayList<CityInfo> list= (ArrayList<CityInfo>) params.getSerializableExtra("LIST_VALUE");
        if(list!=null)
        {
            // The list is cleared and refilled instead of reassigned, so the adapter keeps seeing
            // the same object. It must be notified afterwards.
            cityList.clear();
            cityList.addAll(list);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
