/*
 * Runs a full-screen editing page where the user picks a beautify effect for one photo, tunes its
 * strength or three custom sliders, holds a button to compare with the original, and returns the
 * result to the camera site. onPageData reads the image and saved settings, may play a zoom-in
 * entrance, then fills the horizontal effect list and asks for a first render. Image work runs on
 * a HandlerThread: UI actions pack FilterTask objects and send them to ImageFilterHandler with a
 * what code, and MainHandler on the UI thread puts returned bitmaps into the preview, the
 * thumbnails or the back result. The animating and touchEnabled flags are shared by the listeners
 * and animations and block input during transitions, the intro sequence and compare presses;
 * onPause tears down the thread and dialogs.
 */
package beauty.color;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import ui.settings.AccountManager;
import app.common.PressFeedbackListener;
import common.UrlReporter;
import app.config.AppConfig2;
import app.config.PropertyStorage;
import app.evtaren.ui.ConfirmDialog;
import makeup.FaceBeautifier;
import app.image2.CachedImage;
import app.patch.PatchInfo;
import app.ui.util.ScreenScale;
import app.site.CameraSite;
import app.makeup2.MakeupState;
import app.evtaren.util.BitmapTintUtils;
import ui.CircleLabelView;
import app.util3.BitmapUtils2;
import app.util3.ScreenUtils;
import cn.garmevio.makeup.MySeekBar;
import app.beauty.view.FilterItemView;

import cn.garmevio.album.utils.ListItemDecoration;
import cn.garmevio.beauty.adapter.BeautyAdapter;
import cn.garmevio.beautify.MakeupResHelper;
import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.utils.WaitAnimDialog;
import cn.garmevio.view.beauty.RectSelectView;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hooks into the ModalPage lifecycle through onPageData (entry), onBackPressed (same path as the
 * cancel button) and onPause (teardown); onResume and onStop are left empty.
 */
public class BeautyColorPage extends ModalPage
{
    /**
     * Master switch for the compare button; while false its touch handler consumes every event
     * without swapping images.
     */
    private boolean compareEnabled;
    private WaitAnimDialog loadingDialog;
    /**
     * Raw "imgs" argument, either a PatchInfo[] or a Bitmap; it is passed back unchanged as
     * FilterTask.extra for the save and return requests.
     */
    private Object sourceImages;
    /**
     * Working copy at 3/5 of the decoded size; every render, thumbnail placeholder and the compare
     * view use it.
     */
    private Bitmap sourceBitmap;
    /**
     * Non-null only while the compare button is held; it then holds the rendered image that the
     * original is temporarily replacing.
     */
    private Bitmap compareBitmap = null;
    private FrameLayout bottomPanel;
    private RectSelectView previewView;
    /**
     * Scaled height of the top action bar; added to panelHeight wherever the preview must leave
     * room at the bottom.
     */
    private int titleBarHeight;
    private int panelHeight;
    private int buttonPadding;
    private int rowHeight;
    private int statusBarHeight;
    /**
     * Preview size in pixels, both kept even; previewWidth is set 2 above the even screen width,
     * and onLayout recomputes previewHeight from the real view height.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Vertical offset the preview starts from in the entrance animation, derived from the caller's
     * view geometry in onPageData.
     */
    private int backTopMargin;
    private int viewTopMargin;
    private int viewHeight;
    /**
     * Image height shown on the previous page; together with viewHeight it must be positive for
     * the entrance animation to run.
     */
    private int imageHeight;
    /**
     * Starting scale of the preview in the entrance animation, so the image first matches its size
     * on the previous page.
     */
    private float backScale;
    private RelativeLayout topActionBar;
    private ImageView compareButton;
    private ImageView cancelButton;
    private ImageView okButton;
    /**
     * Title toggle in the action bar; its status is flipped by the panel hide/show animators, and
     * its click chooses which of the two to run.
     */
    private MyStatusButton expandButton;
    /**
     * Holds the three custom sliders; it shares the effect list's slot and is moved in and out
     * horizontally by slideOutSet and slideInSet.
     */
    private FrameLayout colorPanel;
    private ImageView backButton;
    private MySeekBar complexionSeekBar;
    private MySeekBar whiteningSeekBar;
    private MySeekBar buffingSeekBar;
    /**
     * Floating bubbles that show a slider's value while it is dragged; each is shown and hidden by
     * seekBarListener.
     */
    private CircleLabelView complexionTip;
    private CircleLabelView whiteningTip;
    private CircleLabelView buffingTip;
    private CircleLabelView effectTip;
    /**
     * Strength slider for the selected effect; it appears only while the item is expanded and
     * writes into effectAlphas.
     */
    private MySeekBar effectSeekBar;
    /**
     * Radius-like value passed to every bubble's setCircle.
     */
    private int tipOffset;
    /**
     * slideInSet returns to the effect list and slideOutSet opens the custom panel; both are built
     * once in initAnimators.
     */
    private AnimatorSet slideInSet;
    private AnimatorSet slideOutSet;
    /**
     * showPanelSet and hidePanelSet move the whole bottom panel down and back up and resize the
     * preview to match.
     */
    private AnimatorSet showPanelSet;
    private AnimatorSet hidePanelSet;
    /**
     * Rebuilt on every expand and collapse because the views and distances depend on the item
     * selected at that moment.
     */
    private AnimatorSet collapseSet;
    private AnimatorSet itemAnimSet;
    private RecyclerView effectList;
    private BeautyAdapter effectAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Items in display order; the last is the custom effect, and CachedImage.loaded marks the
     * selected one.
     */
    private List<CachedImage> effectItems;
    /**
     * Overlay copy of a list item shown while the strength slider is open; tapping it collapses
     * the editor.
     */
    private FilterItemView selectedFilterView;
    private ConfirmDialog confirmDialog;
    /**
     * uiHandler receives finished tasks on the UI thread; workHandler runs on workThread and gets
     * every render, save and return request.
     */
    private Handler uiHandler;
    private HandlerThread workThread;
    private ImageFilterHandler workHandler;
    /**
     * Strength per effect id, filled by loadEffectState and updated by the strength slider;
     * readers fall back to 100 (0 in the stats report) when an id is missing.
     */
    private SparseIntArray effectAlphas;
    /**
     * Index of the selected item in effectItems, or -1 when none is selected yet.
     */
    private int selectedPosition;
    /**
     * Screen edges of the selected item taken at expand time; the collapse animation reuses
     * selectedItemRight as its anchor.
     */
    private int selectedItemLeft;
    private int selectedItemRight;
    /**
     * Id of the current effect; it comes from storage or a click and is sent as
     * FilterTask.filterType.
     */
    private int effectId;
    /**
     * Custom slider values on a 0-100 scale: light from whitening, blur from buffing, hue from
     * complexion; they are sent as mode, sizeParam and strength.
     */
    private int lightValue;
    private int blurValue;
    private int hueValue;
    /**
     * True once any render has been requested or a non-8328 result has arrived; it decides whether
     * cancel asks for confirmation.
     */
    private boolean hasChanges;
    /**
     * Guards every transition; each animator or caller sets it before starting and the end
     * listener clears it, so clicks during a transition are ignored.
     */
    private boolean animating;
    /**
     * True after hidePanelSet starts, false after showPanelSet starts; the expand button reads it
     * to choose the next animation.
     */
    private boolean panelShown;
    /**
     * Cleared during the intro sequence and while compare is held; listeners and onBackPressed
     * ignore input while it is false.
     */
    private boolean touchEnabled;
    /**
     * Account-based device flag, sent with every render as needsTransform.
     */
    private boolean supportedDevice;
    /**
     * Set from the "goto_save" argument; when true, the OK button saves even if effect 8328 is
     * selected.
     */
    private boolean gotoSave;
    private CameraSite site;
    private Context context;
    /**
     * Current frame in the intro sequence; MainHandler also reads it to work out how much of the
     * sequence remains.
     */
    private int introIndex;
    private boolean introPlaying;
    /**
     * Set when a render result arrives during the intro, so the loading dialog is not shown at the
     * end of the sequence.
     */
    private boolean loadingPending;

    /**
     * Field initializers such as seekBarListener run before this body, so the sliders created
     * later in buildViews get a non-null listener. The three calls must stay in order: buildViews
     * sizes views from the values set in initDimensionsAndThread, and bindListeners attaches to
     * views that buildViews creates. The page-start statistic here is paired with the page-end
     * call in onPause.
     */
    public BeautyColorPage(Context context, BaseSite site)
    {
        super(context, site);
        this.compareBitmap = null;
        this.compareEnabled = true;
        this.effectAlphas = new SparseIntArray();
        this.selectedPosition = -1;
        this.hasChanges = false;
        this.animating = false;
        this.panelShown = false;
        this.touchEnabled = true;
        this.supportedDevice = false;
        this.gotoSave = false;
        this.introIndex = 0;
        this.introPlaying = false;
        this.loadingPending = false;
        StatAgent.onPageStartResId(getContext(), R.string.美颜美图_美颜界面_主页面);
        this.context = context;
        this.site = (CameraSite)site;
        FaceBeautifier.clearBeautifyCache();
        this.initDimensionsAndThread();
        this.buildViews();
        this.bindListeners();
    }

    /**
     * Puts the buffing bubble over the thumb with the raw 0-100 value. X is a scaled fixed offset
     * plus the bar's left edge inside its row plus progress as a share of the track, the track
     * being the bar width minus rowHeight. With width 500, rowHeight 50 and progress 40, x is
     * scale(145) + left + 0.4 * 450 = scale(145) + left + 180. Y centres the circle in the bubble
     * view, raised by scale(3).
     */
    private void showBuffingTip(MySeekBar seekBar, int progress)
    {
        final int seekBarWidth = seekBar.getWidth();
        final float tipX = ScreenUtils.scale(145) + seekBar.getLeft() + progress / 100.0f * (seekBarWidth - this.rowHeight);
        final float tipY = this.buffingTip.getHeight() * 1.0f / 2.0f - ScreenUtils.scale(3);
        this.buffingTip.setCircle(tipX, tipY, this.tipOffset);
        this.buffingTip.setText(String.valueOf(progress));
        this.buffingTip.show();
    }

