/*
 * Full-screen keyword search for places around a given location, with animated entry and exit. The
 * constructor inflates the layout and starts the enter animation; only when it ends does initList
 * attach the adapter, text watcher and list listeners. The keyboard's search action with a new
 * keyword resets paging and calls searchPoi, which queries one page around currentLocation, merges
 * new results by name into poiList and refreshes the adapter; pulling up loads the next page.
 * Tapping a result returns its location through callBackListener, geocoding first when coordinates
 * are zero, then asks pageCloser to close.
 */
package com.velrivex.common.gaode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.elnenor.map.LocationClient;
import com.elnenor.map.bean.GeocodeBean;
import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.bean.PoiBean;
import com.elnenor.map.listener.OnGeocodeSearchListener;
import com.elnenor.map.listener.OnLocationListener;
import com.elnenor.map.listener.OnPoiSearchListener;
import com.velrivex.common.publishpage.OnCloseListener;
import com.velrivex.ctrls.PullupRefreshListview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util2.CommonUtils;
import app.util3.FileUtils2;

/**
 * 搜索附近View
 */
public class SearchNearView extends RelativeLayout implements TextWatcher, OnGeocodeSearchListener {
    /**
     * True only while the enter animation runs.
     */
    private boolean animating = false;
    private Handler postHandler = new Handler();
    //筛选POI类型，“|”号分割
    private String poiTypeFilter = "地名地址信息|餐饮服务|生活服务|商务住宅";
    /**
     * Zero-based page requested next. It is reset to 0 for a new keyword and advances only when a
     * page returns results.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Guards against overlapping requests. It is set before searchPoi and cleared when a search
     * completes or cannot run.
     */
    private boolean loadingMore = false;
    /**
     * Trimmed current input, updated on every text change.
     */
    private String keyword = "";
    /**
     * Keyword of the last search started. Pressing search again with the same text does nothing,
     * and the value is cleared when a search cannot run so the same text can be retried.
     */
    private String lastKeyword = "";
    private RelativeLayout rootView;
    private LinearLayout searchBarBg;
    private AutoCompleteTextView inputEdit;
    private RelativeLayout searchBarLayout;
    private RelativeLayout listBg;
    private ImageView clearButton;
    private LinearLayout emptyView;
    private TextView cancelButton;
    private PullupRefreshListview listView;
    /**
     * Lets either the cancel button or the first list touch dismiss the search, but only once.
     */
    private boolean cancelEnabled = true;
    private LayoutInflater inflater;
    private PoiAdapter adapter;
    /**
     * Created by the PoiAdapter constructor, so it stays null until initList runs.
     */
    private ArrayList<PoiBean> poiList;
    /**
     * Replaced on every search; the previous client is released first.
     */
    private LocationClient poiClient;
    //地理编码
    private LocationClient geocodeClient;
    private OnLocationListener callBackListener;
    /**
     * Centre of the search. When it is null or its coordinates are unset, searchPoi makes no
     * request.
     */
    private LocationBean currentLocation;
    private OnCloseListener pageCloser;

