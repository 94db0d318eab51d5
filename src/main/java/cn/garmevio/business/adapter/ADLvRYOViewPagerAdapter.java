/*
 * Builds full-size ViewPager pages, each holding one launcher-icon image that is centred
 * horizontally. A page is created the first time its position is requested. It is then kept in a
 * map keyed by position, so later requests at that position reuse the same view instance instead
 * of inflating a new one.
 */
package cn.garmevio.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.elnenor.zaldeZo.R;

import app.ui.util.ScreenScale;

import java.util.HashMap;
import java.util.Map;

public class ADLvRYOViewPagerAdapter extends PagerAdapter{
    private Context context;
    /**
     * Entries are added and never removed here, so every page view ever created stays referenced
     * for the adapter's lifetime.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, View> viewCache = new HashMap<>();

    public ADLvRYOViewPagerAdapter(Context x){
        context = x;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Create the page only on the first visit to this position. A repeat visit re-adds the
        // cached instance to the container.
        if(viewCache.get(position) == null){
            viewCache.put(position, new PageImageLayout(context, R.mipmap.ic_launcher));
        }
        container.addView(viewCache.get(position),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        return viewCache.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view from the container. The cached view stays in the map so
        // instantiateItem can attach it again.
        container.removeView(viewCache.get(position));
    }

    class PageImageLayout extends RelativeLayout {
        ImageView imageView;
        public PageImageLayout(Context context, int id) {
            super(context);

            imageView = new ImageView(context);

            RelativeLayout.LayoutParams lp;
            // The image box is 646 by 860 units scaled through ScreenScale.scaleByHeight720. It is
            // centred horizontally and sits at the top, which is RelativeLayout's default vertical
            // placement.
            lp = new RelativeLayout.LayoutParams(ScreenScale.scaleByHeight720(646), ScreenScale.scaleByHeight720(860));
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


            imageView.setImageDrawable(getResources().getDrawable(id));

            this.addView(imageView, lp);
        }
    }
}
