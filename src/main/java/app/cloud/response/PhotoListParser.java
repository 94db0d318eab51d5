/*
 * Converts the img_data array nested in ret_data into MaterialInfo objects in the public photos
 * list, one per element in array order.
 */
package app.cloud.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import network.ApiResponse;
import app.evtaren.model.MaterialInfo;

public class PhotoListParser extends ApiResponse {
    /**
     * Null until parse runs; each parse builds a new list, so results never accumulate across
     * calls.
     */
    public List<MaterialInfo> photos;

    @Override
    protected boolean parse(Object data) throws Throwable {
        JSONObject json = (JSONObject) data;
        // Both levels are required: a missing ret_data object or img_data array throws before
        // photos is assigned, so photos keeps its earlier value.
        JSONArray array = json.getJSONObject("ret_data").getJSONArray("img_data");
        photos = new ArrayList<MaterialInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            MaterialInfo photo = new MaterialInfo();
            // Every key is read with getString, so one missing key in any element aborts parse
            // with photos holding only the elements before it. Keys go to setters as paired here,
            // e.g. photo_id to the file path and add_date to the name.
            photo.setFilePath(object.getString("photo_id"));
            photo.setPreviewUrl(object.getString("user_id"));
            photo.setCoverUrl(object.getString("photo_url"));
            photo.setIconUrl(object.getString("photo_volume"));
            photo.setChecksum(object.getString("width"));
            photo.setFolderPath(object.getString("height"));
            photo.setThumbUrl(object.getString("is_public"));
            photo.setExtraInfo(object.getString("create_at"));
            photo.setVersion(object.getString("add_time"));
            photo.setTypeTag(object.getString("update_time"));
            photo.setDownloadUrl(object.getString("big_photo_url"));
            photo.setLocalPath(object.getString("cover_img_url"));
            photo.setUnzipPath(object.getString("source_photo_url"));
            photo.setUpdateTime(object.getString("create_date"));
            photo.setName(object.getString("add_date"));
            photos.add(photo);
        }
        return true;
    }
}
