/*
 * Renders one feature tile: an icon, title and subtitle stacked and centred, a badge near the
 * icon's top-right corner, and a thin grey border around the edges. setData fills the tile from a
 * FeatureItem, sets a pressed-state background and picks the badge style from the item's click
 * action class. An empty item blanks the icon and texts instead. The badge margins are recomputed
 * in the inner root's onMeasure on every measure pass, so the badge follows the centred content
 * whatever the tile size.
 */
package app.view2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.telderia.model.FeatureType;

import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;
import telderia.view.BadgeView;
import feature.FeatureItem;

public class FeatureItemView extends FrameLayout {
    private ImageView icon;
    private TextView title;
    private TextView subtitle;
    private Paint paint;

    private FeatureItem data;
    private BadgeView badge;
    private LinearLayout content;
    private FrameLayout root;

    public FeatureItemView(Context context) {
        super(context);

        initViews();

        // Light grey paint with a stroke width of 3, used by onDraw for the border.
        paint = new Paint();
        paint.setColor(0xfff0f0f0);
        paint.setStrokeWidth(3);
    }

    private void initViews() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.getAction();
                return false;
            }
        });
        // root
        root = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Children are measured first, so the content, icon and badge sizes read below are
                // current. The margins set afterwards are applied when FrameLayout positions the
                // badge by its right gravity and margins during layout.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // 角标位置跟随居中的图标
                int top = (getMeasuredHeight() - content.getMeasuredHeight()) / 2;
                // right is the free space on each side of the centred icon. For example, a 300 px
                // root with an 80 px icon gives 110, so a right margin of 110 would align the
                // badge's right edge with the icon's right edge.
                int right = (getMeasuredWidth() - icon.getMeasuredWidth()) / 2;
                // For types 0 and 1, the badge's left edge lands 18 scaled units inside the icon's
                // right edge (badge left = width − right − 18), rising 9 or 17 above the content
                // top. For type 2, the badge's right edge sits 4 units past the icon's right edge
                // and 4 below the content top. Any other type keeps the margins from the last
                // pass.
                if (badge.getBadgeType() == 1) {
                    ((LayoutParams) badge.getLayoutParams()).topMargin = top - ScreenUtils.scale(17);
                    ((LayoutParams) badge.getLayoutParams()).rightMargin = right - badge.getMeasuredWidth() + ScreenUtils.scale(18);
                } else if (badge.getBadgeType() == 2) {
                    ((LayoutParams) badge.getLayoutParams()).topMargin = top + ScreenUtils.scale(4);
                    ((LayoutParams) badge.getLayoutParams()).rightMargin = right - ScreenUtils.scale(4);
                } else if (badge.getBadgeType() == 0) {
                    ((LayoutParams) badge.getLayoutParams()).topMargin = top - ScreenUtils.scale(9);
                    ((LayoutParams) badge.getLayoutParams()).rightMargin = right - badge.getMeasuredWidth() + ScreenUtils.scale(18);
                }
            }
        };
        LayoutParams rParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rParams.gravity = Gravity.CENTER;
        addView(root, rParams);

        // content
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        LayoutParams cParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cParams.gravity = Gravity.CENTER;
        root.addView(content, cParams);

        // icon
        icon = new ImageView(getContext());
        icon.setId(View.generateViewId());
        LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        content.addView(icon, iParams);

        // title
        title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        title.setTextColor(0xff333333);
        iParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        content.addView(title, iParams);

        // subtitle
        subtitle = new TextView(getContext());
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        subtitle.setTextColor(0xff999999);
        subtitle.setGravity(Gravity.CENTER_HORIZONTAL);
        iParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        content.addView(subtitle, iParams);

        // badge
        badge = new BadgeView(getContext(), 1);
        cParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        // The badge is added after the content, so FrameLayout draws it on top of the icon.
        root.addView(badge, cParams);
    }

    /**
     * Does nothing when data is null or empty. This method is called only after setData has
     * matched a click action class, so clickAction is not null here. With showBadge on, non-empty
     * badge text always shows the badge. Empty text shows a textless badge only for type 2 and
     * otherwise leaves the badge as it was. With showBadge off, the badge is hidden.
     */
    private void setBadgeViewType(int type) {
        if (data != null && !data.isEmpty()) {
            if (data.showBadge) {
                FeatureItem.ClickAction clickAction = data.getClickAction();
                if (!TextUtils.isEmpty(clickAction.badgeText)) {
                    if (badge.getVisibility() != View.VISIBLE)
                        badge.setVisibility(View.VISIBLE);
                    badge.setBadge(type, clickAction.badgeText);
                } else {
                    if (type == 2) {
                        if (badge.getVisibility() != View.VISIBLE)
                            badge.setVisibility(View.VISIBLE);
                        badge.setBadge(type, null);
                    }
                }
            } else {
                if (badge.getVisibility() != View.GONE)
                    badge.setVisibility(View.GONE);
            }
        }
    }

    public void loadIcon() {
        // 改变图标颜色
        BitmapTintUtils.tintImageView(getContext(), icon);
    }

    /**
     * Also clears showBadge on the FeatureItem object itself, so a later setData with the same
     * item keeps the badge hidden. setData must have stored a non-null item first.
     */
    public void hideBadge() {
        if (badge.getVisibility() != View.GONE)
            badge.setVisibility(View.GONE);
        data.showBadge = false;
    }

    public FeatureItem getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A ViewGroup skips onDraw until it has a background, so this border appears only after
        // setData has set one. The four lines run along the top, right, bottom and left edges,
        // centred on them, so part of each stroke falls outside the canvas.
        canvas.drawLine(0, 0, canvas.getWidth(), 0, paint);
        canvas.drawLine(canvas.getWidth(), 0, canvas.getWidth(), canvas.getHeight(), paint);
        canvas.drawLine(0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight(), paint);
        canvas.drawLine(0, 0, 0, canvas.getHeight(), paint);
    }

    public void setData(FeatureItem data) {
        // A null item is ignored, keeping the previous content and data.
        if (data == null) return;
        this.data = data;
        if (!data.isEmpty()) {
            icon.setImageResource(data.getIconRes());
            title.setText(data.getTitle());
            subtitle.setText(data.getDescription());
            // The first matching state set wins, so the pressed entry is listed before the enabled
            // one. The tile shows light grey while pressed and white otherwise.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xfff0f0f0));
            drawable.addState(new int[] {android.R.attr.state_enabled}, new ColorDrawable(0xffffffff));
            setBackgroundDrawable(drawable);
            // Items of type MM_MOBILE keep their icon exactly as set; every other type goes
            // through loadIcon.
            if (data.getType() != FeatureType.MM_MOBILE) {
                loadIcon();
            }
            if (data.getClickAction() instanceof FeatureItem.NewAction) {
                setBadgeViewType(1);
            } else if (data.getClickAction() instanceof FeatureItem.HotAction) {
                setBadgeViewType(0);
            } else if (data.getClickAction() instanceof FeatureItem.TipAction) {
                setBadgeViewType(2);
            } else {
                badge.setVisibility(View.GONE);
            }
        } else {
            // An empty item blanks the tile but leaves the badge in its previous state.
            icon.setImageDrawable(null);
            title.setText("");
            subtitle.setText("");
            setBackgroundColor(0xffffffff);
        }
    }
}
