/*
 * Lip makeup panel built on CheekListLayout, with three layers stacked at the bottom: a horizontal
 * list of four finish types, the parent's base list, and a fixed left tile holding a
 * TransformLogoView that works as a toggle. Tapping the tile flips isOpen, runs a 400 ms
 * slide-and-fade that swaps the visible list, and tells the ZhiDiListener. Tapping a type only
 * reports its key string. The list's selection and the tile's texts, icons and alphas change only
 * when setCurrentZhiDiType is called.
 */
package cn.garmevio.makeup.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DeviceUtils;
import app.common.PressFeedbackListener;
import app.graphics.ThumbnailItemView;
import app.graphics.TransformLogoView;
import app.makeup3.CheekListLayout;
import app.camera.layout.ScreenScale;
import app.util3.ScreenUtils;

import cn.garmevio.dynamicsticker.newSticker.MyHolder;
import cn.garmevio.recycleview.AbsDragAdapter;

import com.elnenor.zaldeZo.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class MakeupLipRecyclerLayout extends CheekListLayout {
    /**
     * onTypeSelected receives a key from ZhiDiNames.names, not the localized name. onOpenChanged
     * receives the inverse of isOpen, so true means the type list is now showing.
     */
    public interface ZhiDiListener {
        void onTypeSelected(String type);
        void onOpenChanged(boolean open);
    }

    /**
     * The annotation serves only as a holder for the type keys. names is index-aligned with
     * zhiDiNames and zhiDiLogos, and fillAdapter and setCurrentZhiDiType rely on that order.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZhiDiNames {
        String names[] = new String[]{
                "滋润", "雾面", "咬唇", "细闪"
        };
    }


    /**
     * Localized display names, read through getContext() while the instance is being constructed.
     */
    String zhiDiNames[] = new String[]{
            getContext().getString(R.string.makeup_lip_zhidi_zirun),
            getContext().getString(R.string.makeup_lip_zhidi_wumian),
            getContext().getString(R.string.makeup_lip_zhidi_yaochun),
            getContext().getString(R.string.makeup_lip_zhidi_xishan)
    };

    int zhiDiLogos[] = new int[]{
            R.drawable.makeup_lip_zirun_logo, R.drawable.makeup_lip_wumian_logo, R.drawable.makeup_lip_yaochun_logo, R.drawable.makeup_lip_xishan_logo};


    protected RecyclerView recyclerView;
    protected ZhiDiListAdapter adapter;
    /**
     * Static, so the most recently constructed instance sets it for every instance.
     */
    private static boolean isSmallScreen;
    private FrameLayout transLogoLayout;
    private TransformLogoView lipView;
    private ZhiDiListener listener;
    /**
     * Starts true: the base list is visible and the type list is pushed down out of view.
     */
    private boolean isOpen = true;


    /**
     * The type list starts shifted down by this amount and slides between offsetY and 0.
     */
    private int offsetY = ScreenUtils.scale(180);

    public MakeupLipRecyclerLayout(@NonNull Context context, AbsDragAdapter adapter) {
        super(context, adapter);
        isSmallScreen = !DeviceUtils.isTablet(context);
        super.setBackgroundColor(0xfff5f5f5);
        setupViews();
    }

    private void setupViews() {
        recyclerView = new RecyclerView(getContext());
        recyclerView.setTranslationY(offsetY);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ZhiDiItemDecoration());
        // The left margin of 181 keeps the type list clear of the 181-wide tile added by
        // initLipLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(162));
        lp.leftMargin = ScreenUtils.scale(181);
        lp.gravity = Gravity.BOTTOM;
        super.addView(recyclerView, lp);
        fillAdapter();

        // Removing and re-adding the base list puts it above recyclerView in drawing order.
        // transLogoLayout is added later still and sits on top of both.
        super.removeView(getRecyclerView());
        lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(162));
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        super.addView(getRecyclerView(), lp);

        initLipLayout();
    }

    /**
     * Builds one item per localized name and pairs it with the logo and key at the same index.
     */
    private void fillAdapter() {
        ArrayList<ZhiDiItem> datas = new ArrayList<>();
        int len = zhiDiNames.length;
        for (int i = 0; i < len; i++) {
            ZhiDiItem item = new ZhiDiItem();
            item.name = zhiDiNames[i];
            item.logo = zhiDiLogos[i];
            item.type = ZhiDiNames.names[i];
            datas.add(item);
        }
        adapter = new ZhiDiListAdapter(datas);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Left empty so this hook adds nothing; setupViews places the base list itself.
     */
    @Override
    protected void addRecyclerView(RecyclerView recyclerView) {
    }

    /**
     * When opening, the base list moves from -offsetY to 0 and fades in, while the type list moves
     * from 0 down to offsetY. Closing reverses both. Halfway through with offsetY 180, the views
     * sit at -90 and 90 and both alphas are 127.
     */
    public void animateLayout(boolean open) {
        View a = getRecyclerView();
        TransformLogoView c = lipView;
        View b = this.recyclerView;
        if (a == null || c == null || b == null) return;
        float aStartAlpha, aEndAlpha, cStartAlpha, cEndAlpha;
        aStartAlpha = open ? 0f : 1f;
        cStartAlpha = open ? 1f : 0f;
        aEndAlpha = open ? 1f : 0f;
        cEndAlpha = open ? 0f : 1f;

        int aStartY, aEndY, bStartY, bEndY;
        aStartY = open ? -offsetY : 0;
        aEndY = open ? 0 : -offsetY;
        bStartY = open ? 0 : offsetY;
        bEndY = open ? offsetY : 0;

        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(400);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                a.setTranslationY(aStartY + (aEndY - aStartY) * scale);
                b.setTranslationY(bStartY + (bEndY - bStartY) * scale);

                int aAlpha = (int) ((aStartAlpha + (aEndAlpha - aStartAlpha) * scale) * 255);
                int cAlpha = (int) ((cStartAlpha + (cEndAlpha - cStartAlpha) * scale) * 255);
                // The two alphas are handed to the tile view so it can cross-fade its two states
                // along with the lists.
                c.setAlphas(aAlpha, cAlpha);
                c.refresh();
            }
        });
        c.startRotationAnimation();
        va.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Any multi-finger event is intercepted and consumed here, so children only ever receive
        // single-pointer touches.
        if (event.getPointerCount() > 1) return true;
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) return true;
        return super.onTouchEvent(event);
    }

    /**
     * The tile is 181x162 at bottom-left and is added last, so it draws above both lists. On
     * non-tablets lipView is 180 wide at x 0, and on tablets it is 100 wide at x 28. A 1x52
     * divider sits at x 154.
     */
    public void initLipLayout() {
        transLogoLayout = new FrameLayout(getContext());
        transLogoLayout.setBackgroundColor(0xfff5f5f5);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.scale(181),
                ScreenUtils.scale(162));
        lp.gravity = Gravity.BOTTOM;
        super.addView(transLogoLayout, lp);

        lipView = new TransformLogoView(getContext());
        lipView.setOnTouchListener(toggleListener);
        FrameLayout.LayoutParams lpFromLeftTop = new FrameLayout.LayoutParams(ScreenUtils.scale(isSmallScreen ? 180 : 100), ScreenUtils.scale(140));
        lpFromLeftTop.topMargin = ScreenUtils.scale(12);
        lpFromLeftTop.leftMargin = ScreenUtils.scale(isSmallScreen ? 0 : 28);
        transLogoLayout.addView(lipView, lpFromLeftTop);

        View v = new View(getContext());
        v.setBackgroundColor(ColorUtils.setAlphaComponent(Color.BLACK, 45));
        lpFromLeftTop = new FrameLayout.LayoutParams(ScreenUtils.scale(1), ScreenUtils.scale(52));
        lpFromLeftTop.gravity = Gravity.CENTER_VERTICAL;
        lpFromLeftTop.leftMargin = ScreenUtils.scale(154);
        transLogoLayout.addView(v, lpFromLeftTop);
    }

    private View.OnTouchListener toggleListener = new PressFeedbackListener() {
        @Override
        public void onClick2(View v) {
            // isOpen is flipped before animateLayout so the animation and the reversed state match
            // the new value.
            isOpen = !isOpen;
            if (lipView != null) {
                lipView.setReversed(isOpen);
            }
            animateLayout(isOpen);
            if (listener != null) {
                listener.onOpenChanged(!isOpen);
            }
        }
    };

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Reversed is set only when the first alpha is fully opaque.
     */
    public void setLipAlpha(@IntRange(from = 0, to = 255) int aAlpha, @IntRange(from = 0, to = 255) int cAlpha) {
        if (lipView != null) {
            lipView.setAlphas(aAlpha, cAlpha);
            lipView.setReversed(aAlpha == 0xff);
        }
    }

    /**
     * 设置智滴类型
     */
    public void setCurrentZhiDiType(String type) {
        // An empty or null type is ignored, leaving the list and tile unchanged.
        if (TextUtils.isEmpty(type)) return;
        if (adapter != null) {
            adapter.setCurrentType(type);
            adapter.notifyDataSetChanged();
        }
        int logo = 0;
        String name = type;
        // Maps the key to its localized name and logo. An unknown key shows the raw string with
        // logo 0.
        for (int i = 0, len = zhiDiNames.length; i < len; i++) {
            if (type.equals(ZhiDiNames.names[i])) {
                name = zhiDiNames[i];
                logo = zhiDiLogos[i];
                break;
            }
        }
        setLipText(name, getContext().getString(R.string.makeup_lip_sehao));
        setLogo(logo, R.drawable.makeup_lip_sehao_logo);
        // Matches the end state of animateLayout: 255/0 when open and 0/255 when closed.
        setLipAlpha(isOpen ? 0xff : 0x0, !isOpen ? 0xff : 0);
        if (lipView != null) {
            lipView.refresh();
        }
    }

    public void setTransLogoTranslationX(float translationX) {
        if (transLogoLayout != null) {
            transLogoLayout.setTranslationX(translationX);
        }
    }

    public void setZhiDiListener(ZhiDiListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    public void setLogo(int logo, int secondLogo) {
        if (lipView != null) {
            lipView.setIcons(logo, secondLogo);
        }
    }

    public void setLipText(String text, String secondText) {
        if (lipView != null) {
            lipView.setTexts(text, secondText);
        }
    }


    /**
     * logo holds a boxed drawable resource id, which is passed to ThumbnailItemView.setThumb.
     */
    public static class ZhiDiItem {
        public String name;
        public Object logo;
        public String type;
    }


    public static class ZhiDiListAdapter extends RecyclerView.Adapter {
        /**
         * Defaults to the first key, so the first item shows as selected before any setCurrentType
         * call.
         */
        private String currentType = "滋润";
        private ArrayList<ZhiDiItem> items;

        public ZhiDiListAdapter(ArrayList<ZhiDiItem> items) {
            this.items = items;
        }

        public ZhiDiItem getItem(int position) {
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        public void setCurrentType(String currentType) {
            this.currentType = currentType;
        }

        private ZhiDiListener listener;

        public void setListener(ZhiDiListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ThumbnailItemView itemView = (ThumbnailItemView) holder.itemView;
            ZhiDiItem item = getItem(position);
            if (item != null) {
                // The tag carries the type key, which clickListener reads back on tap.
                itemView.setTag(item.type);
                itemView.setThumb(item.logo);
                itemView.setText(item.name);
                // An item counts as selected when currentType ends with its key.
                itemView.setSelectedState(currentType.endsWith(item.type));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ThumbnailItemView itemView = new ThumbnailItemView(parent.getContext());
            // All item views share one listener, which tells them apart by the tag set in
            // onBindViewHolder.
            itemView.setOnTouchListener(clickListener);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(lp);
            return new MyHolder(itemView);
        }

        private PressFeedbackListener clickListener = new PressFeedbackListener() {
            @Override
            public void onClick2(View v) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof String) {
                    String type = (String) tag;
                    if (listener != null) {
                        listener.onTypeSelected(type);
                    }
                }
            }
        };
    }

    public static class ZhiDiItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            // count is the number of currently attached children, not the adapter size. Position 0
            // never gets a gap; later items get a left gap of 40 units, scaled by 720, only while
            // their position is below that count.
            int count = layoutManager.getChildCount();
            int pos = parent.getChildAdapterPosition(view);
            if (pos > 0 && pos < count) {
                outRect.left = ScreenScale.scaleBy720(40);
            }
        }
    }
}
