/*
 * Builds a language settings page: a toolbar with a back button and title, a divider, and a
 * vertical list of language labels from a string array resource. Tapping a row stores its position
 * as the language through AccountManager, then re-reads the title and labels through a context for
 * that language, so the page switches language at once. Going back compares the stored language
 * with the one read when the layout was built. If they differ, it maps the value to a
 * BeautyAccount language mode before relaunching the site. Row position and stored language value
 * are used interchangeably, so the array order must match those values.
 */
package ui.settings;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.common.DeviceUtils;
import app.common.PressFeedbackListener;
import app.site5.PatchSite;
import app.util3.ScreenUtils;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;

import com.elnenor.zaldeZo.R;
import com.elnenor.beautyaccount.BeautyAccount;

import java.util.HashMap;

public class LanguageSettingPage extends ModalPage {
    private PatchSite site;
    private ImageView backButton;
    private TextView titleLabel;
    private RecyclerView languageList;
    private LanguageAdapter adapter;
    /**
     * Read once in initLayout, before the adapter exists; it serves as both the first checked row
     * and the baseline for onBackPressed.
     */
    private int initialLanguage;

    public LanguageSettingPage(Context context, BaseSite baseSite) {
        super(context, baseSite);
        site = (PatchSite) baseSite;
        initLayout();
    }

    @Override
    public void onPageData(HashMap<String, Object> hashMap) {
    }

    @Override
    public void onBackPressed() {
        // Reached from both the system back action and the toolbar button, so both paths share the
        // same save-and-relaunch logic.
        int currentLanguage = AccountManager.getInstance(getContext()).getLanguage();
        if (initialLanguage != currentLanguage) {
            // 语言模式为0时取设备的语言模式
            int languageMode = 0;
            // A stored value of 0 is replaced by the device's language id before mapping.
            if (currentLanguage == 0) {
                languageMode = DeviceUtils.getSystemLanguageId(getContext());
            } else {
                languageMode = currentLanguage;
            }

            // 转换为账户库的语言模式
            if (languageMode == 3) languageMode = 1;
            else if (languageMode == 2) {
                languageMode = 2;
            } else {
                languageMode = 0;
            }

            // 设置账户库的语言类型
            BeautyAccount.Config config = BeautyAccount.getInstance().getConfig();
            // With no config, the mode is silently not applied, but the site is still launched
            // below.
            if (config != null) {
                config.setLanguageMode(languageMode);
            }
        }

        // The relaunch runs whether or not the language changed.
        if (site != null) {
            site.launch(getContext());
        }
    }

    private void initLayout() {
        FrameLayout toolBar = new FrameLayout(getContext());
        toolBar.setBackgroundColor(0xffffffff);
        // The toolbar is 90 units tall on the 720-wide scale. With a translucent status bar it
        // grows by the status bar height and pads its content below it. The same topPadding then
        // positions the divider and the list.
        int topPadding = ScreenScale.scaleBy720(90);
        if (ScreenUtils.translucentStatusBar) {
            topPadding += ScreenUtils.statusBarHeight;
            toolBar.setPadding(0, ScreenUtils.statusBarHeight, 0,0);
        }
        addView(toolBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topPadding));

        backButton = new ImageView(getContext());
        backButton.setOnTouchListener(new PressFeedbackListener() {
            @Override
            public void onClick2(View v) {
                onBackPressed();
            }
        });
        backButton.setImageResource(R.drawable.framework_back_btn);
        BitmapTintUtils.tintImageView(getContext(), backButton);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        toolBar.addView(backButton, params);

        titleLabel = new TextView(getContext());
        titleLabel.setText(getContext().getString(R.string.setting_title_language));
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        titleLabel.setTextColor(0xff333333);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        toolBar.addView(titleLabel, params1);

