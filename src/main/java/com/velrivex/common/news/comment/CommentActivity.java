/*
 * Shows a paged list of comment entries that the presenter loads. Page 1 is requested in
 * setParams, and each load-more request asks for the next page. A page-1 result replaces the list,
 * later pages are appended, and a failure steps the page counter back. Tapping a row fires an
 * analytics trigger carrying article or thread details, and tapping the avatar or nickname opens
 * the user's page. setParams uses the presenter created in initView, so initView must run first.
 */
package com.velrivex.common.news.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import comment.CommentPresenter;
import comment.CommentView;

import store.CommentStore;

import cn.garmevio.communitylib.R;

import app.news.action.NewsActionListener;
import app.util2.DialogUtils;

import stat.AnalyticsTracker;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.news.LikeAndCmtBean;
import com.velrivex.common.minepage.TaActivity;
import com.velrivex.common.news.comment.adapter.CommentAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends BaseActivity implements CommentView
{
    private Context context;
    private TitleBarView titleBar;
    private LoadMoreRecyclerView loadMoreList;
    private CommentPresenter presenter;

    private CommentAdapter adapter;
    /**
     * The adapter holds this same list, so every update edits it in place and then notifies the
     * adapter.
     */
    private List<LikeAndCmtBean> comments=new ArrayList<>();
    private int page=1;
    public static void start(Context context)
    {
        // Only a tracker event with a null parameter map is fired; no Intent is built here.
        HashMap<String, Object> map = null;
        AnalyticsTracker.trigger(context, "1280245", map);
    }

    @Override
    public Object getContentView() {
        context=this;
        return R.layout.common_title_loadmore_list;
    }

    @Override
    public void initListener() {
        // The callbacks are used against their names: onLike comes from a row tap and opens
        // details, while onComment comes from the avatar or nickname and opens the user page.
        adapter.setItemListener(new NewsActionListener() {
            @Override
            public void onLike(LikeAndCmtBean bean) {
                openDetailActivity(bean);
            }

            @Override
            public void onComment(LikeAndCmtBean bean) {
                openTaActivity(context,bean.getSend_user_id());
            }

        });

        loadMoreList.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The increment happens before the call, so the first load-more asks for page 2.
                // A failed request steps the counter back in loadFail.
                presenter.loadComments(++page);
            }
        });

        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void openTaActivity(Context mContext, String userid) {
        TaActivity.start(mContext, userid);
    }

    public void openDetailActivity(LikeAndCmtBean bean){
        //评论到文章跳文章详情页
        if("article".equals(bean.getWhich())){
            //无任何数据 没有详情页，暂不跳转
            if(bean.getExtra_data() == null || bean.getExtra_data().getMain() == null){
                return;
            }
            LikeAndCmtBean.ExtraDataBean.MainBean article = bean.getExtra_data().getMain();

            // For example, an article comment carries art_id, send_user_id and cmt_id, with
            // IS_OPEN_KEY_BOARD_KEY set to true. user_name is added only when user info is
            // present.
            HashMap<String, Object> map=new HashMap<>();
            map.put("art_id",article.getId() );
            map.put("send_user_id",bean.getSend_user_id());
            map.put("cmt_id",bean.getUid());
            if(bean.getUserinfo()!=null) {
                map.put("user_name", bean.getUserinfo().nickname);
            }
            map.put("IS_OPEN_KEY_BOARD_KEY", true);

            AnalyticsTracker.trigger(context, "1280073", map);
        }
        //发到thread的专题
        else if("thread".equals(bean.getWhich())){
            if(bean.getExtra_data() == null || bean.getExtra_data().getMain() == null){
                return;
            }
            LikeAndCmtBean.ExtraDataBean.MainBean article = bean.getExtra_data().getMain();
            HashMap<String, Object> map=new HashMap<>();
            map.put("thread_id",article.getId() );
            AnalyticsTracker.trigger(context, "1280113", map);
        }
    }

    @Override
    public void initView() {
        titleBar=findViewById(R.id.title_bar_view);
        loadMoreList=findViewById(R.id.load_more_recycler_view);

        presenter=new CommentPresenter(context);
        // The view is attached before setParams triggers the first load.
        presenter.attachView(this);

        titleBar.setTitle(getString(R.string.str_cmt_title));
        LinearLayoutManager lm= new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        loadMoreList.setLayoutManager(lm);
        adapter=new CommentAdapter(context,comments);
        loadMoreList.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void setParams(Intent params) {
        super.setParams(params);

        // page still holds its initial 1 here, so the first request asks for page 1.
        presenter.loadComments(page);
    }

    @Override
    public void loadFail() {
        loadMoreList.finishLoading();
        // For example, if the request for page 3 fails, page drops to 2 and the next load-more
        // asks for page 3 again. Page 1 is never decremented.
        if(page>1)
        {
            page--;
        }
    }


    @Override
    public void showCommentLayout(List<LikeAndCmtBean> list) {
        loadMoreList.finishLoading();
        // A null or empty result leaves the current rows and the has-more flag unchanged; only the
        // loading state is finished.
        if(list!=null&&list.size()>0)
        {
            // When page is 1, the rows are replaced rather than appended, so reloading the first
            // page does not duplicate them.
            if(page==1)
            {
                comments.clear();
                comments.addAll(list);
            }
            else
            {
                comments.addAll(list);
            }
            adapter.notifyDataSetChanged();

            // The store is refreshed only after a non-empty page has been shown.
            CommentStore.getInstance().refresh();
        }
    }

    @Override
    public void noMore() {
        loadMoreList.finishLoading();
        // Setting has-more to false stops further load-more calls, so page stops advancing.
        loadMoreList.setHasMore(false);
    }

    @Override
    public void showToast(String msg) {
        DialogUtils.showTips(getContext(),msg);
    }

}
