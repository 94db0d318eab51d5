/*
 * Sends share content to five third-party channels through the Share library. shareToChannel maps
 * an integer type to a channel. For link shares to WX_FRIEND, WX_MOMENTS or SINA, it first loads
 * the share image through a lazily created BitmapCache while a progress dialog shows, then edits a
 * clone of the ShareInfo. sendShare turns the info into a MediaObj and reports the outcome to the
 * ShareResultListener, if one is set.
 */
package app.share3;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import app.imagecache.BitmapCache;

import com.elnenor.sharelib.Share;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.velrivex.common.bean.ShareInfo;

/**
 * description：分享到第三方平台
 *
 */
public class ShareHelper {
	private ProgressDialog progressDialog;

	private BitmapCache shareApi;
	private Context context;
	public ShareHelper(Context context) {
		this.context = context;
	}

	public void shareToChannel(int type, final ShareInfo shareInfo) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("请稍后.....");

		if(shareApi == null)
		{
			shareApi = new BitmapCache();
		}

		// Types 1 to 5 map to QQ_FRIEND, QQ_ZONE, WX_FRIEND, WX_MOMENTS and SINA. Any other type
		// leaves channel null, and sendShare then sends nothing.
		Channel channel = null;
		switch (type)
		{
			case 1:
				channel = Channel.QQ_FRIEND;
				break;
			case 2:
				channel = Channel.QQ_ZONE;
				break;
			case 3:
				channel = Channel.WX_FRIEND;
				break;
			case 4:
				channel = Channel.WX_MOMENTS;
				break;
			case 5:
				channel = Channel.SINA;
				break;
		}

		if(shareInfo != null
				&& shareInfo.shareType == 1
				&& channel != null
				&& (channel == Channel.WX_FRIEND || channel == Channel.WX_MOMENTS || channel == Channel.SINA))
		{
			try {
				// A failure to show the dialog is only logged, so the share still goes ahead.
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Channel target = channel;
			shareApi.loadBitmap(shareInfo.share_img_url, 150, new BitmapCache.BitmapListener() {
				@Override
				public void onProgress(String url, int progress, int total) {

				}

				@Override
				public void onLoaded(String url, String share_img_url, Bitmap bmp) {
					try {

						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// The clone keeps the caller's ShareInfo unchanged when the image url and
					// content are overwritten. If clone throws, copyInfo still points at the
					// original object, and the original is edited instead.
					ShareInfo copyInfo = shareInfo;
					if(copyInfo != null) {
						try {
							copyInfo = shareInfo.clone();

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					if(share_img_url != null && copyInfo != null)
					{
						copyInfo.share_img_url = share_img_url;
					}
					if(copyInfo != null && target == Channel.SINA)
					{
						// For SINA, the text is other_text followed by share_url, both read from
						// the original info.
						copyInfo.content = shareInfo.other_text + shareInfo.share_url;
					}
					sendShare(copyInfo, target);
				}
			});
		}
		else
		{
			sendShare(shareInfo, channel);
		}
	}

	private void sendShare(ShareInfo shareInfo, Channel channel)
	{
		if(shareInfo != null && channel != null) {
			MediaObj mediaObj = null;
			// shareType 1 sends text with an image to SINA and a titled link with an image to
			// other channels. shareType 2 sends an image from bitmapUrl. Any other shareType sends
			// nothing.
			switch (shareInfo.shareType) {
				case 1:
					mediaObj = new MediaObj();
					if (channel == Channel.SINA) {
						mediaObj.setContentType(MediaContentType.TEXT_IMAGE);
						mediaObj.setContent(shareInfo.content);
						mediaObj.setPath(shareInfo.share_img_url);
					} else {
						mediaObj.setContentType(MediaContentType.TEXT_LINK);
						mediaObj.setTitle(shareInfo.title);
						mediaObj.setContent(shareInfo.content);
						mediaObj.setPath(shareInfo.share_img_url);
						mediaObj.setLink(shareInfo.share_url);
					}
					break;
				case 2:
					mediaObj = new MediaObj();
					mediaObj.setContentType(MediaContentType.IMAGE);
					mediaObj.setPath(shareInfo.bitmapUrl);
					break;
			}
			if (mediaObj != null) {
				// A new ShareListener is added on each send. resultListener is read when the
				// result arrives, so it can be set after this call.
				Share.getInstance().addShareListener(new ShareListener() {
					@Override
					public void onSuccess(Channel channel, ResultInfo result) {
						if (resultListener != null) {
							// Success reports a null result; the ResultInfo is not passed on.
							resultListener.onResult(null);
						}
					}

					@Override
					public void onFail(Channel channel, ErrorInfo info) {
						if (resultListener != null) {
							resultListener.onFail(channel, info);
						}
					}
				}).send(context, channel, mediaObj);
			}
		}
	}

	private ShareResultListener resultListener;
	public void setResultListener(ShareResultListener listener)
	{
		resultListener = listener;
	}
	public interface ShareResultListener
	{
		void onResult(Object result);
		void onFail(Channel channel, ErrorInfo info);
	}
}
