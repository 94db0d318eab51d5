/*
 * Builds the grey content view for ExerciseNewFragment: a full-size load-more RecyclerView laid
 * out as a two-column vertical staggered grid with 12 dp spacing. The recycler is package-private
 * so the fragment can attach its adapter and load-more listener directly.
 */
package com.velrivex.common.exercise.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.SpacesItemDecoration;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;

import app.util2.CommonUtils;

public class ExerciseNewView extends RelativeLayout
{
    LoadMoreRecyclerView recyclerView;

    public ExerciseNewView(Context context)
    {
        super(context);
        init(context);
    }

    public ExerciseNewView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        setBackgroundColor(0xfff0f0f0);

        recyclerView = new LoadMoreRecyclerView(context);
        recyclerView.initLoadMore();
        // Unlike the hot list, this grid keeps the default item animations.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two spans in vertical orientation give two columns whose cells can differ in height.
        WrapperStaggeredGridLayoutManager mLayoutManager = new WrapperStaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(CommonUtils.dpToPx(12));
        recyclerView.addItemDecoration(spacesItemDecoration);
        this.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
