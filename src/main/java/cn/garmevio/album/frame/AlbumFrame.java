/*
 * Abstract frame that holds an album list and a three-column photo grid, both filled from the
 * AlbumLoader singleton. The constructor calls initViews, which fixes the order: header, grid,
 * album list, container, footer, listeners, then the subclass's loadData. loadMedia and
 * setupAlbumAdapter attach the adapters; initViews does not call them itself. As the user scrolls
 * down, the grid appends further pages into mediaList, the same list the MediaAdapter reads.
 * selectAlbum refills that list for another album.
 */
package cn.garmevio.album.frame;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album2.AlbumLoader;
import app.pagesite.AlbumBaseSite;
import app.util3.ScreenUtils;
import cn.garmevio.album.adapter.AlbumAdapter;
import cn.garmevio.album.adapter.MediaAdapter;
import cn.garmevio.album.model.ImageMedia;
import cn.garmevio.album.utils.ListItemDecoration;
import cn.garmevio.album.utils.PhotoGridDivide;

import com.elnenor.mediastore.model.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册页面基类，包含相册列表区域和照片网格区域。
 */
public abstract class AlbumFrame extends FrameLayout {
  /**
   * 滚动事件监听接口，供子类监听网格滚动
   */
  protected interface OnScrollListener {
    /**
     * 滚动回调
     *
     * @param dx 水平滚动距离（px）
     * @param dy 垂直滚动距离（px）
     */
    void onScrolled2(int dx, int dy);
  }

  /**
   * 当前选中的相册索引
   */
  protected int selectedAlbumIndex = 0;

  protected int headerHeight;
  
  protected int bottomBarHeight;

  /** 相册与照片数据源 */
  protected AlbumLoader dataSource;
  /** 相册列表容器 */
  protected RecyclerView albumList;
  /** 缩略图网格容器 */
  protected RecyclerView photoGrid;
  /** 容器布局 */
  protected RelativeLayout container;

  /** 是否锁定滚动监听 */
  protected boolean scrollLocked;

  /** 当前展示的所有缩略图数据 */
  protected List<ImageMedia> mediaList = new ArrayList<>();
  /** 网格布局管理器，持有引用以便在滚动监听中计算可见项位置 */
  protected GridLayoutManager gridLayoutManager;
  /** 是否正在加载更多数据，防止重复触发分页加载 */
  protected boolean loadingMore = false;

  /** 相册列表适配器 */
  protected AlbumAdapter albumAdapter;
  /** 缩略图网格适配器 */
  protected MediaAdapter mediaAdapter;
  /** 外部传入的滚动监听器 */
  private OnScrollListener scrollListener;

  /** 上层页面回调 */
  protected AlbumBaseSite callback;

  /**
   * callback is stored before initViews so that overridden init steps can already use it. Because
   * initViews runs inside this super constructor, subclass overrides run before the subclass's own
   * field initializers and constructor body.
   */
  public AlbumFrame(Context context, AlbumBaseSite callback) {
    super(context);
    this.callback = callback;
    initViews();
  }

  /**
   * 初始化数据源和所有子视图，并加载数据
   */
  protected void initViews() {
    dataSource = AlbumLoader.getInstance(getContext());
    // Replaces the field's default of 0 with the loader's value, before any view or data step
    // reads it.
    selectedAlbumIndex = AlbumLoader.modeC;

    initHeader();
    // The grid is built before the album list and the container, so the layout manager and paging
    // listener exist by the time subclass steps and loadData run.
    initMediaGrid();
    initAlbumList();
    initContainer();
    initFooter();
    initListeners();
    loadData();
  }

  protected abstract void initHeader();

  protected abstract void initFooter();

  protected abstract void initListeners();

