/*
 * Turns the ret_data array of a folder-list response into TemplateInfo objects, one per element in
 * array order. The objects are appended to the public folders list, which callers read after parse
 * returns true. Each server key is stored through a TemplateInfo setter chosen here, so readers
 * must use the same pairing.
 */
package app.cloud.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import network.ApiResponse;
import app.evtaren.model.TemplateInfo;

public class FolderListParser extends ApiResponse {
    /**
     * Created once per instance and never cleared, so a second parse on the same object appends
     * after the first call's entries.
     */
    public List<TemplateInfo> folders = new ArrayList<TemplateInfo>();

    @Override
    protected boolean parse(Object data) throws Throwable {
        JSONObject json = (JSONObject) data;
        // getJSONArray throws if ret_data is missing or not an array; an empty array leaves the
        // list unchanged and still returns true.
        JSONArray array = json.getJSONArray("ret_data");
        for (int i = 0; i < array.length(); i++) {
            TemplateInfo folder = new TemplateInfo();
            JSONObject object = (JSONObject) array.get(i);
            // Keys map to setters as paired in this block, e.g. folder_id goes to the preview path
            // and parent_id to the thumb path; FolderParser uses the same pairing.
            folder.setPreviewPath(object.getString("folder_id"));
            folder.setCoverPath(object.getString("user_id"));
            folder.setName(object.getString("name"));
            folder.setMaskPath(object.getString("summary"));
            folder.setBgPath(object.getString("cat_id"));
            folder.setFramePath(object.getString("photo_count"));
            folder.setMusicPath(object.getString("cover_img_url"));
            folder.setThumbPath(object.getString("parent_id"));
            folder.setFontPath(object.getString("size"));
            folder.setStickerPath(object.getString("order_index"));
            folder.setTextPath(object.getString("is_open"));
            folder.setEffectPath(object.getString("status"));
            folder.setFilterPath(object.getString("project_name"));
            // Only project_group is optional here: optString gives a default rather than throwing,
            // whereas a missing key in any getString call aborts the whole parse.
            folder.setVideoPath(object.optString("project_group"));
            folder.setOverlayPath(object.getString("add_time"));
            folder.setLutPath(object.getString("update_time"));
            folders.add(folder);
        }
        return true;
    }
}
