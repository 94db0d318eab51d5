package app.listener;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.sites.live.LiveSite;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

/**
 * 直播: the signed-in user's live hub, reached through the live entry's login gate: opens the live
 * room, shares the live link, or goes back.
 */
public class LivePage extends ModalPage {

    private final LiveSite site;

    public LivePage(Context context, BaseSite site) {
        super(context, site);
        this.site = (LiveSite) site;
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(ScreenUtils.scale(60), ScreenUtils.scale(60) + ScreenUtils.statusBarHeight, ScreenUtils.scale(60), 0);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView title = item(context, R.string.live_start_live, 0xff333333, 0);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        column.addView(title);
        final TextView room = item(context, R.string.livepage_room, Color.WHITE, 0xffe75988);
        column.addView(room);
        final TextView share = item(context, R.string.livepage_share, Color.WHITE, 0xff8B8B8B);
        column.addView(share);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == room) {
                    LivePage.this.site.openLiveRoom(getContext());
                } else {
                    LivePage.this.site.openLiveLink(getContext());
                }
            }
        };
        room.setOnClickListener(click);
        share.setOnClickListener(click);
    }

    private static TextView item(Context context, int text, int color, int background) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(background);
        view.setPadding(0, ScreenUtils.scale(24), 0, ScreenUtils.scale(24));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.scale(30);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
    }

    @Override
    public void onBackPressed() {
        site.openLiveHome(getContext());
    }
}
