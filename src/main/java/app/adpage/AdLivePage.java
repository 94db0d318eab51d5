/*
 * A full-screen modal page that pages through images from ADLvRYOViewPagerAdapter. It has a page
 * indicator, a tip image, a top bar with a back button and title, and a bottom bar with a single
 * button. The page change listener keeps currentPage and the indicator in step and hides the tip
 * once scrolling starts. Pressing the bottom button sends currentPage to the GenericSite under
 * LineKeys.lineIdKey through onLineSelected. For pageId 2, onPageShown can jump to the page given
 * in the "pictureId" param.
 */
package app.adpage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.common.MediaStoreUtils;
import app.common.PressFeedbackListener;
import app.site7.GenericSite;
import app.ui.util.ScreenScale;
import app.util3.ScreenUtils;
import cn.garmevio.business.adapter.ADLvRYOViewPagerAdapter;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.utils.MyTextButton;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import ui.indicator.PageIndicatorView;

public class AdLivePage extends ModalPage implements View.OnClickListener
{
    private ImageView tipView;
    private ImageView backButton;
    private PageIndicatorView indicator;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private ADLvRYOViewPagerAdapter adapter;
    /**
     * Index of the pager page being shown. It starts at 0, is updated by onPageSelected, and is
     * the value sent when the button is pressed.
     */
    private int currentPage = 0;//当前选择的图片
    private GenericSite site;
    private PressFeedbackListener clickListener;//文字的点击事件

