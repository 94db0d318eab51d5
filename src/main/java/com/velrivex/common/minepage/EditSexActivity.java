/*
 * Lets the user pick one of two sex values, 男 or 女, and submit it through a PostMediaPresenter.
 * getContentView builds two tappable rows whose end-aligned check icons start hidden. setParams
 * marks the row matching the incoming STRING_VALUE extra, and the row listeners keep the male flag
 * and the two icons in step. Tapping the title bar's OK button queues the value under the key sex,
 * posts it and shows a progress dialog. The presenter answers through the PostView callbacks:
 * postInfoSuccess saves the value in UserStore, returns it to the caller and finishes, while
 * loadFail only dismisses the dialog.
 */
package com.velrivex.common.minepage;

import app.circle.mvp.PostView;

import account.UserStore;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.UploadMediaInfo;
import com.velrivex.ctrls.TitleBarView;

import app.util2.CommonUtils;

import app.profile.PostMediaPresenter;

/**
 * 描述：编辑性别人界面
 */
public class EditSexActivity extends BaseActivity implements PostView {
    /**
     * Set to this activity in getContentView and cleared in onDestroy; the presenter, views and
     * dialog are all built from it.
     */
    private Context context;
    private PostMediaPresenter presenter;
    private ProgressDialog progressDialog;
    /**
     * Shorthands for the layout-param sizes used when building the rows below.
     */
    public static final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private TitleBarView titleBar;
    private RelativeLayout maleRow;
    private RelativeLayout femaleRow;
    /**
     * True means 男, false means 女; it defaults to false, so submitting without any incoming value
     * or tap sends 女.
     */
    private boolean male;
    private ImageView maleCheck;
    private ImageView femaleCheck;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached here and detached again in onDestroy, so the two calls form a
        // pair over the activity's life.
        initPresenter();
    }

    private void initPresenter() {
        presenter = new PostMediaPresenter(context);
        presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        context = null;
    }

    @Override
    public Object getContentView() {
        // The context is assigned before any view is built, because every view constructor below
        // takes it.
        context = this;
        LinearLayout contentView = new LinearLayout(context);
        contentView.setBackgroundColor(0xfff5f5f5);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(MP, MP));
        // 标题
        titleBar = new TitleBarView(context);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(MP, WC);
        titleBar.setTitle("性别");
        titleBar.showOkBtn("完成", true);
        titleBar.setOkBtnClickable(true);
        contentView.addView(titleBar, titleLp);

        // <editor-fold desc="男性别">
        maleRow = new RelativeLayout(context);
        maleRow.setBackgroundColor(0xffffffff);
        // Each row is 88 units high, scaled by screen width, and the 20-unit top margin leaves a
        // gap under the title bar.
        LinearLayout.LayoutParams maleRowLp = new LinearLayout.LayoutParams(MP, CommonUtils.scaleByScreenWidth(88));
        maleRowLp.topMargin = CommonUtils.scaleByScreenWidth(20);
        maleRow.setGravity(Gravity.CENTER_VERTICAL);
        maleRow.setPadding(CommonUtils.scaleByScreenWidth(30), 0, CommonUtils.scaleByScreenWidth(30), 0);
        contentView.addView(maleRow, maleRowLp);

        TextView maleTip = new TextView(context);
        maleTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        maleTip.setTextColor(0xff000000);
        maleTip.setGravity(Gravity.LEFT);
        maleTip.setText("男");
        RelativeLayout.LayoutParams maleTipLp = new RelativeLayout.LayoutParams(WC, WC);
        maleTipLp.addRule(RelativeLayout.CENTER_VERTICAL);
        maleRow.addView(maleTip, maleTipLp);

        maleCheck = new ImageView(context);
        RelativeLayout.LayoutParams maleCheckLp = new RelativeLayout.LayoutParams(WC, WC);
        maleCheckLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        maleCheckLp.addRule(RelativeLayout.CENTER_VERTICAL);
        maleCheck.setImageResource(R.drawable.mypage_edit_select_icon);
        // Stays hidden until setParams or a row tap decides which row is selected.
        maleCheck.setVisibility(View.GONE);
        maleRow.addView(maleCheck, maleCheckLp);
        CommonUtils.applyThemeTint(context, maleCheck);

        // A one-unit divider between the male and female rows; the female row has no top margin,
        // so it sits directly under this line.
        View line = new View(context);
        line.setBackgroundColor(0xfff0f0f0);
        LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(MP, CommonUtils.scaleByScreenWidth(1));
        contentView.addView(line, lineLp);
        // </editor-fold>

        // <editor-fold desc="女性别">
        femaleRow = new RelativeLayout(context);
        femaleRow.setBackgroundColor(0xffffffff);
        LinearLayout.LayoutParams femaleRowLp = new LinearLayout.LayoutParams(MP, CommonUtils.scaleByScreenWidth(88));
        femaleRow.setGravity(Gravity.CENTER_VERTICAL);
        femaleRow.setPadding(CommonUtils.scaleByScreenWidth(30), 0, CommonUtils.scaleByScreenWidth(30), 0);
        contentView.addView(femaleRow, femaleRowLp);

        TextView femaleTip = new TextView(context);
        femaleTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        femaleTip.setTextColor(0xff000000);
        femaleTip.setGravity(Gravity.LEFT);
        femaleTip.setText("女");
        RelativeLayout.LayoutParams femaleTipLp = new RelativeLayout.LayoutParams(WC, WC);
        femaleTipLp.addRule(RelativeLayout.CENTER_VERTICAL);
        femaleRow.addView(femaleTip, femaleTipLp);

        femaleCheck = new ImageView(context);
        RelativeLayout.LayoutParams femaleCheckLp = new RelativeLayout.LayoutParams(WC, WC);
        femaleCheckLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        femaleCheckLp.addRule(RelativeLayout.CENTER_VERTICAL);
        femaleCheck.setImageResource(R.drawable.mypage_edit_select_icon);
        femaleCheck.setVisibility(View.GONE);
        femaleRow.addView(femaleCheck, femaleCheckLp);
        CommonUtils.applyThemeTint(context, femaleCheck);
        // </editor-fold>

        return contentView;
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        // Only the exact strings 男 and 女 change the state; null or any other value leaves both
        // icons hidden and male false.
        String str = intent.getStringExtra("STRING_VALUE");
        if ("男".equals(str)) {
            male = true;
            maleCheck.setVisibility(View.VISIBLE);
            femaleCheck.setVisibility(View.GONE);
        } else if ("女".equals(str)) {
            male = false;
            femaleCheck.setVisibility(View.VISIBLE);
            maleCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleBar.setOnOkBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value sent is derived from the flag, so it is always one of the two labels,
                // never the raw incoming extra.
                presenter.putPostInfo("sex", male ? "男" : "女");
                presenter.postInfo();
                // A new dialog is created on each OK tap; being cancelable, the user can dismiss
                // it with back.
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在提交修改信息...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        });

        maleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag and both icons together means exactly one icon is visible after
                // any row tap.
                male = true;
                maleCheck.setVisibility(View.VISIBLE);
                femaleCheck.setVisibility(View.GONE);
            }
        });

        femaleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                male = false;
                femaleCheck.setVisibility(View.VISIBLE);
                maleCheck.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void loadFail() {
        // The dialog exists only after an OK tap, so it is null if a failure arrives before any
        // submission.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void noMore() {

    }

    @Override
    public void aliyunUpLoadSuccess(UploadMediaInfo uploadInfo) {

    }

    @Override
    public void aliyunUpLoadFailed(UploadMediaInfo uploadInfo) {

    }

    @Override
    public void postInfoSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The value is read from the flag again, so a row tap made while the request was pending
        // changes what is stored and returned.
        String str = male ? "男" : "女";
        UserStore.setSex(context, str);
        // The caller receives the chosen label under STRING_VALUE on its original intent, the same
        // key setParams reads.
        setResult(RESULT_OK, getIntent().putExtra("STRING_VALUE", str));
        finish();
    }

    @Override
    public void addMediaSuccess(String midiaId, String filePath) {

    }

    @Override
    public void delMediaSuccess(String mediaId) {

    }

    @Override
    public void addMediaFailed(String media) {

    }

    @Override
    public void addAvatarSuccess(String picId, String avatar) {

    }
}
