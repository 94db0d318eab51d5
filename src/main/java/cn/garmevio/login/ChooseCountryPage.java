/*
 * Shows a full-screen list of countries with their dialling codes and reports the tapped one back
 * to the login site. The constructor builds the views before filling the list, because
 * setupCountries needs the list view, the data manager and the language flag that initViews sets.
 * Entries come from one comma-separated string resource; they are parsed, sorted, and then four
 * fixed common-use regions are put on top. A side bar of letters scrolls the list to a group.
 * Leaving by the on-screen back button or by picking an item first releases the page's held
 * resources.
 */
package cn.garmevio.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import app.common.PressFeedbackListener;
import app.login.site.LoginSite2;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ChooseCountryPage extends ModalPage {
    /**背景图*/
    private Bitmap backgroundBitmap;
    /**页面的父容器*/
    private RelativeLayout rootLayout;
    /**标题容器*/
    private RelativeLayout titleLayout;
    /**返回按键*/
    private ImageView backButton;
    /**标题*/
    private TextView titleText;
    /** listview的容器 */
    private FrameLayout listContainer;
    /** 国家列表 */
    private ListView listView;
    /** 侧边栏 */
    private SideBar sideBar;
    /**国家列表适配器*/
    private CountryListAdapter adapter;

    private Context context;
    /**
     * Cast from the BaseSite passed in; any other site type throws ClassCastException here.
     */
    private LoginSite2 site;

    private List<CountryItem> countries;

    private CountryDataManager countryManager;
    /**
     * Set only in initViews; it picks the group-letter rule and is passed to the sort comparator.
     */
    private boolean isChinese;

    public ChooseCountryPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (LoginSite2)site;
        initViews();
        setupCountries();
    }

    /**
     * Each entry has the form name_localName_phone, so "France_法国_33" gives name France, local
     * name 法国 and phone 33. An entry with fewer than three parts throws. Under a Chinese locale
     * the group is the A–Z initial of the first pinyin; otherwise it is the first character of the
     * trimmed name. If getPinyins returns null, the item gets neither pinyins nor a group.
     */
    private List<CountryItem> parseCountries(String[] countryNameArr) {
        List<CountryItem> countries = new ArrayList<>();
        CountryItem countryItem;
        for (int i = 0; i < countryNameArr.length; i++) {
            String[] arr = countryNameArr[i].split("_");
            countryItem = new CountryItem();
            countryItem.setName(arr[0].trim());
            countryItem.setLocalName(arr[1]);
            countryItem.setPhone(arr[2]);
            ArrayList<String> pinyins = countryManager.getPinyins(arr[1]);
            if (pinyins != null) {
                countryItem.setPinyins(pinyins);
                String initial = pinyins.get(0).substring(0, 1).toUpperCase();
                if (isChinese && initial.matches("[A-Z]")) {
                    countryItem.setGroupName(initial.toUpperCase());
                } else {
                    char c = arr[0].trim().charAt(0);
                    countryItem.setGroupName(String.valueOf(c));
                }
            }
            countries.add(countryItem);
        }
        return countries;
    }

    private void setupCountries() {
        Resources res = getContext().getResources();
        String countrysString = res.getString(R.string.choosecountrypage_country);
        // Splitting on commas means no field may itself contain a comma.
        String[] countrysStringArr = countrysString.split(",");
        countries = parseCountries(countrysStringArr);
        // Sorting runs before the fixed regions are added, so those stay outside the alphabetical
        // order.
        Collections.sort(countries, new SortKeyComparator(isChinese));

        // Each fixed entry is inserted at index 0, so the last one added ends up first. The final
        // top order is China, Hong Kong, Macau, Taiwan, all in the common-use group.
        CountryItem taiwan = new CountryItem();
        taiwan.setName("Taiwan(China)");
        taiwan.setLocalName(getContext().getResources().getString(R.string.choosecountrypage_taiwan));
        taiwan.setPhone("886");
        taiwan.setGroupName(getContext().getResources().getString(R.string.choosecountrypage_commonuse));
        countries.add(0, taiwan);

        CountryItem macau = new CountryItem();
        macau.setName("Macau(China)");
        macau.setLocalName(getContext().getResources().getString(R.string.choosecountrypage_macau));
        macau.setPhone("853");
        macau.setGroupName(getContext().getResources().getString(R.string.choosecountrypage_commonuse));
        countries.add(0, macau);

        CountryItem hongkong = new CountryItem();
        hongkong.setName("Hong Kong(China)");
        hongkong.setLocalName(getContext().getResources().getString(R.string.choosecountrypage_hongkong));
        hongkong.setPhone("852");
        hongkong.setGroupName(getContext().getResources().getString(R.string.choosecountrypage_commonuse));
        countries.add(0, hongkong);

        CountryItem china = new CountryItem();
        china.setName("China");
        china.setLocalName(getContext().getResources().getString(R.string.choosecountrypage_china));
        china.setPhone("86");
        china.setGroupName(getContext().getResources().getString(R.string.choosecountrypage_commonuse));
        countries.add(0, china);

        // Built after the inserts, so adapter positions match the final list order that the click
        // handler reads back.
        adapter = new CountryListAdapter(context, countries);
        listView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
    }

    /**
     * The hardware back key goes to onBackKey without calling releaseResources, unlike the
     * on-screen button.
     */
    @Override
    public void onBackPressed() {
        site.onBackKey(getContext());
    }


    public void initViews() {
        // 1.添加根节点
        rootLayout = new RelativeLayout(getContext());
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        this.addView(rootLayout);
        if (backgroundBitmap != null) {
            rootLayout.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
        } else {
            rootLayout.setBackgroundColor(0xffF6F6F5);
        }

        countryManager = CountryDataManager.getInstance();
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Locale.CHINA.getLanguage() is "zh", so zh_TW and other Chinese locales also set the
        // flag.
        if (Locale.CHINA.getLanguage().equals(language)) {
            isChinese = true;
        }

        // 2. 添加标题
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,ScreenUtils.scale(90) + (ScreenUtils.translucentStatusBar ? ScreenUtils.statusBarHeight : 0) );
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayout = new RelativeLayout(context);
        // The title bar is made taller by the status bar height, and this padding keeps its
        // contents below that bar.
        if(ScreenUtils.translucentStatusBar) titleLayout.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        rootLayout.addView(titleLayout, titleLayoutParams);
        // The id lets listContainer be placed BELOW the title.
        titleLayout.setId(R.id.login_choosecountrypage_mrlayouttitle);

        // 2-1. 标题左侧添加返回按键
        RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // With the translucent bar the content is already pushed down by padding, so the button
        // takes a small fixed top margin instead of centering.
        if(ScreenUtils.translucentStatusBar)
            backButtonParams.topMargin = ScreenUtils.scale(5);
        else
            backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.framework_back_btn);
        backButton.setOnTouchListener(backClickListener);
        //更换图标着色
        BitmapTintUtils.applyTint(getContext(), backButton);
        titleLayout.addView(backButton, backButtonParams);

        // 2-2. 标题正中间添加标题文字
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT );
        // Same split for the title. The text fills the bar height with vertical gravity, so it is
        // centered vertically either way.
        if(ScreenUtils.translucentStatusBar)
            titleTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        else
            titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        titleText = new TextView(context);
        titleLayout.addView(titleText, titleTextParams);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setText(getContext().getResources().getString(R.string.choosecountrypage_title));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleText.setTextColor(0xff8B8B8B);

        //添加listview容器
        RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        searchParams.addRule(RelativeLayout.BELOW, R.id.login_choosecountrypage_mrlayouttitle);
        listContainer = new FrameLayout(context);
        rootLayout.addView(listContainer, searchParams);

        //添加listview
        FrameLayout.LayoutParams listViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        listViewParams.gravity = Gravity.CENTER;
        listView = new ListView(context);
        listContainer.addView(listView, listViewParams);
        listView.setDivider(null);

        // A transparent selector hides the default press highlight; a tapped row is marked by its
        // own background instead.
        Drawable d = new ColorDrawable( 0 );
        listView.setSelector(d);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setOnItemClickListener(itemClickListener);

        //添加侧边栏
        FrameLayout.LayoutParams sideBarParmas = new FrameLayout.LayoutParams(ScreenUtils.scale(60), (int)((((float)ScreenUtils.screenHeight) * 0.5f)));
        // The side bar is scale(60) wide and half the screen tall, so 960 px on a 1920 px screen.
        // It is pinned to the end edge and centered over the list.
        sideBarParmas.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sideBarParmas.setMargins(0, ScreenUtils.scale(5), 0, ScreenUtils.scale(18));
        sideBar = new SideBar(context);
        listContainer.addView(sideBar, sideBarParmas);
        sideBar.setOnTouchingLetterChangedListener(letterChangedListener);
    }

    /**
     * 释放所有手动申请的资源
     */
    public void releaseResources(){
        // Drops the bitmap reference only if it is not yet recycled, clears the page's own
        // background and nulls the context field. The handlers below use getContext(), which is
        // unaffected.
        if(backgroundBitmap != null && !backgroundBitmap.isRecycled()){
            backgroundBitmap.isRecycled();
            backgroundBitmap = null;
        }
        this.setBackgroundDrawable(null);
        context	= null;
    }

    /** 返回按钮点击事件 */
    private PressFeedbackListener backClickListener = new PressFeedbackListener() {
        @Override
        public void onClick2(View v) {
            // Reacts only to the back button itself; resources are released before the site
            // navigates back.
            if(v == backButton){
                releaseResources();
                site.onBack(getContext());
            }
        }

        @Override
        public void onPress(View v) {

        }

        @Override
        public void onUnpress(View v) {

        }
    };

    /** ListView 选项点击事件 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            view.setBackgroundColor(Color.BLACK);
            releaseResources();
            // Sends the chosen item's code and phone in a LoginSnapshot under the key "info". Both
            // values are read from the adapter item at the tapped position.
            if (site != null) {
                HashMap<String, Object> map = new HashMap<>();
                LoginSnapshot info = new LoginSnapshot();
                info.lastCode = ((CountryItem) adapter.getItem(position)).getCode();
                info.lastPhone = ((CountryItem) adapter.getItem(position)).getPhone();
                map.put("info", info);
                site.onCountrySelected(map, getContext());
            }
        }
    };

    /** SideBar 字母集合变化事件 */
    private SideBar.OnLetterChangedListener letterChangedListener = new SideBar.OnLetterChangedListener() {
        @Override
        public void onLetterChanged(String s) {
            // The star entry jumps to position 0, where the common-use regions sit.
            if (s.charAt(0) == '★') {
                listView.setSelection(0);
            } else {
                int index = adapter.getPositionForSection(s.charAt(0));
                // -1 means no group matches that letter, so the list stays where it is.
                if (index != -1) {
                    listView.setSelection(index);
                }
            }
        }
    };

    @Override
    public boolean onActivityResult2(int requestCode, int resultCode, Intent data){
        return false;
    }

    @Override
    public void onPause(){
        // Every pause also releases resources, so the page background and context field are
        // already cleared if the page is shown again.
        releaseResources();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setCountryAreaCodeListener(CountryAreaCodeListener countryAreaCodeListener) {
    }

    public interface CountryAreaCodeListener {
    }
}
