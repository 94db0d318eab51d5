/*
 * Shows, inside a modal page, the material themes for one resource type, and lets the user
 * download or unlock each theme or hand a chosen item back to the site. The constructor measures
 * sizes and builds the views with an empty adapter. onPageData then receives the resource type,
 * builds the item list through loadItems and addItemIfAvailable, and gives it to the adapter. Row
 * taps reach itemListener, which either opens UnlockDialog or calls startDownload. Download events
 * come back through downloadListener, which finds the item by its task id and repaints its row;
 * items, adapter and downloadListener are shared by these paths and torn down in onPause.
 */
package cn.garmevio.materialmgr2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.PressFeedbackListener;
import app.config.PropertyStorage;
import app.dalvatra.ThemeSelection;
import app.share.ShareRewards;
import app.site2.MaterialSite;
import app.evtaren.util.BitmapTintUtils;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.home.home4.HomeConfig;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.BgmResourceManager;
import cn.garmevio.resource.DecorateResCache;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.FrameResourceManager;
import cn.garmevio.resource.GlassResCache;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.PendantResourceManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ThemeRes;

import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DalvaTraPage extends ModalPage {
    /**
     * Set by casting the constructor's site, so the page only works with a MaterialSite; every
     * page change goes through it.
     */
    protected MaterialSite site;
    /**
     * Kept between taps so onPageHidden can refresh it; showUnlockDialog replaces it once it
     * reports closed.
     */
    private UnlockDialog unlockDialog;
    private FrameLayout topBar;
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout manageLayout;
    private ImageView manageIcon;
    private TextView manageText;
    private TextView emptyTip;
    private ListView listView;
    /**
     * Built once in initViews; its own button handler dismisses it through this field.
     */
    private AlertDialog failedDialog;

    /**
     * Rebuilt by loadItems on page data and after a deletion, and set to null in onPause, which is
     * why the download callbacks check it for null.
     */
    private ArrayList<ThemeSelection> items;
    private MaterialAdapter adapter;
    /**
     * In pixels, including the status bar height when the status bar is translucent.
     */
    private int topBarHeight;
    private int margin;
    /**
     * Taken from the "type" entry of page data; a later call without that entry keeps the previous
     * value.
     */
    private ResType resType;
    /**
     * Stays true once page 30 reports a deletion, unless a later result carries another value; it
     * is handed back on back press.
     */
    private boolean isDeleted = false;

    /**
     * initSizes must run before initViews, because the views use margin, topBarHeight and the
     * ScreenUtils metrics it sets up.
     */
    public DalvaTraPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (MaterialSite) site;

        initSizes();
        initViews();
    }

    /**
     * The context must be an Activity, or the cast throws. If scale(96) gave 144 and the status
     * bar were 60 pixels, a translucent bar would make topBarHeight 204.
     */
    private void initSizes(){
        ScreenUtils.init((Activity) getContext());
        topBarHeight = ScreenUtils.scale(96);
        margin = ScreenUtils.scale(20);
        if (ScreenUtils.translucentStatusBar) {
            topBarHeight += ScreenUtils.statusBarHeight;
        }
    }

    private void initViews(){
        // Uses the home background image when a path is configured and falls back to a bundled
        // drawable otherwise.
        if(!TextUtils.isEmpty(HomeConfig.backgroundPath)){
            Bitmap bitmap = Utils.DecodeFile(HomeConfig.backgroundPath, null, false);
            setBackgroundDrawable(new BitmapDrawable(bitmap));
        }else{
            setBackgroundResource(R.drawable.login_tips_all_bk);
        }
        // The empty listener makes the page clickable, so taps on blank areas are consumed here
        // and do not reach views beneath the page.
        setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
            }
        });

        // Added at index 0 so the translucent white layer sits above the page background but below
        // the list and top bar.
        View mask = new View(getContext());
        mask.setBackgroundColor(0x99ffffff);
        mask.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mask, 0);

        listView = new ListView(getContext());
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(0x00000000));
        listView.setDividerHeight(ScreenUtils.scale(20));
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        // The list is the screen width minus a margin on each side, for example 1080 - 2 * 30 =
        // 1020 pixels, and starts below the status bar when that bar is translucent.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ScreenUtils.screenWidth - margin * 2, FrameLayout.LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.TOP;
        flp.leftMargin = margin;
        if (ScreenUtils.translucentStatusBar) {
            flp.topMargin = ScreenUtils.statusBarHeight;
        }
        addView(listView, flp);

        // The row width matches the list width. items is still null here; the real list arrives in
        // onPageData.
        adapter = new MaterialAdapter(getContext(), ScreenUtils.screenWidth - margin * 2, ScreenUtils.scale(70));
        adapter.setItems(items);
        adapter.setSelectable(true);
        adapter.setEditable(true);
        adapter.setShowMark(false);
        adapter.setShowLabel(true);
        adapter.setShowText(false);
        adapter.setItemCallback(itemListener);
        listView.setAdapter(adapter);

        // Added after the list, so it is drawn above the list's top rows.
        topBar = new FrameLayout(getContext());
        topBar.setBackgroundColor(0xf4ffffff);
        if(ScreenUtils.translucentStatusBar){
            topBar.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        }
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBarHeight);
        flp.gravity = Gravity.TOP;
        // Tapping the bar scrolls the list back to its first row.
        topBar.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(listView != null){
                    listView.smoothScrollToPosition(0);
                }
            }
        });
        addView(topBar, flp);

        backButton = new ImageView(getContext());
        backButton.setImageResource(R.drawable.framework_back_btn);
        // The back button and the manage layout share touchListener, which tells them apart by
        // identity.
        backButton.setOnTouchListener(touchListener);
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backButton.setLayoutParams(flp);
        topBar.addView(backButton);
        BitmapTintUtils.tintImageView(getContext(), backButton);

        titleText = new TextView(getContext());
        titleText.setTextColor(0xe6000000);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleText.setGravity(Gravity.CENTER);
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        titleText.setLayoutParams(flp);
        topBar.addView(titleText);

        manageLayout = new LinearLayout(getContext());
        manageLayout.setGravity(Gravity.CENTER);
        manageLayout.setOrientation(LinearLayout.HORIZONTAL);
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Right-aligned with a scaled right margin so the manage control mirrors the back button.
        flp.rightMargin = ScreenUtils.scale(28);
        topBar.addView(manageLayout, flp);

        manageIcon = new ImageView(getContext());
        manageIcon.setImageResource(R.drawable.new_material_manage_btn);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        manageIcon.setLayoutParams(lp);
        manageLayout.addView(manageIcon);
        BitmapTintUtils.tintImageView(getContext(), manageIcon);

        manageText = new TextView(getContext());
        // The tint utility supplies the colour, with the given pink as fallback.
        manageText.setTextColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
        manageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        manageText.setText(R.string.material_manage);
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils.scale(10);
        manageText.setLayoutParams(lp);
        manageLayout.addView(manageText);
        manageLayout.setOnTouchListener(touchListener);


        // Hidden at first; onPageData and onPageHidden show it when the loaded list is empty.
        emptyTip = new TextView(getContext());
        emptyTip.setVisibility(View.GONE);
        emptyTip.setTextColor(0x99000000);
        emptyTip.setText(R.string.material_download_none_tip);
        emptyTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        emptyTip.setGravity(Gravity.CENTER);
        flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        emptyTip.setLayoutParams(flp);
        addView(emptyTip);

        // Only created here; it is shown from the download success callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.download_failed_title);
        builder.setMessage(R.string.download_failed_content);
        builder.setPositiveButton(R.string.know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                failedDialog.dismiss();
            }
        });
        failedDialog = builder.create();
    }

    /**
     * Walks each theme from PendantResourceManager, skipping null and hidden ones, asks the
     * manager for the given type for that theme's resources by id, and lets addItemIfAvailable
     * decide whether a row is added. The result is an empty list, not null, when there are no
     * themes.
     */
    private ArrayList<ThemeSelection> loadItems(ResType type) {
        ArrayList<ThemeSelection> items = new ArrayList<>();
        ArrayList<ThemeRes> source = PendantResourceManager.getInstance().getThemeList();
        if (source != null && source.size() > 0) {
            int size = source.size();
            ArrayList arr = null;
            for (int i = 0; i < size; ++i) {
                ThemeRes theme = source.get(i);
                if (theme != null && !theme.m_isHide) {
                    // Seven types are handled; each reads a different id array of the theme from a
                    // different manager.
                    switch (type) {
                        case FRAME:
                            arr = FilterResourceManager.getInstance().getFrames(theme.m_frameIDArr, false);
                            break;
                        case FRAME2:
                            // Raw casts let every branch store its typed list in the one untyped
                            // variable.
                            arr = (ArrayList) FrameExResManager.getInstance().getResArr(theme.m_sFrameIDArr, false);
                            break;
                        case DECORATE:
                            arr = DecorateResCache.getInstance().getDecorates(theme.m_decorateIDArr, false);
                            break;
                        case MAKEUP_GROUP:
                            arr = (ArrayList) MakeupGroupMgr.getInstance().getResArrByIds(theme.m_makeupIDArr);
                            break;
                        case GLASS:
                            arr = (ArrayList) GlassResCache.getInstance().getResArrByIds(theme.m_glassIDArr);
                            break;
                        case MOSAIC:
                            arr = (ArrayList) FrameResourceManager.getInstance().getResArrByIds(theme.m_mosaicIDArr);
                            break;
                        case BRUSH:
                            arr = (ArrayList) BgmResourceManager.getInstance().getResArr(theme.m_brushIDArr, false);
                            break;
                    }
                    addItemIfAvailable(items, arr, theme, type);
                }
            }
        }
        return items;
    }

    /**
     * Adds nothing for a null or empty list, and skips themes whose classified status is 203. The
     * new item stores the theme id in offset, which later serves as the row's view tag, and the
     * status in sizeLimit.
     */
    private void addItemIfAvailable(ArrayList<ThemeSelection> items, ArrayList<? extends BaseRes> list, ThemeRes theme, ResType type) {
        if (list != null && list.size() != 0) {
            int status = MaterialHelper.classifyResList(list, null);
            if (status != 203) {
                ThemeSelection item = new ThemeSelection(theme, type);
                item.name = theme.m_name;
                item.offset = theme.m_id;
                item.resources = new ArrayList<BaseRes>();
                item.resources.addAll(list);
                item.sizeLimit = status;
                // Percentage of available resources, with integer division: 3 of 4 gives 75, and 1
                // of 3 gives 33.
                item.position = MaterialHelper.getAvailableCount() * 100 / list.size();
                // A lock with a nonzero share type marks the item as loaded while PropertyStorage
                // reports the key "theme_unlock_id_" plus the theme id as absent; itemListener
                // reads that flag to decide whether to show the unlock dialog.
                LockRes lock = MaterialHelper.findLockById(theme.m_id);
                if (lock != null && lock.m_shareType != 0) {
                    String name = "theme_unlock_id_" + theme.m_id;
                    if (PropertyStorage.isAbsent(getContext(), name)) {
                        item.loaded = true;
                    }
                }
                item.hidden = false;
                items.add(item);
            }
        }
    }

    /**
     * Handles clicks for the back button and the manage layout; press and release feedback hooks
     * do nothing.
     */
    private PressFeedbackListener touchListener = new PressFeedbackListener(){

        @Override
        public void onClick2(View v){
            if(v == manageLayout){
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Passes the current type so the pick page opens for the same kind of material.
                params.put("type", resType);
                site.openPickPage(getContext(), params);
            }else if(v == backButton){
                onBackPressed();
            }
        }

        @Override
        public void onPress(View v){
        }

        @Override
        public void onUnpress(View v){
        }
    };

    /**
     * Only defers to the base class; list content is loaded in onPageData.
     */
    @Override
    public void onResume(){
        super.onResume();

    }

    /**
     * Runs the load only when a type is known, either from this data or from an earlier call.
     */
    @Override
    public void onPageData(HashMap<String, Object> data) {
        if(data != null && data.get("type") != null){
            resType = (ResType) data.get("type");
        }
        if(resType != null) {
            items = loadItems(resType);
            if (items != null && items.size() > 0) {
                // The callback is set again along with the new list before the adapter is told to
                // redraw.
                adapter.setItemCallback(itemListener);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                emptyTip.setVisibility(View.GONE);
            } else {
                emptyTip.setVisibility(View.VISIBLE);
            }

            // Picks the title string for the type; a type outside these seven leaves the title
            // unchanged.
            switch (resType){
                case FRAME:
                    titleText.setText(R.string.material_frame);
                    break;
                case FRAME2:
                    titleText.setText(R.string.material_frame2);
                    break;
                case DECORATE:
                    titleText.setText(R.string.material_decorate);
                    break;
                case MAKEUP_GROUP:
                    titleText.setText(R.string.material_makeup);
                    break;
                case GLASS:
                    titleText.setText(R.string.material_glass);
                    break;
                case MOSAIC:
                    titleText.setText(R.string.material_mosaic);
                    break;
                case BRUSH:
                    titleText.setText(R.string.brushpage_brush);
                    break;
            }
        }
    }

    /**
     * Instead of closing itself, the page asks the site to open the next page, passing whether
     * anything was deleted and which type was shown.
     */
    @Override
    public void onBackPressed(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("download_more_del", isDeleted);
        params.put("download_more_type", resType);
        site.openPage(getContext(), params);
    }

    @Override
    public void onPageHidden(int id, HashMap<String, Object> param) {
        super.onPageHidden(id, param);
        // Only page 30's result can carry a deletion flag; a non-Boolean value there would make
        // the cast throw.
        if(id == 30 && param != null){
            Object value = param.get("is_delete");
            if(value != null){
                isDeleted = (Boolean) value;
            }
            if(isDeleted){
                // Reloads from the managers so removed themes disappear, and toggles the empty tip
                // to match.
                items = loadItems(resType);
                if (items != null && items.size() > 0) {
                    adapter.setItems(items);
                    emptyTip.setVisibility(View.GONE);
                } else {
                    emptyTip.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        }
        // After returning from pages 14, 44 or 41, an open unlock dialog refreshes its state.
        if(id == 14 || id == 44 || id == 41){
            if(unlockDialog != null){
                unlockDialog.refresh();
            }
        }
    }

    /**
     * Each callback finds the item whose startIndex equals the task id that startDownload stored,
     * taking the first match. Only rows currently attached to the list are found by tag; otherwise
     * only the item's fields change.
     */
    private MaterialHelper.ResDownloadListener downloadListener = new MaterialHelper.ResDownloadListener(new MaterialHelper.ResCallback(){
        @Override
        public void onStart(int startIndex, BaseResource resource){
        }

        @Override
        public void onProgress(int startIndex, BaseResource resource){
        }

        @Override
        public void onError(int startIndex, BaseResource[] resources, int position){
            ThemeSelection item = null;
            if (items != null) {
                int size = items.size();
                for (int i = 0; i < size; ++i) {
                    if (items.get(i).startIndex == startIndex) {
                        item = items.get(i);
                        break;
                    }
                }
            }
            if (item != null) {
                // Status 202 with the position from the callback, which the row then displays.
                item.sizeLimit = 202;
                item.position = position;
                View view = listView.findViewWithTag(item.offset);
                if (view != null && view instanceof MaterialItemView) {
                    ((MaterialItemView) view).updateStatus(item.sizeLimit, position);
                }
            }
        }

        @Override
        public void onSuccess(int startIndex, BaseResource[] resources){
            ThemeSelection item = null;
            if (items != null) {
                int size = items.size();
                for (int i = 0; i < size; ++i) {
                    if (items.get(i).startIndex == startIndex) {
                        item = items.get(i);
                        break;
                    }
                }
            }
            if (item != null) {
                // Status 204 when the position lies strictly between 0 and the resource count,
                // else 201: position 2 of 5 gives 204, position 0 gives 201.
                if (item.position > 0 && item.position < item.resources.size()) {
                    item.sizeLimit = 204;
                } else {
                    item.sizeLimit = 201;
                }
                if (failedDialog != null) {
                    failedDialog.show();
                }

                // The row is repainted with position 0 here, whatever position the item holds.
                View view = listView.findViewWithTag(item.offset);
                if (view != null && view instanceof MaterialItemView) {
                    ((MaterialItemView) view).updateStatus(item.sizeLimit, 0);
                }
            }
        }

        @Override
        public void onFinish(int startIndex, BaseResource[] resources){
            ThemeSelection item = null;
            if (items != null) {
                int size = items.size();
                for (int i = 0; i < size; ++i) {
                    if (items.get(i).startIndex == startIndex) {
                        item = items.get(i);
                        break;
                    }
                }
            }
            if (item != null) {
                // Status 203 with position equal to the number of finished resources.
                item.sizeLimit = 203;
                item.position = resources.length;
                String tongjiId = "";
                // Builds the reward id from a prefix chosen by type plus the first id of the item,
                // so ids must hold at least one entry; both frame types share one prefix.
                switch (item.type){
                    case FRAME:
                    case FRAME2:
                        tongjiId = "beauty_camera03t" + item.ids[0];
                        break;
                    case DECORATE:
                        tongjiId = "beauty_camera02t" + item.ids[0];
                        break;
                    case MAKEUP_GROUP:
                        tongjiId = "beauty_camera05t" + item.ids[0];
                        break;
                    case GLASS:
                        tongjiId = "beauty_camera04t" + item.ids[0];
                        break;
                    case MOSAIC:
                        tongjiId = "beauty_camera06t" + item.ids[0];
                        break;
                    case BRUSH:
                        tongjiId = "beauty_camera12t" + item.ids[0];
                        break;
                }
                // Awards points with a tip using the framework's context, then reports first use
                // of the theme.
                ShareRewards.awardWithTip(tongjiId, DefaultFramework.create().getContext(), R.integer.积分_首次使用新素材);
                MaterialHelper.reportFirstUseReward(getContext(), item.theme);
                View view = listView.findViewWithTag(item.offset);
                if (view != null && view instanceof MaterialItemView) {
                    ((MaterialItemView) view).updateStatus(item.sizeLimit, item.position);
                }
            }
        }
    });

    /**
     * Row callbacks: a download request, an unused check change, and a use request that returns
     * the choice to the site.
     */
    private MaterialItemView.ItemCallback itemListener = new MaterialItemView.ItemCallback() {
        @Override
        public void onDownloadRequest(View view, ThemeSelection item, boolean auto){
            // A loaded item still missing its unlock key opens the unlock dialog and stops;
            // otherwise the flag is cleared and the download starts.
            if (item.loaded) {
                String key = "theme_unlock_id_" + item.theme.m_id;
                if (PropertyStorage.isAbsent(getContext(), key)) {
                    showUnlockDialog(view, item);
                    return;
                }
            }
            // Cleared so a later request for this item goes straight to the download.
            item.loaded = false;

            MaterialHelper.statDownload(item.type, item.theme);
            startDownload(view, item);
        }

        @Override
        public void onCheckChanged(ThemeSelection item) {
        }

        @Override
        public void onItemUse(ThemeSelection theme, int idx){
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("download_more_type", theme.type);
            // Decorations are identified by theme id; other types send the id of the resource at
            // idx, or -1 when idx is out of range, for example idx 5 with 3 resources.
            if(theme.type == ResType.DECORATE) {
                params.put("download_more_id", theme.theme.m_id);
            }else {
                params.put("download_more_id", (idx >= 0 && idx < theme.resources.size()) ? theme.resources.get(idx).m_id : -1);
            }
            site.openPageForResult(getContext(), params);
        }
    };

    /**
     * A closed dialog is dropped so a fresh one can be built; if one is still open, the call does
     * nothing.
     */
    private void showUnlockDialog(final View view, final ThemeSelection item) {
        if(unlockDialog != null && unlockDialog.isClosed()){
            unlockDialog = null;
        }
        if (unlockDialog == null) {
            unlockDialog = new UnlockDialog(getContext(), MaterialHelper.findLockById(item.theme.m_id), new UnlockDialog.Callback() {

                @Override
                public void onCancel() {

                }
                @Override
                public void onClose() {
                    // Closing goes through the dialog field, so it acts on the dialog that is
                    // currently shown.
                    unlockDialog.close(true);
                }

                @Override
                public void onOpenHome() {
                    site.openHome(getContext());
                }

                // Clears the lock flag and redraws the list, then repeats the download request
                // with auto set, which now skips the dialog and downloads.
                @Override
                public void onUnlocked(BaseRes res) {
                    if (item != null) {
                        item.loaded = false;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (itemListener != null) {
                        itemListener.onDownloadRequest(view, item, true);
                    }
                    Toast.makeText(getContext(), R.string.unlock_success, Toast.LENGTH_SHORT).show();
                }
            });
            unlockDialog.init();
            // The blurred background comes from a screen capture at a quarter of each dimension,
            // for example 270 by 480 for a 1080 by 1920 screen.
            unlockDialog.setBlurBackground(FileUtils2.captureScreen((Activity) getContext(), ScreenUtils.screenWidth / 4, ScreenUtils.screenHeight / 4 ), true);
            unlockDialog.show(this);
        }
    }

    /**
     * Ignores a null item. Marks it 202 and repaints the given row, which must be a
     * MaterialItemView or the cast throws.
     */
    public void startDownload(View view, ThemeSelection item) {
        if (item == null) {
            return;
        }
        item.sizeLimit = 202;
        if (view != null) {
            ((MaterialItemView) view).updateStatus(202, item.position);
        }
        // When resources are missing or fewer than the ids, placeholder FrameRes objects are built
        // from the ids with type 4; otherwise the item's own resources are used.
        if (item.resources == null || item.resources.size() < item.ids.length) {
            // One slot more than the ids holds the theme itself: 3 ids give an array of 4 with the
            // theme at index 3.
            BaseResource[] resArr = new BaseResource[item.ids.length + 1];
            int[] tids = new int[item.ids.length];
            for (int i = 0; i < item.ids.length; ++i) {
                BaseRes res = new FrameRes();
                res.m_id = item.ids[i];
                res.m_type = 4;
                resArr[i] = res;
                tids[i] = res.m_id;
            }
            resArr[item.ids.length] = item.theme;
            // The returned task id is stored in startIndex so the download callbacks can find this
            // item again.
            item.startIndex = ResourceCache2.getInstance().download(resArr, false, downloadListener).taskId;
            if (downloadListener != null) {
                // Registers the resource ids, type and theme id under the same task id.
                downloadListener.addPending(tids, item.type, item.theme.m_id, item.startIndex);
            }
        } else {
            BaseResource[] resArr = new BaseResource[item.resources.size() + 1];
            int[] tids = new int[item.resources.size()];
            for (int i = 0; i < item.resources.size(); ++i) {
                BaseRes res = item.resources.get(i);
                // A null resource leaves its array slot null and its id 0.
                if (res != null) {
                    resArr[i] = res;
                    tids[i] = res.m_id;
                }
            }
            resArr[item.resources.size()] = item.theme;
            item.startIndex = ResourceCache2.getInstance().download(resArr, false, downloadListener).taskId;
            if (downloadListener != null) {
                downloadListener.addPending(tids, item.type, item.theme.m_id, item.startIndex);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        setBackgroundColor(0xff00ffff);

        // Detaching and dropping the listener stops later download events from reaching this page.
        if (downloadListener != null) {
            downloadListener.detach();
            downloadListener = null;
        }

        if (listView != null) {
            int count = listView.getChildCount();
            for (int i = 1; i < count; ++i) {
                View v = listView.getChildAt(i);
                if (v != null && v instanceof MaterialItemView) {
                    ((MaterialItemView) v).release();
                }
            }
            // The list, adapter and items are released and set to null, so the page is not meant
            // to show the list again after pausing.
            listView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    /**
     * Adds nothing to the base stop handling.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
