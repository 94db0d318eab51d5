/*
 * Builds a scrollable list of resource category rows under a fixed title bar, and opens a
 * management view over it when a row is tapped. Taps go through touchListener: the filter row
 * opens WellaRoPage through showSubPage, and the other rows open DalvaTraView through
 * showMaterialMgrPage with that row's items and type. Each child reports that it closed through
 * its own listener, which in list mode slides it out and detaches it, then calls onPageHidden with
 * 82 or 31. onPageHidden reloads the affected row after deletions or, when the page was opened for
 * one type, leaves the page. The interactive flag stays false during slides so that taps and back
 * presses are ignored until the slide ends.
 */
package app.dalvatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.materialmgr2.DalvaTraView;
import cn.garmevio.resource.BgmResourceManager;
import cn.garmevio.resource.DecorateResCache;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.FrameResourceManager;
import cn.garmevio.resource.GlassResCache;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeResGroup;
import cn.garmevio.statisticlibs.StatAgent;

import callback.OnSiteOperationListener;
import app.common.PressFeedbackListener;
import wellaro.WellaRoPage;
import app.site2.MaterialPageSite;
import app.site2.TemplateSite;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Modal page that lists one category row per resource type. Tapping a row overlays a child view:
 * DalvaTraView sets pageState 1 and WellaRoPage sets pageState 2. If it was opened with
 * a "type" param, it jumps straight into that category and closes itself once that child closes.
 */
public class DalvaTraPage extends ModalPage {
    // ui
    private DalvaTraView materialMgrPage;
    /**
     * WellaRoPage overlay for filters; null whenever it is not attached.
     */
    private WellaRoPage subPage;
    private LinearLayout contentLayout;
    /**
     * Category rows kept as fields so that onPageData can pick a row by type, onPageHidden can
     * reload a row, and touchListener can recognise the filter row by identity.
     */
    private ResCategoryView makeupGroup;
    private ResCategoryView decorateGroup;
    private ResCategoryView frameGroup;
    private ResCategoryView simpleFrameGroup;
    private ResCategoryView glassGroup;
    private ResCategoryView mosaicGroup;
    private ResCategoryView brushGroup;
    private ResCategoryView filterGroup;
    private ImageView backButton;
    private TextView titleText;

    // data
    private ResType materialType; // not null if opened for a given type
    /**
     * The cast throws ClassCastException if the site is not a MaterialPageSite; this site receives
     * the final openPage call when the page is left.
     */
    private MaterialPageSite site;
    private int pageState = 0; // 0 - 主页，1 - 素材管理页面，2 - 滤镜管理页面
    private boolean deleteFlag = false; // 是否在素材管理页面删除过素材

    /**
     * False while a child slides in or out; touchListener and onBackPressed do nothing then, so a
     * second tap cannot open another child mid-slide.
     */
    private boolean interactive = true;

    /**
     * All rows are built here, so every group field is non-null before onPageData runs and taps a
     * row.
     */
    public DalvaTraPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (MaterialPageSite) site;
        initViews();

