/*
 * Reads storage-volume numbers from ret_data into a new TimeStamps, storing each of five keys only
 * when it is present.
 */
package app.cloud.response;

import org.json.JSONObject;

import network.ApiResponse;
import app.evtaren.model.TimeStamps;

public class VolumeParser extends ApiResponse {
    public TimeStamps volume;

    @Override
    protected boolean parse(Object data) throws Throwable {
        JSONObject json = (JSONObject) data;
        JSONObject object = json.getJSONObject("ret_data");
        volume = new TimeStamps();
        // Each key is optional via has, so an absent one leaves that TimeStamps field as
        // constructed, while a present value getLong cannot read as a number throws. For example,
        // free_volume goes to start time and max_volume to end time.
        if (object.has("free_volume")) {
            volume.setStartTime(object.getLong("free_volume"));
        }

        if (object.has("max_volume")) {
            volume.setEndTime(object.getLong("max_volume"));
        }

        if (object.has("format_used_volume")) {
            volume.setPausedTime(object.getLong("format_used_volume"));
        }

        if (object.has("format_max_volume")) {
            volume.setElapsedTime(object.getLong("format_max_volume"));
        }

        if (object.has("format_free_volume")) {
            volume.setStoppedTime(object.getLong("format_free_volume"));
        }
        return true;
    }
}
