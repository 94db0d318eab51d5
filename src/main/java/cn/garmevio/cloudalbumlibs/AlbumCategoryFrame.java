/*
 * Builds a screen for picking one album category: a title bar with a left image button and a right
 * text button, a hint label, and a list of seven category cells. initView lays these out top to
 * bottom. Inside it, buildCategoryInfos must fill categoryInfos before createCategoryView turns
 * each item into a cell. The right button reads create, or save when the route is EDIT_ALBUM. It
 * stays disabled and faded until a cell reports a selection, and that selection is then passed on
 * to the delegate if one is set.
 */
package cn.garmevio.cloudalbumlibs;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util3.ScreenUtils;
import cn.garmevio.cloudalbumlibs.view.CategoryListView;
import cn.garmevio.cloudalbumlibs.view.CategoryListView.CategoryCell;
import cn.garmevio.cloudalbumlibs.view.CategoryListView.CategoryItem;
import cn.garmevio.cloudalbumlibs.view.TitleBar;

public class AlbumCategoryFrame extends BaseCreateAlbumFrame
{
    public AlbumCategoryFrame(Context context, Route route)
    {
        super(context);
        // createTitleBar reads route to pick the right button label, so route has to be set before
        // the title bar is built.
        this.route = route;
    }

    public interface AlbumCategoryDelegate
    {
        void onCategoryChecked(CategoryCell cell);
    }

    protected LinearLayout contentLayout;
    protected TextView hintText;
    protected CategoryListView categoryView;
    /**
     * Set through setAbsAlbumCategoryFrameDelegate. While it is null, a selection still enables
     * the right button but is not forwarded anywhere.
     */
    private AlbumCategoryDelegate delegate;
    /**
     * Filled by createCategoryView with one cell per entry of categoryInfos, in the same order. It
     * is never cleared, so a second call appends another full set of cells.
     */
    private List<CategoryCell> cells = new ArrayList<>();
    /**
     * Filled by buildCategoryInfos; the item at index i has position i and category id i + 1.
     */
    private List<CategoryItem> categoryInfos = new ArrayList<>();
    private Route route;

    /**
     * Adds the title bar and a vertical content layout to this view, then puts the hint and the
     * category list inside that layout. onViewReady runs last, so a subclass hook sees every child
     * already built.
     */
    public void initView(Context context)
    {
        titleBar = createTitleBar(titleBar);
        LinearLayout.LayoutParams title_lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(90));
        addView(titleBar, title_lps);

        contentView = new LinearLayout(context);
        LinearLayout.LayoutParams content_lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(contentView, content_lps);

        // contentView is the inherited field; the cast keeps a typed handle for adding the
        // children below.
        contentLayout = (LinearLayout) contentView;
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        hintText = createHintText();
        LinearLayout.LayoutParams hint_text_lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hint_text_lps.topMargin = ScreenUtils.scale(40);
        hint_text_lps.leftMargin = ScreenUtils.scale(30);
        contentLayout.addView(hintText, hint_text_lps);

        // Must run before createCategoryView, which only walks categoryInfos; in the reverse order
        // the list would get no cells.
        buildCategoryInfos();
        categoryView = createCategoryView();
        LinearLayout.LayoutParams category_list_lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        category_list_lps.topMargin = ScreenUtils.scale(14);
        contentLayout.addView(categoryView, category_list_lps);

