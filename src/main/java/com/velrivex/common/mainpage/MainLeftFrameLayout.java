/*
 * Builds a side panel entirely in code: a login block with an avatar and a text line at the top,
 * and a vertical scroll list of six items below it. init sets up the item data first, then the
 * views, then the login click. All sizes are design values passed through
 * CommonUtils.scaleByScreenWidth.
 */
package com.velrivex.common.mainpage;

import account.UserStore;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.ClickScaleListener;
import com.velrivex.ctrls.RoundedImageView;

import java.util.ArrayList;

import app.util2.CommonUtils;

public class MainLeftFrameLayout extends FrameLayout {
    /**
     * Items in display order. In each entry, position holds a drawable resource and value holds a
     * string resource.
     */
    protected ArrayList<LeftItem.LeftItemData> items;
    private LinearLayout loginContainer;
    private RoundedImageView avatarView;
    private TextView loginText;

    /**
     * Delegates with defStyleAttr 0.
     */
    public MainLeftFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainLeftFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order matters: buildLayout iterates items, and setupLoginClick uses loginContainer,
     * which buildLayout creates.
     */
    private void init(Context context) {
        buildItems();
        buildLayout(context);
        setupLoginClick();
    }

    /**
     * Six entries, each a new LeftItemData, so no two items share an instance.
     */
    private void buildItems() {
        items = new ArrayList<LeftItem.LeftItemData>();

        LeftItem.LeftItemData data = new LeftItem.LeftItemData();
        data.position = R.drawable.interphoto_homepage_left_logo_interphoto;
        data.value = R.string.interphoto_homepage_amazing;
        data.itemType = LeftItem.LeftItemType.MAGAZINE;
        items.add(data);

        data = new LeftItem.LeftItemData();
        data.position = R.drawable.interphoto_homepage_left_logo_material;
        data.value = R.string.interphoto_homepage_material;
        data.itemType = LeftItem.LeftItemType.MERTIRAL;
        items.add(data);

        data = new LeftItem.LeftItemData();
        data.position = R.drawable.interphoto_homepage_left_logo_shareapp;
        data.value = R.string.interphoto_homepage_share_app;
        data.itemType = LeftItem.LeftItemType.SHARE_US;
        items.add(data);

        data = new LeftItem.LeftItemData();
        data.position = R.drawable.interphoto_homepage_left_logo_like;
        data.value = R.string.interphoto_homepage_like;
        data.itemType = LeftItem.LeftItemType.LIKE;
        items.add(data);

        data = new LeftItem.LeftItemData();
        data.position = R.drawable.interphoto_homepage_left_logo_recommend;
        data.value = R.string.interphoto_homepage_apps;
        data.itemType = LeftItem.LeftItemType.RECOMMENT;
        items.add(data);

        data = new LeftItem.LeftItemData();
        data.position = R.drawable.interphoto_homepage_left_logo_setting;
        data.value = R.string.interphoto_homepage_setting;
        data.itemType = LeftItem.LeftItemType.SETTING;
        items.add(data);
    }

    private void setupLoginClick() {
        loginContainer.setOnClickListener(new ClickScaleListener() {
            @Override
            public void onPressReleased(View v) {
                UserStore.isLoggedIn(MainLeftFrameLayout.this.getContext());
            }
        });
    }

    private void onItemSelected(LeftItem.LeftItemType type) {
        if (type == null) return;

        // no item has an action attached
        type.ordinal();
    }

    private void buildLayout(Context context) {
        int w = 0, h = 0;
        ScrollView scrollView;
        LinearLayout itemContainer;
        ViewGroup topContainer;
        LayoutParams p;
        // The panel is 564 wide at full height and pinned to the top left. The login block sits at
        // a margin of 125, 72 inside it.
        p = new LayoutParams(CommonUtils.scaleByScreenWidth(564), LayoutParams.MATCH_PARENT);
        p.gravity = Gravity.TOP | Gravity.LEFT;

        topContainer = new FrameLayout(getContext());
        addView(topContainer, p);

        loginContainer = new LinearLayout(getContext());
        loginContainer.setOrientation(LinearLayout.VERTICAL);
        loginContainer.setGravity(Gravity.CENTER);
        p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.leftMargin = CommonUtils.scaleByScreenWidth(125);
        p.topMargin = CommonUtils.scaleByScreenWidth(72);
        topContainer.addView(loginContainer, p);

        avatarView = new RoundedImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(160), CommonUtils.scaleByScreenWidth(160));
        avatarView.setCornerRadius(CommonUtils.scaleByScreenWidth(160));
        loginContainer.addView(avatarView, lp);

        loginText = new TextView(getContext());
        loginText.setSingleLine();
        loginText.getPaint().setFakeBoldText(true);
        loginText.setEllipsize(TextUtils.TruncateAt.END);
        loginText.setText(R.string.interphoto_log_in_sign_up);
        loginText.setTextColor(0xffffffff);
        loginText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = CommonUtils.scaleByScreenWidth(36);
        loginContainer.addView(loginText, lp);

        // Replaces the default sign-up text set just above with the nickname when a user is logged
        // in.
        updateLoginText();

        scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);

        // Splits the list height evenly among the six items. If h comes out at 840 px, each row
        // gets 140 px; integer division drops any remainder.
        h = CommonUtils.scaleByScreenWidth(840);
        int childH = h / 6;
        p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.topMargin = CommonUtils.scaleByScreenWidth(364);
        scrollView.setLayoutParams(p);
        topContainer.addView(scrollView);

        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        // The container is fixed at h with minimum height h, so the six rows of childH fill it,
        // centered vertically.
        itemContainer.setMinimumHeight(h);
        p = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
        p.gravity = Gravity.TOP | Gravity.LEFT;
        itemContainer.setLayoutParams(p);
        scrollView.addView(itemContainer);

        // data is final so that each click handler reports its own item's type.
        for (final LeftItem.LeftItemData data : items) {
            LeftItem item = new LeftItem(getContext());
            item.bind(w, data.position, data.value, childH);
            item.setOnClickListener(new ClickScaleListener() {
                @Override
                public void onPressReleased(View v) {
                    onItemSelected(data.itemType);
                }
            });
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, childH);
            lp.gravity = Gravity.LEFT;
            // Each row is indented by 96 scaled units.
            lp.leftMargin = CommonUtils.scaleByScreenWidth(96);
            item.setLayoutParams(lp);
            itemContainer.addView(item);
        }
    }

    /**
     * Shows the stored nickname when logged in and the sign-up string otherwise.
     */
    private void updateLoginText() {
        if (UserStore.isLoggedIn(getContext())) {
            String nickname = UserStore.getNickname(getContext());
            loginText.setText(nickname);
        } else {
            loginText.setText(R.string.interphoto_log_in_sign_up);
        }
    }
}
