/*
 * Supplies the expandable layout with its recommendation views: createGroup builds a
 * RecommendExGroup header and createItem builds a RecommendExItem child. The expand, collapse and
 * setItemInfo overrides only pass through to the superclass.
 */
package cn.garmevio.widget.recycle;

import android.content.Context;

import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandableGroupLayout;

import app.view.state.TouchStateExt;

class RecommendExGroupAdapter extends ExpandableGroupLayout{
    public RecommendExGroupAdapter(Context context, TouchStateExt touchState) {
        super(context, touchState);
    }

    @Override
    public void onExpand() {
        super.onExpand();
    }

    @Override
    public BaseGroup createGroup() {
        return new RecommendExGroup(getContext());
    }

    @Override
    public BaseItem createItem() {
        return new RecommendExItem(getContext());
    }

    @Override
    public void onCollapse() {
        super.onCollapse();
    }

    @Override
    public void setItemInfo(BaseExAdapter.ItemInfo item, int index) {
        super.setItemInfo(item, index);
    }
}
