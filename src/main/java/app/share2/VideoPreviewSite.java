/*
 * Site whose page is a VideoPreviewView; its openGifEdit leaves that page by calling
 * PageNavigator.onBack with the given context.
 */
package app.share2;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

public class VideoPreviewSite extends BaseSite {
    public VideoPreviewSite() {
        super(97);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new VideoPreviewView(context, this);
    }

    public void openGifEdit(Context context) {
        PageNavigator.onBack(context,null,0);
    }

}
