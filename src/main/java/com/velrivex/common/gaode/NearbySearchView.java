/*
 * Lets the user pick a location from places near their current position, inside an Activity that
 * is closed once a choice is made or the page is cancelled. setLocationInfo records the previously
 * chosen location and starts a location fix. A successful fix triggers paged POI searches that
 * append to poiList, which PoiAdapter renders through the list view. Row 0 is always the fixed "no
 * location" entry. Tapping a row reports a LocationBean to callBackListener and finishes the
 * Activity. The search button overlays a SearchNearView, whose result is forwarded the same way,
 * and slides this page's bars and list out of view and back in around that overlay.
 */
package com.velrivex.common.gaode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import listadapter.HeaderListAdapter;

import cn.garmevio.communitylib.R;

import com.elnenor.map.LocationClient;
import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.bean.PoiBean;
import com.elnenor.map.listener.OnLocationListener;
import com.elnenor.map.listener.OnPoiSearchListener;
import com.velrivex.common.publishpage.OnCloseListener;
import com.velrivex.ctrls.PullupRefreshListview;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;
import app.util2.DialogUtils;

import app.util3.FileUtils2;

public class NearbySearchView extends RelativeLayout {
    private LayoutInflater inflater;
    private HeaderListAdapter listAdapter;
    private PullupRefreshListview listView;
    private PoiAdapter poiAdapter;
    private FrameLayout searchButton;
    private RelativeLayout titleBar;
    private TextView backButton;
    private TextView titleName;
    private LocationClient locationClient;
    /**
     * Separate from locationClient; each new search page releases the previous client before
     * creating a fresh one.
     */
    private LocationClient poiSearchClient;
    private boolean isRequesting = false;
    private OnLocationListener callBackListener;
    // POI categories passed to the search
    private String poiTypes = "地名地址信息|餐饮服务|生活服务|商务住宅";
    /**
     * 1-based page of the next search. It only advances when a page returns results, so an empty
     * page is requested again on the next pull-up.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Set before a search starts and cleared when its callback runs, so only one search page is in
     * flight at a time.
     */
    private boolean isLoadingMore = false;
    private LocationBean currentLocation;
    /**
     * The location chosen earlier, passed in by the caller. It marks the checked row, is left out
     * of search results, and may be listed near the top.
     */
    private LocationBean selectedLocation;
    /**
     * Backing data for PoiAdapter. Index 0 is the default entry added in the constructor, and
     * search pages are appended after it.
     */
    private ArrayList<PoiBean> poiList = new ArrayList();
    private boolean isDialogShown = false;
    private SearchNearView callbackView;
    /**
     * Field initializers run after super(context), so getContext() is already usable here.
     */
    private String defaultPoiName = this.getContext().getString(R.string.search_near_no_location_text);
    private RelativeLayout topBar;

    public NearbySearchView(Context context) {
        super(context);
        // Seeding the list before any search keeps the "no location" choice at position 0, which
        // the item-click handler relies on.
        this.poiList.add(new PoiBean(this.defaultPoiName, ""));
        this.initViews();
    }

