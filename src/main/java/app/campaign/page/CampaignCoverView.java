/*
 * Shows a campaign's cover picture as a center-cropped image that fills the whole view. setData
 * stores the CampaignInfo and asks ImageLoader to load its cover URL into coverImage, and getData
 * hands the stored item back.
 */
package app.campaign.page;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.campaigncenter.model.CampaignInfo;

import app.evtaren.ui.ImageLoader;

public class CampaignCoverView extends FrameLayout {
    private CampaignInfo campaignInfo;

    public ImageView coverImage;

    public CampaignCoverView(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context){
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP|Gravity.LEFT);
        coverImage.setLayoutParams(lp);
        addView(coverImage);
    }

    public CampaignInfo getData() {
        return campaignInfo;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forcing EXACTLY with the incoming size lets the MATCH_PARENT image fill that height
        // whatever mode the parent used; under UNSPECIFIED with size 0 the view measures 0 tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(CampaignInfo campaignInfo) {
        this.campaignInfo = campaignInfo;
        ImageLoader.loadImage(getContext(), this.campaignInfo.getCoverUrl(), coverImage, false, null);
    }
}
