package app.plugin;

import android.content.Context;

/**
 * 插件接口
 */
public interface Plugin {
    
    /**
     * 插件是否可用
     */
    boolean isAvailable();
    
    /**
     * 初始化插件
     */
    void initialize(Context context);
    
    /**
     * 销毁插件
     */
    void destroy();
    
    /**
     * 插件回调接口
     */
    interface PluginCallback {
       
    }
    
    /**
     * 设置回调
     */
    void setCallback(PluginCallback callback);
}
