/*
 * Placeholder Plugin: reports itself unavailable and ignores context, initialization, destruction
 * and callbacks, so callers can hold a Plugin with no real implementation.
 */
package app.plugin;

import android.content.Context;

/**
 * 空实现
 * 占位插件，无实际功能
 */
public class NoopPlugin implements Plugin{

    public NoopPlugin(Context context) {
        // 不初始化
    }
    
    @Override
    public boolean isAvailable() {
        return false;
    }




    @Override
    public void initialize(Context context) {
    }
    
    @Override
    public void destroy() {
    }
    
    @Override
    public void setCallback(PluginCallback callback) {
    }
}
