/*
 * Lets the user edit a free-text signature of at most 30 characters and submit it through a
 * PostMediaPresenter. getContentView builds a multi-line EditText and a counter under it, and
 * setParams preloads the current value from the STRING_VALUE extra, keeps the intent and opens the
 * keyboard after a short delay. The OK button writes the text into that kept intent, queues it
 * under the key signature, posts it and shows a progress dialog. On postInfoSuccess the same
 * intent, now holding the new text, is returned as the result; loadFail only dismisses the dialog,
 * and showToast shows the presenter's message.
 */
package com.velrivex.common.minepage;

import app.circle.mvp.PostView;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.UploadMediaInfo;
import com.velrivex.ctrls.TitleBarView;

import app.util2.CommonUtils;

import app.profile.PostMediaPresenter;

import app.util2.DialogUtils;

/**
 * 描述：编辑个性签名
 *
 */
public class EditSignatureActivity extends BaseActivity implements PostView {
    private Context context;
    /**
     * The intent given to setParams, kept so the OK handler can write the new text into it and
     * postInfoSuccess can return it as the result.
     */
    private Intent paramsIntent;
    private PostMediaPresenter presenter;
    private ProgressDialog progressDialog;
    public final int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    public final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
    private TitleBarView titleBar;
    private EditText editText;
    private TextView countView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        context = null;
    }

    @Override
    public Object getContentView() {
        context = this;
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(0xfff5f5f5);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(MP, MP));
        // 标题
        titleBar = new TitleBarView(context);
        titleBar.setTitle("态度宣言");
        titleBar.showOkBtn("完成",true);
        titleBar.setOkBtnClickable(true);
        LinearLayout.LayoutParams titleLP = new LinearLayout.LayoutParams(MP, WC);
        contentView.addView(titleBar, titleLP);

        editText = new EditText(context);
        editText.setPadding(CommonUtils.scaleByScreenWidth(20) , CommonUtils.scaleByScreenWidth(20), CommonUtils.scaleByScreenWidth(30), CommonUtils.scaleByScreenWidth(20));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        editText.setBackground(null);
        editText.setLineSpacing(7,1.0f);
        editText.setBackgroundColor(0xffffffff);
        editText.setTextColor(0xff000000);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setHintTextColor(0xffb2b2b2);
        editText.setHint(R.string.mine_edit_signature_hint);
        editText.setSingleLine(false);
        editText.setHorizontalScrollBarEnabled(false);
        // Capping input at 30 characters keeps the counter between 30 and 0.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(30)};
        editText.setFilters(filters);
        CommonUtils.setThemeCursorColor(editText);
        // The edit box is 238 units high, scaled by screen width, with a 20-unit gap above it.
        LinearLayout.LayoutParams editLP = new LinearLayout.LayoutParams(MP, CommonUtils.scaleByScreenWidth(238));
        editLP.topMargin = CommonUtils.scaleByScreenWidth(20);
        contentView.addView(editText, editLP);

        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        countView.setTextColor(0xff999999);
        // Matches an empty field; the text watcher replaces it on the first change, including the
        // preload in setParams.
        countView.setText("还可以输入30个字");
        LinearLayout.LayoutParams countLP = new LinearLayout.LayoutParams(WC, WC);
        countLP.rightMargin = CommonUtils.scaleByScreenWidth(30);
        countLP.topMargin = CommonUtils.scaleByScreenWidth(20);
        countLP.gravity = Gravity.RIGHT;
        contentView.addView(countView, countLP);

        return contentView;
    }

    @Override
    public void initView() {
        // The presenter is created here rather than in onCreate, and it is detached again in
        // onDestroy.
        presenter = new PostMediaPresenter(context);
        presenter.attachView(this);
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
                String signature = editText.getText().toString();
                // The text is stored on the kept intent before posting, so postInfoSuccess can
                // return it without reading the field again.
                paramsIntent.putExtra("STRING_VALUE", signature);
                // The text is sent as typed, so an empty field posts an empty signature.
                presenter.putPostInfo("signature", signature);
                presenter.postInfo();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在提交修改信息...");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is 30 minus the current length; for example 12 characters shows
                // 还可以输入18个字, and a full field shows 0.
                countView.setText("还可以输入"+(30-s.length())+"个字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setParams(Intent intent) {
        super.setParams(intent);
        this.paramsIntent = intent;
        String str = intent.getStringExtra("STRING_VALUE");
        if (!TextUtils.isEmpty(str)) {
            // setText fires the watcher, so the counter reflects the preloaded length; the next
            // line moves the cursor to the end of the text.
            editText.setText(str);
            editText.setSelection(editText.getText().length());
        }
        // The keyboard request is deferred by 200 ms instead of being made during setup.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonUtils.showKeyboard(editText);
            }
        },200);
    }

    @Override
    public void showToast(String msg) {
        // Messages from the presenter appear as a tip dialog.
        DialogUtils.showTips(context, msg);
    }

    @Override
    public void loadFail() {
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
        // Returns the incoming intent, which the OK handler has already updated with the new
        // signature under STRING_VALUE.
        setResult(RESULT_OK, paramsIntent);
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
