package preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.community2.DetailPage;

/**
 * The video preview's result after the export: the saved video's frame, where it was saved, and
 * its share and back buttons. Back hides it, and the preview plays again.
 */
public class ExportView extends FrameLayout
{
	public interface ExportCallbacks
	{
		void onBackRequested();

		String getStatsJson();

		void onCancelled();
	}

	public interface AnimationCallback
	{
		void onShowFinished(boolean empty);

		void onHideFinished(boolean empty);
	}

	private final DetailPage site;
	private final ExportCallbacks callbacks;
	private AnimationCallback animationCallback;
	private final ImageView background;
	private final TextView savedText;
	private String path;
	private boolean backToCamera;

	public ExportView(Context context, DetailPage site, ExportCallbacks callbacks)
	{
		super(context);
		this.site = site;
		this.callbacks = callbacks;
		setBackgroundColor(Color.BLACK);
		setClickable(true);
		background = new ImageView(context);
		background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		background.setAlpha(0.4f);
		addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		savedText = new TextView(context);
		savedText.setTextColor(Color.WHITE);
		column.addView(savedText);
		Button share = new Button(context);
		share.setText(R.string.share);
		share.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(path != null && ExportView.this.site != null)
				{
					ExportView.this.site.openShareDialog(getContext(), path, 2, ExportView.this.callbacks.getStatsJson());
				}
			}
		});
		column.addView(share);
		Button back = new Button(context);
		back.setText(R.string.back);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleBack();
			}
		});
		column.addView(back);
		addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setAnimationCallback(AnimationCallback callback)
	{
		animationCallback = callback;
	}

	public void setVideoBackground(Bitmap bitmap)
	{
		background.setImageBitmap(bitmap);
	}

	public void setBackToCamera(boolean backToCamera)
	{
		this.backToCamera = backToCamera;
	}

	/** data: "path" of the saved video (null when the export failed), "saveUri". */
	public void showResult(HashMap<String, Object> data)
	{
		path = (String)data.get("path");
		savedText.setText(path != null ? getContext().getString(R.string.save_success_path, path) : "");
		setVisibility(VISIBLE);
		if(animationCallback != null) animationCallback.onShowFinished(path == null);
	}

	/** Back to the camera when its state changed meanwhile, else back to the playing preview. */
	public void handleBack()
	{
		if(backToCamera)
		{
			callbacks.onBackRequested();
			return;
		}
		setVisibility(GONE);
		callbacks.onCancelled();
		if(animationCallback != null) animationCallback.onHideFinished(path == null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void onPageEvent(int from, HashMap<String, Object> params)
	{
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void release()
	{
		background.setImageBitmap(null);
	}
}
