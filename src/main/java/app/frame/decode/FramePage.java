/*
 * Runs a full-screen page that puts a photo inside a frame and lets the user choose between
 * grouped theme frames and recolourable simple frames, then confirm or cancel. The photo arrives
 * through onPageData, as a Bitmap or decoded from a PatchInfo array, and becomes the canvas's
 * primary item. The canvas then animates from the previous page's image height to its fitted size.
 * A frame choice goes through loadFrame, which either recolours in place or posts a DecodeTask to
 * a worker HandlerThread; FrameHandler takes the result back on the constructing thread and
 * applies it to the canvas. A shared ready flag blocks touches and simple-frame picks while
 * decoding or animating, and onPause tears down the worker, the canvas and the resource listener.
 */
package app.frame.decode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import anim.Tween;
import com.elnenor.zaldeZo.R;
import app.evtaren.util.BitmapTintUtils;
import app.evtaren.util.ListUtils;
import app.config.AppConfig2;
import app.share.ShareRewards;
import app.evtaren.ui.ConfirmDialog;
import app.makeup2.FaceState;
import app.recommend2.ItemCounts;
import app.patch.PatchInfo;
import app.site.resource.ResourceSite;
import app.sticker2.StickerView;
import app.common.PressFeedbackListener;
import app.beauty.UnlockController;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

import cn.garmevio.filterpendant.ColorChangeLayoutV2;
import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.FrameExRes;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.PendantResourceManager;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResListUtils;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResGroup;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.widget.recycle.RecommendAdapter;
import cn.garmevio.widget.recycle.RecommendExAdapter;

import download.ui.DownloadCardConfig;
import download.ui.DragDeleteContainer;
import download.ui.LargeCardConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A ModalPage whose behaviour lives mostly in anonymous listener fields. All field initialisers
 * run before the constructor body, so tabClickListener, pressListener and the adapter listeners
 * already exist when initViews wires them, even though they are declared further down.
 */
