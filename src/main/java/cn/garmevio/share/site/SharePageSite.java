package cn.garmevio.share.site;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.sharelib.Share;
import com.elnenor.sharelib.ShareImpl;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.common.MediaStoreUtils;
import app.patch.PatchInfo;
import app.share.ShareRewards;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.share.ScreenshotUtil;
import cn.garmevio.share.SimpleSharePage;

/**
 * The share page the editor goes on to after saving (Beautify4PageSite.startPage): shows the saved
 * image ("img": a PatchInfo whose tag is the file, the path, or a Bitmap), saves it to the gallery
 * and shares it to a platform through sharelib. Back returns to the page before.
 */
public class SharePageSite extends BaseSite
{
	public SharePageSite()
	{
		super(62);
	}

	@Override
	public ModalPage createPage(Context context)
	{
		return new SharePage(context, this);
	}

	public void onBack(Context context)
	{
		PageNavigator.back(context, null, 0);
	}

	public static class SharePage extends ModalPage
	{
		protected SharePageSite site;
		protected String path;
		/** The gallery copy, once saved. */
		protected Uri savedUri;
		protected ImageView imageView;
		protected SimpleSharePage sharePanel;

		public SharePage(Context context, BaseSite site)
		{
			super(context, site);
			this.site = (SharePageSite)site;
			setBackgroundColor(Color.BLACK);
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			LinearLayout bar = new LinearLayout(context);
			int h = (int)(48 * getResources().getDisplayMetrics().density);
			addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM));
			TextView save = addButton(bar, R.id.sharepage_save, R.string.gif_edit_save);
			save.setOnClickListener(v -> saveToGallery());
			TextView share = addButton(bar, R.id.sharepage_share, R.string.sharepage_share);
			share.setOnClickListener(v -> showSharePanel());
		}

		private TextView addButton(LinearLayout bar, int id, int text)
		{
			TextView button = new TextView(getContext());
			button.setId(id);
			button.setText(text);
			button.setTextColor(Color.WHITE);
			button.setGravity(Gravity.CENTER);
			bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			return button;
		}

		public String getPath()
		{
			return path;
		}

		@Override
		public void onPageData(HashMap<String, Object> params)
		{
			Object img = params != null ? params.get("img") : null;
			if(img instanceof PatchInfo)
			{
				img = ((PatchInfo)img).tag;
			}
			if(img instanceof Bitmap)
			{
				String temp = TempFileManager.getFrameworkPath(getContext());
				img = MediaStoreUtils.writeBitmapJpg((Bitmap)img, temp) ? temp : null;
			}
			if(img instanceof String)
			{
				path = (String)img;
				imageView.setImageBitmap(Utils.DecodeFinalImage(getContext(), path, Utils.MAX_SHOW_SIZE));
			}
		}

		/** Adds the image to the gallery (MediaStore) once; the later calls give the same copy. */
		public Uri saveToGallery()
		{
			if(savedUri == null && path != null)
			{
				savedUri = MediaStoreUtils.insertMedia(getContext(), path, false);
				Toast.makeText(getContext(), savedUri != null ? getContext().getString(R.string.save_success_path, savedUri.toString())
						: getContext().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
			}
			return savedUri;
		}

		public void showSharePanel()
		{
			if(sharePanel != null) return;
			sharePanel = new SimpleSharePage(getContext());
			sharePanel.init();
			sharePanel.setScreenshot(ScreenshotUtil.capture(getContext(), getWidth() / 8, getHeight() / 8), 0);
			addView(sharePanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			ArrayList<SimpleSharePage.ShareType> types = new ArrayList<>();
			types.add(SimpleSharePage.ShareType.wechat);
			types.add(SimpleSharePage.ShareType.wechat_friends_circle);
			types.add(SimpleSharePage.ShareType.qq);
			types.add(SimpleSharePage.ShareType.qzone);
			types.add(SimpleSharePage.ShareType.sina);
			types.add(SimpleSharePage.ShareType.facebook);
			types.add(SimpleSharePage.ShareType.instagram);
			types.add(SimpleSharePage.ShareType.twitter);
			sharePanel.setShareTypes(types, type -> {
				if(type == null)
				{
					closeSharePanel();
				}
				else
				{
					share(toChannel(type));
				}
			});
		}

		protected void closeSharePanel()
		{
			if(sharePanel != null)
			{
				removeView(sharePanel);
				sharePanel.release();
				sharePanel = null;
			}
		}

		static Channel toChannel(SimpleSharePage.ShareType type)
		{
			switch(type)
			{
				case wechat: return Channel.WX_FRIEND;
				case wechat_friends_circle: return Channel.WX_MOMENTS;
				case qq: return Channel.QQ_FRIEND;
				case qzone: return Channel.QQ_ZONE;
				case sina: return Channel.SINA;
				case facebook: return Channel.FACEBOOK;
				case instagram: return Channel.INS;
				case twitter: return Channel.TWITTER;
				default: return null;
			}
		}

		/** Saves the image to the gallery first, then sends it; the result shows as a message. */
		public void share(Channel channel)
		{
			if(path == null || channel == null)
			{
				Toast.makeText(getContext(), R.string.share_error_image_is_null, Toast.LENGTH_SHORT).show();
				return;
			}
			Uri uri = saveToGallery();
			MediaObj obj = new MediaObj();
			obj.setContentType(MediaContentType.IMAGE).setPath(path);
			if(uri != null)
			{
				obj.setUri(uri.toString());
			}
			Share.getInstance().addShareListener(new ShareListener()
			{
				@Override
				public void onSuccess(Channel channel, ResultInfo info)
				{
					Toast.makeText(getContext(), R.string.share_send_success, Toast.LENGTH_LONG).show();
					ShareRewards.awardShare(getContext());
				}

				@Override
				public void onFail(Channel channel, ErrorInfo info)
				{
					Toast.makeText(getContext(), failMessage(channel, info), Toast.LENGTH_LONG).show();
				}
			}).send(getContext(), channel, obj);
		}

		static int failMessage(Channel channel, ErrorInfo info)
		{
			if(info != null && info.getCode() == 4097) return R.string.share_send_cancel;
			if(info == null || info.getCode() != 5) return R.string.share_send_fail;
			switch(channel)
			{
				case WX_FRIEND: case WX_MOMENTS: return R.string.share_weixin_error_client_no_install;
				case QQ_FRIEND: case QQ_ZONE: return R.string.share_qq_error_clinet_no_install;
				case SINA: return R.string.share_sina_error_clinet_no_install;
				case FACEBOOK: return R.string.share_facebook_client_no_install;
				case TWITTER: return R.string.share_twitter_client_no_install;
				case INS: return R.string.share_instagram_client_no_install;
				default: return R.string.share_send_fail;
			}
		}

		/** QQ, Weibo, Twitter and Instagram answer a share through the activity's result. */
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
				closeSharePanel();
				return;
			}
			site.onBack(getContext());
		}
	}
}
