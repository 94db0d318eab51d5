/*
 * A feature-panel section made of a bold title strip on top and a three-column RecyclerView grid
 * of FeatureItem cells below it. setInfo replaces the contents of the list the adapter shares,
 * resizes the grid to fit its row count and rebinds. Binding stamps the optional language id onto
 * each item and wires its click. A click runs the item's own action, may stop on a missing network
 * for a few feature types, and otherwise forwards to the registered OnItemClickListener.
 */
package telderia.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.telderia.model.FeatureType;
import cn.garmevio.login.AccountHelper;

import com.elnenor.zaldeZo.R;

import app.util3.NetworkUtil;

import app.util3.ScreenUtils;

import app.view2.FeatureItemView;

import ui.settings.AccountManager;

import feature.FeatureItem;
import feature.SubFeatureItem;

import java.util.ArrayList;
import java.util.List;

public class FeatureSectionView extends FrameLayout {

    private TextView titleView;
    private RecyclerView recyclerView;

    private ItemAdapter adapter;
    /**
     * The same list instance is handed to ItemAdapter, so setInfo changes it in place and never
     * replaces it.
     */
    private List<FeatureItem> items = new ArrayList<>();

    private String title;

    /**
     * -1 means unset; only values of 0 or above are pushed to items during binding.
     */
    private int languageId = -1;

    private OnItemClickListener callback;

    public FeatureSectionView(Context context, String title) {
        super(context);
        this.title = title;

        initViews();
    }

    private void initViews() {
        titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(0xff999999);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setPadding(ScreenUtils.scale(28), 0, 0, 0);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ScreenUtils.scale(60));
        addView(titleView, titleLp);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setWillNotDraw(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setPadding(0, ScreenUtils.scale(1), 0, ScreenUtils.scale(1));
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

        adapter = new ItemAdapter(items);
        recyclerView.setAdapter(adapter);

        LayoutParams contentLp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The top margin equals the title strip's height, scale(60), so the grid starts just below
        // the title inside the FrameLayout.
        contentLp.topMargin = ScreenUtils.scale(60);
        addView(recyclerView, contentLp);
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setInfo(List<FeatureItem> items) {
        int oldSize = this.items.size();
        this.items.clear();
        this.items.addAll(items);

        if (oldSize != this.items.size()) {
            // Height is rows times scale(206), where rows is ceil(n/3); for example, 7 items give
            // 3 rows. It is recomputed only when the item count changes, so a replacement of the
            // same size keeps the old height.
            int h = (int) Math.ceil((double) this.items.size() / 3) * ScreenUtils.scale(206);
            LayoutParams lp = (LayoutParams) recyclerView.getLayoutParams();
            // The params are the ones initViews passed to addView, so they are a FrameLayout
            // LayoutParams.
            if (lp != null) {
                if (lp.height != h) {
                    lp.height = h;
                    recyclerView.setLayoutParams(lp);
                }
            }
        }
        refresh();
    }

    public void setLanguageId(int languageId) {
        this.languageId = languageId;
    }

    public void setOnSegmentViewCallback(OnItemClickListener l) {
        callback = l;
    }

    private class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FeatureItem> items;

        public ItemAdapter(List<FeatureItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final FeatureItem item = items.get(position);
            if (item != null) {
                //设置语言ID
                if (languageId >= 0) {
                    // The id is written at bind time, so a new language id reaches visible items
                    // only after refresh().
                    item.setLanguageId(languageId);
                }
            }
            final FeatureItemView itemView = (FeatureItemView) holder.itemView;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        FeatureItem.ClickAction action = item.getClickAction();
                        if (action != null) {
                            // The action receives the AccountManager token when refreshLoginToken
                            // returns true, and an empty string otherwise. The badge is hidden
                            // only when an action exists.
                            action.execute(AccountHelper.refreshLoginToken(getContext(), null) ? AccountManager.getInstance(getContext()).getToken(false) : "");
                            itemView.hideBadge();
                        }
                        // The network check runs after the action has already executed. For these
                        // three types with no network, a toast is shown and the return skips the
                        // callback.
                        if (item.getType() == FeatureType.WALLET || item.getType() == FeatureType.CHAT || item.getType() == FeatureType.COMMENT) {
                            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                Toast.makeText(getContext(), R.string.net_weak_tip, Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    if (callback != null) {
                        // A SubFeatureItem is passed as the object itself; any other item is
                        // reported only by its type.
                        if (item instanceof SubFeatureItem) {
                            callback.onSubItemClick(v, (SubFeatureItem) item);
                        } else {
                            callback.onItemClick(v, item.getType());
                        }
                    }
                }
            });
            itemView.setData(item);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FeatureItemView itemView = new FeatureItemView(parent.getContext());
            // Each cell fills its column's width and has a fixed height of scale(200).
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.scale(200)));

            return new RecyclerView.ViewHolder(itemView) {
            };
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, FeatureType featureType);

        void onSubItemClick(View view, SubFeatureItem item);
    }
}
