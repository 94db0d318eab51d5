/*
 * Runs a user search page: each edit of the search box resets the list to page 1 and asks the
 * presenter for matches, reaching the list end asks for the next page, and the presenter calls
 * back with results or a failure. At most one request is in flight, gated by canRequest, which is
 * cleared whenever a search is sent and set again by onResponseSearchData or loadFail.
 * requestKeyword records what the pending request was for, so a reply for an older keyword is
 * dropped and the current keyword is searched instead. Results go into userList, which the adapter
 * reads directly.
 */
package com.velrivex.common.SearchPage;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import account.UserStore;
import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.UserInfo;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import stat.AnalyticsTracker;

public class SearchActivity extends BaseActivity implements SearchView, View.OnClickListener {
    public static final String SEARCH_TYPE_KEY = "SEARCH_TYPE_KEY";
    private LoadMoreRecyclerView listView;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView cancelButton;
    private LinearLayout titleBar;

    private Context context;
    private SearchUserAdapter adapter;
    private SearchPresenter presenter;
    /**
     * The same instance is handed to SearchUserAdapter, so adding to or clearing it changes the
     * rows; each change is followed by notifyDataSetChanged on the list's adapter.
     */
    private ArrayList<UserInfo> userList = new ArrayList<>();
    /**
     * Page of the next or pending request, starting at 1; reset to 1 on every text change, raised
     * by load-more and lowered again by a failed load-more.
     */
    private int page = 1;
    /**
     * The empty-text branch of afterTextChanged leaves this at its previous value.
     */
    private String keyword = "";
    /**
     * Keyword of the most recently sent request.
     */
    private String requestKeyword = "";
    /**
     * Every path that calls presenter.search sets this false first; the response and failure
     * callbacks, and emptying the text, set it true.
     */
    private boolean canRequest = true;

    @Override
    public Object getContentView() {
        return R.layout.community_search;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void initView() {

        context = this;
        titleBar = findViewById(R.id.searchTitleBar);
        listView = findViewById(R.id.all_info_list);
        searchEdit = findViewById(R.id.searchText);
        clearButton = findViewById(R.id.clearText);
        cancelButton = findViewById(R.id.cancelBtn);
        searchEdit.setHint("搜索用户");
        CommonUtils.setThemeCursorColor(searchEdit);

        // The header row is added through HeaderAndFooterWrapper, so the RecyclerView's adapter is
        // the wrapper, and later refreshes go through listView.getAdapter().
        adapter = new SearchUserAdapter(context, userList);
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(adapter);
        LayoutInflater infl = LayoutInflater.from(context);
        View headView = infl.inflate(R.layout.all_info_top, null);
        TextView title = headView.findViewById(R.id.title_text);
        title.setText("用户");
        wrapper.addHeaderView(headView);

        listView.setLayoutManager(new WrapperLinearLayoutManager(context));
        listView.setAdapter(wrapper);

        initPresenter();
        showTitleAnimation();
    }

    private void initPresenter() {
        presenter = new SearchPresenterImpl(this);
        presenter.attachView(this);
    }

    private void showTitleAnimation() {
        // Slides the title bar down into place from 150 screen-width-scaled units above it, over
        // 500 ms.
        TranslateAnimation animation = new TranslateAnimation(
                0,
                0,
                -CommonUtils.scaleByScreenWidth(150),
                0);
        animation.setDuration(500);
        animation.setFillAfter(false);
        titleBar.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The list stays invisible until text is typed, and the keyboard opens on the
                // search box.
                listView.setVisibility(View.INVISIBLE);
                searchEdit.requestFocus();
                CommonUtils.showKeyboard(searchEdit);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public int getFinishAnim() {
        return 0;
    }

    @Override
    public void initListener() {
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        listView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Runs only between requests and with a keyword; page is raised before the call,
                // e.g. from 1 to 2, and loadFail lowers it if the call fails.
                if (canRequest && !TextUtils.isEmpty(keyword)) {
                    canRequest = false;
                    page++;
                    requestKeyword = keyword;
                    presenter.search(keyword, page);
                }
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                CommonUtils.hideKeyboard(SearchActivity.this);
            }
        });