    /**
     * Same placement as the buffing bubble, but for the whitening bubble that buildViews places
     * one row lower.
     */
    private void showWhiteningTip(MySeekBar seekBar, int progress)
    {
        final int seekBarWidth = seekBar.getWidth();
        final float tipX = ScreenUtils.scale(145) + seekBar.getLeft() + progress / 100.0f * (seekBarWidth - this.rowHeight);
        final float tipY = this.whiteningTip.getHeight() * 1.0f / 2.0f - ScreenUtils.scale(3);
        this.whiteningTip.setCircle(tipX, tipY, this.tipOffset);
        this.whiteningTip.setText(String.valueOf(progress));
        this.whiteningTip.show();
    }

    /**
     * The complexion bubble shows progress minus 50, so the bar reads as a signed offset: progress
     * 30 shows -20, 50 shows 0 and 100 shows 50.
     */
    private void showComplexionTip(MySeekBar seekBar, int progress)
    {
        final int seekBarWidth = seekBar.getWidth();
        final float tipX = ScreenUtils.scale(145) + seekBar.getLeft() + progress / 100.0f * (seekBarWidth - this.rowHeight);
        final float tipY = this.complexionTip.getHeight() * 1.0f / 2.0f - ScreenUtils.scale(3);
        this.complexionTip.setCircle(tipX, tipY, this.tipOffset);
        this.complexionTip.setText(String.valueOf(progress - 50));
        this.complexionTip.show();
    }

    /**
     * The effect slider sits directly in bottomPanel rather than in a labelled row, so the base
     * offset is rowHeight / 2 instead of scale(145); the rest of the formula is the same as the
     * other bubbles.
     */
    private void showEffectTip(MySeekBar seekBar, int progress)
    {
        final int seekBarWidth = seekBar.getWidth();
        final float tipX = this.rowHeight / 2 + seekBar.getLeft() + progress / 100.0f * (seekBarWidth - this.rowHeight);
        final float tipY = this.effectTip.getHeight() * 1.0f / 2.0f - ScreenUtils.scale(3);
        this.effectTip.setCircle(tipX, tipY, this.tipOffset);
        this.effectTip.setText(String.valueOf(progress));
        this.effectTip.show();
    }