public class FramePage extends ModalPage {
    /**
     * Drives the canvas height while slideBottomPanel runs; layoutCanvas reads its current value
     * on every tick.
     */
    protected Tween tween = new Tween();
    private FrameCanvas frameCanvas;
    private FrameLayout canvasContainer;
    /**
     * Set to 1 by theme-tab actions and to 2 by simple-tab actions, and stays 0 until either
     * happens; setSelect uses it to choose an adapter and does nothing while it is 0.
     */
    private int pageMode;
    private FrameLayout colorPalette;
    private ImageView cancelButton;
    private ImageView okButton;
    /**
     * FrameCanvas pulls its bitmaps through this provider. The primary bitmap is always the loaded
     * photo: its size arguments are ignored, and it is null until loadImages or setSourceBitmap
     * has run.
     */
    protected StickerView.ImageProvider canvasListener = new StickerView.ImageProvider() {
        @Override
        public Bitmap createPrimaryBitmap(Object tag, int viewWidth, int viewHeight) {return sourceBitmap;}
        @Override
        public Bitmap createBackgroundBitmap(Object tag, int viewWidth, int viewHeight) {
            // Decodes the background resource tag at the canvas view size, with no rotation
            // argument (0) and the default -1 option.
            return Utils.DecodeImage(getContext(), tag, 0, -1, viewWidth, viewHeight);
        }
        @Override
        public Bitmap createStampBitmap(Object tag, int viewWidth, int viewHeight) {
            // The recoloured frame: its image for the photo's ratio in the chosen colour.
            if(tag instanceof FrameExRes && sourceBitmap != null) {
                // Runs synchronously on whichever thread asks the canvas for its stamp, not on
                // workThread. Element 0 of the returned array is the bitmap; a null result, a
                // non-FrameExRes tag or a missing photo leaves the stamp without a bitmap.
                Object[] result = FrameDecodeHandler.renderFrame(getContext(), (FrameExRes) tag, selectedColor, sourceBitmap.getWidth(), sourceBitmap.getHeight(), viewWidth, viewHeight);
                if(result != null) return (Bitmap) result[0];
            }
            return null;
        }
        @Override
        public Bitmap createStickerBitmap(Object tag, int viewWidth, int viewHeight) {return null;}
        @Override
        public void setSelection(int index) {}
    };
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Gate for input. While false, onInterceptTouchEvent swallows every touch and
     * frameItemListener ignores picks. It is cleared before a decode or an animation starts and
     * set again when FrameHandler or an animation end listener runs.
     */
    private boolean ready;
    private FrameDecodeHandler workHandler;
    private Bitmap sourceBitmap;
    private int statusBarHeight;
    /**
     * Uri of the frame currently applied; 0 means no frame. It decides whether cancel asks for
     * confirmation and whether ok renders the canvas or returns the plain photo.
     */
    private int selectedUri;
    /**
     * Colour passed to every decode and recolour; it defaults to opaque white and is replaced by a
     * picked palette colour or by a simple frame's own mMaskColor.
     */
    private int selectedColor = 0xffffffff;
    /**
     * Index of the chosen palette entry, -1 when none; it is only read back to be reported with
     * the use-simple-frame statistic.
     */
    private int selectedColorPosition = -1;
    /**
     * True when the canvas has been grown and the item list slid down out of view; toggled by
     * tapping the active tab.
     */
    private boolean tabExpanded = false;
    private boolean themeTabSelected = true;
    /**
     * Listens to ResourceCache2 for finished batches and refreshes only the list of the tab that
     * is showing; the other tab just gets its new-content badge. It is registered in initState and
     * removed in onPause.
     */
    public ResourceLoader.ResListener resListener = new ResourceLoader.ResListener() {
        @Override
        public void onAllComplete(int key, int resType, BaseResource[] res) {
            // Only batches whose first element has m_type 2 and whose key is FRAME or FRAME2
            // refresh the lists; all other batches are ignored.
            if(res != null && ((BaseRes) res[0]).m_type == 2)
            {
                if(key == ResType.FRAME.GetValue() || key == ResType.FRAME2.GetValue())
                {
                    boolean hintPendant = false;
                    boolean hintFrame = false;
                    // FrameExRes is tested first, so an element is counted as a simple frame
                    // before it can count as a theme frame.
                    for(BaseResource r : res)
                    {
                        if(r instanceof FrameExRes)
                        {
                            hintFrame = true;
                        }
                        else if(r instanceof FrameRes)
                        {
                            hintPendant = true;
                        }
                    }
                    // The tab that is not showing only gets its new badge; its list is rebuilt
                    // when the user switches to it. For example, simple frames arriving while the
                    // theme tab is open badge simpleTab and refresh the theme list.
                    if(themeTabSelected)
                    {
                        if(hintFrame)
                        {
                            simpleTab.setNewStatus(true);
                        }
                        ArrayList<RecommendExAdapter.ItemInfo> list = FrameItemFactory.getFrameGroupItems((Activity)getContext());
                        // The adapters are told how many entries were added before the list is
                        // swapped, e.g. 12 items growing to 14 adds 2; a shrinking list adds
                        // nothing.
                        if(list.size() > themeItems.size())
                        {
                            themeAdapter.addPlaceholders(list.size() - themeItems.size());
                        }
                        themeItems = list;
                        themeAdapter.setItems(themeItems);
                        themeAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        if(hintPendant)
                        {
                            themeTab.setNewStatus(true);
                        }
                        ArrayList<RecommendAdapter.ItemInfo> list = FrameItemFactory.getRecommendItems(getContext());
                        if(list.size() > frameItems.size())
                        {
                            frameAdapter.addNewCount(list.size() - frameItems.size());
                        }
                        frameItems = list;
                        frameAdapter.setItems(list);
                        frameAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onComplete(int key, int resType, BaseResource res) {
        }
    };
    /**
     * Worker thread for frame decoding; it is started in initState and quit in onPause, after
     * which workHandler has no running looper.
     */
    private HandlerThread workThread;
    private ConfirmDialog confirmDialog;
    /**
     * Set only in onPause; once true, touches are swallowed for good, even if ready is set again
     * by a late callback.
     */
    private boolean destroyed;
    private LinearLayout tabLayout;
    private MyStatusButton themeTab;
    private MyStatusButton simpleTab;
    private FrameLayout bottomPanel;
    private int bottomBarHeight;
    private int tabHeight;
    private RecommendAdapter frameAdapter;
    private RecommendExAdapter themeAdapter;
    private DragDeleteContainer frameView;
    private DragDeleteContainer themeView;
    private ArrayList<RecommendAdapter.ItemInfo> frameItems;
    private ArrayList<RecommendExAdapter.ItemInfo> themeItems;
    private UnlockController bottomBar;
    private ResourceSite site;
    private DownloadCardConfig frameDataSource;
    private LargeCardConfig themeDataSource;
    private ColorChangeLayoutV2 colorLayout;
    private ArrayList<ItemCounts> colorList;
    private boolean colorOpen = false;
    /**
     * Callbacks from the lazily built colour panel. Closing hides it with the slide animation, and
     * picking a colour re-renders the selected simple frame.
     */
    protected ColorChangeLayoutV2.ColorChangeListener colorListener = new ColorChangeLayoutV2.ColorChangeListener() {
        @Override
        public void onClose() {
            if(colorLayout != null)colorLayout.setVisibility(View.GONE);
            // Passing hide=true slides the panel down off its own height; the call also clears
            // ready until the 350 ms animation ends.
            toggleColorLayout(true, true);
            canvasContainer.setVisibility(View.VISIBLE);
            colorOpen = false;
        }

        @Override
        public void onItemClick(int position, Object obj) {
            if(obj instanceof ItemCounts)
            {
                selectedColorPosition = position;
                // Re-reads the frame for selectedUri instead of keeping a reference, so when the
                // applied frame is a theme frame (not a FrameExRes) the colour tap changes
                // nothing.
                FrameExRes res = FrameExResManager.getInstance().getFrameExRes(selectedUri);
                if(res != null)
                {
                    // Passes ready=false and the entry's secondCount as the colour. For the frame
                    // that is only recoloured, this makes loadFrame repaint the background without
                    // a new decode.
                    loadFrame(res, false, ((ItemCounts) obj).secondCount);
                    if(colorLayout != null)colorLayout.setSelectedPosition(position);
                }
            }
        }
    };
    private PressFeedbackListener pressListener = new PressFeedbackListener() {
        @Override
        public void onUnpress(View v) {}

        @Override
        public void onPress(View v) {}

        // Handles clicks for cancel, ok and the palette button. pressListener is attached as a
        // touch listener, and onBackPressed also calls this directly with cancelButton.
        @Override
        public void onClick2(View v) {
            if(v == cancelButton)
            {
                // While the share bar is showing, cancel only switches it to its loading state and
                // the page stays open.
                if(bottomBar != null && bottomBar.isShareShown())
                {
                    bottomBar.setLoading(true);
                }
                else {
                    StatAgent.onEventResId(getContext(), R.string.美颜美图_相框页面_主页面_取消);
                    // A chosen frame makes the user confirm before leaving; with no frame, the
                    // page returns the untouched photo at once.
                    if (selectedUri != 0) {
                        showConfirmDialog();
                    } else {
                        finishWithResult();
                    }
                }
            }
            else if(v == okButton)
            {
                // Grants the first-use reward, keyed by a prefix plus the resource id, and records
                // which kind of frame was used; a simple frame also reports the palette index.
                if(frameCanvas.stampItem != null)
                {
                    Object obj = frameCanvas.stampItem.tag;
                    if(obj instanceof BaseRes) {
                        ShareRewards.awardWithTip("beauty_camera03t" + ((BaseRes) obj).m_id, getContext(), R.integer.积分_首次使用新素材);
                        if(obj instanceof FrameRes)
                        {
                            MyBeautyStat.onUseFrame(String.valueOf(((FrameRes) obj).m_tjId));
                        }
                        else if(obj instanceof FrameExRes) {
                            MyBeautyStat.onUseSimpleFrame(String.valueOf(((FrameExRes) obj).m_tjId), selectedColorPosition);
                        }
                    }
                }
                StatAgent.onEventResId(getContext(), R.string.美颜美图_相框页面_主页面_确认);
                if(site != null)
                {
                    // With a frame applied, the composed canvas is rendered and sent onward
                    // together with the back-animation values; otherwise the original photo goes
                    // home unchanged.
                    if (selectedUri != 0) {
                        Bitmap bmp = frameCanvas.renderToBitmap();

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("img", bmp);
                        params.putAll(getBackAnimParam());
                        site.openBlank(getContext(), params);
                    } else {
                        finishWithResult();
                    }
                }
            }
            else if(v == colorPalette){
                // The preset colour list and the panel are built on the first palette tap and then
                // reused. The panel is 320 scaled pixels tall and docked at the bottom of the
                // page.
                if(colorList == null)
                {
                    colorList = FrameItemFactory.getColorPresets();
                }
                if(colorLayout == null)
                {
                    colorLayout = new ColorChangeLayoutV2(getContext());
                    colorLayout.setColorList(colorList);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(320));
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    addView(colorLayout, layoutParams);
                    colorLayout.setItemOnClickListener(colorListener);
                }
                //find current color
                colorLayout.setSelectedColor(selectedColor);
                // Syncs the stored index with whatever entry matches selectedColor, so a colour
                // that came from a frame's default is reported correctly.
                selectedColorPosition = colorLayout.getSelectedPosition();
                // colorOpen is read before it flips, so the first tap (false) shows the panel and
                // the next tap hides it.
                toggleColorLayout(colorOpen, true);
                colorOpen = !colorOpen;
                if(colorOpen)StatAgent.onEventResId(getContext(), R.string.美颜美图_相框页面_主页面_背景颜色);
            }
        }
    };
    private float imageScale = 0;//height of the fitted image on the canvas
    /**
     * Height of the image on the previous page, read from the imgh key; fitCanvasToImage and
     * getBackAnimParam use it to line the canvas up with that page.
     */
    private int imageHeight = 0;
    /**
     * Height of the previous page's view, read from viewh; 0 disables the entry animation.
     */
    private int viewHeight = 0;

    private int viewTopMargin;

    /**
     * initState must run before initViews, because initViews sizes its views from the dimensions
     * it computes and gives the adapters the data sources it creates.
     */
    public FramePage(Context context, BaseSite site) {
        super(context, site);
        this.site = (ResourceSite) site;
        initState();
        initViews();
        StatAgent.onPageStartResId(getContext(), R.string.美颜美图_相框页面_主页面);
    }

    //shows the item with the given uri in its tab
    private void selectItem(int uri)
    {
        // locateItem gives the group and child positions that openItem expects; any hit in the
        // theme list marks the uri as a theme item.
        int[] loc = BaseExAdapter.locateItem(themeItems, uri);
        int find = -1;
        boolean inTheme = false;
        if(loc[0] >= 0 || loc[1] > 0)
        {//is in theme
            inTheme = true;
        }
        else
        {
            find = AbsAdapter.indexOfUri(frameItems, uri);
            if(find < 0 && themeTabSelected)inTheme = true;
        }
        // Four cases: stay on the current tab or switch to the other one first through
        // tabClickListener, then open the theme child or select the simple item. Switching uses
        // the same click path as a user tap, so the tab animations and statistics run as well.
        if(themeTabSelected)
        {
            if(inTheme)
            {
                // Entries -14 and -15 are never opened or selected here, because in the listeners
                // they trigger actions, not frames. Child 0 is not opened either, matching
                // onItemOpened, which ignores index 0.
                if(loc[0] >= 0 && loc[1] > 0 && uri != -14 && uri != -15)
                {
                    themeAdapter.openItem(loc[0], loc[1]);
                }
            }
            else
            {
                tabClickListener.onClick(simpleTab);
                if(find >= 0 && uri != -14 && uri != -15)
                {
                    frameAdapter.select(find);
                }
            }
        }
        else
        {
            if(inTheme)
            {
                tabClickListener.onClick(themeTab);
                if(loc[0] >= 0 && loc[1] > 0 && uri != -14 && uri != -15)
                {
                    themeAdapter.openItem(loc[0], loc[1]);
                }
            }
            else
            {
                if(find >= 0 && uri != -14 && uri != -15)
                {
                    frameAdapter.select(find);
                }
            }
        }
    }

    /**
     * Only animates when the previous page supplied both heights; sourceBitmap must be set.
     * Example: canvas 1080x1600 and photo 1000x2000 give scaleW 1.08 and scaleH 1598/2000 = 0.799,
     * so the fitted height is 2000x0.799 = 1598. An imgh of 1200 then starts the canvas at scale
     * 1200/1598 ≈ 0.75, so it grows from the old image's size.
     */
    private void fitCanvasToImage()
    {
        if(viewHeight > 0 && imageHeight > 0) {
            final int viewSpace = viewHeight - canvasHeight;
            // Starts the canvas lower by 90 scaled pixels plus half the difference in view
            // heights; e.g. viewh 1800 and canvasHeight 1600 add 100.
            int targetViewTopMargin = (int)(ScreenUtils.scale(90) + viewSpace / 2.0f);

            float scaleW = canvasWidth * 1.0f / sourceBitmap.getWidth();
            float scaleH = (canvasHeight - 2) * 1.0f / sourceBitmap.getHeight();
            float fitScale = sourceBitmap.getHeight() * Math.min(scaleW, scaleH);
            imageScale = fitScale;//height of the image when fitted into the canvas
            float targetScale = imageHeight / imageScale;//start scale matching the previous page's image
            animateCanvas(frameCanvas, targetViewTopMargin, 0, targetScale, 1.0f, 300);
        }
    }

    /**
     * Scales and slides the view into place while the bottom container rises from below by the
     * panel plus tab height, all in one AccelerateDecelerate set. ready is set only when the whole
     * set ends.
     */
    private void animateCanvas(final View view, int sTranY, int eTranY, float startSize, float endSize, int duration)
    {
        if(view != null) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator a1 = ObjectAnimator.ofFloat(view, "scaleX", startSize, endSize);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "scaleY", startSize, endSize);
            ObjectAnimator a3 = ObjectAnimator.ofFloat(view, "translationY", sTranY, eTranY);
            ObjectAnimator extraAnim = ObjectAnimator.ofFloat(canvasContainer, "translationY", bottomBarHeight + tabHeight, 0);
            set.setDuration(duration);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(a1, a2, a3, extraAnim);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ready = true;
                    view.clearAnimation();
                    canvasContainer.clearAnimation();
                }
            });
            set.start();
        }
    }

    /**
     * Only a theme FrameRes carries its own background: a non-empty f_bk is used as an image,
     * otherwise its m_bkColor tints the canvas. Any other source falls back to opaque white. The
     * bitmap argument is not read.
     */
    private void applyFrameBackground(Object source, Bitmap bitmap)
    {
        Object bgRes = null;
        int bkColor = 0xffffffff;
        if(source instanceof FrameRes)
        {
            FrameRes r = (FrameRes) source;
            bgRes = r.f_bk;
            bkColor = r.m_bkColor;
        }
        if(!ListUtils.isNullOrEmpty(bgRes))
        {
            frameCanvas.setBackground(bgRes, null);
        }
        else
        {//tint with col
            frameCanvas.setBgColor(bkColor);
        }
    }

    /**
     * Sends the original photo, not the framed canvas, back to the home site with the
     * back-animation values; nothing happens when no site was given.
     */
    private void finishWithResult()
    {
        if(site != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("img", sourceBitmap);
            params.putAll(getBackAnimParam());
            site.openHomeWith(getContext(), params);
        }
    }

    /**
     * Resizes the canvas to the tween's current height and reposts itself with a 1 ms delay until
     * the tween finishes, so each frame of the slide is applied as a layout change.
     */
    protected void layoutCanvas()
    {
        if(frameCanvas != null && tween != null)
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(canvasWidth + 2, (int) tween.getValue());
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            frameCanvas.setLayoutParams(params);
            if(!tween.isFinished())
            {
                postDelayed(layoutRunnable, 1);
            }
        }
    }

    /**
     * Dismisses the dialog and drops both its listener and the reference; showConfirmDialog then
     * builds a new one if it is needed again.
     */
    private void releaseConfirmDialog()
    {
        if(confirmDialog != null)
        {
            confirmDialog.dismiss();
            confirmDialog.setListener(null);
            confirmDialog = null;
        }
    }

    /**
     * Shrinks the button to nothing over 200 ms and marks it GONE when the animation ends; a
     * button that is not visible is left alone.
     */
    private void hidePalette()
    {
        if(colorPalette.getVisibility() == View.VISIBLE)
        {
            colorPalette.setScaleX(1);
            colorPalette.setScaleY(1);
            colorPalette.animate().scaleX(0).scaleY(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    colorPalette.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    private void openMoreMaterials(ResType type)
    {
        StatAgent.onEventResId(getContext(), R.string.美颜美图_相框页面_主页面_更多素材);
        if(site != null)
        {
            site.openResourceDetail(getContext(), type);
        }
    }

    /**
     * Resets FaceState before new page data is read.
     */
    private void clearResCache()
    {
        FaceState.reset();
    }

    /**
     * Mirror of hidePalette: starts from scale 0, becomes VISIBLE when the grow animation starts
     * and reaches full size after 200 ms.
     */
    private void showPalette()
    {
        if(colorPalette.getVisibility() == View.GONE)
        {
            colorPalette.setScaleX(0);
            colorPalette.setScaleY(0);
            colorPalette.animate().scaleX(1).scaleY(1).setDuration(200).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    colorPalette.setVisibility(View.VISIBLE);
                }
            }).start();
        }
    }

    /**
     * Tells the previous page where to animate back to. Example: screen 2000, bar 88 and tabs 232
     * leave 1680; a canvas 1912 tall gives extra (1912 - 1680) / 2 = 116. When extra is positive,
     * the returned height is the primary item's drawn height instead of imgh. When it is 0 or
     * negative, imgh is returned unchanged along with that extra.
     */
    private HashMap<String, Object> getBackAnimParam()
    {
        HashMap<String, Object> params = new HashMap<>();
        float backH = imageHeight;
        //align vertically
        float canvasSpace = ScreenUtils.screenHeight - bottomBarHeight - tabHeight/*'available' height of the canvas*/;
        float viewSpan = frameCanvas.getHeight() - canvasSpace;
        float extra = viewSpan / 2.0f;
        if(extra > 0)//vertical gaps should be addressed
        {
            backH = frameCanvas.primaryItem.height * frameCanvas.primaryItem.scaleY;
        }
        params.put("back_view_top_margin", extra);
        params.put("back_img_h", backH);
        return params;
    }

    /**
     * The dialog is built once and reused. Confirming leaves with the untouched photo through
     * finishWithResult, and cancelling only closes the dialog.
     */
    private void showConfirmDialog()
    {
        if(confirmDialog == null)
        {
            confirmDialog = new ConfirmDialog(getContext(), -2, -2);
            BitmapTintUtils.tintImageView(getContext(), confirmDialog.getOkBackground());
            confirmDialog.setCancelable(true).setCancelText(R.string.cancel)
                    .setOkText(R.string.ensure)
                    .setMessage(R.string.confirm_back)
                    .setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onOk() {
                            if(confirmDialog != null)confirmDialog.dismiss();
                            finishWithResult();
                        }

                        @Override
                        public void onCancel() {
                            if(confirmDialog != null)confirmDialog.dismiss();
                        }
                    });
        }
        confirmDialog.show();
    }

    /**
     * Created in initState without a Looper argument, so it is bound to the looper of the thread
     * that constructs the page; decode results from FrameDecodeHandler are therefore applied on
     * that thread.
     */
    protected class FrameHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 64)
            {
                FrameDecodeHandler.DecodeTask task = (FrameDecodeHandler.DecodeTask) msg.obj;
                // The task is detached from the message before use, so the recycled Message no
                // longer holds the decoded bitmap.
                msg.obj = null;
                if(frameCanvas != null)
                {
                    if(task.source != null && task.bitmap != null)
                    {
                        frameCanvas.setPrimaryWithBounds(task.source, task.bitmap, task.bounds, task.ready);
                        applyFrameBackground(task.source, task.bitmap);
                    }
                    frameCanvas.refit();
                }
                // ready is restored even when the canvas is gone or the task produced no bitmap,
                // so a failed decode does not leave the page blocking input.
                ready = true;
            }
        }
    }

    //user interactions
    private void setSelect(int uri) {
        // Selects the uri in the adapter of the last-used tab without changing tabs; while
        // pageMode is still 0 the call has no effect.
        if(pageMode == 1)
        {
            themeAdapter.selectByUri(uri);
        }
        else if(pageMode == 2)
        {
            frameAdapter.selectByUri(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The canvas takes the full screen width and the height left after the 88-scaled bottom bar
     * and the 232-scaled tab area.
     */
    protected void initState() {
        statusBarHeight = ScreenUtils.statusBarHeight;
        tabHeight = ScreenUtils.scale(232);
        bottomBarHeight = ScreenUtils.scale(88);

        canvasWidth = ScreenUtils.screenWidth;//full screen
        canvasHeight = ScreenUtils.screenHeight - bottomBarHeight - tabHeight;
        // The result handler must exist before the worker handler, because FrameDecodeHandler is
        // given it to post finished tasks back.
        FrameHandler resultHandler = new FrameHandler();//receive decoded result
        workThread = new HandlerThread("frame_handler_thread");//run decode in thread
        workThread.start();
        workHandler = new FrameDecodeHandler(workThread.getLooper(), getContext(), resultHandler);

        themeDataSource = new LargeCardConfig();
        frameDataSource = new DownloadCardConfig();

        ready = false;

        // Registered here and removed in onPause, so list refreshes only reach a live page.
        if(ResourceCache2.getInstance() != null)
        {
            ResourceCache2.getInstance().addListener(resListener);
        }
    }

    /**
     * Builds the view tree in z-order: the canvas first, then a full-size container holding the
     * palette button, the bottom bar with cancel, ok and the tabs, and the two item lists.
     */
    protected void initViews() {
        int canvasW = canvasWidth + 2, canvasH = ScreenUtils.screenHeight - bottomBarHeight;
        //add room for fitting horizontally
        frameCanvas = new FrameCanvas(getContext(), canvasW, canvasH);
        frameCanvas.initWithProvider(canvasListener);
        frameCanvas.setEditMode(4);
        // The canvas is created 2 pixels wider than the screen and as tall as the space above the
        // bottom bar, but it is laid out at canvasHeight at first; slideBottomPanel later changes
        // its height between these two values.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(canvasW, canvasHeight);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Index 0 puts the canvas under every other child, so the bottom panel and the lists draw
        // over it.
        addView(frameCanvas, 0, params);
        //create container for bottom panel
        canvasContainer = new FrameLayout(getContext());
        addView(canvasContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        colorPalette = new FrameLayout(getContext());
        colorPalette.setBackgroundResource(R.drawable.beautify_white_circle_bg);
        ImageView colorIc = new ImageView(getContext());
        colorIc.setImageResource(R.drawable.advanced_beautify_frame_color_palette);
        BitmapTintUtils.tintImageView(getContext(), colorIc);
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p2.gravity = Gravity.CENTER;
        colorPalette.addView(colorIc, p2);
        colorPalette.setOnTouchListener(pressListener);
        colorPalette.setVisibility(View.GONE);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ScreenUtils.scale(80), ScreenUtils.scale(80));
        params2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params2.setMargins(0, 0, ScreenUtils.scale(32), ScreenUtils.scale(28));
        // Overrides the bottom margin of 28 set just above, so the button floats above both the
        // bottom bar and the tab area.
        params2.bottomMargin = bottomBarHeight + tabHeight;
        canvasContainer.addView(colorPalette, params2);

        bottomPanel = new FrameLayout(getContext());
        bottomPanel.setBackgroundColor(0xe6ffffff);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The bar sits directly above the tab list, which fills the last tabHeight pixels of the
        // container.
        lp.bottomMargin = tabHeight;
        bottomPanel.setLayoutParams(lp);
        canvasContainer.addView(bottomPanel);
        //cancel
        cancelButton = new ImageView(getContext());
        cancelButton.setImageResource(R.drawable.beautify_cancel);
        cancelButton.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        cancelButton.setLayoutParams(lp1);
        bottomPanel.addView(cancelButton);
        cancelButton.setOnTouchListener(pressListener);
        //ok
        okButton = new ImageView(getContext());
        okButton.setImageResource(R.drawable.beautify_ok);
        okButton.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
        BitmapTintUtils.tintImageView(getContext(), okButton);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        okButton.setLayoutParams(lp2);
        bottomPanel.addView(okButton);
        okButton.setOnTouchListener(pressListener);
        //theme & simple buttons
        tabLayout = new LinearLayout(getContext());
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp3.gravity = Gravity.CENTER;
        tabLayout.setLayoutParams(lp3);
        bottomPanel.addView(tabLayout);
        // Taps on the empty part of the tab row are forwarded by tabClickListener to whichever tab
        // is active.
        tabLayout.setOnClickListener(tabClickListener);

        themeTab = new MyStatusButton(getContext());
        themeTab.setData(BitmapTintUtils.tintBitmap(getContext(), BitmapFactory.decodeResource(getResources(), R.drawable.frame_theme_icon)), getContext().getString(R.string.framepage_theme));
        themeTab.setBtnStatus(themeTabSelected, tabExpanded);
        themeTab.setOnClickListener(tabClickListener);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp4.gravity = Gravity.CENTER_VERTICAL;
        lp4.rightMargin = ScreenUtils.scale(14);
        tabLayout.addView(themeTab, lp4);

        simpleTab = new MyStatusButton(getContext());
        simpleTab.setData(BitmapTintUtils.tintBitmap(getContext(), BitmapFactory.decodeResource(getResources(), R.drawable.frame_simple_icon)), getContext().getString(R.string.framepage_simple));
        simpleTab.setBtnStatus(!themeTabSelected, tabExpanded);
        simpleTab.setOnClickListener(tabClickListener);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp5.gravity = Gravity.CENTER_VERTICAL;
        lp5.setMargins(ScreenUtils.scale(54), 0, 0, 0);
        tabLayout.addView(simpleTab, lp5);
        //create items for frame containers
        frameItems = FrameItemFactory.getRecommendItems(getContext());
        //get theme items
        themeItems = FrameItemFactory.getFrameGroupItems(getContext());
        //adaptor
        themeAdapter = new RecommendExAdapter(themeDataSource);
        frameAdapter = new RecommendAdapter(frameDataSource);
        themeAdapter.setItems(themeItems);
        frameAdapter.setItems(frameItems);

        themeAdapter.setItemStateListener(themeItemListener);
        themeAdapter.setDragListener(frameDragListener);
        frameAdapter.setItemListener(frameItemListener);
        frameAdapter.setDragListener(simpleDragListener);

        themeView = new DragDeleteContainer(getContext(), themeAdapter);
        frameView = new DragDeleteContainer(getContext(), frameAdapter);
        // The simple list starts hidden; onPageData and tab taps switch the two lists by
        // visibility only.
        frameView.setVisibility(View.GONE);

        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params3.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        canvasContainer.addView(frameView, params3);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params4.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The theme list is added last, so it draws above the simple list when both are laid out.
        canvasContainer.addView(themeView, params4);
        //share bar
        bottomBar = new UnlockController(getContext(), new UnlockController.UnlockCallback() {
            @Override
            public void onUnlocked() {}

            @Override
            public void onCancelled() {}

            @Override
            public void onShareDone(BaseRes res) {}

            @Override
            public void onProgress(int buttonState) {}

            @Override
            public void onNeedScore() {
                if(site != null)site.openProfile(getContext());
            }
        });
        // The share and unlock bar is attached to this page; only its need-score callback acts, by
        // opening the profile.
        bottomBar.show4(this);
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        // The imgh and viewh keys are read before imgs, because loading the images runs
        // fitCanvasToImage, which needs both heights.
        clearResCache();
        if (params != null) {
            if (params.get("BEAUTIFY_DEF_SEL_URI") != null && params.get("BEAUTIFY_DEF_SEL_URI") instanceof Integer) {
                this.selectedUri = (int) params.get("BEAUTIFY_DEF_SEL_URI");
            }
            if (params.get("imgh") != null && params.get("imgh") instanceof Integer) {
                imageHeight = (int) params.get("imgh");
            }
            if (params.get("viewh") != null && params.get("viewh") instanceof Integer) {
                viewHeight = (int) params.get("viewh");
            }
            if (params.get("viewTopMargin") != null && params.get("viewTopMargin") instanceof Integer) {
                viewTopMargin = (int) params.get("viewTopMargin");
            }
            // imgs may be a PatchInfo array or a Bitmap; loadImages ignores anything else.
            if (params.get("imgs") != null) {
                loadImages(params.get("imgs"));
            }
        }
        if(themeTabSelected)
        {
            themeView.setVisibility(View.VISIBLE);
            frameView.setVisibility(View.GONE);
        }
        else
        {
            themeView.setVisibility(View.GONE);
            frameView.setVisibility(View.VISIBLE);
        }
        //select the previous chosen item
        int selected = 0;
        // A uri passed in is cleared before selectItem runs, so selectedUri holds 0 until the
        // opened or selected item sets it again.
        if(selectedUri != 0)
        {
            selected = this.selectedUri;
            this.selectedUri = 0;
            selectItem(selected);
        }
        else
        {
            if(themeTabSelected)
            {
                // With no uri given and the theme tab showing, the group given by getSecondaryUri
                // is opened.
                int secondUri = FrameItemFactory.getSecondaryUri(themeItems);
                themeAdapter.openItemByUri(secondUri, false, false, true);
            }
        }
    }

    /**
     * Shows the first recommendation of the list in the share bar over a snapshot of the screen
     * taken at one eighth of its size; a null or empty list only records the statistic.
     */
    protected void showRecommend(ArrayList<RecommendRes> res, int type) {
        if(type == ResType.FRAME.GetValue())
        {
            StatAgent.onEventResId(getContext(), R.string.美颜美图_相框页面_主页面_主题相框推荐位);
        }
        else if(type == ResType.FRAME2.GetValue())
        {
            StatAgent.onEventResId(getContext(), R.string.美颜美图_相框页面_主页面_白色相框推荐位);
        }
        RecommendRes input = null;
        if(res != null && res.size() > 0)
        {
            int index = 0;
            input = res.get(index);
        }
        if(input != null) {
            if(bottomBar != null) {
                bottomBar.setBackground(FileUtils2.captureScreen((Activity) getContext(), ScreenUtils.screenWidth / 8, ScreenUtils.screenHeight / 8), true);
                bottomBar.setResource(input, type);
                bottomBar.hide();
            }
        }
    }

    //#region decode prepare
    protected void loadFrame(Object source, boolean ready, int maskColor)
    {
        // Applies a frame. A non-zero maskColor wins; otherwise a simple frame resets
        // selectedColor to its own mMaskColor and a theme frame keeps the current colour. The
        // frame with id -16775928 is drawn as a stamp over a coloured background, and any other
        // frame is decoded on the worker. A null source does nothing.
        if(source != null)
        {
            if(maskColor != 0)
            {
                selectedColor = maskColor;
            }
            else if(source instanceof FrameExRes)
            {//default color of the frame
                selectedColor = ((FrameExRes) source).mMaskColor;
            }
            //the same twinkle frame is only recolored
            boolean should = true;
            // When that same frame is already stamped and the call comes from the palette
            // (ready=false), only the colour changes: should becomes false and the else branch
            // repaints the background.
            if(source instanceof FrameExRes)
            {
                if(((FrameExRes) source).m_id == -16775928)
                {
                    if(frameCanvas.stampItem != null)
                    {
                        Object prevObj = frameCanvas.stampItem.tag;
                        if(prevObj instanceof FrameExRes)
                        {
                            if(((FrameExRes) prevObj).m_id == -16775928 && !ready)should = false;
                        }
                    }
                }
            }
            if(should)
            {
                // This frame is rebuilt on the UI thread: the old stamp is cleared, the background
                // is painted and the frame is added as the stamp. Its bitmap then comes from
                // createStampBitmap in selectedColor.
                if(source instanceof FrameExRes && ((FrameExRes) source).m_id == -16775928)
                {
                    frameCanvas.setStamp(null);
                    frameCanvas.setBgColor(selectedColor);
                    frameCanvas.addStamp(source, null);
                    frameCanvas.refit();
                }
                else
                {
                    // Input is blocked until FrameHandler handles the result; sourceBitmap must be
                    // set, because its size goes into the task.
                    this.ready = false;
                    FrameDecodeHandler.DecodeTask task = new FrameDecodeHandler.DecodeTask();
                    task.width = sourceBitmap.getWidth();
                    task.height = sourceBitmap.getHeight();
                    task.source = source;
                    task.maskColor = this.selectedColor;
                    task.ready = ready;
                    Message msg = workHandler.obtainMessage();
                    msg.obj = task;
                    msg.what = 64;
                    workHandler.sendMessage(msg);
                }
            }
            else
            {
                frameCanvas.setBgColor(selectedColor);
                frameCanvas.refit();
            }
        }
    }

    /** A served frame through the resource layer, as the store downloads it; once on the device it is picked. */
    protected void downloadFrame(FrameExRes res)
    {
        // The item shows a loading state during the download; on failure it returns to the
        // needs-download state with a short toast.
        frameAdapter.setItemStyle(res.m_id, RecommendAdapter.ItemInfo.Style.LOADING);
        ResourceCache2.getInstance().download(res, new ResourceLoader.Callback2() {
            @Override
            public void onFailed(int type, BaseResource resource) {
                Toast.makeText(getContext(), R.string.material_download_failed, Toast.LENGTH_SHORT).show();
                frameAdapter.setItemStyle(((BaseRes) resource).m_id, RecommendAdapter.ItemInfo.Style.NEED_DOWNLOAD);
            }

            @Override
            public void onComplete(int type, BaseResource resource) {
                // picking it draws it (a closed page is no longer ready and draws nothing)
                frameAdapter.setItemStyle(((BaseRes) resource).m_id, RecommendAdapter.ItemInfo.Style.NORMAL);
                frameAdapter.selectByUri(((BaseRes) resource).m_id);
            }

            @Override
            public void onProgress(int type, BaseResource resource, int progress) {
            }
        });
    }
    //#endregion

    @Override
    public void onBackPressed() {
        // Back closes the open colour panel first; otherwise it acts exactly like tapping cancel,
        // including the share-bar and confirm cases.
        if(colorLayout != null && colorLayout.getVisibility() == View.VISIBLE)
        {
            colorListener.onClose();
        }
        else
        {
            if(pressListener != null)pressListener.onClick2(cancelButton);
        }
    }

    /**
     * Makes the photo the canvas's primary item with fit mode 1, drops cached drawing and starts
     * the entry animation. ready is set right away, before that animation ends.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        //set bitmap to be primary in frame canvas
        frameCanvas.addPrimaryItem(null, sourceBitmap);
        frameCanvas.setFitMode(1);
        frameCanvas.invalidateCache();
        fitCanvasToImage();
        ready = true;
    }

    /**
     * Moves the whole bottom container down by tabHeight when fromBottom is true and back up to 0
     * otherwise, over 300 ms, blocking input while it runs.
     */
    protected void animateCanvasSlide(boolean fromBottom)
    {
        canvasContainer.clearAnimation();
        int start = fromBottom ? 0:tabHeight;
        int end = fromBottom ? tabHeight:0;
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(canvasContainer, "translationY", start, end);
        slideAnim.setDuration(300);
        slideAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ready = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                ready = false;
            }
        });
        slideAnim.start();
    }

    @Override
    public void onPageHidden(int parentPageId, HashMap<String, Object> params) {
        // Returning from pages 15 or 27 can carry a deletion flag and a uri to select; returning
        // from 14 or 44 only refreshes the share bar.
        if(parentPageId == 15 || parentPageId == 27)
        {
            if(params != null)
            {
                Object isDel = params.get("download_more_del");
                boolean del = isDel instanceof Boolean ? (boolean)isDel:false;
                Object uriObj = params.get("BEAUTIFY_DEF_SEL_URI");
                int uri = 0;
                if(uriObj != null && uriObj instanceof Integer)
                {
                    uri = (int)uriObj;
                }
                // After a deletion, only the visible tab's list is rebuilt and its selection
                // cleared; the theme list also closes its open group with -1.
                if(del)
                {
                    if(themeTabSelected)
                    {
                        themeItems = FrameItemFactory.getFrameGroupItems(getContext());
                        themeAdapter.setItems(themeItems);
                        themeAdapter.clearSelection();
                        themeAdapter.setOpenPosition(-1);
                        themeAdapter.notifyDataSetChanged();

                    }
                    else
                    {
                        frameItems = FrameItemFactory.getRecommendItems(getContext());
                        frameAdapter.setItems(frameItems);
                        frameAdapter.clearSelection();
                        frameAdapter.notifyDataSetChanged();
                    }
                }
                // selectedUri is reset first, so the uri is applied as a new choice when the
                // adapter's selection reaches the item listeners.
                if(uri != 0)
                {
                    selectedUri = 0;
                    setSelect(uri);
                }
            }
        }
        else if(parentPageId == 14 || parentPageId == 44)
        {
            if(bottomBar != null)
            {
                bottomBar.refreshShareView();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true keeps every touch from reaching the children while not ready or after
        // onPause.
        return !ready || destroyed ? true:super.onInterceptTouchEvent(event);
    }

    @Override
    public void onPause() {
        // Tear-down order: input is blocked, the dialog released, the worker stopped, then the
        // share bar and canvas freed and the listener removed.
        ready = false;
        destroyed = true;
        releaseConfirmDialog();
        if(workThread != null)
        {
            // quit drops decode tasks that have not started; a task already running can still post
            // its result, and FrameHandler then skips drawing because frameCanvas is null.
            workThread.quit();
            workThread = null;
        }
        if(bottomBar != null)
        {
            bottomBar.release();
            bottomBar = null;
        }
        if(frameCanvas != null)
        {
            removeView(frameCanvas);
            // The primary item was built from sourceBitmap in setSourceBitmap; its bitmap field is
            // cleared before releaseBitmaps runs on the canvas.
            if(frameCanvas.primaryItem != null)frameCanvas.primaryItem.bitmap = null;
            frameCanvas.releaseBitmaps();
            frameCanvas = null;
        }
        if(ResourceCache2.getInstance() != null)
        {
            ResourceCache2.getInstance().removeListener(resListener);
        }
        //unregister resource listener
        StatAgent.onPageEndResId(getContext(), R.string.美颜美图_相框页面_主页面);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //#region tab
    private Runnable layoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposted by layoutCanvas until the tween finishes.
            layoutCanvas();
        }
    };
    /**
     * Tapping the active tab toggles the expanded state with both animations. Tapping the other
     * tab swaps the lists and collapses the panel, animating only if it was expanded, then marks
     * the new tab active.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == themeTab)
            {
                pageMode = 1;
                themeTab.setNewStatus(false);//no new status on click
                // The button's open state is flipped from its own isOpen() rather than from
                // tabExpanded, so the two stay in step only while every toggle goes through here.
                if(themeTabSelected)
                {
                    tabExpanded = !tabExpanded;
                    themeTab.setBtnStatus(true, !themeTab.isOpen());
                    simpleTab.setBtnStatus(false, !simpleTab.isOpen());
                    //call tab set expand/hide
                    slideBottomPanel(tabExpanded);
                    animateCanvasSlide(tabExpanded);
                    StatAgent.onEventResId(getContext(), tabExpanded ? R.string.美颜美图_相框页面_主页面_主题tab_收回:R.string.美颜美图_相框页面_主页面_主题tab_展开);
                }
                else {//change tab panel
                    frameView.setVisibility(View.GONE);
                    themeView.setVisibility(View.VISIBLE);
                    // Example: on the simple tab while expanded (pre true), tapping theme sets
                    // tabExpanded false and plays the collapse; from the collapsed state no
                    // animation runs.
                    boolean pre = tabExpanded;
                    boolean expand = tabExpanded = false;
                    themeTab.setBtnStatus(true, expand);
                    simpleTab.setBtnStatus(false, expand);
                    if(pre)
                    {
                        slideBottomPanel(expand);
                        animateCanvasSlide(expand);
                    }
                    themeTabSelected = true;
                    StatAgent.onEventResId(getContext(), R.string.美颜美图_相框页面_主页面_主题tab_展开);
                }
            }
            else if(v == simpleTab)
            {
                pageMode = 2;
                if(!themeTabSelected)
                {
                    tabExpanded = !tabExpanded;
                    themeTab.setBtnStatus(false, !themeTab.isOpen());
                    simpleTab.setBtnStatus(true, !simpleTab.isOpen());
                    //call tab set expand/hide
                    slideBottomPanel(tabExpanded);
                    animateCanvasSlide(tabExpanded);
                    StatAgent.onEventResId(getContext(), tabExpanded ? R.string.美颜美图_相框页面_主页面_简约tab_收回:R.string.美颜美图_相框页面_主页面_简约tab_展开);
                }
                else
                {
                    frameView.setVisibility(View.VISIBLE);
                    themeView.setVisibility(View.GONE);
                    boolean pre = tabExpanded;
                    boolean expand = tabExpanded = false;
                    themeTab.setBtnStatus(false, expand);
                    simpleTab.setBtnStatus(true, expand);
                    if(pre)
                    {
                        slideBottomPanel(expand);
                        animateCanvasSlide(expand);
                    }
                    themeTabSelected = false;
                    StatAgent.onEventResId(getContext(), R.string.美颜美图_相框页面_主页面_简约tab_展开);
                }
            }
            else if(v == tabLayout)
            {
                // A tap on the row acts as a second tap on the active tab, which toggles
                // expansion.
                if(themeTabSelected)
                {
                    tabClickListener.onClick(themeTab);
                }
                else
                {
                    tabClickListener.onClick(simpleTab);
                }
            }
        }
    };
    /**
     * Tweens the canvas height between the space above the tab list and the space above the bottom
     * bar. Example: screen 2000, bar 88 and tabs 232 give bot 1912 and cur 1680, so expanding
     * grows 1680 to 1912 over 300 ms and collapsing reverses it.
     */
    protected void slideBottomPanel(boolean expand)
    {
        int bot = ScreenUtils.screenHeight - bottomBarHeight;
        int cur = bot - tabHeight;
        int start = expand ? cur:bot;
        int end = expand ? bot:cur;
        tween.start(start, end, 300);
        tween.setInterpolation(514);
        layoutCanvas();
    }
    //#endregion

    //#region recycle view adapters
    private AbsDragAdapter.DragListener frameDragListener = new AbsDragAdapter.DragListener() {


        // Items found in the pendant manager's fixed list cannot be dropped on the delete area;
        // every other theme item can.
        @Override
        public void onDragStart(AbsDragAdapter.ItemInfo info, int position) {
            ArrayList fixedTheme = (ArrayList) PendantResourceManager.getInstance().getPendantList(getContext(), null);
            if(ResListUtils.indexOfResId(fixedTheme, info.m_uri) >= 0)
            {
                themeView.setCanDelete(false);
            }
            else
            {
                themeView.setCanDelete(true);
            }
        }

        // Adapter positions are mapped to positions in the manager's stored order through each
        // item's uri. If either uri is missing from that order, indexOf gives -1 and nothing is
        // moved or saved.
        @Override
        public void onItemMoved(AbsDragAdapter.ItemInfo info, int from, int to) {
            AbsAdapter.ItemInfo fromInfo = themeItems.get(from);
            if(fromInfo != null)
            {
                from = FilterResourceManager.getInstance().getOrder().indexOf(fromInfo.m_uri);
            }
            AbsAdapter.ItemInfo toInfo = themeItems.get(to);
            if(toInfo != null)
            {
                to = FilterResourceManager.getInstance().getOrder().indexOf(toInfo.m_uri);
            }
            if(from >= 0 && to >= 0)
            {
                ResListUtils.moveId(FilterResourceManager.getInstance().getOrder(), from, to);
                FilterResourceManager.getInstance().save();
            }
        }

        // Builds a group from the theme and its child frames, starting at index 1 because
        // m_uris[0] is the group's own uri, and hands it to FilterResourceManager. The first list
        // entry must be a DownloadItemInfo; its count is refreshed, and the recommendation entry
        // with uri -15 is replaced if present.
        @Override
        public void onItemSwiped(AbsDragAdapter.ItemInfo info, int position) {
            RecommendExAdapter.ItemInfo item = (RecommendExAdapter.ItemInfo)info;
            ThemeRes theme = PendantResourceManager.getInstance().getThemeRes(item.m_uri);
            ThemeResGroup group = new ThemeResGroup();
            group.theme = theme;
            group.resList = new ArrayList<>();
            for (int i = 1; i < item.m_uris.length; i++)
            {
                group.resList.add(FilterResourceManager.getInstance().getFrameRes(item.m_uris[i]));
            }
            FilterResourceManager.getInstance().addThemeGroup(getContext(), group);
            RecommendExAdapter.DownloadItemInfo myInfo = (RecommendExAdapter.DownloadItemInfo)themeItems.get(0);
            myInfo.setNum(FilterResourceManager.getInstance().getCount());
            themeAdapter.notifyItemChanged(0);
            RecommendExAdapter.RecommendItemInfo recommend = FrameItemFactory.getRecommendExItem(getContext());
            int find = themeAdapter.findPositionByUri(-15);
            if(recommend != null && find >= 0)
            {
                themeItems.set(find, recommend);
                themeAdapter.notifyItemChanged(find);
            }
        }

        @Override
        public void onDragEnd(AbsDragAdapter.ItemInfo info, int position) {

        }
    };
    private AbsDragAdapter.DragListener simpleDragListener = new AbsDragAdapter.DragListener() {
        @Override
        public void onDragStart(AbsDragAdapter.ItemInfo info, int position) {
            //simple frames can only be moved, not removed
            frameView.setCanDelete(false);
        }

        // Same order mapping as the theme list, but against FrameExResManager's stored order.
        @Override
        public void onItemMoved(AbsDragAdapter.ItemInfo info, int from, int to) {
            AbsAdapter.ItemInfo fromInfo = frameItems.get(from);
            if(fromInfo != null)
            {
                from = FrameExResManager.getInstance().getOrder().indexOf(fromInfo.m_uri);
            }
            AbsAdapter.ItemInfo toInfo = frameItems.get(to);
            if(toInfo != null)
            {
                to = FrameExResManager.getInstance().getOrder().indexOf(toInfo.m_uri);
            }
            if(from >= 0 && to >= 0)
            {
                ResListUtils.moveId(FrameExResManager.getInstance().getOrder(), from, to);
                FrameExResManager.getInstance().save();
            }
        }

        @Override
        public void onItemSwiped(AbsDragAdapter.ItemInfo info, int position) {

        }

        @Override
        public void onDragEnd(AbsDragAdapter.ItemInfo info, int position) {

        }
    };
    /**
     * Only opening a child acts. m_uris[0] decides: -15 shows the recommendation, -14 opens the
     * material store, and any other group applies the child at the given index.
     */
    private BaseExAdapter.OnItemStateListener themeItemListener = new BaseExAdapter.OnItemStateListener() {
        @Override
        public void onItemSelected(AbsAdapter.ItemInfo info, int index) {}

        @Override
        public void onItemDown(AbsAdapter.ItemInfo info, int index) {}

        @Override
        public void onItemLongPress(AbsAdapter.ItemInfo info, int index) {}

        @Override
        public void onItemOpened(BaseExAdapter.ItemInfo info, int parentIndex, int index) {
            int id = info.m_uris[0];
            switch(id)
            {
                case -15:
                {
                    showRecommend((ArrayList<RecommendRes>) ((RecommendExAdapter.ItemInfo)info).m_ex, ResType.FRAME.GetValue());
                    break;
                }
                case -14:
                {
                    openMoreMaterials(ResType.FRAME);
                    break;
                }
                default:
                {
                    // Index 0 is the group itself and reopening the applied uri is ignored; the
                    // palette is hidden because it only recolours simple frames.
                    if(index > 0)
                    {
                        int uri = ((RecommendExAdapter.ItemInfo)info).m_uris[index];
                        if(selectedUri != uri)
                        {
                            hidePalette();
                            frameAdapter.clearSelection();
                            // Uri 0 removes the frame: the stamp is cleared and the photo gets
                            // back its saved position, default scale and no rotation.
                            if(uri == 0)
                            {//no frame
                                frameCanvas.setStamp(null);
                                frameCanvas.primaryItem.x = frameCanvas.savedPrimary.x;
                                frameCanvas.primaryItem.y = frameCanvas.savedPrimary.y;
                                frameCanvas.primaryItem.scaleX = frameCanvas.primaryItem.scaleY = frameCanvas.primaryItem.defaultScale;
                                frameCanvas.primaryItem.rotation = 0;
                                frameCanvas.refit();
                            }
                            else
                            {
                                // A theme frame is loaded with maskColor 0, so it keeps the
                                // current selectedColor; a uri unknown to the manager changes
                                // nothing but still becomes selectedUri.
                                FrameRes res = FilterResourceManager.getInstance().getFrameRes(uri);
                                if(res != null)
                                {
                                    loadFrame(res, true, 0);
                                }
                            }
                            selectedUri = uri;
                            pageMode = 1;
                            hidePalette();
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onChildLongPress(BaseExAdapter.ItemInfo info, int parentIndex, int index) {}

        @Override
        public void onChildDown(BaseExAdapter.ItemInfo info, int parentIndex, int index) {}
    };
    /**
     * Picks from the simple list are ignored while not ready. A served frame is downloaded instead
     * of applied, and picking the same uri twice does nothing.
     */
    private AbsAdapter.ItemEventListener frameItemListener = new AbsAdapter.ItemEventListener() {
        @Override
        public void onItemSelected(AbsAdapter.ItemInfo info, int index) {
            if(ready)
            {
                switch(info.m_uri)
                {
                    case -15:
                    {
                        showRecommend((ArrayList<RecommendRes>) ((RecommendAdapter.ItemInfo)info).m_ex, ResType.FRAME2.GetValue());
                        break;
                    }
                    case -14:
                    {
                        openMoreMaterials(ResType.FRAME2);
                        break;
                    }
                    default:
                    {
                        int uri = ((RecommendAdapter.ItemInfo) info).m_uri;
                        FrameExRes served = FrameExResManager.getInstance().getFrameExRes(uri);
                        if(served != null && served.m_type == BaseRes.TYPE_NETWORK_URL)
                        {
                            // a served frame is downloaded first, then picked again and drawn
                            downloadFrame(served);
                            break;
                        }
                        // The theme selection is cleared so only one list shows a choice.
                        // loadFrame with maskColor 0 then resets the colour to the frame's
                        // default, and a null exRes is skipped there.
                        if(uri != selectedUri)
                        {
                            themeAdapter.clearSelection();
                            selectedUri = uri;

                            FrameExRes exRes = FrameExResManager.getInstance().getFrameExRes(selectedUri);

                            pageMode = 2;
                            showPalette();
                            loadFrame(exRes, true, 0);
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public void onItemDown(AbsAdapter.ItemInfo info, int index) {}

        @Override
        public void onItemLongPress(AbsAdapter.ItemInfo info, int index) {

        }
    };
    //#endregion

    protected void toggleColorLayout(boolean hide, boolean animate)
    {
        // hide=true slides the panel from its place (0) down by its own height (1); showing slides
        // it back from 1 to 0 over 350 ms. A panel not yet built is ignored.
        if(colorLayout != null)
        {
            colorLayout.clearAnimation();
            float from = 1, to = 0;
            if(hide)
            {
                colorLayout.setVisibility(View.GONE);
                from = 0;
                to = 1;
            }
            else
            {
                colorLayout.setVisibility(View.VISIBLE);
            }
            if(animate)
            {
                // Input is blocked only when animating and restored in onAnimationEnd.
                ready = false;
                AnimationSet as = new AnimationSet(true);
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
                ta.setDuration(350);
                as.addAnimation(ta);
                as.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ready = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                colorLayout.startAnimation(as);
            }
        }
    }

    /**
     * Only the first PatchInfo of an array is used, decoded at screen size. Any other type leaves
     * sourceBitmap as it was, and a non-null photo is then applied again through setSourceBitmap.
     */
    public void loadImages(Object obj)
    {
        if(obj != null)
        {
            if(obj instanceof PatchInfo[])
            {
                sourceBitmap = Utils.DecodeFinalImage(getContext(), ((PatchInfo[])obj)[0].tag, ((PatchInfo[])obj)[0].mode, -1, ((PatchInfo[])obj)[0].flags, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
            }
            else if(obj instanceof Bitmap)
            {
                sourceBitmap = (Bitmap)obj;
            }
            if(sourceBitmap != null)
            {
                setSourceBitmap(sourceBitmap);
            }
        }
    }
}
