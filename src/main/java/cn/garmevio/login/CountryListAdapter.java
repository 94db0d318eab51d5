package cn.garmevio.login;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.ScreenUtils;

import java.util.List;

/**
 * Rows of the country list: a group header where a group starts, then the local name and the
 * dial code.
 */
public class CountryListAdapter extends BaseAdapter {

    private final Context context;
    private final List<CountryItem> countries;

    public CountryListAdapter(Context context, List<CountryItem> countries) {
        this.context = context;
        this.countries = countries;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** First row of the group whose name starts with section; -1 when there is none. */
    public int getPositionForSection(char section) {
        for (int i = 0; i < countries.size(); i++) {
            String group = countries.get(i).getGroupName();
            if (group != null && group.length() > 0 && Character.toUpperCase(group.charAt(0)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        CountryItem item = countries.get(position);
        String group = item.getGroupName();
        if (group != null && (position == 0 || !group.equals(countries.get(position - 1).getGroupName()))) {
            TextView header = new TextView(context);
            header.setText(group);
            header.setTextColor(0xff8B8B8B);
            header.setBackgroundColor(0xffEDEDED);
            header.setPadding(ScreenUtils.scale(30), ScreenUtils.scale(8), 0, ScreenUtils.scale(8));
            row.addView(header);
        }
        TextView name = new TextView(context);
        name.setText(item.getLocalName() + "  +" + item.getPhone());
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        name.setTextColor(0xff333333);
        name.setGravity(Gravity.CENTER_VERTICAL);
        name.setPadding(ScreenUtils.scale(30), ScreenUtils.scale(24), ScreenUtils.scale(80), ScreenUtils.scale(24));
        row.addView(name);
        return row;
    }
}
