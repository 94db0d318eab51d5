package com.velrivex.common.chatlist;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.chatlist.systemMsg.EditSystemMsgActivity;

import java.util.HashMap;

import stat.AnalyticsTracker;

/**
 * The Chat tab: the user's message boxes. Comments, likes and new fans open their pages by id;
 * system messages open EditSystemMsgActivity.
 */
public class ChatListFragment extends BaseFragment {
    private static final int[] LABELS = {R.string.chat_list_comments, R.string.chat_list_likes,
            R.string.chat_list_fans, R.string.chat_list_system};
    private static final String[] PAGES = {"1280245", "1280244", "1280143", null};

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    @Override
    protected Object getContentView() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < LABELS.length; i++) {
            final int row = i;
            TextView item = new TextView(getContext());
            item.setText(LABELS[i]);
            item.setTextSize(16);
            item.setTextColor(0xFF222222);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(40, 0, 40, 0);
            item.setMinHeight(150);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(row);
                }
            });
            list.addView(item);
        }
        return list;
    }

    private void open(int row) {
        if (PAGES[row] != null) {
            AnalyticsTracker.openPage(getContext(), PAGES[row], new HashMap<String, Object>());
        } else {
            startActivity(new Intent(getContext(), EditSystemMsgActivity.class));
        }
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initListener() {
    }
}