  /**
   * 初始化缩略图网格 RecyclerView。
   * 设置 GridLayoutManager（3列）、添加网格分隔线，并绑定分页加载的滚动监听
   */
  protected void initMediaGrid() {
    // On a move event while the grid cannot scroll further up, the grid lets its parent intercept
    // touches again, so the parent can take over the drag.
    photoGrid = new RecyclerView(getContext()) {
      @Override
      public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
          if (isAtTop()) {
            getParent().requestDisallowInterceptTouchEvent(false);
          }
        }
        return super.onTouchEvent(e);
      }
    };
    photoGrid.setHasFixedSize(true);
    gridLayoutManager = new GridLayoutManager(getContext(), 3);
    photoGrid.setLayoutManager(gridLayoutManager);
    photoGrid.setBackgroundColor(0xFFFFFFFF);
    // Spacing is 3 scaled units in both directions. isDividerEnabled is called during
    // construction, so an override must not depend on subclass fields.
    photoGrid.addItemDecoration(new PhotoGridDivide(ScreenUtils.scale(3), ScreenUtils.scale(3), isDividerEnabled()));
    photoGrid.setOverScrollMode(OVER_SCROLL_NEVER);
    setupScrollLoading();
  }

  /**
   * 设置网格滚动监听，实现分页加载。
   * 向下滚动到距末尾 6 项以内且相册仍有未加载照片时，加载下一页数据
   */
  protected void setupScrollLoading() {
    photoGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // When locked, the listener skips both paging and forwarding to scrollListener.
        if (scrollLocked) return;

        if (dy > 0) {
          Album selectedAlbum = dataSource.getAlbum(selectedAlbumIndex);
          int lastVisible = gridLayoutManager.findLastVisibleItemPosition();

          // Example: the album holds 200 photos, 60 are loaded, and the last visible position is
          // 54. Since 54 >= 60 - 6, the next page is loaded; at position 53 nothing happens. Once
          // all 200 are loaded, the first condition fails.
          if (selectedAlbum.getCount() > mediaList.size() && lastVisible >= mediaList.size() - 6 && !loadingMore) {
            loadingMore = true;
            // The next page starts at the current list size. The loader runs inside this scroll
            // callback, and its results are appended before the notify is posted.
            List<ImageMedia> more = dataSource.loadImagesAround(selectedAlbum.getName(), mediaList.size(), dataSource.getPageSize());
            mediaList.addAll(more);
            if (photoGrid != null) {
              // RecyclerView throws if its adapter is notified during a scroll callback, so the
              // refresh is deferred to a later message.
              photoGrid.post(new Runnable() {
                @Override
                public void run() {
                  if (mediaAdapter != null) mediaAdapter.notifyDataSetChanged();
                }
              });
            }
            loadingMore = false;
          }
        }
        // Forwarded for every unlocked scroll event, including upward ones and ones that loaded
        // nothing.
        if (null != scrollListener) {
          scrollListener.onScrolled2(dx, dy);
        }
      }
    });
  }

  /**
   * 设置网格滚动事件监听器
   *
   * @param scrollListener 滚动事件回调接口
   */
  protected void setOnScrollListener(OnScrollListener scrollListener) {
    this.scrollListener = scrollListener;
  }

  /**
   * 默认空实现，子类可覆写
   */
  public void onLoadFinished() {
  }

  /**
   * 创建相册列表容器，并设置背景色与间距。
   * 适配器由 {@link #setupAlbumAdapter()} 绑定
   */
  protected void initAlbumList() {
    albumList = new RecyclerView(getContext());
    albumList.setBackgroundColor(0xFFFFFFFF);
    albumList.setLayoutManager(new LinearLayoutManager(getContext()));
    albumList.setOverScrollMode(OVER_SCROLL_NEVER);
    // Rows are spaced 26 scaled units apart; the layout manager gives a vertical list.
    albumList.addItemDecoration(new ListItemDecoration(ScreenUtils.scale(26), 0));
  }

  /**
   * 创建容器布局，设置白色背景并设为可点击
   */
  protected void initContainer() {
    container = new RelativeLayout(getContext());
    container.setBackgroundColor(0xFFFFFFFF);
    // Being clickable, the container consumes touches that would otherwise reach views underneath
    // it.
    container.setClickable(true);
  }

  /**
   * 传给网格分隔装饰的开关。
   * 默认 false，子类可覆写
   */
  protected boolean isDividerEnabled() {
    return false;
  }

  /**
   * 判断网格是否已滚动到顶部
   *
   * @return {@code true} 表示已到达顶部，无法继续向上滚动
   */
  public boolean isAtTop() {
    // canScrollVertically(-1) returning false means there is no content above the current scroll
    // position.
    return !photoGrid.canScrollVertically(-1);
  }

  protected abstract void loadData();

  /**
   * 选中指定相册：从数据源加载对应相册的照片并刷新网格
   *
   * @param index 相册索引
   */
  public void selectAlbum(int index) {
    // The grid returns to the top before the list is cleared and refilled with the first page of
    // the album. If the album is null, the grid stays empty. Later pages come from the scroll
    // listener.
    selectedAlbumIndex = index;
    Album selected = dataSource.getAlbum(index);
    photoGrid.scrollToPosition(0);
    mediaList.clear();
    if (selected != null) {
      mediaList.addAll(dataSource.loadImages(selected.getName(), 0));
    }
    if (mediaAdapter != null) mediaAdapter.notifyDataSetChanged();
  }

  /**
   * 加载当前相册的照片，创建并绑定网格适配器
   */
  protected void loadMedia(boolean selectable) {
    Album selected = dataSource.getAlbum(selectedAlbumIndex);
    mediaList.clear();
    mediaList.addAll(dataSource.loadImages(selected.getName(), 0));
    // The adapter wraps this same mediaList, so later clear and addAll calls show up after a
    // notify. selectable becomes the adapter's editable flag.
    mediaAdapter = new MediaAdapter(mediaList, selectable);
    photoGrid.setAdapter(mediaAdapter);
  }

  /**
   * 创建并绑定相册列表适配器
   */
  protected void setupAlbumAdapter() {
    albumAdapter = new AlbumAdapter(dataSource.getAlbums());
    // The album list is passed to the adapter directly; the adapter reads the album at each
    // position when binding.
    albumList.setAdapter(albumAdapter);
  }

  public abstract boolean isSelectionMode();

  /**
   * 默认空实现，子类可覆写
   *
   * @param requestCode 请求标识
   * @param data        携带的数据
   */
  public void onPageResult(int requestCode, HashMap<String, Object> data) {
  }
  
  public void clearAdapter(){
    if (photoGrid != null) {
      // Detaching the adapter lets the grid release its bound cells.
      photoGrid.setAdapter(null);
    }
  }
}
