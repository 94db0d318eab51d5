/*
 * Fills a staggered grid with cards from one of two sources, chosen by the constructor used: a
 * plain article list, or an opus list that mixes articles and threads. Every row uses the same
 * layout and holder. On bind the holder gets the page type and display mode, then the item is
 * bound as an article or a thread. A like callback writes the new like count and like state back
 * into the model, so later rebinds show them.
 */
package com.velrivex.common.minepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.ThreadDetailInfo;

import java.util.ArrayList;
import java.util.List;

import like.LikeActionListener;

public class StaggerGridLayoutAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    /**
     * Passed to each holder's setDisplayMode on bind, so a change shows only on rows bound after
     * it.
     */
    private int spanCount = 11;
    private StaggeredGridViewHolder.ActionCallback listener;
    private Fragment fragment;

    public void setSpanCount(int spanCount){
        this.spanCount = spanCount;
    }

    public void setListener(StaggeredGridViewHolder.ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Each constructor sets only one of the two lists, so this check and the one in
        // onBindViewHolder always pick the same source even though they test the lists in opposite
        // order.
        if (opusList != null) {
            return opusList != null ? opusList.size() : 0;
        } else {
            return (articleList != null) ? (articleList != null ? articleList.size() : 0) : 0;
        }
    }
    private ArrayList<OpusListInfo> opusList;
    private List<ArticleDetailInfo> articleList;

    public StaggerGridLayoutAdapter(Context context, ArrayList<OpusListInfo> opusList, int type, Fragment fragment){
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        this.opusList = opusList;
        this.type = type;
    }
    public StaggerGridLayoutAdapter(Context context, List<ArticleDetailInfo> articleList, int type, Fragment fragment){
        inflater = LayoutInflater.from(context);
        this.fragment = fragment;
        this.type = type;
        this.articleList = articleList;
    }

    /**
     * Forwarded unchanged to every holder through setPageType.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if(holder instanceof StaggeredGridViewHolder){
            StaggeredGridViewHolder holder1 = (StaggeredGridViewHolder) holder;
            holder1.setPageType(type);
            holder1.setDisplayMode(spanCount);
                if (articleList != null) {
                    holder1.bindArticle(articleList.get(position),position);
                } else if (opusList != null) {
                    // For opus entries, rftype 1 means opusData is cast to ArticleDetailInfo and
                    // any other value means ThreadDetailInfo; if the payload does not match its
                    // rftype, the cast throws ClassCastException.
                    if(opusList.get(position).rftype==1){
                        holder1.bindArticle((ArticleDetailInfo) opusList.get(position).opusData,position);
                    }else{
                        holder1.bindThread((ThreadDetailInfo) opusList.get(position).opusData,position);
                    }
                }
                // The listener keeps the position from bind time and writes to whichever item sits
                // at that index when a like changes.
                holder1.setLikeListener(new LikeActionListener() {
                    @Override
                    public void onLikeChanged(View view, String formate, int isLike) {
                        if(articleList!=null){
                            articleList.get(position).stats.like_count = formate;
                            if(articleList.get(position).actions!=null)
                                articleList.get(position).actions.is_like = isLike;
                        }else if(opusList!=null){
                            // Only article payloads in the opus list get the like state written
                            // back; thread entries are left unchanged here.
                            if(opusList.get(position).opusData instanceof ArticleDetailInfo){
                                ((ArticleDetailInfo)opusList.get(position).opusData).stats.like_count = formate;
                                if(((ArticleDetailInfo)opusList.get(position).opusData).actions!=null)
                                    ((ArticleDetailInfo)opusList.get(position).opusData).actions.is_like = isLike;
                            }
                        }
                    }
                });
                // Every holder shares the one callback from setListener; a holder bound before
                // setListener runs keeps a null callback.
                holder1.setActionListener(listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.opus_topic_uptodate_itemview,parent,false);
        // The fragment is handed to every holder.
        return new StaggeredGridViewHolder(view,fragment);
    }

}
