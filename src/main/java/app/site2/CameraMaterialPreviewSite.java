/*
 * Works like CameraMaterialEditSite, but pops up CameraMaterialShowActivity for every handled
 * material type and sends edit requests to CameraMaterialPreviewActivity. openCameraMaterial reads
 * a ResType under "type" and an Integer under "id". It passes on a fresh map holding a UiMode
 * value chosen by the type, that id and from_camera true, and drops any other incoming keys.
 */
package app.site2;

import android.content.Context;

import app.materialdetail.CameraMaterialPreviewActivity;
import app.pagesite.CameraMaterialShowActivity;
import cn.garmevio.beautify4.UiMode;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.resource.ResType;

import java.util.HashMap;

public class CameraMaterialPreviewSite extends CameraMaterialSite {
    public CameraMaterialPreviewSite(){
    }

    @Override
    public void openCameraMaterial(Context context, HashMap<String, Object> params) {
        // A value that is not a ResType throws ClassCastException here, and a missing one makes
        // the switch below throw NullPointerException.
        ResType resType = (ResType) params.get("type");
        // Unboxing runs before the switch, so a missing "id" throws NullPointerException even for
        // types the switch ignores.
        int id = (Integer) params.get("id");

        // Uses the same type-to-UiMode table as CameraMaterialSite, but sends each map through
        // popupSite to CameraMaterialShowActivity. For example, MOSAIC with id 3 sends
        // material_type MASAIKE.GetValue(), material_id 3 and from_camera true.
        switch (resType) {
            case BRUSH:
                HashMap<String, Object> brush = new HashMap<>();
                brush.put("material_type", UiMode.ZHIJIANMOFA.GetValue());
                brush.put("material_id", id);
                brush.put("from_camera",true);
                PageNavigator.popupSite(context, CameraMaterialShowActivity.class, brush, 0);
                break;
            case FILTER:
                HashMap<String, Object> filter = new HashMap<>();
                filter.put("material_type", UiMode.LVJING.GetValue());
                filter.put("material_id", id);
                filter.put("from_camera",true);
                PageNavigator.popupSite(context, CameraMaterialShowActivity.class, filter, 0);
                break;
            case MOSAIC:
                HashMap<String, Object> mosaic = new HashMap<>();
                mosaic.put("material_type", UiMode.MASAIKE.GetValue());
                mosaic.put("material_id", id);
                mosaic.put("from_camera",true);
                PageNavigator.popupSite(context, CameraMaterialShowActivity.class, mosaic, 0);
                break;
            case GLASS:
                HashMap<String, Object> glass = new HashMap<>();
                glass.put("material_type", UiMode.MAOBOLI.GetValue());
                glass.put("material_id", id);
                glass.put("from_camera",true);
                PageNavigator.popupSite(context, CameraMaterialShowActivity.class, glass, 0);
                break;
            case DECORATE:
                HashMap<String, Object> sticker = new HashMap<>();
                sticker.put("material_type", UiMode.TIETU.GetValue());
                sticker.put("material_id", id);
                sticker.put("from_camera",true);
                PageNavigator.popupSite(context, CameraMaterialShowActivity.class, sticker, 0);
                break;
            case MAKEUP_GROUP:
                HashMap<String, Object> makeupGroup = new HashMap<>();
                makeupGroup.put("material_type", UiMode.CAIZHUANG.GetValue());
                makeupGroup.put("material_id", id);
                makeupGroup.put("from_camera",true);
                PageNavigator.popupSite(context, CameraMaterialShowActivity.class, makeupGroup, 0);
                break;
            // FRAME and FRAME2 share one branch, so both are sent with the XIANGKUANG value.
            case FRAME:
            case FRAME2:
                HashMap<String, Object> frame = new HashMap<>();
                frame.put("material_type", UiMode.XIANGKUANG.GetValue());
                frame.put("material_id", id);
                frame.put("from_camera",true);
                PageNavigator.popupSite(context, CameraMaterialShowActivity.class, frame, 0);
                break;
            // Any other ResType opens nothing, and the call returns without error.
            default:
                break;
        }

    }

    /**
     * Forwards params untouched to CameraMaterialPreviewActivity rather than the base class's
     * MaterialEditActivity.
     */
    @Override
    public void openEditPage(Context context, HashMap<String, Object> params) {
        PageNavigator.openSite(context, CameraMaterialPreviewActivity.class,params,1);
    }
}
