/*
 * Draws a recommended-material tile: a cover filling the tile, a bottom name strip and a top-right
 * badge. bindData loads the cover unless the hosting Activity is destroyed, sets the name and its
 * background color, and then chooses the badge. The lock image is shown only when the first entry
 * of the m_ex list is a RecommendRes and MaterialHelper reports a lock with a non-zero m_shareType
 * for it. PropertyStorage must also report that the "adv_reco_filter_" key with that id is not
 * absent. Otherwise the recommend image is used. The touch and selection callbacks do nothing.
 */
package cn.garmevio.filter4.recycle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.materialmgr2.MaterialHelper;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.config.PropertyStorage;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

/**
 * 推荐素材项：封面、名字和右上角标记
 */
public class RecommendItemView extends BaseItem {

    private ImageView coverView;
    private TextView nameView;

    private ImageView lockBadge;

    public RecommendItemView(@NonNull Context context) {
        super(context);

        initViews();
    }

    private void initViews(){
        coverView = new ImageView(getContext());
        // A translucent white background shows as a placeholder behind the cover until the image
        // loads.
        coverView.setBackgroundColor(BitmapTintUtils.convertColor(0x66FFFFFF));
        // FIT_XY stretches the cover to the tile without keeping its aspect ratio.
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(coverView,coverParams);

        nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(Color.WHITE);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,ScreenUtils.scale(42));
        nameParams.gravity = Gravity.BOTTOM;
        addView(nameView,nameParams);

        lockBadge = new ImageView(getContext());
        // The recommend image is the default badge. Binds that skip the badge logic keep whatever
        // image the badge last had.
        lockBadge.setImageResource(R.drawable.sticker_recom);
        FrameLayout.LayoutParams lockParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lockParams.gravity = Gravity.TOP|Gravity.RIGHT;
        addView(lockBadge,lockParams);
    }

    @Override
    public void onPress() {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onUnselected() {

    }

    @Override
    public void bindData(AbsAdapter.ItemInfo itemInfo, int position) {

        if(itemInfo instanceof FilterAdapter.RecommendItemInfo){

            final FilterAdapter.RecommendItemInfo recommendItemInfo = (FilterAdapter.RecommendItemInfo) itemInfo;

            //Activity已销毁时不加载图片
            Activity activity =(Activity) getContext();
            if(!activity.isDestroyed()){
                Glide.with(getContext()).load(recommendItemInfo.m_logos[0]).into(coverView);
            }
            // Only index 0 of m_names and m_logos is used.
            nameView.setText(recommendItemInfo.m_names[0]);
            nameView.setBackgroundColor(recommendItemInfo.m_bkColor);
            nameView.getBackground().setAlpha(240);

            // If m_ex is not an ArrayList, or the list is empty, the badge keeps its previous
            // image.
            if(recommendItemInfo.m_ex != null && recommendItemInfo.m_ex  instanceof ArrayList){
                ArrayList arrayList = (ArrayList) recommendItemInfo.m_ex;

                if(arrayList != null && arrayList.size() >0){
                    Object object = arrayList.get(0);
                    if(object != null && object instanceof RecommendRes){
                        RecommendRes recommendRes = (RecommendRes) object;

                        int resId = recommendRes.m_id;
                        boolean isLock = false;
                        // A null lock record or an m_shareType of 0 counts as unlocked.
                        LockRes lockRes = MaterialHelper.findLockById(resId);
                        if(lockRes != null && lockRes.m_shareType != 0){
                            isLock = true;
                        }

                        if(isLock){
                            // For id 57 the key is "adv_reco_filter_57". An absent key gives the
                            // recommend badge, and a present key gives the lock badge.
                            boolean isAbsent = PropertyStorage.isAbsent(getContext(),"adv_reco_filter_" +recommendRes.m_id);
                            if(isAbsent){
                                lockBadge.setImageResource(R.drawable.sticker_recom);
                            }else {
                                lockBadge.setImageResource(R.drawable.sticker_lock);
                            }
                        }else {
                            lockBadge.setImageResource(R.drawable.sticker_recom);
                        }

                    }else {
                        // A first entry that is not a RecommendRes also falls back to the
                        // recommend badge.
                        lockBadge.setImageResource(R.drawable.sticker_recom);
                    }
                }
            }
        }
    }
}