        adapter.setListener(new SearchUserAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CommonUtils.hideKeyboard(SearchActivity.this);
                // position is the one SearchUserAdapter bound the row with and is used directly as
                // an index into userList.
                openSomeonePage(userList.get(position).user_id);
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            /* 无论什么时候输入框变化都需要把列表以及页数重置 */
            page = 1;
            userList.clear();
            listView.getAdapter().notifyDataSetChanged();
            if (s.length() > 0) {
                keyword = s.toString();
                adapter.setKeyword(keyword);
                listView.setVisibility(View.VISIBLE);
                // A text change made while a request is outstanding sends nothing here; the search
                // for it is sent when that request answers or fails.
                if (canRequest && !TextUtils.isEmpty(keyword)) {
                    canRequest = false;
                    requestKeyword = keyword;
                    presenter.search(keyword, page);
                }
            } else {
                // Reopens the gate even while a request is pending, so the next typed text is
                // searched at once.
                canRequest = true;
                /* 有上拉刷新会把hasmore置为false，当没有更多数据可能，但是字段被清空了。没有改为true的话，上拉加载事件不会在触发 */
                listView.setHasMore(true);
                listView.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancelBtn) {
            CommonUtils.hideKeyboardFromContext(context);
            listView.setVisibility(View.INVISIBLE);
            finish();
        } else if (id == R.id.clearText) {
            // Empty text runs afterTextChanged's empty branch, which resets the page, empties the
            // list and hides it.
            searchEdit.setText("");
        }
    }

    @Override
    public void onResponseSearchData(ArrayList<UserInfo> data) {
        // The gate reopens and the load-more state ends before the staleness check, so a dropped
        // reply still finishes loading.
        canRequest = true;
        listView.loadComplete();
        if (resendIfStale()) {
            return;
        }
        // An empty later page ends paging via setHasMore(false); only emptying the search box
        // turns it back on.
        if(data != null && data.size() > 0) {
            userList.addAll(data);
        } else if (page == 1) {
            userList.clear();
        } else {
            listView.setHasMore(false);
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    /**
     * If the answered request was for an older keyword, sends the search for the current text and
     * returns true so the answer is dropped.
     */
    private boolean resendIfStale() {
        // Example: typing "a" sends a search for "a"; typing "ab" before it answers only sets
        // keyword, so the "a" reply sees "ab" differ from "a" and page 1 of "ab" is requested.
        if (keyword.equals(requestKeyword)) {
            return false;
        }
        if (searchEdit.length() > 0 && !TextUtils.isEmpty(keyword)) {
            canRequest = false;
            requestKeyword = keyword;
            presenter.search(keyword, page);
        }
        return true;
    }

    public void openSomeonePage(String id) {
        // The current user's own entry passes 4 to returnToMainPage; any other id only records an
        // analytics event carrying user_id.
        if (UserStore.getUserId(context).equals(id)) {
            ActivityStack.returnToMainPage(4);
        }else {
            HashMap<String, Object> itemMap = new HashMap<>();
            itemMap.put("user_id", id);
            AnalyticsTracker.onEvent(this, "1280175", itemMap);
        }
    }

    @Override
    public void showToast(String message) {
        DialogUtils.showTips(this, message);
    }

    @Override
    public void loadFail() {
        // A failed load-more steps the page back so the same page is requested again.
        canRequest = true;
        listView.loadComplete();
        // Example: a load-more for page 3 fails, page drops to 2, and the next load-more asks for
        // 3 again; a failed page 1 stays at 1, and a stale failure keeps page for the resend.
        if (!resendIfStale() && page > 1) {
            page--;
        }
    }

    @Override
    public void noMore() {
    }
}
