/*
 * A mutable record for one downloadable material: where it is fetched from, where it is kept
 * locally, descriptive text, image links, a checksum and a downloaded flag. ItemCategory keeps
 * lists of these and hands them out three per page. Every setter only stores its argument, with no
 * parsing or validation.
 */
package app.evtaren.model;

public class MaterialInfo {
    private String name;
    private String version;
    private String downloadUrl; // 下载地址
    private String localPath; // 保存到本地的地址
    private String extraInfo;
    /**
     * Kept as text exactly as supplied; nothing here parses or compares it as a time.
     */
    private String updateTime;
    private String description;
    private String folderPath;
    private String filePath;
    private String thumbUrl;
    /**
     * Set independently of localPath and filePath, so changing a path leaves it as it was; callers
     * keep the flag and the paths in step themselves.
     */
    private boolean downloaded;
    private String unzipPath;
    private String typeTag;
    private String coverUrl;
    private String previewUrl;
    private String iconUrl;
    /**
     * Stored as given; this class never compares it against any file.
     */
    private String checksum;

    /**
     * Get Name
     */
    public String getName() {
        return name;
    }

    /**
     * Get Url
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Get LocalPath
     */
    public String getLocalPath() {
        return localPath;
    }


    /**
     * get Update Time
     */
    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * get Description
     */
    public String getDescription() {
        return description;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * The argument name differs from the field, but the value lands in previewUrl, not coverUrl.
     */
    public void setPreviewUrl(String coverPreviewUrl) {
        this.previewUrl = coverPreviewUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}
