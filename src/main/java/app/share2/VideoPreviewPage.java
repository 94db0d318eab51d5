package app.share2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnenor.sharelib.ShareImpl;
import com.elnenor.zaldeZo.R;
import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import app.community.site.CommunitySite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import preview.PreviewHelper;

/**
 * The GIF result page (app.community.site.CommunitySite, which the camera's GIF mode opens with its
 * clip, "mp4Path"): the clip in the caption editor (GifEditView); save makes the GIF of the clip
 * with its caption in the album and goes on to the GIF share panel (SharePanel), whose buttons
 * lead where the site says.
 */
public class VideoPreviewPage extends ModalPage implements GifEditListener, SharePanel.SharePanelListener
{
	/** Frame step and length of the GIF, and its longer side. */
	static final int FRAME_MS = 100, MAX_MS = 5000, MAX_SIDE = 320;

	protected CommunitySite site;
	protected GifEditView editView;
	protected SharePanel sharePanel;
	protected String videoPath;
	protected String caption;
	protected Bitmap cover;

	public VideoPreviewPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (CommunitySite)site;
		editView = new GifEditView(context);
		editView.setListener(this);
		addView(editView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		if(params != null && params.get("mp4Path") instanceof String)
		{
			videoPath = (String)params.get("mp4Path");
			editView.setVideoPath(videoPath);
		}
	}

	@Override
	public void onBack()
	{
		site.openCamera(getContext());
	}

	@Override
	public void onSave(String text)
	{
		caption = text;
		String gif = PreviewHelper.getGifDir() + File.separator + "zaldeZo_" + System.currentTimeMillis() + ".gif";
		if(!makeGif(videoPath, text, gif))
		{
			Toast.makeText(getContext(), R.string.save_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(gif))));
		editView.pauseVideo();
		sharePanel = new SharePanel(getContext(), gif, text, site.config);
		sharePanel.setBackOnClickListener(this);
		addView(sharePanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sharePanel.setBackground(cover);
	}

	/**
	 * Writes the clip's first MAX_MS as a looping GIF, a frame each FRAME_MS, with the caption at
	 * the bottom of each. False when no frame can be read or the file can't be written.
	 */
	protected boolean makeGif(String video, String text, String out)
	{
		if(TextUtils.isEmpty(video)) return false;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			retriever.setDataSource(video);
			String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			long duration = Math.min(MAX_MS, d != null ? Long.parseLong(d) : 0);
			GifEncoder encoder = null;
			File file = new File(out);
			file.getParentFile().mkdirs();
			try(OutputStream stream = new FileOutputStream(file))
			{
				for(long t = 0; t <= duration; t += FRAME_MS)
				{
					Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
					if(frame == null) continue;
					float scale = Math.min(1f, MAX_SIDE / (float)Math.max(frame.getWidth(), frame.getHeight()));
					Bitmap bmp = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
							Math.max(1, Math.round(frame.getHeight() * scale)), true).copy(Bitmap.Config.ARGB_8888, true);
					drawCaption(bmp, text);
					if(encoder == null)
					{
						cover = bmp;
						encoder = new GifEncoder(stream, bmp.getWidth(), bmp.getHeight(), 0);
					}
					int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
					bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
					encoder.addImage(pixels, bmp.getWidth(), new ImageOptions().setDelay(FRAME_MS, TimeUnit.MILLISECONDS));
				}
				if(encoder == null) return false;
				encoder.finishEncoding();
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				retriever.release();
			}
			catch(Exception ignored)
			{
			}
		}
	}

	/** The caption in white with a dark outline, centred near the bottom (as the editor shows it). */
	static void drawCaption(Bitmap bmp, String text)
	{
		if(TextUtils.isEmpty(text)) return;
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(bmp.getWidth() / 12f);
		paint.setTextAlign(Paint.Align.CENTER);
		float y = bmp.getHeight() - paint.getTextSize() * 0.8f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(paint.getTextSize() / 8);
		paint.setColor(0xB3000000);
		canvas.drawText(text, bmp.getWidth() / 2f, y, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawText(text, bmp.getWidth() / 2f, y, paint);
	}

	@Override
	public void onBackFinished()
	{
		if(sharePanel != null)
		{
			removeView(sharePanel);
			sharePanel.release();
			sharePanel = null;
		}
		editView.resumeVideo();
	}

	@Override
	public void onBackToCamera()
	{
		site.openCamera(getContext());
	}

	@Override
	public void onContinueCamera()
	{
		site.openCamera(getContext());
	}

	@Override
	public void onHomeClick()
	{
		site.exitToHome(getContext());
	}

	@Override
	public void onPreviewClick()
	{
		VideoPreviewView.PreviewData data = new VideoPreviewView.PreviewData();
		data.text = TextUtils.isEmpty(caption) ? getContext().getString(R.string.gif_edit_add_text_tip) : caption;
		data.videoPath = videoPath;
		data.imageResId = R.drawable.gif_watermark;
		site.openPreview(getContext(), data);
	}

	@Override
	public void onLoginRequired()
	{
		site.openMenu(getContext());
	}

	@Override
	public void onMobileBindRequired()
	{
		site.openGallery(getContext());
	}

	@Override
	public void onCommunityAllowed()
	{
		site.showCommunity(getContext());
	}

	@Override
	public void onJumpToApp()
	{
		site.showCommunity(getContext());
	}

	/** Back from the login or binding pages: the panel goes on with publishing. */
	@Override
	public void onPageShown(int siteId, HashMap<String, Object> params)
	{
		if(sharePanel != null)
		{
			sharePanel.onLoginResult(siteId, params);
		}
	}

	@Override
	public boolean onActivityResult2(int requestCode, int resultCode, Intent data)
	{
		if(getContext() instanceof Activity)
		{
			ShareImpl.getInstance().onActivityResult((Activity)getContext(), requestCode, resultCode, data);
		}
		return false;
	}

	@Override
	public void onBackPressed()
	{
		if(sharePanel != null)
		{
			sharePanel.startBackAnimation();
		}
		else
		{
			onBack();
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(sharePanel != null)
		{
			sharePanel.release();
		}
		editView.release();
	}
}