        // 分割线
        View divider = new View(getContext());
        divider.setBackgroundColor(0x19000000);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(1));
        params3.topMargin = topPadding;
        addView(divider, params3);

        languageList = new RecyclerView(this.getContext());
        languageList.setBackgroundColor(0xffffffff);

        ((SimpleItemAnimator)languageList.getItemAnimator()).setSupportsChangeAnimations(false);
        languageList.getItemAnimator().setChangeDuration(0);
        languageList.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        // The list fills the screen height minus the toolbar and starts one scaled pixel lower,
        // below the divider.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.screenHeight - topPadding);
        params2.topMargin = topPadding + ScreenUtils.scale(1);
        addView(languageList, params2);

        // Labels are first resolved in the page's current context; after a selection they are
        // replaced by the selected language's versions.
        String[] labels = getContext().getResources().getStringArray(R.array.language_array);
        initialLanguage = AccountManager.getInstance(getContext()).getLanguage();
        adapter = new LanguageAdapter(initialLanguage, new OnLanguageSelectListener() {
            @Override
            public void onLanguageSelected(int selectedIndex) {
                // 对应的语言
                Context context = DeviceUtils.getLanguageContext(getContext(), selectedIndex);
                // 保存选中的语言模式
                AccountManager.getInstance(getContext()).setLanguage(selectedIndex);

                // 更新UI
                getTitleView(LanguageSettingPage.this).setText(context.getString(R.string.setting_title_language));
                String[] newLabels = context.getResources().getStringArray(R.array.language_array);
                getAdapter(LanguageSettingPage.this).setLabels(newLabels);
            }
        });
        adapter.setLabels(labels);
        languageList.setAdapter(adapter);
    }

    /**
     * Static accessors let the anonymous listener reach the page's adapter and title view.
     */
    static LanguageAdapter getAdapter(LanguageSettingPage page) {
        return page.adapter;
    }

    static TextView getTitleView(LanguageSettingPage page) {
        return page.titleLabel;
    }

    /**
     * Holds the labels and the checked position. One click listener is shared by every row, and
     * each row tells it its position through its view tag.
     */
    private static class LanguageAdapter extends RecyclerView.Adapter {
        private String[] labels;
        private int selectedIndex;
        private View.OnClickListener itemClickListener;

        public LanguageAdapter(int position, OnLanguageSelectListener listener) {
            selectedIndex = position;
            itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer position set in onBindViewHolder, so a reused row
                    // reports the position it was last bound to.
                    int tag = (int) v.getTag();
                    // Setting the index does not itself redraw; the check mark moves only because
                    // the page's listener calls setLabels, whose notifyDataSetChanged rebinds
                    // every row.
                    setSelectedIndex(LanguageAdapter.this, tag);
                    if (listener != null) {
                        listener.onLanguageSelected(getSelectedIndex(LanguageAdapter.this));
                    }
                }
            };
        }

        static int getSelectedIndex(LanguageAdapter adapter) {
            return adapter.selectedIndex;
        }

        static void setSelectedIndex(LanguageAdapter adapter, int index) {
            adapter.selectedIndex = index;
        }

        public void setLabels(String[] labels) {
            this.labels = labels;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null label array yields an empty list rather than an exception.
            return labels == null ? 0 : labels.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LanguageItemView view = (LanguageItemView) holder.itemView;
            view.setTag(position);
            view.label.setText(labels[position]);
            view.setSelected(position == selectedIndex);
            // Reused rows keep their divider, since addDivider adds one only the first time.
            view.addDivider();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LanguageItemView view = new LanguageItemView(parent.getContext());
            view.setOnClickListener(itemClickListener);
            // Each row is a fixed 90 scaled units tall.
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.scale(90)));
            return new LanguageViewHolder(view);
        }
    }

    private static class LanguageViewHolder extends RecyclerView.ViewHolder {
        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class LanguageItemView extends RelativeLayout {
        public TextView label;
        private ImageView checkMark;
        private TextView divider;

        public LanguageItemView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            label.setTextColor(0xff333333);
            label.setPadding(ScreenUtils.scale(78), 0, 0, 0);
            label.setGravity(Gravity.CENTER_VERTICAL);
            // The label is 300 scaled units wide, inset 20 by margin plus 78 by padding.
            RelativeLayout.LayoutParams params = new LayoutParams(ScreenUtils.scale(300), LayoutParams.MATCH_PARENT);
            params.addRule(ALIGN_PARENT_LEFT);
            params.leftMargin = ScreenUtils.scale(20);
            addView(label, params);

            checkMark = new ImageView(getContext());
            // INVISIBLE rather than GONE keeps the hook's space, so the row layout does not shift
            // when selection changes.
            checkMark.setVisibility(INVISIBLE);
            checkMark.setImageResource(R.drawable.theme_item_select_hook);
            BitmapTintUtils.tintImageView(getContext(), checkMark);
            RelativeLayout.LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.addRule(ALIGN_PARENT_RIGHT);
            params1.addRule(CENTER_VERTICAL);
            params1.rightMargin = ScreenUtils.scale(30);
            addView(checkMark, params1);
        }

        public void addDivider() {
            if (divider == null) {
                divider = new TextView(getContext());
                divider.setBackgroundColor(0x19000000);
                // The divider spans 8/9 of the screen width and is pinned right, leaving a left
                // inset; on a 1080-pixel-wide screen it is 960 pixels wide.
                RelativeLayout.LayoutParams params = new LayoutParams(ScreenUtils.screenWidth * 8 / 9, ScreenUtils.scale(1));
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.addRule(ALIGN_PARENT_RIGHT);
                addView(divider, params);
            }
        }

        /**
         * Only toggles the check mark; super is not called, so the view's own selected state is
         * left unchanged.
         */
        @Override
        public void setSelected(boolean selected) {
            if (checkMark != null) {
                checkMark.setVisibility(selected ? VISIBLE : INVISIBLE);
            }
        }
    }

    /**
     * Callback fired after a row is tapped, with that row's position.
     */
    public interface OnLanguageSelectListener {
        /**
         * 语言item选中回调
         * @param selectedIndex 选中索引
         */
        void onLanguageSelected(int selectedIndex);
    }
}
