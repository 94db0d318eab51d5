/*
 * Reads the single folder object under ret_data into one public String field per server key. It
 * then copies those strings into a fresh TemplateInfo, using the same key-to-setter pairing as
 * FolderListParser. After parse returns true, callers can read either the raw fields or folder.
 */
package app.cloud.response;

import org.json.JSONObject;

import network.ApiResponse;
import app.evtaren.model.TemplateInfo;

public class FolderParser extends ApiResponse {
    public TemplateInfo folder;
    public String folderId;
    public String userId;
    public String folderName;
    public String summary;
    public String catId;
    public String photoCount;
    public String coverUrl;
    public String parentId;
    public String size;
    public String orderIndex;
    public String isOpen;
    public String status;
    public String projectName;
    public String projectGroup;
    public String addTime;
    public String updateTime;
    @Override
    protected boolean parse(Object data) throws Throwable {
        JSONObject json = (JSONObject) data;
        JSONObject mItem = json.getJSONObject("ret_data");
        folder = new TemplateInfo();
        // A missing key throws partway through. Fields read before it already hold the new values
        // and folder is a new, empty TemplateInfo, while later fields keep their earlier contents.
        folderId = mItem.getString("folder_id");
        userId = mItem.getString("user_id");
        folderName = mItem.getString("name");
        summary = mItem.getString("summary");
        catId = mItem.getString("cat_id");
        photoCount = mItem.getString("photo_count");
        coverUrl = mItem.getString("cover_img_url");
        parentId = mItem.getString("parent_id");
        size = mItem.getString("size");
        orderIndex = mItem.getString("order_index");
        isOpen = mItem.getString("is_open");
        status = mItem.getString("status");
        projectName = mItem.getString("project_name");
        // Unlike the list parser, project_group is read with getString here, so a response without
        // it fails the parse.
        projectGroup = mItem.getString("project_group");
        addTime = mItem.getString("add_time");
        updateTime = mItem.getString("update_time");

        // Copying starts only after all sixteen reads succeed, so folder is never left half
        // filled.
        folder.setPreviewPath(folderId);
        folder.setCoverPath(userId);
        folder.setName(folderName);
        folder.setMaskPath(summary);
        folder.setBgPath(catId);
        folder.setFramePath(photoCount);
        folder.setMusicPath(coverUrl);
        folder.setThumbPath(parentId);
        folder.setFontPath(size);
        folder.setStickerPath(orderIndex);
        folder.setTextPath(isOpen);
        folder.setEffectPath(status);
        folder.setFilterPath(projectName);
        folder.setVideoPath(projectGroup);
        folder.setOverlayPath(addTime);
        folder.setLutPath(updateTime);
        return true;
    }
}
