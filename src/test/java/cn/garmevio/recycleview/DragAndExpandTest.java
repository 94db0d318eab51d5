package cn.garmevio.recycleview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.view.state.TouchState;
import app.view.state.TouchStateExt;

/** Long press and drag reorders a DragRecycleView; a tap opens one group of a BaseExAdapter at a time. */
@RunWith(RobolectricTestRunner.class)
public class DragAndExpandTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    static class Cell extends BaseItem {
        Cell(Context context) { super(context); }
        @Override public void bindData(AbsAdapter.ItemInfo data, int position) { }
        @Override public void onPress() { }
        @Override public void onSelected() { }
        @Override public void onUnselected() { }
    }

    static class Info extends AbsDragAdapter.ItemInfo {
        Info(int uri) { m_uri = uri; m_canDrag = true; m_canDrop = true; }
    }

    static class Sizes extends TouchStateExt {
        @Override public void onStart() { }
        @Override public void onEnd() { itemWidth = 100; itemHeight = 100; subItemWidth = 80; subItemSpacing = 10; }
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 100);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 50, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves a pressed finger from x=50 to x=260 in steps, laying the list out after each, then lifts it. */
    private static void dragTwoCellsRight(View list) {
        for (int x = 60; x <= 260; x += 20) {
            touch(list, MotionEvent.ACTION_MOVE, x);
            layout(list);
        }
        touch(list, MotionEvent.ACTION_UP, 260);
        idle(1000);
    }

    private void tap(View cell) {
        touch(cell, MotionEvent.ACTION_DOWN, 10);
        touch(cell, MotionEvent.ACTION_UP, 10);
        idle(500);
    }

    @Test
    public void longPressAndDragMovesTheItem() {
        TouchState sizes = new Sizes();
        BaseAdapter adapter = new BaseAdapter(sizes) {
            @Override protected BaseItem createItemView(Context context) { return new Cell(context); }
        };
        adapter.setItems(Arrays.asList(new Info(1), new Info(2), new Info(3), new Info(4)));
        adapter.setDragListener(new AbsDragAdapter.DragListener<AbsDragAdapter.ItemInfo>() {
            @Override public void onItemMoved(AbsDragAdapter.ItemInfo info, int from, int to) { events.add("moved " + info.m_uri + " " + from + ">" + to); }
            @Override public void onItemSwiped(AbsDragAdapter.ItemInfo info, int position) { events.add("swiped"); }
            @Override public void onDragStart(AbsDragAdapter.ItemInfo info, int position) { events.add("start " + info.m_uri); }
            @Override public void onDragEnd(AbsDragAdapter.ItemInfo info, int position) { events.add("end " + info.m_uri + " at " + position); }
        });
        DragRecycleView list = new DragRecycleView(activity, adapter);
        activity.setContentView(list);
        layout(list);

        touch(list, MotionEvent.ACTION_DOWN, 50);
        idle(600);
        assertEquals("start 1", events.get(0));
        dragTwoCellsRight(list);

        assertEquals(Arrays.asList("start 1", "moved 1 0>1", "moved 1 1>2", "end 1 at 2"), events);
        assertEquals(Arrays.asList(2, 3, 1, 4), uris(adapter));
        for (int i = 0; i < 4; i++) {
            assertEquals("each view's tag is its new place", i, list.getLayoutManager().findViewByPosition(i).getTag());
        }
    }

    /** CommonDragCallBack: a long press and a drag two cells to the right reorders the list it was given. */
    @Test
    public void commonDragCallBackMovesTheDraggedItemInItsList() {
        final List<String> names = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return names.size(); }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        new androidx.recyclerview.widget.ItemTouchHelper(new CommonDragCallBack<>(names, adapter)).attachToRecyclerView(list);
        activity.setContentView(list);
        layout(list);

        touch(list, MotionEvent.ACTION_DOWN, 50);
        idle(600);
        dragTwoCellsRight(list);

        assertEquals(Arrays.asList("b", "c", "a", "d"), names);
    }

    private static List<Integer> uris(AbsAdapter adapter) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) out.add(adapter.getItem(i).m_uri);
        return out;
    }

    static class Group extends BaseGroup {
        int opens, closes;
        Group(Context context) { super(context); }
        @Override public void bindData(AbsAdapter.ItemInfo data, int position) { }
        @Override public void onPress() { }
        @Override public void onSelected() { }
        @Override public void onUnselected() { }
        @Override public void onOpen() { opens++; }
        @Override public void onClose() { closes++; }
    }

    static class Row extends ExpandableGroupLayout {
        Row(Context context, TouchStateExt sizes) { super(context, sizes); }
        @Override public BaseGroup createGroup() { return new Group(getContext()); }
        @Override public BaseItem createItem() { return new Cell(getContext()); }
    }

    static class ExInfo extends BaseExAdapter.ItemInfo {
        ExInfo(int... uris) { m_uri = uris[0]; m_uris = uris; }
    }

    @Test
    public void tappingAGroupOpensItAndClosesTheOther() {
        BaseExAdapter adapter = new BaseExAdapter(new Sizes()) {
            @Override protected ExpandableGroupLayout createChildView(Context context, TouchStateExt config) { return new Row(context, config); }
        };
        adapter.setItems(Arrays.asList(new ExInfo(1, 11, 12), new ExInfo(2, 21)));
        adapter.setItemStateListener(new BaseExAdapter.OnItemStateListener<BaseExAdapter.ItemInfo>() {
            @Override public void onItemSelected(AbsAdapter.ItemInfo info, int position) { }
            @Override public void onItemLongPress(AbsAdapter.ItemInfo info, int position) { }
            @Override public void onItemDown(AbsAdapter.ItemInfo info, int position) { }
            @Override public void onChildLongPress(BaseExAdapter.ItemInfo data, int position, int index) { }
            @Override public void onChildDown(BaseExAdapter.ItemInfo data, int position, int index) { }
            @Override public void onItemOpened(BaseExAdapter.ItemInfo data, int position, int index) { events.add("opened " + data.m_uri + " " + index); }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);

        Row first = (Row) list.getLayoutManager().findViewByPosition(0);
        tap(first.headerView);
        layout(list);
        assertTrue(first.opened);
        assertEquals(1, ((Group) first.headerView).opens);
        assertEquals("two items show beside the group", 2, first.childItems.size());
        assertEquals(View.VISIBLE, first.childItems.get(1).getVisibility());

        tap(first.childItems.get(1));
        layout(list);
        assertEquals(Arrays.asList("opened 1 -1", "opened 1 2"), events);

        Row second = (Row) list.getLayoutManager().findViewByPosition(1);
        tap(second.headerView);
        layout(list);
        assertTrue(second.opened);
        Row firstAgain = (Row) list.getLayoutManager().findViewByPosition(0);
        assertFalse("only one group stays open", firstAgain.opened);
        assertEquals("opened 2 -1", events.get(2));
    }
}