    public SearchNearView(Context context) {
        super(context);
        inflater = LayoutInflater.from(getContext());
        // Inflated without attaching, then added as a full-size child.
        rootView = (RelativeLayout) inflater.inflate(R.layout.search_keyword, this, false);
        addView(rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        searchBarBg = (LinearLayout) findViewById(R.id.gaode_search_bar_bgk);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBarBg.getLayoutParams();
        // Width of 568 design units, scaled to the screen width.
        layoutParams.width = CommonUtils.scaleByScreenWidth(568);
        searchBarBg.setLayoutParams(layoutParams);
        inputEdit = (AutoCompleteTextView) findViewById(R.id.input_edittext);
        CommonUtils.setThemeCursorColor(inputEdit);

        searchBarLayout = (RelativeLayout) rootView.findViewById(R.id.search_bar_layout);
        listBg = (RelativeLayout) rootView.findViewById(R.id.listbgk);
        clearButton = (ImageView) rootView.findViewById(R.id.clearText);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showKeyboard(inputEdit);
                // Clearing the text fires onTextChanged, which resets keyword to empty.
                inputEdit.setText("");
            }
        });

        emptyView = (LinearLayout) rootView.findViewById(R.id.without_info);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelEnabled) {
                    CommonUtils.hideKeyboardFromContext(getContext());
                    dismissSearch();
                    cancelEnabled = false;
                }
            }
        });


        // Started only after every view has been looked up, since the animations target them.
        startEnterAnimation();
    }

    // 合并搜索结果
    private void mergeResults(ArrayList<PoiBean> poiList, List<PoiBean> newList) {
        if (newList != null) {
            //从新列表删除已存在的poi
            if (newList.size() > 0) {
                for (Iterator<PoiBean> iterator = newList.iterator(); iterator.hasNext(); ) {
                    PoiBean p = iterator.next();
                    //如果已有同名的poi，则移除要加的项目
                    for (PoiBean poi : poiList) {
                        if (poi.getName().equals(p.getName())) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                if (newList.size() > 0) {
                    poiList.addAll(newList);
                }
            }
        }
    }

    private void startEnterAnimation() {
        animating = true;
        // One animation object slides both the title bar and the list up from one title-bar height
        // below into place over 300 ms.
        TranslateAnimation titleAnimation = new TranslateAnimation(0, 0, getResources().getDimension(R.dimen.custom_titlebar_height), 0);
        titleAnimation.setDuration(300);
        titleAnimation.setFillAfter(false);
        searchBarLayout.startAnimation(titleAnimation);
        listBg.startAnimation(titleAnimation);
        titleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The list is wired only now, so no search can start during the animation. Focus
                // moves to the input 500 ms later.
                initList();
                animating = false;
                postHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inputEdit.requestFocus();
                    }
                }, 500);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The input slides in from 215 scaled units to the right at the same time.
        TranslateAnimation editEditAnimation = new TranslateAnimation(CommonUtils.scaleByScreenWidth(215), 0, 0, 0);
        editEditAnimation.setDuration(300);
        editEditAnimation.setFillAfter(false);
        inputEdit.startAnimation(editEditAnimation);
    }

    /**
     * Plays the enter animation in reverse and clears the input. pageCloser.close is called both
     * at the start and again when the title animation ends.
     */
    void dismissSearch() {
        if (pageCloser != null) {
            pageCloser.close(null);
        }
        inputEdit.setText("");
        emptyView.setVisibility(INVISIBLE);
        TranslateAnimation titleAnimation = new TranslateAnimation(0, 0, 0, getResources().getDimension(R.dimen.custom_titlebar_height));
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(titleAnimation);
        set.setDuration(300);
        set.setFillAfter(false);
        searchBarLayout.startAnimation(set);
        listBg.startAnimation(set);
        TranslateAnimation editEditAnimation = new TranslateAnimation(0, CommonUtils.scaleByScreenWidth(215), 0, 0);
        editEditAnimation.setDuration(300);
        editEditAnimation.setFillAfter(false);
        inputEdit.startAnimation(editEditAnimation);
        if (listView != null) {
            // The list fades out in 100 ms and stays transparent because fill-after is set.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(100);
            alphaAnimation.setFillAfter(true);
            listView.startAnimation(alphaAnimation);
        }
        titleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (pageCloser != null) {
                    pageCloser.close(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setCurrentLocation(LocationBean currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setCallBackListener(OnLocationListener listener) {
        callBackListener = listener;
    }

    public void setPageCloseListener(OnCloseListener listener) {
        pageCloser = listener;
    }

    private void initList() {
        //初始化搜索结果view
        listView = (PullupRefreshListview) findViewById(R.id.inputlist);
        inputEdit.addTextChangedListener(this);
        CommonUtils.showKeyboard(inputEdit);
        adapter = new PoiAdapter();
        listView.setAdapter(adapter);
        // No load-more until a first page arrives.
        listView.setHasMore(false);
        listView.initLoadMore();
        // Before any results, the first touch on the list dismisses the search. This listener is
        // removed once a page with results arrives.
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (cancelEnabled) {
                    dismissSearch();
                    cancelEnabled = false;
                }
                return false;
            }
        });
        listView.setCustomOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the keyboard.
                CommonUtils.hideKeyboardFromContext(getContext());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        //点击结果项时回传所选位置，缺少坐标时先进行地理编码
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map straight to poiList indexes, since the adapter's getItem returns null.
                if (poiList != null && poiList.size() > 0 && position < poiList.size() && callBackListener != null) {
                    PoiBean poi = poiList.get(position);
                    // A latitude or longitude of exactly 0 counts as missing. Such a place is
                    // geocoded first, and the result arrives through onComplete(GeocodeBean, int)
                    // below.
                    if (poi.getLatitude() != 0 && poi.getLongitude() != 0) {
                        LocationBean l = new LocationBean(poi);
                        callBackListener.onComplete(l, 0);
                        if (pageCloser != null) {
                            pageCloser.close(null);
                        }
                    } else {
                        if (geocodeClient == null) {
                            // Created lazily on the first tap that needs geocoding, then reused.
                            geocodeClient = new LocationClient();
                        }
                        geocodeClient.geocodeSearch(getContext(), poi, SearchNearView.this);
                    }
                }
            }
        });
        // 对键盘软键盘进行监听
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 搜索按钮的点击监听
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.hideKeyboard((Activity) getContext());
                    // An empty keyword consumes the action without searching.
                    if (keyword.length() <= 0) {
                        return true;

                    }
                    // A new search starts only when no request is running and the keyword differs
                    // from the last one. Example: searching "cafe" twice does nothing the second
                    // time; then "tea" clears the list and requests page 0.
                    if (!loadingMore && !lastKeyword.equals(keyword)) {
                        lastKeyword = keyword;
                        poiList.clear();
                        pageIndex = 0;
                        listView.resetLoadMore();
                        listBg.setBackgroundColor(0xfff0f0f0);
                        loadingMore = true;
                        listView.setShowNoMore(true);
                        searchPoi(keyword);
                    }
                    // Installed again on each search press. It requests the next page for the
                    // current keyword unless a request is already running, and an empty keyword
                    // ends load-more.
                    listView.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener() {
                        @Override
                        public void onPullupRefresh() {
                            if (keyword.length() <= 0) {
                                listView.setHasMore(false);
                                listView.finishLoadMore();
                                return;
                            }
                            if (!loadingMore) {
                                loadingMore = true;
                                searchPoi(keyword);
                            }
                        }
                    });
                    return true;
                }
                return false;
            }
        });
    }

    private void searchPoi(String keyword) {
        if (currentLocation != null && !currentLocation.isCoordinateUnSet()) {
            if (poiClient != null) {
                poiClient.release();
            }
            poiClient = new LocationClient();
            // Sends the page index, page size 20, centre latitude and longitude, city, the type
            // filter and the keyword.
            poiClient.poiSearch(getContext(), pageIndex, pageSize, currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getCity(),
                    poiTypeFilter, false, keyword, new OnPoiSearchListener() {
                        @Override
                        public boolean isPrivacyAgree() {
                            return FileUtils2.isPrivacyAgreed();
                        }

                        @Override
                        public void onComplete(List<PoiBean> list, int errorCode) {
                            // The load-more indicator is stopped whether or not results came back.
                            listView.finishLoadMore();
                            listView.stopLoading();
                            if (list != null && list.size() > 0) {
                                //合并新结果，去除已存在的poi
                                mergeResults(poiList, list);
                                pageIndex++;
                                adapter.notifyDataSetChanged();
                                // Any non-empty page allows more loading, even one shorter than
                                // pageSize; the next pull that returns nothing ends it.
                                listView.setHasMore(true);
                                listView.setBackgroundColor(0xfff0f0f0);
                                emptyView.setVisibility(INVISIBLE);
                                listView.setOnTouchListener(null);

                            } else if (list == null || list.size() <= 0) {
                                // The empty view appears only when nothing has accumulated across
                                // pages.
                                if (poiList == null || poiList.size() <= 0) {
                                    emptyView.setVisibility(VISIBLE);
                                }
                                listView.setShowNoMore(false);
                                listView.setHasMore(false);
                            }
                            loadingMore = false;
                        }
                    });
        } else {
            listView.finishLoadMore();
            // Without a location nothing is requested. lastKeyword is cleared so the same keyword
            // can be searched again once a location is set.
            lastKeyword = "";
            loadingMore = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Refreshing the adapter re-highlights the rows with the new text. Highlighting uses the
        // untrimmed input text, while searching uses this trimmed keyword.
        keyword = s.toString().trim();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onComplete(GeocodeBean geocode, int errorCode) {
        // Only a successful geocode is delivered; failures are dropped silently. callBackListener
        // was non-null when geocoding was started from a row tap.
        if (geocode != null && errorCode == 0) {
            callBackListener.onComplete(geocode, 0);
            if (pageCloser != null) {
                pageCloser.close(null);
            }
        }
    }

    @Override
    public boolean isPrivacyAgree() {
        return FileUtils2.isPrivacyAgreed();
    }

    class PoiItemHolder {//listView itemHolder类
        TextView fieldNameView;
        TextView valueView;
    }

    class PoiAdapter extends BaseAdapter {
        PoiItemHolder currentHolder;

        /**
         * Creating poiList here ties its existence to initList, which builds this adapter.
         */
        PoiAdapter() {
            super();
            poiList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return poiList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            // Rows are recycled and keep their text views in the tag to avoid repeated lookups.
            if (view == null) {
                view = inflater.inflate(R.layout.search_near_item_layout, null);//加载view
                currentHolder = new PoiItemHolder();
                currentHolder.fieldNameView = (TextView) view.findViewById(R.id.poi_field_id);
                currentHolder.valueView = (TextView) view.findViewById(R.id.poi_value_id);
                view.setTag(currentHolder);
            } else {
                currentHolder = (PoiItemHolder) view.getTag();
            }

            PoiBean poi = poiList.get(position);
            // City and address are joined with no separator; an empty result hides the second
            // line.
            String fullAddress = poi.getCity() + poi.getAddress();
            // With input present, the name and address are both highlighted where they match the
            // input text, in one fixed colour; otherwise they are shown plain.
            if (inputEdit.getText().toString().length() > 0) {
                currentHolder.fieldNameView.setText(CommonUtils.highlightMatches(poi.getName(),
                        inputEdit.getText().toString(),
                        0xff96a8d0,
                        true));
                if (fullAddress.length() > 0) {
                    currentHolder.valueView.setText(CommonUtils.highlightMatches(fullAddress,
                            inputEdit.getText().toString(),
                            0xff96a8d0,
                            true));
                    currentHolder.valueView.setVisibility(VISIBLE);
                } else {
                    currentHolder.valueView.setVisibility(GONE);
                }
            } else {
                currentHolder.fieldNameView.setText(poi.getName());
                if (fullAddress.length() > 0) {
                    currentHolder.valueView.setText(fullAddress);
                    currentHolder.valueView.setVisibility(VISIBLE);
                } else {
                    currentHolder.valueView.setVisibility(GONE);
                }
            }
            return view;
        }
    }
}
