package app.liveroom;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

/**
 * Stand-in for the live room (the live streaming service and its SDK can't be had here): a site
 * whose page says so and goes back.
 */
public class LiveRoomPage extends BaseSite {

    public LiveRoomPage() {
        super(103);
    }

    @Override
    public ModalPage createPage(Context context) {
        return new ModalPage(context, this) {
            {
                TextView text = new TextView(context);
                text.setText(R.string.livepage_unavailable);
                text.setTextColor(Color.DKGRAY);
                text.setGravity(Gravity.CENTER);
                setBackgroundColor(Color.WHITE);
                addView(text, new LayoutParams(-1, -1));
            }

            @Override
            public void onPageData(HashMap<String, Object> params) {
            }

            @Override
            public void onBackPressed() {
                PageNavigator.back(getContext(), null, 0);
            }
        };
    }
}
