package cn.garmevio.storagesystemlibs;

/**
 * One file to put into cloud storage: the local photo, who sends it and for which folder; the
 * upload fills in where it went (uploadUrl) and the address it is read back from (photoUrl).
 */
public class StorageItem {
    public String photoPath;
    public String suffix;
    public String uploadUrl;
    public String photoUrl;
    public boolean callbackEnabled;
    public String userId;
    public String accessToken;
    public int folderId;
}
