/*
 * Builds one row of a material list for a single ThemeSelection. The row has a header frame
 * holding the name, a download bar (lock, status text, circular progress) or a checkbox, a grid of
 * resource thumbnails, and an expand arrow. The constructor derives padding, column width and
 * spacing from screen width. The caller must call setResourceSource before bind, because bind
 * refreshes the grid through the adapter. The sizeLimit codes 201 to 204 choose both the status
 * shown and what a tap does. Taps on the bar, checkbox and arrow all go to touchListener.onClick2,
 * which reports to the ItemCallback.
 */
package cn.garmevio.materialmgr2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

import app.common.DeviceUtils;
import app.common.PressFeedbackListener;

import app.evtaren.util.BitmapTintUtils;

import app.config.PropertyStorage;

import app.dalvatra.BitmapLoader;
import app.dalvatra.CircleProgressView;
import app.dalvatra.ResAdapter;
import app.dalvatra.ThemeSelection;

public class MaterialItemView extends LinearLayout {
    protected ThemeSelection item;
    protected ItemCallback callback;

    // --- 布局常量 ---
    private int columns = 4; // 默认列数（至少4列）
    /**
     * itemWidth is the full row width that sets the column count and grid width. itemHeight is
     * used only as the header frame's height.
     */
    private int itemWidth = 0, itemHeight = 0; // Item宽高（布局参数）

    // --- UI 组件 ---
    private TextView nameText; // 文字：显示分类/主题的名字
    private ImageView arrowView; // 箭头：点击后展开/收起列表
    /**
     * When true, taps on the row, the arrow or any grid cell toggle between showing one row and
     * showing all rows.
     */
    private boolean expandable = false;
    private FrameLayout container; // 容器：用来装文字、下载条和复选框
    private ImageView checkBox; // 复选框：多选模式
    private ImageView lockIcon; // 锁
    private AlertDialog dialog; // 弹窗：需要下载时提示
    // == 下载状态
    private LinearLayout downloadBar; // 下载条：显示下载状态的条
    private TextView statusText; // 文字：显示下载/使用/继续下载等状态
    private CircleProgressView progressBar; // 进度：下载中显示
    /**
     * The lock icon appears only when this flag is on and the bound item is loaded.
     */
    private boolean lockEnabled;

    // --- 素材
    private ResAdapter adapter; // 数据源：素材数据
    private UnScrollGridView gridView;
    /**
     * When false, grid cell taps do nothing beyond the expand toggle.
     */
    private boolean interactive = false; // （设置）是否可点击
    /**
     * Gates the downloading toast and the download dialog for cells of items that are not ready to
     * use.
     */
    private boolean selectable = true;  // （设置）是否响应未使用项的点击提示

    // --- 尺寸/间距（按屏宽换算的整数结果）
    private int horizontalPadding; // 左右留白（全局边距）
    private int columnWidth; // 单列宽度（Grid的列宽）
    private int spacing; // 列间距（水平间距）
    private int verticalSpacing; // 行间距
    private int bottomPadding; // 底部留白（Grid的底部padding）
    /**
     * In check mode, updateStatus only shows the checkbox and leaves the download bar untouched.
     */
    private boolean checkMode = false; // 复选模式：true=显示复选框，false=显示下载条

    // --- 尺寸换算
    public MaterialItemView(Context context, int itemWidth, int itemHeight) {
        super(context);

        ScreenUtils.init(getContext());
        int screenWidth = ScreenUtils.screenWidth;
        // The three values are fractions of screen width truncated to int. On a 1080 px screen
        // they come out at about 42, 210 and 30.
        horizontalPadding = (int) (0.03888889f * screenWidth);   // 左右留白：3.8%屏宽
        columnWidth = (int) (0.19444445f * screenWidth);         // 单列宽度：19.4%屏宽
        spacing = (int) (0.027777778f * screenWidth);             // 列间距：2.8%屏宽
        verticalSpacing = ScreenUtils.scale(20);         // 行间距：换算后的20

        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        // n columns with n-1 gaps fit when n*col + (n-1)*spacing <= width - 2*padding, which gives
        // n <= (width + spacing - 2*padding)/(col + spacing). Example: width 1080 gives 1026/240 =
        // 4. The result never drops below 4, even when the width fits fewer.
        columns = Math.max(4, (itemWidth + spacing - horizontalPadding * 2) / (columnWidth + spacing));
        bottomPadding = ScreenUtils.scale(10);         // 底部留白：换算后的10

        initViews();
    }

