/*
 * A full-screen modal page shows the device's media in a three-column grid, with a toolbar at the
 * top that hides as you scroll and a bottom bar that opens a panel listing albums. MediaCenter
 * drives the data flow. onPageData sets the filters and calls loadAlbum. albumUpdateListener
 * stores the albums and calls selectAlbum, which asks for that album's media. mediaUpdateListener
 * then hands the paging data to the grid adapter and restores a saved scroll position once. The
 * static scroll fields and lastAlbumIndex outlive each instance, so reopening the page returns to
 * the same album and place. The ready and animating flags drop taps until onPageData finishes and
 * while the album panel animates.
 */
package album.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.evtaren.util.BitmapTintUtils;
import app.common.DrawableUtils;
import app.common.PressFeedbackListener;
import app.patch.CallbackHelper;
import app.site3.BeautifySite;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

import cn.garmevio.album.utils.ListItemDecorationWithHeader;
import cn.garmevio.album.utils.PhotoGridDivide;
import cn.garmevio.beautify.MakeupResHelper;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

import com.elnenor.zaldeZo.R;
import com.elnenor.mediastore.MediaCenter;
import com.elnenor.mediastore.MediaLifecycleObserverImpl;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.Media;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlbumPickerView extends ModalPage{

    /**
     * Created in the constructor and set to null in onPause. Each use in this class checks for
     * null first, so calls made after release do nothing.
     */
    @Nullable
    private MediaCenter mediaCenter;
    /**
     * Receives this page's lifecycle calls and passes them to the media store. It is set to null
     * after onDestroy in onPause, so later lifecycle callbacks skip it.
     */
    private MediaLifecycleObserverImpl lifecycleObserver;
    private RecyclerView mediaRecycler;
    /**
     * Kept as a field so saveScrollPosition and mediaUpdateListener can read and set the grid
     * position directly.
     */
    private GridLayoutManager gridLayoutManager;
    @Nullable
    private MediaAdapter2 mediaAdapter;
    private FrameLayout toolbar;
    /**
     * Scaled toolbar height. Added to statusBarHeight, it gives the grid's top padding and the
     * farthest the toolbar can slide up.
     */
    private int toolbarHeight;

    /**
     * Set in the constructor and cleared the first time a media update applies a saved position.
     * Later updates, such as switching albums, therefore do not jump back to the old spot.
     */
    private boolean restorePending;
    /**
     * Static, so the position survives after this page is gone. It is written by
     * saveScrollPosition and zeroed by resetScrollPosition.
     */
    public static int savedScrollPosition;
    public static int savedScrollOffset;
    /**
     * Static album index that onPageData copies into currentAlbumIndex, so a new page opens on the
     * album last chosen.
     */
    private static int lastAlbumIndex;

    private ImageView backButton;
    private ImageView cameraButton;

    // 专辑列表相关视图
    @NonNull
    private final List<Album> albums = new ArrayList<>();
    private RecyclerView albumRecycler;
    @Nullable
    private AlbumAdapter2 albumAdapter;

    private int bottomBarHeight;
    private RelativeLayout bottomBar;
    private ImageView albumCover;
    private TextView albumNameText;
    private ImageView arrowIcon;
    private View dividerView;

    private View overlayView;
    private View maskView;
    private BeautifySite site;

    /** 当前选中的相册索引 */
    private int currentAlbumIndex = 0;
    /**
     * Set from the media_type parameter in onPageData. It is passed to MediaCenter and to the
     * camera request.
     */
    private int mediaType = 1;
    /** 页面就绪标志，动画完成前不处理触摸事件 */
    private boolean ready = false;

    /**
     * Current toolbar translation, kept between -(toolbarHeight + statusBarHeight) and 0. A value
     * of 0 means the toolbar is fully shown.
     */
    private int listTranslationY;
    /**
     * True while the album panel's show or hide animation runs. Both methods return at once while
     * it is set.
     */
    private boolean animating;
    /** 专辑列表是否正在显示 */
    private boolean albumListShown;
    private int colorFilterId = 0;
    /**
     * Only ever set to true, when the page is opened with from_camera.
     */
    private boolean fromCamera;
    /**
     * Stops a second media tap from starting while the current one is still being handled.
     */
    private boolean mediaClicking;
    /**
     * Scaled screenshot made once per page instance and reused as the overlay background on every
     * later opening.
     */
    private Bitmap blurredBackground;
    /**
     * Stays 0 unless the status bar is translucent. In that case the content must also clear the
     * status bar.
     */
    private int statusBarHeight;

    /**
     * initMediaCenter also builds the whole view tree, so every view field exists as soon as the
     * constructor returns.
     */
    public AlbumPickerView(Context context, BaseSite site) {
        super(context, site);
        this.site = ((BeautifySite) site);
        this.restorePending = true;
        initMediaCenter();
    }

    /**
     * 媒体点击监听器：点击图片后保存当前滚动位置，
     * 并通过 site 回传选中的媒体信息给上级页面
     */
    private MediaAdapter2.OnMediaClickListener mediaClickListener = (holder, position, item) -> {
        // Ignored before onPageData has run, while the album panel animates, and while another tap
        // is being handled.
        if (!this.ready || this.mediaClicking) {
            return;
        }
        this.mediaClicking = true;
        // The position is saved before handing off, so coming back to this page opens the grid at
        // the same item.
        saveScrollPosition();
        HashMap<String, Object> params = new HashMap<>();
        params.put("path", item.getPath());
        // Videos are sent as 2 and everything else as 1, the same codes onPageData uses for
        // mediaType.
        params.put("mediaType", item.isVideo() ? 2 : 1);
        site.onMediaSelected(getContext(), params);
        mediaClicking = false;
    };

    /** 选择专辑：加载该专辑的媒体列表，更新底部栏显示，并滚动到媒体列表顶部 */
    private void selectAlbum(int index, @NonNull Album album) {
        // mediaCenter is null after onPause, so a late album update cannot start a new load.
        if (mediaCenter == null){
            return;
        }
        // The result arrives later through mediaUpdateListener, not as a return value.
        mediaCenter.loadMedia(album);
        String coverImagePath = album.getPath();
        // TextUtils.isEmpty is true for both null and an empty path, and either case shows the
        // placeholder cover.
        if (TextUtils.isEmpty(coverImagePath)) {
            albumCover.setImageResource(R.drawable.evtaren_default_placeholder);
        } else {
            Glide.with(getContext()).asBitmap().load(coverImagePath).into(this.albumCover);
        }
        this.albumNameText.setText(album.getName());
        lastAlbumIndex = index;  // 记住选中的相册索引，下次打开时恢复
        currentAlbumIndex = index;
        // The grid is about to jump to the top, so the toolbar is shown in full again. Otherwise
        // it could stay hidden above the first row.
        clampListTranslation();
        // 切换专辑时滚动到顶部
        mediaRecycler.scrollToPosition(0);
    }

    /**
     * 专辑列表项点击监听器：
     * 隐藏专辑列表，如果选择不同专辑则加载新专辑的媒体
     */
    private AlbumAdapter2.OnAlbumClickListener albumClickListener = new AlbumAdapter2.OnAlbumClickListener() {
        @Override
        public void onItemClick(@NonNull View v, int position, @NonNull Album album) {
            // hideAlbumList sets ready to false at once, so a second tap during the closing
            // animation is dropped here.
            if (!ready){
                return;
            }
            hideAlbumList();
            // The adapter and the albums field receive the same list, so position matches
            // currentAlbumIndex. Tapping the current album only closes the panel and does not
            // reload.
            if (position != currentAlbumIndex) {
                selectAlbum(position, album);
            }
        }
    };

    /**
     * 触摸/点击事件分发器：
     * - backButton：返回上一页
     * - cameraButton：跳转到相机
     * - toolbar：平滑滚动到媒体列表顶部
     * - bottomBar：切换专辑列表显示/隐藏
     */
    private View.OnTouchListener touchListener = new PressFeedbackListener() {
        @Override
        public void onClick2(View view) {
            // Covers every control: taps do nothing before onPageData runs and while the panel
            // animates.
            if (!ready) {
                return;
            }
            if (view == backButton) {
                // onBackPressed closes the album panel if it is open, and otherwise leaves the
                // page.
                onBackPressed();
            } else if (view == cameraButton) {
                // The scroll position is saved before leaving for the camera, so returning
                // restores the grid.
                saveScrollPosition();
                // The camera opens only from onConfirm. onCancel opens nothing.
                CallbackHelper.check(getContext(), new CallbackHelper.Callback2() {
                    @Override
                    public boolean onConfirm() {
                        if (site != null) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("media_type", mediaType);
                            site.openCamera(getContext(), params);
                        }
                        return true;
                    }

                    @Override
                    public boolean onCancel() {
                        return false;
                    }
                });
            } else if (view == toolbar) {
                // Tapping anywhere on the toolbar outside the two buttons scrolls the grid back to
                // the first item.
                mediaRecycler.smoothScrollToPosition(0);
            } else if (view == bottomBar) {
                // The panel opens only once at least one album has loaded. When it is open, the
                // bottom bar closes it.
                if (!albumListShown && albums.size() > 0) {
                    showAlbumList();
                } else if (albumListShown) {
                    hideAlbumList();
                }
            }
        }
    };

    /**
     * Called with the result of loadAlbum.
     */
    private MediaCenter.OnAlbumUpdateListener albumUpdateListener = new MediaCenter.OnAlbumUpdateListener<Album>() {
        @Override
        public void onUpdated(@NonNull List<Album> newAlbums) {
            // 更新专辑列表适配器
            if (albumAdapter != null){
                // The adapter receives even an empty list, so the panel empties. The albums field
                // and the current selection keep their earlier values.
                albumAdapter.submitList(newAlbums);
            }
            if (newAlbums.isEmpty()) {
                // 没有专辑，不做其他处理
                return;
            }
            // This copy is what the bottom bar checks before opening the panel.
            albums.clear();
            albums.addAll(newAlbums);
            // 自动选中第一个专辑（或保持之前选中的索引）
            if (currentAlbumIndex >= newAlbums.size()) {
                currentAlbumIndex = 0;
                lastAlbumIndex = 0;
            }
            Album selected = newAlbums.get(currentAlbumIndex);
            // Runs on every album update, even when the index is unchanged, so the media list is
            // reloaded each time.
            selectAlbum(currentAlbumIndex, selected);
        }
    };

    /**
     * Each paging update replaces the grid's content for the current album.
     */
    private MediaCenter.OnMediaUpdateListener mediaUpdateListener = new MediaCenter.OnMediaUpdateListener<Media>() {
        @Override
        public void onUpdated(Lifecycle lifecycle, PagingData<Media> item) {
            if (mediaAdapter != null){
                mediaAdapter.submitPagingData(lifecycle, item);
            }
            // Zero for both values means the top of the grid, so there is nothing to restore. For
            // example, a saved position of 42 with offset -30 opens with item 42 placed 30 px
            // above the grid's padding edge.
            if (restorePending && (savedScrollPosition != 0 || savedScrollOffset != 0)) {
                restorePending = false;
                gridLayoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset);
            }
        }
    };

    /**
     * 滚动监听器：只在专辑列表关闭时生效。
     * 工具栏根据滚动方向显示/隐藏（向上滚动隐藏，向下滚动显示）。
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // While the panel is open or animating, the toolbar stays where it is.
            if (albumListShown || !ready) {
                return;
            }
            // The full distance that hides the toolbar, including its status-bar padding.
            int maxTranslation = toolbarHeight + statusBarHeight;
            // A positive dy means the content is moving up. Example: max 195, translation -150, dy
            // 80 gives -230, which is clamped to -195 (fully hidden).
            if (dy > 0 && -listTranslationY < maxTranslation) {
                // 向上滚动，隐藏工具栏
                listTranslationY -= dy;
                if (maxTranslation <= -listTranslationY) {
                    listTranslationY = -maxTranslation;
                }
            } else if (dy < 0 && listTranslationY < 0) {
                // 向下滚动，显示工具栏
                if (-listTranslationY < maxTranslation) {
                    listTranslationY -= dy;
                    if (listTranslationY >= 0) {
                        listTranslationY = 0;
                    }
                } else if (Math.abs(dy) > 3) {
                    listTranslationY = 0;
                    // 快速往上滑动，显示工具栏带动画
                    toolbar.animate().translationY(0).setDuration(100);
                    // Returning here skips setTranslationY below, which would otherwise jump the
                    // toolbar to 0 and cut the animation short.
                    return;
                }
            }
            toolbar.setTranslationY(listTranslationY);
        }
    };

    /**
     * 隐藏专辑列表，带淡出+下滑动画，动画完成后才允许交互。
     * 当动画执行中时忽略操作。
     */
    private void hideAlbumList() {
        // Mirrors showAlbumList. Both use the same four animated views and the same 200 ms
        // duration.
        if (animating) {
            return;
        }
        this.animating = true;
        // Stays false until onAnimationEnd, so every touch handler that checks ready ignores input
        // while the panel slides away.
        this.ready = false;
        this.albumListShown = false;
        this.arrowIcon.setImageResource(R.drawable.album_up);
        // The panel slides down by its own height, which moves it just out of view.
        int listHeight = this.albumRecycler.getHeight();
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(this.albumRecycler, "translationY", 0.0f, (float) listHeight);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this.overlayView, "alpha", 1.0f, 0.0f);
        ObjectAnimator maskFadeAnim = ObjectAnimator.ofFloat(this.maskView, "alpha", 1.0f, 0.0f);
        // The divider fades from 0.2, the same alpha it is given in buildLayout and showAlbumList.
        ObjectAnimator dividerFadeAnim = ObjectAnimator.ofFloat(this.dividerView, "alpha", 0.2f, 0.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(200L);
        animSet.play(slideAnim).with(fadeAnim).with(maskFadeAnim).with(dividerFadeAnim);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // overlayView and maskView are clickable, so they are hidden after the fade to
                // stop them catching touches meant for the grid.
                AlbumPickerView.this.albumRecycler.setVisibility(View.INVISIBLE);
                AlbumPickerView.this.overlayView.setVisibility(View.INVISIBLE);
                AlbumPickerView.this.maskView.setVisibility(View.INVISIBLE);
                AlbumPickerView.this.dividerView.setVisibility(View.INVISIBLE);
                // Re-enables the grid that showAlbumList disabled.
                AlbumPickerView.this.mediaRecycler.setEnabled(true);
                AlbumPickerView.this.animating = false;
                AlbumPickerView.this.ready = true;
            }
        });
        animSet.start();
    }

    /**
     * 准备模糊背景：截取当前页面截图，进行模糊处理，
     * 作为专辑列表打开时的背景效果。
     * 使用 blurredBackground 缓存避免重复生成。
     */
    private void prepareBlurredBackground() {
        // The screen is captured at a quarter of its size. For example, a 1080x2340 screen gives a
        // 270x585 bitmap, which overlayView's background stretches to full size.
        int blurScale = 4;
        // Made only once per instance, so later openings show the first screenshot. If the capture
        // fails, the field stays null and the next opening tries again.
        if (this.blurredBackground == null){
            int captureWidth = ScreenUtils.screenWidth / blurScale;
            int captureHeight = ScreenUtils.screenHeight / blurScale;
            // The cast requires the page's context to be an Activity.
            Bitmap fullScreenshot = FileUtils2.captureScreen((Activity) getContext(), captureWidth, captureHeight);
            if (fullScreenshot != null) {
                this.blurredBackground = MakeupResHelper.resizeBitmap(fullScreenshot, captureWidth, captureHeight);
                ViewCompat.setBackground(this.overlayView, new BitmapDrawable(getContext().getResources(), this.blurredBackground));
                fullScreenshot.recycle();
            }
        }
    }

    private void initMediaCenter(){
        lifecycleObserver = new MediaLifecycleObserverImpl(this);
        mediaCenter = new MediaCenter<>(getContext(), lifecycleObserver);
        // The name of the album that holds all media. It is the same string the bottom bar shows
        // before any album is selected.
        mediaCenter.setAllAlbumName(getContext().getResources().getString(R.string.system_album));
        // Both listeners are registered before any load starts, so the first results reach them.
        mediaCenter.addMediaListener(mediaUpdateListener);
        mediaCenter.addAlbumListener(albumUpdateListener);
        // These sizes must be set before buildLayout, which uses them for padding and bar heights.
        this.toolbarHeight = ScreenUtils.scale(90);
        this.bottomBarHeight = ScreenUtils.scale(100);
        if (lifecycleObserver != null) {
            lifecycleObserver.onStart();
        }
        buildLayout();
    }

    /**
     * 构建整个页面布局（代码动态创建视图）：
     * - mediaRecycler：主媒体列表（GridLayoutManager 3 列）
     * - toolbar：顶部工具栏（返回/相机按钮）
     * - overlayView：专辑列表打开时的模糊背景遮罩
     * - maskView：半透明黑色遮罩层
     * - albumRecycler：专辑列表（底部面板）
     * - bottomBar：底部栏（显示当前相册名，点击展开/收起专辑列表）
     * - dividerView：专辑列表与底栏的分隔线
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private void buildLayout() {
        // Being clickable lets the page consume touches, so they do not reach whatever lies
        // beneath it.
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        this.statusBarHeight = 0;
        if (ScreenUtils.translucentStatusBar){
            this.statusBarHeight = ScreenUtils.statusBarHeight;
        }

        // 主媒体列表
        mediaRecycler = new RecyclerView(getContext());
        // The padding leaves room under the toolbar and above the bottom bar. With clipToPadding
        // false, items still scroll beneath both bars.
        mediaRecycler.setPadding(0, this.toolbarHeight + this.statusBarHeight, 0, this.bottomBarHeight);
        mediaRecycler.setClipToPadding(false);
        mediaRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mediaRecycler.setLayoutManager(gridLayoutManager);
        mediaRecycler.addItemDecoration(new PhotoGridDivide(ScreenUtils.scale(3), ScreenUtils.scale(3), false));
        mediaRecycler.setHasFixedSize(true);
        mediaAdapter = new MediaAdapter2();
        mediaAdapter.setListener(mediaClickListener);
        mediaRecycler.setAdapter(mediaAdapter);
        mediaRecycler.addOnScrollListener(scrollListener);
        FrameLayout.LayoutParams mediaLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // In a FrameLayout, children added later are drawn on top. The grid goes in first so the
        // bars and panel cover it.
        addView(mediaRecycler, mediaLayoutParams);

        // 顶部工具栏
        this.toolbar = new FrameLayout(getContext());
        // Shares touchListener with the buttons. A tap outside the buttons scrolls the grid to the
        // top.
        this.toolbar.setOnTouchListener(this.touchListener);
        this.toolbar.setClickable(true);
        this.toolbar.setBackgroundColor(-184549377);
        // The top padding pushes the buttons below a translucent status bar. The toolbar's height
        // includes that padding.
        this.toolbar.setPadding(0, this.statusBarHeight, 0, 0);
        FrameLayout.LayoutParams toolbarLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.toolbarHeight + this.statusBarHeight);
        addView(this.toolbar, toolbarLayoutParams);

        // 返回按钮
        this.backButton = new ImageView(getContext());
        this.backButton.setOnTouchListener(this.touchListener);
        this.backButton.setImageResource(R.drawable.framework_back_btn);
        this.backButton.setPadding(ScreenUtils.scale(2), 0, ScreenUtils.scale(2), 0);

        BitmapTintUtils.tint(getContext(), this.backButton);
        FrameLayout.LayoutParams backLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        this.toolbar.addView(this.backButton, backLayoutParams);

        // 相机按钮（右对齐）
        this.cameraButton = new ImageView(getContext());
        this.cameraButton.setOnTouchListener(this.touchListener);
        this.cameraButton.setImageResource(R.drawable.album_camera);
        this.cameraButton.setPadding(ScreenUtils.scale(2), 0, ScreenUtils.scale(2), 0);
        BitmapTintUtils.tint(getContext(), this.cameraButton);
        FrameLayout.LayoutParams cameraLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // END places the camera button at the trailing edge of the toolbar, opposite the back
        // button.
        cameraLayoutParams.gravity = Gravity.END;
        this.toolbar.addView(this.cameraButton, cameraLayoutParams);

        // 初始隐藏的遮罩视图
        this.overlayView = new View(getContext());
        // Clickable, so while the panel is open it swallows touches that would otherwise reach the
        // grid.
        this.overlayView.setClickable(true);
        this.overlayView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams overlayLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(this.overlayView, overlayLayoutParams);

        // 半透明遮罩，点击收起专辑列表
        this.maskView = new View(getContext());
        // Drawn above the overlay. A tap on it anywhere outside the panel closes the panel.
        this.maskView.setBackgroundColor(855638016);
        this.maskView.setClickable(true);
        this.maskView.setVisibility(View.INVISIBLE);
        this.maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAlbumList();
            }
        });
        FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(this.maskView, maskLayoutParams);

        // 专辑列表（底部弹出）
        this.albumRecycler = new RecyclerView(getContext());
        this.albumRecycler.setBackgroundColor(Color.WHITE);
        this.albumRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        this.albumRecycler.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        this.albumRecycler.addItemDecoration(new ListItemDecorationWithHeader(ScreenUtils.scale(26), 0, ScreenUtils.scale(24)));
        // The bottom padding lets the last albums scroll clear of the bottom bar, which is added
        // later and so drawn over the panel.
        this.albumRecycler.setPadding(0, 0, 0, this.bottomBarHeight);
        this.albumRecycler.setClipToPadding(false);
        this.albumAdapter = new AlbumAdapter2();
        this.albumAdapter.setListener(this.albumClickListener);
        this.albumRecycler.setAdapter(this.albumAdapter);
        FrameLayout.LayoutParams albumLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        albumLayoutParams.gravity = Gravity.BOTTOM;
        albumLayoutParams.topMargin = ScreenUtils.scale(221);
        addView(this.albumRecycler, albumLayoutParams);
        // INVISIBLE rather than GONE keeps the panel laid out, so getHeight returns its real size
        // when the animations start.
        this.albumRecycler.setVisibility(View.INVISIBLE);

        // 底部栏（显示当前相册封面、名称和展开箭头）
        this.bottomBar = new RelativeLayout(getContext());
        // A state drawable with a normal colour and a pressed colour, giving the bottom bar
        // visible press feedback.
        StateListDrawable bottomBarBg = DrawableUtils.createColorStateDrawable(-184549377, -186391581);
        ViewCompat.setBackground(this.bottomBar, bottomBarBg);
        this.bottomBar.setClickable(true);
        this.bottomBar.setOnTouchListener(this.touchListener);
        FrameLayout.LayoutParams bottomBarLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.bottomBarHeight);
        bottomBarLayoutParams.gravity = Gravity.BOTTOM;
        // Added after the panel so the bar stays on top while the panel slides beneath it.
        addView(this.bottomBar, bottomBarLayoutParams);

        // 底部栏内容：封面 + 相册名
        LinearLayout bottomContent = new LinearLayout(getContext());
        bottomContent.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams bottomContentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomContentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomContentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomContentLayoutParams.leftMargin = ScreenUtils.scale(24);
        this.bottomBar.addView(bottomContent, bottomContentLayoutParams);

        // 相册封面
        this.albumCover = new ImageView(getContext());
        this.albumCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams coverLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.scale(68), ScreenUtils.scale(68));
        coverLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        bottomContent.addView(this.albumCover, coverLayoutParams);

        // 相册名称
        this.albumNameText = new TextView(getContext());
        this.albumNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        this.albumNameText.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        nameLayoutParams.leftMargin = ScreenUtils.scale(24);
        bottomContent.addView(this.albumNameText, nameLayoutParams);

        // 展开/收起箭头
        this.arrowIcon = new ImageView(getContext());
        this.arrowIcon.setImageResource(R.drawable.album_up);
        BitmapTintUtils.tint(getContext(), this.arrowIcon);
        RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowLayoutParams.rightMargin = ScreenUtils.scale(20);
        this.bottomBar.addView(this.arrowIcon, arrowLayoutParams);

        // A one-pixel line just above the bottom bar, shown only together with the panel.
        this.dividerView = new View(getContext());
        this.dividerView.setBackgroundColor(Color.BLACK);
        this.dividerView.setAlpha(0.2f);
        FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLayoutParams.gravity = Gravity.BOTTOM;
        dividerLayoutParams.bottomMargin = this.bottomBarHeight;
        addView(this.dividerView, dividerLayoutParams);
        this.dividerView.setVisibility(View.INVISIBLE);

        // The placeholder cover and the all-media name stay until the first selectAlbum call.
        this.albumCover.setImageResource(R.drawable.evtaren_default_placeholder);
        this.albumNameText.setText(R.string.system_album);
    }

    /**
     * 显示专辑列表，带滑动+淡入动画，动画完成后才允许交互。
     * 当动画执行中时忽略操作。
     */
    private void showAlbumList() {
        if (animating) {
            return;
        }
        this.animating = true;
        this.ready = false;
        this.albumListShown = true;
        // The grid cannot scroll while the panel covers it. hideAlbumList turns it back on.
        this.mediaRecycler.setEnabled(false);
        this.arrowIcon.setImageResource(R.drawable.album_down);
        // The screenshot is taken before the panel views become visible, so it captures only the
        // grid and the bars.
        prepareBlurredBackground();
        this.toolbar.clearAnimation();
        // scrollListener ignores scrolls while the panel is open, so the toolbar is shown in full
        // first rather than left half-hidden.
        clampListTranslation();
        // This reads the laid-out height, which exists because the panel is INVISIBLE rather than
        // GONE.
        int listHeight = this.albumRecycler.getHeight();
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(this.albumRecycler, "translationY", (float) listHeight, 0.0f);
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(this.overlayView, "alpha", 0.0f, 1.0f);
        ObjectAnimator maskFadeAnim = ObjectAnimator.ofFloat(this.maskView, "alpha", 0.0f, 1.0f);
        ObjectAnimator dividerFadeAnim = ObjectAnimator.ofFloat(this.dividerView, "alpha", 0.0f, 0.2f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animSet.setDuration(200L);
        animSet.play(slideAnim).with(fadeAnim).with(maskFadeAnim).with(dividerFadeAnim);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Input is allowed again only when the slide finishes. onAnimationStart has
                // already made the views visible.
                AlbumPickerView.this.ready = true;
                AlbumPickerView.this.animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The views become visible at the start, so they can be seen as they fade in from
                // alpha 0.
                AlbumPickerView.this.albumRecycler.setVisibility(View.VISIBLE);
                AlbumPickerView.this.overlayView.setVisibility(View.VISIBLE);
                AlbumPickerView.this.maskView.setVisibility(View.VISIBLE);
                AlbumPickerView.this.dividerView.setVisibility(View.VISIBLE);
            }
        });
        animSet.start();
    }

    /** 重置保存的滚动位置 */
    public static void resetScrollPosition() {
        // Static, so callers can clear the saved position without an instance. onPageData also
        // calls it when reset_loc is true.
        savedScrollPosition = 0;
        savedScrollOffset = 0;
    }

    /** 工具栏平移量小于 0 时归零，使工具栏完全显示 */
    private void clampListTranslation() {
        // Only a hidden or partly hidden toolbar is reset. A value of 0 is left alone.
        if (this.listTranslationY < 0) {
            this.listTranslationY = 0;
            this.toolbar.setTranslationY(0.0f);
        }
    }

    /** 保存当前滚动位置（firstVisibleItem + offset），用于页面恢复 */
    private void saveScrollPosition() {
        if (this.gridLayoutManager != null){
            // Returns RecyclerView.NO_POSITION when the grid shows nothing. Then no view is found
            // and the offset keeps its previous value.
            savedScrollPosition = gridLayoutManager.findFirstVisibleItemPosition();
            View firstVisibleView = this.gridLayoutManager.findViewByPosition(savedScrollPosition);
            if (firstVisibleView != null) {
                // The top padding is subtracted so the offset is measured from the grid's padding
                // edge, which is what scrollToPositionWithOffset uses. Example: top 215 with
                // toolbar 135 and status bar 60 gives an offset of 20.
                savedScrollOffset = firstVisibleView.getTop() - this.toolbarHeight - this.statusBarHeight;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (lifecycleObserver != null) {
            // Resumes the media store's observer along with the page.
            lifecycleObserver.onResume();
        }
    }

    /**
     * 接收页面参数：media_type（媒体类型）、
     * from_camera（从相机跳转时隐藏相机按钮）、reset_loc（是否重置滚动位置）、
     * COLOR_FILTER_ID（滤镜 ID）、key_only_mp4（只显示 MP4）、
     * key_exclude_gif（排除 GIF 和 WebP）。
     */
    @Override
    public void onPageData(HashMap<String, Object> params) {
        // If params is null these stay false and mediaType keeps its previous value.
        boolean fromCamera = false;
        boolean onlyMp4 = false;
        boolean excludeGif = false;
        if (params != null) {
            Object mediaTypeObj = params.get("media_type");
            if (mediaTypeObj instanceof Integer) {
                int mediaTypeID = 1;
                // A value of 7 maps to 3, 2 maps to 2, and any other integer maps to 1. A value
                // that is not an Integer leaves mediaType unchanged.
                if (((Integer) mediaTypeObj) == 7) {
                    mediaTypeID = 3;
                } else if (((Integer) mediaTypeObj) == 2) {
                    mediaTypeID = 2;
                }
                this.mediaType = mediaTypeID;
            }

            Object cameraObj = params.get("from_camera");
            if (cameraObj instanceof Boolean) {
                fromCamera = (Boolean) cameraObj;
            }

            Object resetObj = params.get("reset_loc");
            if (resetObj instanceof Boolean) {
                // 读取后移除该参数
                params.remove("reset_loc");
                if ((boolean) resetObj) {
                    resetScrollPosition();
                }
            }

            Object filterObj = params.get("COLOR_FILTER_ID");
            if (filterObj instanceof Integer) {
                // Falls back to 0 whenever the key is missing or is not an Integer.
                this.colorFilterId = (Integer) filterObj;
            } else {
                this.colorFilterId = 0;
            }

            Object mp4Obj = params.get("key_only_mp4");
            // Only a Boolean true turns the filter on. A missing key or any other type leaves it
            // off.
            onlyMp4 = (mp4Obj instanceof Boolean) && (Boolean) mp4Obj;

            Object gifObj = params.get("key_exclude_gif");
            excludeGif = (gifObj instanceof Boolean) && (Boolean) gifObj;
        }

        // Restores the last album. albumUpdateListener falls back to 0 if this index no longer
        // exists.
        this.currentAlbumIndex = lastAlbumIndex;

        if (fromCamera) {
            // 从相机跳转进来时，隐藏相机按钮
            this.cameraButton.setVisibility(View.GONE);
            this.fromCamera = true;
        }

        // The filters are set before loadAlbum, so the album query already uses them.
        if (mediaCenter != null){
            mediaCenter.setMediaType(mediaType);
            mediaCenter.setOnlyMp4(onlyMp4);
            mediaCenter.setExcludeGifAndWebp(excludeGif);
            mediaCenter.loadAlbum();
        }

        // Set last, so the click handlers work only after the filters are applied and loading has
        // started.
        this.ready = true;
    }

    @Override
    public void onBackPressed() {
        if (!ready) {
            return;
        }
        if (this.albumListShown) {
            hideAlbumList();
        }else {
            // The grid position is saved before leaving, so the next page instance can restore it.
            saveScrollPosition();
            this.site.goBack(getContext());
        }
    }

    @Override
    public void onPause() {
        if (lifecycleObserver != null) {
            lifecycleObserver.onDestroy();
            lifecycleObserver = null;
        }
        if (mediaCenter != null) {
            mediaCenter.release();
            mediaCenter = null;
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
        if (lifecycleObserver != null) {
            lifecycleObserver.onPause();
        }
    }

    @Override
    public void onRefresh2() {
        super.onRefresh2();
        if (lifecycleObserver != null) {
            lifecycleObserver.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (lifecycleObserver != null) {
            lifecycleObserver.onPause();
        }
    }
}