    /**
     * Lays a frame sequence from effectImages over the preview and blocks touch until it ends.
     * While introPlaying is true, the render, save and return requests skip the loading dialog,
     * and MainHandler delays a render result until the remaining frames have played. Expects
     * introIndex to be 0 on entry; the end of the sequence resets it to 0.
     */
    private void playIntroAnimation()
    {
        this.touchEnabled = false;
        this.introPlaying = true;
        this.loadingPending = false;
        final ImageView introImage = new ImageView(this.getContext());
        introImage.setImageResource(BeautyColorPage.effectImages[0]);
        // Same size and gravity as the preview built in buildViews (TOP | CENTER_HORIZONTAL,
        // leaving room for the bar and panel), so the frames cover it exactly.
        final FrameLayout.LayoutParams introParams = new FrameLayout.LayoutParams(this.previewWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        introParams.bottomMargin = this.titleBarHeight + this.panelHeight;
        introParams.gravity = (0x30 | 0x1);
        this.addView(introImage, introParams);
        // Each tick moves introIndex on, shows that frame and re-posts itself with that frame's
        // duration. With the eight frames in the static block, frame 0 stays 300 ms and the whole
        // sequence runs 2200 ms before the overlay is removed.
        this.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                BeautyColorPage.this.introIndex++;
                if (BeautyColorPage.this.introIndex < BeautyColorPage.effectImages.length)
                {
                    introImage.setImageResource(BeautyColorPage.effectImages[BeautyColorPage.this.introIndex]);
                    BeautyColorPage.this.postDelayed(this, BeautyColorPage.effectDurations[BeautyColorPage.this.introIndex]);
                }
                else
                {
                    BeautyColorPage.this.introIndex = 0;
                    BeautyColorPage.this.removeView(introImage);
                    BeautyColorPage.this.introPlaying = false;
                    BeautyColorPage.this.touchEnabled = true;
                    // If no render result has arrived yet, the loading dialog is shown now; if one
                    // arrived during the sequence, MainHandler's delayed runnable shows the image
                    // and dismisses the dialog instead.
                    if (!BeautyColorPage.this.loadingPending)
                    {
                        BeautyColorPage.this.showLoadingDialog(true, null);
                    }
                }
            }
        }, BeautyColorPage.effectDurations[this.introIndex]);
    }

    /**
     * Opens the strength editor: over 300 ms the selected item slides to where selectedFilterView
     * sits, its neighbours slide off both sides, and effectSeekBar grows in. Re-entry is blocked
     * by animating until the end listener clears it. Nothing animates if the selected position has
     * no attached view.
     */
    private void expandSelectedItem()
    {
        if (this.animating)
        {
            return;
        }
        this.animating = true;
        this.itemAnimSet = new AnimatorSet();
        final View selectedView = this.layoutManager.findViewByPosition(this.selectedPosition);
        if (selectedView != null)
        {
            // Stored in fields because the width updater below and shrinkSelectedItem both read
            // selectedItemRight after this method returns.
            this.selectedItemLeft = selectedView.getLeft();
            this.selectedItemRight = selectedView.getRight();
            final int sliderLeft = this.effectSeekBar.getLeft();
            final int sliderRight = this.effectSeekBar.getRight();
            final int panelLeft = this.selectedFilterView.getLeft();
            // Moves the item by the gap between its left edge and the overlay's left edge, so at
            // the end it lines up with selectedFilterView, which then replaces it.
            final AnimatorSet.Builder animBuilder = this.itemAnimSet.play(ObjectAnimator.ofFloat(selectedView, "translationX", new float[] { 0.0f, (float)(panelLeft - this.selectedItemLeft) }));
            int first = this.layoutManager.findFirstVisibleItemPosition();
            int last = this.layoutManager.findLastVisibleItemPosition();
            // Each earlier visible item is moved left by the selected item's left edge; with the
            // selected item at x = 400, each of them moves 400 px left.
            if (first < this.selectedPosition)
            {
                while (first < this.selectedPosition)
                {
                    final View previousView = this.layoutManager.findViewByPosition(first);
                    if (previousView != null)
                    {
                        animBuilder.with(ObjectAnimator.ofFloat(previousView, "translationX", new float[] { 0.0f, (float)(-this.selectedItemLeft) }));
                    }
                    ++first;
                }
            }
            // Each later visible item is moved right by the list width minus the selected item's
            // right edge; with width 1080 and right edge 546, they move 534 px right.
            if (last > this.selectedPosition)
            {
                for (int i = this.selectedPosition + 1; i <= last; ++i)
                {
                    final View nextView = this.layoutManager.findViewByPosition(i);
                    if (nextView != null)
                    {
                        animBuilder.with(ObjectAnimator.ofFloat(nextView, "translationX", new float[] { 0.0f, (float)(this.effectList.getWidth() - this.selectedItemRight) }));
                    }
                }
            }
            // widthLeft + widthRight is (sliderRight - sliderLeft) * progress, and the left margin
            // moves from selectedItemRight to sliderLeft, so the bar grows from a zero-width point
            // at the item's right edge to its full span. With sliderLeft 240, sliderRight 840,
            // item right 176 and progress 0.5, the width is 300 and leftMargin is 208.
            final ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(final ValueAnimator animation)
                {
                    final float progress = (float)animation.getAnimatedValue();
                    final float widthLeft = (BeautyColorPage.this.selectedItemRight - sliderLeft) * progress;
                    final float widthRight = (sliderRight - BeautyColorPage.this.selectedItemRight) * progress;
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(widthLeft + widthRight), FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = (int)(sliderLeft + (BeautyColorPage.this.selectedItemRight - sliderLeft) * (1.0f - progress));
                    // Bottom gravity with a scale(41) margin replaces the CENTER_VERTICAL
                    // placement set in buildViews; the collapse end handler uses the same
                    // anchoring.
                    params.gravity = Gravity.BOTTOM;
                    params.bottomMargin = ScreenUtils.scale(41);
                    BeautyColorPage.this.effectSeekBar.setLayoutParams(params);
                }
            });
            animBuilder.with(animator);
            this.itemAnimSet.setInterpolator(new AccelerateDecelerateInterpolator());
            this.itemAnimSet.setDuration(300L);
            this.itemAnimSet.addListener(new AnimatorListenerAdapter()
            {
                public void onAnimationStart(final Animator animation)
                {
                    BeautyColorPage.this.effectSeekBar.setVisibility(View.VISIBLE);
                }

                // Hiding the list and showing the overlay at the end routes taps to
                // selectedFilterView, whose listener collapses the editor again.
                public void onAnimationEnd(final Animator animation)
                {
                    BeautyColorPage.this.animating = false;
                    BeautyColorPage.this.effectList.setVisibility(View.INVISIBLE);
                    BeautyColorPage.this.selectedFilterView.setVisibility(View.VISIBLE);
                }
            });
            this.itemAnimSet.start();
        }
    }

    /**
     * Runs when the caller passed the geometry of its image: the preview starts scaled by
     * backScale and shifted by backTopMargin, then eases to its natural place while the effect
     * list and action bar rise by the bar-plus-panel height. The loading dialog and the first
     * render request follow only after the 300 ms set ends.
     */
    private void playPreviewEntrance()
    {
        this.animating = true;
        final AnimatorSet entranceSet = new AnimatorSet();
        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this.previewView, "scaleX", new float[] { this.backScale, 1.0f });
        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this.previewView, "scaleY", new float[] { this.backScale, 1.0f });
        final ObjectAnimator translateAnim = ObjectAnimator.ofFloat(this.previewView, "translationY", new float[] { this.backTopMargin, 0.0f });
        final ObjectAnimator effectListAnim = ObjectAnimator.ofFloat(this.effectList, "translationY", new float[] { (float)(this.panelHeight + this.titleBarHeight), 0.0f });
        final ObjectAnimator actionBarAnim = ObjectAnimator.ofFloat(this.topActionBar, "translationY", new float[] { (float)(this.panelHeight + this.titleBarHeight), 0.0f });
        entranceSet.setDuration(300L);
        entranceSet.setInterpolator(new AccelerateDecelerateInterpolator());
        entranceSet.play(scaleXAnim).with(scaleYAnim).with(translateAnim).with(effectListAnim).with(actionBarAnim);
        entranceSet.addListener(new AnimatorListenerAdapter()
        {
            public void onAnimationEnd(final Animator animation)
            {
                BeautyColorPage.this.animating = false;
                BeautyColorPage.this.showLoadingDialog(true, BeautyColorPage.this.getResources().getString(R.string.loading_img));
                BeautyColorPage.this.loadEffectItems();
            }
        });
        entranceSet.start();
    }

    /**
     * display true shows the dialog and false dismisses it; both do nothing once onPause has set
     * loadingDialog to null.
     */
    private void showLoadingDialog(final boolean display, final String label)
    {
        if (display)
        {
            if (this.loadingDialog != null)
            {
                this.loadingDialog.show();
            }
        }
        else if (this.loadingDialog != null)
        {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Appends an item whose status is the effect id; if it matches effectId, it is marked loaded
     * and selectedPosition becomes its index, which is the list size before the add. With effectId
     * 8341, the third call in loadEffectItems sets selectedPosition to 2.
     */
    private void addEffectItem(final int status, final String name)
    {
        final CachedImage item = new CachedImage(status, name);
        if (this.effectId == status)
        {
            item.loaded = true;
            this.selectedPosition = this.effectItems.size();
        }
        this.effectItems.add(item);
    }

    /**
     * Builds the back result from the animation geometry plus "img". Unlike reportEffectAndReturn,
     * it reports no statistic, does not dismiss the dialog and does not set "is_back"; MainHandler
     * uses it for the what = 64 path.
     */
    private void returnWithImage(final Bitmap img)
    {
        final HashMap<String, Object> results = new HashMap<String, Object>();
        results.putAll(this.getBackAnimParam());
        results.put("img", img);
        this.site.onBackWithParams(this.getContext(), results);
    }

    /**
     * Searches only indices 1 to size - 2, so the first and last items never get a rendered
     * thumbnail here. Only the first match is updated and rebound.
     */
    private void updateEffectImage(final Bitmap img, final int status)
    {
        for (int i = 1; i < this.effectItems.size() - 1; ++i)
        {
            if (this.effectItems.get(i).status == status)
            {
                this.effectItems.get(i).bitmap = img;
                this.effectAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The top margin uses integer division before the cast: a preview view 1500 high with
     * previewHeight 1440 gives 30.0, and a difference of 61 also gives 30.0.
     */
    private HashMap<String, Object> getBackAnimParam()
    {
        final HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("back_img_h", this.previewView.getImgHeight());
        param.put("back_view_top_margin", (float)((this.previewView.getHeight() - this.previewHeight) / 2));
        return param;
    }

    /**
     * Each default bar is 0-100, starts at 0 and reports to the shared seekBarListener, which
     * tells bars apart by identity.
     */
    private MySeekBar getDefaultSeekBar()
    {
        final MySeekBar bar = new MySeekBar(this.context);
        bar.setMax(100);
        bar.setProgress(0);
        bar.setOnProgressChangeListener(this.seekBarListener);
        return bar;
    }

    /**
     * Dismisses the dialog, detaches its listener and drops the reference, so a later
     * showConfirmDialog builds a new one.
     */
    private void releaseConfirmDialog()
    {
        if (this.confirmDialog != null)
        {
            this.confirmDialog.dismiss();
            this.confirmDialog.setListener(null);
            this.confirmDialog = null;
        }
    }

    /**
     * Built lazily and reused. OK dismisses and sends the return request, which hands back the
     * unfiltered image; cancel only dismisses. Both callbacks null-check the field because
     * releaseConfirmDialog can clear it.
     */
    private void showConfirmDialog()
    {
        if (this.confirmDialog == null)
        {
            this.confirmDialog = new ConfirmDialog(this.getContext(), -2, -2);
            BitmapTintUtils.tintImageView(this.getContext(), this.confirmDialog.getOkBackground());
            this.confirmDialog.setCancelable(true).setCancelText(R.string.cancel).setOkText(R.string.ensure).setMessage(R.string.confirm_back).setListener(new ConfirmDialog.ConfirmListener()
            {
                @Override
                public void onOk()
                {
                    if (BeautyColorPage.this.confirmDialog != null)
                    {
                        BeautyColorPage.this.confirmDialog.dismiss();
                    }
                    BeautyColorPage.this.sendReturnRequest();
                }

                @Override
                public void onCancel()
                {
                    if (BeautyColorPage.this.confirmDialog != null)
                    {
                        BeautyColorPage.this.confirmDialog.dismiss();
                    }
                }
            });
        }
        this.confirmDialog.show();
    }

    /**
     * With null, all three custom bars are disabled (used while compare is held); otherwise the
     * two bars other than exclude are disabled. effectSeekBar is never touched here, so callers
     * disable it separately.
     */
    private void disableOtherSeekBars(MySeekBar exclude)
    {
        if (exclude == null)
        {
            this.whiteningSeekBar.setEnabled(false);
            this.buffingSeekBar.setEnabled(false);
            this.complexionSeekBar.setEnabled(false);
        }
        if (exclude == this.whiteningSeekBar)
        {
            this.buffingSeekBar.setEnabled(false);
            this.complexionSeekBar.setEnabled(false);
        }
        if (exclude == this.buffingSeekBar)
        {
            this.whiteningSeekBar.setEnabled(false);
            this.complexionSeekBar.setEnabled(false);
        }
        if (exclude == this.complexionSeekBar)
        {
            this.whiteningSeekBar.setEnabled(false);
            this.buffingSeekBar.setEnabled(false);
        }
    }

    /**
     * Re-enables all three custom bars whatever is passed.
     */
    private void enableSeekBars(MySeekBar exclude)
    {
        this.whiteningSeekBar.setEnabled(true);
        this.buffingSeekBar.setEnabled(true);
        this.complexionSeekBar.setEnabled(true);
    }

    /**
     * Reverses expandSelectedItem: each shifted view animates from its current translationX back
     * to 0 while the slider shrinks toward selectedItemRight. The two parts sum to the slider's
     * width, so the width is sliderWidth * (1 - progress) and leftMargin moves from sliderLeft to
     * selectedItemRight; with width 600 and progress 0.25, the width is 450.
     */
    private void shrinkSelectedItem()
    {
        if (this.animating)
        {
            return;
        }
        this.animating = true;
        this.collapseSet = new AnimatorSet();
        final View selectedView = this.layoutManager.findViewByPosition(this.selectedPosition);
        if (selectedView != null)
        {
            final AnimatorSet.Builder animBuilder = this.collapseSet.play(ObjectAnimator.ofFloat(selectedView, "translationX", new float[] { selectedView.getTranslationX(), 0.0f }));
            int first = this.layoutManager.findFirstVisibleItemPosition();
            int last = this.layoutManager.findLastVisibleItemPosition();
            if (first < this.selectedPosition)
            {
                while (first < this.selectedPosition)
                {
                    final View previousView = this.layoutManager.findViewByPosition(first);
                    if (previousView != null)
                    {
                        animBuilder.with(ObjectAnimator.ofFloat(previousView, "translationX", new float[] { previousView.getTranslationX(), 0.0f }));
                    }
                    ++first;
                }
            }
            if (last > this.selectedPosition)
            {
                for (int i = this.selectedPosition + 1; i <= last; ++i)
                {
                    final View nextView = this.layoutManager.findViewByPosition(i);
                    if (nextView != null)
                    {
                        animBuilder.with(ObjectAnimator.ofFloat(nextView, "translationX", new float[] { nextView.getTranslationX(), 0.0f }));
                    }
                }
            }
            final int sliderLeft = this.effectSeekBar.getLeft();
            final int sliderRight = this.effectSeekBar.getRight();
            final int sliderWidth = this.effectSeekBar.getWidth();
            final ValueAnimator animator = ValueAnimator.ofFloat(new float[] { 0.0f, 1.0f });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                public void onAnimationUpdate(final ValueAnimator animation)
                {
                    final float progress = (float)animation.getAnimatedValue();
                    final float widthLeft = (BeautyColorPage.this.selectedItemRight - sliderLeft) * progress;
                    final float widthRight = (sliderRight - BeautyColorPage.this.selectedItemRight) * progress;
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sliderWidth - (int)(widthRight + widthLeft), FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = (int)(sliderLeft + widthLeft);
                    params.gravity = Gravity.BOTTOM;
                    params.bottomMargin = ScreenUtils.scale(41);
                    BeautyColorPage.this.effectSeekBar.setLayoutParams(params);
                }
            });
            animBuilder.with(animator);
            this.collapseSet.setInterpolator(new AccelerateDecelerateInterpolator());
            this.collapseSet.setDuration(300L);
            this.collapseSet.addListener(new AnimatorListenerAdapter()
            {
                // The list must be visible from the first frame so its items are seen sliding
                // back, while the overlay they replace is hidden at once.
                public void onAnimationStart(final Animator animation)
                {
                    BeautyColorPage.this.effectList.setVisibility(View.VISIBLE);
                    BeautyColorPage.this.selectedFilterView.setVisibility(View.INVISIBLE);
                }

                public void onAnimationEnd(final Animator animation)
                {
                    // Resets the hidden slider to a fixed scale(430) width at left scale(240); the
                    // next expand reads its left and right edges from this layout.
                    BeautyColorPage.this.effectSeekBar.setVisibility(View.INVISIBLE);
                    final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.scale(430), FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = ScreenUtils.scale(240);
                    params.gravity = Gravity.BOTTOM;
                    params.bottomMargin = ScreenUtils.scale(41);
                    BeautyColorPage.this.effectSeekBar.setLayoutParams(params);
                    BeautyColorPage.this.animating = false;
                }
            });
            this.collapseSet.start();
        }
    }

    /**
     * The targets and distances are captured now, so this must run after the views exist; later
     * changes to panelHeight or screen width do not reach these sets. slideOutSet moves the list
     * off to the left while colorPanel enters from the right, where buildViews parked it;
     * slideInSet does the reverse. Callers set animating before starting, and the end listeners
     * clear it.
     */
    private void initAnimators()
    {
        (this.slideOutSet = new AnimatorSet()).play(ObjectAnimator.ofFloat(this.effectList, "translationX", new float[] { 0.0f, (float)(-ScreenUtils.screenWidth) })).with(ObjectAnimator.ofFloat(this.colorPanel, "translationX", new float[] { (float)ScreenUtils.screenWidth, 0.0f }));
        this.slideOutSet.setInterpolator(new AccelerateDecelerateInterpolator());
        this.slideOutSet.addListener(new AnimatorListenerAdapter()
        {
            public void onAnimationEnd(final Animator animation)
            {
                BeautyColorPage.this.animating = false;
            }
        });
        this.slideOutSet.setDuration(400L);
        (this.slideInSet = new AnimatorSet()).play(ObjectAnimator.ofFloat(this.effectList, "translationX", new float[] { (float)(-ScreenUtils.screenWidth), 0.0f })).with(ObjectAnimator.ofFloat(this.colorPanel, "translationX", new float[] { 0.0f, (float)ScreenUtils.screenWidth }));
        this.slideInSet.setInterpolator(new AccelerateDecelerateInterpolator());
        this.slideInSet.addListener(new AnimatorListenerAdapter()
        {
            public void onAnimationEnd(final Animator animation)
            {
                BeautyColorPage.this.animating = false;
            }
        });
        this.slideInSet.setDuration(400L);
        // Collapses the bottom area: the panel slides down by panelHeight while the preview's
        // bottom margin shrinks from panel plus bar to just the bar, so the preview grows into the
        // freed space.
        this.hidePanelSet = new AnimatorSet();
        final ObjectAnimator slideDown = ObjectAnimator.ofFloat(this.bottomPanel, "translationY", new float[] { 0.0f, (float)this.panelHeight });
        final ValueAnimator resizeDown = ValueAnimator.ofInt(new int[] { this.panelHeight, 0 });
        resizeDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(final ValueAnimator animation)
            {
                final int value = (int)animation.getAnimatedValue();
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)BeautyColorPage.this.previewView.getLayoutParams();
                params.bottomMargin = value + BeautyColorPage.this.titleBarHeight;
                BeautyColorPage.this.previewView.requestLayout();
            }
        });
        this.hidePanelSet.playTogether(new Animator[] { resizeDown, slideDown });
        this.hidePanelSet.setDuration(300L);
        this.hidePanelSet.addListener(new AnimatorListenerAdapter()
        {
            public void onAnimationStart(final Animator animation)
            {
                // The viewport change from previewHeight to previewHeight + panelHeight is made
                // before the resize frames run; panelShown becomes true, so the next expand-button
                // click brings the panel back.
                BeautyColorPage.this.previewView.setViewport(BeautyColorPage.this.previewWidth, BeautyColorPage.this.previewHeight, BeautyColorPage.this.previewWidth, BeautyColorPage.this.previewHeight + BeautyColorPage.this.panelHeight);
                BeautyColorPage.this.animating = true;
                BeautyColorPage.this.expandButton.setStatus(true, true);
                BeautyColorPage.this.panelShown = true;
            }

            public void onAnimationEnd(final Animator animation)
            {
                BeautyColorPage.this.animating = false;
            }
        });
        // Mirror of hidePanelSet: the margin grows back by panelHeight, the panel slides up, the
        // viewport returns to previewHeight and panelShown becomes false.
        this.showPanelSet = new AnimatorSet();
        final ObjectAnimator slideUp = ObjectAnimator.ofFloat(this.bottomPanel, "translationY", new float[] { (float)this.panelHeight, 0.0f });
        final ValueAnimator resizeUp = ValueAnimator.ofInt(new int[] { 0, this.panelHeight });
        resizeUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            public void onAnimationUpdate(final ValueAnimator animation)
            {
                final int value = (int)animation.getAnimatedValue();
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)BeautyColorPage.this.previewView.getLayoutParams();
                params.bottomMargin = value + BeautyColorPage.this.titleBarHeight;
                BeautyColorPage.this.previewView.requestLayout();
            }
        });
        this.showPanelSet.playTogether(new Animator[] { resizeUp, slideUp });
        this.showPanelSet.setDuration(300L);
        this.showPanelSet.addListener(new AnimatorListenerAdapter()
        {
            public void onAnimationStart(final Animator animation)
            {
                BeautyColorPage.this.previewView.setViewport(BeautyColorPage.this.previewWidth, BeautyColorPage.this.previewHeight + BeautyColorPage.this.panelHeight, BeautyColorPage.this.previewWidth, BeautyColorPage.this.previewHeight);
                BeautyColorPage.this.animating = true;
                BeautyColorPage.this.expandButton.setStatus(true, false);
                BeautyColorPage.this.panelShown = false;
            }

            public void onAnimationEnd(final Animator animation)
            {
                BeautyColorPage.this.animating = false;
            }
        });
    }

    /**
     * Converts design sizes with ScreenUtils.scale. The preview height is screen height minus bar
     * and panel, rounded down to even. The width is rounded down to even and then 2 is added: 1081
     * and 1080 both give 1082. onPageData subtracts those 2 again when fitting the bitmap. The
     * worker thread started here lives until onPause quits it.
     */
    private void initDimensionsAndThread()
    {
        this.titleBarHeight = ScreenUtils.scale(88);
        this.panelHeight = ScreenUtils.scale(232);
        this.buttonPadding = ScreenUtils.scale(22);
        this.rowHeight = ScreenUtils.scale(50);
        this.tipOffset = ScreenUtils.scale(55);
        this.statusBarHeight = ScreenUtils.statusBarHeight;
        this.previewWidth = ScreenUtils.screenWidth;
        final int w = this.previewWidth - this.previewWidth % 2;
        this.previewHeight = ScreenUtils.screenHeight - this.titleBarHeight - this.panelHeight;
        this.previewHeight -= this.previewHeight % 2;
        this.previewWidth = w + 2;
        // The no-argument Handler binds to the looper of the thread constructing the page, so
        // handleMessage runs on that thread.
        this.uiHandler = new MainHandler();
        (this.workThread = new HandlerThread("beauty_handler_thread")).start();
        // The worker handler runs on the background looper and is given uiHandler, the handler
        // whose handleMessage reads finished FilterTask objects.
        this.workHandler = new ImageFilterHandler(this.workThread.getLooper(), this.getContext(), this.uiHandler);
        this.supportedDevice = AccountManager.getInstance(this.context).isSupportedDevice();
    }

    /**
     * Every handler checks touchEnabled first, and most also check animating. The list's touch
     * listener returns true when touch is disabled, which consumes the event and blocks both
     * scrolling and item clicks.
     */
    private void bindListeners()
    {
        this.effectList.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(final View v, final MotionEvent event)
            {
                return !BeautyColorPage.this.touchEnabled;
            }
        });
        this.expandButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                if (!BeautyColorPage.this.animating && BeautyColorPage.this.touchEnabled)
                {
                    // panelShown is true after the hide set has run, so this branch restores the
                    // panel; otherwise the panel is collapsed.
                    if (BeautyColorPage.this.panelShown)
                    {
                        StatAgent.onEventResId(BeautyColorPage.this.getContext(), R.string.美颜美图_美颜界面_主页面_展开bar);
                        BeautyColorPage.this.showPanelSet.start();
                    }
                    else
                    {
                        StatAgent.onEventResId(BeautyColorPage.this.getContext(), R.string.美颜美图_美颜界面_主页面_收回bar);
                        BeautyColorPage.this.hidePanelSet.start();
                    }
                }
            }
        });
        // Only slides the custom panel out. The slider values are already in the fields and were
        // rendered when each drag ended.
        this.backButton.setOnTouchListener(new PressFeedbackListener()
        {
            @Override
            public void onClick2(final View v)
            {
                if (!BeautyColorPage.this.touchEnabled)
                {
                    return;
                }
                if (!BeautyColorPage.this.animating)
                {
                    BeautyColorPage.this.animating = true;
                    BeautyColorPage.this.slideInSet.start();
                }
            }

            @Override
            public void onPress(final View v)
            {
            }

            @Override
            public void onUnpress(final View v)
            {
            }
        });
        this.okButton.setOnTouchListener(new PressFeedbackListener()
        {
            @Override
            public void onClick2(final View v)
            {
                if (!BeautyColorPage.this.touchEnabled)
                {
                    return;
                }
                StatAgent.onEventResId(BeautyColorPage.this.getContext(), R.string.美颜美图_美颜界面_主页面_确认);
                // Effect 8328, which the list labels as none, without goto_save: 9220 is stored as
                // the saved id, a none statistic with strength 100 is sent, and the page returns
                // with the unfiltered image through the what = 64 path. Every other case renders
                // and saves through saveAndApplyEffect.
                if (!BeautyColorPage.this.gotoSave && BeautyColorPage.this.effectId == 8328)
                {
                    if (BeautyColorPage.this.effectId == 8328)
                    {
                        PropertyStorage.putString(BeautyColorPage.this.getContext(), "bty_color_id", Integer.toString(9220));
                        MyBeautyStat.reportEffect(MyBeautyStat.EffectType.none, 100);
                    }
                    BeautyColorPage.this.sendReturnRequest();
                }
                else
                {
                    BeautyColorPage.this.saveAndApplyEffect();
                }
            }

            @Override
            public void onPress(final View v)
            {
            }

            @Override
            public void onUnpress(final View v)
            {
            }
        });
        this.cancelButton.setOnTouchListener(new PressFeedbackListener()
        {
            @Override
            public void onClick2(final View v)
            {
                if (!BeautyColorPage.this.touchEnabled)
                {
                    return;
                }
                BeautyColorPage.this.cancelEdit();
            }

            @Override
            public void onPress(final View v)
            {
            }

            @Override
            public void onUnpress(final View v)
            {
            }
        });
        // Tapping the overlay closes the strength editor through the collapse animation.
        this.selectedFilterView.setOnTouchListener(new PressFeedbackListener()
        {
            @Override
            public void onClick2(final View v)
            {
                if (!BeautyColorPage.this.touchEnabled)
                {
                    return;
                }
                BeautyColorPage.this.shrinkSelectedItem();
            }

            @Override
            public void onPress(final View v)
            {
            }

            @Override
            public void onUnpress(final View v)
            {
            }
        });
    }

    /**
     * With hasChanges set, the user must confirm before leaving; otherwise the return request is
     * sent at once. Any render request sets hasChanges, so choosing an effect and switching back
     * still asks for confirmation.
     */
    private void cancelEdit()
    {
        StatAgent.onEventResId(this.getContext(), R.string.美颜美图_美颜界面_主页面_取消);
        if (this.hasChanges)
        {
            this.showConfirmDialog();
        }
        else
        {
            this.sendReturnRequest();
        }
    }

    /**
     * Sends what = 64 with the original inputs and the preview size and no filter settings;
     * MainHandler returns task.resultBitmap, or sourceBitmap when it is null. Nothing is sent if
     * workHandler is null.
     */
    private void sendReturnRequest()
    {
        if (!this.introPlaying)
        {
            this.showLoadingDialog(true, null);
        }
        final ImageFilterHandler.FilterTask task = new ImageFilterHandler.FilterTask();
        task.extra = this.sourceImages;
        task.sourceBitmap = this.sourceBitmap;
        task.sizeRange = new int[] { this.previewWidth, this.previewHeight };
        if (this.workHandler != null)
        {
            this.workHandler.obtainMessage(64, task).sendToTarget();
        }
    }

    /**
     * Custom slider values are saved only for the custom effect 8329. The id and strength are
     * saved only for logged-in users, and 8328 is first rewritten to 8341, which also changes
     * effectId and so the filterType of the task below. The what = 32 result goes to
     * reportEffectAndReturn.
     */
    private void saveAndApplyEffect()
    {
        if (this.effectId == 8329)
        {
            PropertyStorage.putString(this.getContext(), "bty_color_light", Integer.toString(this.lightValue));
            PropertyStorage.putString(this.getContext(), "bty_color_blur", Integer.toString(this.blurValue));
            PropertyStorage.putString(this.getContext(), "bty_color_hue", Integer.toString(this.hueValue));
        }
        if (AccountManager.getInstance(this.getContext()).isLogin())
        {
            if (this.effectId == 8328)
            {
                this.effectId = 8341;
            }
            PropertyStorage.putString(this.getContext(), "bty_color_id", Integer.toString(this.effectId));
            PropertyStorage.putString(this.getContext(), "bty_color_alpha", Integer.toString(this.effectAlphas.get(this.effectId, 100)));
        }
        this.hasChanges = true;
        if (!this.introPlaying)
        {
            this.showLoadingDialog(true, null);
        }
        final ImageFilterHandler.FilterTask task = new ImageFilterHandler.FilterTask();
        task.extra = this.sourceImages;
        task.sourceBitmap = this.sourceBitmap;
        task.sizeRange = new int[] { this.previewWidth, this.previewHeight };
        task.filterType = this.effectId;
        task.level = this.effectAlphas.get(task.filterType, 100);
        task.mode = this.lightValue;
        task.sizeParam = this.blurValue;
        task.strength = this.hueValue;
        task.needsTransform = this.supportedDevice;
        if (this.workHandler != null)
        {
            this.workHandler.obtainMessage(32, task).sendToTarget();
        }
    }

    /**
     * Accepts "imgs" as a PatchInfo[], whose first element's mode, flags and tag are passed to
     * Utils.DecodeShowImage, or as a Bitmap. The working bitmap is then replaced by a truncated
     * 3/5-size ARGB_8888 copy, so 1080x1440 becomes 648x864. "goto_save" is applied only when it
     * is a Boolean.
     */
    private void readArguments(final Map<String, Object> extras)
    {
        this.sourceImages = extras.get("imgs");
        if (this.sourceImages instanceof PatchInfo[])
        {
            final PatchInfo patchInfo = ((PatchInfo[])this.sourceImages)[0];
            final int filterId = patchInfo.mode;
            final int corner = patchInfo.flags;
            final Object path = patchInfo.tag;
            this.sourceBitmap = Utils.DecodeShowImage((Activity)this.getContext(), path, filterId, -1.0f, corner);
        }
        else if (this.sourceImages instanceof Bitmap)
        {
            this.sourceBitmap = (Bitmap)this.sourceImages;
        }
        this.sourceBitmap = BitmapUtils2.transform(this.sourceBitmap, 0, 0, -1.0f, (int)(this.sourceBitmap.getWidth() * 3.0f / 5.0f), (int)(this.sourceBitmap.getHeight() * 3.0f / 5.0f), Bitmap.Config.ARGB_8888);
        final Object gotoSaveObj = extras.get("goto_save");
        if (gotoSaveObj instanceof Boolean)
        {
            this.gotoSave = (boolean)gotoSaveObj;
        }
    }

    /**
     * Layering follows add order: the preview first, then the bottom panel (action bar, effect
     * list, custom panel, overlay item, strength slider), then the bubbles, with the compare
     * button on top. The custom panel and the list share one slot, and the panel starts one screen
     * width to the right. initAnimators runs last because it captures these views.
     */
    private void buildViews()
    {
        this.previewView = new RectSelectView(this.getContext());
        this.previewView.setSelectListener(null);
        final FrameLayout.LayoutParams previewParams = new FrameLayout.LayoutParams(this.previewWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        // The bottom margin keeps the preview above the bar and panel; the hide and show sets
        // animate this margin.
        previewParams.bottomMargin = this.titleBarHeight + this.panelHeight;
        previewParams.gravity = (0x30 | 0x1);
        this.addView(this.previewView, previewParams);
        (this.bottomPanel = new FrameLayout(this.context)).setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.titleBarHeight + this.panelHeight));
        ((FrameLayout.LayoutParams)this.bottomPanel.getLayoutParams()).gravity = Gravity.BOTTOM;
        this.addView(this.bottomPanel);
        (this.topActionBar = new RelativeLayout(this.context)).setClickable(true);
        this.topActionBar.setBackgroundColor(-419430401);
        this.bottomPanel.addView(this.topActionBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.titleBarHeight));
        (this.cancelButton = new ImageView(this.context)).setImageResource(R.drawable.beautify_cancel);
        this.cancelButton.setPadding(this.buttonPadding, 0, this.buttonPadding, 0);
        this.topActionBar.addView(this.cancelButton, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        (this.okButton = new ImageView(this.context)).setImageResource(R.drawable.beautify_ok);
        this.okButton.setPadding(this.buttonPadding, 0, this.buttonPadding, 0);
        BitmapTintUtils.tintImageView(this.context, this.okButton);
        final RelativeLayout.LayoutParams okButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        okButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.topActionBar.addView(this.okButton, okButtonParams);
        (this.expandButton = new MyStatusButton(this.context)).setTitle(R.drawable.beauty_color_sub_title, this.getResources().getString(R.string.beauty_sub_title));
        this.expandButton.setStatus(true, false);
        final RelativeLayout.LayoutParams expandParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        expandParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.topActionBar.addView(this.expandButton, expandParams);
        (this.effectList = new RecyclerView(this.context)).setLayoutManager(this.layoutManager = new LinearLayoutManager(this.context, 0, false));
        this.effectList.setPadding(ScreenUtils.scale(30), ScreenUtils.scale(23), ScreenUtils.scale(30), ScreenUtils.scale(23));
        this.effectList.setClipToPadding(false);
        this.effectList.addItemDecoration(new ListItemDecoration(ScreenUtils.scale(17), 1));
        ((SimpleItemAnimator)this.effectList.getItemAnimator()).setSupportsChangeAnimations(false);
        final FrameLayout.LayoutParams effectListParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.panelHeight);
        effectListParams.gravity = Gravity.BOTTOM;
        this.bottomPanel.addView(this.effectList, effectListParams);
        (this.colorPanel = new FrameLayout(this.context)).setClickable(true);
        final FrameLayout.LayoutParams colorPanelParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.panelHeight);
        colorPanelParams.gravity = Gravity.BOTTOM;
        this.bottomPanel.addView(this.colorPanel, colorPanelParams);
        this.colorPanel.setTranslationX((float)ScreenUtils.screenWidth);
        (this.backButton = new ImageView(this.context)).setImageResource(R.drawable.beauty_color_btn_back);
        final FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonParams.gravity = Gravity.CENTER_VERTICAL;
        backButtonParams.leftMargin = ScreenUtils.scale(12);
        this.colorPanel.addView(this.backButton, backButtonParams);
        final String buffingTitle = this.getResources().getString(R.string.beauty_def_buffing);
        final LinearLayout buffingRow = new LinearLayout(this.context);
        buffingRow.setOrientation(LinearLayout.HORIZONTAL);
        final FrameLayout.LayoutParams buffingRowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight);
        buffingRowParams.leftMargin = ScreenUtils.scale(120);
        buffingRowParams.topMargin = ScreenUtils.scale(25);
        this.colorPanel.addView(buffingRow, buffingRowParams);
        final TextView buffingLabel = new TextView(this.context);
        buffingLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        buffingLabel.setTextColor(-436207616);
        buffingLabel.setText(R.string.beauty_def_buffing);
        buffingLabel.setGravity(Gravity.END);
        // measureText returns a float that the cast rounds down, so 1 px is added. This one width
        // is used for all three labels so the three bars start at the same x.
        final int labelWidth = (int)buffingLabel.getPaint().measureText(buffingTitle) + 1;
        final LinearLayout.LayoutParams buffingLabelParams = new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        buffingLabelParams.gravity = Gravity.CENTER_VERTICAL;
        buffingRow.addView(buffingLabel, buffingLabelParams);
        this.buffingSeekBar = this.getDefaultSeekBar();
        final LinearLayout.LayoutParams buffingBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        buffingBarParams.leftMargin = ScreenScale.scaleByHeight720(50);
        buffingBarParams.rightMargin = ScreenScale.scaleByHeight720(50);
        buffingBarParams.gravity = Gravity.CENTER_VERTICAL;
        buffingRow.addView(this.buffingSeekBar, buffingBarParams);
        final LinearLayout whiteningRow = new LinearLayout(this.context);
        whiteningRow.setOrientation(LinearLayout.HORIZONTAL);
        final FrameLayout.LayoutParams whiteningRowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight);
        whiteningRowParams.leftMargin = ScreenUtils.scale(120);
        whiteningRowParams.topMargin = ScreenUtils.scale(93);
        this.colorPanel.addView(whiteningRow, whiteningRowParams);
        final TextView whiteningLabel = new TextView(this.context);
        whiteningLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        whiteningLabel.setTextColor(-436207616);
        whiteningLabel.setText(R.string.beauty_def_whitening);
        whiteningLabel.setGravity(Gravity.END);
        final LinearLayout.LayoutParams whiteningLabelParams = new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        whiteningLabelParams.gravity = Gravity.CENTER_VERTICAL;
        whiteningRow.addView(whiteningLabel, whiteningLabelParams);
        this.whiteningSeekBar = this.getDefaultSeekBar();
        final LinearLayout.LayoutParams whiteningBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        whiteningBarParams.leftMargin = ScreenScale.scaleByHeight720(50);
        whiteningBarParams.rightMargin = ScreenScale.scaleByHeight720(50);
        whiteningBarParams.gravity = Gravity.CENTER_VERTICAL;
        whiteningRow.addView(this.whiteningSeekBar, whiteningBarParams);
        final LinearLayout complexionRow = new LinearLayout(this.context);
        complexionRow.setOrientation(LinearLayout.HORIZONTAL);
        final FrameLayout.LayoutParams complexionRowParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.rowHeight);
        complexionRowParams.leftMargin = ScreenUtils.scale(120);
        complexionRowParams.topMargin = ScreenUtils.scale(161);
        this.colorPanel.addView(complexionRow, complexionRowParams);
        final TextView complexionLabel = new TextView(this.context);
        complexionLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        complexionLabel.setTextColor(-436207616);
        complexionLabel.setText(R.string.beauty_def_complexion);
        complexionLabel.setGravity(Gravity.END);
        final LinearLayout.LayoutParams complexionLabelParams = new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        complexionLabelParams.gravity = Gravity.CENTER_VERTICAL;
        complexionRow.addView(complexionLabel, complexionLabelParams);
        (this.complexionSeekBar = new MySeekBar(this.context)).setBackgroundResource(R.drawable.complexion_seekbar_bg);
        this.complexionSeekBar.setProgress(0);
        this.complexionSeekBar.setMax(100);
        this.complexionSeekBar.setOnProgressChangeListener(this.seekBarListener);
        final LinearLayout.LayoutParams complexionBarParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        complexionBarParams.leftMargin = ScreenScale.scaleByHeight720(50);
        complexionBarParams.rightMargin = ScreenScale.scaleByHeight720(50);
        complexionBarParams.gravity = Gravity.CENTER_VERTICAL;
        complexionRow.addView(this.complexionSeekBar, complexionBarParams);
        (this.selectedFilterView = new FilterItemView(this.context)).setVisibility(View.INVISIBLE);
        this.selectedFilterView.overlayLayout.setVisibility(View.VISIBLE);
        this.selectedFilterView.selectedTipView.setImageResource(R.drawable.filter_selected_back_icon);
        this.selectedFilterView.selectedTipView.setVisibility(View.VISIBLE);
        this.selectedFilterView.labelView.setVisibility(View.INVISIBLE);
        final FrameLayout.LayoutParams selectedViewParams = new FrameLayout.LayoutParams(ScreenUtils.scale(146), ScreenUtils.scale(187));
        selectedViewParams.leftMargin = ScreenUtils.scale(30);
        selectedViewParams.bottomMargin = ScreenUtils.scale(22);
        selectedViewParams.gravity = Gravity.BOTTOM;
        this.bottomPanel.addView(this.selectedFilterView, selectedViewParams);
        (this.effectSeekBar = this.getDefaultSeekBar()).setVisibility(View.INVISIBLE);
        final FrameLayout.LayoutParams effectSeekBarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        effectSeekBarParams.leftMargin = ScreenUtils.scale(240);
        effectSeekBarParams.rightMargin = ScreenUtils.scale(240);
        effectSeekBarParams.gravity = Gravity.CENTER_VERTICAL;
        this.bottomPanel.addView(this.effectSeekBar, effectSeekBarParams);
        // The bubbles span the full width above the panel; bottom margins 248, 180 and 112 place
        // them over the buffing, whitening and complexion rows, and the effect bubble shares
        // whitening's 180.
        this.buffingTip = new CircleLabelView(this.context);
        final FrameLayout.LayoutParams buffingTipParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(120));
        buffingTipParams.gravity = Gravity.BOTTOM;
        buffingTipParams.bottomMargin = ScreenUtils.scale(248);
        this.addView(this.buffingTip, buffingTipParams);
        this.whiteningTip = new CircleLabelView(this.context);
        final FrameLayout.LayoutParams whiteningTipParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(120));
        whiteningTipParams.gravity = Gravity.BOTTOM;
        whiteningTipParams.bottomMargin = ScreenUtils.scale(180);
        this.addView(this.whiteningTip, whiteningTipParams);
        this.complexionTip = new CircleLabelView(this.context);
        final FrameLayout.LayoutParams complexionTipParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(120));
        complexionTipParams.gravity = Gravity.BOTTOM;
        complexionTipParams.bottomMargin = ScreenUtils.scale(112);
        this.addView(this.complexionTip, complexionTipParams);
        this.effectTip = new CircleLabelView(this.context);
        final FrameLayout.LayoutParams effectTipParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(120));
        effectTipParams.gravity = Gravity.BOTTOM;
        effectTipParams.bottomMargin = ScreenUtils.scale(180);
        this.addView(this.effectTip, effectTipParams);
        (this.compareButton = new ImageView(this.context)).setPadding(0, ScreenUtils.scale(10) + (ScreenUtils.translucentStatusBar ? ScreenUtils.statusBarHeight : 0), ScreenUtils.scale(20), 0);
        this.compareButton.setImageResource(R.drawable.beautify_compare);
        final FrameLayout.LayoutParams compareParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        compareParams.gravity = Gravity.END;
        this.addView(this.compareButton, compareParams);
        this.compareButton.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(final View v, final MotionEvent event)
            {
                if (BeautyColorPage.this.previewView != null)
                {
                    if (!BeautyColorPage.this.compareEnabled)
                    {
                        return true;
                    }
                    // Action 0 (ACTION_DOWN) swaps in the original and action 1 (ACTION_UP)
                    // restores the render; returning true keeps the gesture's later events coming
                    // here.
                    switch (event.getAction())
                    {
                        case 0:
                        {
                            StatAgent.onEventResId(BeautyColorPage.this.getContext(), R.string.美颜美图_美颜界面_主页面_对比按钮);
                            if (BeautyColorPage.this.sourceBitmap != null && BeautyColorPage.this.compareBitmap == null)
                            {
                                // A non-null compareBitmap tells MainHandler.applyResultImage that
                                // compare is held, so new results are stored here rather than
                                // shown. The check above keeps a second DOWN from overwriting the
                                // saved render with the original.
                                BeautyColorPage.this.compareBitmap = BeautyColorPage.this.previewView.getImage();
                                BeautyColorPage.this.previewView.setImage(BeautyColorPage.this.sourceBitmap);
                                BeautyColorPage.this.touchEnabled = false;
                                BeautyColorPage.this.disableOtherSeekBars(null);
                                BeautyColorPage.this.effectSeekBar.setEnabled(false);
                                break;
                            }
                            break;
                        }
                        case 1:
                        {
                            if (BeautyColorPage.this.compareBitmap != null)
                            {
                                BeautyColorPage.this.previewView.setImage(BeautyColorPage.this.compareBitmap);
                                BeautyColorPage.this.compareBitmap = null;
                            }
                            BeautyColorPage.this.touchEnabled = true;
                            BeautyColorPage.this.enableSeekBars(null);
                            BeautyColorPage.this.effectSeekBar.setEnabled(true);
                            break;
                        }
                    }
                }
                return true;
            }
        });
        // Stays hidden until updateCompareButton sees an effect other than 8328.
        this.compareButton.setVisibility(View.INVISIBLE);
        (this.loadingDialog = new WaitAnimDialog((Activity)this.context)).setPosition(81, this.titleBarHeight + this.panelHeight + ScreenUtils.scale(38));
        this.initAnimators();
    }

    /**
     * The stored id is used only when PropertyStorage.isAbsent returns false for
     * "use_effect_clear" and the user is logged in; otherwise that flag is written and 9220 is
     * used. The strength table is rebuilt each call: 9219 is fixed at 50 and the others take
     * MakeupResHelper defaults. A non-negative stored strength then overrides the current effect's
     * entry, except for custom 8329.
     */
    public void loadEffectState()
    {
        if (!PropertyStorage.isAbsent(this.context, "use_effect_clear") && AccountManager.getInstance(this.getContext()).isLogin())
        {
            this.effectId = MakeupResHelper.parseType(PropertyStorage.getString(this.getContext(), "bty_color_id"));
        }
        else
        {
            PropertyStorage.putFlag(this.context, "use_effect_clear");
            this.effectId = 9220;
        }
        final int storedAlphaValue = PropertyStorage.getInt(this.context, "bty_color_alpha", -1);
        this.effectAlphas.clear();
        this.effectAlphas.put(9219, 50);
        this.effectAlphas.put(8320, MakeupResHelper.getDefaultAlpha(this.getContext(), 8320));
        this.effectAlphas.put(8341, MakeupResHelper.getDefaultAlpha(this.getContext(), 8341));
        this.effectAlphas.put(8337, MakeupResHelper.getDefaultAlpha(this.getContext(), 8337));
        this.effectAlphas.put(9216, MakeupResHelper.getDefaultAlpha(this.getContext(), 9216));
        this.effectAlphas.put(8321, MakeupResHelper.getDefaultAlpha(this.getContext(), 8321));
        this.effectAlphas.put(8322, MakeupResHelper.getDefaultAlpha(this.getContext(), 8322));
        this.effectAlphas.put(9220, MakeupResHelper.getDefaultAlpha(this.getContext(), 9220));
        if (this.effectId != 8329 && storedAlphaValue >= 0)
        {
            this.effectAlphas.put(this.effectId, storedAlphaValue);
        }
        final String lightValString = PropertyStorage.getString(this.getContext(), "bty_color_light");
        // An empty or missing string falls back to the default; a non-numeric one makes
        // Integer.parseInt throw.
        final int storedLightValue = (lightValString != null && lightValString.length() > 0) ? Integer.parseInt(lightValString) : 75;
        final String blurValString = PropertyStorage.getString(this.getContext(), "bty_color_blur");
        final int storedBlurValue = (blurValString != null && blurValString.length() > 0) ? Integer.parseInt(blurValString) : 60;
        final String hueValString = PropertyStorage.getString(this.getContext(), "bty_color_hue");
        final int storedHueValue = (hueValString != null && hueValString.length() > 0) ? Integer.parseInt(hueValString) : 50;
        // The three values are accepted only together: if any is negative, all three return to 75,
        // 60 and 50.
        if (storedLightValue >= 0 && storedBlurValue >= 0 && storedHueValue >= 0)
        {
            this.lightValue = storedLightValue;
            this.blurValue = storedBlurValue;
            this.hueValue = storedHueValue;
        }
        else
        {
            this.lightValue = 75;
            this.blurValue = 60;
            this.hueValue = 50;
        }
    }

    /**
     * Maps effectId to a statistics type; ids without a case, such as 9219, send no report. The
     * strength read here defaults to 0, not 100 as elsewhere. The dialog is dismissed before the
     * page hands back the final image.
     */
    private void reportEffectAndReturn(final Bitmap finalImg)
    {
        MyBeautyStat.EffectType statEffectType = null;
        switch (this.effectId)
        {
            case 8320:
            {
                statEffectType = MyBeautyStat.EffectType.ziran;
                break;
            }
            case 8321:
            {
                statEffectType = MyBeautyStat.EffectType.qingwei;
                break;
            }
            case 8322:
            {
                statEffectType = MyBeautyStat.EffectType.menglong;
                break;
            }
            case 8328:
            {
                statEffectType = MyBeautyStat.EffectType.none;
                break;
            }
            case 8329:
            {
                statEffectType = MyBeautyStat.EffectType.zidingyi;
                break;
            }
            case 8337:
            {
                statEffectType = MyBeautyStat.EffectType.liangbai;
                break;
            }
            case 8341:
            {
                statEffectType = MyBeautyStat.EffectType.nenbai;
                break;
            }
            case 9216:
            {
                statEffectType = MyBeautyStat.EffectType.xijie;
                break;
            }
            case 9220:
            {
                statEffectType = MyBeautyStat.EffectType.jingbai;
                break;
            }
        }
        if (statEffectType != null)
        {
            MyBeautyStat.reportEffect(statEffectType, this.effectAlphas.get(this.effectId, 0));
        }
        this.showLoadingDialog(false, null);
        // The flag is written into site.extras2 before onBackWithParams is called.
        this.site.extras2.put("is_back", true);
        final HashMap<String, Object> backResult = new HashMap<String, Object>();
        backResult.putAll(this.getBackAnimParam());
        backResult.put("img", finalImg);
        this.site.onBackWithParams(this.getContext(), backResult);
    }

    /**
     * Scrolls so the item's centre meets the list's centre: with list width 1080 (centre 540),
     * item x 700 and width 146, the item centre is 773 and the list scrolls 233 px forward.
     * Nothing happens if the item has no attached view.
     */
    private void scrollToEffect(final int index)
    {
        final View itemView = this.layoutManager.findViewByPosition(index);
        if (itemView != null)
        {
            final float center = this.effectList.getWidth() / 2.0f;
            final float itemCenter = itemView.getX() + itemView.getWidth() / 2.0f;
            final int deltaX = (int)(itemCenter - center);
            this.effectList.smoothScrollBy(deltaX, 0);
        }
    }

    /**
     * Preview render, what = 2. hasChanges is set before any result arrives. Unlike the save and
     * return tasks, no sizeRange or extra is attached, and workHandler is used without a null
     * check.
     */
    private void sendRenderRequest()
    {
        this.hasChanges = true;
        if (!this.introPlaying)
        {
            this.showLoadingDialog(true, null);
        }
        final ImageFilterHandler.FilterTask task = new ImageFilterHandler.FilterTask();
        task.sourceBitmap = this.sourceBitmap;
        task.filterType = this.effectId;
        task.level = this.effectAlphas.get(task.filterType, 100);
        task.mode = this.lightValue;
        task.sizeParam = this.blurValue;
        task.strength = this.hueValue;
        task.needsTransform = this.supportedDevice;
        final Message message = this.workHandler.obtainMessage();
        message.what = 2;
        message.obj = task;
        this.workHandler.sendMessage(message);
    }

    /**
     * Scales the compare button in over 100 ms when an effect other than 8328 is active and it is
     * hidden, and scales it out over 100 ms, then hides it, when 8328 is active and it is shown;
     * in other states it does nothing.
     */
    private void updateCompareButton()
    {
        if (this.effectId != 8328 && this.compareButton.getVisibility() != View.VISIBLE)
        {
            this.compareButton.setScaleX(0.0f);
            this.compareButton.setScaleY(0.0f);
            this.compareButton.setVisibility(View.VISIBLE);
            this.compareButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100L).setListener(null);
        }
        else if (this.effectId == 8328 && this.compareButton.getVisibility() == View.VISIBLE)
        {
            this.compareButton.animate().scaleX(0.0f).scaleY(0.0f).setDuration(100L).setListener(new AnimatorListenerAdapter()
            {
                public void onAnimationEnd(final Animator animation)
                {
                    BeautyColorPage.this.compareButton.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Rebuilds the nine items in a fixed order; addEffectItem sets the selection. Every item but
     * the last gets the source bitmap as a placeholder thumbnail. The first render (what = 1) is
     * requested with the current settings, and the three bars are then set to the stored values.
     */
    private void loadEffectItems()
    {
        this.effectItems = new ArrayList<CachedImage>();
        this.addEffectItem(8328, this.getResources().getString(R.string.beauty_effect_none));
        this.addEffectItem(9220, this.getResources().getString(R.string.beauty_effect_clear));
        this.addEffectItem(8341, this.getResources().getString(R.string.beauty_effect_default));
        this.addEffectItem(9216, this.getResources().getString(R.string.beauty_effect_newbee));
        this.addEffectItem(8321, this.getResources().getString(R.string.beauty_effect_little));
        this.addEffectItem(8337, this.getResources().getString(R.string.beauty_effect_middle));
        this.addEffectItem(8320, this.getResources().getString(R.string.beauty_effect_nature));
        this.addEffectItem(8322, this.getResources().getString(R.string.beauty_effect_moonlight));
        this.addEffectItem(8329, this.getResources().getString(R.string.beauty_effect_user));
        for (int i = 0; i < this.effectItems.size() - 1; ++i)
        {
            this.effectItems.get(i).bitmap = this.sourceBitmap;
        }
        (this.effectAdapter = new BeautyAdapter(this.context, this.effectItems)).setOnItemClickListener(this.effectClickListener);
        this.effectList.setAdapter(this.effectAdapter);
        final ImageFilterHandler.FilterTask task = new ImageFilterHandler.FilterTask();
        task.sourceBitmap = this.sourceBitmap;
        task.filterType = this.effectId;
        task.level = this.effectAlphas.get(task.filterType, 100);
        task.mode = this.lightValue;
        task.sizeParam = this.blurValue;
        task.strength = this.hueValue;
        task.needsTransform = this.supportedDevice;
        final Message message = this.workHandler.obtainMessage();
        message.what = 1;
        message.obj = task;
        this.workHandler.sendMessage(message);
        this.whiteningSeekBar.setProgress(this.lightValue);
        this.buffingSeekBar.setProgress(this.blurValue);
        this.complexionSeekBar.setProgress(this.hueValue);
    }

    @Override
    public void onResume()
    {
    }

    /**
     * readArguments and loadEffectState run before the null check on extras, and the preview shows
     * the scaled source at once. The caller's geometry keys decide between the entrance animation
     * and loading straight away.
     */
    @Override
    public void onPageData(final HashMap<String, Object> extras)
    {
        this.readArguments(extras);
        this.loadEffectState();
        this.previewView.setImage(this.sourceBitmap);
        if (extras == null)
        {
            return;
        }
        final Object imgHeightObj = extras.get("imgh");
        if (imgHeightObj instanceof Integer)
        {
            this.imageHeight = (int)imgHeightObj;
        }
        final Object viewHeightObj = extras.get("viewh");
        if (viewHeightObj instanceof Integer)
        {
            this.viewHeight = (int)viewHeightObj;
        }
        final Object marginObj = extras.get("viewTopMargin");
        if (marginObj instanceof Integer)
        {
            this.viewTopMargin = (int)marginObj;
        }
        // The entrance runs only when both imgh and viewh arrived as positive Integers; in any
        // other case the list loads without animation.
        if (this.imageHeight > 0)
        {
            if (this.viewHeight > 0)
            {
                // With viewTopMargin 100, viewHeight 1600 and previewHeight 1440, backTopMargin is
                // 100 + 80 = 180. For a 648x864 bitmap in a 1082x1440 preview, both ratios are
                // 1080/648 = 1440/864 ≈ 1.667, so the fitted height is 1440, and imgh 720 gives
                // backScale 0.5.
                this.backTopMargin = (int)(this.viewTopMargin + (this.viewHeight - this.previewHeight) / 2.0f);
                final float widthRatio = (this.previewWidth - 2) * 1.0f / this.sourceBitmap.getWidth();
                final float heightRatio = this.previewHeight * 1.0f / this.sourceBitmap.getHeight();
                this.backScale = this.imageHeight / (this.sourceBitmap.getHeight() * Math.min(widthRatio, heightRatio));
                this.playPreviewEntrance();
                return;
            }
        }
        this.showLoadingDialog(true, this.getResources().getString(R.string.loading_img));
        this.loadEffectItems();
    }

    @Override
    public void onBackPressed()
    {
        // Hardware back is ignored while touch is blocked, then follows the same path as the
        // cancel button.
        if (!this.touchEnabled)
        {
            return;
        }
        this.cancelEdit();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Replaces the screen-based estimate with the real height minus bar and panel, kept even;
        // later tasks and getBackAnimParam read this value.
        this.previewHeight = this.getHeight() - this.titleBarHeight - this.panelHeight;
        this.previewHeight -= this.previewHeight % 2;
    }

    @Override
    public void onStop()
    {
    }

    /**
     * Full teardown: the worker looper is quit, queued work and callbacks on both handlers are
     * dropped, and the dialogs are dismissed and released. After this, workThread and
     * loadingDialog are null. MakeupState is cleared, and the page-end statistic closes the one
     * started in the constructor.
     */
    @Override
    public void onPause()
    {
        this.workThread.quit();
        this.workHandler.removeCallbacksAndMessages(null);
        this.workHandler.release();
        this.workThread = null;
        this.uiHandler.removeCallbacksAndMessages(null);
        if (this.loadingDialog != null)
        {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        this.releaseConfirmDialog();
        MakeupState.clearInstance();
        StatAgent.onPageEndResId(this.getContext(), R.string.美颜美图_美颜界面_主页面);
    }

    /**
     * Frames and per-frame durations in milliseconds for playIntroAnimation; they are indexed
     * together, so both arrays must keep the same length.
     */
    private static final int[] effectImages;
    private static final int[] effectDurations;

    /**
     * Ignored during transitions and blocked touch. effectId is updated before the branch, so even
     * a repeat tap on the selected item rewrites it.
     */
    private BeautyAdapter.OnItemClickListener effectClickListener = new BeautyAdapter.OnItemClickListener()
    {
        @Override
        public void onItemClick(View view, int position)
        {
            if (!BeautyColorPage.this.animating && BeautyColorPage.this.touchEnabled)
            {
                BeautyColorPage.this.effectId = BeautyColorPage.this.effectItems.get(position).status;
                // A second tap on the selected item opens the strength editor with that item's
                // name, thumbnail and stored strength (default 100); the custom effect and 8328
                // never open it.
                if (BeautyColorPage.this.selectedPosition == position && BeautyColorPage.this.effectId != 8329)
                {
                    if (BeautyColorPage.this.effectId != 8328)
                    {
                        BeautyColorPage.this.selectedFilterView.labelView.setText(BeautyColorPage.this.effectItems.get(BeautyColorPage.this.selectedPosition).name);
                        BeautyColorPage.this.selectedFilterView.thumbView.setImageBitmap(BeautyColorPage.this.effectItems.get(BeautyColorPage.this.selectedPosition).bitmap);
                        BeautyColorPage.this.effectSeekBar.setProgress(BeautyColorPage.this.effectAlphas.get(BeautyColorPage.this.effectId, 100));
                        BeautyColorPage.this.expandSelectedItem();
                    }
                }
                else
                {
                    // A new choice moves the loaded flag and rebinds both the old and new rows.
                    // The notify happens before selectedPosition changes, so it still targets the
                    // previous row.
                    if (BeautyColorPage.this.selectedPosition != -1)
                    {
                        BeautyColorPage.this.effectItems.get(BeautyColorPage.this.selectedPosition).loaded = false;
                    }
                    BeautyColorPage.this.effectItems.get(position).loaded = true;
                    BeautyColorPage.this.effectAdapter.notifyItemChanged(BeautyColorPage.this.selectedPosition);
                    BeautyColorPage.this.effectAdapter.notifyItemChanged(position);
                    BeautyColorPage.this.selectedPosition = position;
                    // The custom effect only slides its slider panel in; it is rendered when a
                    // slider drag ends.
                    if (BeautyColorPage.this.effectId == 8329)
                    {
                        if (!BeautyColorPage.this.animating)
                        {
                            BeautyColorPage.this.animating = true;
                            BeautyColorPage.this.slideOutSet.start();
                        }
                    }
                    else
                    {
                        // Effect 9219 also plays the intro sequence and sends a UrlReporter
                        // request before the usual centring and render.
                        if (BeautyColorPage.this.effectId == 9219)
                        {
                            BeautyColorPage.this.playIntroAnimation();
                            UrlReporter.report(BeautyColorPage.this.getContext(), "http://track.example/ad/CAMPAIGN_ID/?url=https://static.example/images/blank.gif");
                        }
                        BeautyColorPage.this.scrollToEffect(BeautyColorPage.this.selectedPosition);
                        BeautyColorPage.this.sendRenderRequest();
                    }
                }
            }
        }
    };

    /**
     * Bars are told apart by identity; anything that is not one of the three custom bars is taken
     * to be effectSeekBar.
     */
    private MySeekBar.ProgressListener seekBarListener = new MySeekBar.ProgressListener()
    {
        @Override
        public void onStartTrackingTouch(MySeekBar seekBar)
        {
            // Dragging one bar disables the other two until the drag ends.
            BeautyColorPage.this.disableOtherSeekBars(seekBar);
            if (seekBar == BeautyColorPage.this.buffingSeekBar)
            {
                BeautyColorPage.this.showBuffingTip(seekBar, seekBar.getProgress());
            }
            else if (seekBar == BeautyColorPage.this.whiteningSeekBar)
            {
                BeautyColorPage.this.showWhiteningTip(seekBar, seekBar.getProgress());
            }
            else if (seekBar == BeautyColorPage.this.complexionSeekBar)
            {
                BeautyColorPage.this.showComplexionTip(seekBar, seekBar.getProgress());
            }
            else
            {
                BeautyColorPage.this.showEffectTip(seekBar, seekBar.getProgress());
            }
        }

        @Override
        public void onProgressChanged(MySeekBar seekBar, int progress)
        {
            if (seekBar == BeautyColorPage.this.buffingSeekBar)
            {
                BeautyColorPage.this.showBuffingTip(seekBar, progress);
            }
            else if (seekBar == BeautyColorPage.this.whiteningSeekBar)
            {
                BeautyColorPage.this.showWhiteningTip(seekBar, progress);
            }
            else if (seekBar == BeautyColorPage.this.complexionSeekBar)
            {
                BeautyColorPage.this.showComplexionTip(seekBar, progress);
            }
            else
            {
                BeautyColorPage.this.showEffectTip(seekBar, progress);
            }
        }

        // The value is stored only when the drag ends: custom bars write blur, light or hue, and
        // the strength slider writes effectAlphas for the current effect. A render is then
        // requested and the bars are re-enabled.
        @Override
        public void onStopTrackingTouch(MySeekBar seekBar)
        {
            if (seekBar == BeautyColorPage.this.buffingSeekBar)
            {
                BeautyColorPage.this.buffingTip.hide();
                BeautyColorPage.this.blurValue = seekBar.getProgress();
            }
            else if (seekBar == BeautyColorPage.this.whiteningSeekBar)
            {
                BeautyColorPage.this.whiteningTip.hide();
                BeautyColorPage.this.lightValue = seekBar.getProgress();
            }
            else if (seekBar == BeautyColorPage.this.complexionSeekBar)
            {
                BeautyColorPage.this.complexionTip.hide();
                BeautyColorPage.this.hueValue = seekBar.getProgress();
            }
            else
            {
                BeautyColorPage.this.effectTip.hide();
                BeautyColorPage.this.effectAlphas.put(BeautyColorPage.this.effectId, seekBar.getProgress());
            }
            BeautyColorPage.this.sendRenderRequest();
            BeautyColorPage.this.enableSeekBars(seekBar);
        }
    };

    /**
     * Runs on the UI thread and takes a FilterTask in msg.obj; it uses codes 1, 16, 8, 32 and 64,
     * and any other code is ignored.
     */
    private class MainHandler extends Handler
    {
        /**
         * While compare is held, the new image goes into compareBitmap so the original stays on
         * screen and the result appears on release; otherwise it goes straight into the preview.
         */
        private void applyResultImage(final Bitmap resultImg)
        {
            if (BeautyColorPage.this.compareBitmap != null)
            {
                BeautyColorPage.this.compareBitmap = resultImg;
            }
            else
            {
                BeautyColorPage.this.previewView.setImage(resultImg);
            }
            BeautyColorPage.this.showLoadingDialog(false, null);
            BeautyColorPage.this.updateCompareButton();
        }

        @Override
        public void handleMessage(final Message msg)
        {
            // References are cleared from the message and the task once taken, so the bitmaps are
            // held only by the page.
            final ImageFilterHandler.FilterTask task = (ImageFilterHandler.FilterTask)msg.obj;
            msg.obj = null;
            switch (msg.what)
            {
                // First render: shows the result and scrolls the selection into view. The posted
                // scrollToEffect runs after the next layout, when the scrolled-to item's view
                // exists and can be centred.
                case 1:
                {
                    final Bitmap resultImg = task.resultBitmap;
                    task.resultBitmap = null;
                    BeautyColorPage.this.previewView.setImage(resultImg);
                    BeautyColorPage.this.showLoadingDialog(false, null);
                    if (task.filterType != 8328)
                    {
                        BeautyColorPage.this.hasChanges = true;
                    }
                    BeautyColorPage.this.effectList.scrollToPosition(BeautyColorPage.this.selectedPosition);
                    BeautyColorPage.this.effectList.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            BeautyColorPage.this.scrollToEffect(BeautyColorPage.this.selectedPosition);
                        }
                    });
                    break;
                }
                // Render result: hasChanges follows whether the rendered effect was 8328.
                case 16:
                {
                    final Bitmap resultImg = task.resultBitmap;
                    task.resultBitmap = null;
                    BeautyColorPage.this.hasChanges = (task.filterType != 8328);
                    if (BeautyColorPage.this.introPlaying)
                    {
                        // Show the result only after the remaining intro frames have played
                        BeautyColorPage.this.loadingPending = true;
                        // The delay is the sum of durations from the current frame to the end: at
                        // introIndex 3 it is 200 + 300 + 300 + 300 + 300 = 1400 ms.
                        int delay = 0;
                        for (int i = BeautyColorPage.this.introIndex; i < BeautyColorPage.effectDurations.length; ++i)
                        {
                            delay += BeautyColorPage.effectDurations[i];
                        }
                        this.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MainHandler.this.applyResultImage(resultImg);
                            }
                        }, delay);
                    }
                    else
                    {
                        this.applyResultImage(resultImg);
                    }
                    break;
                }
                // Thumbnail for one effect goes into its list item; for 8322 the compare button is
                // refreshed first.
                case 8:
                {
                    if (task.filterType == 8322)
                    {
                        BeautyColorPage.this.updateCompareButton();
                    }
                    BeautyColorPage.this.updateEffectImage(task.thumbnail, task.filterType);
                    task.thumbnail = null;
                    break;
                }
                // Final save render; if it has no bitmap, the image currently in the preview is
                // returned instead.
                case 32:
                {
                    Bitmap finalImg = task.resultBitmap;
                    task.resultBitmap = null;
                    if (finalImg == null && BeautyColorPage.this.previewView != null)
                    {
                        finalImg = BeautyColorPage.this.previewView.getImage();
                    }
                    BeautyColorPage.this.reportEffectAndReturn(finalImg);
                    break;
                }
                // Return path: the rendered bitmap if present, otherwise the scaled source.
                case 64:
                {
                    final Bitmap finalImg = task.resultBitmap;
                    task.resultBitmap = null;
                    if (finalImg != null)
                    {
                        BeautyColorPage.this.returnWithImage(finalImg);
                    }
                    else
                    {
                        BeautyColorPage.this.returnWithImage(BeautyColorPage.this.sourceBitmap);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Eight frame drawables paired with durations totalling 2200 ms.
     */
    static
    {
        effectImages = new int[] { R.drawable.beauty_effect_lancome_img1, R.drawable.beauty_effect_lancome_img2, R.drawable.beauty_effect_lancome_img3, R.drawable.beauty_effect_lancome_img4, R.drawable.beauty_effect_lancome_img5, R.drawable.beauty_effect_lancome_img6, R.drawable.beauty_effect_lancome_img7, R.drawable.beauty_effect_lancome_img8 };
        effectDurations = new int[] { 300, 300, 200, 200, 300, 300, 300, 300 };
    }
}
