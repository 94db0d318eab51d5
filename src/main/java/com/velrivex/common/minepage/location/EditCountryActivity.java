/*
 * Top step of the location picker. It gets the top-level list from EditProvincesPresenter, which
 * answers through the ProvincesView callbacks. An entry with children opens EditProvincesActivity
 * for a result. A leaf, or a place returned from that picker, is submitted as location_id through
 * postInfo while a progress dialog shows. postInfoSuccess closes the screen with RESULT_OK and the
 * choice under CITYINFO. loadFail only dismisses the dialog, so the user can choose again. Unlike
 * the lower steps, this screen gets its list from the presenter, not from the intent.
 */
package com.velrivex.common.minepage.location;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import app.util2.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class EditCountryActivity extends BaseActivity implements ProvincesView {
    private Context context;
    private EditProvincesPresenter cityPresenter;
    private TitleBarView titleBar;
    private RecyclerView cityRecyclerView;
    private ArrayList<CityInfo> cityList;
    private CityListAdapter cityAdapter;
    /**
     * -1 and -2 are the values of ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT.
     */
    public final int MP = -1;
    public final int WC = -2;
    /**
     * Tags the child-picker request, so onActivityResult acts only on that reply.
     */
    private final int requestCode = 100;
    private Intent resultIntent;
    /**
     * The dialog of the latest submission. A new one is made for each submission, and it is
     * cancelable.
     */
    private ProgressDialog progressDialog;

    @Override
    public Object getContentView() {
        context = this;
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setBackgroundColor(0xfff5f5f5);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(MP, MP));

        titleBar = new TitleBarView(context);
        titleBar.setTitle("地区");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MP, WC);
        mainLayout.addView(titleBar, params);

        cityRecyclerView = new RecyclerView(context);
        params = new LinearLayout.LayoutParams(MP, WC);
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
                if (hasMore) {
                    // Retargets the caller's intent to the next picker with the child list. No
                    // CITY_NAME is added at this step.
                    resultIntent.setClass(context, EditProvincesActivity.class);
                    resultIntent.putExtra("LIST_VALUE", (Serializable) cityInfo.child);
                    startActivityForResult(resultIntent, requestCode);
                } else {
                    // The choice is stored before the request, so postInfoSuccess can return it in
                    // resultIntent.
                    resultIntent.putExtra("CITYINFO", cityInfo);

                    // Sends the chosen location_id. The outcome arrives through postInfoSuccess or
                    // loadFail.
                    cityPresenter.postInfo("location_id",cityInfo.location_id);
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("正在提交修改信息...");
                    progressDialog.setCancelable(true);
                    progressDialog.show();


                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == this.requestCode) {
            // The child picker's reply must carry CITYINFO. Without it, nothing is submitted and
            // the screen stays open.
            CityInfo cityInfo = (CityInfo) data.getSerializableExtra("CITYINFO");
            if (cityInfo == null) return;
            resultIntent.putExtra("CITYINFO", cityInfo);

            cityPresenter.postInfo("location_id",cityInfo.location_id);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在提交修改信息...");
            progressDialog.setCancelable(true);
            progressDialog.show();

        }
    }

    @Override
    public void initView() {
        cityList = new ArrayList<>();
        cityRecyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        cityAdapter = new CityListAdapter(context, cityList);
        cityRecyclerView.setAdapter(cityAdapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list arrives asynchronously through getCityListSuccess, which needs cityList and the
        // adapter from initView.
        loadCities();
    }

    private void loadCities() {
        cityPresenter = new EditProvincesPresenter(context);
        cityPresenter.attachView(this);
        cityPresenter.loadCityList();
    }

    @Override
    public void getCityListSuccess(ArrayList<CityInfo> list) {
        // Each successful load replaces the whole list.
        cityList.clear();
        cityList.addAll(list);
        cityRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void noMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the presenter stops callbacks from reaching this finished screen.
        cityPresenter.detachView();
        resultIntent = null;
        context = null;
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        // Only stores the caller's intent. The list itself comes from the presenter.
        resultIntent = intent;

    }

    @Override
    public void postInfoSuccess() {
        // The dialog may not exist if no submission made one, hence the null check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Returns the caller's intent with the CITYINFO stored before the request.
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(context,msg);
    }

    @Override
    public void loadFail() {
        // Leaves the screen open. resultIntent keeps the CITYINFO of the failed attempt until the
        // next choice replaces it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


}
