package app.listener;

/**
 * 编辑事件监听器
 */
public interface EditListener extends BaseListener {
    /**
     * 选定修改点
     *
     * @param index index
     */
    void onSelect(int index);

    /**
     * 修改值发生变化
     *
     * @param progress progress
     */
    void onProgress(int progress);

    /**
     * 移动修改点
     *
     * @param index index
     * @param x     x
     * @param y     y
     */
    void onPointMove(int index, int x, int y);

    /**
     * 模式切换
     *
     * @param mode   mode
     * @param create 是否为新视图
     */
    void onModeChange(int mode, boolean create);

    /**
     * 全部复位
     */
    void onReset();
}
