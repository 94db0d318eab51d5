/*
 * Binds a mixed feed of OpusListInfo entries, choosing a holder by each entry's rftype: articles,
 * activities, threads, software entries and ads. Holders are created with the current displayMode
 * and DetailCallback, so both should be set before the list first lays out. Article rows also get
 * expand tracking through clickedPositions. They also get a like callback that writes the new
 * count and like flag back into the entry's data, so a rebind shows the updated values.
 */
package com.velrivex.common.topicpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.ActiveDetailInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.SoftWareDetailInfo;
import com.velrivex.common.bean.ThreadDetailInfo;
import com.velrivex.common.meetpage.holder.BaseOpusHolder;
import com.velrivex.common.meetpage.holder.GDTADViewHolder;
import com.velrivex.common.meetpage.holder.OpusActiveHolder;
import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.meetpage.holder.OpusSoftWareHolder;
import com.velrivex.common.meetpage.holder.OpusThreadHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import holder.DetailCallback;

import like.LikeActionListener;

public class OpusListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<OpusListInfo> opusList;
    /**
     * Scratch flag recomputed for each article bind; it carries nothing from one bind to the next.
     */
    private boolean liked;
    /**
     * Positions whose article was expanded. A position may be added more than once, which is
     * harmless because binding only checks whether it is present.
     */
    private List<Integer> clickedPositions;

    private final int articleType = 1;
    private final int activeType = 2;
    private final int threadType = 3;
    private final int softwareType = 4;
    private final int reservedType = 5;
    private final int adType = 6;//广告

    /**
     * Given to each holder via setType only when the holder is created, so changing it later
     * affects only holders created afterwards.
     */
    private int displayMode;

    private DetailCallback listener;

    /**
     * Item count seen at the previous article bind, compared with the current count to detect
     * growth by exactly one item.
     */
    int lastItemCount = 0;

    private HashMap<Integer, Integer> idMap = new HashMap<>();


    public OpusListAdapter(Context context, List<OpusListInfo> opusList) {
        clickedPositions = new ArrayList<>();
        this.context = context;
        this.opusList = opusList;
    }

    public void setListener(DetailCallback listener) {
        this.listener = listener;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getItemCount() {
        return opusList == null ? 0 : opusList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns rftype unchanged; onCreateViewHolder has cases only for 1 to 4 and 6.
        return opusList.get(position).rftype;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (holder instanceof OpusArticleHolder) {
            final OpusArticleHolder articleHolder = (OpusArticleHolder) holder;
            // The cast relies on entries bound to an article holder carrying ArticleDetailInfo;
            // the branches below rely on the same pairing for their own data types.
            final ArticleDetailInfo opusData = (ArticleDetailInfo) opusList.get(position).opusData;
            articleHolder.bind(opusData);
            // If the list grew by exactly one item since the previous article bind, all expansion
            // marks are dropped. For example, a last count of 19 and a current count of 20 clears
            // them, while growth from 20 to 30 keeps them. In both branches the current count is
            // recorded.
            if (lastItemCount == getItemCount() - 1) {
                clickedPositions.clear();
                lastItemCount = getItemCount();
            } else {
                lastItemCount = getItemCount();
            }

            liked = false;
            // An article shows expanded when an earlier onExpand recorded its position.
            for (Integer pos : clickedPositions) {
                if (position == pos) {
                    liked = true;
                }
            }
            articleHolder.setExpanded(liked);
            articleHolder.setDetailListener(new OpusArticleHolder.DetailListener() {
                @Override
                public void onExpand() {
                    // Records the bind-time position, so the mark belongs to the index rather than
                    // the entry if items later shift.
                    clickedPositions.add(position);
                }
            });

            articleHolder.setActionCallback(new LikeActionListener() {
                @Override
                public void onLikeChanged(View view, String likeCount, int isLike) {
                    // Mutates the shared data object and stores it back, so a later rebind of this
                    // position shows the new count and like flag.
                    opusData.stats.like_count = likeCount;
                    opusData.actions.is_like = isLike;
                    opusList.get(position).opusData = opusData;
                }
            });
        } else if (holder instanceof OpusActiveHolder) {
            OpusActiveHolder activeHolder = (OpusActiveHolder) holder;
            ActiveDetailInfo opusData = (ActiveDetailInfo) opusList.get(position).opusData;
            activeHolder.bind(opusData);
        } else if (holder instanceof OpusThreadHolder) {
            OpusThreadHolder threadHolder = (OpusThreadHolder) holder;
            ThreadDetailInfo opusData = (ThreadDetailInfo) opusList.get(position).opusData;
            threadHolder.bind(opusData);
        } else if (holder instanceof OpusSoftWareHolder) {
            OpusSoftWareHolder softWareHolder = (OpusSoftWareHolder) holder;
            SoftWareDetailInfo opusData = (SoftWareDetailInfo) opusList.get(position).opusData;
            softWareHolder.bind(opusData);
        } else if (holder instanceof GDTADViewHolder) {
            opusList.get(position).getAdViewWrapper();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (type) {
            // Each content holder receives displayMode and the callback right after construction.
            // The ad holder below receives neither.
            case articleType:
                View itemView = inflater.inflate(R.layout.itemview_article, viewGroup, false);
                BaseOpusHolder holder = new OpusArticleHolder(itemView, context);
                holder.setType(displayMode);
                holder.setListener(listener);
                return holder;
            case activeType:
                View itemViewActive = inflater.inflate(R.layout.itemview_active, viewGroup, false);
                BaseOpusHolder activeHolder = new OpusActiveHolder(itemViewActive, context);
                activeHolder.setType(displayMode);
                activeHolder.setListener(listener);
                return activeHolder;
            case threadType:
                View itemViewThread = inflater.inflate(R.layout.itemview_thread, viewGroup, false);
                BaseOpusHolder threadHolder = new OpusThreadHolder(itemViewThread, context);
                threadHolder.setType(displayMode);
                threadHolder.setListener(listener);
                return threadHolder;
            case softwareType:
                View itemViewSoftWare = inflater.inflate(R.layout.itemview_soft_ware, viewGroup, false);
                BaseOpusHolder softWareHolder = new OpusSoftWareHolder(itemViewSoftWare, context);
                softWareHolder.setType(displayMode);
                softWareHolder.setListener(listener);
                return softWareHolder;
            case adType:
                View itemViewExpress = inflater.inflate(R.layout.itemview_express_ad, viewGroup, false);
                GDTADViewHolder adHolder = new GDTADViewHolder(itemViewExpress);
                return adHolder;
        }
        return null;
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof OpusArticleHolder) {
            if (holder instanceof OpusActiveHolder) {
                ((OpusActiveHolder) holder).onRecycle();
            } else if (holder instanceof OpusThreadHolder) {
                ((OpusThreadHolder) holder).onRecycle();
            } else if (holder instanceof OpusSoftWareHolder) {
                ((OpusSoftWareHolder) holder).onRecycle();
            }
        }
    }

}
