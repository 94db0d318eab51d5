/*
 * Serves a fixed list of fragments to a ViewPager and builds the custom views for the matching
 * tabs. Each tab view shows a title, an icon and a count label whose colors change with the tab's
 * selected state. setTabType must run before createTabView, because only it fills tabIcons and
 * tabTextColor. release empties the shared fragment list and drops the context and icon list, so
 * the adapter cannot build tabs after that.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;

public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<BaseFragment> fragments;

    private List<String> titles;
    /**
     * Holds exactly two state drawables after initTabStyle, so createTabView works only for
     * positions 0 and 1, and titles must follow the same order.
     */
    private List<Drawable> tabIcons;//tab的图标
    private ColorStateList tabTextColor;
    private int tabType;

    public MyViewPagerAdapter(@NonNull FragmentManager fm, Context context, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.tabIcons = new ArrayList<>();
        this.titles = titles;
    }

    private void initTabStyle() {
        int textColor = -6184543;
        int selTextColor;//选中颜色
        // A theme color of 0 counts as unset, so the fixed fallback below is used instead.
        if (CommonUtils.getThemeColor() != 0) {
            selTextColor = CommonUtils.getThemeColor();
        } else {
            selTextColor = -6903600;
        }
        tabTextColor = CommonUtils.createColorStateList(textColor, selTextColor, android.R.attr.state_selected);
        // Cleared first so that calling setTabType again replaces the two icons instead of adding
        // more.
        tabIcons.clear();
        Drawable poststateDrawable = CommonUtils.createStateDrawable(context.getResources().getDrawable(R.drawable.mine_article_icon2), context.getResources().getDrawable(R.drawable.mine_article_icon), android.R.attr.state_selected);
        tabIcons.add(poststateDrawable);
        // Type 5 inserts the post icon in front, giving [post, article]; any other type appends
        // the like icon, giving [article, like].
        if (tabType == 5)
            tabIcons.add(0, CommonUtils.createStateDrawable(context.getResources().getDrawable(R.drawable.mine_post_unselect), context.getResources().getDrawable(R.drawable.mine_post_select), android.R.attr.state_selected));
        else {
            tabIcons.add(CommonUtils.createStateDrawable(context.getResources().getDrawable(R.drawable.mine_like_unselect), context.getResources().getDrawable(R.drawable.mine_like_select), android.R.attr.state_selected));
        }
    }

    public void release() {
        tabIcons.clear();
        fragments.clear();
        tabIcons = null;
        context = null;
    }

    public View createTabView(int position) {
        // Inflated with no parent, so the tab layout's own root layout params are not applied
        // here.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tablayout, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_tab_title);
        tv.setTextColor(tabTextColor);
        tv.setText(titles.get(position));
        ImageView iv = (ImageView) view.findViewById(R.id.iv_tab_icon);
        iv.setImageDrawable(tabIcons.get(position));
        TextView tvCount = (TextView) view.findViewById(R.id.tv_count);
        // The count label shares the title's color list, so it switches color together with the
        // title when the tab is selected.
        tvCount.setTextColor(tabTextColor);
        return view;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
        initTabStyle();
    }



    @Override
    public int getCount() {
        // A null list gives zero pages; after release the list is empty, which also gives zero.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
        // keeping their old state.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