    /**
     * Reused for each child. A new instance is assigned before every addView, so each child keeps
     * its own params; changing the field without reassigning it would alter the previous child's
     * params.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    private FrameLayout.LayoutParams fullLayoutParams;

    private MyTextButton lineButton;

    public AdLivePage(Context context, BaseSite site)
    {
        super(context, site);
        this.site = (GenericSite) site;
        // Order matters: initViews attaches pageChangeListener and clickListener, which would
        // still be null if initViews ran first.
        initListeners();
        initViews();
    }

    private void initListeners()
    {
        pageChangeListener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                currentPage = position;
                // The indicator follows every selection the pager reports, whether it comes from a
                // swipe or from code.
                indicator.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Any scroll state change, even the start of a drag, hides the tip. Nothing in
                // this class makes it visible again.
                if (tipView != null && tipView.getVisibility() == VISIBLE)//抑制动画
                {
                    tipView.setVisibility(GONE);
                }
            }
        };
        clickListener = new PressFeedbackListener()
        {
            @Override
            public void onClick2(View v)
            {
                // Only lineButton is attached to this listener, through setOnTouchListener; the
                // back button uses the page's own onClick.
                if (v == backButton)
                {
                    onBackPressed();
                } else if (v == lineButton)
                {
                    MediaStoreUtils.refreshGallery(getContext(), "http://tracker.example/tj/fad9e60de5/0086402531/?url=https://cdn.example/ams/20180207/17/020180207172743_9896_9915730306.gif");
                    HashMap<String, Object> params = new HashMap<>();
                    // The value is the pager index, so the receiver gets 0 for the first page.
                    params.put(LineKeys.lineIdKey, currentPage);
                    site.onLineSelected(getContext(), params);
                }
            }
        };
    }

    private void initViews()
    {
        ScreenUtils.setFullScreen(getContext(), true);//布局填充全屏

        setBackgroundColor(Color.rgb(245, 245, 245));

        RelativeLayout layout = new RelativeLayout(getContext());//最外层的布局
        addView(layout, fullLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//全屏布局

        RelativeLayout bottom = new RelativeLayout(getContext());
        // Ids are set on the views that other children position against through RelativeLayout
        // rules.
        bottom.setId(R.id.ad_lvxitoushui_bottom);
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(100));
        itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottom.setBackgroundColor(Color.WHITE);
        layout.addView(bottom, itemLayoutParams);

        lineButton = new MyTextButton(getContext());
        lineButton.setOnTouchListener(clickListener);
        lineButton.setText("使用构图线", 14, Color.WHITE, false);
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bottom.addView(lineButton, itemLayoutParams);

        RelativeLayout content = new RelativeLayout(getContext());
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(content, itemLayoutParams);//内容主体

        viewPager = new ViewPager(getContext());
        viewPager.setId(R.id.ad_lvxitoushui_viewpaper);
        adapter = new ADLvRYOViewPagerAdapter(getContext());
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(adapter);
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenScale.scaleByHeight720(860));
        itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        content.addView(viewPager, itemLayoutParams);


        indicator = new PageIndicatorView(getContext(), 5);
        indicator.setId(R.id.ad_lvxitoushui_indicator);
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.topMargin = ScreenScale.scaleByHeight720(68);
        itemLayoutParams.addRule(RelativeLayout.BELOW, R.id.ad_lvxitoushui_viewpaper);
        itemLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        content.addView(indicator, itemLayoutParams);//设置Indicator

        tipView = new ImageView(getContext());
        itemLayoutParams = new RelativeLayout.LayoutParams(ScreenUtils.scale(126), ScreenUtils.scale(50));
        // The tip is aligned to the indicator's left and bottom edges, then shifted left by
        // scale(52) and raised by scale(20), so it sits partly to the left of the indicator.
        itemLayoutParams.leftMargin = -ScreenUtils.scale(52);
        itemLayoutParams.bottomMargin = ScreenUtils.scale(20);
        itemLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ad_lvxitoushui_indicator);
        itemLayoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.ad_lvxitoushui_indicator);
        content.addView(tipView, itemLayoutParams);//提示图片

        RelativeLayout topBarLayout = new RelativeLayout(getContext());
        topBarLayout.setBackgroundColor(Color.WHITE);
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(90));
        // With a translucent status bar, the top bar is pushed down by the status bar height
        // through its margin.
        if (ScreenUtils.translucentStatusBar)
        {
            itemLayoutParams.topMargin = ScreenUtils.statusBarHeight;
        }
        itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBarLayout.setId(R.id.ad_lvxitoushui_bar);
        layout.addView(topBarLayout, itemLayoutParams);//屏幕顶部的额布局

        backButton = new ImageView(getContext());
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.album_back));
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clicks go to onClick, which only calls onBackPressed.
        backButton.setOnClickListener(this);
        itemLayoutParams.leftMargin = ScreenScale.scaleByHeight1080(20);
        itemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        topBarLayout.addView(backButton, itemLayoutParams);//设置回退按钮

        TextView title = new TextView(getContext());
        title.setText("示例品牌|少女感秀发");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        topBarLayout.addView(title, itemLayoutParams);//设置标题
    }

    /**
     * Page data is not used; the content comes from the adapter and the fixed texts set in
     * initViews.
     */
    @Override
    public void onPageData(HashMap<String, Object> params)
    {

    }

    @Override
    public void onBackPressed()
    {
        site.onBack(getContext());
    }

    @Override
    public void onPageShown(int pageId, HashMap<String, Object> params)
    {
        super.onPageShown(pageId, params);
        // Only pageId 2 is handled. params may be null or lack "pictureId", and a value of -1
        // leaves the pager where it is.
        if (pageId == 2)
        {
            if (params != null)//确认data参数是否存在
            {
                Object id = params.get("pictureId");
                if (id != null)//确认图片id参数是否存在
                {
                    // The unboxing cast throws if "pictureId" holds anything other than an
                    // Integer.
                    int intId = (int) id;
                    if (intId != -1)
                    {
                        // The jump is immediate, with no smooth scroll. The indicator is also set
                        // directly rather than left to the listener, and the tip is hidden just as
                        // a scroll would hide it.
                        viewPager.setCurrentItem(intId, false);//跳转到对应页面
                        indicator.setCurrentPage(intId);
                        tipView.setVisibility(GONE);//隐藏tip
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        onBackPressed();
    }
}
