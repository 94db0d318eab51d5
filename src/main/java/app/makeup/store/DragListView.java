/*
 * Extends DragDeleteContainer only to reposition the recycler view the base class adds. The view
 * becomes a 162 dp high strip, centred horizontally at the bottom and lifted 70 dp from the bottom
 * edge.
 */
package app.makeup.store;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.recycleview.AbsDragAdapter;
import download.ui.DragDeleteContainer;
import app.util3.ScreenUtils;

public class DragListView extends DragDeleteContainer{
    public DragListView(@NonNull Context context, AbsDragAdapter adapter) {
        super(context, adapter);
    }

    @Override
    protected void addRecyclerView(RecyclerView recycler_view) {
        super.addRecyclerView(recycler_view);
        // Must run after super.addRecyclerView, which supplies the params. The cast requires them
        // to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)recycler_view.getLayoutParams();
        lp.height = ScreenUtils.scale(162);
        lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        lp.bottomMargin = ScreenUtils.scale(70);
        recycler_view.setLayoutParams(lp);
    }
}
