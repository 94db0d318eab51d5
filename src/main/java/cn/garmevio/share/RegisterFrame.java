/*
 * Builds an account-and-password registration form entirely in code, with one row for the account,
 * one for the password, and a submit button at fixed scaled offsets. Text watchers on both inputs
 * set two filled flags. Each change runs refreshSubmitState, which swaps the button background
 * only when the combined state flips. One shared click listener checks the entered values and
 * shows an alert for the first problem it finds. It also switches the password between masked and
 * visible. setLoading locks the inputs and turns the button label into a spinning icon, and the
 * click handlers return early while the loading flag is set.
 */
package cn.garmevio.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.PressFeedbackListener;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

import cn.garmevio.login.LoginSpinner;

import com.elnenor.zaldeZo.R;

/**
 * Children are stacked in a FrameLayout and placed by top margins passed through
 * ScreenUtils.scale. The vertical order is title 87, account row 184, divider and password row
 * 274, button 444 and hint 560, all inside a white 626-high backdrop.
 */
public class RegisterFrame extends FrameLayout{
	protected FrameLayout registerButton;
	protected ImageView buttonBackground;	//新按钮背景
	protected TextView buttonLabel;	//新按钮文字
	protected ImageView loadingIcon;	//新按钮loading
	protected EditText accountInput;
	protected EditText passwordInput;
	protected ImageView passwordToggle;
	protected ImageView backButton;
	protected TextView titleView;
	protected TextView loginHintView;
	/**
	 * Field initializers run after super(context, attrs) returns, so getContext() is already
	 * usable here. They also run before the constructor body, so these hints and clickListener
	 * exist by the time initViews reads them.
	 */
	protected String accountHint=getContext().getResources().getString(R.string.pocologin_register_hint_account);
	protected String passwordHint=getContext().getResources().getString(R.string.pocologin_hint_password);
	
	public RegisterFrame(Context context, AttributeSet attrs){
		super(context, attrs);
		
		// Relies on the field initializers having run first: initViews hands clickListener to the
		// toggle and the button, and it would pass null if the views were built any earlier.
		initViews(context);
	}
	
	protected void initViews(Context context){
		View v=null;
		FrameLayout.LayoutParams lp;
		LinearLayout.LayoutParams linearLp;
		
		// Plain white block covering the top 626 scaled pixels behind the form, added first so
		// every later child draws over it.
		v=new ImageView(context);
		v.setBackgroundColor(0xffffffff);
		lp=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, ScreenUtils.scale(626));
		lp.gravity=Gravity.LEFT | Gravity.TOP;
		addView(v, lp);
		
		backButton=new ImageView(context);
		backButton.setImageResource(R.drawable.framework_back_btn);
		lp=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.LEFT | Gravity.TOP;
		lp.topMargin=ScreenUtils.scale(5);
		lp.leftMargin=ScreenUtils.scale(2);
		addView(backButton, lp);
		//换肤
		BitmapTintUtils.tintImageView(getContext(), backButton);
		// Reacts only through onClick2 and ignores taps while a submission is loading.
		backButton.setOnTouchListener(new PressFeedbackListener(){

			@Override
			public void onPress(View host) {
			}

			@Override
			public void onUnpress(View host) {
			}

			@Override
			public void onClick2(View host) {
				if(RegisterFrame.this.loading){
					return;
				}
				
			}
			
		});
		
		titleView=new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		titleView.setText(getContext().getResources().getString(R.string.pocologin_register_title));
		lp=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.topMargin=ScreenUtils.scale(87);
		addView(titleView, lp);
		
