/*
 * Builds one list cell for a campaign: a full-size background image, a centered play badge shown
 * only for video campaigns, and a translucent white bar along the bottom holding a right-aligned
 * title and an arrow. bind must come before anything that reads the data. It stores the
 * CampaignInfo, passes the layout type to the background view, sets the title, starts the cover
 * load and tints the arrow. It can be called again to reuse the view for another item.
 */
package app.campaign.page;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.campaigncenter.model.CampaignInfo;
import cn.garmevio.campaigncenter.ui.cells.CampaignBgView;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.util3.ScreenUtils;

import app.evtaren.ui.ImageLoader;

public class CampaignItemView extends FrameLayout {
    private Context context;
    /**
     * Shared by all instances and created lazily by the first constructor, so later instances
     * reuse the same paint (black, anti-aliased, size 16 in pixels).
     */
    private static TextPaint textPaint;
    private CampaignInfo campaignInfo;
    public CampaignBgView bgView;
    private FrameLayout infoBar;
    protected TextView titleView;
    protected ImageView arrowIcon;
    protected ImageView videoPlayIcon;

    public CampaignItemView(Context context) {
        super(context);
        this.context = context;
        if(textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setColor(0xff000000);
            textPaint.setTextSize(16);
        }
        initViews(context);
    }

    private void initViews(Context context){
        // 创建背景图片
        bgView = new CampaignBgView(context);
        bgView.setScaleType(ImageView.ScaleType.MATRIX);
        bgView.setBackgroundColor(0xFFffffff);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bgView.setLayoutParams(layoutParams);
        addView(bgView);

        // 创建视频播放按钮
        videoPlayIcon = new ImageView(context);
        videoPlayIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        videoPlayIcon.setLayoutParams(flp);
        videoPlayIcon.setImageResource(R.drawable.campaigncenter_video_play);
        videoPlayIcon.setVisibility(GONE);
        addView(videoPlayIcon);

        infoBar = new FrameLayout(context);
        infoBar.setBackgroundColor(0xffffffff);
        // At 0.96 alpha a trace of the cover shows through the bar; it is added after bgView and
        // the play icon, so it draws over them.
        infoBar.setAlpha(0.96f);
        // Bar height follows the screen width, not this view's size: on a 1080-pixel-wide screen,
        // 1080 × 0.10555556 gives 114 px.
        int infoBarHPx = (int) (ScreenUtils.screenWidth * 0.10555556f);
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, infoBarHPx, Gravity.BOTTOM);
        infoBar.setLayoutParams(flp);
        this.addView(infoBar);

        // 创建标题
        titleView = new TextView(context);
        titleView.setLines(1);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        titleView.setTextColor(0xb3000000);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // This right margin is larger than the arrow's, which keeps the title to the left of the
        // arrow inside the bar.
        flp.rightMargin = ScreenUtils.scale(49);
        titleView.setLayoutParams(flp);
        infoBar.addView(titleView);

        arrowIcon = new ImageView(context);
        arrowIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        flp.rightMargin = ScreenUtils.scale(20);
        arrowIcon.setLayoutParams(flp);
        arrowIcon.setImageResource(R.drawable.campaigncenter_right_arrow);
        infoBar.addView(arrowIcon);
    }


    private void loadCover(){
        // Both branches set visibility, so a reused view never keeps the play badge from the
        // previous item. Calling this before bind leaves campaignInfo null and throws.
        if(campaignInfo.getCampaignType() == CampaignInfo.CampaignType.Vedio){
            videoPlayIcon.setVisibility(VISIBLE);
        }else{
            videoPlayIcon.setVisibility(GONE);
        }
        ImageLoader.loadImage(context, campaignInfo.getCoverUrl(), bgView, false, new ImageLoader.ImageLoadCallback() {
             @Override
             public void onLoaded(Object resource) {
                 // Only Drawable results reach setUpImage; other resource types and failures leave
                 // bgView as it was.
                 if(resource instanceof Drawable){
                     bgView.setUpImage((Drawable) resource);
                 }
             }

             @Override
             public void onFailed() {

             }
         });
    }

    public void bind(CampaignInfo campaignInfo, int nType) {
        // The field must be set before loadCover, which reads it.
        this.campaignInfo = campaignInfo;
        bgView.setType(nType);
        titleView.setText(this.campaignInfo.getTitle());
        loadCover();
        BitmapTintUtils.tintImageView(context, arrowIcon);
    }

    public CampaignInfo getData(){
        return campaignInfo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forcing EXACTLY with the incoming size makes the MATCH_PARENT background fill the given
        // height in any parent mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnNavigationItemTouchListener(PressFeedbackListener listener) {
        // Only the arrow receives this listener; touches elsewhere on the item do not reach it.
        arrowIcon.setOnTouchListener(listener);
    }
}
