/*
 * Lists resource filter groups with integer codes; joinGroupTypes joins these codes into a
 * comma-separated request value.
 */
package cn.garmevio.resource.protocol;

public enum ResourceGroup {
    /**
     * 获取全部
     */
    LOCAL_RES(0),
    /**
     * 获取待下载但没看过
     */
    DOWNLOAD_BEFORE(-1),
    /**
     * 获取待下载
     */
    DOWNLOAD(-2),
    /**
     * 获取已下载
    */
    DOWNLOAD_AFTER(1);





    protected int type;

    private ResourceGroup(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
