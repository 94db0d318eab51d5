/*
 * Builds the album home screen: a title bar above a content frame, with a floating upload button
 * over everything. The content frame stacks an empty-state view under a container that holds a
 * dismissible tip bar and a pull-to-refresh grid of three columns. initView assembles the tree in
 * a fixed order. Each create method also stores its views in protected fields, so callers can show
 * or hide them. The empty view, tip bar and floating button start hidden. An album tap, a refresh
 * pull, a tip tap or close, the create button and the floating button are each forwarded to the
 * single delegate when one is set.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util3.ScreenUtils;
import cn.garmevio.cloudalbumlibs.view.TitleBar;
import evtaren.ui.EmptyAlbumView;
import evtaren.ui.UploadEntryView;

public class AlbumFolderFrame extends BaseAlbumView
{
    public interface AlbumFolderDelegate
    {

        void onCreateAlbumClick();

        void onTipDismissed(RelativeLayout tipBar, SwipeRefreshLayout refreshLayout);

        void onRefreshRequested();

        void onAlbumClick(int postion);

        void onFabClick();

        void onTipClick();
    }

    protected FrameLayout contentFrame;
    protected LinearLayout emptyView;
    protected TextView emptyText;
    protected ImageView arrowImage;
    protected EmptyAlbumView addButton;
    protected LinearLayout albumContainer;
    protected View contentView2;
    protected RelativeLayout tipBar;
    protected TextView tipText;
    protected ImageView tipClose;
    protected SwipeRefreshLayout refreshLayout;
    protected GridView albumGrid;
    protected UploadEntryView fab;
    /**
     * Null until setAlbusAlbumFolderFrameDelegate is called. Every listener checks it, so events
     * that happen before then are dropped.
     */
    private AlbumFolderDelegate delegate;

    public AlbumFolderFrame(Context context)
    {
        super(context);
    }

    protected void onPrepare()
    {

    }

    /**
     * The tree is this view > parentLayout (FrameLayout) > vertical contentLayout holding the
     * title bar and contentFrame, with the floating button added to parentLayout last.
     */
    public void initView(Context context)
    {
        titleBar = createTitleBar();
        // parentLayout is a FrameLayout so that the floating button added to it overlays the title
        // and content instead of taking a row in the vertical layout.
        FrameLayout parentLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams parent_lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parentLayout.setLayoutParams(parent_lps);
        addView(parentLayout);

        LinearLayout contentLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams content_lps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setLayoutParams(content_lps);
        parentLayout.addView(contentLayout);


        LinearLayout.LayoutParams title_lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(90));
        contentLayout.addView(titleBar, title_lps);

        contentView = new FrameLayout(context);
        LinearLayout.LayoutParams content_lps2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(contentView, content_lps2);

        // contentView is the inherited field; the cast gives a typed handle for adding the stacked
        // children.
        contentFrame = (FrameLayout) contentView;

        emptyView = createEmptyView();
        FrameLayout.LayoutParams empty_lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // emptyView is added before albumContainer, so in this FrameLayout the album container is
        // drawn above it wherever both are visible.
        contentFrame.addView(emptyView, empty_lps);
        emptyView.setVisibility(GONE);

        albumContainer = new LinearLayout(context);
        albumContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams album_grid_lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);
        contentFrame.addView(albumContainer, album_grid_lps);

        // createTipBar runs before createGridView, so refreshLayout is still null at this point.
        // The close listener reads it only on a click, after the grid exists.
        tipBar = createTipBar();
        LinearLayout.LayoutParams tip_lps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        albumContainer.addView(tipBar, tip_lps);
        tipBar.setVisibility(GONE);

        LinearLayout.LayoutParams album_list_lps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView2 = createGridView();
        // The 22-unit side margins match the grid's own spacing, so the outer gutters equal the
        // gaps between columns.
        album_list_lps.topMargin = ScreenUtils.scale(40);
        album_list_lps.leftMargin = ScreenUtils.scale(22);
        album_list_lps.rightMargin = ScreenUtils.scale(22);
        contentView2.setLayoutParams(album_list_lps);
        albumContainer.addView(contentView2);

        // The floating button is 150 by 150 scaled units, pinned to the bottom-right corner of
        // parentLayout.
        FrameLayout.LayoutParams fabParams = new FrameLayout.LayoutParams(ScreenUtils.scale(150), ScreenUtils.scale(150), Gravity.BOTTOM | Gravity.RIGHT);
        fab = createFab();
        fabParams.bottomMargin = ScreenUtils.scale(20);
        fabParams.rightMargin = ScreenUtils.scale(22);
        fab.setLayoutParams(fabParams);
        parentLayout.addView(fab);
        fab.setOnClickListener(fabClickListener);
        fab.setVisibility(GONE);

        onViewReady();
    }

    protected TitleBar createTitleBar()
    {
        titleBar = new TitleBar(getContext());
        titleBar.setBackgroundColor(Color.parseColor("#f5ffffff"));
        titleBar.setUpTitle(getResources().getString(R.string.cloud_album_homepage_title), Color.parseColor("#E6000000"), 18);
        titleBar.setUpLeftImageBtn(R.drawable.evtaren_navitation_icon_bg);
        titleBar.setUpRightImageBtn(R.drawable.evtaren_setting_icon_bg);
        return titleBar;
    }

    @Override
    protected String getAccessToken()
    {
        return null;
    }

    @Override
    protected String getUserId()
    {
        return null;
    }

    /**
     * Returns the SwipeRefreshLayout rather than the grid. The grid is its only child, which is
     * the single scrolling child that the layout's pull gesture works with.
     */
    protected View createGridView()
    {
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.beauty_vesion4_theme_color));
        albumGrid = new GridView(getContext());
        // Three columns stretch to share whatever width is left after the 22-unit horizontal
        // spacing; the transparent selector hides the default press highlight.
        albumGrid.setNumColumns(3);
        albumGrid.setSelector(android.R.color.transparent);
        albumGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        albumGrid.setHorizontalSpacing(ScreenUtils.scale(22));
        albumGrid.setVerticalSpacing(ScreenUtils.scale(22));
        albumGrid.setGravity(Gravity.CENTER);
        albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // i is the adapter position and is passed to onAlbumClick unchanged.
                if (delegate != null)
                {
                    delegate.onAlbumClick(i);
                }
            }
        });
        ViewGroup.LayoutParams grid_lps = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        albumGrid.setLayoutParams(grid_lps);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The spinner is turned on here, and nothing in this class turns it off. Whoever
                // handles onRefreshRequested has to call setRefreshing(false) when done.
                AlbumFolderFrame.this.refreshLayout.setRefreshing(true);
                if (delegate != null)
                {
                    delegate.onRefreshRequested();
                }
            }
        });
        refreshLayout.addView(albumGrid);
        return refreshLayout;
    }

    /**
     * Makes a vertical column of message, arrow and create button, each centered horizontally. The
     * message's 334-unit top margin pushes the whole group down the screen.
     */
    protected LinearLayout createEmptyView()
    {
        emptyView = new LinearLayout(getContext());
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyText = new TextView(getContext());
        LinearLayout.LayoutParams empty_tv_lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        empty_tv_lps.gravity = Gravity.CENTER_HORIZONTAL;
        empty_tv_lps.topMargin = ScreenUtils.scale(334);
        emptyText.setText(getResources().getString(R.string.cloud_album_homepage_empty));
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setTextColor(Color.parseColor("#999999"));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        emptyView.addView(emptyText, empty_tv_lps);

        arrowImage = new ImageView(getContext());
        arrowImage.setImageResource(R.drawable.evtaren_indication_arrow);
        LinearLayout.LayoutParams arrow_iv_lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrow_iv_lps.gravity = Gravity.CENTER_HORIZONTAL;
        arrow_iv_lps.topMargin = ScreenUtils.scale(24);
        emptyView.addView(arrowImage, arrow_iv_lps);

        addButton = new EmptyAlbumView(getContext());
        addButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (delegate != null)
                {
                    delegate.onCreateAlbumClick();
                }
            }
        });
        LinearLayout.LayoutParams btn_lps = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btn_lps.gravity = Gravity.CENTER_HORIZONTAL;
        btn_lps.topMargin = ScreenUtils.scale(20);
        emptyView.addView(addButton, btn_lps);
        return emptyView;
    }

    /**
     * tipText gets no text here, so it has to be filled before the bar is shown.
     */
    protected RelativeLayout createTipBar()
    {
        tipBar = new RelativeLayout(getContext());
        tipBar.setBackgroundColor(Color.parseColor("#07c34e"));
        // A tap anywhere on the bar goes to onTipClick. The close icon has its own listener, so
        // taps on it go to the dismiss path instead.
        tipBar.setClickable(true);
        tipBar.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (delegate != null)
                {
                    delegate.onTipClick();
                }
            }
        });
        tipText = new TextView(getContext());
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipText.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams text_lps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        text_lps.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        tipBar.addView(tipText, text_lps);

        tipClose = new ImageView(getContext());
        tipClose.setImageResource(R.drawable.evtaren_tip_delete);
        tipClose.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tipClose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // GONE frees the bar's height, and requestLayout makes the refresh layout
                // re-measure so the grid moves up into that space. The delegate receives both
                // views after this has happened.
                tipBar.setVisibility(View.GONE);
                refreshLayout.requestLayout();
                if (delegate != null)
                {
                    delegate.onTipDismissed(tipBar, refreshLayout);
                }
            }
        });
        RelativeLayout.LayoutParams iv_close_lps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iv_close_lps.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iv_close_lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        tipBar.addView(tipClose, iv_close_lps);

        // Hidden here and again in initView; it stays GONE until some caller makes it visible.
        tipBar.setVisibility(GONE);
        return tipBar;
    }

    protected UploadEntryView createFab()
    {
        fab = new UploadEntryView(getContext());
        return fab;
    }

    /**
     * Copies the two getters into the inherited fields. With the overrides in this class both
     * become null unless a subclass returns values.
     */
    protected void loadUserInfo()
    {
        userId = getUserId();
        accessToken = getAccessToken();
    }

    protected void onViewReady()
    {

    }

    /**
     * Empty hook; the state a subclass resets is its own choice.
     */
    public void reset()
    {

    }

    /**
     * Replaces any earlier delegate; passing null stops all forwarding from this screen.
     */
    public void setAlbusAlbumFolderFrameDelegate(AlbumFolderDelegate delegate)
    {
        this.delegate = delegate;
    }

    private OnClickListener fabClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The identity check means only the floating button triggers onFabClick, even if this
            // listener is attached to other views.
            if (v == fab)
            {
                if (delegate != null)
                {
                    delegate.onFabClick();
                }
            }
        }
    };
}
