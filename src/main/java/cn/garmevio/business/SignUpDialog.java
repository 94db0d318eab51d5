/*
 * Shows the sign-up form in a full-screen dialog and hands the filled-in result back to its
 * caller. The caller sets the background and the listener, then calls show, which runs onCreate
 * and builds the ActSignUpView; only after that does it set the ad resource on that view. The view
 * holds a reference to the dialog and ends it through finishWithResult.
 */
package cn.garmevio.business;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.elnenor.admasterlibs.data.AbsChannelAdRes;

import org.json.JSONObject;

public class SignUpDialog extends Dialog
{
	private Bitmap          background;
	private ActSignUpView   signUpView;
	private ResultListener  listener;

	public SignUpDialog(Context context, int theme)
	{
		super(context, theme);
	}

	public interface ResultListener
	{
		void onResult(JSONObject result);
	}

	/**
	 * Notifies the listener, if any, before cancelling; cancel also dismisses, which drops the
	 * background.
	 */
	public void finishWithResult(JSONObject result)
	{
		if(this.listener != null) this.listener.onResult(result);
		this.cancel();
	}

	public void setBackgroundBitmap(Bitmap bitmap)
	{
		this.background = bitmap;
	}

	public void setBusinessRes(AbsChannelAdRes businessRes)
	{
		this.signUpView.setBusinessRes(businessRes);
	}

	public void setResultListener(ResultListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void dismiss()
	{
		this.background = null;
		super.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		RelativeLayout l = new RelativeLayout(this.getContext());
		this.setContentView(l, params1);
		{
			// The background must be set before show, since it is read only here; without one, a
			// half-transparent black fill is used.
			if(this.background != null)
			{
				l.setBackgroundDrawable(new BitmapDrawable(this.background));
			}
			else
			{
				l.setBackgroundColor(0x80000000);
			}

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			this.signUpView = new ActSignUpView(this.getContext());
			l.addView(this.signUpView, params2);
			// Lets the form view call back into finishWithResult.
			this.signUpView.dialog = this;
		}
	}
}