        onViewReady();
    }

    protected void onPrepare()
    {

    }

    /**
     * Builds a new bar, stores it in the titleBar field and also returns it, so the assignment in
     * initView keeps the same object.
     */
    protected TitleBar createTitleBar(TitleBar current)
    {
        titleBar = new TitleBar(getContext());
        titleBar.setBackgroundColor(Color.parseColor("#f5ffffff"));
        titleBar.setUpTitle(getResources().getString(R.string.cloud_album_category_title), Color.parseColor("#E6000000"), 18);
        // Every route other than EDIT_ALBUM gets the create label; EDIT_ALBUM gets the save label.
        if (route != Route.EDIT_ALBUM)
        {
            titleBar.setUpRightTextBtn(getResources().getString(R.string.cloud_album_create), getResources().getColor(R.color.beauty_vesion4_theme_color), 15);
        }
        else
        {
            if (route == Route.EDIT_ALBUM)
            {
                titleBar.setUpRightTextBtn(getResources().getString(R.string.cloud_album_save), getResources().getColor(R.color.beauty_vesion4_theme_color), 15);
            }
        }
        // The button starts disabled at 0.2 alpha, and only the list's selection callback enables
        // it, so it cannot be pressed before a category is chosen.
        if (titleBar.getRightTextBtn() != null)
        {
            titleBar.getRightTextBtn().setEnabled(false);
            titleBar.getRightTextBtn().setAlpha(0.2f);
        }
        titleBar.setUpLeftImageBtn(R.drawable.evtaren_navitation_icon_bg);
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
     * Wraps each prepared item in a CategoryCell and hands the whole list to CategoryListView,
     * which reports taps through OnTickCheckListener.
     */
    protected CategoryListView createCategoryView()
    {
        for (int i = 0; i < categoryInfos.size(); i++)
        {
            CategoryCell cell = new CategoryCell(getContext());
            cell.setCategoryCellInfo(categoryInfos.get(i));
            cells.add(cell);
        }
        categoryView = new CategoryListView(getContext(), cells);
        categoryView.setOnTickCheckListener(new CategoryListView.OnTickCheckListener()
        {
            @Override
            public void onCategorySelected(CategoryCell cell)
            {
                // Every selection sets the button to enabled at full alpha. Nothing here disables
                // it again, so it stays enabled after the first pick.
                if (AlbumCategoryFrame.this.titleBar.getRightTextBtn() != null)
                {
                    AlbumCategoryFrame.this.titleBar.getRightTextBtn().setEnabled(true);
                    AlbumCategoryFrame.this.titleBar.getRightTextBtn().setAlpha(1);
                }
                if (delegate != null)
                {
                    delegate.onCategoryChecked(cell);
                }
            }
        });

        return categoryView;
    }

    /**
     * Joins three arrays by index: title i, icon i and the shared tick drawable form item i. ticks
     * is sized from cateIcons, and the loop runs over titles, so both arrays must keep the same
     * length of seven. A shorter icon array would make iconList.get throw
     * IndexOutOfBoundsException.
     */
    protected void buildCategoryInfos()
    {
        Integer[] cateIcons = {R.drawable.evtaren_category_plane_icon, R.drawable.evtaren_category_delicous_icon, R.drawable.evtaren_category_family_icon, R.drawable.evtaren_category_people_icon, R
                .drawable.evtaren_category_pets_icon, R.drawable.evtaren_category_showbill_icon, R.drawable.evtaren_category_other_icon};
        String[] titles = new String[]{getResources().getString(R.string.cloud_album_category_travel), getResources().getString(R.string.cloud_album_category_food), getResources().getString(R.string.cloud_album_category_family), getResources().getString(R.string.cloud_album_category_people), getResources().getString(R.string.cloud_album_category_pet), getResources()
                .getString(R.string.cloud_album_category_shopping), getResources().getString(R.string.cloud_album_category_others)};
        Integer[] ticks = new Integer[cateIcons.length];
        Arrays.fill(ticks, R.drawable.evtaren_category_selected_tick);
        List<String> titleList = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<Integer> tickList = new ArrayList<>();
        titleList.addAll(Arrays.asList(titles));
        iconList.addAll(Arrays.asList(cateIcons));
        tickList.addAll(Arrays.asList(ticks));
        for (int i = 0; i < titleList.size(); i++)
        {
            CategoryItem item = new CategoryItem(titleList.get(i), iconList.get(i), tickList.get(i));
            // For example, the first item (travel) gets position 0 and id "1", and the last item
            // (others) gets position 6 and id "7".
            item.setPosition(i);
            // category ids are 1-based
            item.setCategoryId(String.valueOf(i + 1));
            categoryInfos.add(item);
        }
    }

    protected void onViewReady()
    {

    }

    protected TextView createHintText()
    {
        hintText = new TextView(getContext());
        hintText.setText(getResources().getString(R.string.cloud_album_category_title));
        hintText.setTextColor(Color.parseColor("#acacac"));
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        return hintText;
    }

    /**
     * Copies the two getters into the inherited fields. With the overrides in this class both
     * fields become null unless a subclass returns real values.
     */
    protected void loadUserInfo()
    {
        userId = getUserId();
        accessToken = getAccessToken();
    }

    /**
     * Replaces any earlier delegate; passing null stops selections from being forwarded.
     */
    public void setAbsAlbumCategoryFrameDelegate(AlbumCategoryDelegate delegate)
    {
        this.delegate = delegate;
    }
}
