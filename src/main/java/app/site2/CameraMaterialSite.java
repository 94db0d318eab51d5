/*
 * Builds a ThemeMaterialPage and routes out of it: back to the previous site, to
 * ThirdPartyBindSite2, to MaterialBeautifySite for a chosen camera material, or to
 * MaterialEditActivity. openCameraMaterial turns params carrying a ResType "type" and an Integer
 * "id" into a fresh map of UiMode value, material id and from_camera true. CameraMaterialEditSite
 * and CameraMaterialPreviewSite extend this class and replace only openCameraMaterial and
 * openEditPage. CommunitySite and its subclasses open this family of sites, passing their own
 * params along.
 */
package app.site2;

import android.content.Context;

import app.login.site.ThirdPartyBindSite2;
import app.materialdetail.MaterialEditActivity;
import app.pagesite.MaterialBeautifySite;
import cn.garmevio.beautify4.UiMode;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.materialmgr2.ThemeMaterialPage;
import cn.garmevio.resource.ResType;

import java.util.HashMap;

public class CameraMaterialSite extends BaseSite{
    public CameraMaterialSite(){
        // The subclasses' no-argument constructors call this one implicitly, so all three classes
        // pass 27 to BaseSite.
        super(27);
    }

    @Override
    public ModalPage createPage(Context context)
    {
        // Because this passes this, the page receives the actual subclass instance rather than a
        // plain CameraMaterialSite.
        return new ThemeMaterialPage(context,this);
    }

    public void openPage(Context context, HashMap<String, Object> params){
            // Passes 1 to backSite, whereas MaterialSite.openPage passes 0.
            PageNavigator.backSite(context,params,1);
    }

    public void openHome(Context context){
        PageNavigator.openSite(context, ThirdPartyBindSite2.class,null,0);

    }

    public void openCameraMaterial(Context context, HashMap<String, Object> params){

        // The keys are read in this order. A "type" of the wrong class fails on the cast, and a
        // missing "id" fails on unboxing before any type is checked.
        ResType resType = (ResType) params.get("type");
        int id = (Integer) params.get("id");

        // Every listed type gets a new map with the same three keys, and only the UiMode value
        // changes. For example, DECORATE with id 12 opens MaterialBeautifySite with
        // TIETU.GetValue(), material_id 12 and from_camera true.
        switch (resType) {
            case BRUSH:
                HashMap<String, Object> brush = new HashMap<>();
                brush.put("material_type", UiMode.ZHIJIANMOFA.GetValue());
                brush.put("material_id", id);
                brush.put("from_camera",true);
                PageNavigator.openSite(context, MaterialBeautifySite.class, brush, 0);
                break;
            case FILTER:
                HashMap<String, Object> filter = new HashMap<>();
                filter.put("material_type", UiMode.LVJING.GetValue());
                filter.put("material_id", id);
                filter.put("from_camera",true);
                PageNavigator.openSite(context, MaterialBeautifySite.class, filter, 0);
                break;
            case MOSAIC:
                HashMap<String, Object> mosaic = new HashMap<>();
                mosaic.put("material_type", UiMode.MASAIKE.GetValue());
                mosaic.put("material_id", id);
                mosaic.put("from_camera",true);
                PageNavigator.openSite(context, MaterialBeautifySite.class, mosaic, 0);
                break;
            case GLASS:
                HashMap<String, Object> glass = new HashMap<>();
                glass.put("material_type", UiMode.MAOBOLI.GetValue());
                glass.put("material_id", id);
                glass.put("from_camera",true);
                PageNavigator.openSite(context, MaterialBeautifySite.class, glass, 0);
                break;
            case DECORATE:
                HashMap<String, Object> sticker = new HashMap<>();
                sticker.put("material_type", UiMode.TIETU.GetValue());
                sticker.put("material_id", id);
                sticker.put("from_camera",true);
                PageNavigator.openSite(context, MaterialBeautifySite.class, sticker, 0);
                break;
            case MAKEUP_GROUP:
                HashMap<String, Object> makeupGroup = new HashMap<>();
                makeupGroup.put("material_type", UiMode.CAIZHUANG.GetValue());
                makeupGroup.put("material_id", id);
                makeupGroup.put("from_camera",true);
                PageNavigator.openSite(context, MaterialBeautifySite.class, makeupGroup, 0);
                break;
            case FRAME:
            case FRAME2:
                HashMap<String, Object> frame = new HashMap<>();
                frame.put("material_type", UiMode.XIANGKUANG.GetValue());
                frame.put("material_id", id);
                frame.put("from_camera",true);
                PageNavigator.openSite(context, MaterialBeautifySite.class, frame, 0);
                break;
            // Any unlisted ResType opens nothing.
            default:
                break;
        }

    }

    public void openEditPage(Context context,HashMap<String,Object> params){
        PageNavigator.openSite(context, MaterialEditActivity.class,params,1);
    }
}