        // Pairs with the page-end event recorded in onPause.
        StatAgent.onPageStartResId(getContext(),R.string.素材商店_素材管理_主页面);
    }

    private void initViews() {
        ScreenUtils.init(getContext());

        // Setting a click listener makes the page clickable, so taps on empty areas are consumed
        // here instead of reaching views behind the modal page; the listener body does nothing.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Uses the home background image when a path is configured, otherwise a bundled drawable.
        if (!TextUtils.isEmpty(HomeConfig.bgImagePath)) {
            Bitmap bmp = Utils.DecodeFile(HomeConfig.bgImagePath, null, false);
            setBackgroundDrawable(new BitmapDrawable(bmp));
        } else {
            setBackgroundResource(R.drawable.login_tips_all_bk);
        }

        // Translucent white layer (alpha 0x99, about 60 percent) inserted at index 0 so it sits
        // over the page background but behind everything added later.
        View cover = new View(getContext());
        cover.setBackgroundColor(0x99ffffff);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(cover, 0, fl);

        // content
        ScrollView contentScroller = new ScrollView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        contentScroller.setLayoutParams(lp);
        addView(contentScroller);

        // When the status bar is translucent the content draws under it, so its height is added to
        // both the list padding and the title panel.
        int top = 0;
        if (ScreenUtils.translucentStatusBar) {
            top = ScreenUtils.statusBarHeight;
        }
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The title panel is top + scale(96) high, so padding of top + scale(116) starts the first
        // row scale(20) below the title bar.
        contentLayout.setPadding(0, top + ScreenUtils.scale(116), 0, 0);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(lp);
        contentScroller.addView(contentLayout);

        // Rows appear in the order they are added here; onPageHidden must reload a row from the
        // same manager call used here so that the reloaded list matches what was shown.
        ArrayList<ThemeResGroup> src = MakeupGroupMgr.getInstance().getManageGroups();
        makeupGroup = addGroup(ResType.MAKEUP_GROUP, getResources().getString(R.string.material_makeup), R.drawable.new_material4_manage_icon_makeup, src);
        src = FilterResManager.getInstance().getManageGroups(getContext());
        filterGroup = addGroup(ResType.FILTER, getResources().getString(R.string.material_filter), R.drawable.new_material4_manage_icon_filter, src);
        src = FilterResourceManager.getInstance().getManageGroups();
        frameGroup = addGroup(ResType.FRAME, getResources().getString(R.string.material_frame), R.drawable.new_material4_manage_icon_frame, src);
        src = FrameExResManager.getInstance().getManageGroups(getContext());
        simpleFrameGroup = addGroup(ResType.FRAME2, getResources().getString(R.string.material_frame2), R.drawable.new_material4_manage_icon_simple_frame, src);
        src = DecorateResCache.getInstance().getManageGroups();
        decorateGroup = addGroup(ResType.DECORATE, getResources().getString(R.string.material_decorate), R.drawable.new_material4_manage_icon_decorate, src);
        src = GlassResCache.getInstance().getManageGroups();
        glassGroup = addGroup(ResType.GLASS, getResources().getString(R.string.material_glass), R.drawable.new_material4_manage_icon_glass, src);
        src = FrameResourceManager.getInstance().getManageGroups();
        mosaicGroup = addGroup(ResType.MOSAIC, getResources().getString(R.string.material_mosaic), R.drawable.new_material4_manage_icon_mosaic, src);
        src = BgmResourceManager.getInstance().getManageGroups(getContext());
        brushGroup = addGroup(ResType.BRUSH, getResources().getString(R.string.material_brush), R.drawable.new_material4_manage_icon_brush, src);
        // Brush is the last row, so its divider is hidden to leave no line under the list.
        brushGroup.divider.setVisibility(View.GONE);

        // title
        FrameLayout titlePanel = new FrameLayout(getContext());
        // Nearly opaque white, so rows scrolled under the title stay faintly visible.
        titlePanel.setBackgroundColor(0xf4ffffff);
        // Padding pushes the back button and title below the status bar, centring them in the
        // remaining scale(96).
        if (top > 0) {
            titlePanel.setPadding(0, top, 0, 0);
        }
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, top + ScreenUtils.scale(96));
        fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        titlePanel.setLayoutParams(fl);
        // Added after the scroller, so the title panel draws on top of the scrolled rows.
        addView(titlePanel);

        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.framework_back_btn);
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        titlePanel.addView(backButton, fl);
        // touchListener identifies this view by identity and treats it as back.
        backButton.setOnTouchListener(touchListener);
        BitmapTintUtils.tintImageView(getContext(), backButton);

        titleText = new TextView(getContext());
        titleText.setText(R.string.material_manage_title);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleText.setTextColor(0xe6000000);
        fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        titlePanel.addView(titleText, fl);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A "type" param chooses a row and replays a tap on its container, so it takes the same path
     * as a real tap. materialType is set first, so touchListener adds hasAnim false and the show
     * methods skip the slide. For example, FILTER taps filterGroup.container, whose parent is
     * filterGroup, which leads to showSubPage(null).
     */
    @Override
    public void onPageData(HashMap<String, Object> params) {
        // open page
        if (params != null) {
            Object temp = params.get("type");
            if (temp != null) {
                // A value that is not a ResType throws ClassCastException. A type with no case
                // below still sets materialType, so later child closes still call onBackPressed.
                materialType = (ResType) temp;
                switch (materialType) {
                    case FRAME:
                        touchListener.onClick2(frameGroup.container);
                        break;
                    case FRAME2:
                        touchListener.onClick2(simpleFrameGroup.container);
                        break;
                    case MAKEUP_GROUP:
                        touchListener.onClick2(makeupGroup.container);
                        break;
                    case DECORATE:
                        touchListener.onClick2(decorateGroup.container);
                        break;
                    case GLASS:
                        touchListener.onClick2(glassGroup.container);
                        break;
                    case MOSAIC:
                        touchListener.onClick2(mosaicGroup.container);
                        break;
                    case BRUSH:
                        touchListener.onClick2(brushGroup.container);
                        break;
                    case FILTER:
                        touchListener.onClick2(filterGroup.container);
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses during a slide are dropped rather than queued.
        if (interactive) {
            // While a child is attached, back goes to that child, which closes itself through its
            // listener; the page is left only when neither child is showing.
            if(pageState == 1 && materialMgrPage != null){
                materialMgrPage.onBackPressed();
                return;
            }else if(pageState == 2 && subPage != null)
            {
                subPage.onBackPressed();
                return;
            }
            // Leaving the page passes deleteFlag to the site under "is_delete".
            StatAgent.onEventResId(getContext(),R.string.素材商店_素材管理_主页面_返回);

            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("is_delete", deleteFlag);
            site.openPage(getContext(), params);
        }
    }

    /**
     * 31 is the id materialMgrListener reports when DalvaTraView closes, and 82 is the id
     * subPageListener reports when WellaRoPage closes.
     */
    @Override
    public void onPageHidden(int siteID, HashMap<String, Object> params) {
        super.onPageHidden(siteID, params);
        // Both listeners pass the child's params unchanged, so a child that closes with null
        // params skips this branch.
        if (siteID == 31 && params != null) {
            // Back to the row list, so the next back press leaves the page instead of going to a
            // child.
            pageState = 0;
            Object temp = params.get("is_delete");
            if (temp != null) {
                boolean isDelete = (Boolean) temp;
                // THEME is the default when no type is reported; no case of the switch below
                // matches it, so no row reloads.
                ResType type = ResType.THEME;
                temp = params.get("type");
                if (temp != null) {
                    type = (ResType) temp;
                    // Only deletions in the type the page was opened for count. In list mode
                    // materialType is null, so this branch never sets deleteFlag.
                    if (type == materialType) {
                        deleteFlag = isDelete;
                    }
                }

                // Opened for one type: the child closing means the task is done, so the page
                // closes as well.
                if (materialType != null) {
                    // close this page if it was opened for a given type
                    onBackPressed();
                }else if(isDelete){
                    // Reloads only the row whose materials changed. FILTER has no case because
                    // filters close through id 82 below.
                    switch (type) {
                        case FRAME:
                            ArrayList<ThemeResGroup> src = FilterResourceManager.getInstance().getManageGroups();
                            frameGroup.setData(src);
                            break;
                        case FRAME2:
                            src = FrameExResManager.getInstance().getManageGroups(getContext());
                            simpleFrameGroup.setData(src);
                            break;
                        case MAKEUP_GROUP:
                            src = MakeupGroupMgr.getInstance().getManageGroups();
                            makeupGroup.setData(src);
                            break;
                        case DECORATE:
                            src = DecorateResCache.getInstance().getManageGroups();
                            decorateGroup.setData(src);
                            break;
                        case GLASS:
                            src = GlassResCache.getInstance().getManageGroups();
                            glassGroup.setData(src);
                            break;
                        case MOSAIC:
                            src = FrameResourceManager.getInstance().getManageGroups();
                            mosaicGroup.setData(src);
                            break;
                        case BRUSH:
                            src = BgmResourceManager.getInstance().getManageGroups(getContext());
                            brushGroup.setData(src);
                            break;
                    }
                }
            }
        }
        else if(siteID == 82 && params != null && params.containsKey("is_delete"))
        {
            // The key only needs to be present; its value is not read, so the filter row reloads
            // and deleteFlag is set even if the value is false.
            ArrayList<ThemeResGroup> src = null;
            src = FilterResManager.getInstance().getManageGroups(getContext());
            filterGroup.setData(src);
            if(materialType == ResType.FILTER) deleteFlag = true;
        }
        // opened for filters alone: closing the filter manager closes this page, as for the other types
        if(siteID == 82 && materialType != null)
        {
            pageState = 0;
            onBackPressed();
        }
    }

    /**
     * Called by WellaRoPage to close itself. In list mode it slides out and is then detached
     * before reporting 82. In single-type mode it reports at once and stays attached.
     */
    private OnSiteOperationListener subPageListener = new OnSiteOperationListener() {

        @Override
        public void openPage(Context context, final HashMap<String, Object> params) {
            // List mode: block input, slide the child out, then detach it before reporting.
            // Nulling subPage makes onBackPressed's null check fail, so the next back press leaves
            // the page even though pageState is still 2 here.
            if (materialType == null) {
                interactive = false;
                animateView(subPage, false, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        interactive = true;
                        if (subPage != null) {
                            removeView(subPage);
                            subPage.onPause();
                            subPage = null;
                        }
                        // params is final so that this callback, which runs after the slide,
                        // reports the same map the child passed.
                        onPageHidden(82, params);
                    }
                });
            } else {
                // Opened for one type: there is no slide, and the child stays attached.
                // onPageHidden then calls onBackPressed, and onPause later detaches the child.
                onPageHidden(82, params);
            }
        }
    };

    /**
     * Any existing filter view is paused and replaced, so at most one is attached through this
     * method.
     */
    protected void showSubPage(HashMap<String, Object> params) {
        if (subPage != null) {
            removeView(subPage);
            subPage.onPause();
            subPage = null;
        }
        pageState = 2;
        subPage = new WellaRoPage(getContext(), subPageListener);
        // The child receives its data before it is attached, so it lays out with its content
        // already set.
        subPage.onPageData(params);
        addView(subPage);

        // With materialType set, the child appears at once with no slide, and interactive stays
        // true.
        if (materialType == null) {
            interactive = false;
            animateView(subPage, true, true, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    interactive = true;
                }
            });
        }
    }

    /**
     * Same close sequence as subPageListener, but for DalvaTraView, and it reports site id
     * 31.
     */
    private TemplateSite materialMgrListener = new TemplateSite() {

        @Override
        public void openPage(Context context, final HashMap<String, Object> params) {
            if (materialType == null) {
                interactive = false;
                animateView(materialMgrPage, false, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        interactive = true;
                        if (materialMgrPage != null) {
                            removeView(materialMgrPage);
                            materialMgrPage.onPause();
                            materialMgrPage = null;
                        }
                        onPageHidden(31, params);
                    }
                });
            } else {
                onPageHidden(31, params);
            }
        }
    };

    /**
     * Same sequence as showSubPage, for DalvaTraView. params holds "datas", "type" and, in
     * single-type mode, "hasAnim" false.
     */
    protected void showMaterialMgrPage(HashMap<String, Object> params) {
        if (materialMgrPage != null) {
            removeView(materialMgrPage);
            materialMgrPage.onPause();
            materialMgrPage = null;
        }
        pageState = 1;
        materialMgrPage = new DalvaTraView(getContext(), materialMgrListener);
        materialMgrPage.onPageData(params);
        addView(materialMgrPage);

        if (materialType == null) {
            interactive = false;
            animateView(materialMgrPage, true, true, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    interactive = true;
                }
            });
        }
    }

    /**
     * Offsets are fractions of the view's own width. Opening slides from 1 (one full width to the
     * right) to 0, and closing slides from 0 to 1. If v is null nothing happens and the listener
     * is never called.
     */
    protected void animateView(View v, boolean open, boolean slide, Animation.AnimationListener listener) {
        if (v == null) {
            return;
        }
        // Cancels any slide still running on this view before the new one starts.
        v.clearAnimation();

        int fromX = 0, toX = 0;
        if (open) {
            fromX = 1;
            v.setVisibility(View.VISIBLE);
        } else {
            toX = 1;
            v.setVisibility(View.GONE);
        }

        // The listener is attached only when slide is true; every call in this class passes true,
        // so onAnimationEnd can restore interactive.
        if (slide) {
            AnimationSet as = new AnimationSet(true);
            Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                    Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            anim.setDuration(350);
            as.addAnimation(anim);
            v.startAnimation(as);
            as.setAnimationListener(listener);
        }
    }

    /**
     * Routes taps by view identity. The filter check comes before the ResCategoryView check, so
     * the filter row opens WellaRoPage while every other row opens DalvaTraView.
     */
    private PressFeedbackListener touchListener = new PressFeedbackListener() {
        @Override
        public void onClick2(View v) {
            if (interactive) {
                // Rows attach this listener to their container, so the tapped view's parent is the
                // row itself.
                ViewParent parent = v.getParent();
                if (v == backButton) {
                    onBackPressed();
                }else if (parent == filterGroup) {
                    StatAgent.onEventResId(getContext(),R.string.素材商店_素材管理_主页面_滤镜管理);
                    showSubPage(null);
                } else if (parent instanceof ResCategoryView) {
                    ResCategoryView category = (ResCategoryView) parent;

                    switch (category.type) {
                        case BRUSH:
                            StatAgent.onEventResId(getContext(),R.string.素材商店_素材管理_主页面_指尖魔法管理);
                            break;
                        case FRAME:
                            StatAgent.onEventResId(getContext(),R.string.素材商店_素材管理_主页面_相框管理);
                            break;
                        case FRAME2:
                            StatAgent.onEventResId(getContext(),R.string.素材商店_素材管理_主页面_简约管理);
                            break;
                        case DECORATE:
                            StatAgent.onEventResId(getContext(),R.string.素材商店_素材管理_主页面_贴图管理);
                            break;
                        case GLASS:
                            StatAgent.onEventResId(getContext(),R.string.素材商店_素材管理_主页面_毛玻璃管理);
                            break;
                        case MOSAIC:
                            StatAgent.onEventResId(getContext(),R.string.素材商店_素材管理_主页面_马赛克管理);
                            break;
                        case MAKEUP_GROUP:
                            StatAgent.onEventResId(getContext(),R.string.素材商店_素材管理_主页面_彩妆管理);
                            break;
                    }
                    // The child receives the row's current items and type, and reports the same
                    // type back under "type" when it closes.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("datas", category.items);
                    params.put("type", category.type);
                    if (materialType != null) {
                        // no animation if opened for a given type
                        params.put("hasAnim", false);
                    }
                    showMaterialMgrPage(params);
                }
            }
        }

        @Override
        public void onPress(View v) {
        }

        @Override
        public void onUnpress(View v) {
        }
    };

    /**
     * Adds a row with stat id 0.
     */
    public ResCategoryView addGroup(ResType type, String name, Object icon, ArrayList<ThemeResGroup> src) {
        return addGroupWithStatId(type, name, icon, src, 0);
    }

    /**
     * Binds the row's label and icon, loads its groups, and appends it to contentLayout, which
     * must already exist.
     */
    public ResCategoryView addGroupWithStatId(ResType type, String name, Object icon, ArrayList<ThemeResGroup> src, int statId) {
        ResCategoryView group = new ResCategoryView(getContext());
        group.bind(type, name, icon);
        group.setData(src);
        group.setTongJiId(statId);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(group, lp);
        // Taps are caught on the row's container, not on the row, which is why touchListener looks
        // at the tapped view's parent.
        group.container.setOnTouchListener(touchListener);
        return group;
    }

    /**
     * Pauses and detaches whichever children are still attached, so neither is left running after
     * the page stops; the page-end stat event closes the one recorded in the constructor.
     */
    @Override
    public void onPause() {
        StatAgent.onPageEndResId(getContext(),R.string.素材商店_素材管理_主页面);

        setBackgroundColor(Color.CYAN);
        if (subPage != null) {
            removeView(subPage);
            subPage.onPause();
            subPage = null;
        }
        if (materialMgrPage != null) {
            removeView(materialMgrPage);
            materialMgrPage.onPause();
            materialMgrPage = null;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
