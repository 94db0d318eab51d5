/*
 * Lets the user edit their nickname and submit it through the presenter. setParams fills the field
 * from the STRING_VALUE extra and opens the keyboard after 200 ms. A text watcher keeps the text
 * under a limit of 16 when it holds a CJK character and 25 otherwise, restoring the last valid
 * text on overflow. The OK button checks length and blank input, sends the name and shows a
 * progress dialog. postInfoSuccess saves the name to UserStore, returns it in STRING_VALUE with
 * RESULT_OK and finishes, while loadFail only dismisses the dialog.
 */
package com.velrivex.common.minepage;

import app.circle.mvp.PostView;

import app.util2.DialogUtils;
import app.util2.CommonUtils;

import account.UserStore;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.UploadMediaInfo;
import com.velrivex.ctrls.TitleBarView;

import java.lang.Character.UnicodeBlock;

import app.profile.PostMediaPresenter;

/**
 * 修改昵称页面
 */
public class EditNickNameActivity extends BaseActivity implements PostView {
	private Context context;
	private TitleBarView titleBar;
	private EditText nickNameEdit;                  //输入框

	private PostMediaPresenter presenter;
	private ProgressDialog progressDialog;          //提交修改时的进度条
	/**
	 * Starts at 20, but the watcher sets it to 16 or 25 on every non-empty edit. The OK check
	 * compares against whichever value was set last.
	 */
	private double maxLength = 20;                  //最大长度
	/**
	 * The last text that fit the limit, written back into the field when an edit goes over it.
	 */
	private String lastValidText = "";                     //上次有效输入
	/**
	 * Kept so postInfoSuccess can return the new name on this same intent.
	 */
	private Intent intent;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initPresenter();
	}


	@Override
	public Object getContentView() {
		return R.layout.activity_edit_nickname;
	}

	@Override
	public void setParams(Intent intent) {
		super.setParams(intent);
		this.intent = intent;

		String oldName = intent.getStringExtra("STRING_VALUE");
		//填入原昵称
		if (!TextUtils.isEmpty(oldName)) {
			nickNameEdit.setText(oldName);
			// Puts the cursor after the old name.
			nickNameEdit.setSelection(nickNameEdit.getText().length());
		}

		//延时弹出软键盘
		nickNameEdit.postDelayed(new Runnable() {
			@Override
			public void run() {
				CommonUtils.showKeyboard(nickNameEdit);
			}
		}, 200);
	}


	/**
	 * 实例化主页面变量
	 */
	@Override
	public void initView() {
		context = this;

		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("昵称");
		titleBar.showOkBtn("完成", true);

		nickNameEdit = (EditText) findViewById(R.id.etNickName);
		CommonUtils.setThemeCursorColor(nickNameEdit);
	}

	@Override
	public void initListener() {
		//返回上一页
		titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		//提交信息
		titleBar.setOnOkBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取当前值
				String nickName = nickNameEdit.getText().toString();
				// Length counts UTF-16 chars. The checks run in order (minimum length, maximum
				// length, blank), and only the first one that fails shows its tip.
				if (nickName.length() < 2) {
					DialogUtils.showTipsWithType(context, "昵称不能少于2个字", 0, 0);
					return;
				}
				//昵称太长
				if (nickName.length() > maxLength) {
					DialogUtils.showTipsWithType(context, "昵称太长", 0, 0);
					return;
				}
	
				//昵称为空
				if (TextUtils.isEmpty(nickName.trim())) {
					DialogUtils.showTipsWithType(context, "昵称不能为空", 0, 0);
					return;
				}
				// The field is queued with putPostInfo and then sent by postInfo. The dialog stays
				// up until postInfoSuccess or loadFail dismisses it.
				presenter.putPostInfo("nickname", nickName);
				presenter.postInfo();
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("正在提交修改信息...");
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
		});

		nickNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//当删除全部时按钮置灰
				if (s.length() == 0) {
					// Empty text disables OK and leaves lastValidText holding the previous text.
					titleBar.setOkBtnClickable(false);
				} else {
					//当存在中文时，最大长度调整
					if (containsCjk(s.toString())) {
						maxLength = 16;
					} else {
						maxLength = 25;
					}

					if (s.length() > maxLength) //当输入长度超过规定范围
					{
						// Clearing the field runs this watcher again with empty text, which
						// disables OK. Inserting a non-empty lastValidText runs it once more,
						// which re-enables OK when that text fits.
						nickNameEdit.setText("");//清理当前内容
						Editable edt = nickNameEdit.getText();
						InputFilter[] filters = edt.getFilters(); //获取设置的过滤条件
						edt.insert(0, lastValidText); //重新填入上次有效值
					} else {
						//当输入长度少于最大长度时
						titleBar.setOkBtnClickable(true);
						lastValidText = s.toString();//输入内容没有超过限定值则更新数据
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void showToast(String msg) {
		DialogUtils.showTips(context, msg);
	}

	@Override
	public void loadFail() {
		if (progressDialog != null) progressDialog.dismiss();
	}

	@Override
	public void noMore() {
	}

	private void initPresenter() {
		presenter = new PostMediaPresenter(this);
		presenter.attachView(this);
	}

	/**
	 * 资料提交成功
	 */
	@Override
	public void postInfoSuccess() {
		if (progressDialog != null) progressDialog.dismiss();

		// The name is read from the field again, so what gets saved is what the field shows at
		// success time.
		String name = nickNameEdit.getText().toString();
		//修改用户名称同步到本地
		UserStore.setNickname(this, name);
		//返回编辑页面
		setResult(RESULT_OK, intent.putExtra("STRING_VALUE", name));

		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭Mvp绑定关系
		presenter.detachView();
	}





	//-------------------------不实现功能------------------------------
	@Override
	public void addAvatarSuccess(String url, String media_pack_id) {

	}

	/**
	 * The media and upload callbacks from here down do nothing, because this page posts only the
	 * nickname field.
	 */
	@Override
	public void addMediaFailed(String msg) {

	}

	@Override
	public void addMediaSuccess(String mediaUrl, String thumbUrl) {

	}

	@Override
	public void delMediaSuccess(String url) {

	}

	@Override
	public void aliyunUpLoadSuccess(UploadMediaInfo info) {

	}

	@Override
	public void aliyunUpLoadFailed(UploadMediaInfo info) {

	}

	/**
	 * 判断整个字符串是否含有中文字符
	 *
	 * @param str 需要检测的字符
	 * @return 是否含有中文字符
	 */
	private boolean containsCjk(String str) {
		try {
			// Stops at the first CJK hit. An empty string returns false.
			for (int i = 0; i < str.length(); i++) {
				if (isCjkChar(str.charAt(i))) {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 判断该字符是否为中文字符
	 *
	 * @param c 需要检测的字符
	 * @return 字符是否为中文字符
	 */
	private boolean isCjkChar(char c) {
		// Besides ideographs, CJK punctuation, half- and full-width forms and general punctuation
		// also count. For example, a full-width comma or an em dash lowers the limit to 16.
		Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
		return UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS == unicodeBlock ||
				UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS == unicodeBlock ||
				UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A == unicodeBlock ||
				UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B == unicodeBlock ||
				UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION == unicodeBlock ||
				UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS == unicodeBlock ||
				UnicodeBlock.GENERAL_PUNCTUATION == unicodeBlock;
	}
}
