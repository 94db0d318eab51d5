package cn.garmevio.camera3;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.MenuEntry;
import app.options.ModeOptions;
import page.CameraPageListener;

/**
 * The camera page's top bar, faded and locked while the page is busy: the flash and timer (their
 * menus from ModeOptions, a tap takes the next), the ratio (3:4, 9:16, 1:1) and the front/back switch.
 */
public class TopBar extends FrameLayout
{
	private final TextView ratioText;
	private final TextView flashText;
	private final TextView timerText;
	private final ModeOptions options = new ModeOptions();
	private CameraPageListener listener;
	private float currRatio;
	private int flashIndex;
	private int timerIndex;

	public TopBar(Context context)
	{
		super(context);
		options.init(context);
		flashIndex = options.getSavedMode(2);
		LinearLayout row = new LinearLayout(context);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		flashText = item(row, options.getFlashOption(flashIndex).getTitle());
		icon(flashText, options.getFlashOption(flashIndex).getKind());
		flashText.setOnClickListener(v -> {
			flashIndex = (flashIndex + 1) % options.getFlashOptions().size();
			MenuEntry entry = options.getFlashOption(flashIndex);
			flashText.setText(entry.getTitle());
			icon(flashText, entry.getKind());
			if(listener != null) listener.onFlashStateChange((String)entry.getPayload());
		});
		timerText = item(row, options.getTimerOption(0).getTitle());
		icon(timerText, options.getTimerOption(0).getKind());
		timerText.setOnClickListener(v -> {
			timerIndex = (timerIndex + 1) % options.getTimerOptions().size();
			MenuEntry entry = options.getTimerOption(timerIndex);
			options.setTimer((Integer)entry.getPayload());
			timerText.setText(entry.getTitle());
			icon(timerText, entry.getKind());
			if(listener != null) listener.setCaptureDelay((Integer)entry.getPayload());
		});
		ratioText = item(row, "");
		ratioText.setOnClickListener(v -> {
			if(listener != null) listener.onRatioChange(currRatio == 1.0f ? 4f / 3f : currRatio >= 1.7f ? 1.0f : 16f / 9f, true);
		});
		TextView flip = item(row, context.getString(com.elnenor.zaldeZo.R.string.camera_top_switch));
		icon(flip, com.elnenor.zaldeZo.R.drawable.camera_top_switch);
		flip.setOnClickListener(v -> {
			if(listener != null) listener.switchCamera();
		});
	}

	private TextView item(LinearLayout row, String text)
	{
		TextView item = new TextView(getContext());
		item.setText(text);
		item.setGravity(android.view.Gravity.CENTER);
		// light on the dark preview
		item.setTextColor(0xffffffff);
		row.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return item;
	}

	/** The control's art above its word (each state its own). */
	private static void icon(TextView item, int res)
	{
		item.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
	}

	public void setListener(CameraPageListener listener)
	{
		this.listener = listener;
	}

	public void setCurrRatio(float ratio)
	{
		currRatio = ratio;
		refreshRatio();
	}

	public void refreshRatio()
	{
		ratioText.setText(currRatio == 1.0f ? "1:1" : currRatio >= 1.7f ? "9:16" : "3:4");
		icon(ratioText, currRatio == 1.0f ? com.elnenor.zaldeZo.R.drawable.camera_list_ratio_1_1_gray
				: currRatio >= 1.7f ? com.elnenor.zaldeZo.R.drawable.camera_list_ratio_9_16_gray : com.elnenor.zaldeZo.R.drawable.camera_list_ratio_3_4_gray);
	}

	public void setBarAlpha(int alpha)
	{
		setAlpha(alpha / 255f);
	}

	public void setBarClickable(boolean clickable)
	{
		setClickable(clickable);
		setEnabled(clickable);
		LinearLayout row = (LinearLayout)getChildAt(0);
		for(int i = 0; i < row.getChildCount(); i++)
		{
			row.getChildAt(i).setEnabled(clickable);
		}
	}
}