    private void initViews() {
        CommonUtils.hideKeyboardFromContext(this.getContext());
        this.inflater = LayoutInflater.from(this.getContext());
        LinearLayout layout = (LinearLayout)this.inflater.inflate(R.layout.searchnear, null);
        // The inflated layout fills this view in both directions.
        this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        NearbySearchView.ClickHandler clickHandler = new NearbySearchView.ClickHandler();
        this.titleBar = (RelativeLayout)layout.findViewById(R.id.titleBar);
        this.titleName = (TextView)layout.findViewById(R.id.titlename);
        this.listView = (PullupRefreshListview)layout.findViewById(R.id.search_near_list);
        this.listAdapter = new HeaderListAdapter();
        this.topBar = (RelativeLayout)layout.findViewById(R.id.search_near_topbar);
        this.poiAdapter = new NearbySearchView.PoiAdapter();
        // The POI rows go through HeaderListAdapter instead of being set directly, and
        // notifyDataSetChanged is later called on that wrapper.
        this.listAdapter.addAdapter(this.poiAdapter);
        this.listView.setAdapter(this.listAdapter);
        this.backButton = (TextView)layout.findViewById(R.id.back);
        this.backButton.setOnClickListener(clickHandler);
        this.searchButton = (FrameLayout)this.topBar.findViewById(R.id.search_topbtn);
        this.searchButton.setOnClickListener(clickHandler);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check ignores clicks on positions past the data, such as a footer row
                // the pull-up list may show.
                if (NearbySearchView.this.callBackListener != null && NearbySearchView.this.poiList.size() > 0 && position < NearbySearchView.this.poiList.size()) {
                    LocationBean locationBean = new LocationBean(NearbySearchView.this.poiList.get(position));
                    // Picking row 0 returns the default entry with a null POI name, so the caller
                    // receives "no location" rather than the placeholder text.
                    if (position == 0) {
                        locationBean.setPoiName(null);
                    }

                    NearbySearchView.this.callBackListener.onComplete(locationBean, 0);
                    NearbySearchView.this.closeView();
                }
            }
        });
        this.applyTheme();
    }

    private void showLocationPermissionDialog() {
        (new AlertDialog.Builder(this.getContext())).setTitle("请打开应用定位权限").setMessage("为了提高定位的准确度，更好的为您服务，请打开GPS").setPositiveButton("设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Activity activity = (Activity)NearbySearchView.this.getContext();
                Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                // Request code 0 is used. The view does not close, so the user returns to it after
                // leaving the settings screen.
                activity.startActivityForResult(intent, 0);
                NearbySearchView.this.isDialogShown = false;
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                NearbySearchView.this.isDialogShown = false;
                // Cancelling finishes the Activity, because without location permission the page
                // has nothing to search.
                NearbySearchView.this.closeView();
            }
        }).show();
        this.isDialogShown = true;
    }

    /**
     * Returns a new list, never null, with the entries named like selectedLocation removed,
     * because that entry may already be added separately on page 1. With no selection the name is
     * null, equals(null) is false, and every entry is kept.
     */
    private ArrayList<PoiBean> excludeCurrentPoi(List<PoiBean> poiList) {
        ArrayList<PoiBean> tmpList = new ArrayList();
        if (poiList != null && poiList.size() > 0) {
            String excludeName = null;
            if (this.selectedLocation != null) {
                excludeName = this.selectedLocation.getPoiName();
            }

            for (PoiBean bean : poiList) {
                if (!bean.getName().equals(excludeName)) {
                    tmpList.add(bean);
                }
            }
        }

        return tmpList;
    }

    /**
     * Does nothing until a location fix has set currentLocation. Results are appended, so
     * pageIndex and poiList together keep track of paging.
     */
    private void searchPois() {
        if (this.currentLocation != null) {
            if (this.poiSearchClient != null) {
                this.poiSearchClient.release();
            }

            this.poiSearchClient = new LocationClient();
            this.poiSearchClient.poiSearch(this.getContext(), this.pageIndex, this.pageSize, this.currentLocation.getLatitude(), this.currentLocation.getLongitude(), this.currentLocation.getCity(), this.poiTypes, true, this.currentLocation.getPoiName(), new OnPoiSearchListener() {
                public void onComplete(List<PoiBean> poiList, int errorCode) {
                    // Results are handled only while isRequesting is false. isLoadingMore is reset
                    // inside this block as well.
                    if (!NearbySearchView.this.isRequesting) {
                        NearbySearchView.this.listView.stopLoading();
                        if (poiList != null && poiList.size() > 0) {
                            // Only the first page, and only when a city is known, gets extra rows.
                            // A city-level entry is added first, then the selected location if it
                            // has coordinates and is not the city itself. Example: city "A" and
                            // selected "Park B" give rows default, A, Park B, then the results.
                            if (NearbySearchView.this.pageIndex == 1 && !TextUtils.isEmpty(NearbySearchView.this.currentLocation.getCity())) {
                                PoiBean bean = new PoiBean(NearbySearchView.this.currentLocation.getCoordinateSystemType(), NearbySearchView.this.currentLocation.getLatitude(), NearbySearchView.this.currentLocation.getLongitude(), "190104", NearbySearchView.this.currentLocation.getCity(), "");
                                NearbySearchView.this.poiList.add(bean);
                                if (NearbySearchView.this.selectedLocation != null && !NearbySearchView.this.selectedLocation.isCoordinateUnSet() && !NearbySearchView.this.currentLocation.getCity().equals(NearbySearchView.this.selectedLocation.getPoiName())) {
                                    // Uses the current fix's coordinate system type together with
                                    // the selected location's own coordinates and address.
                                    PoiBean p = new PoiBean(NearbySearchView.this.currentLocation.getCoordinateSystemType(), NearbySearchView.this.selectedLocation.getLatitude(), NearbySearchView.this.selectedLocation.getLongitude(), "", NearbySearchView.this.selectedLocation.getPoiName(), NearbySearchView.this.selectedLocation.getAddress());
                                    NearbySearchView.this.poiList.add(p);
                                }
                            }

                            NearbySearchView.this.poiList.addAll(NearbySearchView.this.excludeCurrentPoi(poiList));
                            ++NearbySearchView.this.pageIndex;
                            NearbySearchView.this.listAdapter.notifyDataSetChanged();
                        } else {
                            NearbySearchView.this.listView.setShowNoMore(false);
                            NearbySearchView.this.listView.setHasMore(false);
                        }

                        NearbySearchView.this.isLoadingMore = false;
                    }

                }

                public boolean isPrivacyAgree() {
                    return FileUtils2.isPrivacyAgreed();
                }
            });
        }

    }

    /**
     * Runs the first search page unless one is already loading. The pull-up listener is installed
     * here, so loading more becomes possible only after a location is known.
     */
    private void setCurrentLocation(LocationBean bean) {
        this.currentLocation = bean;
        if (!this.isLoadingMore) {
            this.isLoadingMore = true;
            this.searchPois();
        }

        this.listView.setPullupRefreshListener(new PullupRefreshListview.PullupRefreshListener() {
            public void onLoadMore() {
                // Guards against overlapping page requests while a pull-up is already loading.
                if (!NearbySearchView.this.isLoadingMore && !NearbySearchView.this.isRequesting) {
                    NearbySearchView.this.isLoadingMore = true;
                    NearbySearchView.this.searchPois();
                    NearbySearchView.this.listView.startLoading();
                }

            }
        });
    }

    /**
     * Recolors the title bar only when an accent color is configured, and otherwise keeps the
     * layout's own colors.
     */
    private void applyTheme() {
        if (CommonUtils.hasAccentColor()) {
            this.titleBar.setBackgroundColor(CommonUtils.getAccentColor());
            this.backButton.setTextColor(CommonUtils.getIconColor());
            this.titleName.setTextColor(CommonUtils.getIconColor());
        }

    }

    /**
     * Each call starts a new one-shot location request. Failure ends paging and either shows a tip
     * or asks the user to enable location.
     */
    public void requestLocation() {
        LocationClient client = new LocationClient();
        client.location(this.getContext(), new OnLocationListener() {
            public void onComplete(LocationBean location, int errorCode) {
                // The stored client is released once its result arrives, because only one fix is
                // needed.
                if (NearbySearchView.this.locationClient != null) {
                    NearbySearchView.this.locationClient.release();
                    NearbySearchView.this.locationClient = null;
                }

                if (location != null && errorCode == 0) {
                    NearbySearchView.this.setCurrentLocation(location);
                } else {
                    // These codes make the user enable location instead of showing a failure tip
                    if (errorCode != 12 && errorCode != 13 && errorCode != -1000 && errorCode != -1001) {
                        DialogUtils.showTipsWithDuration(NearbySearchView.this.getContext(), NearbySearchView.this.getContext().getString(R.string.search_near_search_fail), 0);
                    } else {
                        NearbySearchView.this.showLocationPermissionDialog();
                    }

                    NearbySearchView.this.listView.stopLoading();
                    // With no location there is nothing to page through, so pull-up loading is
                    // turned off.
                    NearbySearchView.this.listView.setHasMore(false);
                }
            }

            public boolean isPrivacyAgree() {
                return FileUtils2.isPrivacyAgreed();
            }
        });
        // Kept so the callback above can release the client when the result arrives.
        this.locationClient = client;
    }

    public void setCallBackListener(OnLocationListener listener) {
        this.callBackListener = listener;
    }

    /**
     * The entry point for showing the page. The selection is stored before requesting the fix so
     * that the first search page can exclude and list it.
     */
    public void setLocationInfo(LocationBean locationInfo) {
        this.selectedLocation = locationInfo;
        this.requestLocation();
    }

    /**
     * Assumes the view's context is an Activity. The chosen result, if any, has already been
     * delivered through callBackListener before this runs.
     */
    public void closeView() {
        ((Activity)this.getContext()).finish();
    }

    /**
     * Slides the bars and list back down from 96 scaled units above. Once the animation ends, the
     * list's fixed height from hideWithAnimation is replaced with MATCH_PARENT.
     */
    void showWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, (float)(-CommonUtils.scaleByScreenWidth(96)), 0.0F);
        animation.setDuration(300L);
        // Fill-after keeps the views at the animation's end position instead of snapping back.
        animation.setFillAfter(true);
        this.titleBar.startAnimation(animation);
        this.listView.startAnimation(animation);
        this.topBar.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                NearbySearchView.this.listView.setLayoutParams(lp);
            }
        });
    }

    /**
     * Sets the list to a fixed scaled height of 1280 so its size stays stable while it moves, then
     * slides the list and both bars up by 96 scaled units and leaves them there.
     */
    void hideWithAnimation() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.listView.getLayoutParams();
        lp.height = CommonUtils.scaleByScreenWidth(1280);
        this.listView.setLayoutParams(lp);
        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)(-CommonUtils.scaleByScreenWidth(96)));
        animation.setDuration(300L);
        animation.setFillAfter(true);
        this.listView.startAnimation(animation);
        this.titleBar.startAnimation(animation);
        this.topBar.startAnimation(animation);
    }

    /**
     * Reads rows straight from poiList. getItem and getItemId return placeholders, so click
     * handling also indexes poiList directly.
     */
    class PoiAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call from the row's tag, so it only ever refers to the row
         * currently being bound.
         */
        NearbySearchView.ViewHolder holder;

        PoiAdapter() {
        }

        public int getCount() {
            return NearbySearchView.this.poiList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = NearbySearchView.this.inflater.inflate(R.layout.search_near_item_layout, parent, false);
                this.holder = new NearbySearchView.ViewHolder();
                this.holder.nameText = (TextView)view.findViewById(R.id.poi_field_id);
                this.holder.addressText = (TextView)view.findViewById(R.id.poi_value_id);
                this.holder.checkIcon = (ImageView)view.findViewById(R.id.checkIcon);
                // Tinting happens once per inflated row, and recycled rows keep their tint.
                CommonUtils.applyThemeTint(NearbySearchView.this.getContext(), this.holder.checkIcon);
                view.setTag(this.holder);
            } else {
                this.holder = (NearbySearchView.ViewHolder)view.getTag();
            }

            PoiBean bean = NearbySearchView.this.poiList.get(position);
            this.holder.nameText.setText(bean.getName());
            // The check mark shows when a selection exists and either this row's name equals the
            // selected POI name, or the selected name is empty and this is the default row.
            // Example: a selection with an empty name checks only the default row.
            if (NearbySearchView.this.selectedLocation == null || !bean.getName().equals(NearbySearchView.this.selectedLocation.getPoiName()) && (!TextUtils.isEmpty(NearbySearchView.this.selectedLocation.getPoiName()) || !bean.getName().equals(NearbySearchView.this.defaultPoiName))) {
                this.holder.checkIcon.setVisibility(View.INVISIBLE);
            } else {
                this.holder.checkIcon.setVisibility(View.VISIBLE);
            }

            // Rows without an address collapse the address line, as the default and city rows are
            // built with "".
            if (bean.getAddress().length() > 0) {
                this.holder.addressText.setText(bean.getAddress());
                this.holder.addressText.setVisibility(View.VISIBLE);
            } else {
                this.holder.addressText.setVisibility(View.GONE);
            }

            return view;
        }
    }

    static class ViewHolder {
        TextView nameText;
        TextView addressText;
        ImageView checkIcon;

        ViewHolder() {
        }
    }

    class ClickHandler implements OnClickListener {
        ClickHandler() {
        }

        /**
         * The back button closes the page without reporting anything to callBackListener.
         */
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.back) {
                NearbySearchView.this.closeView();
            } else if (id == R.id.search_topbtn) {
                NearbySearchView.this.callbackView = new SearchNearView(NearbySearchView.this.getContext());
                // Passes the current fix, which may be null if no location has arrived yet.
                NearbySearchView.this.callbackView.setCurrentLocation(NearbySearchView.this.currentLocation);
                NearbySearchView.this.callbackView.setCallBackListener(new OnLocationListener() {
                    public void onComplete(LocationBean location, int errorCode) {
                        if (NearbySearchView.this.callBackListener != null) {
                            // A result picked in the overlay is forwarded unchanged, error code
                            // included, and then the Activity is finished.
                            NearbySearchView.this.callBackListener.onComplete(location, errorCode);
                        }

                        NearbySearchView.this.closeView();
                    }

                    public boolean isPrivacyAgree() {
                        return FileUtils2.isPrivacyAgreed();
                    }
                });
                NearbySearchView.this.callbackView.setPageCloseListener(new OnCloseListener() {
                    public void close(Object obj) {
                        // Closing the overlay without a pick removes it and slides this page back
                        // into view.
                        NearbySearchView.this.removeView(NearbySearchView.this.callbackView);
                        NearbySearchView.this.showWithAnimation();
                    }
                });
                // The overlay is added on top of this RelativeLayout before the page slides out,
                // so it is visible while the page is moving.
                NearbySearchView.this.addView(NearbySearchView.this.callbackView);
                NearbySearchView.this.hideWithAnimation();
            }

        }
    }
}
