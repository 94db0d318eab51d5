package cn.garmevio.login;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A one-column picker: shows the chosen item with its neighbours; a tap in the upper half picks
 * the item before, in the lower half the item after, and reports the choice.
 */
public class PickerCtrl extends TextView {

    public interface OnSelectListener {
        void onSelect(int index, String name);
    }

    private ArrayList<String> items = new ArrayList<>();
    private int index;
    private OnSelectListener listener;

    public PickerCtrl(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setLines(3);
    }

    public void setGrivity(int gravity) {
        setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<String> items, int index) {
        this.items = items != null ? items : new ArrayList<String>();
        this.index = Math.max(0, Math.min(index, this.items.size() - 1));
        show();
    }

    private void show() {
        StringBuilder sb = new StringBuilder();
        for (int i = index - 1; i <= index + 1; i++) {
            sb.append(i >= 0 && i < items.size() ? items.get(i) : "").append(i < index + 1 ? "\n" : "");
        }
        setText(sb);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !items.isEmpty()) {
            int next = index + (event.getY() < getHeight() / 2f ? -1 : 1);
            if (next >= 0 && next < items.size()) {
                index = next;
                show();
                if (listener != null) {
                    listener.onSelect(index, items.get(index));
                }
            }
        }
        return true;
    }
}
