/*
 * Static calls to the cloud album's folder and photo endpoints. Each method puts user_id,
 * access_token and its own fields into a JSONObject, takes the URL from the given FolderData, and
 * passes both to NetworkRequester with the parser class that reads the reply. Reads go through
 * query, while create, update and move go through submit, which takes one more null argument. Any
 * Throwable, including one from a null folderData, is printed and becomes a null return, so every
 * caller must check for null.
 */
package app.evtaren.ui;

import network.NetworkRequester;

import org.json.JSONObject;

import app.cloud.response.AlwaysOkParser;
import app.cloud.response.EmptyParser;
import app.cloud.response.FolderData;
import app.cloud.response.FolderListParser;
import app.cloud.response.FolderParser;
import app.cloud.response.PhotoListParser;
import app.cloud.response.SuccessParser;
import app.cloud.response.VolumeParser;

public class EvtaRenApi {
    /**
     * adsId is sent under the key folder_id, and the same holds for the other methods taking
     * adsId.
     */
    public static AlwaysOkParser getFolderInfo(String userID, String token, String adsId, FolderData folderData) {
        try {
            JSONObject map = new JSONObject();
            map.put("user_id", userID);
            map.put("access_token", token);
            map.put("folder_id", adsId);
            return NetworkRequester.query(AlwaysOkParser.class, folderData.getFolderInfoUrl(), false, map, null, folderData);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * photoIds is sent as one string exactly as given; nothing here splits or checks it.
     */
    public static SuccessParser getPhotosInfo(String userID, String token, String adsId, String photoIds, FolderData folderData) {
        try {
            JSONObject map = new JSONObject();
            map.put("user_id", userID);
            map.put("access_token", token);
            map.put("folder_id", adsId);
            map.put("photo_ids", photoIds);
            return NetworkRequester.query(SuccessParser.class, folderData.getPhotosInfoUrl(), false, map, null, folderData);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * page and count are Strings here, so the JSONObject holds string values, whereas
     * getFolderList stores ints under the same keys.
     */
    public static PhotoListParser getFolderPhotos(String userID, String token, String adsId, String page, String count, FolderData folderData) {
        try {
            JSONObject map = new JSONObject();
            map.put("user_id", userID);
            map.put("access_token", token);
            map.put("folder_id", adsId);
            map.put("page", page);
            map.put("page_count", count);
            return NetworkRequester.query(PhotoListParser.class, folderData.getFolderPhotosUrl(), false, map, null, folderData);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * oldAdsId and newAdsId go out as old_folder_id and new_folder_id, naming the source and
     * target folders.
     */
    public static EmptyParser movePhotos(String userID, String token, String oldAdsId, String newAdsId, String photoIds, FolderData folderData) {
        try {
            JSONObject map = new JSONObject();
            map.put("user_id", userID);
            map.put("access_token", token);
            map.put("old_folder_id", oldAdsId);
            map.put("new_folder_id", newAdsId);
            map.put("photo_ids", photoIds);
            return NetworkRequester.submit(EmptyParser.class, folderData.getMovePhotosUrl(), false, map, null, null, folderData);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * tags is sent as cat_id and coverUri as cover_img_url. JSONObject.put with a null value
     * removes the key, so a null coverUri leaves cover_img_url out of the request instead of
     * sending null.
     */
    public static FolderParser createFolder(String userID, String token, String name, String tags, String coverUri, FolderData folderData) {
        JSONObject map = new JSONObject();

        try {
            map.put("user_id", userID);
            map.put("access_token", token);
            map.put("name", name);
            map.put("cat_id", tags);
            map.put("cover_img_url", coverUri);
            return NetworkRequester.submit(FolderParser.class, folderData.getCreateFolderUrl(), false, map, null, null, folderData);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * unit is sent as volume_unit, and the reply is read by VolumeParser.
     */
    public static VolumeParser getVolume(String userID, String token, String unit, FolderData folderData) {
        JSONObject map = new JSONObject();

        try {
            map.put("user_id", userID);
            map.put("access_token", token);
            map.put("volume_unit", unit);
            return NetworkRequester.query(VolumeParser.class, folderData.getVolumeUrl(), false, map, null, folderData);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the same keys, values and URL as getFolderListPage, so the two calls send identical
     * requests.
     */
    public static FolderListParser getFolderList(String userID, String token, int page, int page_count, FolderData folderData) {
        JSONObject map = new JSONObject();

        try {
            map.put("user_id", userID);
            map.put("access_token", token);
            map.put("page", page);
            map.put("page_count", page_count);
            return NetworkRequester.query(FolderListParser.class, folderData.getFolderListUrl(), false, map, null, folderData);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sends the same fields as createFolder plus folder_id, but to the update URL.
     */
    public static FolderParser updateFolder(String userID, String token, String name, String tags, String coverUri, String folder_id, FolderData folderData) {
        JSONObject map = new JSONObject();

        try {
            map.put("user_id", userID);
            map.put("access_token", token);
            map.put("name", name);
            map.put("cat_id", tags);
            map.put("cover_img_url", coverUri);
            map.put("folder_id", folder_id);

            return NetworkRequester.submit(FolderParser.class, folderData.getUpdateFolderUrl(), false, map, null, null, folderData);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same body and URL as getFolderList; only the parameter name pageCount differs.
     */
    public static FolderListParser getFolderListPage(String userID, String token, int page, int pageCount, FolderData folderData) {
        JSONObject map = new JSONObject();

        try {
            map.put("user_id", userID);
            map.put("access_token", token);
            map.put("page", page);
            map.put("page_count", pageCount);
            return NetworkRequester.query(FolderListParser.class, folderData.getFolderListUrl(), false, map, null, folderData);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }
}
