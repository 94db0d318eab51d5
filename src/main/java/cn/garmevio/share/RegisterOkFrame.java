/*
 * Builds a fixed registration-success panel in code, using RelativeLayout rules. A close button
 * sits at the top right and a confirm button sits above a bottom help line. The account label is
 * placed below the title and starts empty. Both buttons share one click listener that tells them
 * apart by identity.
 */
package cn.garmevio.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util3.ScreenUtils;

import com.elnenor.zaldeZo.R;

public class RegisterOkFrame extends RelativeLayout{

	protected TextView accountText;
	protected ImageButton closeButton;
	protected ImageButton confirmButton;
	protected TextView successTitle;
	protected TextView helpText;
	
	public RegisterOkFrame(Context context, AttributeSet attrs){
		super(context, attrs);
		
		initViews(context);
	}
	
	protected void initViews(Context context){
		View v=null;
		RelativeLayout.LayoutParams lp;
		
		// Background image pinned to the top-left with a fixed scaled height of 420; the other
		// children are positioned over it.
		lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.scale(420));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		v=new ImageView(context);
		v.setBackgroundResource(R.drawable.framework_dialog_bg);
		addView(v, lp);
		
		lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.rightMargin=ScreenUtils.scale(10);
		// The negative top margin shifts the close button up past the panel's top edge.
		lp.topMargin=ScreenUtils.scale(-10);
		closeButton=new ImageButton(context);
		closeButton.setOnClickListener(clickListener);
		addView(closeButton, lp);
		
		
		lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin=ScreenUtils.scale(60);
		successTitle=new TextView(context);
		addView(successTitle, lp);
		successTitle.setTextColor(0xff48af09);
		successTitle.setTextSize(20);
		successTitle.setText("注册PICTA成功 !");
		// The id is what the account label's BELOW rule points at. RelativeLayout resolves these
		// ids when it lays out, so assigning it after addView still works.
		successTitle.setId(R.id.registerokframe_success);
		
		lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, R.id.registerokframe_success);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin=ScreenUtils.scale(20);
		accountText=new TextView(context);
		addView(accountText, lp);
		accountText.setTextColor(0xff000000);
		accountText.setTextSize(16);
		// No text is set here, so the label stays empty until something writes to accountText.
		accountText.setId(R.id.registerokframe_account);
		
		lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.bottomMargin=ScreenUtils.scale(30);
		helpText=new TextView(context);
		addView(helpText, lp);
		helpText.setTextColor(0xff48af09);
		helpText.setTextSize(14);
		helpText.setText("同时也可以在www.picta.example登录哦!");
		helpText.setId(R.id.registerokframe_help);
		
		lp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Anchored above the help text, which is itself pinned to the bottom. The confirm button
		// therefore sits just above it, whatever the panel's height.
		lp.addRule(RelativeLayout.ABOVE, R.id.registerokframe_help);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin=ScreenUtils.scale(30);
		confirmButton=new ImageButton(context);
		confirmButton.setPadding(0, ScreenUtils.scale(14), ScreenUtils.scale(30), 0);
		confirmButton.setOnClickListener(clickListener);
		addView(confirmButton, lp);
	}
	
	/**
	 * A single listener for both buttons, which compares the clicked view with confirmButton and
	 * closeButton.
	 */
	protected OnClickListener clickListener=new OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v==RegisterOkFrame.this.confirmButton){
				
			}else if(v==RegisterOkFrame.this.closeButton){
				
			}
		}
		
	};
}