		LinearLayout nameLayout=new LinearLayout(context);
		nameLayout.setOrientation(LinearLayout.HORIZONTAL);
		lp=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.TOP | Gravity.LEFT;
		lp.topMargin=ScreenUtils.scale(184);
		lp.leftMargin=ScreenUtils.scale(28);
		addView(nameLayout, lp);
		
		
		ImageView accountLogo=new ImageView(context);
		accountLogo.setImageResource(R.drawable.beauty_login_name_logo);
		linearLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLp.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
		nameLayout.addView(accountLogo, linearLp);
		
		
		// The background is removed so the only visual separator is the 1-pixel divider added
		// below. The left padding keeps the text clear of the icon.
		accountInput=new EditText(context);
		accountInput.setBackgroundDrawable(null);
		accountInput.setSingleLine();
		accountInput.setHint(accountHint);
		accountInput.setTextColor(0xff000000);
		accountInput.setHintTextColor(0xffb2b2b2);
		accountInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		accountInput.setHint(accountHint);
		accountInput.setGravity(Gravity.CENTER_VERTICAL);
		accountInput.setPadding(ScreenUtils.scale(14), 0, 0, 0);
		linearLp=new LinearLayout.LayoutParams(ScreenUtils.scale(485), ScreenUtils.scale(90));
		linearLp.gravity=Gravity.TOP | Gravity.LEFT;
		nameLayout.addView(accountInput, linearLp);
		accountInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field itself rather than the callback's sequence. An empty field
				// clears the flag, so deleting every character dims the button again.
				if(RegisterFrame.this.accountInput.getText().length()>0){
					setAccountFilled(true);
				}else{
					setAccountFilled(false);
				}
				refreshSubmitState();
			}
			
		});
		
		// Single-pixel divider placed at the same top offset as the password row, so it draws
		// along that row's top edge.
		v=new ImageView(context);
		v.setBackgroundColor(0xffececec);
		lp=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		lp.gravity=Gravity.TOP | Gravity.LEFT;
		lp.topMargin=ScreenUtils.scale(274);
		addView(v, lp);
		
		LinearLayout passwordLayout=new LinearLayout(context);
		passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
		lp=new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.TOP | Gravity.LEFT;
		lp.topMargin=ScreenUtils.scale(274);
		lp.leftMargin=ScreenUtils.scale(28);
		addView(passwordLayout, lp);
		
		
		ImageView passwordLogo=new ImageView(context);
		passwordLogo.setImageResource(R.drawable.beauty_login_comfir_psw);
		linearLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLp.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
		passwordLayout.addView(passwordLogo, linearLp);
		
		
		passwordInput=new EditText(context);
		passwordInput.setBackgroundDrawable(null);
		passwordInput.setSingleLine();
		passwordInput.setTextColor(0xff000000);
		passwordInput.setHintTextColor(0xffb2b2b2);
		passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		passwordInput.setHint(passwordHint);
		passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		passwordInput.setPadding(ScreenUtils.scale(14), 0, 0, 0);
		// Starts masked. This is the same value the toggle restores when it shows the hide icon.
		passwordInput.setInputType(0x00000081);
		linearLp=new LinearLayout.LayoutParams(ScreenUtils.scale(485), ScreenUtils.scale(90));
		linearLp.gravity=Gravity.TOP | Gravity.LEFT;
		passwordLayout.addView(passwordInput, linearLp);
		passwordInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(RegisterFrame.this.passwordInput.getText().length()>0){
					setPasswordFilled(true);
				}else{
					setPasswordFilled(false);
				}
				// Runs after the flag is stored, so the button reflects both fields including this
				// keystroke.
				refreshSubmitState();
			}
			
		});
		
		passwordToggle=new ImageView(context);
		passwordToggle.setImageResource(R.drawable.userinfo_psw_hide_out);
		linearLp=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearLp.gravity=Gravity.LEFT | Gravity.CENTER_VERTICAL;
		linearLp.leftMargin=ScreenUtils.scale(76);
		passwordLayout.addView(passwordToggle, linearLp);
		// Shares the form-wide listener, which tells this view apart from the button by identity.
		passwordToggle.setOnClickListener(this.clickListener);;
		
		registerButton= new FrameLayout(context);
		lp=new FrameLayout.LayoutParams(ScreenUtils.scale(540), ScreenUtils.scale(78));
		lp.gravity=Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.topMargin=ScreenUtils.scale(444);
		registerButton.setOnClickListener(clickListener);
		addView(registerButton, lp);
		
		// 新按钮背景
		buttonBackground = new ImageView(getContext());
		// Starts with the normal background. updateButtonState swaps to the highlighted image only
		// when both fields hold text.
		buttonBackground.setImageResource(R.drawable.share_bindpoco_enable_bg);
		buttonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
		FrameLayout.LayoutParams buttonBgLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		buttonBgLp.gravity = Gravity.LEFT | Gravity.TOP;
		registerButton.addView(buttonBackground, buttonBgLp);
		
		//新按钮文字
		buttonLabel = new TextView(context);
		buttonLabel.setTextColor(0xffffffff);
		buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		buttonLabel.setText(getContext().getResources().getString(R.string.pocologin_register_button));
		lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		registerButton.addView(buttonLabel, lp);
		// 新按钮loading
		loadingIcon = new ImageView(getContext());
		loadingIcon.setImageResource(R.drawable.beauty_login_loading_logo);
		loadingIcon.setScaleType(ScaleType.FIT_XY);
		FrameLayout.LayoutParams loadingParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		loadingParam.gravity = Gravity.CENTER;
		registerButton.addView(loadingIcon, loadingParam);
		// Hidden until setLoading(true), so only the label shows at first.
		loadingIcon.setVisibility(View.GONE);
		
		loginHintView=new TextView(context);
		loginHintView.setTextColor(0xff777777);
		loginHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		loginHintView.setText(getContext().getResources().getString(R.string.pocologin_login_on_network));
		lp=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		lp.topMargin=ScreenUtils.scale(560);
		addView(loginHintView, lp);
	}
	
	/**
	 * Fakes a placeholder by writing the hint as real grey text when a field loses focus while
	 * empty. It removes that text again, and restores black, when focus returns.
	 */
	protected FrameLayout.OnFocusChangeListener focusListener=new OnFocusChangeListener(){

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(v==accountInput){
				String text=accountInput.getText().toString().trim();
				if(!hasFocus){
					if(text.length()==0){
						accountInput.setTextColor(0xffcccccc);
						accountInput.setText(accountHint);
					}
				}else{
					accountInput.setTextColor(0xff000000);
					// Matches the hint anywhere in the text, not just as the whole value, before
					// clearing it.
					if(text.indexOf(accountHint)!=-1){
						accountInput.setText("");
					}
				}
			}
			
			if(v==passwordInput){
				// Not trimmed, unlike the account, so a password of spaces counts as non-empty and
				// is left alone.
				String text=passwordInput.getText().toString();
				if(!hasFocus){
					
					if(text.length()==0){
						// 0x90 is the visible-password variation, so the placeholder
						// is readable instead of masked.
						passwordInput.setInputType(0x00000090);
						passwordInput.setTextColor(0xffcccccc);
						passwordInput.setText(passwordHint);
					}
				}else{
					passwordInput.setTextColor(0xff000000);
					passwordInput.setInputType(0x00000081);
					if(text.indexOf(passwordHint)!=-1){
						passwordInput.setText("");
					}
				}
			}
		}
		
	};
	
	/**
	 * Tracks only the toggle's state; the focus listener changes the input type without updating
	 * it.
	 */
	private boolean passwordVisible=false;
	private boolean accountFilled = false;
	private boolean passwordFilled = false;
	/**
	 * Remembers which background is showing so the image and tint are replaced only on a change,
	 * not on every keystroke.
	 */
	private boolean buttonHighlighted = false;
	private void setAccountFilled(boolean filled){
		this.accountFilled = filled;
	}
	
	private void setPasswordFilled(boolean filled){
		this.passwordFilled = filled;
	}
	
	private void refreshSubmitState(){
		updateButtonState();
	};
	
	/**
	 * Example: the account holds "abc" and the password is empty, so the else branch runs and
	 * nothing changes because buttonHighlighted is already false. Typing one password character
	 * makes both flags true, so the highlighted image is set and tinted once.
	 */
	private void updateButtonState(){
		if(this.accountFilled&&this.passwordFilled){
			if(!this.buttonHighlighted){
				this.buttonHighlighted=true;
				buttonBackground.setImageResource(R.drawable.photofactory_noface_help_btn);
				// The tint is applied only to the highlighted image; the normal background is
				// restored untinted.
				BitmapTintUtils.tintImageView(getContext(), buttonBackground);
			}
		}else{
			if(this.buttonHighlighted){
				this.buttonHighlighted=false;
				buttonBackground.setImageResource(R.drawable.share_bindpoco_enable_bg);
			}
		}
	}
	
	/**
	 * Checked at the start of both click paths, so taps are ignored while a request is shown as
	 * running.
	 */
	private boolean loading=false;
	protected void setLoading(boolean loading){
		this.loading=loading;
		if(loading){
			buttonLabel.setVisibility(View.GONE);
			loadingIcon.setVisibility(View.VISIBLE);
			accountInput.setEnabled(false);
			passwordInput.setEnabled(false);
			// Hands the now-visible icon to LoginSpinner to rotate. Turning loading off clears
			// that animation before hiding the icon.
			LoginSpinner.startRotation(loadingIcon);
		}else{
			buttonLabel.setVisibility(View.VISIBLE);
			loadingIcon.clearAnimation();
			loadingIcon.setVisibility(View.GONE);
			accountInput.setEnabled(true);
			passwordInput.setEnabled(true);
		}
	}

	/**
	 * One listener for the button and the toggle, dispatching by view identity.
	 */
	protected View.OnClickListener clickListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			// While loading, every tap is ignored, including the visibility toggle.
			if(RegisterFrame.this.loading){
				return;
			}
			
			if(v==registerButton){
				String accountName=accountInput.getText().toString().trim();
				String password=passwordInput.getText().toString();
				
				// The dialog is built once before the checks. Its positive button has a null
				// listener, so pressing it just closes the dialog.
				AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
				AlertDialog alertDialog=builder.create();
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getResources().getString(R.string.ensure), (DialogInterface.OnClickListener)null);
				
				// The account is trimmed first and must be at least 6 characters. "abcde" (5) is
				// rejected and "abcdef" passes. A field still showing the account hint is also
				// rejected.
				if(accountName.length()<=5||accountName.equals(accountHint)){
					alertDialog.setTitle(getContext().getResources().getString(R.string.tips));
					alertDialog.setMessage(getContext().getResources().getString(R.string.pocologin_invalid_account));
					alertDialog.show();
					return;
				}
				
				// Only the first failing check shows a message, because each branch returns right
				// after show().
				if(password.length()<=0||password.equals(passwordHint)){
					alertDialog.setTitle(getContext().getResources().getString(R.string.tips));
					alertDialog.setMessage(getContext().getResources().getString(R.string.pocologin_invalid_password));
					alertDialog.show();
					return;
				}
				
				
				
				
			}else if(v==backButton){
			}else if(v==passwordToggle){
				// Switches between the masked and visible values and swaps the icon to match.
				if(passwordVisible){
					passwordVisible=false;
					passwordInput.setInputType(0x00000081);
					passwordToggle.setImageResource(R.drawable.userinfo_psw_hide_out);
				}else{
					passwordVisible=true;
					passwordInput.setInputType(0x00000091);
					passwordToggle.setImageResource(R.drawable.userinfo_psw_show_out);
				}
				
				// After the type changes, the cursor is placed after the last character so typing
				// continues at the end.
				int length=passwordInput.getText().length();
				passwordInput.setSelection(length);
			}
		}
		
	};
}
