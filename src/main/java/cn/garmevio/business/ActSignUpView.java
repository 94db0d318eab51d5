package cn.garmevio.business;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.ScreenUtils;

import com.elnenor.admasterlibs.data.AbsChannelAdRes;

import java.util.ArrayList;

import my.zaldeZo.R$string;

import org.json.JSONObject;

/**
 * The sign-up form of a business ad: its title, one input for each form field of the ad's
 * sign-up page and a confirm button that hands the inputs ({key: text}) to the dialog.
 */
public class ActSignUpView extends LinearLayout
{
	public SignUpDialog dialog;

	private final ArrayList<AbsChannelAdRes.FormField> fields = new ArrayList<>();
	private final ArrayList<EditText> inputs = new ArrayList<>();

	public ActSignUpView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		int pad = ScreenUtils.scale(40);
		setPadding(pad, pad, pad, pad);
		setMinimumWidth(ScreenUtils.scale(600));
	}

	public void setBusinessRes(AbsChannelAdRes res)
	{
		removeAllViews();
		fields.clear();
		inputs.clear();
		AbsChannelAdRes.SignUpPageData page = res != null ? (AbsChannelAdRes.SignUpPageData)res.GetPageData(AbsChannelAdRes.SignUpPageData.class) : null;
		if(page == null) return;

		TextView title = new TextView(getContext());
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		title.setTextColor(0xff333333);
		title.setGravity(Gravity.CENTER);
		title.setText(page.title);
		addView(title);

		for(AbsChannelAdRes.FormField field : page.formFields)
		{
			EditText input = new EditText(getContext());
			input.setSingleLine();
			input.setHint(field.title);
			addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			fields.add(field);
			inputs.add(input);
		}

		Button confirm = new Button(getContext());
		confirm.setText(R$string.ensure);
		confirm.setOnClickListener(v -> {
			JSONObject result = new JSONObject();
			try
			{
				for(int i = 0; i < fields.size(); i++)
				{
					result.put(fields.get(i).key, inputs.get(i).getText().toString());
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			if(dialog != null) dialog.finishWithResult(result);
		});
		addView(confirm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
