package com.velrivex.ctrls;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The paging lists ask for the next page at the end of the list, once per request. */
@RunWith(RobolectricTestRunner.class)
public class LoadMoreTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int loads;

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
    }

    @Test
    public void recyclerViewLoadsMoreAtTheEndOncePerRequest() {
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        list.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        layout(list);

        list.scrollBy(0, 300);
        assertEquals("not at the end yet", 0, loads);
        list.scrollBy(0, 5000);
        assertEquals(1, loads);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals("a page is still loading", 1, loads);

        list.finishLoadMore();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals(2, loads);

        list.loadComplete();
        list.setHasMore(false);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100);
        assertEquals("nothing more to load", 2, loads);
    }

    @Test
    public void listViewLoadsMoreAtTheEndOncePerRequest() {
        PullupRefreshListview list = new PullupRefreshListview(activity);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            rows.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        final int[] scrolls = new int[1];
        list.setCustomOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                scrolls[0]++;
            }
        });
        list.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener() {
            @Override
            public void onPullupRefresh() {
                loads++;
            }
        });
        layout(list);
        assertEquals("the first rows fill the list", 0, loads);

        list.setSelection(29);
        layout(list);
        assertEquals(1, loads);
        list.setSelection(28);
        layout(list);
        assertEquals("a page is still loading", 1, loads);

        list.stopLoading();
        list.setSelection(29);
        layout(list);
        assertEquals(2, loads);
        assertEquals("the page's own scroll listener still hears the list", true, scrolls[0] > 0);
    }
}
