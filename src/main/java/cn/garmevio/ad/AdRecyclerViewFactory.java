/*
 * Builds a ready ADCommonRecylerView from three parts: a horizontal LinearLayoutManager, an
 * ADCommonAdapter over the given items and listener, and an item decoration that adds left spacing
 * to each tile.
 */
package cn.garmevio.ad;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AdRecyclerViewFactory {

    public static ADCommonRecylerView createRecyclerView(Context context, ArrayList<ADCommonAdapter.AdItem> items,
                                                         ADCommonAdapter.ItemClickListener listener,
                                                         final int firstOffset, final int otherOffset) {
        ADCommonRecylerView recyclerView = new ADCommonRecylerView(context);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ADCommonAdapter(context, items, listener));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The first item gets firstOffset pixels of left space and every later item gets
                // otherOffset. With firstOffset 32 and otherOffset 16, the strip has a 32px lead
                // margin and 16px gaps. No right offset is set, so the last tile ends flush.
                int position = layoutManager.getPosition(view);
                if (position == 0) {   //根据下标设置左偏移量
                    outRect.left = firstOffset;
                } else {
                    outRect.left = otherOffset;
                }
            }
        });
        return recyclerView;
    }

}
