/*
 * A DragDeleteContainer that lets the base class attach its RecyclerView first, then reworks that
 * view's frame params. The result is a fixed-height strip pinned to the bottom centre, lifted by a
 * scaled margin, on a light grey background.
 */
package app.makeup3;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;

import app.util3.ScreenUtils;
import download.ui.DragDeleteContainer;

public class CheekListLayout extends DragDeleteContainer {
    public CheekListLayout(@NonNull Context context, AbsDragAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected void addRecyclerView(RecyclerView recyclerView) {
        super.addRecyclerView(recyclerView);
        // The cast expects super.addRecyclerView to have left FrameLayout params on the view. The
        // edited params are then set back, so the layout is redone.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = ScreenUtils.scale(162);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = ScreenUtils.scale(70);
        recyclerView.setBackgroundColor(0xfff5f5f5);
        recyclerView.setLayoutParams(params);
    }

}
