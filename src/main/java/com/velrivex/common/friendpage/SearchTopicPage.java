/*
 * Runs a topic search page that slides in over the screen, searches topics as the user types and
 * hands the chosen topic to a listener. The constructor builds the layout and starts the slide-in.
 * The list, text watcher and paging are wired only when that slide ends. Each keyword change or
 * pull-up sends one request through the presenter with the current page number, and the `loading`
 * flag keeps a second one from starting until `showSearchResult` appends the page and clears the
 * flag. Choosing a row, cancelling, touching the list or pressing back all go through
 * `animateOut`, which `canClose` lets run once; it slides and fades the page out, then runs
 * `onClose` and removes the page from its parent.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.event.EventBus;
import app.topic.SearchTopicView;
import app.topic.TopicSearchPresenter;
import app.util2.CommonUtils;
import app.util2.DialogUtils;

import listadapter.HeaderListAdapter;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.SearchTopicData;
import com.velrivex.common.photopickerv3.BasePage;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.framework.EventId;

import java.util.ArrayList;

public class SearchTopicPage extends BasePage implements SearchTopicView {

    Context context;
    LayoutInflater inflater;
    RelativeLayout rootView;
    LinearLayout topicBar;
    private AutoCompleteTextView inputEdit;
    PullupRefreshListview listView;
    TopicAdapter adapter;
    RelativeLayout addTopicView;
    TextView addTopicText;
    RelativeLayout searchBarLayout;
    RelativeLayout listBackground;
    ImageView clearButton;
    LinearLayout emptyView;
    TextView cancelButton;
    OnItemClickListener itemClickListener;
    com.velrivex.common.publishpage.OnCloseListener pageCloser;
    /**
     * True only while the slide-in runs; `isBusy` ignores back presses during that time.
     */
    boolean animating = false;
    ArrayList<SearchTopicData.Topic> topics = new ArrayList<SearchTopicData.Topic>();
    /**
     * Posts the delayed focus requests. `onClose` clears its queue so none of them run after the
     * page has closed.
     */
    Handler handler2 = new Handler();
    HeaderListAdapter wrapperAdapter = new HeaderListAdapter();
    /**
     * Next page to request, starting at 1. A new keyword resets it to 1, and each non-empty result
     * moves it forward by one.
     */
    int pageNum = 1;
    int pageSize = 15;
    /**
     * Set before each request and cleared only at the end of `showSearchResult`, so at most one
     * search is pending at a time.
     */
    boolean loading = false;

    String keyword = "";
    /**
     * The keyword the pending or last request was sent for. Comparing it with `keyword` shows
     * whether the text changed since that request.
     */
    String lastKeyword = "";
    /**
     * Once `animateOut` has started, this becomes false so later close triggers do nothing.
     */
    boolean canClose = true;

    private TopicSearchPresenter presenter;

    /**
     * `duration` is the length of the slide-in in milliseconds. The page registers for events and
     * attaches the presenter here, and `onClose` undoes both.
     */
    public SearchTopicPage(Context context, long duration) {
        super(context);

        this.context = context;
        inflater = LayoutInflater.from(context);

        rootView = (RelativeLayout) inflater.inflate(R.layout.search_topic, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, lp);

        topicBar = (LinearLayout) findViewById(R.id.searchtopicbar);
        RelativeLayout.LayoutParams barLp = (RelativeLayout
                .LayoutParams) topicBar.getLayoutParams();
        // The bar width is fixed at 586 units of the screen-width scale, so it keeps the same
        // share of the screen on any device.
        barLp.width = CommonUtils.scaleByScreenWidth(586);
        topicBar.setLayoutParams(barLp);

        inputEdit = (AutoCompleteTextView) findViewById(R.id.input_edittext);
        // The cursor stays hidden until 500 ms after the slide-in ends, when it is shown and the
        // field takes focus.
        inputEdit.setCursorVisible(false);
        CommonUtils.setThemeCursorColor(inputEdit);

        searchBarLayout = (RelativeLayout) rootView.findViewById(R.id.search_bar_layout);
        listBackground = (RelativeLayout) rootView.findViewById(R.id.listbgk);

        clearButton = (ImageView) rootView.findViewById(R.id.clearText);
        clearButton.setOnClickListener(new OnClickListener

                () {

                    @Override
                    public void onClick(View arg0) {

                        CommonUtils.showKeyboard(inputEdit);
                        inputEdit.setText("");
                        // Resetting `lastKeyword` makes the next non-empty text start a new
                        // search, even if it equals the previous keyword.
                        lastKeyword = "";

                    }
                });

        emptyView = (LinearLayout) rootView.findViewById(R.id.without_info);

        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new

                                                OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        // The cancel button and every other close path check
                                                        // and clear this flag, so only the first one starts
                                                        // the exit animation.
                                                        if (canClose) {
                                                            animateOut();
                                                            canClose = false;
                                                        }

                                                    }
                                                });
        animateIn(duration);
        EventBus.register(eventListener);
        // The presenter exists before any search can start, because searches are only sent from
        // the text watcher that `setupListView` installs after the slide-in.
        initPresenter();
    }

    private void animateIn(long duration) {
        animating = true;
        // The search bar and the list background share one animation: both start 90 scaled units
        // below their place and rise into it.
        TranslateAnimation animation1 = new TranslateAnimation(0, 0,
                CommonUtils.scaleByScreenWidth(90), 0);
        animation1.setDuration(duration);
        animation1.setFillAfter(false);
        searchBarLayout.startAnimation(animation1);
        listBackground.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The list and text watcher are wired only after the slide-in, so typing during
                // the animation starts no search.
                setupListView();
                animating = false;
                handler2.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        inputEdit.setCursorVisible(true);
                        inputEdit.requestFocus();

                    }
                }, 500);
            }
        });
        // The input field slides in from 215 scaled units to the right over the same duration.
        TranslateAnimation inputAnimation = new TranslateAnimation(
                CommonUtils.scaleByScreenWidth(215), 0, 0, 0);
        inputAnimation.setDuration(duration);
        inputAnimation.setFillAfter(false);
        inputEdit.startAnimation(inputAnimation);
    }

    private void initPresenter() {
        presenter = new TopicSearchPresenter(getContext());
        presenter.attachView(this);
    }

    private void setupListView() {
        listView = (PullupRefreshListview) findViewById(R.id.inputlist);
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                // Empty text clears the results and the pending page state. It hides the list and
                // the add row, and tints the background with a mostly transparent black (alpha
                // 0x4C).
                if (keyword.length() <= 0) {
                    topics.clear();
                    lastKeyword = "";
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    listView.stopLoading();
                    addTopicView.setVisibility(View.GONE);
                    listView.setVisibility(View.INVISIBLE);
                    listBackground.setBackgroundColor(0x4C000000);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    addTopicView.setVisibility(View.VISIBLE);
                    // The header row shows the typed keyword after a fixed prefix, so the user can
                    // add it as a new topic.
                    addTopicText.setText("添加：" + keyword);
                    // A new keyword restarts the search from the first page
                    if ((!loading) && !lastKeyword.equals(keyword)) {
                        lastKeyword = keyword;
                        topics.clear();
                        pageNum = 1;
                        listView.startLoading();
                        listBackground.setBackgroundColor(0xfff0f0f0);
                        loading = true;
                        requestSearch(keyword);
                    }
                }
            }
        });
        CommonUtils.showKeyboard(inputEdit);
        adapter = new TopicAdapter();

        // Header row that adds the typed keyword as a new topic
        addTopicView = (RelativeLayout) inflater.inflate(R.layout.search_topic_item, null);

        // The header row passes index -1 and a new topic whose title is the current text.
        // `selectTopic` rejects the topic if that text is blank.
        addTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTopicData.Topic topic = new SearchTopicData.Topic();
                topic.title = keyword;
                selectTopic(-1, topic);
            }
        });

        // Assumes the first child of the item layout is the title `TextView`.
        addTopicText = (TextView) addTopicView.getChildAt(0);

        // A theme color of 0 counts as "no theme" and falls back to the fixed blue-grey.
        if (CommonUtils.getThemeColor() != 0) {
            addTopicText.setTextColor(CommonUtils.getThemeColor());
        } else {
            addTopicText.setTextColor(0xff96a8d0);
        }
        addTopicView.setVisibility(View.GONE);
        // The add row sits as a header above the adapter's rows, so list positions passed to
        // `selectTopic` count only search results.
        wrapperAdapter.addView(addTopicView);
        wrapperAdapter.addAdapter(adapter);
        listView.setAdapter(wrapperAdapter);
        listView.setHasMore(false);

        listView.initFooter();
        // Touching the list before any result has arrived closes the page. `showSearchResult`
        // removes this listener once a non-empty page is shown.
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (canClose) {
                    animateOut();
                    canClose = false;
                }
                return false;
            }
        });
        listView.setCustomOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any change of scroll state hides the soft keyboard.
                CommonUtils.hideKeyboardFromContext(context);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
            }
        });

        listView.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener() {

            @Override
            public void onPullupRefresh() {
                // Pull-up loads the next page using the `pageNum` advanced by the previous result.
                // With no keyword there is nothing to page, so the footer is stopped and paging
                // turned off.
                if (keyword.length() <= 0) {
                    listView.setHasMore(false);
                    listView.stopLoading();
                } else if (!loading) {
                    loading = true;
                    requestSearch(keyword);
                }
            }
        });

    }

    /**
     * `index` is -1 for the typed-keyword row, otherwise the result position. When there is no
     * listener or the title is blank, a tip is shown instead. In every case the page then closes.
     */
    private void selectTopic(int index, SearchTopicData.Topic topic) {
        if (itemClickListener != null && topic.title.trim().length() > 0) {
            itemClickListener.onItemClick(index, topic);
        } else {
            DialogUtils.showTipsForDuration(getContext(), "话题名称不得为空", Toast.LENGTH_SHORT);
        }

        if (canClose) {
            animateOut();
            canClose = false;
        }
    }

    // Back press: closes the page unless the opening animation is still running
    @Override
    public boolean isBusy() {
        // Every branch returns true. The first call after the slide-in starts the exit, and later
        // calls only report busy.
        if (animating) return true;
        if (canClose) {
            animateOut();
            canClose = false;
            return true;
        }
        return true;
    }

    @Override
    public void onClose() {
        // Teardown runs once the fade-out ends. Clearing the handler first stops any pending
        // delayed `requestFocus` calls on the input field.
        CommonUtils.hideKeyboardFromContext(getContext());
        handler2.removeCallbacksAndMessages(null);
        EventBus.unregister(eventListener);
        if (null != presenter) {
            presenter.detachView();
        }
        super.onClose();
    }

    @Override
    public void onHide() {
        super.onHide();
        // After the page is hidden, focus returns to the input field after a 500 ms delay.
        handler2.postDelayed(new Runnable() {

            @Override
            public void run() {
                inputEdit.requestFocus();
            }
        }, 500);
    }

    EventBus.EventListener eventListener = new EventBus.EventListener() {

        @Override
        public void onEvent(EventId eventID, Object[] arg1) {
            // When the app comes back to the front, focus returns to the input field after the
            // same 500 ms delay.
            if (eventID == EventId.BACK_TO_FRONT) {
                handler2.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        inputEdit.requestFocus();

                    }
                }, 500);

            }
        }

    };

    void animateOut() {
        if (null != pageCloser) {
            // The close listener is told at the start of the exit, before any animation runs.
            pageCloser.close(null);
        }
        // Clearing the text sends an empty string through the text watcher (when one is
        // installed), which empties the list and hides it.
        inputEdit.setText("");
        emptyView.setVisibility(View.INVISIBLE);
        // The bar and the list background slide down by the title bar height, and the input slides
        // 215 scaled units right. Each exit animation runs 300 ms with fill-after, so the views
        // stay in their end positions.
        TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0,
                getResources().getDimension(R.dimen.custom_titlebar_height));
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation1);
        animationSet.setDuration(300);
        animationSet.setFillAfter(true);
        searchBarLayout.startAnimation(animationSet);
        listBackground.startAnimation(animationSet);
        TranslateAnimation inputAnimation = new TranslateAnimation(0,
                CommonUtils.scaleByScreenWidth(215), 0, 0);
        inputAnimation.setDuration(300);
        inputAnimation.setFillAfter(true);
        inputEdit.startAnimation(inputAnimation);
        animation1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // After the slide, the whole page fades out over 100 ms. Only then is it closed
                // and removed from its parent.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(100);
                alphaAnimation.setFillAfter(true);
                startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        SearchTopicPage.this.onClose();
                        ViewParent parent = getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(SearchTopicPage.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showSearchResult(SearchTopicData data) {
        listView.stopLoading();
        listView.finishRefresh();
        // A non-empty page is appended and moves `pageNum` on. For example, the first reply for
        // "ab" with 15 topics leaves 15 rows and `pageNum` = 2. Any non-empty page keeps paging
        // on, even a short one. An empty or null reply only turns paging off, so the next pull-up
        // ends paging.
        if ((null != data) && (null != data.list) && (data.list.size() > 0)) {
            topics.addAll(data.list);
            pageNum++;
            listView.setHasMore(true);
            listView.setBackgroundColor(0xfff0f0f0);
            emptyView.setVisibility(View.INVISIBLE);
            listView.setOnTouchListener(null);
        } else {
            listView.setHasMore(false);
        }
        adapter.notifyDataSetChanged();
        loading = false;
        // Text typed while the request was pending is searched now, from the first page.
        if (keyword.length() > 0 && !lastKeyword.equals(keyword)) {
            lastKeyword = keyword;
            topics.clear();
            pageNum = 1;
            adapter.notifyDataSetChanged();
            listView.startLoading();
            loading = true;
            requestSearch(keyword);
        }
    }

    @Override
    public void showToast(String message) {

    }

    class TopicAdapter extends BaseAdapter {
        TopicAdapter() {
            // Replaces the page's topic list with a new empty one, so rows start empty when the
            // list is wired.
            topics = new ArrayList<SearchTopicData.Topic>();
        }

        @Override
        public int getCount() {
            return topics.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up through the adapter; each row's own click listener calls
            // `selectTopic` directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_topic_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.topic_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText("" + topics.get(position).title);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check guards against a click on a row whose data has since been
                    // cleared by a new keyword or an emptied field.
                    if (topics.size() > 0 && position < topics.size()) {
                        selectTopic(position, topics.get(position));
                    }
                }
            });

            return convertView;
        }

    }

    class ViewHolder {
        TextView titleView;
    }

    /**
     * `pos` is -1 for the typed-keyword row, otherwise the row's position among the search
     * results.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos, SearchTopicData.Topic data);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    public void setPageCloseListener(com.velrivex.common.publishpage.OnCloseListener l) {
        pageCloser = l;
    }

    private void requestSearch(String keyword) {
        // Asks for page `pageNum` in pages of `pageSize` (15). `loading` stays true until
        // `showSearchResult` runs.
        presenter.searchTopics(keyword, pageNum, pageSize);
    }
}