    // --- 初始化 ---
    protected void initViews() {
        setOrientation(LinearLayout.VERTICAL); // 布局方向：垂直布局（容器→Grid）

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandable) {
                    toggleExpanded();   // 切换收起/展开状态
                }
            }
        });

        // 创建容器
        container = new FrameLayout(getContext());
        // The header frame has a fixed height of itemHeight, and its children are centered
        // vertically inside it.
        LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        container.setLayoutParams(containerParams);
        addView(container);

        // 文字：主题名称
        nameText = new TextView(getContext());
        nameText.setTextColor(0xD8000000); // 颜色：半透明黑色
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14); // 字号：14dp
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT; // 对齐：垂直居中 + 靠左
        textParams.leftMargin = horizontalPadding;           // 左边距：整体左边距
        nameText.setLayoutParams(textParams);
        container.addView(nameText);

        // 下载条：容器
        downloadBar = new LinearLayout(getContext());
        downloadBar.setGravity(Gravity.CENTER);                         // 子控件居中
        // setBackgroundRes tints the decoded bitmap before using it, unlike a plain
        // setBackgroundResource.
        setBackgroundRes(R.drawable.new_material4_need_download, downloadBar);         // 背景：下载按钮样式
        FrameLayout.LayoutParams downloadBarParams = new FrameLayout.LayoutParams(ScreenUtils.scale(110), ScreenUtils.scale(46));
        downloadBarParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT; // 对齐：垂直居中 + 靠右
        downloadBarParams.rightMargin = horizontalPadding / 2 + +ScreenUtils.scale(14);         // 右边距：整体左边距的一半 + 14
        downloadBar.setLayoutParams(downloadBarParams);
        container.addView(downloadBar);
        // The bar shares touchListener with the checkbox and arrow; onClick2 tells them apart by
        // comparing the view it receives.
        downloadBar.setOnTouchListener(touchListener);

        // 锁
        lockIcon = new ImageView(getContext());
        lockIcon.setVisibility(GONE);
        lockIcon.setImageResource(R.drawable.download_more_lock_icon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        iconParams.rightMargin = ScreenUtils.scale(6);
        lockIcon.setLayoutParams(iconParams);
        downloadBar.addView(lockIcon);

        // 文字：状态
        statusText = new TextView(getContext());
        // Small screens get 8dp status text so it fits the fixed 110x46 scaled bar.
        if (DeviceUtils.isSmallScreen(getContext())) {
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8); // 字号：8dp
        } else {
            statusText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10); // 字号：10dp
        }
        statusText.setTextColor(0xFFFFFFFF); // 颜色：纯白色
        statusText.setGravity(Gravity.CENTER);
        statusText.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        statusParams.gravity = Gravity.CENTER;
        statusText.setLayoutParams(statusParams);
        downloadBar.addView(statusText);

        // 进度条
        progressBar = new CircleProgressView(getContext(), ScreenUtils.scale(26), ScreenUtils.scale(26));
        progressBar.setVisibility(GONE);
        progressBar.setTrackColor(0x66FFFFFF);
        // With a max of 100, the downloadProgress passed to updateStatus is read as a percentage.
        progressBar.setMax(100);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(ScreenUtils.scale(26), ScreenUtils.scale(26));
        loadingParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(loadingParams);
        downloadBar.addView(progressBar);

        // 复选框（多选用）
        checkBox = new ImageView(getContext());
        checkBox.setScaleType(ImageView.ScaleType.CENTER); // 缩放：居中（不拉伸）
        checkBox.setPadding(horizontalPadding, 0, 0, 0); // 内边距：左侧
        checkBox.setImageResource(R.drawable.new_material4_checkbox_out); // 图标：默认未选中
        checkBox.setVisibility(GONE);
        FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        boxParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT; // 对齐：垂直居中 + 靠右
        checkBox.setLayoutParams(boxParams);
        container.addView(checkBox);
        checkBox.setOnTouchListener(touchListener);

        // --- 初始化去回弹Grid --- 素材
        gridView = new UnScrollGridView(getContext());
        gridView.setFocusable(true); // 自身可聚焦
        // Cells cannot take focus, so taps reach the grid's item click listener instead of the
        // cell views.
        gridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); // 阻止子控件聚焦
        gridView.setPadding(0, 0, 0, bottomPadding);           // 内边距：底部留白
        gridView.setNumColumns(columns);            // 列数：按宽度计算
        gridView.setColumnWidth(columnWidth);       // 列宽：单列宽度
        gridView.setVerticalSpacing(verticalSpacing); // 行间距
        gridView.setHorizontalSpacing(spacing);     // 列间距
        gridView.setCacheColorHint(0x00000000);     // 缓存：透明色（提升滚动）
        gridView.setSelector(new ColorDrawable(0x00000000)); // 选择器：透明
        // Columns widen to fill the grid, whose width is itemWidth minus both paddings.
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);  // 拉伸：拉伸列宽
        LayoutParams gridParams = new LayoutParams(itemWidth - horizontalPadding * 2, LayoutParams.WRAP_CONTENT);
        gridParams.gravity = Gravity.CENTER;
        gridView.setLayoutParams(gridParams);
        addView(gridView);

        // Runs when the grid reports a height animation has finished. In an expandable row the
        // arrow resets to the down icon, and it is shown only when there are more resources than
        // one row holds. showAll is then set back to false, ending the full display refreshItems
        // kept during a collapse animation.
        gridView.setOnAnimCompleteListener(new UnScrollGridView.OnAnimCompleteListener() {
            @Override
            public void onComplete() {
                if (expandable) {
                    if (null != item && null != adapter) {
                        if (item.resources.size() > columns) {
                            arrowView.setVisibility(View.VISIBLE);
                            arrowView.setImageResource(R.drawable.new_material4_arrow_below_btn);
                        } else {
                            arrowView.setVisibility(View.GONE);
                            adapter.setItems(item.resources);
                        }
                        adapter.setShowAll(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In an expandable row, any cell tap also toggles expansion by acting as an arrow
                // tap.
                if (expandable) {
                    touchListener.onClick2(arrowView);
                }

                if (interactive) {
                    // 203 (ready) reports a use with the tapped cell's position, and 202
                    // (downloading) only shows a toast. Every other code leads to the download
                    // dialog or a direct download.
                    if (item.sizeLimit == 203) {
                        if (callback != null) {
                            callback.onItemUse(item, position);
                        }
                    } else if (item.sizeLimit == 202) {
                        if (selectable) {
                            Toast.makeText(getContext(), R.string.material_downloading_tip, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (selectable) {
                            // The confirm dialog appears unless the theme is loaded and
                            // PropertyStorage.isAbsent returns true for its "theme_unlock_id_"
                            // key. In that case the tap goes straight to the download bar
                            // handling.
                            if (null == item || null == item.theme || !item.loaded || !PropertyStorage.isAbsent(getContext(), "theme_unlock_id_" + item.theme.m_id)) {
                                if (null != dialog) {
                                    dialog.show();
                                }
                            } else {
                                touchListener.onClick2(downloadBar);
                            }
                        }
                    }
                }
            }
        });

        // 箭头：展开/收起
        arrowView = new ImageView(getContext());
        arrowView.setVisibility(GONE);
        arrowView.setScaleType(ImageView.ScaleType.CENTER); // 缩放：居中（不拉伸）
        arrowView.setImageResource(R.drawable.new_material4_arrow_below_btn); // 图标：默认向下箭头
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL; // 水平居中
        arrowView.setLayoutParams(arrowParams);
        // Added after the grid, so the arrow sits below it in the vertical layout.
        addView(arrowView);
        arrowView.setOnTouchListener(touchListener);

        // 下载弹窗：需要下载时提示
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        TextView messageView = new TextView(getContext());
        messageView.setText(R.string.material_download_this); // 文字：下载提示
        messageView.setTextColor(0xFF000000);     // 颜色：黑色
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20); // 字号：20dp
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);      // 文字居中（水平）
        messageView.setPadding(0, ScreenUtils.scale(20), 0, ScreenUtils.scale(20)); // 内边距：上下20
        builder.setView(messageView);                           // 内容：messageView
        builder.setPositiveButton(R.string.material_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (null != dialog) {
                    dialog.dismiss(); // 关闭弹窗
                }
                // Runs the same path as a bar tap: a ready item is used and any other
                // non-downloading item is requested for download.
                touchListener.onClick2(downloadBar); // 点击：下载条触发下载
            }
        });
        builder.setNegativeButton(R.string.material_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (null != dialog) {
                    dialog.dismiss(); // 关闭弹窗
                }
            }
        });
        // Built once per view and shown again on each later tap that needs it.
        dialog = builder.create(); // 弹窗对象：之后点击下载时显示
    }

    // --- 事件 ---
    // 触摸监听：统一处理按钮点击
    protected PressFeedbackListener touchListener = new PressFeedbackListener() {
        @Override
        public void onPress(View v) {
            // 按下：无动作
        }

        @Override
        public void onUnpress(View v) {
            // 抬起：无动作
        }

        // The three checks are independent; each compares v with one known view, so only the
        // matching branch acts.
        @Override
        public void onClick2(View v) {
            // 1) 展开/收起：点击箭头或容器时切换
            if (expandable) {
                if (v == arrowView || v == MaterialItemView.this) {
                    toggleExpanded(); // 切换展示状态
                }
            }

            // 2) 下载触发：点击不同状态下的下载条
            if (v == downloadBar) {
                // Taps during a download (202) are ignored. A null callback makes the tap a no-op.
                if (item != null && item.sizeLimit != 202) { // 状态限制：不是“下载中”
                    if (item.sizeLimit == 203 && callback != null) {
                        // 2.1 已下载（可使用）：点击触发“使用”
                        callback.onItemUse(item, 0);
                    } else {
                        // 2.2 未下载/需继续下载：点击触发“下载”
                        if (callback != null) {
                            // autoDownload is true for a user tap; bind passes false when it finds
                            // an item already downloading.
                            callback.onDownloadRequest(MaterialItemView.this, item, true);
                        }
                    }
                }
            }

            // 3) 复选框切换：点击复选框时反转选中状态
            if (v == checkBox) {
                if (item != null) {
                    // The flag is flipped on the shared model, so the caller sees the new state
                    // through onCheckChanged.
                    item.checked = !item.checked; // 切换：选中↔未选中
                    setChecked(item.checked);     // 设置复选框图标（选中样式）

                    // 4) 回调变化：通知外部选择变更
                    if (callback != null) {
                        callback.onCheckChanged(item);
                    }
                }
            }
        }
    };

    // 切换展开/收起：hidden=true时Grid按全部行数展示，false时只展示一行
    private void toggleExpanded() {
        // item.hidden reads inverted: true means all rows are shown and false means one row.
        if (item == null) return;

        if (item.hidden) {
            // 当前是全部展示，现在收起为一行
            item.hidden = false;
            refreshItems(false, true);
        } else {
            // 当前是一行，现在展开全部
            item.hidden = true;
            refreshItems(true, true);
        }
    }

    // 设置复选框：选中/未选中
    private void setChecked(boolean checked) {
        if (!checked) {
            checkBox.setImageResource(R.drawable.new_material4_checkbox_out); // 未选中：外圈图标
        } else {
            // The checked icon is composed at runtime: the tinted background is drawn first, then
            // the checkmark is drawn centered over it.
            Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.new_material4_checkbox_over_bg);
            bmp1 = BitmapTintUtils.tintBitmap(getContext(), bmp1);
            int width = bmp1.getWidth();
            int height = bmp1.getHeight();
            Bitmap tmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.new_material4_checkbox_over);
            int width2 = bmp2.getWidth();
            int height2 = bmp2.getHeight();

            {
                Canvas canvas = new Canvas(tmp);
                Matrix matrix = new Matrix();
                canvas.drawBitmap(bmp1, matrix, null);

                //抗锯齿
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                matrix = new Matrix();
                // Centers the mark on the background. Example: a 60x60 background and a 40x40 mark
                // give a translation of (10, 10).
                matrix.postTranslate((width - width2) / 2.0f, (height - height2) / 2.0f);
                canvas.drawBitmap(bmp2, matrix, null);
            }
            checkBox.setImageBitmap(tmp);
        }
    }

    // 刷新Grid显示：hidden=true展示全部行，false收起为一行
    private void refreshItems(boolean hidden, boolean anim) {
        if (item != null && item.resources != null) {
            adapter.setItems(item.resources); // 数据→适配器
            adapter.setShowAll(hidden); // 展示全部
            if (hidden) {
                // 展示全部：根据expandable决定是否显示箭头
                if (expandable) {
                    // The arrow is needed only when the resources fill more than one row of
                    // columns.
                    if (item.resources.size() > columns) {
                        arrowView.setVisibility(View.VISIBLE);
                    } else {
                        arrowView.setVisibility(View.GONE);
                    }
                } else {
                    arrowView.setVisibility(View.GONE);
                }
                arrowView.setImageResource(R.drawable.new_material4_arrow_up_btn); // 图标：向上箭头
                gridView.setRefreshable(false);
            } else {
                // 收起：动画期间先展示全部
                if (anim) {
                    adapter.setShowAll(true);
                }
                gridView.setRefreshable(true);
            }
            // The height is set before notifyDataSetChanged so the grid redraws at its new size.
            adjustGridHeight(hidden, anim); // 调整高度（按行数）
            adapter.notifyDataSetChanged(); // 通知刷新
        }
    }

    // 调整Grid高度：按全部行数拉伸，或只保留一行
    public void adjustGridHeight(boolean hidden, boolean anim) {
        // Row count comes from item.ids, not item.resources. With no ids the height is left as it
        // is.
        if (item != null && item.ids != null && item.ids.length > 0) {
            if (hidden) {
                // 行数 = ceil(素材数/列数)；高度 = 行数 * 列宽 + 行间距 * (行数 - 1) + 底padding
                int rows = item.ids.length % columns == 0 ? item.ids.length / columns : ((item.ids.length / columns) + 1);
                int height = rows * columnWidth + verticalSpacing * (rows - 1) + bottomPadding;
                gridView.animateHeight(height, anim); // 动画拉高
            } else {
                // 收起：一行高度
                int height = columnWidth + bottomPadding;
                gridView.animateHeight(height, anim);          // 动画压低
            }

            adapter.notifyDataSetChanged(); // 刷新
        }
    }

    // 更新下载条状态文案/进度
    public void updateStatus(int limit, int downloadProgress) {
        if (checkMode) {
            checkBox.setVisibility(View.VISIBLE);
            return;
        }
        if (limit == 201) {
            // 状态：可下载
            progressBar.setVisibility(GONE);
            statusText.setVisibility(View.VISIBLE);
            setBackgroundRes(R.drawable.new_material4_need_download, downloadBar); // 背景：下载按钮
            statusText.setText(R.string.material_download); // 文案：下载
        } else if (limit == 202) {
            // 状态：下载中
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(GONE);
            // The downloading (202) and use (203) states set their background untinted. The 201
            // and 204 states go through the tinting helper.
            downloadBar.setBackgroundResource(R.drawable.new_material4_downloading_complete); // 背景：下载中/使用状态
            progressBar.setProgress(downloadProgress); // 进度
        } else if (limit == 203) {
            // 状态：已下载可使用
            progressBar.setVisibility(GONE);
            statusText.setVisibility(View.VISIBLE);
            downloadBar.setBackgroundResource(R.drawable.new_material4_downloading_complete); // 背景：下载中/使用状态
            statusText.setText(R.string.material_use); // 文案：使用
        } else if (limit == 204) {
            // 状态：继续下载
            progressBar.setVisibility(GONE);
            statusText.setVisibility(View.VISIBLE);
            setBackgroundRes(R.drawable.new_material4_need_download, downloadBar); // 背景：下载按钮
            statusText.setText(R.string.material_download_continue); // 文案：继续下载
        }
    }

    // 外部绑定：把模型绑定到当前Item，并更新各UI
    public void bind(ThemeSelection selection) {
        if (selection == null) {
            return; // 防空指针
        }
        item = selection;
        nameText.setText(item.name); // 填文字：主题名
        setChecked(item.checked);     // 勾选态：按模型
        // selection.position is passed as the download progress for the 202 state.
        updateStatus(selection.sizeLimit, selection.position); // 状态与进度

        // Binding an item already downloading reports it with autoDownload false, so the caller
        // can tell it apart from a user tap.
        if (item.sizeLimit == 202 && null != callback) {
            // 若当前在下载：通知外部开始下载流
            callback.onDownloadRequest(MaterialItemView.this, item, false);
        }

        if (item.loaded && lockEnabled) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }

        // Rebinding restores the saved expand state without animation.
        refreshItems(item.hidden, false); // 刷新Grid（按收起/展开）
    }

    // 设置资源来源（绑定Adapter）
    public void setResourceSource(BitmapLoader loader) {
        // Each call replaces the adapter. Thumbnails are sized to the column width so they match
        // the square rows assumed in adjustGridHeight.
        adapter = new ResAdapter(getContext(), loader);
        adapter.setThumbSize(columnWidth); // 缩略图尺寸：按列宽
        gridView.setAdapter(adapter);
    }

    // 设置背景图（按资源ID）
    protected void setBackgroundRes(int resId, View view) {
        // A resId of 0 or less and a null view are skipped, leaving the old background.
        if (view != null && resId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            bitmap = BitmapTintUtils.tintBitmap(getContext(), bitmap);
            view.setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    // 开关：未使用项点击时是否提示（下载中提示/下载弹窗）
    public void setSelectable(boolean enable) {
        selectable = enable;
    }

    // 开关：是否可交互（总开关）
    public void setInteractive(boolean enable) {
        interactive = enable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    // 回调挂载：外部监听（下载/使用/勾选）
    public void setOnBaseItemCallback(ItemCallback cb) {
        callback = cb;
    }

    // 释放：清理Grid/Adapter/Dialog引用，避免泄漏
    public void release() {
        if (gridView != null) {
            gridView.destroy();
            gridView.setAdapter(null);
            gridView = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        callback = null; // 解除外部引用
    }

    // 是否多选模式：切换下载条/复选框显隐
    public void setCheckMode(boolean checkMode) {
        // Only one of the download bar and the checkbox is visible at a time. updateStatus also
        // respects this flag.
        this.checkMode = checkMode;

        if (checkMode) {
            downloadBar.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            downloadBar.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }
    }

    public void setLockVisible(boolean visible) {
        lockEnabled = visible;
    }

    // --- 回调 ---
    public interface ItemCallback {
        void onDownloadRequest(View view, ThemeSelection item, boolean autoDownload); // 下载请求：点击下载或绑定时处于下载中

        void onItemUse(ThemeSelection item, int position); // 使用：点击已下载项

        void onCheckChanged(ThemeSelection item); // 勾选变化：多选模式下切换时通知
    }
}
